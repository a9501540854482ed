/*
 * Renders a list of member-day goods rows, where each row's button, colours and progress bar
 * depend on login state, the adapter's status and member level, and the item's own tier, sale
 * state and stock. The host passes a list to the constructor, replaces its contents with setData,
 * and pushes status and level through setCurrentMemberLevel. getView reads those two fields when
 * it builds a row, and the click listeners read them again at tap time. Prices and fee notes
 * depend on whether the discount and taxation values fall strictly between 0 and 100. Taps open
 * either the rights screen or the goods detail screen.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.CarnivalBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserRightsInterestsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs a ListView-style widget. Rows are recycled through a ViewHolder stored in each row's
 * untagged view tag.
 */
public class CarnivalAdapter extends BaseAdapter {
    private static final String TAG = "CarnivalAdapter";
    private Context mContext;
    /**
     * The list object given to the constructor replaces this initial one, so it is shared with the
     * caller rather than copied.
     */
    private List<CarnivalBean.GoodsInfo> mCarnivalGoodsList = new ArrayList<>();
    /**
     * Compared with each item's levelCondition; a level below the condition blocks participation.
     * It starts at 1 until setCurrentMemberLevel is called.
     */
    private int currentMemberLevel = 1;
    /**
     * Only 1 and 2 have branches in getView and in the click listeners. With the initial 0, the
     * button keeps its last look and taps do nothing.
     */
    private int status = 0;

    public CarnivalAdapter(Context mContext, List<CarnivalBean.GoodsInfo> mCarnivalGoodsList) {
        this.mContext = mContext;
        this.mCarnivalGoodsList = mCarnivalGoodsList;
    }

