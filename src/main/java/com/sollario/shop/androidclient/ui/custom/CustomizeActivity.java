/*
 * Hosts a single HomeFragment built for the shop design id from the launching intent, placed in
 * the customize_container view.
 */
package com.sollario.shop.androidclient.ui.custom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ui.main.fragments.HomeFragment;

public class CustomizeActivity extends FragmentActivity {
    private static final String TAG = "CustomizeActivity";

    private String shopDesignId = "";
    private HomeFragment homeFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        // getStringExtra returns null when the extra is missing, replacing the empty default; that
        // null goes on to HomeFragment.newInstance unchanged.
        shopDesignId = getIntent().getStringExtra("shop_design_id");
        Log.e(TAG, "shopDesignId:" + shopDesignId);

        homeFragment = HomeFragment.newInstance(shopDesignId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.customize_container, homeFragment)
                .commit();

    }
}
