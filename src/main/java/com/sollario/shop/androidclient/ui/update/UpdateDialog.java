/*
 * Shows a non-cancellable update prompt built from server version data and acts on the user's
 * choice. The constructor builds the whole dialog at once. It inflates the layout, fills the
 * title, notes and button label from the Android entry of the version data, and uses its force
 * code to decide whether the cancel button and divider appear. showDialog only displays the
 * dialog. A click then either dismisses it and, on the welcome screen, resumes startup, or opens
 * the update target and dismisses.
 */
package com.sollario.shop.androidclient.ui.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.VersionBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.ui.welcome.WelcomeActivity;
import com.sollario.shop.androidclient.utils.CustomDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class UpdateDialog implements View.OnClickListener {

    private TextView tvUpdateTitle;
    private TextView tvUpdateContent;
    private Button btCancel;
    private Button btUpdate;
    private VersionBean.VersionData mVersionData;
    private View lineView;

    private CustomDialog mDialog;
    private static final String TAG = "UpdateDialog";

    private Activity mActivity;

    private static final String VERSION_DOWNLOAD_URL = "https://cdn.shop.example/shop_applet/video/shop_android.apk";

    /**
     * The dialog is built right away, so versionData must already hold an Android entry; init
     * dereferences it directly.
     */
    public UpdateDialog(Activity context, VersionBean.VersionData versionData) {
        mVersionData = versionData;
        mActivity = context;
        init(context);
    }

    private void init(Activity context) {

        mDialog = new CustomDialog.Builder(context).create();
        final View view = View.inflate(context, R.layout.dialog_update, null);
        mDialog.setContentView(view);
        findViews(view);
        VersionBean.VersionData.VersionAndroid mVersionAndroid = mVersionData.getVersionAndroid();
        tvUpdateTitle.setText("发现新版本 " + mVersionAndroid.getAndroidVersion());
        tvUpdateContent.setText(mVersionAndroid.getDesc());
        // The server message becomes the button label when it is non-empty; otherwise the default
        // label is used.
        btUpdate.setText(TextUtils.isEmpty(mVersionAndroid.getMessage()) ? "立即更新" : mVersionAndroid.getMessage());
        //强制更新
        boolean isForce = false;
        // Codes 2 and 3 make the update forced, while code 1 or any other value leaves it
        // optional. For example, code 3 hides the cancel button and divider and restyles the
        // update button.
        if (mVersionAndroid.getIsForce() == 2 || mVersionAndroid.getIsForce() == 3) {
            isForce = true;
        }
        if (isForce) {
            btUpdate.setBackgroundResource(R.drawable.home_item_bg_round_down2);
        }

        // Cancelling by back key and by outside touch is turned off below, so a forced dialog can
        // only be closed through the update button.
        btCancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
        lineView.setVisibility(isForce ? View.GONE : View.VISIBLE);

        // 设置对话框是否可以取消
        mDialog.setCancelable(false);
        // 设置点击外部区域是否关闭当前界面
        mDialog.setCanceledOnTouchOutside(false);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        // The width is four fifths of the activity's display width (864 px on a 1080 px screen),
        // and the height follows the content.
        mDialog.getWindow().setLayout(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private void findViews(View view) {
        tvUpdateTitle = (TextView) view.findViewById(R.id.tvUpdateTitle);
        tvUpdateContent = (TextView) view.findViewById(R.id.tvUpdateContent);
        btCancel = (Button) view.findViewById(R.id.btCancel);
        btUpdate = (Button) view.findViewById(R.id.btUpdate);
        lineView = view.findViewById(R.id.lineView);
        btCancel.setOnClickListener(this);
        btUpdate.setOnClickListener(this);
    }


    public void showDialog() {
        mDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btCancel:
                Log.e(TAG, "");
                mDialog.dismiss();
                // Cancel dismisses first and then lets WelcomeActivity continue its startup; on
                // any other activity it only dismisses.
                if ((mActivity != null) && (mActivity instanceof WelcomeActivity)) {
                    ((WelcomeActivity) mActivity).startWelcome();
                }
                break;
            case R.id.btUpdate:
                VersionBean.VersionData.VersionAndroid mVersionAndroid = mVersionData.getVersionAndroid();

                if (mVersionAndroid != null) {
                    int isForce = mVersionAndroid.getIsForce();
                    // Codes 1 and 2 open the server-supplied download address in whatever app
                    // handles it, in a new task. Code 3 opens WeChat and launches the release mini
                    // program at the wxapp location from the version data, addressed by the
                    // account id in APIConst. Other codes launch nothing.
                    switch (isForce) {
                        case 1:
                        case 2:
                            Uri uri = Uri.parse(mVersionAndroid.getDownloadUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                            break;
                        case 3:
                            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "WX_APP_ID_PLACEHOLDER");
                            api.registerApp("WX_APP_ID_PLACEHOLDER");
                            api.openWXApp();
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = APIConst.WX_GH_ID;
                            req.path = mVersionData.getWxapp().getAppLocation();
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                            break;
                    }
                }
                // The dialog is dismissed after every update click, even when nothing was
                // launched, and this path does not resume the welcome flow.
                mDialog.dismiss();
                break;
        }
    }

}
