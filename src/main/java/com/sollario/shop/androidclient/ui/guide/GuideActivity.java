/*
 * Shows the first-run guide: a ViewPager of pages supplied by GuideAdapter, a row of grey dots,
 * and one selected dot that slides as the pages scroll. An open button appears only on the last
 * page. The dot spacing is measured once after layout, and every scroll callback then uses it to
 * place the selected dot. The skip text and the open button both store that the guide was seen,
 * move to MainActivity and finish this screen, so pressing back does not return to it.
 */
package com.sollario.shop.androidclient.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

/**
 * 引导页
 */

public class GuideActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "GuideActivity";
    private ImageView openIV;
    private TextView skipTV;
    private ViewPager viewPager;
    private GuideAdapter mAdapter;

    private LinearLayout llPointGroup;
    private View guideSelectedPoint;

    //引导点的大小
    private int pointSize;
    //引导点的间距
    private int basicWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        openIV = (ImageView) findViewById(R.id.openIV);
        skipTV = (TextView) findViewById(R.id.skipTV);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        llPointGroup = (LinearLayout) findViewById(R.id.llPointGroup);
        guideSelectedPoint = findViewById(R.id.guideSelectedPoint);

        pointSize = Util.dipToPx(this,10.0F);
        // There is one dot per guide page, so the count follows GuideAdapter.RId. Every dot after
        // the first gets a left margin equal to its own size, leaving a gap one dot wide.
        for (int i = 0; i < GuideAdapter.RId.length; i++) {
            View view = new View(this);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(pointSize, pointSize);
            if (i != 0) {
                layout.leftMargin = pointSize;
            }
            view.setBackgroundResource(R.drawable.shape_bg_round_light_gray);
            view.setLayoutParams(layout);
            llPointGroup.addView(view);
        }
        llPointGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the spacing is measured only
                // once. Until then basicWidth stays 0 and scroll callbacks put the selected dot at
                // the left edge. Reading child 1 needs at least two pages. If pointSize is 30 px,
                // the dots start at 0, 60 and 120, so basicWidth is 60.
                llPointGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //两个点之间的间距是两个点左边的距离的差值
                basicWidth = llPointGroup.getChildAt(1).getLeft() - llPointGroup.getChildAt(0).getLeft();
            }
        });

        mAdapter = new GuideAdapter(this);
        viewPager.setAdapter(mAdapter);

        //监听页面滚动的回调
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float v, int i1) {
                //移动的距离 = (页数 + 移动的百分比) * 间距
                int leftMargin = (int) ((position + v) * basicWidth);
                // With basicWidth 60, being halfway from page 1 to page 2 (position 1, v 0.5)
                // gives a margin of 90, midway between the second and third dots. The params are
                // RelativeLayout ones because the selected dot sits in a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pointSize, pointSize);
                layoutParams.leftMargin = leftMargin;
                guideSelectedPoint.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // Only the last page shows the open button. hideButton uses INVISIBLE, so the
                // button keeps its layout space while hidden.
                if (position == mAdapter.getCount() - 1) {
                    showButton();
                } else {
                    hideButton();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        openIV.setOnClickListener(this);
        skipTV.setOnClickListener(this);
    }

    /**
     * 不是第一次开启app
     */
    public void isNotFirstOpen() {
        PrefManager.setPrefBoolean("isFirstOpen1", false);
    }

    /**
     * 显示开启按钮
     */
    public void showButton() {
        openIV.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏开启按钮
     */
    public void hideButton() {
        openIV.setVisibility(View.INVISIBLE);
    }

    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both choices do the same thing: mark the guide as seen, open MainActivity with type
            // 0, then finish.
            case R.id.skipTV:
                isNotFirstOpen();
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.openIV:
                isNotFirstOpen();
                Intent intent1 = new Intent();
                intent1.setClass(this, MainActivity.class);
                intent1.putExtra("type", 0);
                startActivity(intent1);
                finish();
                break;
        }
    }
}
