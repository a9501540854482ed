/*
 * Lists the coupons that can apply to an order, drawing for each a selected or unselected check
 * image, its name, its validity range and its value. The selection state lives in each
 * CouponData's isSelected flag, so a change to that flag shows only after the adapter redraws.
 * setCouponData swaps the list and redraws at once. Each row also carries its CouponData under
 * object_tag, so it can be read back from the view.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.CouponBean;

import java.util.List;

/**
 * 订单优惠券列表
 */

public class OrderCouponAdapter extends BaseAdapter {


    private Context mContext;
    private List<CouponBean.CouponData> couponDataList;

    public OrderCouponAdapter(Context context, List<CouponBean.CouponData> couponList) {
        mContext = context;
        couponDataList = couponList;
    }

    /**
     * Replaces the list reference and redraws at once; the new list must not be null, because
     * getCount reads its size.
     */
    public void setCouponData(List<CouponBean.CouponData> couponList) {
        couponDataList = couponList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return couponDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private ImageView couponCheckTV;       //选择状态
        private TextView couponNameTV;        //优惠券名称
        private TextView couponTimeTV;         //优惠券的有效期时间
        private TextView couponPriceTV;        //优惠券面值
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final CouponBean.CouponData couponData = couponDataList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_list_item, null);
            viewHolder.couponCheckTV = (ImageView) convertView.findViewById(R.id.couponCheckTV);
            viewHolder.couponNameTV = (TextView) convertView.findViewById(R.id.couponNameTV);
            viewHolder.couponTimeTV = (TextView) convertView.findViewById(R.id.couponTimeTV);
            viewHolder.couponPriceTV = (TextView) convertView.findViewById(R.id.couponPriceTV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The check image follows the item's isSelected flag on every bind, so recycled rows never
        // keep a stale state.
        if (couponData.isSelected()) {
            viewHolder.couponCheckTV.setImageResource(R.mipmap.select_yes);
        } else {
            viewHolder.couponCheckTV.setImageResource(R.mipmap.select_no);
        }

        viewHolder.couponNameTV.setText(couponData.getContentValStr());

        String startTime = couponData.getStartTime();

        // Only the start time decides whether the validity line is shown.
        if (!TextUtils.isEmpty(startTime)) {
            viewHolder.couponTimeTV.setVisibility(View.VISIBLE);
            viewHolder.couponTimeTV.setText("有效期 : " + couponData.getStartTime() + " 至 " + couponData.getEndTime());
        } else {
            viewHolder.couponTimeTV.setVisibility(View.GONE);
        }

        String couponVal = couponData.getCouponVal();
        // Cleared first, so a reused row with an empty value or a content type other than 1 or 2
        // shows no leftover price.
        viewHolder.couponPriceTV.setText("");

        if (!TextUtils.isEmpty(couponVal)) {
            if (couponData.getContentType() == 1) {        // 现金券
                // Cash value keeps the digits before the decimal point: "10.00" shows "10元". The
                // value without a "." is shown whole.
                int dotIndex = couponVal.indexOf(".");
                viewHolder.couponPriceTV.setText((dotIndex < 0 ? couponVal : couponVal.substring(0, dotIndex)) + "元");
            } else if (couponData.getContentType() == 2) { // 折扣券
                // A discount keeps the text before the first "0" found past index 0: "80" shows
                // 8折, "85" has no 0 and shows 85折, and "0.5" starts with 0, so it is shown whole.
                int zeroIndex = couponVal.indexOf("0");
                viewHolder.couponPriceTV.setText((zeroIndex > 0 ? couponVal.substring(0, zeroIndex) : couponVal) + "折");
            }
        }

        // A keyed tag, so it sits beside the holder tag instead of replacing it.
        convertView.setTag(R.id.object_tag, couponData);

        return convertView;
    }
}
