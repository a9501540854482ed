/*
 * Shows a user's membership level, the tasks for reaching the next tier and the related perks and
 * goods, all driven by data from UserViewModel. onCreateView inflates the layout once and binds
 * the views in initView. initEvent wires the tier tabs and the perks dialog, then the fragment
 * starts the user-centre request and subscribes to the view model's two LiveData streams. When a
 * RightsBean arrives, the fragment records the level and puts the RightsData on the three tier
 * tabs as view tags. It then fills the header and task progress and builds the banner strip and
 * the two goods lists. Later clicks read those tags back: navigation targets are JsonObjects with
 * type, name and id keys passed to CommonTypeUtil.skipActivity, and the level field decides
 * whether task rows show progress or promotion-method labels.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.RightsBean;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.usercenter.recharge.RechargeActivity;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;
import com.sollario.shop.androidclient.utils.StatusBarUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightListView;
import com.sollario.shop.androidclient.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 类的功能描述:用户中心--用户当前等级、对应的权益
 * </p>
 *
 */
public class UserRI_NewFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag for every Log.e call in this class, including the traces of jump parameters in the
     * click handlers and the image paths logged by both adapters.
     */
    private static final String TAG = "UserRightsInterests";

    /**
     * Host captured in onAttach. It serves as the Glide context, the dialog and inflater context,
     * the target of finish() on the back arrow, and the context handed to navigation.
     */
    private Activity activity;
    /**
     * Inflated on the first onCreateView and kept afterwards, so a recreated view returns the same
     * tree and initView rebinds the fields to the same widgets.
     */
    private View rootView;

    /**
     * Header container whose background is chosen per level in showUserInfo and which is given
     * focus at the end of each rights update.
     */
    private View headerBgView;
    private CircleImageView headerIV;//会员头像
    private ImageView levelMarkIV;//会员花边
    private TextView userNameTV;//会员名称
    private TextView levelNameTV;//身份等级
    private LinearLayout topButtonLL;//头部按钮父布局

    /**
     * These header images show the tier above the user's level rather than the current one:
     * showUserInfo sets the VIP icon for level 1, SVIP for level 2 and the sendu icon for levels 3
     * and 4. Each tier tab overwrites them on click.
     */
    private ImageView classLevelIV;//会员等级
    private ImageView levelDiscountIV;//会员折扣
    private ImageView levelGoRightsIV;//权益包

    /**
     * Tier tabs. Each tab holds the latest RightsData under R.id.object_tag, and its click handler
     * switches which of the three include layouts below is visible.
     */
    private ImageView vipIV;//VIP类目
    private ImageView svipIV;//SVIP类目
    private ImageView sdIV;//最高等级类目
    /**
     * Only one of these is visible at a time. showUserInfo picks it from the level, and a tap on a
     * tier tab changes it.
     */
    private View vipInclude, svipInclude, sdInclude;//左右切换后显示的布局

    /**
     * VIP tier rows. buyVipLL is clickable and carries the first VIP gift entry as its tag, set in
     * setTaskData and read in onClick.
     */
    private LinearLayout buyVipLL;//购买VIP条目点击
    private TextView buyGiftVipTV;//购买VIP礼包
    private TextView buyGiftGoVipTV;//去完成VIP任务
    private LinearLayout inviteFriendVipLL;//邀请好友vip条目
    private TextView inviteFriendVipTV;//邀请好友vip
    private ProgressBar inviteFriendVipPB;//邀请好友vip进度条
    private TextView inviteFriendVipNumberTV;//邀请好友vip进度文本
    private TextView inviteFriendVipTipTV;//好友提示；；；数量
    private LinearLayout consumeVipLL;//累计消费vip
    private TextView consumeVipTV;//累计消费vip文本
    private ProgressBar consumeVipPB;//累计消费vip进度条
    private TextView consumeVipNumberTV;//累计消费vip进度百分比
    private TextView consumeVipTipTV;//消耗提示；；；百分比
    /**
     * SVIP tier rows. buySvipLL navigates by its gift tag, and chargeSvipLL opens
     * RechargeActivity.
     */
    private LinearLayout buySvipLL;//购买svip条目点击
    private TextView buyGiftSvipTV;//购买svip礼包
    private TextView buyGiftGoSvipTV;//去完成svip任务
    private LinearLayout inviteFriendSvipLL;//邀请好友Svip条目
    private TextView inviteFriendSvipTV;//邀请好友svip
    private ProgressBar inviteFriendSvipPB;//邀请好友svip进度条
    private TextView inviteFriendSvipNumberTV;//邀请好友svip进度文本
    private TextView inviteFriendSvipTipTV;//vip好友提示；；；数量
    private LinearLayout chargeSvipLL;//充值补差价预付款条目点击
    private TextView chargeSvipTV;//充值补差svip
    private TextView chargeGoSvipTV;//去完成充值svip任务
    /**
     * Rows of the sendu include. This include has no gift-buying row, and chargeSenduLL also opens
     * RechargeActivity.
     */
    private LinearLayout inviteFriendSenduLL;//邀请好友条目(最高等级)
    private TextView inviteFriendSenduTV;//邀请好友文本(最高等级)
    private ProgressBar inviteFriendSenduPB;//邀请好友进度条(最高等级)
    private TextView inviteFriendSenduNumberTV;//邀请好友进度文本(最高等级)
    private TextView inviteFriendSenduTipTV;//提示；；数量(最高等级)
    private LinearLayout chargeSenduLL;//充值补差价条目点击
    private TextView chargeSenduTV;//补差价
    private TextView chargeGoSenduTV;//去完成补差价

    //最高等级组多任务
    private LinearLayout senduLevelTaskLL;//最高等级任务组
    /**
     * Quarterly task group, shown only when level is 4 and filled from the quarter fields of
     * RightsData.
     */
    private TextView senduReasonTaskTV;//季度目标任务
    private TextView seasonTimeTV;//季度时间

    private TextView senduInviteSVIPTV;//邀请Svip会员
    private ProgressBar senduInviteSVIPPB;//邀请Svip会员进度条
    private TextView senduInviteNumberSVIPTV;//邀请Svip会员进度文本
    private TextView senduInviteSenduTV;//邀请最高等级会员
    private ProgressBar senduInviteSenduPB;//邀请最高等级会员进度条
    private TextView senduInviteNumberSenduTV;//邀请最高等级会员进度文本



    /**
     * Perk images tagged with the first entry of the VIP or SVIP view-setting lists. Clicking one
     * navigates by that entry's link at any level.
     */
    private ImageView vipGiftIV;//vip权益
    private ImageView svipGiftIV;//svip权益
    /**
     * Backed by vipGoodsList and svipGoodsList through VipListAdapter and SvipListAdapter, which
     * read those fields each time the list asks for rows.
     */
    private AutoHeightListView vipLV;//vip权益列表
    private AutoHeightListView svipLV;//svip权益列表
    /**
     * Receives one ImageView per banner on each rights update.
     */
    private LinearLayout bannerLL;//banner广告位
    /**
     * Tagged with the link JsonObject of the first banner, so a tap leads to the same destination
     * as that banner.
     */
    private ImageView zmjlIV;//转盘教程
    //等级123组
    private LinearLayout level123TaskLL;//等级123组
    /**
     * Join-period task group, shown for every level other than 4.
     */
    private TextView level123TaskTV;//等级123任务文本
    private TextView level123TimeTV;//等级123任务时间文本
    private TextView level123VIPTV;//等级123组邀请vip
    private ProgressBar level123VIPPB;//等级123组邀请vip
    private TextView level123NumberVIPTV;//等级123组邀请vip进度
    private TextView level123SVIPTV;//等级123组邀请Svip
    private ProgressBar level123SVIPPB;//等级123组邀请Svip
    private TextView level123NumberSVIPTV;//等级123组邀请Svip进度


    /**
     * Membership level from the last RightsData, 1 until data arrives. showUserInfo recognises 1
     * to 4, the tier tab handlers compare it with 2, 3 and 4, and onClick lets the gift-buying
     * rows navigate only at 1 or 2.
     */
    private int level = 1;
    /**
     * Scoped to this fragment and added as an observer of its lifecycle in onCreateView.
     */
    private UserViewModel userViewModel;
    /**
     * Created on the first tap of the perks button and reused after that. onDestroy dismisses it
     * if it is still showing.
     */
    private Dialog rightsDialog;//权益包弹窗
    /**
     * Inflated once in initView and set as the dialog's content when the dialog is first created.
     */
    private View rightsCardView;//权益包弹窗子布局
    /**
     * Recreated on each rights update. They read the goods lists through the fields, so each list
     * must be assigned before its adapter is set.
     */
    private VipListAdapter vipListAdapter;
    private SvipListAdapter svipListAdapter;
    /**
     * Start empty so an adapter always has a list to count before the first response. Each update
     * replaces them with the lists from the view settings.
     */
    private List<RightsBean.RightsViewSetingVIP_SVIP> vipGoodsList = new ArrayList<>();
    private List<RightsBean.RightsViewSetingVIP_SVIP> svipGoodsList = new ArrayList<>();
    /**
     * Replaced by the banner list from the view settings on each rights update.
     */
    private List<RightsBean.RightsViewSetingVIP_SVIP> bannerList = new ArrayList<>();
    private ImageView backIV;
    private final static String SVIP_URL = "https://cdn.shop.example/2020/3/24/X3GAMB4Yzes8QZbLepCdq9cSOx2d.png";
    private final static String VIP_URL = "https://cdn.shop.example/2020/3/24/VvrgwuIttHkg5qo3WE4IRK8Y3JsB.png";
    private final static String RIGHTS_IMAGECLOSE_URL = "https://cdn.shop.example/shop_applet/images/level/2/close@2x.png";
    private final static String RIGHTS_IMAGE_URL = "https://cdn.shop.example/shop_applet/images/level/2/quanyi70@2x.png?v=1";
    private final static String TITLE_VIP_URL = "https://cdn.shop.example/shop_applet/images/level/2/image_vip@2x.png";
    private final static String TITLE_SVIP_URL = "https://cdn.shop.example/shop_applet/images/level/2/image_svip@2x.png";


    /**
     * Factory returning a new fragment with an empty argument Bundle. All content is loaded after
     * the view is created.
     */
    public static UserRI_NewFragment newInstance() {
        Bundle args = new Bundle();
        UserRI_NewFragment fragment = new UserRI_NewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the host as an Activity. The cast throws ClassCastException when the context is not an
     * Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * Builds the view tree and starts loading. The order matters: views are bound before listeners
     * touch them, the request is started, and then the observers are attached. LiveData delivers
     * its latest held value when an observer becomes active, so a result that arrives in between
     * is not lost.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tree is inflated with a null parent, so layout params from the container are not
        // applied to the root.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_rights_interests_new, null);
        }
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // survives configuration changes of the fragment.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        getLifecycle().addObserver(userViewModel);

        StatusBarUtil.setStatusViewAttr(rootView.findViewById(R.id.view_need_offset), activity);

        // initView must run before initEvent and the observers, because both dereference the
        // fields it assigns.
        initView();
        initEvent();
        // Starts the user-centre request. Its results are consumed by the observers that
        // subscribeLevelInfo registers next.
        userViewModel.requestUserCenter();//请求获得用户中心数据

        subscribeLevelInfo();

        return rootView;
    }

    /**
     * Dismisses a showing perks dialog before the fragment is destroyed, so the dialog window does
     * not outlive its host.
     */
    @Override
    public void onDestroy() {
        // The null check covers the case where the perks button was never tapped and the dialog
        // was never created.
        if (rightsDialog != null && rightsDialog.isShowing()) {
            rightsDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Binds every view field from rootView and registers this fragment as the click listener for
     * the rows and images handled in onClick. It also inflates the content of the perks dialog and
     * wires its close button.
     */
    private void initView() {
        backIV = rootView.findViewById(R.id.backIV);
        // Inside MainActivity the back arrow is hidden. In any other host it stays visible and
        // finishes that activity (see initEvent).
        if (activity instanceof MainActivity) {
            backIV.setVisibility(View.GONE);
        }
        headerBgView = rootView.findViewById(R.id.headerBgView);
        headerIV = rootView.findViewById(R.id.headerIV);
        levelMarkIV = rootView.findViewById(R.id.levelMarkIV);
        userNameTV = rootView.findViewById(R.id.userNameTV);
        levelNameTV = rootView.findViewById(R.id.levelNameTV);
        topButtonLL = rootView.findViewById(R.id.topButtonLL);

        classLevelIV = rootView.findViewById(R.id.classLevelIV);
        levelDiscountIV = rootView.findViewById(R.id.levelDiscountIV);
        levelGoRightsIV = rootView.findViewById(R.id.levelGoRightsIV);

        vipIV = rootView.findViewById(R.id.vipIV);
        svipIV = rootView.findViewById(R.id.svipIV);
        sdIV = rootView.findViewById(R.id.sdIV);
        vipInclude = rootView.findViewById(R.id.vipInclude);
        svipInclude = rootView.findViewById(R.id.svipInclude);
        sdInclude = rootView.findViewById(R.id.sdInclude);

        buyVipLL = rootView.findViewById(R.id.buyVipLL);
        // Rows registered with this fragment are dispatched by view id in onClick. The tier tabs
        // and the back arrow use their own listeners, set in initEvent.
        buyVipLL.setOnClickListener(this);
        buyGiftVipTV = rootView.findViewById(R.id.buyGiftVipTV);
        buyGiftGoVipTV = rootView.findViewById(R.id.buyGiftGoVipTV);

        inviteFriendVipLL = rootView.findViewById(R.id.inviteFriendVipLL);
        inviteFriendVipTV = rootView.findViewById(R.id.inviteFriendVipTV);
        inviteFriendVipPB = rootView.findViewById(R.id.inviteFriendVipPB);
        inviteFriendVipNumberTV = rootView.findViewById(R.id.inviteFriendVipNumberTV);
        inviteFriendVipTipTV = rootView.findViewById(R.id.inviteFriendVipTipTV);

        consumeVipLL = rootView.findViewById(R.id.consumeVipLL);
        consumeVipTV = rootView.findViewById(R.id.consumeVipTV);
        consumeVipPB = rootView.findViewById(R.id.consumeVipPB);
        consumeVipNumberTV = rootView.findViewById(R.id.consumeVipNumberTV);
        consumeVipTipTV = rootView.findViewById(R.id.consumeVipTipTV);

        buySvipLL = rootView.findViewById(R.id.buySvipLL);
        buySvipLL.setOnClickListener(this);
        buyGiftSvipTV = rootView.findViewById(R.id.buyGiftSvipTV);
        buyGiftGoSvipTV = rootView.findViewById(R.id.buyGiftGoSvipTV);

        inviteFriendSvipLL = rootView.findViewById(R.id.inviteFriendSvipLL);
        inviteFriendSvipTV = rootView.findViewById(R.id.inviteFriendSvipTV);
        inviteFriendSvipPB = rootView.findViewById(R.id.inviteFriendSvipPB);
        inviteFriendSvipNumberTV = rootView.findViewById(R.id.inviteFriendSvipNumberTV);
        inviteFriendSvipTipTV = rootView.findViewById(R.id.inviteFriendSvipTipTV);

        chargeSvipLL = rootView.findViewById(R.id.chargeSvipLL);
        chargeSvipLL.setOnClickListener(this);
        chargeSvipTV = rootView.findViewById(R.id.chargeSvipTV);
        chargeGoSvipTV = rootView.findViewById(R.id.chargeGoSvipTV);

        inviteFriendSenduLL = rootView.findViewById(R.id.inviteFriendSenduLL);
        inviteFriendSenduTV = rootView.findViewById(R.id.inviteFriendSenduTV);
        inviteFriendSenduPB = rootView.findViewById(R.id.inviteFriendSenduPB);
        inviteFriendSenduNumberTV = rootView.findViewById(R.id.inviteFriendSenduNumberTV);
        inviteFriendSenduTipTV = rootView.findViewById(R.id.inviteFriendSenduTipTV);

        chargeSenduLL = rootView.findViewById(R.id.chargeSenduLL);
        chargeSenduLL.setOnClickListener(this);
        chargeSenduTV = rootView.findViewById(R.id.chargeSenduTV);
        chargeGoSenduTV = rootView.findViewById(R.id.chargeGoSenduTV);
        //最高等级组多任务
        senduLevelTaskLL =  rootView.findViewById(R.id.senduLevelTaskLL);
        senduReasonTaskTV =  rootView.findViewById(R.id.senduReasonTaskTV);
        seasonTimeTV =  rootView.findViewById(R.id.seasonTimeTV);
        senduInviteSVIPTV =  rootView.findViewById(R.id.senduInviteSVIPTV);
        senduInviteSVIPPB =  rootView.findViewById(R.id.senduInviteSVIPPB);
        senduInviteNumberSVIPTV =  rootView.findViewById(R.id.senduInviteNumberSVIPTV);
        senduInviteSenduTV =  rootView.findViewById(R.id.senduInviteSenduTV);
        senduInviteSenduPB =  rootView.findViewById(R.id.senduInviteSenduPB);
        senduInviteNumberSenduTV =  rootView.findViewById(R.id.senduInviteNumberSenduTV);


        vipGiftIV = rootView.findViewById(R.id.vipGiftIV);
        vipGiftIV.setOnClickListener(this);
        svipGiftIV = rootView.findViewById(R.id.svipGiftIV);
        svipGiftIV.setOnClickListener(this);
        vipLV = rootView.findViewById(R.id.vipLV);
        svipLV = rootView.findViewById(R.id.svipLV);
        bannerLL = rootView.findViewById(R.id.bannerLL);
        zmjlIV = rootView.findViewById(R.id.zmjlIV);
        // Loads a local drawable through Glide rather than setImageResource. The link tag this
        // image needs arrives later, from the first banner.
        Glide.with(this).load(R.drawable.icon_rights_vip_svip).into(zmjlIV);
        zmjlIV.setOnClickListener(this);
        //等级123组
        level123TaskLL=rootView.findViewById(R.id.level123TaskLL);
        level123TaskTV=rootView.findViewById(R.id.level123TaskTV);
        level123TimeTV=rootView.findViewById(R.id.level123TimeTV);
        level123VIPTV=rootView.findViewById(R.id.level123VIPTV);
        level123VIPPB=rootView.findViewById(R.id.level123VIPPB);
        level123NumberVIPTV=rootView.findViewById(R.id.level123NumberVIPTV);
        level123SVIPTV=rootView.findViewById(R.id.level123SVIPTV);
        level123SVIPPB=rootView.findViewById(R.id.level123SVIPPB);
        level123NumberSVIPTV=rootView.findViewById(R.id.level123NumberSVIPTV);

        //权益弹窗
        rightsCardView = LayoutInflater.from(activity).inflate(R.layout.layout_rights_all, null);
        // The close button lives inside the dialog content, and the dialog is created before it is
        // first shown, so rightsDialog is already assigned whenever this listener can run.
        ImageView closeIV = rightsCardView.findViewById(R.id.closeIV);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightsDialog.dismiss();
            }
        });
    }


    /**
     * Wires the back arrow, the three tier tabs and the perks button. Each tier tab redraws the
     * header icons and the task rows for its tier from the RightsData in its tag. It chooses
     * progress rows or promotion labels by comparing level with that tier's threshold.
     */
    private void initEvent() {
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        final RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.glide_rectangle_default);
        options.error(R.mipmap.glide_rectangle_default);
        // VIP tab: while level is below 2 (not yet VIP) the rows show progress toward the VIP
        // conditions. At level 2 or above the three rows become the labels for promotion methods
        // one to three.
        vipIV.setOnClickListener(new View.OnClickListener() {//vip类目选项点击
            @Override
            public void onClick(View view) {
                // The tag is set in subscribeLevelInfo. Before the first RightsData arrives it is
                // null and the tap does nothing.
                RightsBean.RightsData rightsData = (RightsBean.RightsData) view.getTag(R.id.object_tag);
                if (rightsData == null) return;
                //基本信息
                classLevelIV.setImageResource(R.mipmap.icon_rights_vip);
                levelDiscountIV.setImageResource(R.mipmap.icon_rights_85);
                //底部动态布局
                vipInclude.setVisibility(View.VISIBLE);
                svipInclude.setVisibility(View.GONE);
                sdInclude.setVisibility(View.GONE);

                // Both branches set text, size, colour, background and visibility on the same
                // views, so switching tabs never leaves styling from the other branch or from
                // showUserInfo.
                if (level < 2) {//仅显示任务完成信息-vip任务完成
                    buyGiftVipTV.setText("购买VIP礼包");
                    buyGiftGoVipTV.setText("去完成 >");
                    buyGiftGoVipTV.setTextSize(9);
                    buyGiftGoVipTV.setTextColor(getResources().getColor(R.color.white_c));
                    buyGiftGoVipTV.setBackgroundResource(R.drawable.bg_black_gradient1);
                    inviteFriendVipTV.setText("邀请" + rightsData.getVipConditionInvite() + "个有效好友");
                    // The cast to float makes the division fractional. For example, 3 of 5 friends
                    // gives 0.6, Math.round(60.0) gives 60 for the bar, and the count text reads
                    // 3/5.
                    float inviteRatio = ((float) rightsData.getHaveVipConditionInvite()) / rightsData.getVipConditionInvite();
                    inviteFriendVipPB.setVisibility(View.VISIBLE);
                    inviteFriendVipTipTV.setVisibility(View.VISIBLE);
                    // The value passes through Math.round, so the bar always receives a whole
                    // percentage.
                    inviteFriendVipPB.setProgress(Math.round(inviteRatio * 100));
                    inviteFriendVipNumberTV.setText(rightsData.getHaveVipConditionInvite() + "/" + rightsData.getVipConditionInvite());
                    inviteFriendVipNumberTV.setTextSize(8);
                    inviteFriendVipNumberTV.setTextColor(getResources().getColor(R.color.txt_color_161616));
                    // Whole amounts drop the decimal point: 200.0 prints as 200 and 199.5 prints
                    // as 199.5. intValue() truncates toward zero, so the difference is zero only
                    // when the value has no fractional part.
                    Float amountF = rightsData.getVipConditionAmount();
                    if ((amountF.intValue() - amountF) == 0) {
                        consumeVipTV.setText("累计消费" + amountF.intValue() + "元");
                    } else {
                        consumeVipTV.setText("累计消费" + amountF + "元");
                    }
                    // Both getters return Float, so this is already a floating division. For
                    // example, 150 spent of 500 gives 0.3, shown as 30 on the bar and 30% in the
                    // text. Spending past the target gives more than 100 in the text, while
                    // ProgressBar caps its own progress at its maximum.
                    Float consumeAmountRatio = rightsData.getHaveVipConditionAmount() / rightsData.getVipConditionAmount();
                    consumeVipPB.setVisibility(View.VISIBLE);
                    consumeVipTipTV.setVisibility(View.VISIBLE);
                    consumeVipPB.setProgress(Math.round(consumeAmountRatio * 100));
                    consumeVipNumberTV.setText(Math.round(consumeAmountRatio * 100) + "%");
                    consumeVipNumberTV.setTextSize(8);
                    consumeVipNumberTV.setTextColor(getResources().getColor(R.color.txt_color_161616));


                } else {//已达到VIP及以上等级，仅显示晋升方式
                    // At level 2 or above the VIP conditions are already met. The progress bars
                    // are hidden, and the right-hand texts become promotion-method labels at size
                    // 11 in the brown text colour.
                    buyGiftVipTV.setText("购买VIP礼包");
                    buyGiftGoVipTV.setText("·晋升方式一·");
                    buyGiftGoVipTV.setTextSize(11);
                    buyGiftGoVipTV.setBackgroundResource(R.drawable.bg_transparent);
                    buyGiftGoVipTV.setTextColor(getResources().getColor(R.color.txt_color_5c4f37));
                    //第一大块 依旧显示
                    inviteFriendVipTV.setText("邀请" + rightsData.getVipConditionInvite() + "个有效好友");
                    inviteFriendVipPB.setVisibility(View.GONE);
                    inviteFriendVipTipTV.setVisibility(View.VISIBLE);
                    inviteFriendVipNumberTV.setText("·晋升方式二·");
                    inviteFriendVipNumberTV.setTextSize(11);
                    inviteFriendVipNumberTV.setTextColor(getResources().getColor(R.color.txt_color_5c4f37));

                    //第二大块
                    Float amountF = rightsData.getVipConditionAmount();
                    // Same whole-number formatting as in the progress branch above.
                    if ((amountF.intValue() - amountF) == 0) {
                        consumeVipTV.setText("累计消费" + amountF.intValue() + "元");
                    } else {
                        consumeVipTV.setText("累计消费" + amountF + "元");
                    }
                    consumeVipPB.setVisibility(View.GONE);
                    consumeVipTipTV.setVisibility(View.VISIBLE);
                    consumeVipNumberTV.setText("·晋升方式三·");
                    consumeVipNumberTV.setTextSize(11);
                    consumeVipNumberTV.setTextColor(getResources().getColor(R.color.txt_color_5c4f37));
                }
            }
        });
        // SVIP tab, using the same pattern with threshold 3. Below it, the gift and recharge rows
        // get the black go-to-complete button, and the invite row compares
        // getHaveSvipConditionGift with getSvipConditionGift.
        svipIV.setOnClickListener(new View.OnClickListener() {//Svip类目选项点击
            @Override
            public void onClick(View view) {

                // Null until the first rights update, as with the VIP tab.
                RightsBean.RightsData rightsData = (RightsBean.RightsData) view.getTag(R.id.object_tag);
                if (rightsData == null) return;
                //基本信息
                classLevelIV.setImageResource(R.mipmap.icon_rights_svip);
                levelDiscountIV.setImageResource(R.mipmap.icon_rights_65);
                //底部选项布局
                vipInclude.setVisibility(View.GONE);
                svipInclude.setVisibility(View.VISIBLE);
                sdInclude.setVisibility(View.GONE);

                if (level < 3) {//仅显示任务完成信息
                    buyGiftSvipTV.setText("购买SVIP礼包");//1.购买礼包
                    buyGiftGoSvipTV.setText("去完成 >");
                    buyGiftGoSvipTV.setTextSize(9);
                    buyGiftGoSvipTV.setTextColor(getResources().getColor(R.color.white_c));
                    buyGiftGoSvipTV.setBackgroundResource(R.drawable.bg_black_gradient1);
                    inviteFriendSvipTV.setText("邀请" + rightsData.getSvipConditionGift() + "个VIP会员");//2邀请好友
                    // For example, 1 of 4 gives 0.25, so the bar shows 25 and the text reads 1/4.
                    float inviteRatio = ((float) rightsData.getHaveSvipConditionGift()) / rightsData.getSvipConditionGift();
                    inviteFriendSvipPB.setVisibility(View.VISIBLE);
                    inviteFriendSvipTipTV.setVisibility(View.VISIBLE);
                    inviteFriendSvipPB.setProgress(Math.round(inviteRatio * 100));
                    inviteFriendSvipNumberTV.setText(rightsData.getHaveSvipConditionGift() + "/" + rightsData.getSvipConditionGift());
                    inviteFriendSvipNumberTV.setTextSize(8);
                    inviteFriendSvipNumberTV.setTextColor(getResources().getColor(R.color.txt_color_161616));
                    // Only the button text is styled here. Tapping the row itself opens
                    // RechargeActivity through onClick at any level.
                    chargeSvipTV.setText("充值代垫预付款");//3充值
                    chargeGoSvipTV.setText("去完成 >");
                    chargeGoSvipTV.setTextSize(9);
                    chargeGoSvipTV.setTextColor(getResources().getColor(R.color.white_c));
                    chargeGoSvipTV.setBackgroundResource(R.drawable.bg_black_gradient1);

                } else {//仅显示晋升方式，隐藏进度
                    // At level 3 or 4 the SVIP conditions are met, so every right-hand text
                    // becomes a promotion label on a transparent background and the invite bar is
                    // hidden.
                    buyGiftSvipTV.setText("购买SVIP礼包");//1.购买礼包
                    buyGiftGoSvipTV.setText("·晋升方式一·");
                    buyGiftGoSvipTV.setTextSize(11);
                    buyGiftGoSvipTV.setTextColor(getResources().getColor(R.color.txt_color_5c4f37));
                    buyGiftGoSvipTV.setBackgroundResource(R.drawable.bg_transparent);
                    inviteFriendSvipTV.setText("邀请" + rightsData.getSvipConditionGift() + "个VIP会员");//2邀请好友
                    inviteFriendSvipPB.setVisibility(View.GONE);
                    inviteFriendSvipTipTV.setVisibility(View.VISIBLE);
                    inviteFriendSvipNumberTV.setTextSize(11);
                    inviteFriendSvipNumberTV.setText("·晋升方式二·");
                    inviteFriendSvipNumberTV.setTextColor(getResources().getColor(R.color.txt_color_5c4f37));
                    inviteFriendSvipNumberTV.setBackgroundResource(R.drawable.bg_transparent);
                    chargeSvipTV.setText("充值代垫预付款");//3充值
                    chargeGoSvipTV.setText("·晋升方式三·");
                    chargeGoSvipTV.setTextSize(11);
                    chargeGoSvipTV.setTextColor(getResources().getColor(R.color.txt_color_5c4f37));
                    chargeGoSvipTV.setBackgroundResource(R.drawable.bg_transparent);
                }

            }
        });
        // sendu tab, with threshold 4. Its include has only two rows, SVIP invites and recharge,
        // so the labels run from method one to method two.
        sdIV.setOnClickListener(new View.OnClickListener() {//最高等级类目选项点击
            @Override
            public void onClick(View view) {
                RightsBean.RightsData rightsData = (RightsBean.RightsData) view.getTag(R.id.object_tag);
                if (rightsData == null) return;
                //基本信息
                classLevelIV.setImageResource(R.mipmap.icon_rights_sendu);
                levelDiscountIV.setImageResource(R.mipmap.icon_rights_55);
                //底部动态点击
                vipInclude.setVisibility(View.GONE);
                svipInclude.setVisibility(View.GONE);
                sdInclude.setVisibility(View.VISIBLE);

                // Below level 4 the SVIP-invite bar is shown together with a go-to-complete
                // recharge button.
                if (level < 4) {//仅显示任务完成信息
                    inviteFriendSenduTV.setText("邀请" + rightsData.getTopConditionSvipGift() + "个SVIP会员");//2邀请好友
                    // For example, 2 of 3 SVIP invites gives about 0.667, which rounds to 67 on
                    // the bar, and the text reads 2/3.
                    float inviteRatio = ((float) rightsData.getHaveTopConditionSvipGift()) / rightsData.getTopConditionSvipGift();
                    inviteFriendSenduPB.setVisibility(View.VISIBLE);
                    inviteFriendSenduTipTV.setVisibility(View.VISIBLE);
                    inviteFriendSenduPB.setProgress(Math.round(inviteRatio * 100));
                    inviteFriendSenduNumberTV.setTextSize(8);
                    inviteFriendSenduNumberTV.setTextColor(getResources().getColor(R.color.txt_color_161616));
                    inviteFriendSenduNumberTV.setText(rightsData.getHaveTopConditionSvipGift() + "/" + rightsData.getTopConditionSvipGift());
                    chargeSenduTV.setText("充值代垫预付款");//3充值
                    chargeGoSenduTV.setText("去完成 >");
                    chargeGoSenduTV.setTextSize(9);
                    chargeGoSenduTV.setTextColor(getResources().getColor(R.color.white_c));
                    chargeGoSenduTV.setBackgroundResource(R.drawable.bg_black_gradient1);

                } else {//仅显示晋升方式，隐藏进度
                    inviteFriendSenduTV.setText("邀请" + rightsData.getTopConditionSvipGift() + "个SVIP会员");//2邀请好友
                    inviteFriendSenduPB.setVisibility(View.GONE);
                    inviteFriendSenduTipTV.setVisibility(View.VISIBLE);
                    inviteFriendSenduNumberTV.setText("·晋升方式一·");
                    inviteFriendSenduNumberTV.setTextSize(11);
                    inviteFriendSenduNumberTV.setTextColor(getResources().getColor(R.color.txt_color_5c4f37));
                    inviteFriendSenduNumberTV.setBackgroundResource(R.drawable.bg_transparent);
                    chargeSenduTV.setText("充值代垫预付款");//3充值
                    chargeGoSenduTV.setText("·晋升方式二·");
                    chargeGoSenduTV.setTextSize(11);
                    chargeGoSenduTV.setTextColor(getResources().getColor(R.color.txt_color_5c4f37));
                    chargeGoSenduTV.setBackgroundResource(R.drawable.bg_transparent);
                }
            }
        });

        // Creates the dialog on first use, with rightsCardView as its content and cancellable by
        // back or an outside touch. It is shown only when not already showing, so repeated taps
        // never call show twice.
        levelGoRightsIV.setOnClickListener(new View.OnClickListener() {//权益详情补充信息框
            @Override
            public void onClick(View view) {
                if (rightsDialog == null) {
                    rightsDialog = new Dialog(activity, R.style.customDialog);
                    rightsDialog.setCanceledOnTouchOutside(true);
                    rightsDialog.setCancelable(true);
                    rightsDialog.setContentView(rightsCardView);
                }
                if (!rightsDialog.isShowing()) {
                    rightsDialog.show();
                }
            }
        });
    }

    /**
     * Registers both observers with this fragment as the lifecycle owner. LiveData then calls them
     * on the main thread only while the fragment is at least started, and removes them when it is
     * destroyed.
     */
    private void subscribeLevelInfo() {
        userViewModel.getRightsCallback().observe(this, new Observer<RightsBean>() {
            @Override
            public void onChanged(@Nullable RightsBean rightsBean) {

                // Null data leaves every view as it was.
                RightsBean.RightsData rightsData = rightsBean.getData();//获取数据
                if (rightsData != null) {
                    // The same RightsData goes on all three tabs, so any tab can redraw its tier
                    // from the latest response without another request.
                    vipIV.setTag(R.id.object_tag, rightsData);
                    svipIV.setTag(R.id.object_tag, rightsData);
                    sdIV.setTag(R.id.object_tag, rightsData);

                    // showUserInfo updates level first, so any tab tap or onClick after this point
                    // works with the new level.
                    showUserInfo(rightsData);//显示头部，身份等级信息
                    setTaskData(rightsData);//设置任务点击情报

                    RightsBean.RightsViewSeting rightsViewSeting = rightsData.getRightsViewSeting();
                    if (rightsViewSeting != null) {
                        List<RightsBean.RightsViewSetingVIP_SVIP> vipGiftList = rightsViewSeting.getVip();
                        List<RightsBean.RightsViewSetingVIP_SVIP> svipGiftList = rightsViewSeting.getsVip();
                        // Only the first entry of each perks list is used. Its image path is
                        // appended to the CDN host prefix and loaded into the perk view, and the
                        // entry itself becomes the tag that onClick reads.
                        if (vipGiftList != null && vipGiftList.size() > 0) {
                            Glide.with(activity).load("https://cdn.shop.example/" + vipGiftList.get(0).getImgUrl()).into(vipGiftIV);
                            vipGiftIV.setTag(R.id.object_tag, vipGiftList.get(0));
                        }
                        if (svipGiftList != null && svipGiftList.size() > 0) {
                            Glide.with(activity).load("https://cdn.shop.example/" + svipGiftList.get(0).getImgUrl()).into(svipGiftIV);
                            svipGiftIV.setTag(R.id.object_tag, svipGiftList.get(0));
                        }
                    }
                    if (rightsViewSeting != null) {
                        //父层banner广告位
                        bannerList = rightsViewSeting.getBannerList();
                        // Each update appends one ImageView per banner to bannerLL, in list order.
                        if (bannerList != null) {
                            int bannerSize = bannerList.size();
                            for (int i = 0; i < bannerSize; i++) {//遍历banner广告组
                                RightsBean.RightsViewSetingVIP_SVIP data=bannerList.get(i);
                                // Only index 0 also sets the tag of zmjlIV. With an empty list,
                                // zmjlIV keeps whatever tag it already had.
                                if (i == 0) {//第一个banner的跳转参数
                                    zmjlIV.setTag(R.id.object_tag,data.getImgLink());
                                }
                                // Full width, wrapped height and adjustViewBounds together make
                                // each banner's height follow its image's aspect ratio.
                                ImageView imageView = new ImageView(activity);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageView.setLayoutParams(params);

                                // Square placeholder and error image, created anew for each
                                // banner.
                                RequestOptions options1 = new RequestOptions();
                                options1.placeholder(R.mipmap.glide_square_default);
                                options1.error(R.mipmap.glide_square_default);

                                Glide.with(activity).load("https://cdn.shop.example/" + data.getImgUrl())
                                        .apply(options1)
                                        .into(imageView);

                                imageView.setAdjustViewBounds(true);
                                // The tag holds the link JsonObject itself, not the bean. The
                                // listener below casts it back and reads its type, name and id
                                // keys.
                                imageView.setTag(R.id.object_tag, data.getImgLink());
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        JsonObject turnParams = (JsonObject) view.getTag(R.id.object_tag);
                                        if (turnParams != null) {
                                            // type arrives as a string and must hold a decimal
                                            // integer, because it goes through Integer.parseInt
                                            // before CommonTypeUtil.skipActivity. id is passed on
                                            // as a raw JsonElement and is null when the key is
                                            // absent.
                                            String type = turnParams.get("type").getAsString();
                                            String name = turnParams.get("name").getAsString();
                                            JsonElement idJsonElement = turnParams.get("id");
                                            Log.e(TAG, "type-->" + type + ";name-->" + name+ ";idJsonElement-->" + idJsonElement);
                                            // An empty type skips navigation, although the values
                                            // are still logged.
                                            if (!TextUtils.isEmpty(type))
                                                CommonTypeUtil.skipActivity(activity, Integer.parseInt(type), idJsonElement, name);
                                        }
                                    }
                                });
                                bannerLL.addView(imageView);
                            }
                        }
                        //vip列表
                        vipGoodsList = rightsViewSeting.getVipGoods();
                        // The adapter reads vipGoodsList when the list asks for rows, so the field
                        // is assigned before setAdapter. A fresh adapter makes the list reload
                        // from the new data.
                        if (vipGoodsList != null) {
                            vipListAdapter = new VipListAdapter();
                            vipLV.setAdapter(vipListAdapter);

                        }
                        // Same order for the SVIP goods: assign the field first, then attach a new
                        // adapter.
                        svipGoodsList = rightsViewSeting.getSvipGoods();
                        if (svipGoodsList != null) {
                            svipListAdapter = new SvipListAdapter();
                            svipLV.setAdapter(svipListAdapter);
                        }
                    }
                    headerBgView.requestFocus();//头部获取焦点
                }
            }
        });

        // Second stream, a raw JSON string with errcode, errmsg and data. errcode 0 means success,
        // and any other value shows errmsg as a toast through the application context.
        userViewModel.getLevelCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@android.support.annotation.Nullable String userJson) {

                try {
                    // A string that is not valid JSON throws JSONException, which is caught below
                    // and only printed.
                    JSONObject jsonObject = new JSONObject(userJson);
                    // optInt returns 0 for a missing key, so a response without errcode takes the
                    // success path.
                    int errcode = jsonObject.optInt("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    if (errcode == 0) {
                        // A missing or non-object data field yields null here and skips the field
                        // reads.
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null) {
                            // The opt accessors return an empty string, 0 or NaN (for optDouble)
                            // when a key is missing, instead of throwing.
                            String name = dataObject.optString("name");//名字
                            String userHeader = dataObject.optString("avatar");//头像url
                            int upgradeDiscount = dataObject.optInt("upgrade_discount");//升级折扣
                            int recommendNumber = dataObject.optInt("recommend_number");//总荐好友数量
                            int isbuyVip = dataObject.optInt("is_buy_vip");
                            double totalAmount = dataObject.optDouble("total_amount");//历史消费
                            double consumeNumer = dataObject.optDouble("bmikece");//可消费金额
                            int monthTask = dataObject.optInt("month_task");//月度任务
                            int taskCompleteNumber = dataObject.optInt("month_number");//任务完成个数
                            String seasonStar = dataObject.optString("season_star");//赛季星级
                            String mobile = dataObject.optString("kefu_mobile");//客服电话
                            String levelName = dataObject.optString("level_name");//团队等级(普通用户、vip会员、svip)
                            int recommendValidNumber = dataObject.optInt("recommend_valid_number");//有效好友
                        }
                    } else {
                        ToastUtils.show(activity.getApplicationContext(), errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Applies one RightsData to the header and the task rows. It records level and picks the
     * header background, level mark, next-tier images and visible include for levels 1 to 4. It
     * then fills the progress for that tier, fills either the quarterly group (level 4) or the
     * join-period group (any other level), and finally sets the avatar, name and level name.
     */
    private void showUserInfo(RightsBean.RightsData rightsData) {
        level = rightsData.getLevel();

        // Placeholder and error image shared by the level-mark loads below.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.glide_square_default);
        options.error(R.mipmap.glide_square_default);

        // Level 1: the next tier is VIP, so the VIP include is shown with invite and spend
        // progress.
        if (level == 1) {//普通会员
            headerBgView.setBackgroundResource(R.drawable.bg_member_putong_border);//上方背景图
            Glide.with(activity).load("https://cdn.shop.example/shop_applet/images/ic_putong@2x.png").apply(options).into(levelMarkIV);
            classLevelIV.setImageResource(R.mipmap.icon_rights_vip);//头部会员类目
            levelDiscountIV.setImageResource(R.mipmap.icon_rights_85);//头部会员折扣
            vipInclude.setVisibility(View.VISIBLE);
            svipInclude.setVisibility(View.GONE);
            sdInclude.setVisibility(View.GONE);
            //底部布局
            buyGiftVipTV.setText("购买VIP礼包");//1.购买礼包
            // This branch sets texts and progress. The invite row's text size, colour and bar
            // visibility stay as the layout or an earlier tab tap left them.
            buyGiftGoVipTV.setText("去完成 >");
            inviteFriendVipTV.setText("邀请" + rightsData.getVipConditionInvite() + "个有效好友");//2邀请好友
            // Same rounding as the tab handlers: 4 of 10 gives 0.4 and progress 40.
            float inviteRatio = ((float) rightsData.getHaveVipConditionInvite()) / rightsData.getVipConditionInvite();
            inviteFriendVipPB.setProgress(Math.round(inviteRatio * 100));
            inviteFriendVipNumberTV.setText(rightsData.getHaveVipConditionInvite() + "/" + rightsData.getVipConditionInvite());

            Float amountF = rightsData.getVipConditionAmount();
            if ((amountF.intValue() - amountF) == 0) {
                consumeVipTV.setText("累计消费" + amountF.intValue() + "元");
            } else {
                consumeVipTV.setText("累计消费" + amountF + "元");
            }
            // For example, 80 spent of 200 gives 0.4, shown as 40 on the bar and 40% in the text.
            Float consumeAmountRatio = rightsData.getHaveVipConditionAmount() / rightsData.getVipConditionAmount();
            consumeVipPB.setVisibility(View.VISIBLE);
            consumeVipTipTV.setVisibility(View.VISIBLE);
            consumeVipPB.setProgress(Math.round(consumeAmountRatio * 100));
            consumeVipNumberTV.setText(Math.round(consumeAmountRatio * 100) + "%");

        } else if (level == 2) {//vip会员
            // Level 2: the next tier is SVIP. Its include shows the gift, VIP-invite and recharge
            // rows with progress.
            headerBgView.setBackgroundResource(R.drawable.bg_member_vip_border);
            Glide.with(activity).load("https://cdn.shop.example/shop_applet/images/ic_vip@2x.png").apply(options).into(levelMarkIV);
            classLevelIV.setImageResource(R.mipmap.icon_rights_svip);
            levelDiscountIV.setImageResource(R.mipmap.icon_rights_65);
            vipInclude.setVisibility(View.GONE);
            svipInclude.setVisibility(View.VISIBLE);
            sdInclude.setVisibility(View.GONE);
            //底部布局
            buyGiftSvipTV.setText("购买SVIP礼包");
            buyGiftGoSvipTV.setText("去完成 >");
            inviteFriendSvipTV.setText("邀请" + rightsData.getSvipConditionGift() + "个VIP会员");
            // For example, 2 of 5 VIP invites gives 0.4, so the bar shows 40 and the text reads
            // 2/5.
            float inviteRatio = ((float) rightsData.getHaveSvipConditionGift()) / rightsData.getSvipConditionGift();
            inviteFriendSvipPB.setProgress(Math.round(inviteRatio * 100));
            inviteFriendSvipNumberTV.setText(rightsData.getHaveSvipConditionGift() + "/" + rightsData.getSvipConditionGift());

            chargeSvipTV.setText("充值代垫预付款");
            chargeGoSvipTV.setText("去完成 >");


        } else if (level == 3) {
            // Level 3: the next tier is sendu. Its include shows SVIP-invite progress and the
            // recharge row.
            headerBgView.setBackgroundResource(R.drawable.bg_member_svip_border);
            Glide.with(activity).load("https://cdn.shop.example/shop_applet/images/ic_svip@2x.png").apply(options).into(levelMarkIV);
            classLevelIV.setImageResource(R.mipmap.icon_rights_sendu);
            levelDiscountIV.setImageResource(R.mipmap.icon_rights_55);
            vipInclude.setVisibility(View.GONE);
            svipInclude.setVisibility(View.GONE);
            sdInclude.setVisibility(View.VISIBLE);
            //底部布局
            inviteFriendSenduTV.setText("邀请" + rightsData.getTopConditionSvipGift() + "个SVIP会员");
            // For example, 1 of 3 gives about 0.333, which rounds to 33.
            float inviteRatio = ((float) rightsData.getHaveTopConditionSvipGift()) / rightsData.getTopConditionSvipGift();
            inviteFriendSenduPB.setProgress(Math.round(inviteRatio * 100));
            inviteFriendSenduNumberTV.setText(rightsData.getHaveTopConditionSvipGift() + "/" + rightsData.getTopConditionSvipGift());

            chargeSenduTV.setText("充值代垫预付款");
            chargeGoSenduTV.setText("去完成 >");

        } else if (level == 4) {
            // Level 4 uses the same sendu images and include as level 3. No higher tier exists in
            // these branches, so the rows become promotion-method labels and the invite bar is
            // hidden.
            headerBgView.setBackgroundResource(R.drawable.bg_member_sd_border);
            Glide.with(activity).load("https://cdn.shop.example/shop_applet/images/ic_sendu@2x.png").apply(options).into(levelMarkIV);
            classLevelIV.setImageResource(R.mipmap.icon_rights_sendu);//头部会员类目
            levelDiscountIV.setImageResource(R.mipmap.icon_rights_55);//头部会员折扣
            vipInclude.setVisibility(View.GONE);
            svipInclude.setVisibility(View.GONE);
            sdInclude.setVisibility(View.VISIBLE);
            //底部布局，仅显示晋升方式
            inviteFriendSenduTV.setText("邀请" + rightsData.getTopConditionSvipGift() + "个SVIP会员");//2邀请好友
            inviteFriendSenduPB.setVisibility(View.GONE);
            inviteFriendSenduTipTV.setVisibility(View.VISIBLE);
            inviteFriendSenduNumberTV.setText("·晋升方式一·");
            inviteFriendSenduNumberTV.setTextSize(11);
            inviteFriendSenduNumberTV.setTextColor(getResources().getColor(R.color.txt_color_5c4f37));
            chargeSenduTV.setText("充值代垫预付款");//3充值
            chargeGoSenduTV.setText("·晋升方式二·");
            chargeGoSenduTV.setTextColor(getResources().getColor(R.color.txt_color_5c4f37));
            chargeGoSenduTV.setTextSize(11);
            chargeGoSenduTV.setBackgroundResource(R.drawable.bg_transparent);
        }

        // Level 4 switches the task area to the quarterly group. Every other value, including any
        // outside 1 to 4, shows the join-period group.
        if(level==4){
            level123TaskLL.setVisibility(View.GONE);
            senduLevelTaskLL.setVisibility(View.VISIBLE);
            // The season number and the quarter start and end times are inserted as the getters
            // return them, with the times joined by a spaced dash inside full-width parentheses.
            senduReasonTaskTV.setText("第"+rightsData.getSeason()+"季度目标任务");
            seasonTimeTV.setText("（"+rightsData.getQuarterStartTime()+" - "+rightsData.getQuarterEndTime()+"）");
            senduInviteSVIPTV.setText("邀请" + rightsData.getQuarterSvipInvite() + "名SVIP会员");
            // For example, 1 of 2 SVIP invites gives 0.5, so the progress is 50 and the text reads
            // 1/2. The top-member invite below uses the same formula.
            float inviteSvipRatio = ((float) rightsData.getHaveQuarterSvipInvite()) / rightsData.getQuarterSvipInvite();
            senduInviteSVIPPB.setProgress(Math.round(inviteSvipRatio * 100));
            senduInviteNumberSVIPTV.setText(rightsData.getHaveQuarterSvipInvite() + "/" + rightsData.getQuarterSvipInvite());

            senduInviteSenduTV.setText("邀请" + rightsData.getQuarterTopInvite() + "名顶级会员");
            float inviteSenduRatio = ((float) rightsData.getHaveQuarterTopInvite()) / rightsData.getQuarterTopInvite();
            senduInviteSenduPB.setProgress(Math.round(inviteSenduRatio * 100));
            senduInviteNumberSenduTV.setText(rightsData.getHaveQuarterTopInvite() + "/" + rightsData.getQuarterTopInvite());

        }else {
            // Hides the quarterly group before showing the join-period group, so only one task
            // group is visible at a time.
            senduLevelTaskLL.setVisibility(View.GONE);
            level123TaskLL.setVisibility(View.VISIBLE);
            level123TimeTV.setText("（"+rightsData.getJoinStartTime()+" - "+rightsData.getJoinEndTime()+"）");
            // For example, 3 of 6 VIP joins gives 0.5 and progress 50. The SVIP join row below is
            // computed the same way from its own target.
            float level123VIPRatio = ((float) rightsData.getHaveJoinVipNumber()) / rightsData.getJoinVipNumber();
            level123VIPPB.setProgress(Math.round(level123VIPRatio * 100));
            level123NumberVIPTV.setText(rightsData.getHaveJoinVipNumber() + "/" + rightsData.getJoinVipNumber());

            float level123SVIPRatio = ((float) rightsData.getHaveJoinSvipNumber()) / rightsData.getJoinSvipNumber();
            level123SVIPPB.setProgress(Math.round(level123SVIPRatio * 100));
            level123NumberSVIPTV.setText(rightsData.getHaveJoinSvipNumber() + "/" + rightsData.getJoinSvipNumber());

        }

        // Avatar values starting with "http" (including https) load as they are. Anything else is
        // treated as a path appended to the CDN host prefix. An empty or null avatar leaves the
        // previous image in place.
        String avatar = rightsData.getAvatar();//加载头像
        if (!TextUtils.isEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                Glide.with(activity).load(avatar).into(headerIV);
            } else {
                Glide.with(activity).load("https://cdn.shop.example/" + avatar).into(headerIV);
            }
        }
        userNameTV.setText(rightsData.getName());//名字
        levelNameTV.setText(rightsData.getLevelName());//身份等级

    }

    /**
     * Tags the two gift-buying rows with the first entry of the VIP and SVIP gift lists, for
     * onClick to read. An empty or missing list leaves any earlier tag in place.
     */
    private void setTaskData(RightsBean.RightsData rightsData) {
        RightsBean.RightsViewSeting rightsViewSetingVip = rightsData.getRightsViewSeting();
        if (rightsViewSetingVip != null) {
            //vip组点击
            List<RightsBean.RightsViewSetingVIP_SVIP> vipGiftList = rightsViewSetingVip.getVipGift();//vip买礼包
            if (vipGiftList != null && vipGiftList.size() > 0) {
                buyVipLL.setTag(R.id.object_tag, vipGiftList.get(0));
            }
            List<RightsBean.RightsViewSetingVIP_SVIP> svipGiftList = rightsViewSetingVip.getSvipGift();//svip买礼包；
            if (svipGiftList != null && svipGiftList.size() > 0) {
                buySvipLL.setTag(R.id.object_tag, svipGiftList.get(0));
            }
        }
    }

    /**
     * Handles every view registered with setOnClickListener(this) in initView. Each case that
     * navigates takes a link JsonObject with type, name and id keys, parses type as an integer and
     * passes all three to CommonTypeUtil.skipActivity.
     */
    @Override
    public void onClick(View view) {
        // Read once before the switch. The cases that navigate by link check it for null, so a row
        // tapped before data arrives does nothing.
        Object tag = view.getTag(R.id.object_tag);
        switch (view.getId()) {
            case R.id.buyVipLL://购买vip礼包
                if (tag != null) {
                    RightsBean.RightsViewSetingVIP_SVIP data = (RightsBean.RightsViewSetingVIP_SVIP) tag;
                    JsonObject turnParams = data.getImgLink();
                    Log.e(TAG, "");
                    // Buying a gift navigates only at level 1 or 2. At levels 3 and 4 the tap is
                    // ignored, even when a link is present.
                    if (turnParams != null && (level == 1 ||level==2 )) {//普通会员或vip会员才跳转
                        String type = turnParams.get("type").getAsString();
                        String name = turnParams.get("name").getAsString();
                        JsonElement idJsonElement = turnParams.get("id");
                        Log.e(TAG, "type-->" + type + ";name-->" + name+ ";idJsonElement-->" + idJsonElement);
                        if (!TextUtils.isEmpty(type))
                            CommonTypeUtil.skipActivity(activity, Integer.parseInt(type), idJsonElement, name);
                    }
                }
                break;
            case R.id.buySvipLL://购买Svip礼包
                if (tag != null) {
                    RightsBean.RightsViewSetingVIP_SVIP data = (RightsBean.RightsViewSetingVIP_SVIP) tag;
                    JsonObject turnParams = data.getImgLink();
                    Log.e(TAG, "");
                    if (turnParams != null && (level == 1 ||level==2 )) {//普通会员或vip会员才跳转
                        String type = turnParams.get("type").getAsString();
                        String name = turnParams.get("name").getAsString();
                        JsonElement idJsonElement = turnParams.get("id");
                        Log.e(TAG, "type-->" + type + ";name-->" + name+ ";idJsonElement-->" + idJsonElement);
                        if (!TextUtils.isEmpty(type))
                            CommonTypeUtil.skipActivity(activity, Integer.parseInt(type), idJsonElement, name);
                    }
                }
                break;
            // Both recharge rows open RechargeActivity at any level and need no tag.
            case R.id.chargeSvipLL://充值补差价预付款
            case R.id.chargeSenduLL://充值补差价预付款
                Intent intent = new Intent(activity, RechargeActivity.class);//充值页面
                startActivity(intent);
                break;
            // The perk images navigate at any level, unlike the gift-buying rows.
            case R.id.vipGiftIV://vip礼包图区域
            case R.id.svipGiftIV://svip礼包图区域
                if (tag != null) {
                    RightsBean.RightsViewSetingVIP_SVIP data = (RightsBean.RightsViewSetingVIP_SVIP) tag;
                    JsonObject turnParams = data.getImgLink();
                    if (turnParams != null) {
                        String type = turnParams.get("type").getAsString();
                        String name = turnParams.get("name").getAsString();
                        JsonElement idJsonElement = turnParams.get("id");
                        Log.e(TAG, "type-->" + type + ";name-->" + name+ ";idJsonElement-->" + idJsonElement);
                        if (!TextUtils.isEmpty(type))
                            CommonTypeUtil.skipActivity(activity, Integer.parseInt(type), idJsonElement, name);
                    }
                }
                break;
            case R.id.zmjlIV://中奖教程
                // The tag of zmjlIV is the link JsonObject itself, copied from the first banner,
                // not a RightsViewSetingVIP_SVIP, so it is cast directly.
                JsonObject turnParams = (JsonObject) tag;
                if (turnParams != null) {
                    String type = turnParams.get("type").getAsString();
                    String name = turnParams.get("name").getAsString();
                    JsonElement idJsonElement = turnParams.get("id");
                    Log.e(TAG, "type-->" + type + ";name-->" + name+ ";idJsonElement-->" + idJsonElement);
                    if (!TextUtils.isEmpty(type))
                        CommonTypeUtil.skipActivity(activity, Integer.parseInt(type), idJsonElement, name);
                }
                break;
        }
    }

    /**
     * Feeds vipLV from the vipGoodsList field, read at call time. Each row is a single image that
     * navigates by its entry's link, in the same way as the banners.
     */
    private class VipListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the current field value, so the count follows whatever list the last rights
            // update assigned.
            return vipGoodsList.size();
        }

        @Override
        public Object getItem(int i) {
            return vipGoodsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final RightsBean.RightsViewSetingVIP_SVIP vipGoods = vipGoodsList.get(i);
            ViewHolder viewHolder;
            // Holder reuse: a new row inflates adapter_rights_item and keeps its holder in the
            // view's plain tag. The image's link lives under R.id.object_tag, so the two tags
            // never overwrite each other.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_rights_item, null);
                viewHolder.imageView = view.findViewById(R.id.imageView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            Log.e(TAG, "vipGoods.getImgUrl():" + vipGoods.getImgUrl());
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.glide_square_default);
            options.error(R.mipmap.glide_square_default);
            // The image path is appended to the CDN host prefix, with a square placeholder while
            // loading and on error.
            Glide.with(activity).load("https://cdn.shop.example/" + vipGoods.getImgUrl())
                    .apply(options)
                    .into(viewHolder.imageView);
            // The tag and listener are reset on every call, because a recycled row arrives
            // carrying the previous item's link.
            viewHolder.imageView.setTag(R.id.object_tag, vipGoods.getImgLink());
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JsonObject turnParams = (JsonObject) view.getTag(R.id.object_tag);
                    if (turnParams != null) {
                        String type = turnParams.get("type").getAsString();
                        String name = turnParams.get("name").getAsString();
                        JsonElement idJsonElement = turnParams.get("id");
                        Log.e(TAG, "type-->" + type + ";name-->" + name+ ";idJsonElement-->" + idJsonElement);
                        if (!TextUtils.isEmpty(type))
                            CommonTypeUtil.skipActivity(activity, Integer.parseInt(type), idJsonElement, name);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Same as VipListAdapter, but backed by svipGoodsList and used for svipLV.
     */
    private class SvipListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return svipGoodsList.size();
        }

        @Override
        public Object getItem(int i) {
            return svipGoodsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reads the current field on each call, just as getCount does.
            final RightsBean.RightsViewSetingVIP_SVIP svipGoods = svipGoodsList.get(i);
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_rights_item, null);
                viewHolder.imageView = view.findViewById(R.id.imageView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            Log.e(TAG, "svipGoods.getImgUrl():" + svipGoods.getImgUrl());
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.glide_square_default);
            options.error(R.mipmap.glide_square_default);
            Glide.with(activity).load("https://cdn.shop.example/" + svipGoods.getImgUrl())
                    .apply(options)
                    .into(viewHolder.imageView);
            // Reset on every call so a recycled row navigates to its new item.
            viewHolder.imageView.setTag(R.id.object_tag, svipGoods.getImgLink());
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JsonObject turnParams = (JsonObject) view.getTag(R.id.object_tag);
                    if (turnParams != null) {
                        String type = turnParams.get("type").getAsString();
                        String name = turnParams.get("name").getAsString();
                        JsonElement idJsonElement = turnParams.get("id");
                        Log.e(TAG, "type-->" + type + ";name-->" + name + ";idJsonElement-->" + idJsonElement);
                        if (!TextUtils.isEmpty(type))
                            CommonTypeUtil.skipActivity(activity, Integer.parseInt(type), idJsonElement, name);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Holder for the single image of adapter_rights_item, stored in the row view's plain tag.
     */
    private class ViewHolder {
        private ImageView imageView;
    }
}
