/*
 * Hosts the SMS verification login fragment and opens the protocol pages from its buttons. The
 * login view model is scoped to this activity and registered as a lifecycle observer, so it
 * receives the activity's lifecycle events. goThrough is a static entry point that sends an intent
 * meant for another screen through this login screen instead, recording the original target class
 * name.
 */
package com.sollario.shop.androidclient.ui.usercenter.login;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.ui.usercenter.login.fragments.SMSVerificationLoginFragment;
import com.sollario.shop.androidclient.ui.usercenter.rule.RuleDetailActivity;

public class LoginActivity extends BaseActivity{

    private static final String TAG = "LoginActivity";
    private static final String TARGET_CLASS = "target_class";

    private SMSVerificationLoginFragment mSMSLoginFragment;
    private LoginViewModel mLoginViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // Adding the view model as an observer makes it receive this activity's lifecycle
        // callbacks; the ViewModelProviders scope returns the same instance when the activity is
        // recreated.
        getLifecycle().addObserver(mLoginViewModel);

        initView();
    }

    private void initView() {

        findViewById(R.id.title_line).setVisibility(View.GONE);

        // replace puts a fresh fragment into login_container on every onCreate, including after
        // recreation.
        mSMSLoginFragment = new SMSVerificationLoginFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, mSMSLoginFragment)
                .commit();
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_ptfw_protocol:
                // 《使用协议》
                Intent ptfwIntent = new Intent(this, RuleDetailActivity.class);
                ptfwIntent.putExtra("rule_type", 17);// 17
                // 表示请求“平台服务协议”
                startActivity(ptfwIntent);
                break;

            case R.id.btn_privacy_protocol:

                // 《隐私政策》
                Intent privacyIntent = new Intent(this, RuleDetailActivity.class);
                privacyIntent.putExtra("rule_type", 18);// 18
                // 表示请求“隐私协议”
                startActivity(privacyIntent);
                break;

            default:
                break;
        }

    }

    /**
     *
     * 路由回调跳转
     * @param activity
     * @param intent
     */
    public static void goThrough(Context activity, Intent intent) {

        // If the intent names a component, its class name is stored under target_class and the
        // intent is redirected to LoginActivity, keeping its other extras. An intent without a
        // component is started unchanged. For example, an intent for class X becomes one for
        // LoginActivity with target_class set to X's full name.
        if (intent.getComponent() != null) {
            intent.putExtra(TARGET_CLASS, intent.getComponent().getClassName());
            intent.setClass(activity, LoginActivity.class);
        }

        activity.startActivity(intent);
    }

}
