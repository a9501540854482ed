/*
 * Shows recommended goods as list rows, each with an image, a title, the current price and a
 * struck-through original price. Each row offers two actions that are told apart by which view is
 * tapped. The add-to-cart icon sends the goods id to AddCartCallback, or opens the login screen
 * when no member id is set. A tap anywhere else on the row opens the goods detail screen with that
 * id. Both handlers read the goods id from view tags that are set during binding, not from the
 * bound object.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.CartRecommendBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;

import java.util.List;

public class CartRecommendAdapter extends BaseAdapter {

    private static final String TAG = "CartRecommendAdapter";

    private Context mContext;
    /**
     * Kept by reference from the constructor, and the adapter offers no method to replace it, so
     * the caller must change this same list to alter the rows.
     */
    private List<CartRecommendBean.RecommendData> recommendDataList;

    private AddCartCallback addCartCallback;

    public CartRecommendAdapter(Context mContext, List<CartRecommendBean.RecommendData> list, AddCartCallback addCartCallback) {
        this.mContext = mContext;
        this.recommendDataList = list;
        this.addCartCallback = addCartCallback;
    }

    @Override
    public int getCount() {
        return recommendDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CartRecommendBean.RecommendData recommendData = recommendDataList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A row is inflated only when no recycled view is supplied, and its child views are
            // cached in a ViewHolder held as the untyped tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cart_recommend_item, null);
            viewHolder.goodsIMGIV = (ImageView) convertView.findViewById(R.id.goodsIMGIV);
            viewHolder.goodsNameTV = (TextView) convertView.findViewById(R.id.goodsNameTV);
            viewHolder.goodsPriceTV = (TextView) convertView.findViewById(R.id.goodsPriceTV);
            viewHolder.goodsOriginalPriceTV = (TextView) convertView.findViewById(R.id.goodsOriginalPriceTV);
            viewHolder.addCartIV = (ImageView) convertView.findViewById(R.id.addCartIV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.glide_square_default).error(R.mipmap.glide_square_default);
        // The image field holds a path appended to the fixed host prefix, with a default square
        // image shown while loading and on failure.
        Glide.with(mContext).load("https://cdn.shop.example/" + recommendData.getImg()).apply(requestOptions).into(viewHolder.goodsIMGIV);

        viewHolder.goodsNameTV.setText(recommendData.getTitle());
        viewHolder.goodsPriceTV.setText("¥ " + recommendData.getPrice());
        // The original price is drawn with a strike-through line so it reads as the price before
        // discount.
        viewHolder.goodsOriginalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.goodsOriginalPriceTV.setText("原价¥ " + recommendData.getOriginalPrice());
        // The goods id is stored on the icon itself, because this listener and the row listener
        // below receive different views.
        viewHolder.addCartIV.setTag(recommendData.getId());
        viewHolder.addCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no member id the tap leads to login. Adding to the cart happens only for a
                // signed-in user who has a callback registered.
                if(TextUtils.isEmpty(SignInBean.getMemberId())){
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }else{
                    if (addCartCallback != null) {
                        String goodsId = String.valueOf(v.getTag());
                        Log.e(TAG, "goodsId:" + goodsId);
                        addCartCallback.addCartClickListener(goodsId);
                    }
                }
            }
        });
        // A keyed tag is used here because the plain tag of the row view already holds the
        // ViewHolder.
        convertView.setTag(R.id.tag_id, recommendData.getId());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                String goodsId = String.valueOf(v.getTag(R.id.tag_id));
                Log.e(TAG, "goodsId:" + goodsId);
                // The detail screen receives the id as a String extra under the key "id", whatever
                // type getId returns.
                intent.putExtra("id", goodsId);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private ImageView goodsIMGIV;
        private TextView goodsNameTV;
        private TextView goodsPriceTV;
        private TextView goodsOriginalPriceTV;
        private ImageView addCartIV;
    }

    /**
     * Implemented by the host to add the goods with the given id to the cart.
     */
    public interface AddCartCallback {
        public void addCartClickListener(String goodsId);
    }

}
