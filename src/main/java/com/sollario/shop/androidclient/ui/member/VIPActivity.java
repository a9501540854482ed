/*
 * Shows the VIP member centre screen and follows the same flow as the benefits screen. initView
 * binds the views and fills eight labelled benefit cells, a banner, a badge and a calculator icon
 * through Glide. initEvent wires two clicks, and onCreate then requests the user level and
 * observes the JSON reply. The observer fills the header and stores level, and the calculator
 * dialog reads level when it opens and when its bottom button is tapped, so the dialog follows the
 * latest response. Until a response arrives, level stays 1.
 */
package com.sollario.shop.androidclient.ui.member;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.HelpCenterActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserRightsInterestsActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserViewModel;
import com.sollario.shop.androidclient.utils.CustomDialog;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 会员中心
 */

public class VIPActivity extends BaseActivity {
    private static final String TAG = "VIPActivity";
    /**
     * Each label is a title line and a subtitle line split by the newline. initView puts labels 1
     * to 8 into textView1 to textView8 by index.
     */
    private static String vipStr_1 = "折扣-75折\n专享折扣";
    private static String vipStr_2 = "专享-VIP价\n超值低价";
    private static String vipStr_3 = "省钱-专享券\n1200元/年";
    private static String vipStr_4 = "礼包-特惠礼包\n节省约500元";
    private static String vipStr_5 = "福利-会员日\n超级星期五";
    private static String vipStr_6 = "服务-专属客服\n金牌服务";
    private static String vipStr_7 = "新品-提前购\n优先资格";
    private static String vipStr_8 = "赚-分享金\n分享收益";

    private static String vipUrl = "https://cdn.shop.example/shop_applet/images/ic_lable_vip@2x.png";
    /**
     * Icons 1 to 8 load into imageView1 to imageView8. Some file names also appear on the benefits
     * screen but at other indices, so icon N here need not match icon N there.
     */
    private static String vipUrl_1 = "https://cdn.shop.example/shop_applet/images/ic_sendo_01@2x.png";
    private static String vipUrl_2 = "https://cdn.shop.example/shop_applet/images/ic_sendu_02@2x.png";
    private static String vipUrl_3 = "https://cdn.shop.example/shop_applet/images/ic_sendu_03@2x.png";
    private static String vipUrl_4 = "https://cdn.shop.example/shop_applet/images/ic_sendu_13@2x.png";
    private static String vipUrl_5 = "https://cdn.shop.example/shop_applet/images/ic_sendu_04@2x.png";
    private static String vipUrl_6 = "https://cdn.shop.example/shop_applet/images/ic_sendu_05@2x.png";
    private static String vipUrl_7 = "https://cdn.shop.example/shop_applet/images/ic_sendu_06@2x.png";
    private static String vipUrl_8 = "https://cdn.shop.example/shop_applet/images/ic_sendu_07@2x.png";

    /**
     * Shown in caIV, and tapping it opens the calculator dialog.
     */
    private static String calUrl = "https://cdn.shop.example/shop_applet/images/ic_jisuan@2x.png?v=1";


    private UserViewModel userViewModel;
    private String bannerBgUrl = "https://cdn.shop.example/shop_applet/images/image_bg@2x.png";
    /**
     * Shown inside the calculator dialog and loaded again each time the dialog opens.
     */
    private String vipCalUrl = "https://cdn.shop.example/shop_applet/images/image_vipjisuan@2x.png";
    private ImageView txtBgIV, caIV;
    private ImageView imageView, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8;
    private TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8;
    private TextView nowOpeningTV;


