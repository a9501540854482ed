/*
 * Shows a membership benefits screen. onCreate inflates the layout, then initView binds every view
 * and fills the benefit grid with fixed labels and remote images through Glide. initEvent makes
 * the bottom text open UserRightsInterestsActivity. The activity then asks UserViewModel for the
 * user level and observes its level callback, whose JSON string fills the header with the name,
 * avatar, level badge, level name and an avatar border colour. The observer's only state is the
 * level field, and initView must run before subscribeLevelInfo because the observer writes into
 * the header views that initView binds.
 */
package com.sollario.shop.androidclient.ui.member;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserRightsInterestsActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserViewModel;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 会员权益
 */

public class SenduActivity extends BaseActivity {
    private static final String TAG = "VIPActivity";

    /**
     * Each label is a title line and a subtitle line split by the newline. initView puts labels 1
     * to 8 into textView1 to textView8, so reordering them moves text between grid cells.
     */
    private static String sdStr_1 = "折扣-55折\n专享折扣";
    private static String sdStr_2 = "专享-云杉会员专场\n专场活动";
    private static String sdStr_3 = "省钱-专享券\n1200元/年";
    private static String sdStr_4 = "福利-会员日\n超级星期五";
    private static String sdStr_5 = "服务-一对一客服\n星级服务";
    private static String sdStr_6 = "新品-提前购\n优先资格";
    private static String sdStr_7 = "收益-分享赚\n分享收益";
    private static String sdStr_8 = "成长-研学活动\n国内外研学";

    /**
     * Icons 1 to 8 load into imageView1 to imageView8, beside the label with the same index.
     */
    private static String sdUrl_1 = "https://cdn.shop.example/shop_applet/images/ic_sendo_01@2x.png";//专享折扣
    private static String sdUrl_2 = "https://cdn.shop.example/shop_applet/images/ic_sendu_02@2x.png";//会员专场
    private static String sdUrl_3 = "https://cdn.shop.example/shop_applet/images/ic_sendu_03@2x.png";//专享劵
    private static String sdUrl_4 = "https://cdn.shop.example/shop_applet/images/ic_sendu_04@2x.png";//会员日
    private static String sdUrl_5 = "https://cdn.shop.example/shop_applet/images/ic_sendu_05@2x.png";//一对一客服
    private static String sdUrl_6 = "https://cdn.shop.example/shop_applet/images/ic_sendu_06@2x.png";//提前购

    private static String sdUrl_7 = "https://cdn.shop.example/shop_applet/images/ic_sendu_07@2x.png";//分享赚
    private static String sdUrl_8 = "https://cdn.shop.example/shop_applet/images/ic_sendu_08@2x.png";//研学活动
    /**
     * Icons 9 to 12 fill imageView9 to imageView12, which get no label text.
     */
    private static String sdUrl_9 = "https://cdn.shop.example/shop_applet/images/ic_sendu_09@2x.png";
    private static String sdUrl_10 = "https://cdn.shop.example/shop_applet/images/ic_sendu_10@2x.png";
    private static String sdUrl_11 = "https://cdn.shop.example/shop_applet/images/ic_sendu_11@2x.png";
    private static String sdUrl_12 = "https://cdn.shop.example/shop_applet/images/ic_sendu_12@2x.png";


    /**
     * Loaded into the unnumbered imageView above the grid.
     */
    private static String senduUrl = "https://cdn.shop.example/shop_applet/images/ic_lable_sendu@2x.png";


    private UserViewModel userViewModel;
    private String bannerBgUrl = "https://cdn.shop.example/shop_applet/images/image_bg@2x.png";

    private ImageView txtBgIV;
    private ImageView imageView, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, imageView10, imageView11, imageView12;
    private TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8;
    private TextView nowOpeningTV;


