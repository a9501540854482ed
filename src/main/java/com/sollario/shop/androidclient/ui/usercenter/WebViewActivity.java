/*
 * Hosts a web page with a title bar, a progress bar and a JavaScript bridge named bitstar, through
 * which the page can share to WeChat, open login or close the screen. startAction puts the title,
 * address and optional title visibility in the intent. onCreate sets the stored login cookie for
 * that address, records its host and loads it. Links stay in the view only on that host and go to
 * an external app otherwise. When the activity restarts, for example after login, onRestart
 * re-applies the cookie and reloads the start address.
 */
package com.sollario.shop.androidclient.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.utils.pref.PrefManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class WebViewActivity extends BaseActivity {

    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_URL = "arg_url";
    public static final String ARG_TITLE_VISIBLE = "arg_title_visible";

    private static final String TAG = "WebViewActivity";

    private WebView mWebView;

    /**
     * Last decoded poster image, replaced by each poster share call.
     */
    private Bitmap posterBitmap;

    /**
     * Title passed in the intent; when it is empty, the first page title received replaces it.
     */
    private String mTitle;

    /** The host of the page the screen opened; only its pages load here, with the bridge. */
    private String mHost;

    /**
     * Receives the outcome of every share started here and reports it as a toast; the error case
     * also logs the cause.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show(WebViewActivity.this, "成功");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show(WebViewActivity.this, "失败" + t.getMessage());
            Log.e(TAG, "Throwable--->" + t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(WebViewActivity.this, "取消了");
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    public static void startAction(Context mContext, String title, String url) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra(ARG_TITLE, title);
        intent.putExtra(ARG_URL, url);
        mContext.startActivity(intent);
    }

    /**
     * Same as the two-argument form, plus whether the title bar shows; without this extra,
     * onCreate shows the bar.
     */
    public static void startAction(Context mContext, String title, String url, Boolean isTitleVisible) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra(ARG_TITLE, title);
        intent.putExtra(ARG_URL, url);
        intent.putExtra(ARG_TITLE_VISIBLE, isTitleVisible);
        mContext.startActivity(intent);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Fallback address, used when the intent has no extras or an empty address.
        String url = "http://www.bing.com/";
        Bundle args = getIntent().getExtras();
        if (args != null) {
            mTitle = args.getString(ARG_TITLE);
            findViewById(R.id.titleBarView).setVisibility(args.getBoolean(ARG_TITLE_VISIBLE, true) ? View.VISIBLE : View.GONE);
            String argUrl = args.getString(ARG_URL);
            if (!TextUtils.isEmpty(argUrl)) {
                CookieSyncManager.createInstance(WebViewActivity.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Session cookies are cleared before the stored login cookie, if any, is set as
                // _smid for the target address, so the page sees the current login state.
                cookieManager.removeSessionCookie();
                String myCookie = PrefManager.getPrefString("SignInBeancookie");
                Log.e(TAG, "myCookie===>" + (TextUtils.isEmpty(myCookie) ? "empty" : "present"));
                if (!TextUtils.isEmpty(myCookie)) {
                    cookieManager.setCookie(argUrl, "_smid=" + myCookie);
                }
                url = argUrl;
            }
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                // Back closes a fragment first, then steps back in web history, and finishes the
                // activity only when neither has anything left.
                if (count > 0) {
                    fm.popBackStack();
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(mTitle);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // Exposes this activity to page scripts; only the methods marked JavascriptInterface are
        // callable.
        mWebView.addJavascriptInterface(this, "bitstar");
        // The host is taken from the address actually loaded, the fallback included.
        mHost = Uri.parse(url).getHost();
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another host opens in the browser, away from the bridge.
                if (TextUtils.equals(mHost, Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "no app opens " + url);
                    }
                }
                // Returning true stops the WebView from loading the link itself in both branches.
                // Two addresses with no host count as the same host, because TextUtils.equals
                // treats two nulls as equal.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page is scrolled back to its top.
                view.setScrollY(0);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // This applies only when the intent gave no title, and only once, since mTitle is
                // no longer empty afterwards. The page title goes to the action bar, not to
                // tv_title.
                if (TextUtils.isEmpty(mTitle)) {
                    mTitle = title;
                    getSupportActionBar().setTitle(mTitle);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar shows at least half, so progress 20 displays as 50 and 70 as
                // 70; at 100 the bar hides.
                if (newProgress < 100) {
                    findViewById(R.id.webview_progress).setVisibility(View.VISIBLE);
                    ((ProgressBar) findViewById(R.id.webview_progress)).setProgress(newProgress < 50 ? 50 : newProgress);
                } else {
                    findViewById(R.id.webview_progress).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Teardown blanks the page, drops its history, detaches the view from its parent and
            // only then destroys it, and finally clears the field.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @JavascriptInterface
    public void sharePosterWEIXIN(String pic) {
        Log.e(TAG, "sharePosterWEIXIN pic---->" + pic);
        if (!TextUtils.isEmpty(pic) && pic.contains(",")) {
            String[] sourceArray = pic.split(",");
            posterBitmap = Util.stringToBitmap(sourceArray[1]);
            Log.e(TAG, "sharePosterWEIXIN posterBitmap---->" + posterBitmap);
            if (posterBitmap != null) {
                UMImage image = new UMImage(WebViewActivity.this, posterBitmap);
                image.compressFormat = Bitmap.CompressFormat.JPEG;
                new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(shareListener).share();
            }
        }
    }

    @JavascriptInterface
    public void startLoginBitStar() {
        startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Bundle args = getIntent().getExtras();
        String url = args.getString(ARG_URL);
        if (!TextUtils.isEmpty(url)) {
            CookieSyncManager.createInstance(WebViewActivity.this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            String myCookie = PrefManager.getPrefString("SignInBeancookie");
            Log.e(TAG, "onActivityResult myCookie===>" + (TextUtils.isEmpty(myCookie) ? "empty" : "present"));
            if (!TextUtils.isEmpty(myCookie)) {
                cookieManager.setCookie(url, "_smid=" + myCookie);
            }
            mWebView.loadUrl(url);
            mWebView.reload();
        }
    }

    @JavascriptInterface
    public void sharePosterWEIXIN_CIRCLE(String pic) {
        Log.e(TAG, "sharePosterWEIXIN_CIRCLE pic---->" + pic);
        if (!TextUtils.isEmpty(pic) && pic.contains(",")) {
            String[] sourceArray = pic.split(",");
            posterBitmap = Util.stringToBitmap(sourceArray[1]);
            Log.e(TAG, "sharePosterWEIXIN_CIRCLE posterBitmap---->" + posterBitmap);
            if (posterBitmap != null) {
                UMImage image = new UMImage(WebViewActivity.this, posterBitmap);
                image.compressFormat = Bitmap.CompressFormat.JPEG;
                new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(shareListener).share();
            }
        }
    }

    @JavascriptInterface
    public void shareWEIXIN_CIRCLE(String shareUrl) {
        UMImage thumb = new UMImage(WebViewActivity.this, R.mipmap.monsan_logo);
        thumb.compressFormat = Bitmap.CompressFormat.PNG;
        String title = "币王星";
        String description = "买卖BTC上币王星，享受高额收益";
        UMWeb web = new UMWeb(shareUrl, title, description, thumb);
        new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(shareListener).share();
    }

    @JavascriptInterface
    public void shareWEIXIN(String shareUrl) {
        UMImage thumb = new UMImage(WebViewActivity.this, R.mipmap.monsan_logo);
        thumb.compressFormat = Bitmap.CompressFormat.PNG;
        String title = "币王星";
        String description = "买卖BTC上币王星，享受高额收益";
        UMWeb web = new UMWeb(shareUrl, title, description, thumb);
        new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(shareListener).share();
    }

    @JavascriptInterface
    public void onBackJSFinish() {
        finish();
    }

}