    /*****用户信息*****/
    private CircleImageView headerIV;
    private ImageView levelMarkIV;
    private TextView userNameTV;
    private TextView levelNameTV;
    /**
     * Starts at 1 and is replaced by each successful level response. The calculator dialog reads
     * it to choose its button text and whether the button opens HelpCenterActivity.
     */
    private int level = 1;
    /*****用户信息*****/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_vip);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

        setTitle("用户权益");

        // initView must come first, because both listeners and the observer use views that are
        // null until it binds them.
        initView();
        initEvent();
        // The request is sent before subscribing. Observing with this activity as lifecycle owner
        // delivers replies only while it is active.
        userViewModel.requestUserLevel();
        subscribeLevelInfo();
    }

    private void initView() {
        headerIV = findViewById(R.id.headerIV);
        levelMarkIV = findViewById(R.id.levelMarkIV);
        userNameTV = findViewById(R.id.userNameTV);
        levelNameTV = findViewById(R.id.levelNameTV);


        txtBgIV = findViewById(R.id.txtBgIV);
        // Glide loads in the background and is tied to this activity, so the views stay empty
        // until the images arrive.
        Glide.with(this).load(bannerBgUrl).into(txtBgIV);
        imageView = findViewById(R.id.imageView);
        Glide.with(this).load(vipUrl).into(imageView);
        caIV = findViewById(R.id.caIV);
        Glide.with(this).load(calUrl).into(caIV);
        imageView1 = findViewById(R.id.imageView1);
        Glide.with(this).load(vipUrl_1).into(imageView1);
        textView1 = findViewById(R.id.textView1);
        textView1.setText(vipStr_1);
        imageView2 = findViewById(R.id.imageView2);
        Glide.with(this).load(vipUrl_2).into(imageView2);
        textView2 = findViewById(R.id.textView2);
        textView2.setText(vipStr_2);
        imageView3 = findViewById(R.id.imageView3);
        Glide.with(this).load(vipUrl_3).into(imageView3);
        textView3 = findViewById(R.id.textView3);
        textView3.setText(vipStr_3);
        imageView4 = findViewById(R.id.imageView4);
        Glide.with(this).load(vipUrl_4).into(imageView4);
        textView4 = findViewById(R.id.textView4);
        textView4.setText(vipStr_4);

        imageView5 = findViewById(R.id.imageView5);
        textView5 = findViewById(R.id.textView5);
        Glide.with(this).load(vipUrl_5).into(imageView5);
        textView5.setText(vipStr_5);
        imageView6 = findViewById(R.id.imageView6);
        textView6 = findViewById(R.id.textView6);
        Glide.with(this).load(vipUrl_6).into(imageView6);
        textView6.setText(vipStr_6);
        imageView7 = findViewById(R.id.imageView7);
        textView7 = findViewById(R.id.textView7);
        Glide.with(this).load(vipUrl_7).into(imageView7);
        textView7.setText(vipStr_7);
        imageView8 = findViewById(R.id.imageView8);
        Glide.with(this).load(vipUrl_8).into(imageView8);
        textView8 = findViewById(R.id.textView8);
        textView8.setText(vipStr_8);

        // Bound here and given its click action in initEvent.
        nowOpeningTV = findViewById(R.id.nowOpeningTV);

    }

    private void initEvent() {
        caIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates a fresh dialog_vip_cal with no parent and builds a new dialog
                // through CustomDialog, so nothing carries over between openings. Tapping outside
                // the dialog cancels it.
                final View dialogView = LayoutInflater.from(VIPActivity.this).inflate(R.layout.dialog_vip_cal, null);
                final Dialog dialog = CustomDialog.showDialog(VIPActivity.this, dialogView);
                dialog.setCanceledOnTouchOutside(true);

                TextView newOpeningTV = (TextView) dialogView.findViewById(R.id.newOpeningTV);
                // Levels 1 and 2 get the same label, and level 3 gets a different one. Any other
                // level, such as 0 from a response without level, keeps the text set in the
                // layout.
                if (level == 1) {
                    newOpeningTV.setText("立即开通");
                } else if (level == 2) {
                    newOpeningTV.setText("立即开通");
                } else if (level == 3) {
                    newOpeningTV.setText("联系我们");
                }

                newOpeningTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "==计算器中底部按钮事件==");
                        // The dialog is always dismissed first. Only level 3, read at tap time,
                        // then opens HelpCenterActivity, so for other levels the button only
                        // closes the dialog.
                        dialog.dismiss();
                        if (level == 3) {
                            Intent intent = new Intent(VIPActivity.this, HelpCenterActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                ImageView vipCalcIV = (ImageView) dialogView.findViewById(R.id.vipCalcIV);
                Glide.with(VIPActivity.this).load(vipCalUrl).into(vipCalcIV);

                // Shown after the button text, listener and image are set.
                dialog.show();
            }
        });
        nowOpeningTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts UserRightsInterestsActivity with an intent that carries no extras.
                Intent intent = new Intent(VIPActivity.this, UserRightsInterestsActivity.class);
                startActivity(intent);
            }
        });

    }


    /*****观察用户等级*****/
    private void subscribeLevelInfo() {
        // Runs on each new value of the level callback. A JSON parse error is caught below and
        // leaves the screen unchanged.
        userViewModel.getLevelCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // optInt returns 0 when errcode is missing or not numeric, so such a response
                    // is handled as success. Any nonzero code shows errmsg as a toast.
                    int errorCode = object.optInt("errcode");
                    String errorMsg = object.optString("errmsg");
                    if (errorCode == 0) {
                        JSONObject dataObj = object.optJSONObject("data");
                        // A success without a data object changes nothing, and level keeps its
                        // previous value.
                        if (dataObj != null) {
                            String userName = dataObj.optString("name");
                            userNameTV.setText(userName);

                            String avatar = dataObj.optString("avatar");
                            if (!TextUtils.isEmpty(avatar)) {
                                // Values starting with http load as given. Other values are put
                                // after the CDN base, so uploads/a.png becomes the base followed
                                // by uploads/a.png. An empty avatar keeps the current image.
                                if (avatar.startsWith("http")) {
                                    Glide.with(VIPActivity.this).load(avatar).into(headerIV);
                                } else {
                                    Glide.with(VIPActivity.this).load("https://cdn.shop.example/" + avatar).into(headerIV);
                                }
                            }

                            level = dataObj.optInt("level");
                            String levelMark = "https://cdn.shop.example/shop_applet/images/lable_0" + level + "@2x.png";
                            Glide.with(VIPActivity.this).load(levelMark).into(levelMarkIV);

                            String level_name = dataObj.optString("level_name");
                            levelNameTV.setText(level_name);

                            // Only levels 1 to 3 set a border colour. Other values leave the
                            // border unchanged.
                            if (level == 1) {
                                headerIV.setBorderColor(getResources().getColor(R.color.txt_color_BF8156));
                            } else if (level == 2) {
                                headerIV.setBorderColor(getResources().getColor(R.color.txt_color_D8D8D8));
                            } else if (level == 3) {
                                headerIV.setBorderColor(getResources().getColor(R.color.txt_color_edd59f));
                            }
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), errorMsg);
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed to the log, and level keeps its
                    // previous value.
                    e.printStackTrace();
                }
            }
        });
    }
    /*****观察用户等级*****/
}
