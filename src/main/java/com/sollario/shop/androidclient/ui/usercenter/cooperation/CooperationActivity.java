/*
 * Shows a cooperation page whose HTML comes from the server in a WebView. onCreate builds the
 * views, wires the close button, asks CooperationViewModel to fetch the content, then observes its
 * LiveData. On success the HTML fragment is wrapped in startHtml and endHtml and loaded into
 * mWebView. On failure the response message is shown as a toast.
 */
package com.sollario.shop.androidclient.ui.usercenter.cooperation;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.CooperationBean;
import com.sollario.shop.androidclient.utils.ToastUtils;

public class CooperationActivity extends BaseActivity {
	private static final String TAG = "CooperationActivity";
	private CooperationViewModel cooperationViewModel;

	private TextView closeTV;

	private WebView mWebView;

	/**
	 * Opening half of the page wrapper. The viewport meta fixes the scale to the device width with
	 * zoom off, and the CSS strips paragraph margins and stretches every img to full width, so
	 * server HTML fits the screen.
	 */
	private String startHtml = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width," +
			"initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0, user-scalable=no;\"/><style>p{ margin:0px;padding:0px;} img{width: 100%;height:auto !important}</style></head><body>";
	private String endHtml = "</body></html>";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperation);
		cooperationViewModel = ViewModelProviders.of(this).get(CooperationViewModel.class);
		setTitle("商务合作");
		initView();
		initEvent();
		// The request starts before the observer is attached. LiveData keeps its latest value, so
		// a response that arrives first is still delivered once subscribeCooperationInfo
		// registers.
		cooperationViewModel.requestCooperationInfo();
		subscribeCooperationInfo();
	}

	private void initView() {
		closeTV = findViewById(R.id.closeTV);
		mWebView = findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Cookies are wiped each time the screen is built, with the call that matches the device
		// level: removeAllCookies from Lollipop on, removeAllCookie below it.
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.removeAllCookies(null);
		} else {
			cookieManager.removeAllCookie();
		}
		// Third-party cookie acceptance is a per-WebView setting that exists only from Lollipop
		// on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(mWebView, true);
		}
		// Each JavaScript dialog callback passes its message and result to openDialog and returns
		// true, which tells the WebView the app handles the dialog instead of showing its default
		// one.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				this.openDialog(message, result);
				return true;
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
				this.openDialog(message, result);
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				this.openDialog(message, result);
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			                          JsPromptResult result) {
				this.openDialog(message, result);
				return true;
			}

			private void openDialog(String message, JsResult result) {
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String s) {
				return false;
			}
		});

	}

	private void initEvent() {
		closeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void subscribeCooperationInfo() {
		cooperationViewModel.getCooperationCallback().observe(this, new Observer<CooperationBean>() {
			@Override
			public void onChanged(@Nullable CooperationBean jsonBean) {
				if (jsonBean.isSuccessful()) {
					CooperationBean.CooperationData data = jsonBean.getData();
					if (data != null) {
						String html = data.getValue();
						// The server value is an HTML fragment, loaded as startHtml + value +
						// endHtml with UTF-8 encoding and a null base URL, so it is a standalone
						// document.
						mWebView.loadDataWithBaseURL(null, startHtml + html + endHtml, "text/html",
								"UTF-8", null);
					}
				} else {
					ToastUtils.show(getApplicationContext(), jsonBean.getMsg());
				}
			}
		});
	}
}
