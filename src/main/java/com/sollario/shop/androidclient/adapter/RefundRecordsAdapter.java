/*
 * Renders a refund history in which each entry is a map read through MapUtil. The who_type value
 * picks one of two row layouts, which are filled from time, title and the detaill list of
 * name/value maps. Every getView call inflates a fresh row and ignores convertView, because each
 * entry has its own number of detail lines, built by adding child views. For type 1 a detail value
 * can be a string (a TextView) or a list of image paths (a row of rounded 40dp thumbnails); for
 * type 2 every value is read as text. Both types load the same avatar from headerUrl.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.utils.MapUtil;
import com.sollario.shop.androidclient.utils.Util;

import java.util.List;
import java.util.Map;

public class RefundRecordsAdapter extends BaseAdapter {
    private static final String TAG = "RefundRecordsAdapter";
    private Context mContext;
    /**
     * Each entry is read by key in getView: who_type, time, title and the detaill list.
     */
    private List<Map<String, Object>> mapList;
    /**
     * One avatar URL serves both row types.
     */
    private String headerUrl = "https://cdn.shop.example/shop_applet/images/ic_user@2x.png";

    public RefundRecordsAdapter(Context mContext, List<Map<String, Object>> mapList) {
        this.mContext = mContext;
        this.mapList = mapList;
    }

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> map = mapList.get(position);
        // Only the values 1 and 2 have a branch below; any other value returns the convertView
        // that was passed in, unchanged.
        int who_type = MapUtil.getInt(map, "who_type");//1买家  2卖家
        String time = MapUtil.getString(map, "time");
        String title = MapUtil.getString(map, "title");
        List details = MapUtil.getList(map, "detaill");
        if (who_type == 1) {
            // A fresh inflate with no holder lets the loop below append children freely. Reusing
            // convertView would stack this entry's detail lines on top of an earlier entry's.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.refund_record_whotype1, null);
            TextView buyerNameTV = (TextView) convertView.findViewById(R.id.buyerNameTV);
            // The name label is a fixed string, not a value from the map.
            buyerNameTV.setText("自己");
            ImageView buyerHeaderIV = (ImageView) convertView.findViewById(R.id.buyerHeaderIV);
            Glide.with(mContext).load(headerUrl).into(buyerHeaderIV);
            TextView buyerTimeTV = (TextView) convertView.findViewById(R.id.buyerTimeTV);
            buyerTimeTV.setText(time);
            TextView buyerTitleTV = (TextView) convertView.findViewById(R.id.buyerTitleTV);
            buyerTitleTV.setText(title);
            LinearLayout buyerReasonLL = (LinearLayout) convertView.findViewById(R.id.buyerReasonLL);
            // One child layout per detail map, appended to buyerReasonLL in list order.
            int size = details.size();
            for (int i = 0; i < size; i++) {
                Map hashMap = (Map) details.get(i);
                LinearLayout refundRecord_item_item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.refund_records_item_item1, null);
                LinearLayout nameValueParentLL = (LinearLayout) refundRecord_item_item.findViewById(R.id.nameValueParentLL);
                TextView nameTV = (TextView) refundRecord_item_item.findViewById(R.id.nameTV);
                // A missing name defaults to an empty string, so the label then shows only the
                // separator.
                String name = MapUtil.getString(hashMap, "name", "");
                nameTV.setText(name + "：   ");
                Object value = hashMap.get("value");

                // The value's runtime type picks the rendering: a String becomes a plain TextView,
                // a List becomes a thumbnail row, and anything else (including an absent key) adds
                // nothing beyond the name label.
                if (value instanceof String) {
                    TextView textView = new TextView(mContext);
                    textView.setText(String.valueOf(value));
                    nameValueParentLL.addView(textView);
                } else if (value instanceof List) {
                    List<String> imgPathList = (List<String>) value;
                    if (imgPathList != null) {
                        int imgPathListSize = imgPathList.size();
                        // An empty path list adds no row at all.
                        if (imgPathListSize > 0) {
                            // All thumbnails for one detail share this single horizontal row,
                            // which does not wrap.
                            LinearLayout singleRowLL = new LinearLayout(mContext);
                            singleRowLL.setPadding(0, 3, 0, 3);
                            singleRowLL.setOrientation(LinearLayout.HORIZONTAL);
                            singleRowLL.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                            nameValueParentLL.addView(singleRowLL);
                            for (int j = 0; j < imgPathListSize; j++) {
                                String imgPath = imgPathList.get(j);
                                ImageView imageView = new ImageView(mContext);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // Each thumbnail is sized by Util.dipToPx(40f) in both dimensions,
                                // and FIT_XY stretches the image to exactly that box.
                                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                                        Util.dipToPx(mContext,40f),
                                        Util.dipToPx(mContext,40f)));
                                //构建一个CornerTransform对象
                                CornerTransform transformation = new CornerTransform(mContext, 5);
                                //之后再在RequestOptions中调用transform
                                RequestOptions options = new RequestOptions().transform(transformation);
                                // The path is joined to the same CDN prefix used for goods images,
                                // and the corner transform from options is applied to the loaded
                                // image.
                                Glide.with(mContext)
                                        .load("https://cdn.shop.example/"+imgPath)
                                        .apply(options).into(imageView);

                                singleRowLL.addView(imageView);
                                // An empty 5dp-wide TextView follows every thumbnail as a gap, the
                                // last one included. For example, 3 images give 3 thumbnails plus
                                // 3 spacers: 3×40 + 3×5 = 135dp of width.
                                TextView splitTV = new TextView(mContext);
                                splitTV.setLayoutParams(new ViewGroup.LayoutParams(Util.dipToPx(mContext, 5f),
                                        Util.dipToPx(mContext,40f)));
                                singleRowLL.addView(splitTV);
                            }
                        }
                    }
                }
                // The child is added only after its value views are built, so detail lines appear
                // in detaill order.
                buyerReasonLL.addView(refundRecord_item_item);
            }
        } else if (who_type == 2) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.refund_record_whotype2, null);
            TextView sellerNameTV = (TextView) convertView.findViewById(R.id.sellerNameTV);
            sellerNameTV.setText("商家");
            ImageView sellerHeaderIV = (ImageView) convertView.findViewById(R.id.sellerHeaderIV);
            Glide.with(mContext).load(headerUrl).into(sellerHeaderIV);
            TextView sellerTimeTV = (TextView) convertView.findViewById(R.id.sellerTimeTV);
            sellerTimeTV.setText(time);
            TextView sellerTitleTV = (TextView) convertView.findViewById(R.id.sellerTitleTV);
            sellerTitleTV.setText(title);
            LinearLayout sellerReasonLL = (LinearLayout) convertView.findViewById(R.id.sellerReasonLL);
            int size = details.size();
            for (int i = 0; i < size; i++) {
                Map hashMap = (Map) details.get(i);
                // This layout has a dedicated valueTV, and the value is always read as text with
                // an empty-string default; there is no image handling in this branch.
                LinearLayout refundRecord_item_item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.refund_records_item_item2, null);
                TextView nameTV = (TextView) refundRecord_item_item.findViewById(R.id.nameTV);
                String name = MapUtil.getString(hashMap, "name", "");
                nameTV.setText(name + "：   ");
                TextView valueTV = (TextView) refundRecord_item_item.findViewById(R.id.valueTV);
                String value = MapUtil.getString(hashMap, "value", "");
                valueTV.setText(value);
                sellerReasonLL.addView(refundRecord_item_item);
            }
        }
        // For types 1 and 2 this is the newly inflated row built above.
        return convertView;
    }
}
