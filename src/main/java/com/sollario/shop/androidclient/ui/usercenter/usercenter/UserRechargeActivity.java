/*
 * Lets a member prepay a balance and pay it through the IWXAPI payment SDK. onCreate reads which
 * prepay entry opened the screen, asks UserViewModel for the recharge/profile data and the member
 * info, and then subscribes to three callbacks. The profile callback fills the header and picks
 * the tip text and the fixed or suggested amount from the pair (userLevel, chargeLevel). It also
 * stores the minimum amounts that the confirm click checks later. A valid confirm posts the
 * amount, and the recharge callback turns the JSON reply into a PayReq after setting static fields
 * on MonsanApplication, which cancel clears again.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.base.MonsanApplication;
import com.sollario.shop.androidclient.bean.MemberInfoBean;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.CircleImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for clearIV, chargeOKTV, both agreement links and cancelTV, all
 * registered in initView.
 */
public class UserRechargeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserRechargeActivity";
    private IWXAPI api;
    private UserViewModel userViewModel;
    private View headerBgView;
    private CircleImageView headerIV;
    private ImageView levelMarkIV;
    private TextView userNameTV;
    private TextView levelNameTV;
    private LinearLayout chargeTipLL;//预存提示信息
    private ImageView chargeTipIV;
    private TextView chargeTipTV;
    private EditText cashET;
    private ImageView clearIV;
    private TextView chargedTV;
    private CheckBox checkbox;
    private TextView chargeOKTV;
    private TextView huiAgreementTV;
    private TextView cancelTV;
    private TextView stdAgreementTV;

    private float minimum = 0; // 最小预存额度
    /**
     * Read from "svip_level_condition"; it becomes the locked amount for level 1/2 users on entry
     * 1 and for every entry above 2.
     */
    private int svipLevelCondition;//充值升级SVIP的值
    /**
     * Floor checked in onClick when chargeLevel is 1; like sdMinimum for entry 2, it stays 0 until
     * the profile response arrives, so an earlier click passes the floor check.
     */
    private int svipMinimum;
    private int sdMinimum;

    /**
     * Defaults to 1 until the profile response sets it; values 1 to 4 choose the header border and
     * badge, and textWatcher reads it to decide whether the clear icon shows.
     */
    private int userLevel = 1;
    /**
     * Taken from the STATUS_CHARGE extra, defaulting to 0. Entries 1 and 2 select the SVIP and
     * star-member paths, and the value is also sent with the recharge request; 0 still counts as
     * "<= 2" in the profile callback.
     */
    private int chargeLevel;//充值等级

    /**
     * Intent extra key under which callers pass the entry level read in onCreate.
     */
    public static final String STATUS_CHARGE = "status";
    private static final String svipImageUrl = "https://cdn.shop.example/shop_applet/images/svip.png";
    private static final String sdImageUrl = "https://cdn.shop.example/shop_applet/images/sd.png";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window while the keyboard is up, and keeps the keyboard closed when the
        // screen opens, even though cashET may take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_user_recharge);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // The view model also receives this activity's lifecycle events, in addition to being
        // scoped to it by ViewModelProviders.
        getLifecycle().addObserver(userViewModel);
        chargeLevel = getIntent().getIntExtra(STATUS_CHARGE,0);
        Log.e(TAG,"来自哪位预存入口chargeLevel:" + chargeLevel);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        setTitle("代垫预付款预存");
        // Both requests start before the observers are attached; the callbacks are observed with a
        // lifecycle owner and only deliver once the activity is started, so views from initView
        // exist by then.
        userViewModel.requestUserRecharge();
        userViewModel.requestMemberInfo();
        initView();
        subscribeRechargeInfo();
    }

    private void initView() {
        headerBgView = findViewById(R.id.headerBgView);
        headerIV = findViewById(R.id.headerIV);
        levelMarkIV = findViewById(R.id.levelMarkIV);
        userNameTV = findViewById(R.id.userNameTV);
        levelNameTV = findViewById(R.id.levelNameTV);
        chargeTipLL = findViewById(R.id.chargeTipLL);
        chargeTipIV = findViewById(R.id.chargeTipIV);
        chargeTipTV = findViewById(R.id.chargeTipTV);
        cashET = findViewById(R.id.cashET);
        // Attached before the profile callback calls setText, so the prefilled amounts also run
        // afterTextChanged and update clearIV.
        cashET.addTextChangedListener(textWatcher);
        clearIV = findViewById(R.id.clearIV);
        clearIV.setOnClickListener(this);
        chargedTV = findViewById(R.id.chargedTV);
        checkbox = findViewById(R.id.checkbox);
        chargeOKTV = findViewById(R.id.chargeOKTV);
        chargeOKTV.setOnClickListener(this);
        huiAgreementTV = findViewById(R.id.huiAgreementTV);
        huiAgreementTV.setOnClickListener(this);
        cancelTV = findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(this);
        stdAgreementTV = findViewById(R.id.stdAgreementTV);
        stdAgreementTV.setOnClickListener(this);
    }

    private void subscribeRechargeInfo() {
        // Parses the profile/recharge-settings reply; any field missing from "data" falls back to
        // the opt defaults (0 or empty), which then drive the level and amount choices below.
        userViewModel.getLevelCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String jsonLevel) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonLevel);
                    int errcode = jsonObject.optInt("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    if (0 == errcode) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (null != data) {
                            String membershipId = data.optString("account");
                            levelNameTV.setText("会员ID  " + membershipId);
                            String nickname = data.optString("name");
                            userNameTV.setText(nickname);
                            String avatarUrl = data.optString("avatar");
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                // A value starting with "http" is loaded as given; any other
                                // non-empty value is treated as a relative path and prefixed with
                                // the CDN host.
                                if(avatarUrl.startsWith("http")){
                                    Glide.with(UserRechargeActivity.this).load(avatarUrl).into(headerIV);
                                }else{
                                    Glide.with(UserRechargeActivity.this).load("https://cdn.shop.example/" + avatarUrl).into(headerIV);
                                }
                            }
                            String balance = data.optString("bmikece");
                            // optInt gives 0 when "level" is absent; 0 or anything above 4 matches
                            // no branch, so the header keeps its layout styling.
                            userLevel = data.optInt("level");
                            if (userLevel == 1){
                                headerBgView.setBackgroundResource(R.drawable.bg_member_putong_border);
                                Glide.with(UserRechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_putong@2x.png").into(levelMarkIV);
                            }else if (userLevel == 2){
                                headerBgView.setBackgroundResource(R.drawable.bg_member_vip_border);
                                Glide.with(UserRechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_vip@2x.png").into(levelMarkIV);
                            }else if (userLevel == 3){
                                headerBgView.setBackgroundResource(R.drawable.bg_member_svip_border);
                                Glide.with(UserRechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_svip@2x.png").into(levelMarkIV);
                            }else if (userLevel == 4){
                                headerBgView.setBackgroundResource(R.drawable.bg_member_sd_border);
                                Glide.with(UserRechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_star@2x.png").into(levelMarkIV);
                            }

                            // Entries 0 to 2 show the tip row. The branches are tested in order,
                            // so userLevel 3 on entry 2 hits the star upgrade text, not a later
                            // branch. userLevel 4 on entry 1 matches none and leaves the button
                            // and tip as laid out.
                            if(chargeLevel<=2){
                                chargeTipLL.setVisibility(View.VISIBLE);
                                if((userLevel==1||userLevel==2)&&chargeLevel==1){
                                    chargeOKTV.setTextColor(getResources().getColor(R.color.white_c));
                                    chargeOKTV.setBackgroundResource(R.drawable.bg_member_charge_okgreen);
                                    chargeTipTV.setText("预存成为SVIP会员");
                                    Glide.with(UserRechargeActivity.this).load(svipImageUrl).into(chargeTipIV);
                                }else if((userLevel==1||userLevel==2||userLevel==3)&&chargeLevel==2){
                                    chargeOKTV.setBackgroundResource(R.drawable.bg_member_charge_okgreen);
                                    chargeOKTV.setTextColor(getResources().getColor(R.color.white_c));
                                    chargeTipTV.setText("预存成为星辰会员");
                                    Glide.with(UserRechargeActivity.this).load(sdImageUrl).into(chargeTipIV);
                                }else if(userLevel==3&&chargeLevel==1){
                                    chargeOKTV.setTextColor(getResources().getColor(R.color.white_c));
                                    chargeOKTV.setBackgroundResource(R.drawable.bg_member_charge_okgreen);
                                    chargeTipTV.setText("预存SVIP会员代垫预付款");
                                    Glide.with(UserRechargeActivity.this).load(svipImageUrl).into(chargeTipIV);
                                }else if(userLevel==4&&chargeLevel==2){
                                    chargeOKTV.setBackgroundResource(R.drawable.bg_member_charge_okgreen);
                                    chargeOKTV.setTextColor(getResources().getColor(R.color.white_c));
                                    chargeTipTV.setText("预存星辰会员代垫预付款");
                                    Glide.with(UserRechargeActivity.this).load(sdImageUrl).into(chargeTipIV);
                                }

                            }else{
                                // Entries above 2 hide the tip but still turn the confirm button
                                // green, matching the locked SVIP amount set below.
                                chargeTipLL.setVisibility(View.GONE);
                                chargeOKTV.setBackgroundResource(R.drawable.bg_member_charge_okgreen);
                            }

                            minimum = data.optInt("minimum");
                            int levelCondition = data.optInt("top_level_condition");
                            float bmikece = Float.parseFloat(balance);
                            svipLevelCondition = data.optInt("svip_level_condition");
                            // Amount prepaid in the recent window; it is only shown in the star
                            // upgrade message.
                            validBmikece = data.optInt("valid_bmikece");
                            svipMinimum = data.optInt("svip_minimum");
                            sdMinimum = data.optInt("sd_minimum");

                            // Same level/entry matrix, now for the amount field. For example,
                            // userLevel 2 on entry 1 with svip_level_condition 1000 gets "1000",
                            // locked. userLevel 3 on entry 2 gets an empty, editable field plus
                            // the recent total. userLevel 3 on entry 1 gets svipMinimum prefilled
                            // but editable. userLevel 4 on entry 0 gets sdMinimum, because the
                            // ternary only picks svipMinimum for entry 1.
                            if(chargeLevel<=2) {
                                if((userLevel==1||userLevel==2)&&chargeLevel==1){
                                    cashET.setText(svipLevelCondition+"");
                                    // Focusable, enabled and clickable are all switched off so
                                    // that neither typing nor tapping can change the fixed upgrade
                                    // amount.
                                    cashET.setFocusable(false);
                                    cashET.setEnabled(false);
                                    cashET.setClickable(false);
                                    chargedTV.setText("· 首次一次性预存" + svipLevelCondition + "元，即可升级为SVIP会员，余额可用于消费，不可提现。");
                                }else if((userLevel==1||userLevel==2||userLevel==3)&&chargeLevel==2){
                                    chargedTV.setText("· 首次（72小时内）预存满" + levelCondition + "元，即可升级为星辰会员，余额可用于消费，不可提现。\n· 近72小时内，您已预存" + validBmikece + "元。");
                                }else if(userLevel==3||userLevel==4){
                                    chargedTV.setText("· 单次预存金额不得低于" + (chargeLevel == 1 ? svipMinimum:sdMinimum) + "元。");
                                    cashET.setText(chargeLevel == 1 ? svipMinimum + "":sdMinimum+"");
                                }
                            }else {
                                cashET.setFocusable(false);
                                cashET.setEnabled(false);
                                cashET.setClickable(false);
                                cashET.setText(svipLevelCondition+"");
                                chargedTV.setText("· 预存" + svipLevelCondition + "元，即可正式成为SVIP会员，余额可用于消费，不可提现。");
                            }
                            // These notes are appended after whichever text the branches above
                            // set, so they follow the level-specific lines.
                            chargedTV.append("\n· 代垫预付款可用于购买一般贸易类商品，因国家海关政策规定，不能用于支付跨境类商品订单");
                            chargedTV.append("\n· 系统暂不支持使用代垫预付款支付会员狂欢日等福利性商品订单");

                        }
                    }else{
                        // A non-zero errcode only shows the server message; the views keep their
                        // previous content.
                        ToastUtils.show(getApplicationContext(),errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Turns the recharge reply into a payment request; each PayReq field is copied by name
        // from "data" and handed to the SDK with sendReq.
        userViewModel.getRechargeCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String jsonCash) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonCash);
                    int errcode = jsonObject.optInt("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    if (0 == errcode) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The static order fields and currentActivity are set as soon as errcode
                        // is 0, before the null check on data; cancelTV is the branch in this
                        // class that resets them.
                        MonsanApplication.orderId = "ABC_D_EFG";
                        MonsanApplication.orderSN = "ABC_D_EFG";
                        MonsanApplication.currentActivity = UserRechargeActivity.this;
                        if (null != data) {
                            PayReq request = new PayReq();
                            request.appId = data.optString("appid");
                            request.partnerId = data.optString("partnerid");
                            request.prepayId = data.optString("prepayid");
                            request.nonceStr = data.optString("noncestr");
                            request.timeStamp = data.optString("timestamp");
                            request.packageValue = data.optString("package");
                            request.sign = data.optString("sign");
                            request.extData = "app data";
                            api.sendReq(request);
                        }
                    }else{
                        ToastUtils.show(getApplicationContext(),errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Only isVirtual is taken from the member info; until a successful reply arrives it stays
        // 0, which textWatcher treats as a real user.
        userViewModel.getMemberInfoCallback().observe(this, new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean memberInfoBean) {
                if (memberInfoBean.isSuccessful()) {
                    MemberInfoBean.MemberData memberData = memberInfoBean.getData();
                    if (memberData != null) {
                        isVirtual = memberData.getIsVirtual();
                    }
                } else {
                    ToastUtils.show(getApplicationContext(),memberInfoBean.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearIV:
                if(cashET != null){
                    cashET.setText("");
                }
                break;
            case R.id.chargeOKTV:
                // Checks run in order: agreement ticked, field not empty, text parses, amount not
                // zero, then the floor for entries 1 and 2. Each failure shows a toast and sends
                // nothing.
                if (!checkbox.isChecked()) {
                    ToastUtils.show(getApplicationContext(),"请勾选用户入会协议");
                    return;
                }
                String cash = cashET.getText().toString().trim();
                if (TextUtils.isEmpty(cash)) {
                    ToastUtils.show(getApplicationContext(),"请输入正确的金额");
                    return;
                }
                float pay_amount;
                try {
                    // Accepts decimal text such as "12.5"; text that does not parse falls into the
                    // catch and gets the same toast as an empty field.
                    pay_amount = Float.parseFloat(cash);
                } catch (NumberFormatException e) {
                    ToastUtils.show(getApplicationContext(),"请输入正确的金额");
                    return;
                }
                if(pay_amount == 0 || pay_amount == 0.00){
                    ToastUtils.show(getApplicationContext(),"请输入正确的金额");
                    return;
                }
                Log.e("UserRechargeActivity","svipMinimum:"+svipMinimum+";sdMinimum:"+sdMinimum);
                // For example, on entry 1 with svipMinimum 500, typing 300 resets the field to
                // "500", shows the toast and returns. Entries other than 1 and 2 have no floor
                // here.
                if(chargeLevel==1&&pay_amount<svipMinimum){
                    cashET.setText(svipMinimum+"");
                    ToastUtils.show(getApplicationContext(),"预存金额不能小于"+Math.round(svipMinimum)+"元");
                    return;
                }
                if(chargeLevel==2&&pay_amount<sdMinimum){
                    cashET.setText(sdMinimum+"");
                    ToastUtils.show(getApplicationContext(),"预存金额不能小于"+Math.round(sdMinimum)+"元");
                    return;
                }
                // Sends the trimmed text as typed, not the parsed float, together with the entry
                // level as a string.
                userViewModel.postRechargeCash(cash,chargeLevel+"");
                break;

            case R.id.huiAgreementTV:
                // Both agreement links open UserJoinActivity; only the "type" extra (17 or 18)
                // tells them apart.
                Intent huiIntent = new Intent(this,UserJoinActivity.class);
                huiIntent.putExtra("type", 17);
                startActivity(huiIntent);
                break;
            case R.id.stdAgreementTV:
                Intent svipIntent = new Intent(this,UserJoinActivity.class);
                svipIntent.putExtra("type", 18);
                startActivity(svipIntent);
                break;

            case R.id.cancelTV:
                // Clears the static order state that the recharge callback set, so nothing points
                // at this activity after it finishes.
                MonsanApplication.orderId = "";
                MonsanApplication.orderSN = "";
                MonsanApplication.currentActivity = null;
                finish();
                break;

        }
    }

    /**
     * Created as a field initializer, so it already exists when initView attaches it in onCreate.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text shows clearIV only for userLevel 3 or 4 with isVirtual not 1. For
            // example, a level-2 user with a prefilled "1000" never sees the icon, while a real
            // level-3 user does.
            if (!TextUtils.isEmpty(s)) {
                if (userLevel < 3) {// 等级低于3，不显示
                    clearIV.setVisibility(View.GONE);
                } else {
                    if (isVirtual == 1) {// 虚拟用户，不显示
                        clearIV.setVisibility(View.GONE);
                    } else {// 真实用户，显示
                        clearIV.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                clearIV.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Read from "valid_bmikece" in the profile callback and only used inside the star upgrade
     * message.
     */
    private int validBmikece;
    /**
     * Set only by a successful member-info reply that contains data; any value other than 1 counts
     * as a real user in textWatcher.
     */
    private int isVirtual = 0; // 是否虚拟用户: 0:不是, 1:是
}
