/*
 * Shows a page of four remote images stacked in a scroll view, with a back image that closes the
 * screen. onCreate sets the layout, takes the title from the "title" intent extra, then initView
 * finds the views and starts the Glide loads before initEvent wires the back button.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;

public class VentureActivity extends FragmentActivity {

    private static final String TAG = "VentureActivity";

    private static final String ctUrl_1 = "https://cdn.shop.example/shop_applet/images/chuangtou1.jpg";
    private static final String ctUrl_2 = "https://cdn.shop.example/shop_applet/images/chuangtou2.jpg";
    private static final String ctUrl_3 = "https://cdn.shop.example/shop_applet/images/chuangtou3.jpg";
    private static final String ctUrl_4 = "https://cdn.shop.example/shop_applet/images/chuangtou4.jpg";

    private ScrollView fatherSV;
    private ImageView imageView1, imageView2, imageView3, imageView4;
    private ImageView backIV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before initView, since findViewById searches this layout and
        // returns null without it.
        setContentView(R.layout.activity_chuang_tou);
        setTitle(getIntent().getStringExtra("title"));
        initView();
        // initEvent must run after initView, because it uses backIV, which stays null until
        // initView assigns it.
        initEvent();
    }

    private void initView() {
        fatherSV = (ScrollView) findViewById(R.id.fatherSV);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        // Glide.with(this) ties each load to this activity's lifecycle; the images appear
        // asynchronously after onCreate returns.
        Glide.with(this).load(ctUrl_1).into(imageView1);

        imageView2 = (ImageView) findViewById(R.id.imageView2);
        Glide.with(this).load(ctUrl_2).into(imageView2);

        imageView3 = (ImageView) findViewById(R.id.imageView3);
        Glide.with(this).load(ctUrl_3).into(imageView3);

        imageView4 = (ImageView) findViewById(R.id.imageView4);
        Glide.with(this).load(ctUrl_4).into(imageView4);

        backIV = (ImageView) findViewById(R.id.backIV);
    }

    private void initEvent() {

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
