// Stand-in for the XMWebView customer-service chat SDK, which no registry serves: a WebView whose
// chat service can't be reached, so initWebView loads nothing and reports onInitFailure.
package com.torvovio.fast.hollyucjar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XMWebView extends WebView {

    public interface InitCallBack {
        void onInitFailure();
    }

    public XMWebView(Context context) {
        super(context);
    }

    public XMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The account, app key and user info would sign in to the chat service. */
    public void initWebView(String accountId, String appKey, String userInfo, final InitCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onInitFailure();
            }
        });
    }
}
