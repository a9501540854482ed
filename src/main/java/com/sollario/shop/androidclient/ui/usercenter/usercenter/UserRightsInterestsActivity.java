/*
 * Shows a member-benefits screen whose two banner pages swap one shared grid of eight icon/text
 * slots between two benefit sets, while a UserViewModel fetches the user's level record and the
 * observer in subscribeLevelInfo fills the header, the five progress bars and the upgrade panels.
 * onCreate binds views first, then listeners and banner pages, then requests the level data and
 * subscribes. onRestart asks again, so returning from the invite, recharge or help screens
 * refreshes the figures through the same observer. The level field is shared state: the observer
 * writes it, clamped to at most 3, and the page listener and the calculator dialog read it, acting
 * as level 1 until a response arrives.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.utils.CustomDialog;
import com.sollario.shop.androidclient.utils.MapUtil;
import com.sollario.shop.androidclient.utils.NumberStringUtils;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.CircleImageView;
import com.sollario.shop.androidclient.views.convenientbanner.ConvenientBanner;
import com.sollario.shop.androidclient.views.convenientbanner.holder.CBViewHolderCreator;
import com.sollario.shop.androidclient.views.convenientbanner.holder.Holder;
import com.sollario.shop.androidclient.views.seekbar.IndicatorSeekBar;
import com.sollario.shop.androidclient.views.seekbar.OnSeekChangeListener;
import com.sollario.shop.androidclient.views.seekbar.SeekParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户权益
 */
public class UserRightsInterestsActivity extends FragmentActivity {
    /**
     * Log tag for the Log.e calls in the click handlers.
     */
    private static final String TAG="UserRightsInterests";
    private String bannerBgUrl="https://cdn.shop.example/shop_applet/images/image_bg@2x.png";
    private ImageView txtBgIV;

    private View headerBgView;
    private ImageView backIV;
    private ConvenientBanner rightsBanner;
    private IndicatorSeekBar seekBar;
    private IndicatorSeekBar friendSeekBar;
    private IndicatorSeekBar consumeSeekBar;
    private IndicatorSeekBar buyVipSeekBar;
    private IndicatorSeekBar teamBar;
    private TextView contactUSTV,goRechargeTV,oneFriendGoRechargeTV,consumeGoRechargeTV,buyVipRechargeTV;
    /**
     * Slots 1 to 8 are rewritten on every page change; slots 9 to 12 get their images once in
     * initView and no page branch touches them again.
     */
    private ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8,imageView9,imageView10,imageView11,imageView12;
    private TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8;
    private CircleImageView headerIV;
    private TextView userNameTV,levelNameTV,numRightsTV;
    private TextView consumeChargedTV,chargedTV,oneFriendTV,oneChargedTV,teamTV,buyVipChargedTV;
    private ImageView levelMarkIV,globalIV;

    private LinearLayout threeRowLL,fastUpgradeLL,threeFastLL,oneFastLL,teamFastLL;
    private String globalVipUrl ="https://cdn.shop.example/shop_applet/images/7.5@2x.png?v=2";
    private String globalSenduUrl ="https://cdn.shop.example/shop_applet/images/5.5@2x.png?v=3";

    private String fastUrl_team ="https://cdn.shop.example/shop_applet/images/image_tuanduibrand@2x.png";
    private String fastUrl_23 ="https://cdn.shop.example/shop_applet/images/image_tuanduivip1@2x.png";
    private String fastUrl_1 ="https://cdn.shop.example/shop_applet/images/image_tuanduivip@2x.png";
    private String vipCalUrl ="https://cdn.shop.example/shop_applet/images/image_vipjisuan@2x.png";
    private ImageView fastUpgradeIV_1,fastUpgradeIV_23;
    private UserViewModel userViewModel;
    /**
     * Defaults to 1, so page switches and the calculator dialog act as level 1 before the first
     * response. It is later set from the "level" key and clamped to 3. A missing key gives 0,
     * which matches none of the level branches.
     */
    private int level=1;

