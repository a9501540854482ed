/*
 * Shows the app name as a plain centred text view, then asks the server for the latest version
 * without blocking the screen. If the reply is successful and its Android version is newer than
 * the installed one, an UpdateDialog is shown and this activity does not move on by itself. In
 * every other case, including errors and timeouts, startWelcome picks the guide or the main screen
 * from a stored flag and closes this activity. Both the callback and startWelcome check
 * isFinishing, so a splash that is already closing starts no dialog and no screen.
 */
package com.sollario.shop.androidclient.ui.welcome;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.VersionBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.ui.guide.GuideActivity;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.update.UpdateDialog;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

/**
 * 启动页：检查版本，有新版本弹更新框，否则首次打开进引导页，之后进首页
 */
public class WelcomeActivity extends AppCompatActivity {

    private static final String TAG = "WelcomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is built in code rather than from a layout: one TextView filling the
        // window.
        TextView nameTV = new TextView(this);
        nameTV.setGravity(Gravity.CENTER);
        nameTV.setText(R.string.app_name);
        setContentView(nameTV);
        // Called from onCreate, so a recreated activity sends the request again.
        requestVersion();
    }

    private void requestVersion() {
        MonsanHttp.newCall().url(APIConst.REQUEST_VERSION_UPGRADE).get().enqueue(new ObjectCallback<VersionBean>() {
            @Override
            public void onSuccess(VersionBean versionBean) {
                // The user has left the splash screen: no dialog and no next screen.
                if (isFinishing()) {
                    return;
                }
                // Read before the success check because getData may be null; the condition below
                // tests each level before it is used.
                VersionBean.VersionData data = versionBean.getData();
                // Only a strictly newer version shows the dialog; this branch does not call
                // startWelcome.
                if (versionBean.isSuccessful() && data != null && data.getVersionAndroid() != null
                        && isNewer(data.getVersionAndroid().getAndroidVersion(), currentVersion())) {
                    new UpdateDialog(WelcomeActivity.this, data).showDialog();
                } else {
                    startWelcome();
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed version check never blocks launch; the app simply goes on as if there
                // were no update.
                Log.e(TAG, "requestVersion onError:" + e.toString());
                startWelcome();
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestVersion onConnectTimeOut:" + e.toString());
                startWelcome();
            }
        });
    }

    /**
     * An empty result splits into one empty segment, which parses as 0, so any offered version
     * above 0 counts as newer; a null versionName makes isNewer return false.
     */
    private String currentVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 按点分的数字逐段比较，offered 比 current 大时为新版本
     */
    static boolean isNewer(String offered, String current) {
        // A missing version on either side never offers an update.
        if (offered == null || current == null) {
            return false;
        }
        String[] o = offered.split("\\.");
        String[] c = current.split("\\.");
        // Segments are compared as numbers and the shorter version is padded with zeros: "1.10"
        // against "1.9" gives 10 > 9, newer; "1.2" against "1.2.0" is equal at every step, not
        // newer.
        for (int i = 0; i < Math.max(o.length, c.length); i++) {
            int ov = i < o.length ? parse(o[i]) : 0;
            int cv = i < c.length ? parse(c[i]) : 0;
            if (ov != cv) {
                return ov > cv;
            }
        }
        // Every segment equal means the same version.
        return false;
    }

    /**
     * A segment that is not a whole number counts as 0, so "2.0-beta" compares as 2.0.
     */
    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The isFinishing guard stops a second call from launching another screen after finish.
     */
    public void startWelcome() {
        if (isFinishing()) {
            return;
        }
        // With no stored value the default true opens the guide.
        if (PrefManager.getPrefBoolean("isFirstOpen1", true)) {
            GuideActivity.startThisActivity(this);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
