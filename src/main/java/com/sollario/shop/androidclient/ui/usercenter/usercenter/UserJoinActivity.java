/*
 * Shows one of two member agreement texts in a WebView and can save an image to the gallery. The
 * intent extra "type" picks which text UserViewModel is asked for. subscribeJoinInfo parses the
 * JSON reply and wraps its data.value HTML between startHtml and endHtml before loading it. The
 * download button instead fetches joinMerchantUrl with Glide, writes the bitmap as a JPEG under
 * the public Pictures directory and asks the media scanner to index it.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员入会指南
 */
public class UserJoinActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "UserJoinActivity";

    private TextView closeTV;
    private WebView mWebView;
    private TextView downloadCostTV;
    private ImageView imageView;

    /**
     * The download tap returns early while this is empty.
     */
    private String joinMerchantUrl = "";
    private UserViewModel userViewModel;

    /**
     * The viewport fixes the scale at 1.0 with user scaling off. The style removes paragraph
     * margins and stretches images to full width with proportional height, so server HTML fits the
     * screen.
     */
    private String startHtml = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0, user-scalable=no;\"/>" +
            "<style>p{ margin:0px;padding:0px;}" +
            " img{width: 100%;height:auto !important}</style></head><body>";
    private String endHtml = "</body></html>";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hui);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

        mWebView = (WebView) findViewById(R.id.webView);
        closeTV = (TextView) findViewById(R.id.closeTV);
        initEvent();

        imageView = (ImageView) findViewById(R.id.imageView);
        downloadCostTV = (TextView) findViewById(R.id.downloadCostTV);
        downloadCostTV.setOnClickListener(this);

        // A missing extra defaults to 17, the join agreement. Any value other than 17 or 18 sets
        // no title and sends no request, so the page stays blank.
        int type = getIntent().getIntExtra("type", 17);
        if (type == 17) {
            setTitle("森度会员入会协议");
            userViewModel.requestUserJoinMerchant();
        } else if (type == 18) {
            setTitle("会员行为规范细则");
            userViewModel.requestUserStandardMerchant();
        }

        // Whichever request was sent, its reply is read only through getLevelCallback.
        subscribeJoinInfo();
    }

    private void initEvent() {
        closeTV.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserJoinActivity.this.finish();
            }
        });

        // JavaScript is enabled so that scripts inside the loaded HTML fragment can run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        // SINGLE_COLUMN reflows content to the screen width.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //适应内容大小

        // Cookies are cleared each time the screen opens. From API 21 the asynchronous
        // removeAllCookies is used with no callback, and older versions use removeAllCookie.
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }

        // setAcceptThirdPartyCookies exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        // Each handler returns true, telling the WebView the app deals with the dialog itself, so
        // the built-in dialog is not shown.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                openDialog(message, result);
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
                openDialog(message, result);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                openDialog(message, result);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                openDialog(message, result);
                return true;
            }

            private void openDialog(String message, JsResult jsResult) {
            }
        });
        //webView链接
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    private void subscribeJoinInfo() {
        userViewModel.getLevelCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String jsonStr) {
                try {
                    // A malformed reply throws JSONException, which is only printed, leaving the
                    // page unchanged.
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    // optInt returns 0 when "errcode" is absent, so a reply without it is treated
                    // as success.
                    int errCode = jsonObject.optInt("errcode");
                    String msg = jsonObject.optString("errmsg");
                    if (errCode == 0) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null) {
                            // optString yields an empty string when "value" is missing, which
                            // loads an empty body.
                            String valueStr = dataObject.optString("value");

                            // With a null base URL the page gets about:blank as its base, so
                            // relative links and images in the fragment do not resolve.
                            mWebView.loadDataWithBaseURL(null, startHtml + valueStr + endHtml, "text/html", "UTF-8", null);
                        }

                    } else {
                        ToastUtils.show(getApplicationContext(), msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadCostTV:
                if(TextUtils.isEmpty(joinMerchantUrl)){
                    return;
                }
                // Glide decodes the download to a Bitmap and calls onResourceReady on the main
                // thread, which then saves it under the current member id.
                Glide.with(this)
                        .asBitmap()
                        .load(joinMerchantUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                saveImage(resource, SignInBean.getMemberId());
                            }
                        });
                break;
        }
    }

    private void saveImage(Bitmap bitmap, String memberId) {
        // For member id "123" and a random draw of 7 this gives MONSAN_JOIN123_7.jpg. There are
        // only ten possible suffixes, and a name that repeats writes over the earlier file.
        String filename = "MONSAN_JOIN"+memberId+"_" + new Random().nextInt(10) + ".jpg";
        // This resolves to a "monsan" folder inside the shared Pictures directory.
        String sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "monsan";
        // success stays true when the folder already exists. It becomes false only if mkdirs
        // fails, in which case nothing is written and no message appears.
        boolean success = true;
        File dirFile = new File(sdCardDir);
        if (!dirFile.exists()) {
            success = dirFile.mkdirs();
        }
        if (success) {
            File file = new File(dirFile, filename);
            String savedImagePath = file.getAbsolutePath(); // 保存的地址
            try {
                OutputStream outputStream = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality. A write failure is logged, and the
                // scan and the toast are skipped.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream); // 保存图片
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // 通知图库更新
            galleryAddPic(savedImagePath);
            ToastUtils.show(getApplicationContext(),"图片已经保存到相册");
        }
    }

    private void galleryAddPic(String ImageFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(ImageFile);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        }
}
