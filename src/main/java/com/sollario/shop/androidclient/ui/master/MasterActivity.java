/*
 * Shows the activity_master layout once the base activity is created; the class adds no other
 * behavior, state or event handling of its own.
 */
package com.sollario.shop.androidclient.ui.master;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.sollario.shop.androidclient.R;

public class MasterActivity extends FragmentActivity {
    private static final String TAG = "MasterActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
    }
}