    /**
     * Page-0 content for slots 1 to 8. Each vipUrl_n pairs with vipStr_n, and onPageSelected case
     * 0 and initView load them in the same order.
     */
    private static String vipUrl="https://cdn.shop.example/shop_applet/images/ic_lable_vip@2x.png";// VIP角标
    private static String senduUrl="https://cdn.shop.example/shop_applet/images/brand.png";
    private static String vipUrl_1="https://cdn.shop.example/shop_applet/images/ic_brand_01@2x.png";
    private static String vipUrl_2="https://cdn.shop.example/shop_applet/images/ic_brand_02@2x.png";
    private static String vipUrl_3="https://cdn.shop.example/shop_applet/images/ic_brand_03@2x.png";
    private static String vipUrl_4="https://cdn.shop.example/shop_applet/images/ic_brand_13@2x.png";
    private static String vipUrl_5="https://cdn.shop.example/shop_applet/images/ic_brand_04@2x.png";
    private static String vipUrl_6="https://cdn.shop.example/shop_applet/images/ic_brand_05@2x.png";
    private static String vipUrl_7="https://cdn.shop.example/shop_applet/images/ic_brand_06@2x.png";
    private static String vipUrl_8="https://cdn.shop.example/shop_applet/images/ic_brand_07@2x.png";

    /**
     * Page-1 content. sdUrl_1 to sdUrl_8 pair with sdStr_1 to sdStr_8 in case 1, and sdUrl_9 to
     * sdUrl_12 only feed the four fixed slots in initView. The first three sdUrl values equal
     * vipUrl_1 to vipUrl_3, so those icons look the same on both pages.
     */
    private static String sdUrl_1="https://cdn.shop.example/shop_applet/images/ic_brand_01@2x.png";
    private static String sdUrl_2="https://cdn.shop.example/shop_applet/images/ic_brand_02@2x.png";
    private static String sdUrl_3="https://cdn.shop.example/shop_applet/images/ic_brand_03@2x.png";
    private static String sdUrl_4="https://cdn.shop.example/shop_applet/images/ic_brand_04@2x.png";
    private static String sdUrl_5="https://cdn.shop.example/shop_applet/images/ic_brand_05@2x.png";
    private static String sdUrl_6="https://cdn.shop.example/shop_applet/images/ic_brand_06@2x.png";
    private static String sdUrl_7="https://cdn.shop.example/shop_applet/images/ic_brand_07@2x.png";
    private static String sdUrl_8="https://cdn.shop.example/shop_applet/images/ic_brand_08@2x.png";
    private static String sdUrl_9="https://cdn.shop.example/shop_applet/images/ic_brand_09@2x.png";
    private static String sdUrl_10="https://cdn.shop.example/shop_applet/images/ic_brand_10@2x.png";
    private static String sdUrl_11="https://cdn.shop.example/shop_applet/images/ic_brand_11@2x.png";
    private static String sdUrl_12="https://cdn.shop.example/shop_applet/images/ic_brand_12@2x.png";

    /**
     * Each label holds a "\n", so a slot's TextView shows a heading line and a sub-line.
     */
    private static String vipStr_1="折扣-75折\n专享折扣";
    private static String vipStr_2="专享-VIP价\n超值低价";
    private static String vipStr_3="省钱-专享券\n1200元/年";
    private static String vipStr_4="礼包-特惠礼包\n节省约500元";
    private static String vipStr_5="福利-会员日\n超级星期五";
    private static String vipStr_6="服务-专属客服\n金牌服务";
    private static String vipStr_7="新品-提前购\n优先资格";
    private static String vipStr_8="赚-分享金\n分享收益";

    private static String sdStr_1="折扣-55折\n专享折扣";
    private static String sdStr_2="专享-优选会员专场\n专场活动";
    private static String sdStr_3="省钱-专享券\n1200元/年";
    private static String sdStr_4="福利-会员日\n超级星期五";
    private static String sdStr_5="服务-一对一客服\n星级服务";
    private static String sdStr_6="新品-提前购\n优先资格";
    private static String sdStr_7="收益-分享赚\n分享收益";
    private static String sdStr_8="成长-研学活动\n国内外研学";

    /**
     * Used only by the first banner entry, so only page 0 shows a calculator icon.
     */
    private static String calUrl = "https://cdn.shop.example/shop_applet/images/ic_jisuan@2x.png?v=1";


