/*
 * Shows the shop user's personal page: a profile header, the membership level, order-status badges
 * and a set of shortcuts that each open another activity. When the view is created, initView binds
 * the widgets and gets MainViewModel and AddressViewModel scoped to this fragment, and
 * observeUserSignInInfo then subscribes to their LiveData. User info is requested when the
 * activity is created or when the fragment is shown again, but only if SignInBean reports a member
 * id. The info observer fills in the avatar, name, level images and badge counts. Without a member
 * id, onResume resets the header to a guest state and every tap opens LoginActivity.
 */
package com.sollario.shop.androidclient.ui.main.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.AddressBean;
import com.sollario.shop.androidclient.bean.MineBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.main.MainViewModel;
import com.sollario.shop.androidclient.ui.usercenter.address.AddEditAddressActivity;
import com.sollario.shop.androidclient.ui.usercenter.address.AddressActivity;
import com.sollario.shop.androidclient.ui.usercenter.address.AddressViewModel;
import com.sollario.shop.androidclient.ui.usercenter.cooperation.CooperationActivity;
import com.sollario.shop.androidclient.ui.usercenter.coupon.CouponActivity;
import com.sollario.shop.androidclient.ui.usercenter.earning.MineEarnActivity;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.ui.usercenter.material.MaterialCenterActivity;
import com.sollario.shop.androidclient.ui.usercenter.order.OrderListActivity;
import com.sollario.shop.androidclient.ui.usercenter.recharge.RechargeActivity;
import com.sollario.shop.androidclient.ui.usercenter.rule.RuleActivity;
import com.sollario.shop.androidclient.ui.usercenter.team.TeamActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.HelpCenterActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.OneFriendActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserInfoActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserRI_NewActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.VentureActivity;
import com.sollario.shop.androidclient.utils.StatusBarUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;

import java.util.List;

/**
 * @descri 我的页面
 */
