/*
 * Supplies brand cells for an AdapterView from a list of CategoryBean.BrandData. Each cell shows
 * the brand logo loaded by Glide and the brand title, and cells are recycled through a ViewHolder
 * kept in the view's tag. Tapping the logo opens BrandInfoActivity with the brand's id and title
 * as string extras. Those values are read back from tags on the logo view rather than from a
 * captured item, so a recycled cell reports the item last bound to it.
 */
package com.sollario.shop.androidclient.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.CategoryBean;
import com.sollario.shop.androidclient.ui.brand.BrandInfoActivity;

import java.util.List;

public class CategoryBrandAdapter extends BaseAdapter {
    private static final String TAG = "CategoryBrandAdapter";
    /**
     * Held by reference, not copied, so the caller's later edits are seen on the next getCount or
     * getView call.
     */
    private List<CategoryBean.BrandData> brandDataList;
    /**
     * Used to inflate cells, to scope Glide requests and to start the brand activity.
     */
    private Activity mContext;

    public CategoryBrandAdapter(List<CategoryBean.BrandData> brandDataList, Activity activity) {
        this.brandDataList = brandDataList;
        this.mContext = activity;
    }

    @Override
    public int getCount() {
        return brandDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return brandDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }


    /**
     * Caches the cell's two child views so findViewById runs only once per inflated cell.
     */
    class ViewHolder {
        private ImageView brandImageIV;
        private TextView brandNameTV;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CategoryBean.BrandData brandData = brandDataList.get(position);
        ViewHolder holder = null;
        if (null == view) {
            holder = new ViewHolder();
            // With a null parent, the layout params declared on the item layout's root are not
            // applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.category_brand_item,null);
            holder.brandImageIV = view.findViewById(R.id.brandLogoIV);
            holder.brandNameTV = view.findViewById(R.id.brandNameTV);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        String url = "https://cdn.shop.example/" + brandData.getLogo();
        RequestOptions options = new RequestOptions();
        // The same drawable is shown while the logo loads and when it fails.
        options.placeholder(R.mipmap.glide_rectangle_default);
        options.error(R.mipmap.glide_rectangle_default);
        Glide.with(mContext)
                .load("https://cdn.shop.example/" + brandData.getLogo())
                .apply(options)
                .into(holder.brandImageIV);
        holder.brandNameTV.setText(brandData.getTitle());
        // Id and title are stored on the logo view on every bind, so the listener, which is also
        // reattached on every bind, reads the current item's values.
        holder.brandImageIV.setTag(R.id.tag_id, brandData.getId());
        holder.brandImageIV.setTag(R.id.tag_title, brandData.getTitle());
        holder.brandImageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.valueOf turns the tag into text; an absent tag would become the text
                // "null".
                String id = String.valueOf(view.getTag(R.id.tag_id));
                String title = String.valueOf(view.getTag(R.id.tag_title));

                Intent intent = new Intent(mContext, BrandInfoActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
