// Stand-in for the XMWebView customer-service chat SDK, which no registry serves: the chat
// screen's base activity, holding the chat view it is given.
package com.torvovio.fast.hollyucjar;

import android.app.Activity;

public class XMWebViewActivity extends Activity {

    private XMWebView xmWebView;

    public void setXmWebView(XMWebView xmWebView) {
        this.xmWebView = xmWebView;
    }
}
