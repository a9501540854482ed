/*
 * Shows one image full screen in a zoomable PhotoView. The path comes from the "photoPath" intent
 * extra: values starting with "http" are loaded as given, and others are appended to the fixed
 * image host. If the extra is empty or missing, nothing is loaded. The close icon finishes the
 * activity with a fade.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;

/**
 * description：浏览图片
 */

public class SeePhotoActivity extends BaseActivity{
    private ImageView closeIV;
    private PhotoView photoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seephoto);
        setTitle("浏览图片");

        closeIV = (ImageView) findViewById(R.id.closeIV);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the fade replaces the default exit animation.
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        });
        photoView = (PhotoView) findViewById(R.id.photoView);
        String photoPath = getIntent().getStringExtra("photoPath");
        if(!TextUtils.isEmpty(photoPath)){
            // A single prefix check covers both http and https URLs, while a path such as
            // "refund/1.jpg" takes the host-prefixed branch.
            if(photoPath.startsWith("http")){
                Glide.with(this).load(photoPath).into(photoView);
            }else {
                Glide.with(this).load("https://cdn.shop.example/"+photoPath).into(photoView);
            }
        }
    }
}
