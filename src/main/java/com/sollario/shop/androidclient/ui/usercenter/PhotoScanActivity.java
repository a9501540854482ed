/*
 * Full-screen image viewer that pages through relative image paths, loading each one with Glide
 * from a fixed CDN base. Callers use startActivity, which packs a start index and the path array
 * into the intent. onCreate copies the paths and their count into fields the adapter reads, then
 * shows a position counter that onPageSelected keeps current. Tapping an image closes the screen.
 */
package com.sollario.shop.androidclient.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;

import java.util.ArrayList;

public class PhotoScanActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Number of paths; it drives getCount and the counter's denominator, and stays 0 when no array
     * was passed.
     */
    private int length = 0;
    private TextView textTextView;
    private ImageView imageView;
    public static final int REQUEST_CODE_PHOTO_SCAN = 256;

    private ArrayList<String> urls = new ArrayList<>(8);


    /**
     * The viewer is started for result, so the caller's onActivityResult receives
     * REQUEST_CODE_PHOTO_SCAN when it closes.
     */
    public static void startActivity(Activity activity, int index, String[] urls) {
        Intent intent = new Intent(activity, PhotoScanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putStringArray("urls", urls);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_CODE_PHOTO_SCAN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoscan);
        setTitle("图片预览");
        String[] array = getIntent().getStringArrayExtra("urls");
        if (array != null) {
            for (String url : array) {
                urls.add(url);
            }
            length = urls.size();
        }
        textTextView = (TextView) findViewById(R.id.text);
        // The counter starts at 1 even for another start index. The listener is attached before
        // setCurrentItem, so moving to that index fires onPageSelected and corrects it. With no
        // paths the counter reads 1/0 and the pager is empty.
        textTextView.setText("1/" + length);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter());
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Pages are zero-based, so page 2 of 5 shows 3/5.
        textTextView.setText(i + 1 + "/" + length);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    class PagerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // Each page is a fresh view returned as its own key, which is why isViewFromObject
            // compares by identity and destroyItem removes the object as a view.
            View view = getLayoutInflater().inflate(R.layout.layout_photoscan_item, null);
            imageView = (ImageView) view.findViewById(R.id.image);
            String path = urls.get(i);
            RequestOptions options = new RequestOptions().fitCenter();
            Glide.with(PhotoScanActivity.this)
                    .load("https://cdn.shop.example/" + path)
                    .into(imageView);
            viewGroup.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
