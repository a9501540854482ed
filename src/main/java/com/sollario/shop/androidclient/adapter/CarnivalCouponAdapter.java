/*
 * Shows carnival coupons as list rows and reports which coupon a signed-in user tapped to claim.
 * getView fills each row from a CouponInfo: the face value, the name, the usage condition, and a
 * claim state that sets the button text, its colour and the background image. The coupon id and
 * its isUpper flag are stored as keyed tags on the row, and the click listener reads them back. A
 * tap with no member id opens the login screen. Otherwise the id goes to the registered
 * CouponGiveInterface, unless the coupon is already marked as received.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.sollario.shop.androidclient.bean.CarnivalBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class CarnivalCouponAdapter extends BaseAdapter {

    private static final String TAG = "CarnivalCouponAdapter";

    private Context mContext;

    private static final String couponDisable = "https://cdn.shop.example/shop_applet/images/activity/bg_Coupon_noSalable@2x.png";
    private static final String couponEnable = "https://cdn.shop.example/shop_applet/images/activity/bg_Coupon_Salable@2x.png";

    /**
     * Holds the same List object the constructor received, so setData changes the caller's list in
     * place rather than a copy.
     */
    private List<CarnivalBean.CouponInfo> mCarnivalCouponList = new ArrayList<>();
    private int currentMemberLevel = 1;

    public CarnivalCouponAdapter(Context context, List<CarnivalBean.CouponInfo> couponList) {
        this.mContext = context;
        this.mCarnivalCouponList = couponList;
    }

    /**
     * Clears the backing list and appends every element of couponTempList in order. couponTempList
     * must not be null, because the loop iterates it without a check.
     */
    public void setData(List<CarnivalBean.CouponInfo> couponTempList){
        Log.e(TAG, "更新couponTempList：" + couponTempList);
        // If the constructor was given null, the update is skipped entirely and no notification is
        // sent.
        if(mCarnivalCouponList != null){
            mCarnivalCouponList.clear();
            for(CarnivalBean.CouponInfo couponInfo: couponTempList){
                mCarnivalCouponList.add(couponInfo);
            }
            notifyDataSetInvalidated();
            Log.e(TAG, "---更新---");
        }
    }

    /**
     * Optional listener for claim taps. It may stay null, and the click handler checks for that
     * before calling it.
     */
    private CouponGiveInterface couponGiveInterface;
    public void setCouponGiveListener(CouponGiveInterface couponGiveInterface){
        this.couponGiveInterface = couponGiveInterface;
    }

    public void setCurrentMemberLevel(int memberLevel){
        this.currentMemberLevel = memberLevel;
    }

    @Override
    public int getCount() {
        return mCarnivalCouponList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCarnivalCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CarnivalBean.CouponInfo couponInfo = mCarnivalCouponList.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A row is inflated only when no recycled view is passed in, and its child views are
            // cached in a ViewHolder stored as the untyped tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_carnival_coupon_item, null);
            viewHolder.bgIV = (ImageView) convertView.findViewById(R.id.bgIV);
            viewHolder.rmbTV = (TextView) convertView.findViewById(R.id.rmbTV);
            viewHolder.couponPriceTV = (TextView) convertView.findViewById(R.id.couponPriceTV);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            viewHolder.conditionTV = (TextView) convertView.findViewById(R.id.conditionTV);
            viewHolder.tipTV = (TextView) convertView.findViewById(R.id.tipTV);
            viewHolder.nowUpgradeTV = (TextView) convertView.findViewById(R.id.nowUpgradeTV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.mipmap.glide_rectangle_default);
        requestOptions.placeholder(R.mipmap.glide_rectangle_default);

        // The coupon value string is parsed as a float and truncated toward zero for display, so
        // "20.00" shows 20 and "9.9" shows 9. A non-numeric value throws NumberFormatException.
        int couponPrice = (int)(Float.parseFloat(couponInfo.getCouponVal()));
        viewHolder.couponPriceTV.setText(couponPrice+"");
        viewHolder.nameTV.setText(couponInfo.getName());

        // isCondition 0 means usable with no threshold, and 1 shows the threshold amount. Any
        // other value leaves the condition text as it was.
        if(couponInfo.getIsCondition() == 0){
            viewHolder.conditionTV.setText("无门槛使用");
        }else if(couponInfo.getIsCondition() == 1){
            viewHolder.conditionTV.setText("满"+couponInfo.getConditionVal()+"使用");
        }

        // isUpper 0 means this user has not received the coupon yet. Whether it can still be
        // claimed then depends on the total count matching the number already sent.
        if(couponInfo.getIsUpper() == 0){
            // When every issued coupon has been sent, for example couponSum 100 and sendNum 100,
            // the row shows the sold-out text over the disabled background.
            if(couponInfo.getCouponSum() == couponInfo.getSendNum()){
                viewHolder.nowUpgradeTV.setText("已领完");
                viewHolder.nowUpgradeTV.setTextColor(mContext.getResources().getColor(R.color.white_c));
                Glide.with(mContext).load(couponDisable).apply(requestOptions).into(viewHolder.bgIV);
            }else{
                viewHolder.nowUpgradeTV.setText("立即领取");
                viewHolder.nowUpgradeTV.setTextColor(mContext.getResources().getColor(R.color.color_FFEABA));
                Glide.with(mContext).load(couponEnable).apply(requestOptions).into(viewHolder.bgIV);
            }
        }else{
            // Any non-zero isUpper is treated as already received and uses the disabled look.
            viewHolder.nowUpgradeTV.setText("已领取");
            viewHolder.nowUpgradeTV.setTextColor(mContext.getResources().getColor(R.color.white_c));
            Glide.with(mContext).load(couponDisable).apply(requestOptions).into(viewHolder.bgIV);
        }

        // Keyed tags use resource ids as keys, so they sit beside the ViewHolder in the plain tag
        // without replacing it.
        convertView.setTag(R.id.tag_id, couponInfo.getId());
        convertView.setTag(R.id.object_tag, couponInfo.getIsUpper());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tags are turned back into ints through their string form, so the stored id
                // must print as a plain integer.
                int couponId = Integer.parseInt(String.valueOf(v.getTag(R.id.tag_id)));
                int isUpper = Integer.parseInt(String.valueOf(v.getTag(R.id.object_tag)));
                Log.e(TAG, "couponId:"+couponId+";isUpper:"+isUpper);
                // An empty member id means nobody is signed in, so the tap leads to login instead
                // of a claim.
                if(TextUtils.isEmpty(SignInBean.getMemberId())){
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }else{
                    // already received coupons cannot be claimed again
                    if (isUpper != 1 && couponGiveInterface != null) {
                        couponGiveInterface.couponGiveCallback(couponId);
                    }
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView bgIV;
        private TextView rmbTV;
        private TextView couponPriceTV;
        private TextView nameTV;
        private TextView conditionTV;
        private TextView tipTV;
        private TextView nowUpgradeTV;
    }

    /**
     * Implemented by the host to perform the claim for the coupon id of the tapped row.
     */
    public interface CouponGiveInterface{
        public void couponGiveCallback(int couponId);
    }
}
