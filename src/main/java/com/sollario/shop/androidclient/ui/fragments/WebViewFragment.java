/*
 * Hosts a WebView that renders a string of HTML markup supplied through setWebUrl; the string is
 * not fetched as an address. onCreateView turns on JavaScript and zoom support, clears all
 * cookies, allows third-party cookies on Lollipop and newer, and loads the markup. onResume clears
 * the cookies again and reloads whenever the view exists and the string is non-empty. Call
 * setWebUrl before the view is created or before a resume for its content to appear. JavaScript
 * alerts, confirms, prompts and before-unload calls are intercepted, and link navigation stays
 * inside the same WebView.
 */
package com.sollario.shop.androidclient.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollario.shop.androidclient.R;

public class WebViewFragment extends Fragment {
    /**
     * Holds page markup, not an address: both load calls pass it as data with a null base URL. An
     * empty value makes onResume skip the reload.
     */
    private String webUrl = "";
    private WebView mWebView;

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mWebView stays null until onCreateView runs, so a resume before the view exists is
        // skipped.
        if (mWebView != null) {
            if (!TextUtils.isEmpty(webUrl)) {
                CookieManager cookieManager = CookieManager.getInstance();
                // removeAllCookies with a null callback is the API 21+ form; older releases use
                // the deprecated synchronous removeAllCookie.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.removeAllCookies(null);
                } else {
                    cookieManager.removeAllCookie();
                }
                // Reloading on every resume resets the page whenever the fragment returns to the
                // foreground.
                mWebView.loadDataWithBaseURL(null, webUrl, "text/html", "UTF-8", null);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lonely_webview, container, false);
        mWebView = (WebView) v.findViewById(R.id.my_web);
        //webview 配置
        mWebView.getSettings().setJavaScriptEnabled(true);//允许JS
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setSupportZoom(true); //支持缩放

        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        /******************各种设置******************/
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setting exists only from API 21, so older releases keep their default cookie
            // policy.
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {

            // Returning true from each handler tells the WebView the app handles the dialog
            // itself, so the default JavaScript dialog is not shown.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                openDialog(message, result);
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                openDialog(message, result);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                openDialog(message, result);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                openDialog(message, result);
                return true;
            }

            private void openDialog(String message, final JsResult result) {
            }
        });

        // Returning false from shouldOverrideUrlLoading lets this WebView load tapped links itself
        // instead of handing them to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //表示当前连接的WebVie进行页面跳转
                return false;
            }
        });
        // The first resume after creation loads the same markup again, because onResume reloads
        // whenever the string is non-empty.
        mWebView.loadDataWithBaseURL(null, webUrl, "text/html", "UTF-8", null);

        return v;
    }
}