    /**
     * Static list built once per process and shared by every instance of this activity. Its order
     * is the banner page order: index 0 is the card with the calculator icon and price, index 1
     * the card with neither. onPageSelected's case 0 and case 1 assume exactly this order and
     * count.
     */
    private static List<Map<String,Object>> mapList = new ArrayList<>();
    static {
        Map<String,Object> map1 = new HashMap<>();
        map1.put("calUrl",calUrl);
        map1.put("imageUrl",vipUrl);
        map1.put("price","4397元");
        map1.put("title","按去年用户平均在跨境电商平台消费计算预计可节省");
        mapList.add(map1);
        Map<String,Object> map2 = new HashMap<>();
        // Empty calUrl and price make UpdateUI skip the calculator image load and show only the
        // two padding spaces in place of a price.
        map2.put("calUrl","");
        map2.put("imageUrl",senduUrl);
        map2.put("price","");
        map2.put("title","12大超值权益，多元化扶持成长");
        mapList.add(map2);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there needs it.
        setContentView(R.layout.activity_user_rights_interests);

        // ViewModelProviders keeps the same UserViewModel across configuration changes. Adding it
        // as a lifecycle observer lets it receive this activity's lifecycle events.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        getLifecycle().addObserver(userViewModel);
        // initView must run before initEvent, since the listeners set there dereference the fields
        // that initView assigns.
        initView();
        initEvent();

        // Starts the level request. The single observer registered by subscribeLevelInfo handles
        // this response and every later one, including those triggered from onRestart.
        userViewModel.requestUserLevel();
        subscribeLevelInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Re-requests without subscribing again, so there is still just one observer and each
        // response updates the screen once.
        if (userViewModel != null){
            userViewModel.requestUserLevel();
        }
    }

