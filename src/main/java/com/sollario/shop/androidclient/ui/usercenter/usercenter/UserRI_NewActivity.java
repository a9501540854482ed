/*
 * Hosts UserRI_NewFragment. The activity inflates a layout with a rights_container view and places
 * a freshly created fragment there.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.sollario.shop.androidclient.R;

public class UserRI_NewActivity extends FragmentActivity {
    private static final String TAG = "UserRI_NewActivity";

    private UserRI_NewFragment userRI_newFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_rights_interests_new);
        userRI_newFragment = UserRI_NewFragment.newInstance();
        // replace runs on every onCreate, including recreation, so a new fragment displaces any
        // instance the manager restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.rights_container, userRI_newFragment).commit();
    }
}