public class HomeMyFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag, used when logging the level string read from mLevelMarkIV's tag on a click.
     */
    private static final String TAG = "HomeMyFragment";

    private View mContentView;
    /**
     * Host activity, set in onAttach and used as the context for Glide loads, intents and toasts.
     */
    private MainActivity mainActivity;
    private MainViewModel mMainViewModel;
    /**
     * Its address callback decides which address screen to open after the ll_Address entry is
     * tapped.
     */
    private AddressViewModel addressViewModel;//与地址相关

    private ImageView vipBgLevel;
    private TextView userNameTV;
    private ImageView levelNameIV;
    private ImageView svipCTIV;
    private TextView goUpgradeTV;
    private ImageView headerIV;

    private ImageView mLevelMarkIV;
    private LinearLayout llMOrders, ll_Payment,ll_Send, ll_Receive, ll_afterSale, ll_Evaluate, ll_Address, ll_Balance,
            ll_Coupon, ll_Profit, ll_Team, ll_InviteCode, ll_Task, ll_SourceMaterial, ll_CustomerService, ll_ProtocolRules, ll_BusinessCooperation;
    /**
     * Badge targets only, with no click listeners: each gets a dot through MainActivity.showDot
     * with the matching order count, or 0 when signed out.
     */
    private ImageView ivPayment, ivSend, ivReceive, ivEvaluate, ivAfterSale;

    private SignInBean mSignInBean;
    /**
     * Header background, loaded into vipBgLevel once in initView.
     */
    private String topBgUrl = "https://cdn.shop.example/shop_applet/images/bg_1@2x.png";
    private String levelImageUrl = "https://cdn.shop.example/shop_applet/images/personal_1@2x.png";
    /**
     * Copied from each successful user info reply; 1 shows the svipCTIV entry, and any other value
     * hides it.
     */
    private int isVirtual;
    private LinearLayout userInfoLayout;
    /**
     * Starts at 1, so TeamActivity receives level 1 if the team entry is tapped before user info
     * arrives; each successful reply overwrites it with the parsed level.
     */
    private int currentMemberLevel = 1;//当前用户身份



    /**
     * @return 获取Fragment
     */
    public static HomeMyFragment newInstance() {
        // Empty arguments bundle; the fragment takes no parameters.
        Bundle args = new Bundle();

        HomeMyFragment fragment = new HomeMyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MainActivity as host; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fragment_my, container, false);

        // Order matters: initView creates mMainViewModel and addressViewModel, which
        // observeUserSignInInfo subscribes to, so swapping these calls would hit null view models.
        initView(mContentView);
        observeUserSignInInfo();

        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With an empty member id no request is sent, and the header keeps the guest defaults set
        // in initView.
        if (mMainViewModel != null && !TextUtils.isEmpty(SignInBean.getMemberId())) {
            mMainViewModel.requestUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setDarkMode(mainActivity);
        // Runs on every resume, so once the member id is empty the avatar, greeting, button label,
        // badges and level icon return to their guest state even if they still show an earlier
        // user's data.
        if (TextUtils.isEmpty(SignInBean.getMemberId())) {
            Glide.with(mainActivity).load("https://cdn.shop.example/shop_applet/images/undraw_female_avatar_l3ey@2x.png").into(headerIV);
            userNameTV.setText("Hi,游客!");
            goUpgradeTV.setText("立即登录");
            //清除小红点
            MainActivity.showDot(ivPayment, 0);
            MainActivity.showDot(ivSend, 0);
            MainActivity.showDot(ivReceive, 0);
            MainActivity.showDot(ivEvaluate, 0);
            MainActivity.showDot(ivAfterSale, 0);
            levelNameIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again after a hide reapplies the dark status bar and, for a signed-in
        // user, refreshes user info so the badge counts are current.
        if (!hidden) {
            StatusBarUtil.setDarkMode(mainActivity);
        }
        if (!hidden && mMainViewModel != null && !TextUtils.isEmpty(SignInBean.getMemberId())) {
            mMainViewModel.requestUserInfo();
        }
    }

    private void initView(View view) {
        // Both view models are scoped to this fragment through ViewModelProviders.of(this), not to
        // the host activity, so they outlive configuration changes of this fragment.
        mMainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        addressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        // 注册观察者，观察数据
        getLifecycle().addObserver(mMainViewModel);

        vipBgLevel = view.findViewById(R.id.vipBgLevel);
        Glide.with(mainActivity).load(topBgUrl).into(vipBgLevel);
        userNameTV = view.findViewById(R.id.userNameTV);
        levelNameIV = view.findViewById(R.id.levelNameIV);

        svipCTIV = view.findViewById(R.id.svipCTIV);
        svipCTIV.setOnClickListener(this);

        goUpgradeTV = view.findViewById(R.id.goUpgradeTV);
        // Guest label by default; the user info observer replaces it with an upgrade or benefits
        // label once the level is known.
        goUpgradeTV.setText("立即登录");
        goUpgradeTV.setOnClickListener(this);

        headerIV = view.findViewById(R.id.headerIV);
        Glide.with(mainActivity).load("https://cdn.shop.example/shop_applet/images/undraw_female_avatar_l3ey@2x.png").into(headerIV);

        mLevelMarkIV = view.findViewById(R.id.mLevelMarkIV);
        // Level 1 badge until a reply reports another level.
        mLevelMarkIV.setImageResource(R.mipmap.mine_personal_1);
        mLevelMarkIV.setOnClickListener(this);

        userInfoLayout = view.findViewById(R.id.userInfoLayout);

        headerIV.setOnClickListener(this);

        // Each entry registers this fragment as its listener, and onClick dispatches on the view
        // id.
        llMOrders = view.findViewById(R.id.llMOrders);
        llMOrders.setOnClickListener(this);
        ll_Address = view.findViewById(R.id.ll_Address);
        ll_Address.setOnClickListener(this);
        ll_Payment = view.findViewById(R.id.ll_Payment);
        ll_Payment.setOnClickListener(this);
        ivPayment = view.findViewById(R.id.ivPayment);
        ll_Send = view.findViewById(R.id.ll_Send);
        ll_Send.setOnClickListener(this);
        ivSend = view.findViewById(R.id.ivSend);
        ll_Receive = view.findViewById(R.id.ll_Receive);
        ll_Receive.setOnClickListener(this);
        ivReceive = view.findViewById(R.id.ivReceive);
        ll_Evaluate = view.findViewById(R.id.ll_Evaluate);
        ll_Evaluate.setOnClickListener(this);
        ivEvaluate = view.findViewById(R.id.ivEvaluate);
        ll_afterSale = view.findViewById(R.id.ll_afterSale);
        ll_afterSale.setOnClickListener(this);
        ivAfterSale = view.findViewById(R.id.ivAfterSale);
        ll_Profit = view.findViewById(R.id.ll_Profit);
        ll_Profit.setOnClickListener(this);
        ll_InviteCode = view.findViewById(R.id.ll_InviteCode);
        ll_InviteCode.setOnClickListener(this);
        ll_Task = view.findViewById(R.id.ll_Task);
        ll_Task.setOnClickListener(this);
        ll_CustomerService = view.findViewById(R.id.ll_CustomerService);
        ll_CustomerService.setOnClickListener(this);
        ll_ProtocolRules = view.findViewById(R.id.ll_ProtocolRules);
        ll_ProtocolRules.setOnClickListener(this);
        ll_BusinessCooperation = view.findViewById(R.id.ll_BusinessCooperation);
        ll_BusinessCooperation.setOnClickListener(this);
        ll_Balance = view.findViewById(R.id.ll_Balance);
        ll_Balance.setOnClickListener(this);
        ll_Coupon = view.findViewById(R.id.ll_Coupon);
        ll_Coupon.setOnClickListener(this);
        ll_Team = view.findViewById(R.id.ll_Team);
        ll_Team.setOnClickListener(this);
        ll_SourceMaterial = view.findViewById(R.id.ll_SourceMaterial);
        ll_SourceMaterial.setOnClickListener(this);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void observeUserSignInInfo() {
        // Bound to the fragment's lifecycle, so onChanged runs on the main thread only while the
        // fragment is at least started.
        mMainViewModel.getUserInfoCallback().observe(HomeMyFragment.this, new Observer<MineBean>() {
            @Override
            public void onChanged(@Nullable MineBean bean) {
                if (bean.isSuccessful()) {
                    MineBean.MineData data = bean.getData();
                    //头像
                    if (!TextUtils.isEmpty(data.getAvatar())) {
                        // Avatars that start with "http" are loaded as given; anything else is
                        // treated as a path under the CDN host and prefixed with it; an empty
                        // avatar falls back to the default image.
                        if (data.getAvatar().startsWith("http")) {
                            Glide.with(mainActivity).load(data.getAvatar()).into(headerIV);
                        } else {
                            Glide.with(mainActivity).load("https://cdn.shop.example/" + data.getAvatar()).into(headerIV);
                        }
                    } else {
                        Glide.with(mainActivity).load("https://cdn.shop.example/shop_applet/images/undraw_female_avatar_l3ey@2x.png").into(headerIV);
                    }
                    //用户名称
                    if (!TextUtils.isEmpty(data.getName())) {
                        // When the display name is empty, the account string is shown in its
                        // place.
                        userNameTV.setText(data.getName());
                    } else {
                        userNameTV.setText(data.getAccount());
                    }
                    //是否是虚拟用户
                    isVirtual = data.getIsVirtual();
                    if (isVirtual == 1) {
                        svipCTIV.setVisibility(View.VISIBLE);
                    } else {
                        svipCTIV.setVisibility(View.GONE);
                    }

                    //用户级别
                    currentMemberLevel = Integer.parseInt(data.getLevel());
                    String level = data.getLevel();
                    // The raw level string is kept as a view tag so onClick can branch on it later
                    // without the reply.
                    mLevelMarkIV.setTag(R.id.object_tag, level);
                    if ("4".equals(level)) {
                        goUpgradeTV.setText("我的权益 >");
                    } else {
                        goUpgradeTV.setText("去升级 >");
                    }

                    int parseInt = Integer.parseInt(level);
                    levelNameIV.setVisibility(View.VISIBLE);
                    // Any level outside 1 to 4 still makes levelNameIV visible but leaves both
                    // level images unchanged.
                    if (parseInt == 1) {
                        levelNameIV.setImageResource(R.mipmap.icon_member_putong);
                        mLevelMarkIV.setImageResource(R.mipmap.mine_personal_1);
                    } else if (parseInt == 2) {
                        mLevelMarkIV.setImageResource(R.mipmap.mine_personal_2);
                        levelNameIV.setImageResource(R.mipmap.icon_member_vip);
                    } else if (parseInt == 3) {
                        levelNameIV.setImageResource(R.mipmap.icon_member_svip);
                        mLevelMarkIV.setImageResource(R.mipmap.mine_personal_3);
                    } else if (parseInt == 4) {
                        levelNameIV.setImageResource(R.mipmap.icon_member_sd);
                        mLevelMarkIV.setImageResource(R.mipmap.mine_personal_4);
                    }

                    //订单信息
                    MineBean.OrderCount orderCount = data.getOrderCount();
                    // Each count feeds the dot of its order tab; the evaluate dot uses the
                    // completed count.
                    MainActivity.showDot(ivPayment, orderCount.getPendingPayment());
                    MainActivity.showDot(ivSend, orderCount.getToBeShipped());
                    MainActivity.showDot(ivReceive, orderCount.getGoodsToBeReceived());
                    MainActivity.showDot(ivEvaluate, orderCount.getCompleted());
                    MainActivity.showDot(ivAfterSale, orderCount.getAfterSale());


                } else {
                    // On a failed reply only the server message is toasted; every view keeps what
                    // it showed before.
                    ToastUtils.show(mainActivity.getApplicationContext(), bean.getMsg());
                }
            }
        });

        // Fires after a tap on ll_Address triggers requestGetAddress, and turns the reply into
        // navigation.
        addressViewModel.getAddressCallback().observe(this, new Observer<AddressBean>() {
            @Override
            public void onChanged(@Nullable AddressBean bean) {
                if (bean.isSuccessful()) {
                    List<AddressBean.AddressInfo> mAddrList = bean.getData();
                    // A null or empty list opens the add screen with action "add"; otherwise the
                    // address list opens with the "click" extra set to false.
                    if (mAddrList != null && mAddrList.size() > 0) {
                        Intent intent = new Intent(mainActivity, AddressActivity.class);
                        intent.putExtra("click", false);
                        startActivity(intent);
                    } else {//去添加地址
                        Intent intent = new Intent(mainActivity, AddEditAddressActivity.class);
                        intent.putExtra("action", "add");
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.show(mainActivity.getApplicationContext(), bean.getMsg());
                }
            }
        });


    }

    @Override
    public void onClick(View view) {
        // Login gate: with no member id, a tap on any registered view opens LoginActivity and the
        // switch below is skipped.
        if (TextUtils.isEmpty(SignInBean.getMemberId())){
            startActivity(new Intent(mainActivity, LoginActivity.class));
            return;
        }

        switch (view.getId()) {
            case R.id.svipCTIV:
                startActivity(new Intent(mainActivity, VentureActivity.class));
                break;
            case R.id.goUpgradeTV://去升级
                if (!TextUtils.isEmpty(SignInBean.getMemberId())) {
                    startActivity(new Intent(mainActivity, UserRI_NewActivity.class));
                } else {
                    startActivity(new Intent(mainActivity, LoginActivity.class));
                }

                break;
            case R.id.mLevelMarkIV://用户等级：身份升级  去升级
                // String.valueOf turns a missing tag into "null", which is neither empty nor "4",
                // so before any successful reply this tap opens UserRI_NewActivity; a tag of "4"
                // opens OneFriendActivity.
                String memberLevel = String.valueOf(mLevelMarkIV.getTag(R.id.object_tag));
                Log.e(TAG, "memberLevel:" + memberLevel);
                if (!TextUtils.isEmpty(memberLevel)) {
                    if ("4".equals(memberLevel)) {
                        startActivity(new Intent(mainActivity, OneFriendActivity.class));
                    } else {
                        startActivity(new Intent(mainActivity, UserRI_NewActivity.class));
                    }
                }
                break;
            case R.id.llMOrders://全部订单
                Intent mIntent = new Intent(mainActivity, OrderListActivity.class);
                // Every order entry opens OrderListActivity, passing its OrderListActivity status
                // constant under the "status" extra so the list starts on the matching tab.
                mIntent.putExtra("status", OrderListActivity.STATUS_ALL);
                startActivity(mIntent);
                break;
            case R.id.ll_Address://收货地址
                // No direct navigation here; the address observer picks the screen once the reply
                // arrives.
                addressViewModel.requestGetAddress();
                break;
            case R.id.ll_Payment://待付款
                Intent oweIntent = new Intent(mainActivity, OrderListActivity.class);
                oweIntent.putExtra("status", OrderListActivity.STATUS_PAYMENT);
                startActivity(oweIntent);
                break;
            case R.id.ll_Send://待发货
                Intent sendIntent = new Intent(mainActivity, OrderListActivity.class);
                sendIntent.putExtra("status", OrderListActivity.STATUS_SEND);
                startActivity(sendIntent);
                break;
            case R.id.ll_Receive://待收货
                Intent receiveIntent = new Intent(mainActivity, OrderListActivity.class);
                receiveIntent.putExtra("status", OrderListActivity.STATUS_RECEIVE);
                startActivity(receiveIntent);
                break;
            case R.id.ll_Evaluate://待评价
                Intent commentIntent = new Intent(mainActivity, OrderListActivity.class);
                commentIntent.putExtra("status", OrderListActivity.STATUS_COMMENT);
                startActivity(commentIntent);
                break;
            case R.id.ll_afterSale://待售后
                Intent afterIntent = new Intent(mainActivity, OrderListActivity.class);
                afterIntent.putExtra("status", OrderListActivity.STATUS_AFTER_SALE);
                startActivity(afterIntent);
                break;

            case R.id.ll_Balance://余额
                startActivity(new Intent(mainActivity, RechargeActivity.class));
                break;
            case R.id.ll_Coupon:
                startActivity(new Intent(mainActivity, CouponActivity.class));
                break;
            case R.id.ll_Profit:
                startActivity(new Intent(mainActivity, MineEarnActivity.class));
                break;
            case R.id.ll_Team:
                Intent teamIntent = new Intent(mainActivity, TeamActivity.class);
                // Passes currentMemberLevel as the int extra "level", which is still 1 if no reply
                // has been parsed yet.
                teamIntent.putExtra("level", currentMemberLevel);
                startActivity(teamIntent);
                break;

            case R.id.ll_InviteCode:
                startActivity(new Intent(mainActivity, OneFriendActivity.class));
                break;
            case R.id.ll_Task:
                startActivity(new Intent(mainActivity, UserRI_NewActivity.class));
                break;
            case R.id.ll_SourceMaterial:
                startActivity(new Intent(mainActivity, MaterialCenterActivity.class));
                break;
            case R.id.ll_CustomerService:
                startActivity(new Intent(mainActivity, HelpCenterActivity.class));
                break;
            case R.id.ll_ProtocolRules://协议规则
                startActivity(new Intent(mainActivity, RuleActivity.class));
                break;
            case R.id.ll_BusinessCooperation://商务合作
                startActivity(new Intent(mainActivity, CooperationActivity.class));
                break;
            case R.id.headerIV://头像，个人信息
                // A tap on the avatar opens the user info screen for the signed-in member.
                if (!TextUtils.isEmpty(SignInBean.getMemberId())) {
                    startActivity(new Intent(mainActivity, UserInfoActivity.class));
                } else {
                    startActivity(new Intent(mainActivity, LoginActivity.class));
                }
                break;

        }
    }


}
