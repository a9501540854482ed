/*
 * Runs the shop's main screen: a bottom bar of up to five tabs, each backed by a fragment stored
 * in a SparseArray keyed by that tab's LinearLayout id. On creation it shows a progress dialog,
 * asks MainViewModel for the bar's features, posts a push id when SignInBean holds a member id,
 * and observes the JSON reply. The reply writes each tab's icon URLs and colours into view tags,
 * picks fragments by link type and shows tab 1's fragment. Tab clicks and onNewIntent both reset
 * the previously highlighted tab from its normal tags, highlight the new one from its selected
 * tags, and call switchFragment, which hides every added fragment and shows or adds the target.
 * Tabs holding a cart or rights fragment open LoginActivity instead when the member id is empty.
 */
package com.sollario.shop.androidclient.ui.main;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.main.fragments.HomeCartFragment;
import com.sollario.shop.androidclient.ui.main.fragments.HomeCategoryFragmentNew;
import com.sollario.shop.androidclient.ui.main.fragments.HomeFragment;
import com.sollario.shop.androidclient.ui.main.fragments.HomeMyFragment;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserRI_NewFragment;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.BadgeDrawable;
import com.sollario.shop.androidclient.views.widget.SimpleTipDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";
    /**
     * Holds one fragment per tab, keyed by R.id.ll_1 to R.id.ll_5. Entries are put, replaced or
     * left alone but never removed, so once a tab has an entry it keeps one. Tabs 2 to 5 only get
     * entries from the nav reply or onNewIntent.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<>();
    /**
     * True from a back press until its delayed reset two seconds later; a second press inside that
     * window finishes the activity.
     */
    private boolean mExitApp = false;

    /**
     * Built with the looper of the thread that constructs the activity, so the delayed reset in
     * onBackPressed runs on the UI thread alongside the click handlers.
     */
    private Handler mHandler = new Handler();
    /**
     * Built lazily by showProgress and reused for every later call.
     */
    private SimpleTipDialog mSimpleProgress;

    /**
     * Only assigned in initView, so initView has to run before any ViewModel call in onCreate.
     */
    private MainViewModel mMainViewModel;
    // 首页
    public static final String MAIN_HOME = "home";
    // 分类
    public static final String MAIN_CATEGORY = "category";
    // 权益
    public static final String MAIN_RIGHTS = "rights";
    // 购物车
    public static final String MAIN_CART = "cart";
    // 我的
    public static final String MAIN_MINE = "mine";

    /**
     * Intent extra key read by onNewIntent; only the cart, home and rights values have branches
     * there, and any other value is ignored.
     */
    public static final String INDEX_TAG = "_index_";


    /**
     * Hidden only when the reply's nav field is an empty JSON array.
     */
    private LinearLayout bottomLayout;
    /**
     * Tab containers; each one is made visible by the nav reply for its position and routes clicks
     * to the shared listener.
     */
    private LinearLayout ll_1,ll_2,ll_3,ll_4,ll_5;
    /**
     * Each icon carries two tags set by the nav reply: tag_normal holds the plain icon URL and
     * tag_selected holds the hover icon URL.
     */
    private ImageView iv_1,iv_2,iv_3,iv_4,iv_5;
    /**
     * Each label carries tag_normal and tag_selected colour ints from the nav reply, which the
     * selection code reads back when swapping the highlight.
     */
    private TextView tv_1,tv_2,tv_3,tv_4,tv_5;


    /**
     * Order matters: initView fetches the ViewModel that the next calls use. The progress dialog
     * goes up before the request and is dismissed by the observer registered at the end.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        showProgress();
        mMainViewModel.requestMainBottomFeatures();
        // The push id is posted only when the stored member id is non-empty.
        if (!TextUtils.isEmpty(SignInBean.getMemberId())) {
            mMainViewModel.postPushId();
        }
        subscribeMainViewModel();
    }


    /**
     * Double-press-to-exit: the first press shows a toast, and a press within 2000 ms of an
     * earlier one finishes. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms
     * and 2500 ms show the toast twice.
     */
    @Override
    public void onBackPressed() {
        if (mExitApp) {
            finish();
        } else {
            ToastUtils.show(this.getApplicationContext() ," 再点击一次退出 DEMOSHOP ");
        }
        // Set after the check, so the press that arms the flag only shows the toast, and the next
        // press inside the window is the one that exits.
        mExitApp = true;
        // Each press posts its own reset. Earlier pending resets are not removed, so the flag
        // clears 2000 ms after the press that set it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mExitApp = false;
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Scopes MainViewModel to this activity and binds the five tabs to the one click listener. It
     * also installs a first HomeFragment so a page shows before the nav reply arrives.
     */
    private void initView() {
        mMainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // addObserver only accepts a LifecycleObserver, so MainViewModel receives this activity's
        // lifecycle events from here on.
        getLifecycle().addObserver(mMainViewModel);


        bottomLayout = findViewById(R.id.bottomLayout);

        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        ll_1.setOnClickListener(bottomItemClickListener);

        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        ll_2.setOnClickListener(bottomItemClickListener);

        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        ll_3.setOnClickListener(bottomItemClickListener);

        ll_4 = (LinearLayout) findViewById(R.id.ll_4);
        iv_4 = (ImageView) findViewById(R.id.iv_4);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        ll_4.setOnClickListener(bottomItemClickListener);

        ll_5 = (LinearLayout) findViewById(R.id.ll_5);
        iv_5 = (ImageView) findViewById(R.id.iv_5);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        ll_5.setOnClickListener(bottomItemClickListener);

        // On a fresh activity the map is empty, so tab 1 gets a HomeFragment with an empty
        // argument and is shown at once. Because this runs before the reply, tab 1 always has an
        // entry afterwards.
        if (mFragments.get(R.id.ll_1) == null) {
            mFragments.put(R.id.ll_1, HomeFragment.newInstance(""));
            switchFragment(mFragments.get(R.id.ll_1));
        }

    }

    /**
     * Handles the activity being brought back with an INDEX_TAG extra. Each branch puts a fresh
     * fragment instance into its tab's slot, moves the highlight to that tab and switches to it.
     * Since the instance is new, switchFragment adds it rather than showing an older one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String index = intent.getStringExtra(INDEX_TAG);
        // The cart tab needs a member id; without one only LoginActivity opens, and the highlight
        // and fragments stay as they were.
        if (MAIN_CART.equals(index)) {
            if (TextUtils.isEmpty(SignInBean.getMemberId())){
                Intent login = new Intent(this, LoginActivity.class);
                this.startActivity(login);
            }else{
                mFragments.put(R.id.ll_4, HomeCartFragment.newInstance());
                if (tempSelectedIV != null) {
                    // The icon's tag_normal URL was set by the nav reply; loading it restores the
                    // tab's unselected look.
                    String normal = (String) tempSelectedIV.getTag(R.id.tag_normal);
                    Glide.with(this).load(normal).into(tempSelectedIV);
                }
                if (tempSelectedTV != null) {
                    // Relies on the nav reply having stored an Integer colour under tag_normal;
                    // the cast unboxes it to an int.
                    int normalColor = (int) tempSelectedTV.getTag(R.id.tag_normal);
                    tempSelectedTV.setTextColor(normalColor);
                }
                String selected = (String) iv_4.getTag(R.id.tag_selected);
                Glide.with(this).load(selected).into(iv_4);
                tempSelectedIV = iv_4;
                tempSelectedTV = tv_4;
                // The colour tags exist only once the nav reply has styled the bar.
                Object selectedColor = tempSelectedTV.getTag(R.id.tag_selected);
                if (selectedColor != null) {
                    tempSelectedTV.setTextColor((int) selectedColor);
                }
                switchFragment(mFragments.get(R.id.ll_4));
            }

        } else if (MAIN_HOME.equals(index)) {
            // Unlike the nav reply path, this passes an empty string rather than the shop id to
            // the new HomeFragment.
            mFragments.put(R.id.ll_1, HomeFragment.newInstance(""));
            if (tempSelectedIV != null) {
                String normal = (String) tempSelectedIV.getTag(R.id.tag_normal);
                Glide.with(this).load(normal).into(tempSelectedIV);
            }
            if (tempSelectedTV != null) {
                int normalColor = (int) tempSelectedTV.getTag(R.id.tag_normal);
                tempSelectedTV.setTextColor(normalColor);
            }
            String selected = (String) iv_1.getTag(R.id.tag_selected);
            Glide.with(this).load(selected).into(iv_1);
            tempSelectedIV = iv_1;
            tempSelectedTV = tv_1;
            Object selectedColor = tempSelectedTV.getTag(R.id.tag_selected);
            if (selectedColor != null) {
                tempSelectedTV.setTextColor((int) selectedColor);
            }
            switchFragment(mFragments.get(R.id.ll_1));


            //礼物弹框
            int giftStatus=intent.getIntExtra("gift_status",0);
            Log.e(TAG,"giftStatus:"+giftStatus);
            if (giftStatus==1){
                // The dialog can be dismissed by back or by tapping outside it, and its image
                // comes from the fixed giftUrl constant.
                View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_gift, null);
                Dialog mDialog = new Dialog(MainActivity.this,R.style.customDialog);
                mDialog.setCanceledOnTouchOutside(true);
                mDialog.setCancelable(true);
                ImageView iv= contentView.findViewById(R.id.imageView);
                Glide.with(this).load(giftUrl).into(iv);
                mDialog.setContentView(contentView);
                mDialog.show();
            }

        }else if (MAIN_RIGHTS.equals(index)) {
            // Replaces tab 3's entry with a new rights fragment whatever the nav reply had put
            // there.
            mFragments.put(R.id.ll_3, UserRI_NewFragment.newInstance());
            if (tempSelectedIV != null) {
                String normal = (String) tempSelectedIV.getTag(R.id.tag_normal);
                Glide.with(this).load(normal).into(tempSelectedIV);
            }
            if (tempSelectedTV != null) {
                int normalColor = (int) tempSelectedTV.getTag(R.id.tag_normal);
                tempSelectedTV.setTextColor(normalColor);
            }
            String selected = (String) iv_3.getTag(R.id.tag_selected);
            Glide.with(this).load(selected).into(iv_3);
            tempSelectedIV = iv_3;
            tempSelectedTV = tv_3;
            Object selectedColor = tempSelectedTV.getTag(R.id.tag_selected);
            if (selectedColor != null) {
                tempSelectedTV.setTextColor((int) selectedColor);
            }
            switchFragment(mFragments.get(R.id.ll_3));
        }
    }

    /**
     * Fixed image address used only by the gift dialog in onNewIntent.
     */
    private static final String giftUrl="https://cdn.shop.example/shop_applet/images/activity/gift_layer.png";

    /**
     * Hides every fragment the manager already holds, then shows the target if it is among them or
     * adds it to main_container otherwise. Membership is checked by instance, so a fresh instance
     * put into mFragments for a tab is added next to the old one, which stays hidden.
     */
    private void switchFragment(Fragment target) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        List<Fragment> fragmentList = fm.getFragments();
        Log.e(TAG,"fragmentList size:"+fragmentList.size());
        for (Fragment fragment : fragmentList) {
            Log.e(TAG,"--->hide<---");
            transaction.hide(fragment);
        }
        if (fragmentList.contains(target)) {
            Log.e(TAG,"--->show<---");
            transaction.show(target);
        } else {
            transaction.add(R.id.main_container, target);
        }
        // commit() only schedules the transaction, so its changes appear in getFragments() after
        // the main thread runs it, not right after this call.
        transaction.commit();
    }


    /**
     * Built in a field initializer, which runs before onCreate, so initView can register it on
     * every tab.
     */
    private BottomItemClickListener bottomItemClickListener = new BottomItemClickListener();

    /**
     * Each case follows the same steps. If the tab holds a cart or rights fragment and there is no
     * member id, it opens LoginActivity. Otherwise it switches to the tab's fragment, resets the
     * old highlighted icon and label to normal and highlights this tab.
     */
    public class BottomItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.ll_1:
                    // Tab 1 always has an entry after initView, so this case has no null guard.
                    Fragment fragment_1 = mFragments.get(R.id.ll_1);
                    if ((fragment_1 instanceof HomeCartFragment
                            || fragment_1 instanceof UserRI_NewFragment) && TextUtils.isEmpty(SignInBean.getMemberId())) {
                        Intent login = new Intent(MainActivity.this, LoginActivity.class);
                        MainActivity.this.startActivity(login);
                    } else {
                        switchFragment(mFragments.get(R.id.ll_1));
                        if (tempSelectedIV != null) {
                            String normal = (String) tempSelectedIV.getTag(R.id.tag_normal);
                            Glide.with(MainActivity.this).load(normal).into(tempSelectedIV);
                        }
                        if (tempSelectedTV != null) {
                            int normalColor = (int) tempSelectedTV.getTag(R.id.tag_normal);
                            tempSelectedTV.setTextColor(normalColor);
                        }
                        String selected = (String) iv_1.getTag(R.id.tag_selected);
                        Glide.with(MainActivity.this).load(selected).into(iv_1);
                        tempSelectedIV = iv_1;
                        tempSelectedTV = tv_1;
                        // The colour tags exist only once the nav reply has styled the bar.
                        Object selectedColor = tempSelectedTV.getTag(R.id.tag_selected);
                        if (selectedColor != null) {
                            tempSelectedTV.setTextColor((int) selectedColor);
                        }
                    }
                    break;

                case R.id.ll_2:
                    // Until the nav reply or onNewIntent gives tab 2 a fragment, a click here does
                    // nothing.
                    Fragment fragment_2 = mFragments.get(R.id.ll_2);
                    if ((fragment_2 instanceof HomeCartFragment
                            || fragment_2 instanceof UserRI_NewFragment) && TextUtils.isEmpty(SignInBean.getMemberId())) {
                        Intent login = new Intent(MainActivity.this, LoginActivity.class);
                        MainActivity.this.startActivity(login);
                    } else if (fragment_2 != null) {
                        switchFragment(mFragments.get(R.id.ll_2));
                        if (tempSelectedIV != null) {
                            String normal = (String) tempSelectedIV.getTag(R.id.tag_normal);
                            Glide.with(MainActivity.this).load(normal).into(tempSelectedIV);
                        }
                        if (tempSelectedTV != null) {
                            int normalColor = (int) tempSelectedTV.getTag(R.id.tag_normal);
                            tempSelectedTV.setTextColor(normalColor);
                        }
                        String selected = (String) iv_2.getTag(R.id.tag_selected);
                        Glide.with(MainActivity.this).load(selected).into(iv_2);
                        tempSelectedIV = iv_2;
                        tempSelectedTV = tv_2;
                        Object selectedColor = tempSelectedTV.getTag(R.id.tag_selected);
                        if (selectedColor != null) {
                            tempSelectedTV.setTextColor((int) selectedColor);
                        }
                    }
                    break;

                case R.id.ll_3:
                    Fragment fragment_3 = mFragments.get(R.id.ll_3);
                    if ((fragment_3 instanceof HomeCartFragment
                            || fragment_3 instanceof UserRI_NewFragment) && TextUtils.isEmpty(SignInBean.getMemberId())) {
                        Intent login = new Intent(MainActivity.this, LoginActivity.class);
                        MainActivity.this.startActivity(login);
                    } else if (fragment_3 != null) {
                        switchFragment(mFragments.get(R.id.ll_3));
                        if (tempSelectedIV != null) {
                            String normal = (String) tempSelectedIV.getTag(R.id.tag_normal);
                            Glide.with(MainActivity.this).load(normal).into(tempSelectedIV);
                        }
                        if (tempSelectedTV != null) {
                            int normalColor = (int) tempSelectedTV.getTag(R.id.tag_normal);
                            tempSelectedTV.setTextColor(normalColor);
                        }
                        String selected = (String) iv_3.getTag(R.id.tag_selected);
                        Glide.with(MainActivity.this).load(selected).into(iv_3);
                        tempSelectedIV = iv_3;
                        tempSelectedTV = tv_3;
                        Object selectedColor = tempSelectedTV.getTag(R.id.tag_selected);
                        if (selectedColor != null) {
                            tempSelectedTV.setTextColor((int) selectedColor);
                        }
                    }
                    break;

                case R.id.ll_4:
                    Fragment fragment_4 = mFragments.get(R.id.ll_4);
                    // Example: if the reply gave a nav item link type 3, ll_4 holds a
                    // HomeCartFragment, so with an empty member id this click only opens
                    // LoginActivity and tab 4 stays unhighlighted.
                    if ((fragment_4 instanceof HomeCartFragment
                            || fragment_4 instanceof UserRI_NewFragment) && TextUtils.isEmpty(SignInBean.getMemberId())) {
                        Intent login = new Intent(MainActivity.this, LoginActivity.class);
                        MainActivity.this.startActivity(login);
                    } else if (fragment_4 != null) {
                        switchFragment(mFragments.get(R.id.ll_4));
                        if (tempSelectedIV != null) {
                            String normal = (String) tempSelectedIV.getTag(R.id.tag_normal);
                            Glide.with(MainActivity.this).load(normal).into(tempSelectedIV);
                        }
                        if (tempSelectedTV != null) {
                            int normalColor = (int) tempSelectedTV.getTag(R.id.tag_normal);
                            tempSelectedTV.setTextColor(normalColor);
                        }
                        String selected = (String) iv_4.getTag(R.id.tag_selected);
                        Glide.with(MainActivity.this).load(selected).into(iv_4);
                        tempSelectedIV = iv_4;
                        tempSelectedTV = tv_4;
                        Object selectedColor = tempSelectedTV.getTag(R.id.tag_selected);
                        if (selectedColor != null) {
                            tempSelectedTV.setTextColor((int) selectedColor);
                        }
                    }
                    break;

                case R.id.ll_5:
                    Fragment fragment_5 = mFragments.get(R.id.ll_5);
                    if ((fragment_5 instanceof HomeCartFragment
                            || fragment_5 instanceof UserRI_NewFragment) && TextUtils.isEmpty(SignInBean.getMemberId())) {
                        Intent login = new Intent(MainActivity.this, LoginActivity.class);
                        MainActivity.this.startActivity(login);
                    } else if (fragment_5 != null) {
                        switchFragment(mFragments.get(R.id.ll_5));
                        if (tempSelectedIV != null) {
                            String normal = (String) tempSelectedIV.getTag(R.id.tag_normal);
                            Glide.with(MainActivity.this).load(normal).into(tempSelectedIV);
                        }
                        if (tempSelectedTV != null) {
                            int normalColor = (int) tempSelectedTV.getTag(R.id.tag_normal);
                            tempSelectedTV.setTextColor(normalColor);
                        }
                        String selected = (String) iv_5.getTag(R.id.tag_selected);
                        Glide.with(MainActivity.this).load(selected).into(iv_5);
                        tempSelectedIV = iv_5;
                        tempSelectedTV = tv_5;
                        Object selectedColor = tempSelectedTV.getTag(R.id.tag_selected);
                        if (selectedColor != null) {
                            tempSelectedTV.setTextColor((int) selectedColor);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Icon and label of the tab currently drawn as selected; null until the nav reply's first item
     * or a click or intent sets them, which is why every handler checks them before resetting.
     */
    private ImageView tempSelectedIV;
    private TextView tempSelectedTV;
    /**
     * Copied from the reply's data.id on each successful reply.
     */
    private String shopId = "";

    /**
     * Parses the features reply and builds the bottom bar. When nav is an object, each item in
     * nav.content.data styles tab i+1 and its link type picks a fragment. An empty nav array hides
     * the bar.
     */
    private void subscribeMainViewModel() {
        mMainViewModel.getFeatureCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Dismissed before parsing, so the dialog closes whether the reply succeeds, fails
                // or cannot be parsed.
                dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt returns 0 when errcode is absent, so a reply without it takes the
                    // success branch.
                    int code = jsonObject.optInt("errcode");
                    String text = jsonObject.optString("errmsg");
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        shopId = data.optString("id");
                        String bgColor = data.optString("bg_color");
                        String bgImg = data.optString("bg_img");

                        // nav may come back as an object or an array, so opt() is used and the
                        // type is checked instead of calling optJSONObject directly.
                        Object navObject = data.opt("nav");
                        if (navObject instanceof JSONObject) {
                            JSONObject navJSONObject = (JSONObject) navObject;
                            Log.e(TAG,"navJSONObject:"+navJSONObject);
                            if (navJSONObject != null) {
                                // Item index i drives the styling switch below, so only the first
                                // five items get a visible tab, though every item's link type
                                // still reaches the fragment mapping.
                                JSONArray jsonArray = navJSONObject.optJSONObject("content").optJSONArray("data");
                                int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject navItem = jsonArray.optJSONObject(i);
                                    // Icon fields hold relative paths and are prefixed with a
                                    // fixed host base before Glide loads them.
                                    String navIcon = "https://cdn.shop.example/" + navItem.optString("nav_icon");
                                    String navHoverIcon = "https://cdn.shop.example/" + navItem.optString("nav_hover_icon");
                                    // Grey is the fallback. A colour string is parsed only when it
                                    // is longer than five characters, so "#FF0000" (7 chars) is
                                    // used while "#F00" (4 chars) or an empty string keeps grey.
                                    int navColor = Color.parseColor("#808080");
                                    String navColorTemp=navItem.optString("nav_color");
                                    if (!TextUtils.isEmpty(navColorTemp)&& navColorTemp.length()>5){
                                        navColor=Color.parseColor(navColorTemp);
                                    }
                                    int navHoverColor = Color.parseColor("#808080");
                                    String navHoverColorTemp=navItem.optString("nav_hover_color");
                                    if (!TextUtils.isEmpty(navHoverColorTemp)&& navHoverColorTemp.length()>5){
                                        navHoverColor=Color.parseColor(navHoverColorTemp);
                                    }

                                    // Only the link type is used below to choose a fragment; name
                                    // and id are read alongside it.
                                    JSONObject nav_link = navItem.optJSONObject("nav_link");
                                    int link_type = nav_link.optInt("type");
                                    String link_name = nav_link.optString("name");
                                    int link_id = nav_link.optInt("id");


                                    // The first item starts selected: it loads the hover icon and
                                    // hover colour and becomes the highlighted tab. The other
                                    // items start with their normal icon and colour.
                                    switch (i) {
                                        case 0:
                                            ll_1.setVisibility(View.VISIBLE);
                                            iv_1.setTag(R.id.tag_normal, navIcon);
                                            iv_1.setTag(R.id.tag_selected, navHoverIcon);
                                            Glide.with(MainActivity.this).load(navHoverIcon).into(iv_1);
                                            tv_1.setTextColor(navHoverColor);
                                            tv_1.setTag(R.id.tag_normal, navColor);
                                            tv_1.setTag(R.id.tag_selected, navHoverColor);
                                            tv_1.setText(navItem.optString("nav_name"));
                                            tv_1.setTag(R.id.tag_nav_link_type, link_type);
                                            tempSelectedIV = iv_1;
                                            tempSelectedTV = tv_1;
                                            break;
                                        case 1:
                                            ll_2.setVisibility(View.VISIBLE);
                                            iv_2.setTag(R.id.tag_normal, navIcon);
                                            iv_2.setTag(R.id.tag_selected, navHoverIcon);
                                            Glide.with(MainActivity.this).load(navIcon).into(iv_2);
                                            tv_2.setTextColor(navColor);
                                            tv_2.setTag(R.id.tag_normal, navColor);
                                            tv_2.setTag(R.id.tag_selected, navHoverColor);
                                            tv_2.setText(navItem.optString("nav_name"));
                                            tv_2.setTag(R.id.tag_nav_link_type, link_type);
                                            break;
                                        case 2:
                                            ll_3.setVisibility(View.VISIBLE);
                                            iv_3.setTag(R.id.tag_normal, navIcon);
                                            iv_3.setTag(R.id.tag_selected, navHoverIcon);
                                            Glide.with(MainActivity.this).load(navIcon).into(iv_3);
                                            tv_3.setTextColor(navColor);
                                            tv_3.setTag(R.id.tag_normal, navColor);
                                            tv_3.setTag(R.id.tag_selected, navHoverColor);
                                            tv_3.setText(navItem.optString("nav_name"));
                                            break;
                                        case 3:
                                            ll_4.setVisibility(View.VISIBLE);
                                            iv_4.setTag(R.id.tag_normal, navIcon);
                                            iv_4.setTag(R.id.tag_selected, navHoverIcon);
                                            Glide.with(MainActivity.this).load(navIcon).into(iv_4);
                                            tv_4.setTextColor(navColor);
                                            tv_4.setTag(R.id.tag_normal, navColor);
                                            tv_4.setTag(R.id.tag_selected, navHoverColor);
                                            tv_4.setText(navItem.optString("nav_name"));
                                            tv_4.setTag(R.id.tag_nav_link_type, link_type);
                                            break;
                                        case 4:
                                            ll_5.setVisibility(View.VISIBLE);
                                            iv_5.setTag(R.id.tag_normal, navIcon);
                                            iv_5.setTag(R.id.tag_selected, navHoverIcon);
                                            Glide.with(MainActivity.this).load(navIcon).into(iv_5);
                                            tv_5.setTextColor(navColor);
                                            tv_5.setTag(R.id.tag_normal, navColor);
                                            tv_5.setTag(R.id.tag_selected, navHoverColor);
                                            tv_5.setText(navItem.optString("nav_name"));
                                            tv_5.setTag(R.id.tag_nav_link_type, link_type);
                                            break;
                                    }

                                    // The fragment slot follows the link type, not the item's
                                    // position i. Type 9 fills ll_1 only when it has no entry, 37
                                    // fills ll_2, 59 fills ll_3, 3 fills ll_4 and 5 fills ll_5,
                                    // and any other type creates nothing. For example, a type-3
                                    // item at i=1 styles tab 2 but puts the cart fragment in ll_4.
                                    if (link_type == 9) {
                                        if (mFragments.get(R.id.ll_1) == null) {
                                            HomeFragment homeFragment = HomeFragment.newInstance(data.optString("id"));
                                            mFragments.put(R.id.ll_1, homeFragment);
                                        }
                                    } else if (link_type == 37) {
                                        mFragments.put(R.id.ll_2, HomeCategoryFragmentNew.newInstance());
                                    } else if (link_type == 59) {
                                        mFragments.put(R.id.ll_3, UserRI_NewFragment.newInstance());
                                    } else if (link_type == 3) {
                                        mFragments.put(R.id.ll_4, HomeCartFragment.newInstance());
                                    } else if (link_type == 5) {
                                        mFragments.put(R.id.ll_5, HomeMyFragment.newInstance());
                                    }
                                }// end for loop
                                // Shows tab 1's fragment to match the first item having been
                                // styled as selected.
                                switchFragment(mFragments.get(R.id.ll_1));
                            }
                        } else if (navObject instanceof JSONArray) {
                            JSONArray navJSONArray = (JSONArray) navObject;
                            Log.e(TAG,"navJSONArray:"+navJSONArray);
                            // An empty nav array hides the whole bar; a non-empty array leaves the
                            // bar as the layout defines it.
                            if (navJSONArray!=null && navJSONArray.length()==0){
                                bottomLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A non-zero errcode shows the server's errmsg as a toast and leaves the
                        // bar unchanged.
                        ToastUtils.show(getApplicationContext(), text);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows a numbered badge on the given view when count is positive and hides the view for zero
     * or negative counts. A null view is ignored, so callers can pass a view that may not exist.
     */
    public static void showDot(ImageView imageView, int count) {
        if( imageView == null ) return;
        if(count>0){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable((new BadgeDrawable.Builder())
                    .type(1)
                    .badgeColor(0xffff3b30)
                    .number(count)
                    .textSize(26)
                    .build());
        }else{
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses one dialog, resetting its message and progress state on every call before showing it.
     */
    public void showProgress() {
        if (mSimpleProgress == null) {
            mSimpleProgress = new SimpleTipDialog.Builder(this).build();
        }
        mSimpleProgress.setMsg("正在加载");
        mSimpleProgress.showProgress();
        mSimpleProgress.show();
    }


    /**
     * Does nothing when the dialog was never built or is already hidden, so the observer can call
     * it on every reply.
     */
    public void dismissProgress() {
        if (mSimpleProgress != null && mSimpleProgress.isShowing()) {
            mSimpleProgress.dismiss();
        }
    }

}