    private void initView(){
        consumeChargedTV=(TextView)findViewById(R.id.consumeChargedTV);

        backIV=(ImageView)findViewById(R.id.backIV);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contactUSTV=(TextView)findViewById(R.id.contactUSTV);
        goRechargeTV=(TextView)findViewById(R.id.goRechargeTV);
        seekBar=(IndicatorSeekBar)findViewById(R.id.seekBar);
        // Every bar gets the same indicator format string. The observer sets all progress values
        // as percentages, from 0 up.
        seekBar.setIndicatorTextFormat("${PROGRESS} %");
        friendSeekBar=(IndicatorSeekBar)findViewById(R.id.friendSeekBar);
        friendSeekBar.setIndicatorTextFormat("${PROGRESS} %");
        consumeSeekBar=(IndicatorSeekBar)findViewById(R.id.consumeSeekBar);
        consumeSeekBar.setIndicatorTextFormat("${PROGRESS} %");
        buyVipSeekBar=(IndicatorSeekBar)findViewById(R.id.buyVipSeekBar);
        buyVipSeekBar.setIndicatorTextFormat("${PROGRESS} %");
        teamBar=(IndicatorSeekBar)findViewById(R.id.teamBar);
        teamBar.setIndicatorTextFormat("${PROGRESS} %");
        headerBgView=(View)findViewById(R.id.headerBgView);
        headerIV=(CircleImageView)findViewById(R.id.headerIV);
        userNameTV=(TextView)findViewById(R.id.userNameTV);
        levelMarkIV=(ImageView)findViewById(R.id.levelMarkIV);
        levelNameTV=(TextView)findViewById(R.id.levelNameTV);
        rightsBanner=(ConvenientBanner)findViewById(R.id.rightsBanner);
        // Looping is off and the page number view hidden. onPageSelected switches only on 0 and 1,
        // matching the two entries in mapList.
        rightsBanner.setCanLoop(false);
        rightsBanner.setNumberViewVisible(false);
        txtBgIV=(ImageView)findViewById(R.id.txtBgIV);
        // Banner background and the global image start in their page-0 state, the same as case 0
        // of onPageSelected sets.
        Glide.with(this).load(bannerBgUrl).into(txtBgIV);
        globalIV=(ImageView)findViewById(R.id.globalIV);
        Glide.with(this).load(globalVipUrl).into(globalIV);
        //用户权益数量
        numRightsTV=(TextView)findViewById(R.id.numRightsTV);
        threeRowLL=(LinearLayout)findViewById(R.id.threeRowLL);
        // Slots start with the page-0 set, so the grid is correct before any swipe. This sequence
        // must stay in step with case 0 of onPageSelected.
        imageView1=(ImageView)findViewById(R.id.imageView1);
        Glide.with(this).load(vipUrl_1).into(imageView1);
        textView1=(TextView)findViewById(R.id.textView1);
        textView1.setText(vipStr_1);
        imageView2=(ImageView)findViewById(R.id.imageView2);
        Glide.with(this).load(vipUrl_2).into(imageView2);
        textView2=(TextView)findViewById(R.id.textView2);
        textView2.setText(vipStr_2);
        imageView3=(ImageView)findViewById(R.id.imageView3);
        Glide.with(this).load(vipUrl_3).into(imageView3);
        textView3=(TextView)findViewById(R.id.textView3);
        textView3.setText(vipStr_3);
        imageView4=(ImageView)findViewById(R.id.imageView4);
        Glide.with(this).load(vipUrl_4).into(imageView4);
        textView4=(TextView)findViewById(R.id.textView4);
        textView4.setText(vipStr_4);
        imageView5=(ImageView)findViewById(R.id.imageView5);
        textView5=(TextView)findViewById(R.id.textView5);
        Glide.with(this).load(vipUrl_5).into(imageView5);
        textView5.setText(vipStr_5);
        imageView6=(ImageView)findViewById(R.id.imageView6);
        textView6=(TextView)findViewById(R.id.textView6);
        Glide.with(this).load(vipUrl_6).into(imageView6);
        textView6.setText(vipStr_6);
        imageView7=(ImageView)findViewById(R.id.imageView7);
        textView7=(TextView)findViewById(R.id.textView7);
        Glide.with(this).load(vipUrl_7).into(imageView7);
        textView7.setText(vipStr_7);
        imageView8=(ImageView)findViewById(R.id.imageView8);
        Glide.with(this).load(vipUrl_8).into(imageView8);
        textView8=(TextView)findViewById(R.id.textView8);
        textView8.setText(vipStr_8);
        // The four fixed slots use sdUrl_9 to sdUrl_12 only here.
        imageView9=(ImageView)findViewById(R.id.imageView9);
        Glide.with(this).load(sdUrl_9).into(imageView9);
        imageView10=(ImageView)findViewById(R.id.imageView10);
        Glide.with(this).load(sdUrl_10).into(imageView10);
        imageView11=(ImageView)findViewById(R.id.imageView11);
        Glide.with(this).load(sdUrl_11).into(imageView11);
        imageView12=(ImageView)findViewById(R.id.imageView12);
        Glide.with(this).load(sdUrl_12).into(imageView12);
        fastUpgradeLL=(LinearLayout)findViewById(R.id.fastUpgradeLL);
        fastUpgradeIV_23=(ImageView)findViewById(R.id.fastUpgradeIV_23);
        fastUpgradeIV_1=(ImageView)findViewById(R.id.fastUpgradeIV_1);
        chargedTV=(TextView)findViewById(R.id.chargedTV);
        threeFastLL=(LinearLayout)findViewById(R.id.threeFastLL);
        oneFastLL=(LinearLayout)findViewById(R.id.oneFastLL);
        teamFastLL=(LinearLayout)findViewById(R.id.teamFastLL);
        oneFriendTV=(TextView)findViewById(R.id.oneFriendTV);
        oneChargedTV=(TextView)findViewById(R.id.oneChargedTV);
        teamTV=(TextView)findViewById(R.id.teamTV);

        oneFriendGoRechargeTV=(TextView)findViewById(R.id.oneFriendGoRechargeTV);
        consumeGoRechargeTV=(TextView)findViewById(R.id.consumeGoRechargeTV);
        buyVipChargedTV=(TextView)findViewById(R.id.buyVipChargedTV);
        buyVipRechargeTV=(TextView)findViewById(R.id.buyVipRechargeTV);
    }

