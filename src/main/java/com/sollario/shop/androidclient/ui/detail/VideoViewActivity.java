/*
 * Plays a goods-detail video whose address arrives in the launching Intent, using Vitamio's
 * VideoView with a standard media controller attached. Playback speed is set to normal once the
 * player reports it is prepared.
 */
package com.sollario.shop.androidclient.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoViewActivity extends BaseActivity {

    private static final String TAG = VideoViewActivity.class.getSimpleName();
    /**
     * Intent extra key under which the caller must put the video address before starting this
     * screen.
     */
    public static String VIDEO_URL = "url";

    private VideoView mVideoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that Vitamio is consulted before the layout holding its
        // VideoView is inflated.
        Vitamio.isInitialized(getApplicationContext());
        setContentView(R.layout.activity_video);
        setTitle("商品详情视频播放");

        mVideoView = (VideoView) findViewById(R.id.surface_view);
        Intent intent = getIntent();
        // If the extra is absent, getStringExtra returns null and that null is passed straight to
        // setVideoPath.
        String videoUrl = intent.getStringExtra(VIDEO_URL);
        mVideoView.setVideoPath(videoUrl);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.requestFocus();

        // Speed is set only once the player is prepared, since the MediaPlayer exists only from
        // then.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setPlaybackSpeed(1.0f);
            }
        });
    }
}
