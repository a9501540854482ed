/*
 * Shows the member prepaid-balance screen. It has a header with the member's avatar, a level badge
 * and two membership rows, a balance readout, and a three-tab pager of record lists. onCreate asks
 * UserViewModel for member info, builds the views, then registers two observers. One repaints the
 * header from a raw JSON level response, the other from a parsed MemberInfoBean, and onRestart
 * asks again. The member-info observer stores the level and virtual flag in fields, and onClick
 * reads that flag to pick the status extra it sends to UserRechargeActivity, which all three
 * buttons open.
 */
package com.sollario.shop.androidclient.ui.usercenter.recharge;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.MemberInfoBean;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserRechargeActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserViewModel;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.CircleImageView;
import com.sollario.shop.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in initView and afterwards only changed by the observers and
 * setBmikecePrice, so anything that touches them needs onCreate to have run first.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RechargeActivity";

    private ImageView topBgIV;

    private View headerBgView;
    private CircleImageView headerIV;
    private ImageView levelMarkIV;

    private LinearLayout svipLL;
    private ImageView svipIV;
    public static final String levelSVIPUrl = "https://cdn.shop.example/shop_applet/images/icon_sv@2x.png?v=1";
    private TextView svipTV;
    private TextView rechargeLeftTV;

    private View lineView;

    private LinearLayout senduLL;
    private ImageView senduIV;
    public static final String levelSenDuUrl = "https://cdn.shop.example/shop_applet/images/icon_sendu@2x.png";
    private TextView senduTV;
    private TextView rechargeRightTV;

    private TextView balancePriceTV;
    private TextView balancePriceNewTV;
    private TextView rechargeTV;

    private MagicIndicator magicIndicator;

    /**
     * The two static lists are parallel: index i holds the tab title in params and the list type
     * for the i-th page in tyepParams. An entry added to one must be added to the other at the
     * same index, because the adapter counts pages from params but reads types from tyepParams.
     * Being static, they are filled once per class load and shared by every instance.
     */
    private static List<String> params = new ArrayList<>();
    private static List<String> tyepParams = new ArrayList<>();

    // Tab titles and the matching list type passed to each page
    static {
        params.add("全部");
        tyepParams.add("");

        params.add("充值记录");
        tyepParams.add(1 + "");

        params.add("交易明细");
        tyepParams.add(2 + "");
    }

    private ViewPager viewPager;
    private RechargePagerAdapter bmikeceAdapter;

    /**
     * Background image for the top banner, loaded into topBgIV by initView.
     */
    private String balanceUrl = "https://cdn.shop.example/shop_applet/images/bg_green@2x.png";

    private UserViewModel userViewModel;
    /**
     * Last member level received from either observer; the repaint branches compare against it
     * right after it is set.
     */
    private int level = 1;
    /**
     * Virtual flag from the member-info response, where 1 means virtual. Only that observer writes
     * it and onClick reads it, so until a response arrives it stays 0 and the left button sends
     * status 1.
     */
    private int isVirtual = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        userViewModel.requestMemberInfo();
        setTitle("代垫预付款");
        initView();
        // Runs after initView because both observers write into the views that initView assigns;
        // registering them earlier would leave those fields null when a result arrives.
        subscribeLevelInfo();
    }


    private void initView() {
        topBgIV = findViewById(R.id.topBgIV);
        Glide.with(this).load(balanceUrl).into(topBgIV);

        headerBgView = findViewById(R.id.headerBgView);
        headerIV = findViewById(R.id.headerIV);
        levelMarkIV = findViewById(R.id.levelMarkIV);

        svipLL = findViewById(R.id.svipLL);
        svipIV = findViewById(R.id.svipIV);
        Glide.with(this).load(levelSVIPUrl).into(svipIV);
        svipTV = findViewById(R.id.svipTV);

        rechargeLeftTV = findViewById(R.id.rechargeLeftTV);
        rechargeLeftTV.setOnClickListener(this);

        lineView = findViewById(R.id.lineView);

        senduLL = findViewById(R.id.senduLL);
        senduIV = findViewById(R.id.senduIV);
        Glide.with(this).load(levelSenDuUrl).into(senduIV);
        senduTV = findViewById(R.id.senduTV);
        rechargeRightTV = findViewById(R.id.rechargeRightTV);
        rechargeRightTV.setOnClickListener(this);

        balancePriceTV = findViewById(R.id.balancePriceTV);
        balancePriceNewTV = findViewById(R.id.balancePriceNewTV);
        rechargeTV = findViewById(R.id.rechargeTV);
        rechargeTV.setOnClickListener(this);

        magicIndicator = findViewById(R.id.magicIndicator);

        viewPager = findViewById(R.id.viewPager);
        // FragmentPagerAdapter keeps created pages in the fragment manager, so getItem runs only
        // for a position that has no fragment yet.
        bmikeceAdapter = new RechargePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(bmikeceAdapter);

        // Binds the tab indicator to the pager with params as the titles; they line up with the
        // pages because getCount also reads params.
        TitleTabLayout.createAndBind(viewPager, magicIndicator, params, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart");
        // userViewModel is set in onCreate, which precedes onRestart in the lifecycle. Requesting
        // again refreshes the header after coming back to this screen, for example from
        // UserRechargeActivity.
        if (userViewModel != null) {
            userViewModel.requestMemberInfo();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Left row button: a virtual member (isVirtual 1) gets status 3 and anyone else status
            // 1. For example, before any member info arrives isVirtual is 0, so status 1 is sent.
            case R.id.rechargeLeftTV:
                intent = new Intent(RechargeActivity.this, UserRechargeActivity.class);
                if (isVirtual == 1) {
                    intent.putExtra("status", 3);
                } else {
                    intent.putExtra("status", 1);
                }
                startActivity(intent);
                break;
            // The right row sends status 2 whatever the level or virtual flag.
            case R.id.rechargeRightTV:
                intent = new Intent(RechargeActivity.this, UserRechargeActivity.class);
                intent.putExtra("status", 2);
                startActivity(intent);
                break;
            // This button sends no status extra, so the receiving activity gets no status value at
            // all.
            case R.id.rechargeTV:
                intent = new Intent(RechargeActivity.this, UserRechargeActivity.class);
                startActivity(intent);
                break;

            default:
                break;

        }
    }

    /**
     * Writes the same amount into both balance fields with a yuan sign in front, e.g. "12.50"
     * becomes "¥12.50"; the amount is not formatted or checked. It must be called after initView,
     * since both views are assigned there.
     */
    public void setBmikecePrice(String balancePrice) {
        balancePriceTV.setText("¥" + balancePrice);
        balancePriceNewTV.setText("¥" + balancePrice);
    }

    /**
     * Each page is a RechargeListFragment built for one tab and given that tab's list type.
     */
    private class RechargePagerAdapter extends FragmentPagerAdapter {

        public RechargePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the empty type, 1 gives "1" and 2 gives "2", as filled by the
            // static block.
            String str = tyepParams.get(position);
            return RechargeListFragment.newInstance(str);
        }

        @Override
        public int getCount() {
            return params.size();
        }
    }

    private void subscribeLevelInfo() {
        userViewModel.getLevelCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                try {
                    // Parses the raw level response string. Malformed JSON lands in the catch,
                    // which only prints the stack trace and leaves the header unchanged.
                    JSONObject object = new JSONObject(result);
                    // optInt yields 0 when errcode is absent, so a response without errcode is
                    // taken as success.
                    int code = object.optInt("errcode");
                    String msg = object.optString("errmsg");
                    if (code == 0) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            // An avatar starting with "http" is loaded as given; any other
                            // non-empty value is treated as a path on the CDN host, so "img/a.png"
                            // is appended after the host prefix. An empty or missing avatar leaves
                            // the current image in place.
                            String image = data.optString("avatar");
                            if (!TextUtils.isEmpty(image)) {
                                if (image.startsWith("http")) {
                                    Glide.with(RechargeActivity.this).load(image).into(headerIV);
                                } else {
                                    Glide.with(RechargeActivity.this).load("https://cdn.shop.example/" + image).into(headerIV);
                                }
                            }
                            // optInt gives 0 when level is missing, which matches none of the
                            // branches below, so the header keeps its previous look while the
                            // field still becomes 0. This observer neither reads nor writes
                            // isVirtual.
                            level = data.optInt("level");
                            // Levels 1 and 2 differ only in border drawable and badge. Level 3
                            // changes the left button's label from the open text to the recharge
                            // text, and level 4 also does this for the right button and hides the
                            // SVIP row. Values outside 1 to 4 change nothing.
                            if (level == 1) {
                                svipTV.setText("成为SVIP会员");
                                rechargeLeftTV.setText("开通");
                                senduTV.setText("成为星河会员");
                                rechargeRightTV.setText("开通");
                                svipLL.setVisibility(View.VISIBLE);
                                senduLL.setVisibility(View.VISIBLE);
                                headerBgView.setBackgroundResource(R.drawable.bg_member_putong_border);
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_putong@2x.png").into(levelMarkIV);
                            } else if (level == 2) {
                                svipTV.setText("成为SVIP会员");
                                rechargeLeftTV.setText("开通");
                                senduTV.setText("成为星河会员");
                                rechargeRightTV.setText("开通");
                                svipLL.setVisibility(View.VISIBLE);
                                senduLL.setVisibility(View.VISIBLE);
                                headerBgView.setBackgroundResource(R.drawable.bg_member_vip_border);
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_vip@2x.png").into(levelMarkIV);
                            } else if (level == 3) {
                                svipTV.setText("SVIP会员");
                                rechargeLeftTV.setText("充值");
                                senduTV.setText("成为星河会员");
                                rechargeRightTV.setText("开通");
                                svipLL.setVisibility(View.VISIBLE);
                                senduLL.setVisibility(View.VISIBLE);
                                headerBgView.setBackgroundResource(R.drawable.bg_member_svip_border);
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_svip@2x.png").into(levelMarkIV);
                            } else if (level == 4) {
                                svipTV.setText("SVIP会员");
                                rechargeLeftTV.setText("充值");
                                senduTV.setText("星河会员");
                                rechargeRightTV.setText("充值");
                                svipLL.setVisibility(View.GONE);
                                senduLL.setVisibility(View.VISIBLE);
                                headerBgView.setBackgroundResource(R.drawable.bg_member_sd_border);
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_sendu@2x.png").into(levelMarkIV);
                            }
                        }
                    } else {
                        // On a non-zero errcode the server message is shown as a toast and the
                        // header is left as it was.
                        ToastUtils.show(getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        userViewModel.getMemberInfoCallback().observe(this, new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean memberInfoBean) {
                // Success here comes from the bean's isSuccessful rather than an error code read
                // in place. Avatar handling below matches the level observer: values starting with
                // "http" are used as given, others get the CDN host prefix.
                if (memberInfoBean.isSuccessful()) {
                    MemberInfoBean.MemberData data = memberInfoBean.getData();
                    if (data != null) {
                        if (!TextUtils.isEmpty(data.getAvatar())) {
                            if (data.getAvatar().startsWith("http")) {
                                Glide.with(RechargeActivity.this).load(data.getAvatar()).into(headerIV);
                            } else {
                                Glide.with(RechargeActivity.this).load("https://cdn.shop.example/" + data.getAvatar()).into(headerIV);
                            }
                        }
                        level = data.getLevel();
                        // isVirtual is checked before level in the chain below. A virtual member
                        // with level 4 therefore still gets the SVIP border and badge, with the
                        // senduLL row hidden rather than the svipLL row.
                        isVirtual = data.getIsVirtual();
                        lineView.setVisibility(View.VISIBLE);
                        // Virtual members are shown as SVIP regardless of level
                        if (isVirtual == 1) {
                            svipTV.setText("正式成为SVIP会员");
                            rechargeLeftTV.setText("开通");
                            senduTV.setText("成为星河会员");
                            rechargeRightTV.setText("开通");
                            svipLL.setVisibility(View.VISIBLE);
                            // Only this branch and the level 4 branch hide lineView. It is made
                            // visible again before the branches run.
                            lineView.setVisibility(View.GONE);
                            senduLL.setVisibility(View.GONE);
                            headerBgView.setBackgroundResource(R.drawable.bg_member_svip_border);
                            Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_svip@2x.png").into(levelMarkIV);
                        } else if (level == 1) {
                            svipTV.setText("成为SVIP会员");
                            rechargeLeftTV.setText("开通");
                            senduTV.setText("成为星河会员");
                            rechargeRightTV.setText("开通");
                            svipLL.setVisibility(View.VISIBLE);
                            senduLL.setVisibility(View.VISIBLE);
                            headerBgView.setBackgroundResource(R.drawable.bg_member_putong_border);
                            Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_putong@2x.png").into(levelMarkIV);
                        } else if (level == 2) {
                            svipTV.setText("成为SVIP会员");
                            rechargeLeftTV.setText("开通");
                            senduTV.setText("成为星河会员");
                            rechargeRightTV.setText("开通");
                            svipLL.setVisibility(View.VISIBLE);
                            senduLL.setVisibility(View.VISIBLE);
                            headerBgView.setBackgroundResource(R.drawable.bg_member_vip_border);
                            Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_vip@2x.png").into(levelMarkIV);
                        } else if (level == 3) {
                            svipTV.setText("SVIP会员");
                            rechargeLeftTV.setText("充值");
                            senduTV.setText("成为星河会员");
                            rechargeRightTV.setText("开通");
                            svipLL.setVisibility(View.VISIBLE);
                            senduLL.setVisibility(View.VISIBLE);
                            headerBgView.setBackgroundResource(R.drawable.bg_member_svip_border);
                            Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_svip@2x.png").into(levelMarkIV);
                        } else if (level == 4) {
                            svipTV.setText("SVIP会员");
                            rechargeLeftTV.setText("充值");
                            senduTV.setText("星河会员");
                            rechargeRightTV.setText("充值");
                            svipLL.setVisibility(View.GONE);
                            lineView.setVisibility(View.GONE);
                            senduLL.setVisibility(View.VISIBLE);
                            headerBgView.setBackgroundResource(R.drawable.bg_member_sd_border);
                            Glide.with(RechargeActivity.this).load("https://cdn.shop.example/shop_applet/images/ic_sendu@2x.png").into(levelMarkIV);
                        }
                    }
                } else {
                    // A failed response shows the bean's message as a toast, and level, isVirtual
                    // and the header stay unchanged.
                    ToastUtils.show(getApplicationContext(), memberInfoBean.getMsg());
                }
            }
        });
    }

}