    /*****用户信息*****/
    private CircleImageView headerIV;
    private ImageView levelMarkIV;
    private TextView userNameTV;
    private TextView levelNameTV;
    /**
     * Starts at 1 and is overwritten by each successful level response. On this screen it only
     * picks the badge image and the avatar border.
     */
    private int level = 1;
    /*****用户信息*****/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_sendu);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

        setTitle("用户权益");

        // initView must come first, because initEvent sets a listener on nowOpeningTV and the
        // observer writes into header views, and both are null until initView binds them.
        initView();
        initEvent();
        // The request is sent before subscribing. The callback is observed with this activity as
        // lifecycle owner, so updates arrive only while the activity is active.
        userViewModel.requestUserLevel();
        subscribeLevelInfo();
    }

    private void initView() {
        headerIV = findViewById(R.id.headerIV);
        levelMarkIV = findViewById(R.id.levelMarkIV);
        userNameTV = findViewById(R.id.userNameTV);
        levelNameTV = findViewById(R.id.levelNameTV);


        txtBgIV = findViewById(R.id.txtBgIV);
        // Glide loads in the background and is tied to this activity, so the view stays empty
        // until the image arrives and the load is dropped when the activity is destroyed.
        Glide.with(this).load(bannerBgUrl).into(txtBgIV);
        imageView = findViewById(R.id.imageView);
        Glide.with(this).load(senduUrl).into(imageView);
        imageView1 = findViewById(R.id.imageView1);
        Glide.with(this).load(sdUrl_1).into(imageView1);
        textView1 = findViewById(R.id.textView1);
        textView1.setText(sdStr_1);
        imageView2 = findViewById(R.id.imageView2);
        Glide.with(this).load(sdUrl_2).into(imageView2);
        textView2 = findViewById(R.id.textView2);
        textView2.setText(sdStr_2);
        imageView3 = findViewById(R.id.imageView3);
        Glide.with(this).load(sdUrl_3).into(imageView3);
        textView3 = findViewById(R.id.textView3);
        textView3.setText(sdStr_3);
        imageView4 = findViewById(R.id.imageView4);
        Glide.with(this).load(sdUrl_4).into(imageView4);
        textView4 = findViewById(R.id.textView4);
        textView4.setText(sdStr_4);

        imageView5 = findViewById(R.id.imageView5);
        textView5 = findViewById(R.id.textView5);
        Glide.with(this).load(sdUrl_5).into(imageView5);
        textView5.setText(sdStr_5);
        imageView6 = findViewById(R.id.imageView6);
        textView6 = findViewById(R.id.textView6);
        Glide.with(this).load(sdUrl_6).into(imageView6);
        textView6.setText(sdStr_6);
        imageView7 = findViewById(R.id.imageView7);
        textView7 = findViewById(R.id.textView7);
        Glide.with(this).load(sdUrl_7).into(imageView7);
        textView7.setText(sdStr_7);
        imageView8 = findViewById(R.id.imageView8);
        Glide.with(this).load(sdUrl_8).into(imageView8);
        textView8 = findViewById(R.id.textView8);
        textView8.setText(sdStr_8);

        imageView9 = findViewById(R.id.imageView9);
        Glide.with(this).load(sdUrl_9).into(imageView9);
        imageView10 = findViewById(R.id.imageView10);
        Glide.with(this).load(sdUrl_10).into(imageView10);
        imageView11 = findViewById(R.id.imageView11);
        Glide.with(this).load(sdUrl_11).into(imageView11);
        imageView12 = findViewById(R.id.imageView12);
        Glide.with(this).load(sdUrl_12).into(imageView12);

        // Bound here and given its click action in initEvent.
        nowOpeningTV = findViewById(R.id.nowOpeningTV);

    }

    private void initEvent() {
        nowOpeningTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts UserRightsInterestsActivity with an intent that carries no
                // extras.
                Intent intent = new Intent(SenduActivity.this, UserRightsInterestsActivity.class);
                startActivity(intent);
            }
        });

    }


    /*****观察用户等级*****/
    private void subscribeLevelInfo() {
        // Runs on each new value of the level callback. A JSON parse error is caught below and
        // leaves the header unchanged.
        userViewModel.getLevelCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // optInt returns 0 when errcode is missing or not numeric, so such a response
                    // takes the success branch. Any nonzero code shows errmsg as a toast instead.
                    int errorCode = object.optInt("errcode");
                    String errorMsg = object.optString("errmsg");
                    if (errorCode == 0) {
                        JSONObject dataObj = object.optJSONObject("data");
                        // A success without a data object changes nothing on screen.
                        if (dataObj != null) {
                            String userName = dataObj.optString("name");
                            userNameTV.setText(userName);

                            String avatar = dataObj.optString("avatar");
                            if (!TextUtils.isEmpty(avatar)) {
                                // Values starting with http, including https ones, load as given.
                                // Anything else is treated as a path and put after the CDN base,
                                // so uploads/a.png becomes the base followed by uploads/a.png. An
                                // empty avatar skips loading and keeps the current image.
                                if (avatar.startsWith("http")) {
                                    Glide.with(SenduActivity.this).load(avatar).into(headerIV);
                                } else {
                                    Glide.with(SenduActivity.this).load("https://cdn.shop.example/" + avatar).into(headerIV);
                                }
                            }

                            level = dataObj.optInt("level");
                            String levelMark = "https://cdn.shop.example/shop_applet/images/lable_0" + level + "@2x.png";
                            Glide.with(SenduActivity.this).load(levelMark).into(levelMarkIV);

                            String level_name = dataObj.optString("level_name");
                            levelNameTV.setText(level_name);

                            // Only levels 1 to 3 set a border colour. Any other value leaves the
                            // border as it was.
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
                    // A malformed response is only printed to the log, and no toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }
    /*****观察用户等级*****/
}