    /**
     * Clears and refills the list held since construction, so the caller's original list is
     * changed too, and then asks the view to redraw. If the constructor received null, this call
     * does nothing.
     */
    public void setData(List<CarnivalBean.GoodsInfo> mCarnivalGoodsList){
        if (this.mCarnivalGoodsList != null){
            this.mCarnivalGoodsList.clear();
            this.mCarnivalGoodsList.addAll(mCarnivalGoodsList);
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the values and does not call notifyDataSetChanged, so rows on screen keep their
     * old look until they are next bound. Click listeners already on screen see the new values
     * right away, because they read these fields when tapped.
     */
    public void setCurrentMemberLevel(int currentMemberLevel,int status){
        this.currentMemberLevel = currentMemberLevel;
        this.status = status;
    }
    @Override
    public int getCount() {
        return mCarnivalGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCarnivalGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable once setData reorders items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        CarnivalBean.GoodsInfo goodsInfo = mCarnivalGoodsList.get(position);
        // The layout is inflated and its children are looked up only for a new row. A recycled row
        // gets its holder back from the tag it was given here.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_carnival_item,null);
            viewHolder.goodsIMGIV = convertView.findViewById(R.id.goodsIMGIV);
            viewHolder.goodsTitleTV = convertView.findViewById(R.id.goodsTitleTV);
            viewHolder.goodsFlagTV = convertView.findViewById(R.id.goodsFlagTV);
            viewHolder.rmbTV = convertView.findViewById(R.id.rmbTV);
            viewHolder.priceTV = convertView.findViewById(R.id.priceTV);
            viewHolder.oldPriceTV = convertView.findViewById(R.id.oldPriceTV);
            viewHolder.multipurposeTV = convertView.findViewById(R.id.multipurposeTV);
            viewHolder.progressBar = convertView.findViewById(R.id.progressBar);
            viewHolder.progressTV = convertView.findViewById(R.id.progressTV);
            viewHolder.upgradeLL = convertView.findViewById(R.id.upgradeLL);
            viewHolder.upgradeIV = convertView.findViewById(R.id.upgradeIV);
            viewHolder.upgradePriceTV = convertView.findViewById(R.id.upgradePriceTV);
            viewHolder.upgradeTaxationTV = convertView.findViewById(R.id.upgradeTaxationTV);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The same default image serves as placeholder while loading and as fallback when loading
        // fails. The image path from the item is appended to a fixed base address.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.glide_square_default);
        options.error(R.mipmap.glide_square_default);
        Glide.with(mContext).load("https://cdn.shop.example/" + goodsInfo.getImg()).apply(options).into(viewHolder.goodsIMGIV);
        viewHolder.goodsTitleTV.setText(goodsInfo.getTitle());


        // Joins the flags with " | ", so ["A","B","C"] becomes "A | B | C". A null or empty array
        // hides the label and sets it to empty text.
        String[] goodsFlag = goodsInfo.getFlag();
        StringBuilder flagStr = new StringBuilder();
        if (goodsFlag != null) {
            int length = goodsFlag.length;
            if (length == 0) {
                viewHolder.goodsFlagTV.setVisibility(View.GONE);
            } else {
                viewHolder.goodsFlagTV.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < length; i++) {
                flagStr.append(goodsFlag[i]);
                if (i != length - 1) {
                    flagStr.append(" | ");
                }
            }
        } else {
            viewHolder.goodsFlagTV.setVisibility(View.GONE);
        }
        viewHolder.goodsFlagTV.setText(flagStr);

        Log.e(TAG, "goodsPrice:" + goodsInfo.getPrice());

        // Re-enables the button on every bind, because a recycled row may still be disabled from a
        // sold-out, ended or not-yet-started item.
        viewHolder.multipurposeTV.setEnabled(true);
        // An empty member id means no one is logged in. That case always shows the join prompt,
        // whatever the status or level.
        if (TextUtils.isEmpty(SignInBean.getMemberId())){
//            需要登陆才可交互
            viewHolder.multipurposeTV.setBackgroundResource(R.drawable.bg_green_gradient_buy1);
            viewHolder.multipurposeTV.setText("开通VIP会员\n参与活动");
            viewHolder.multipurposeTV.setTextColor(mContext.getResources().getColor(R.color.color_FFEABA));
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressTV.setVisibility(View.GONE);
        } else {
            // For status 1 and 2 alike, a member below levelCondition gets the muted button style
            // and a join prompt for tier 2, 3 or 4. Other condition values only change the
            // background.
            int levelCondition = goodsInfo.getLevelCondition();
            if (status == 1){
                if (currentMemberLevel < levelCondition){
                    viewHolder.multipurposeTV.setBackgroundResource(R.drawable.bg_green_gradient_buy1);
                    if (levelCondition == 2){
                        viewHolder.multipurposeTV.setText("开通VIP会员\n参与活动");
                        viewHolder.multipurposeTV.setTextColor(mContext.getResources().getColor(R.color.color_FFEABA));
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.progressTV.setVisibility(View.GONE);
                    }else if (levelCondition == 3){
                        viewHolder.multipurposeTV.setText("开通SVIP会员\n参与活动");
                        viewHolder.multipurposeTV.setTextColor(mContext.getResources().getColor(R.color.white_c));
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.progressTV.setVisibility(View.GONE);
                    }else if (levelCondition == 4){
                        viewHolder.multipurposeTV.setText("开通星选会员\n参与活动");
                        viewHolder.multipurposeTV.setTextColor(mContext.getResources().getColor(R.color.white_c));
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.progressTV.setVisibility(View.GONE);
                    }
                }else{
                    // Status 1 with the level met always shows the not-yet-started label. The
                    // button stays enabled, but its click listener does nothing in this case.
                    viewHolder.rmbTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_10aa76));
                    viewHolder.priceTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_10aa76));
                    viewHolder.multipurposeTV.setBackgroundResource(R.drawable.bg_green_gradient_buy);
                    viewHolder.multipurposeTV.setText("即将开始\n会员日专场");
                    viewHolder.multipurposeTV.setTextColor(mContext.getResources().getColor(R.color.white_c));
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.progressTV.setVisibility(View.GONE);
                }
            }else if (status == 2){
                if (currentMemberLevel < levelCondition){
                    viewHolder.multipurposeTV.setBackgroundResource(R.drawable.bg_green_gradient_buy1);
                    if (levelCondition == 2){
                        viewHolder.multipurposeTV.setText("开通VIP会员\n参与活动");
                        viewHolder.multipurposeTV.setTextColor(mContext.getResources().getColor(R.color.color_FFEABA));
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.progressTV.setVisibility(View.GONE);
                    }else if (levelCondition == 3){
                        viewHolder.multipurposeTV.setText("开通SVIP会员\n参与活动");
                        viewHolder.multipurposeTV.setTextColor(mContext.getResources().getColor(R.color.white_c));
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.progressTV.setVisibility(View.GONE);
                    }else if (levelCondition == 4){
                        viewHolder.multipurposeTV.setText("开通星选会员\n参与活动");
                        viewHolder.multipurposeTV.setTextColor(mContext.getResources().getColor(R.color.white_c));
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.progressTV.setVisibility(View.GONE);
                    }
                }else{
                    // For status 2 with the level met, the item's own vipDayStatus picks the
                    // state: 1 not started, 2 on sale, or 3 ended. State 2 is further split by
                    // whether the stock is zero.
                    int vipDayStatus = goodsInfo.getVipDayStatus();
                    int stock = goodsInfo.getStock();
                    if (vipDayStatus == 1){
                        viewHolder.rmbTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_10aa76));
                        viewHolder.priceTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_10aa76));
                        viewHolder.multipurposeTV.setBackgroundResource(R.drawable.bg_green_gradient_buy);
                        viewHolder.multipurposeTV.setText("即将开始\n会员日专场");
                        viewHolder.multipurposeTV.setClickable(false);
                        // A disabled button does not receive taps, so the detail-opening branch of
                        // its listener is not reached while the item is in this state.
                        viewHolder.multipurposeTV.setEnabled(false);
                        viewHolder.multipurposeTV.setTextColor(mContext.getResources().getColor(R.color.white_c));
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.progressTV.setVisibility(View.GONE);
                    } else if (vipDayStatus == 2 && stock != 0){
                        viewHolder.rmbTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_ffca2638));
                        viewHolder.priceTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_ffca2638));
                        viewHolder.multipurposeTV.setBackgroundResource(R.drawable.bg_red_gradient_buy);
                        viewHolder.multipurposeTV.setText("马上抢");
                        viewHolder.multipurposeTV.setClickable(true);
                        viewHolder.multipurposeTV.setEnabled(true);
                        viewHolder.multipurposeTV.setTextColor(mContext.getResources().getColor(R.color.white_c));
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressTV.setVisibility(View.VISIBLE);
                        //            进度条使用销量
                        viewHolder.progressBar.setProgress((int) goodsInfo.getSalesRate());
                        viewHolder.progressTV.setText((int) goodsInfo.getSalesRate() + "%");
                    }else if (vipDayStatus == 2 && stock == 0){
                        viewHolder.rmbTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_ffca2638));
                        viewHolder.priceTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_ffca2638));
                        viewHolder.multipurposeTV.setBackgroundResource(R.drawable.bg_gray_buy);
                        viewHolder.multipurposeTV.setText("已抢完");
                        viewHolder.multipurposeTV.setClickable(false);
                        viewHolder.multipurposeTV.setEnabled(false);
                        viewHolder.multipurposeTV.setTextColor(mContext.getResources().getColor(R.color.white_c));
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.progressTV.setVisibility(View.GONE);
                    } else if (vipDayStatus == 3){
                        viewHolder.rmbTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_ffca2638));
                        viewHolder.priceTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_ffca2638));
                        viewHolder.multipurposeTV.setBackgroundResource(R.drawable.bg_gray_buy);
                        viewHolder.multipurposeTV.setText("已结束");
                        viewHolder.multipurposeTV.setClickable(false);
                        viewHolder.multipurposeTV.setEnabled(false);
                        viewHolder.multipurposeTV.setTextColor(mContext.getResources().getColor(R.color.white_c));
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.progressTV.setVisibility(View.GONE);
                    }
                }
            }
        }
        // priceTV is set to vipPrice here, and the discount check below then overwrites it.
        String price = goodsInfo.getPrice();
        String vipPrice = goodsInfo.getVipPrice();
        Log.e(TAG, "price:" + price + ";vipPrice:" + vipPrice);
        viewHolder.priceTV.setText(vipPrice);

        float goodsDiscount = goodsInfo.getDiscount();
        float upgradeGoodsDiscount = goodsInfo.getUpgradeDiscount();
        float goodsTaxation = goodsInfo.getTaxation();
        // Clears the fee note first so a recycled row cannot keep the previous item's note when no
        // note applies.
        viewHolder.oldPriceTV.setText("");

        // A discount strictly between 0 and 100 counts as discounted. For example, 85 uses the VIP
        // fee amount, while 0 or 100 uses the regular one. Either note appears only when taxation
        // is also strictly between 0 and 100 and the amount is neither empty nor the literal text
        // "null".
        if (!((goodsDiscount > 0) && (goodsDiscount < 100))){
            if (goodsTaxation > 0 && goodsTaxation < 100){
                String taxationAmount = goodsInfo.getTaxationAmount();
                if (!TextUtils.isEmpty(taxationAmount) && !"null".equals(taxationAmount)){
                    viewHolder.oldPriceTV.setText("(含综合费 ¥ "+ taxationAmount + ")");
                }
            }
        }else{
            if (goodsTaxation > 0 && goodsTaxation < 100){
                String vipTaxationAmount = goodsInfo.getVipTaxationAmount();
                if (!TextUtils.isEmpty(vipTaxationAmount) && !"null".equals(vipTaxationAmount)){
                    viewHolder.oldPriceTV.setText("(含综合费 ¥ "+ vipTaxationAmount + ")");
                }
            }
        }

        // These are read again as locals because the anonymous listeners below capture
        // levelCondition. The values are fixed for this bind, while status and currentMemberLevel
        // are read from the fields at tap time.
        int levelCondition = goodsInfo.getLevelCondition();
        int vipDayStatus = goodsInfo.getVipDayStatus();
        int stock = goodsInfo.getStock();

        Log.e(TAG, "currentMemberLevel:" + currentMemberLevel + ";title:" + goodsInfo.getTitle());
        Log.e(TAG, "discount:" + goodsDiscount + ";upgradeDiscount:" + upgradeGoodsDiscount);


        // The upgrade strip shows only for an upgrade discount strictly between 0 and 100.
        // Otherwise it is hidden, so its old texts on a recycled row do not matter.
        if ((upgradeGoodsDiscount > 0) && (upgradeGoodsDiscount < 100)){
            viewHolder.upgradeLL.setVisibility(View.VISIBLE);
            String upgradeVipPrice = goodsInfo.getUpgradeVipPrice();
            // Both upgrade texts are cleared first, so only the conditions below decide what a
            // recycled row shows.
            viewHolder.upgradePriceTV.setText("");
            // A non-empty upgradeVipPrice must parse as a number, since Float.parseFloat throws
            // NumberFormatException otherwise. A value of "0" or less leaves the text empty.
            if (!TextUtils.isEmpty(upgradeVipPrice) && (Float.parseFloat(upgradeVipPrice) > 0)){
                viewHolder.upgradePriceTV.setText("¥ "+ goodsInfo.getUpgradeVipPrice());
            }
            viewHolder.upgradeTaxationTV.setText("");
            if (goodsTaxation > 0 && goodsTaxation < 100){
                // Unlike the main fee note, this amount is placed into the text as it is, without
                // the empty or "null" check.
                viewHolder.upgradeTaxationTV.setText("(含综合费 ¥ "+ goodsInfo.getUpgradeTaxationAmount() + ")");
            }
            Glide.with(mContext).load("https://cdn.shop.example/shop_applet/images/vip_u.png?v=1").into(viewHolder.upgradeIV);
        }else{
            viewHolder.upgradeLL.setVisibility(View.GONE);
        }

        // Mirrors the fee-note choice above: a discount in (0,100) shows vipPrice, for example
        // discount 90 shows vipPrice and discount 0 shows price.
        if ((goodsDiscount > 0) && (goodsDiscount < 100)){
            viewHolder.priceTV.setText(vipPrice);
        }else {
            viewHolder.priceTV.setText(price);
        }



        // The item id is stored under a key separate from the holder tag, on both the button and
        // the row. Each listener reads the id from whichever view was tapped.
        viewHolder.multipurposeTV.setTag(R.id.tag_id,goodsInfo.getId());
        convertView.setTag(R.id.tag_id,goodsInfo.getId());
        viewHolder.multipurposeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button taps: in both statuses, a member below tier 2, 3 or 4 goes to the rights
                // screen. Only status 2 with the level met opens the detail screen, and status 1
                // with the level met does nothing.
                if (status == 1){
                    if (currentMemberLevel < levelCondition){
                        if (levelCondition == 2){
                            Intent intent = new Intent(mContext, UserRightsInterestsActivity.class);
                            mContext.startActivity(intent);
                        }else if (levelCondition == 3){
                            Intent intent = new Intent(mContext, UserRightsInterestsActivity.class);
                            mContext.startActivity(intent);
                        }else if (levelCondition == 4){
                            Intent intent = new Intent(mContext, UserRightsInterestsActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                }else if (status == 2){
                    if (currentMemberLevel < levelCondition){
                        if (levelCondition == 2){
                            Intent intent = new Intent(mContext, UserRightsInterestsActivity.class);
                            mContext.startActivity(intent);
                        }else if (levelCondition == 3){
                            Intent intent = new Intent(mContext, UserRightsInterestsActivity.class);
                            mContext.startActivity(intent);
                        }else if (levelCondition == 4){
                            Intent intent = new Intent(mContext, UserRightsInterestsActivity.class);
                            mContext.startActivity(intent);
                        }
                    }else {
                        // The detail screen gets the item id as a string, the constant 110 under
                        // "carnival", and the current status.
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra("id", String.valueOf(v.getTag(R.id.tag_id)));
                        intent.putExtra("carnival",110);
                        intent.putExtra("status", status);
                        mContext.startActivity(intent);
                    }
                }
            }
        });


        // The whole row uses different routing from its button. In status 1, a member whose level
        // is met opens the detail screen, and a member below it goes to the rights screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 1){
                    if (currentMemberLevel < levelCondition){
                        if (levelCondition == 2){
                            Intent intent = new Intent(mContext, UserRightsInterestsActivity.class);
                            mContext.startActivity(intent);
                        }else if (levelCondition == 3){
                            Intent intent = new Intent(mContext, UserRightsInterestsActivity.class);
                            mContext.startActivity(intent);
                        }else if (levelCondition == 4){
                            Intent intent = new Intent(mContext, UserRightsInterestsActivity.class);
                            mContext.startActivity(intent);
                        }
                    }else {
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra("id", String.valueOf(v.getTag(R.id.tag_id)));
                        intent.putExtra("carnival",110);
                        intent.putExtra("status",status);
                        mContext.startActivity(intent);
                    }
                }else if (status == 2){
                    // In status 2 the row opens the detail screen even for a member below
                    // conditions 2, 3 and 4. Only the button sends such members to the rights
                    // screen.
                    if (currentMemberLevel < levelCondition){
                        if (levelCondition == 2){
                            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                            intent.putExtra("id", String.valueOf(v.getTag(R.id.tag_id)));
                            intent.putExtra("carnival",110);
                            intent.putExtra("status",status);
                            mContext.startActivity(intent);
                        }else if (levelCondition == 3){
                            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                            intent.putExtra("id", String.valueOf(v.getTag(R.id.tag_id)));
                            intent.putExtra("carnival",110);
                            intent.putExtra("status",status);
                            mContext.startActivity(intent);
                        }else if (levelCondition == 4){
                            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                            intent.putExtra("id", String.valueOf(v.getTag(R.id.tag_id)));
                            intent.putExtra("carnival",110);
                            intent.putExtra("status",status);
                            mContext.startActivity(intent);
                        }
                    }else{
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra("id", String.valueOf(v.getTag(R.id.tag_id)));
                        intent.putExtra("carnival",110);
                        intent.putExtra("status",status);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // The same view is returned whether it was newly inflated or recycled, with every listener
        // replaced on each bind.
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row. The
     * upgrade fields belong to the strip that is shown only for an upgrade discount.
     */
    private class ViewHolder{
        private ImageView goodsIMGIV;
        private TextView goodsTitleTV;
        private TextView goodsFlagTV;
        private TextView rmbTV;
        private TextView priceTV;
        private TextView oldPriceTV;
        private TextView multipurposeTV;
        private ProgressBar progressBar;
        private TextView progressTV;

        private LinearLayout upgradeLL;
        private ImageView upgradeIV;
        private TextView upgradePriceTV;
        private TextView upgradeTaxationTV;
    }
}
