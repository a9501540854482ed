/*
 * Binds a list of DiscountCoupon entries to coupon rows and turns a row tap into either the login
 * screen or a claim callback. getView reuses rows through ViewHolder, then styles each row from
 * the coupon's fields: grey or red artwork, the value with a yuan sign or a discount suffix,
 * threshold text, member-level restriction, validity period and claim label. The coupon id and
 * isUpper flag are stored on the row as keyed view tags, so the click listener reads them back
 * from the tapped view. A host registers CouponGiveInterface through setCouponGiveListener to
 * carry out the claim.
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
import com.sollario.shop.androidclient.bean.DiscountBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;

import java.util.List;

public class DiscountAdapter extends BaseAdapter {

    private static final String TAG = "DiscountAdapter";

    /**
     * Held by reference and read on every getCount and getView call, so it must not be null.
     */
    private List<DiscountBean.DiscountCoupon> mDiscountCouponList;
    private Context mContext;


    /**
     * May stay null; a tap by a signed-in user then does nothing.
     */
    private CouponGiveInterface couponGiveInterface;     // 点击回调
    /**
     * Left-side artwork for greyed rows; leftEnable below is the red artwork for claimable rows.
     */
    private static final String leftDisable ="https://cdn.shop.example/shop_applet/images/youhuiquangrey@2x.png";
    private static final String leftEnable = "https://cdn.shop.example/shop_applet/images/youhuiquanred@2x.png";

    /**
     * Can be set after construction because the listener reads the field at tap time, not at bind
     * time.
     */
    public void setCouponGiveListener(CouponGiveInterface couponGiveInterface) {
        this.couponGiveInterface = couponGiveInterface;
    }

    public DiscountAdapter(Context context, List<DiscountBean.DiscountCoupon> discountCouponList) {
        mDiscountCouponList = discountCouponList;
        mContext = context;
    }


    @Override
    public int getCount() {
        return mDiscountCouponList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDiscountCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    /**
     * 子控件实例化
     */
    private class ViewHolder {
        TextView tagCouponTV;                          // 哪种优惠券标签
        TextView rmbTV;                                // 符号人民币
        TextView zheTV;                                // 几折优惠券
        TextView priceCouponTV;                        // 优惠券面值
        TextView conditionTitleTV;                     // 顶部两侧的条件, 有无门槛使用
        TextView rangGoodsTV;                          // 顶部两侧的字, 部分特殊商品除外
        ImageView leftCouponIV;                        // 优惠券左侧的背景图标
        TextView couponTitleTV;                        // 优惠券标题
        TextView conditionTV;                          // 优惠券条件
        TextView couponTimeTV;                         // 优惠券的有效期时间
        TextView nowGetTV;                             // 已领取、点击领取、已领完
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final DiscountBean.DiscountCoupon discountCouponItem = mDiscountCouponList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the row's root layout params are not taken from the
            // list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_discount_item, null);
            viewHolder.leftCouponIV = (ImageView) convertView.findViewById(R.id.leftCouponIV);
            viewHolder.rmbTV = (TextView) convertView.findViewById(R.id.rmbTV);
            viewHolder.zheTV = (TextView) convertView.findViewById(R.id.zheTV);
            viewHolder.priceCouponTV = (TextView) convertView.findViewById(R.id.priceCouponTV);
            viewHolder.conditionTitleTV = (TextView) convertView.findViewById(R.id.conditionTitleTV);
            viewHolder.rangGoodsTV = (TextView) convertView.findViewById(R.id.rangGoodsTV);
            viewHolder.tagCouponTV = (TextView) convertView.findViewById(R.id.tagCouponTV);
            viewHolder.couponTitleTV = (TextView) convertView.findViewById(R.id.couponTitleTV);
            viewHolder.conditionTV = (TextView) convertView.findViewById(R.id.conditionTV);
            viewHolder.couponTimeTV = (TextView) convertView.findViewById(R.id.couponTimeTV);
            viewHolder.nowGetTV = (TextView) convertView.findViewById(R.id.nowGetTV);
            // The holder sits in the plain tag; the keyed tags set further down use their own ids
            // and do not replace it.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The same placeholder image covers both loading and load failure.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.glide_rectangle_default); // 加载成功之前占位图
        options.error(R.mipmap.glide_rectangle_default); // 加载错误之后的错误图
        // 已领取或已领完时置灰
        if(discountCouponItem.getIsUpper() == 1 || discountCouponItem.getCouponSum() == discountCouponItem.getSendNum()){
            // Grey artwork, disabled tag background and a disabled claim label when the coupon is
            // already claimed (isUpper 1) or couponSum equals sendNum; red and enabled otherwise.
            Glide.with(mContext).load(leftDisable).apply(options).into(viewHolder.leftCouponIV);
            viewHolder.tagCouponTV.setBackgroundResource(R.drawable.bg_coupon_txt_disable);
            viewHolder.nowGetTV.setEnabled(false);
        } else {
            Glide.with(mContext).load(leftEnable).apply(options).into(viewHolder.leftCouponIV);
            viewHolder.tagCouponTV.setBackgroundResource(R.drawable.bg_coupon_txt_enbale);
            viewHolder.nowGetTV.setEnabled(true);
        }
        //内容类型，1 代金券 2 折扣券
        if (discountCouponItem.getContentType() == 2) {
            // A discount coupon hides the yuan sign and shows the discount suffix instead.
            viewHolder.rmbTV.setVisibility(View.GONE);
            viewHolder.zheTV.setVisibility(View.VISIBLE);
            Float priceCoupon = discountCouponItem.getCouponVal();        // 优惠券面值
            // Whole values drop the decimals: 9.0 gives 9 - 9.0 = 0 and shows 9, while 8.5 gives 8
            // - 8.5, which is not 0, and shows 8.5.
            if ((priceCoupon.intValue() - discountCouponItem.getCouponVal()) == 0) {
                viewHolder.priceCouponTV.setText("" + priceCoupon.intValue());        // 几折优惠券
            } else {
                viewHolder.priceCouponTV.setText(discountCouponItem.getCouponVal() + "");

            }
            viewHolder.tagCouponTV.setText("折扣券");
        } else if (discountCouponItem.getContentType() == 1) {
            Float priceCoupon = discountCouponItem.getCouponVal();        // 优惠券面值
            if ((priceCoupon.intValue() - discountCouponItem.getCouponVal()) == 0) {
                viewHolder.priceCouponTV.setText("" + priceCoupon.intValue());
            } else {
                viewHolder.priceCouponTV.setText(discountCouponItem.getCouponVal() + "");
            }
            // Cash coupons are the reverse case: yuan sign shown, discount suffix hidden, same
            // whole-number rule for the value.
            viewHolder.rmbTV.setVisibility(View.VISIBLE);
            viewHolder.zheTV.setVisibility(View.GONE);
            viewHolder.tagCouponTV.setText("现金券");
        }

        //需有条件 0无 1有
        if (discountCouponItem.getIsCondition() == 0) {
            viewHolder.conditionTitleTV.setText("无门槛使用");
        } else if (discountCouponItem.getIsCondition() == 1) {
            Float priceCoupon = discountCouponItem.getConditionVal();
            // The threshold uses the same whole-number check, so a conditionVal of 100.0 shows
            // 满100可用 and 99.5 shows 满99.5可用.
            if ((priceCoupon.intValue() - discountCouponItem.getConditionVal()) == 0) {
                viewHolder.conditionTitleTV.setText("满" + priceCoupon.intValue() + "可用");
            } else {
                viewHolder.conditionTitleTV.setText("满" + discountCouponItem.getConditionVal() + "可用");
            }
        }

        viewHolder.couponTitleTV.setText(discountCouponItem.getName());
        if (!TextUtils.isEmpty(discountCouponItem.getRangGoods())) {
            // Only the value "0" sets the exclusion text; any other non-empty value leaves the
            // field as it was.
            if ("0".equals(discountCouponItem.getRangGoods())) {
                viewHolder.rangGoodsTV.setText("部分特殊商品除外");
            }
        }
        int[] levels = discountCouponItem.getLevel();           // 可领取对应的会员等级  1:普通 2:VIP 3:星河
        int length;
        if (levels != null) {
            length = levels.length;
            // Example: levels {1, 3} builds 仅限普通会员、星河会员领取. An unknown level adds no name but still
            // gets a separator.
            StringBuilder builder = new StringBuilder("仅限");
            for (int i = 0; i < length; i++) {
                if (levels[i] == 1) {
                    builder.append("普通会员");
                } else if (levels[i] == 2) {
                    builder.append("VIP会员");
                } else if (levels[i] == 3) {
                    builder.append("星河会员");
                }
                if (i != length - 1) {
                    builder.append("、");
                }
            }
            builder.append("领取");
            // An empty array hides the restriction line; a null array skips this block and leaves
            // the line as it was.
            if (length > 0) {
                viewHolder.conditionTV.setVisibility(View.VISIBLE);
                viewHolder.conditionTV.setText(builder);
            } else {
                viewHolder.conditionTV.setVisibility(View.GONE);
            }
        }

        // timeType 1 shows a fixed date range; any other type shows a period counted from the
        // moment of claiming.
        if (discountCouponItem.getTimeType() == 1) {
            viewHolder.couponTimeTV.setText(discountCouponItem.getDtValidityBegin() + " 至 " + discountCouponItem.getDtValidityEnd());
        } else {
            // Example: effectTime 3 and periodTime 30 show 领取后3天生效，有效期30天; an effectTime of 0
            // drops the delay part.
            if (discountCouponItem.getEffectTime() > 0) {
                viewHolder.couponTimeTV.setText("领取后" + discountCouponItem.getEffectTime() + "天生效，有效期" + discountCouponItem.getPeriodTime() + "天");
            } else {
                viewHolder.couponTimeTV.setText("领取后生效，有效期" + discountCouponItem.getPeriodTime() + "天");
            }
        }

        // 已领取 1 、可领取 0
        if (discountCouponItem.getIsUpper() == 0) {
            //可领取   判断领取完的情况
            if (discountCouponItem.getCouponSum() == discountCouponItem.getSendNum()) {
                viewHolder.nowGetTV.setText("已领完");
            } else {
                viewHolder.nowGetTV.setText("点击领取");
            }
        } else {
            viewHolder.nowGetTV.setText("已领取");
        }

        // The values are stored on the row so that the listener, which is replaced on every bind,
        // reads the coupon the row shows now.
        convertView.setTag(R.id.tag_id, discountCouponItem.getId());
        convertView.setTag(R.id.object_tag, discountCouponItem.getIsUpper());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tags are boxed values; String.valueOf followed by parseInt turns them back
                // into ints, so the id must be integral.
                int couponId = Integer.parseInt(String.valueOf(view.getTag(R.id.tag_id)));
                int isUpper = Integer.parseInt(String.valueOf(view.getTag(R.id.object_tag)));
                Log.e(TAG, "couponId:" + couponId + ";isUpper:" + isUpper);
                // isUpper 0是可领取   1是已领取
                if (TextUtils.isEmpty(SignInBean.getMemberId())) {
                    // A blank member id means the user is not signed in, so the login screen opens
                    // instead of a claim.
                    Intent intentLogin = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intentLogin);
                } else {
                    // Only isUpper gates the callback; the couponSum/sendNum check that disables
                    // the label is not checked here.
                    if (isUpper != 1) {
                        if (couponGiveInterface != null) {
                            couponGiveInterface.couponGiveCallback(couponId);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Implemented by the host to claim the coupon with the given id.
     */
    public interface CouponGiveInterface {
        void couponGiveCallback(int couponId);
    }
}
