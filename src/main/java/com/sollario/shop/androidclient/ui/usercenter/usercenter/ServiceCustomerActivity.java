/*
 * Customer service chat screen built on XMWebViewActivity. onCreate inflates the layout, sets the
 * title, hands the web view to the base class through setXmWebView and then initialises it with an
 * account id and app key. An initialisation failure is only logged.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torvovio.fast.hollyucjar.XMWebView;
import com.torvovio.fast.hollyucjar.XMWebViewActivity;
import com.sollario.shop.androidclient.R;

public class ServiceCustomerActivity extends XMWebViewActivity {

    private static final String TAG = "ServiceCustomerActivity";

    private TextView mTitleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_customer);

        XMWebView mXMWebView = (XMWebView) findViewById(R.id.webView);
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mTitleTV.setText("客服");
        setXmWebView(mXMWebView);
        mXMWebView.initWebView("YOUR_ACCOUNT_ID", "YOUR_APP_KEY", null, new XMWebView.InitCallBack() {
            @Override
            public void onInitFailure() {
                Log.e(TAG, "聊天 onInitFailure");
            }
        });
    }

    /**
     * Public and taking a View, the signature a layout onClick attribute requires; it just closes
     * the screen.
     */
    public void finish(View v) {
        finish();
    }
}