    private void initEvent(){
        // Both this button and consumeGoRechargeTV open MainActivity with the "_index_" extra set
        // to "home", then finish this screen so Back does not come back to it.
        buyVipRechargeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserRightsInterestsActivity.this, MainActivity.class);
                intent.putExtra("_index_","home");
                startActivity(intent);
                finish();
            }
        });
        consumeGoRechargeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserRightsInterestsActivity.this, MainActivity.class);
                intent.putExtra("_index_","home");
                startActivity(intent);
                finish();
            }
        });
        // Opens the invite screen without finishing. Coming back triggers onRestart, which
        // re-requests and refreshes the referral counts and bars.
        oneFriendGoRechargeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"邀请好友-去完成");
                Intent intent = new Intent(UserRightsInterestsActivity.this,OneFriendActivity.class);
                startActivity(intent);
            }
        });
        // The visibility of this entry is set by level in the observer: shown only for level 3.
        contactUSTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"联系我们");
                Intent intent =new Intent(UserRightsInterestsActivity.this, HelpCenterActivity.class);
                startActivity(intent);
            }
        });
        // Opens recharge without finishing, so the recharged amount and seekBar refresh through
        // onRestart on return.
        goRechargeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(UserRightsInterestsActivity.this,UserRechargeActivity.class);
                startActivity(intent);
            }
        });

        rightsBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            // Redraws the shared slots for the selected page and decides which upgrade panels show
            // from the current level. Example: a level 2 user swiping to page 0 hides
            // fastUpgradeLL entirely, and swiping back to page 1 shows it again with threeFastLL
            // inside.
            @Override
            public void onPageSelected(int arg0) {
                // 根据不同的page展示数据
                switch (arg0){
                    // Page 0 hides threeRowLL. Only level 1 keeps the upgrade panel, with just
                    // oneFastLL inside. For other levels the whole panel is hidden and its
                    // children keep their last visibility.
                    case 0:
                        Glide.with(UserRightsInterestsActivity.this).load(globalVipUrl).into(globalIV);
                        threeRowLL.setVisibility(View.GONE);//全球超级购
                        if(level==1){
                            fastUpgradeLL.setVisibility(View.VISIBLE);
                            oneFastLL.setVisibility(View.VISIBLE);
                            threeFastLL.setVisibility(View.GONE);
                            teamFastLL.setVisibility(View.GONE);
                        }else{
                            fastUpgradeLL.setVisibility(View.GONE);
                        }

                        Glide.with(UserRightsInterestsActivity.this).load(vipUrl_1).into(imageView1);
                        textView1.setText(vipStr_1);
                        Glide.with(UserRightsInterestsActivity.this).load(vipUrl_2).into(imageView2);
                        textView2.setText(vipStr_2);
                        Glide.with(UserRightsInterestsActivity.this).load(vipUrl_3).into(imageView3);
                        textView3.setText(vipStr_3);
                        Glide.with(UserRightsInterestsActivity.this).load(vipUrl_4).into(imageView4);
                        textView4.setText(vipStr_4);
                        Glide.with(UserRightsInterestsActivity.this).load(vipUrl_5).into(imageView5);
                        textView5.setText(vipStr_5);
                        Glide.with(UserRightsInterestsActivity.this).load(vipUrl_6).into(imageView6);
                        textView6.setText(vipStr_6);
                        Glide.with(UserRightsInterestsActivity.this).load(vipUrl_7).into(imageView7);
                        textView7.setText(vipStr_7);
                        Glide.with(UserRightsInterestsActivity.this).load(vipUrl_8).into(imageView8);
                        textView8.setText(vipStr_8);

                        numRightsTV.setText("8大超值权益");
                        break;
                    // Page 1 always shows threeRowLL and the upgrade panel. Levels 1 and 2 show
                    // threeFastLL and level 3 shows teamFastLL. Any other value, such as 0 from a
                    // missing key, leaves the three children as they were.
                    case 1:
                        Glide.with(UserRightsInterestsActivity.this).load(globalSenduUrl).into(globalIV);
                        threeRowLL.setVisibility(View.VISIBLE);//全球超级购
                        fastUpgradeLL.setVisibility(View.VISIBLE);

                        if(level==1||level==2){
                            oneFastLL.setVisibility(View.GONE);
                            threeFastLL.setVisibility(View.VISIBLE);
                            teamFastLL.setVisibility(View.GONE);
                        }else if(level==3){
                            oneFastLL.setVisibility(View.GONE);
                            threeFastLL.setVisibility(View.GONE);
                            teamFastLL.setVisibility(View.VISIBLE);
                        }

                        Glide.with(UserRightsInterestsActivity.this).load(sdUrl_1).into(imageView1);
                        textView1.setText(sdStr_1);
                        Glide.with(UserRightsInterestsActivity.this).load(sdUrl_2).into(imageView2);
                        textView2.setText(sdStr_2);
                        Glide.with(UserRightsInterestsActivity.this).load(sdUrl_3).into(imageView3);
                        textView3.setText(sdStr_3);
                        Glide.with(UserRightsInterestsActivity.this).load(sdUrl_4).into(imageView4);
                        textView4.setText(sdStr_4);
                        Glide.with(UserRightsInterestsActivity.this).load(sdUrl_5).into(imageView5);
                        textView5.setText(sdStr_5);
                        Glide.with(UserRightsInterestsActivity.this).load(sdUrl_6).into(imageView6);
                        textView6.setText(sdStr_6);
                        Glide.with(UserRightsInterestsActivity.this).load(sdUrl_7).into(imageView7);
                        textView7.setText(sdStr_7);
                        Glide.with(UserRightsInterestsActivity.this).load(sdUrl_8).into(imageView8);
                        textView8.setText(sdStr_8);

                        // This text replaces the page-0 text set in case 0 and by the level 1 and
                        // 2 branches of the observer.
                        numRightsTV.setText("开通优选会员专享12大超值权益");
                        break;
                }
            }
        });


        // Builds one holder per page from mapList. setPages returns the banner, so
        // setPageIndicator chains on with the unselected and selected dot images in that order.
        rightsBanner.setPages(new CBViewHolderCreator<Holder<Map<String,Object>>>() {
            @Override
            public Holder<Map<String,Object>> createHolder() {
                return new Holder<Map<String,Object>>() {

                    // Per-holder view references, assigned in createView and read in UpdateUI for
                    // the same page.
                    private TextView textView,moneyTV;
                    private ImageView imageView,caIV;
                    private View bannerView;

                    @Override
                    public View createView(Context context) {
                        // Inflated with a null parent and no attach, so the banner adds the
                        // returned view itself.
                        bannerView = LayoutInflater.from(context).inflate(R.layout.banner_user_rights_interests,null,false);
                        imageView=(ImageView)bannerView.findViewById(R.id.imageView);
                        textView=(TextView)bannerView.findViewById(R.id.textView);
                        moneyTV=(TextView)bannerView.findViewById(R.id.moneyTV);
                        caIV=(ImageView)bannerView.findViewById(R.id.caIV);
                        // Every holder gets this listener, but only page 0 loads an image into
                        // caIV. Each tap inflates a fresh dialog view and creates a new dialog.
                        caIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final View view = LayoutInflater.from(UserRightsInterestsActivity.this).inflate(R.layout.dialog_vip_cal,null);
                                final Dialog dialog = CustomDialog.showDialog(UserRightsInterestsActivity.this,view);
                                //设置点击外部可取消
                                dialog.setCanceledOnTouchOutside(true);
                                TextView openingTV=(TextView)view.findViewById(R.id.newOpeningTV);
                                // Levels 1 and 2 get the same button text and level 3 different
                                // text. For any other level the text from the dialog_vip_cal
                                // layout stays.
                                if(level==1){
                                    openingTV.setText("立即开通");
                                }else if(level==2){
                                    openingTV.setText("立即开通");
                                }else if(level==3){
                                    openingTV.setText("联系我们");
                                }
                                // A tap always dismisses the dialog. Only level 3 then opens the
                                // help center. Other levels just close it.
                                openingTV.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.e(TAG,"==计算器中底部按钮事件==");
                                        dialog.dismiss();
                                        if(level==3){
                                            Intent intent =new Intent(UserRightsInterestsActivity.this,HelpCenterActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                                ImageView calcIV = (ImageView) view.findViewById(R.id.vipCalcIV);
                                Glide.with(UserRightsInterestsActivity.this).load(vipCalUrl).into(calcIV);
                                // Shown only after the button and image are set up, so the dialog
                                // never appears half-filled.
                                dialog.show();

                            }
                        });
                        return bannerView;
                    }

                    @Override
                    public void UpdateUI(Context context, int position, Map<String,Object> data) {

                        // MapUtil.getString falls back to "" for a missing key, and an empty URL
                        // skips the Glide call rather than loading nothing into the view.
                        String url = MapUtil.getString(data,"imageUrl","");
                        if (!TextUtils.isEmpty(url)){
                            Glide.with(UserRightsInterestsActivity.this).load(url).into(imageView);
                        }
                        textView.setText(MapUtil.getString(data,"title",""));
                        // The price is padded with one space on each side. The page-1 entry's
                        // empty price shows as two spaces.
                        moneyTV.setText(" "+MapUtil.getString(data,"price","")+" ");

                        // Only the first entry has a non-empty calUrl, so only page 0's caIV gets
                        // the calculator image.
                        String cUrl = MapUtil.getString(data,"calUrl","");
                        if (!TextUtils.isEmpty(cUrl)){
                            Glide.with(UserRightsInterestsActivity.this).load(cUrl).into(caIV);
                        }


                    }
                };
            }
        }, mapList).setPageIndicator(new int[]{R.mipmap.ic_change_unselected,R.mipmap.ic_change_selected});


        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

    }

    private void subscribeLevelInfo(){
        // Each response string is parsed as JSON. An errcode of 0, which optInt also returns when
        // the key is absent, means success; any other code shows errmsg in a toast. A success with
        // no "data" object leaves the screen unchanged.
        userViewModel.getLevelCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String res) {
                try {
                    JSONObject jsonObject=new JSONObject(res);
                    int errorcode=jsonObject.optInt("errcode");
                    String errormsg= jsonObject.optString("errmsg");
                    if (errorcode== 0){
                        JSONObject jsonObject1=jsonObject.optJSONObject("data");
                        if (jsonObject1!=null) {
                            String name=jsonObject1.optString("name");
                            //用户名和头像
                            userNameTV.setText(name);
                            String avatar=jsonObject1.optString("avatar");
                            if (!TextUtils.isEmpty(avatar)) {
                                // An avatar starting with "http" is loaded as given. Anything else
                                // is treated as a relative path and prefixed with the fixed CDN
                                // host. An empty avatar leaves headerIV unchanged.
                                if (avatar.startsWith("http")) {
                                    Glide.with(UserRightsInterestsActivity.this).load(avatar).into(headerIV);
                                }
                                else {
                                    Glide.with(UserRightsInterestsActivity.this).load("https://cdn.shop.example/"+avatar).into(headerIV);

                                }
                            }

                            // The clamp maps any level above 3 to 3, for example 5 to 3, and this
                            // value is what the page listener and dialog later read.
                            level=jsonObject1.optInt("level");
                            if(level>3){
                                level=3;//等级最高按3显示
                            }
                            String levelMarkUrl="https://cdn.shop.example/shop_applet/images/lable_0"+level+"@2x.png";
                            Glide.with(UserRightsInterestsActivity.this).load(levelMarkUrl).into(levelMarkIV);

                            int upgradeDiscount=jsonObject1.optInt("upgrade_discount");
                            int recommendNumber=jsonObject1.optInt("recommend_number");
                            int isBuyVip=jsonObject1.optInt("is_buy_vip");
                            double totalAmount=jsonObject1.optDouble("total_amount");
                            // The double is concatenated with "" so the string-based
                            // NumberStringUtils helpers can format it.
                            consumeChargedTV.setText("您目前消费"+NumberStringUtils.parse2(totalAmount+"")+"元");
                            double bmikePrice=jsonObject1.optDouble("bmikece");
                            chargedTV.setText("已充值"+NumberStringUtils.formatBigNumber1(bmikePrice+"",2)+"元");
                            int monthTask=jsonObject1.optInt("month_task");
                            int monthNumber=jsonObject1.optInt("month_number");
                            String seasonStar=jsonObject1.optString("season_star");
                            String kefuMobile=jsonObject1.optString("kefu_mobile");
                            String levelName=jsonObject1.optString("level_name");
                            int recommendValidNumber=jsonObject1.optInt("recommend_valid_number");
                            levelNameTV.setText(levelName);

                            // All three panels start visible, then the level branch below narrows
                            // them. For a level that matches no branch, such as 0, they stay
                            // visible. teamFastLL is not set here and keeps its layout or earlier
                            // state.
                            fastUpgradeLL.setVisibility(View.VISIBLE);
                            oneFastLL.setVisibility(View.VISIBLE);
                            threeFastLL.setVisibility(View.VISIBLE);

                            // The label shows recommend_valid_number, while the bar below is
                            // driven by recommend_number, so the two can differ.
                            oneFriendTV.setText("30天内推荐3个好友消费("+recommendValidNumber+"/3)");
                            oneChargedTV.setText("您已推荐"+recommendNumber+"人");
                            // Progress is a percentage of a target of 3. The 3f divisor forces
                            // float division: 2 recommended gives 2/3*100 = 66.67, where integer
                            // division would give 0.
                            friendSeekBar.setProgress(recommendNumber/3f*100);
                            // Spending is measured against 3000, so a total_amount of 1500 gives
                            // 50.
                            consumeSeekBar.setProgress((float) totalAmount/3000f*100);
                            // is_buy_vip of 0 gives 0 and 1 gives 100.
                            buyVipSeekBar.setProgress(isBuyVip/1f*100);
                            // The recharged amount is measured against 15600, so 7800 gives 50.
                            seekBar.setProgress((float) bmikePrice/15600f*100);
                            // The label shows the raw count against 30, such as "(15/30)", and the
                            // bar shows the same ratio, 15 giving 50.
                            teamTV.setText("邀请优选会员"+"("+monthNumber+"/"+30+")");
                            teamBar.setProgress(monthNumber/30f*100);


                            // Level 1 keeps the banner on page 0 and uses fastUpgradeIV_1. The
                            // panel visibility here matches what onPageSelected case 0 sets for
                            // level 1.
                            if(level==1){
                                fastUpgradeIV_1.setVisibility(View.VISIBLE);
                                fastUpgradeIV_23.setVisibility(View.GONE);
                                Glide.with(UserRightsInterestsActivity.this).load(fastUrl_1).into(fastUpgradeIV_1);

                                numRightsTV.setText("8大超值权益");
                                headerBgView.setBackgroundResource(R.drawable.bg_member_putong_border);
                                contactUSTV.setVisibility(View.GONE);
                                threeRowLL.setVisibility(View.GONE);//全球超级购
                                fastUpgradeLL.setVisibility(View.VISIBLE);
                                oneFastLL.setVisibility(View.VISIBLE);
                                threeFastLL.setVisibility(View.GONE);
                                teamFastLL.setVisibility(View.GONE);
                            }else if(level==2){
                                fastUpgradeIV_1.setVisibility(View.GONE);
                                fastUpgradeIV_23.setVisibility(View.VISIBLE);
                                Glide.with(UserRightsInterestsActivity.this).load(fastUrl_23).into(fastUpgradeIV_23);

                                numRightsTV.setText("8大超值权益");
                                headerBgView.setBackgroundResource(R.drawable.bg_member_vip_border);
                                contactUSTV.setVisibility(View.GONE);

                                rightsBanner.setcurrentitem(1);
                                numRightsTV.setText("开通优选会员专享12大超值权益");
                                threeRowLL.setVisibility(View.VISIBLE);//全球超级购
                                fastUpgradeLL.setVisibility(View.VISIBLE);
                                oneFastLL.setVisibility(View.GONE);
                                threeFastLL.setVisibility(View.VISIBLE);
                                teamFastLL.setVisibility(View.GONE);

                            }else if(level==3){
                                fastUpgradeIV_1.setVisibility(View.GONE);
                                fastUpgradeIV_23.setVisibility(View.VISIBLE);
                                Glide.with(UserRightsInterestsActivity.this).load(fastUrl_team).into(fastUpgradeIV_23);

                                rightsBanner.setcurrentitem(1);
                                numRightsTV.setText("开通优选会员专享12大超值权益");
                                headerBgView.setBackgroundResource(R.drawable.bg_member_svip_border);

                                threeRowLL.setVisibility(View.VISIBLE);//全球超级购
                                fastUpgradeLL.setVisibility(View.VISIBLE);
                                contactUSTV.setVisibility(View.VISIBLE);
                                oneFastLL.setVisibility(View.GONE);
                                threeFastLL.setVisibility(View.GONE);
                                teamFastLL.setVisibility(View.VISIBLE);
                            }else if(level==4){
                                headerBgView.setBackgroundResource(R.drawable.bg_member_sd_border);
                            }
                        }
                    }else{
                        // The toast uses the application context, and the rest of the screen keeps
                        // its previous values.
                        ToastUtils.show(getApplicationContext(),errormsg);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only printed. No toast appears and the
                    // screen keeps its previous values.
                    e.printStackTrace();
                }
            }
        });
    }

}
