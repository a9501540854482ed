/*
 * Form for creating or editing a withdrawal account, made of five text fields and a business
 * license image. If loadBankInfo gave an id before onCreateView, the existing account is fetched
 * and its JSON response fills the fields; saving then sends an update with that id, and otherwise
 * creates a new account. A shared TextWatcher enables the save button only when all five fields
 * are non-blank. Tapping the license image runs the Matisse picker, then Luban compression, then
 * an upload on a worker thread, and a Handler stores the returned path in bLicense and shows the
 * image; bLicense is sent along with every save. A successful create or update closes the host
 * activity.
 */
package com.sollario.shop.androidclient.ui.usercenter.earning;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.glide.GlideEngine;
import com.sollario.shop.androidclient.utils.FileUtil;
import com.sollario.shop.androidclient.utils.ImageUploadUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TeamFragment extends Fragment {

    private static final String TAG = "PersonalBankFragment";

    /**
     * Request code that ties the picker's result to onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE = 0x01;

    /**
     * 营业执照上传图标
     */
    private static final String BUSINESS_LICENSE = "https://cdn.shop.example/shop_applet/images/ico_pic.png";

    private View rootView;
    /**
     * Set in onAttach; the host must be a WithdrawalAddActivity or the cast throws.
     */
    private WithdrawalAddActivity activity;

    /**
     * 真实姓名
     */
    private EditText nameET;
    /**
     * 手机号
     */
    private EditText mobileET;
    /**
     * 银行卡号
     */
    private EditText cardNumberET;
    /**
     * 开户银行
     */
    private EditText bankNameET;
    /**
     * Sent as the field after the bank name on save and filled from the "remark" key when an
     * account is loaded.
     */
    private EditText accountOpeningET;
    /**
     * 营业执照副本
     */
    private ImageView businessLicenseIV;
    /**
     * 保存按钮
     */
    private Button saveButton;

    private EarnViewModel earnViewModel;
    /**
     * Empty means a new account is being created; a non-empty id switches the fragment to fetching
     * and updating that account.
     */
    private String operateId = "";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (WithdrawalAddActivity) context;
    }

    public void loadBankInfo(String operateId) {
        Log.e(TAG, "bankId:" + operateId);
        // Empty ids are ignored, so an earlier id is kept. The id only triggers a fetch if this
        // runs before onCreateView.
        if (!TextUtils.isEmpty(operateId)) {
            this.operateId = operateId;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused on later calls, while the view lookups, listeners and
        // observers are set up again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_withdrawal_team, container, false);
        }
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        // Existing data is fetched only in edit mode; the reply arrives through
        // getGetBankCallback.
        if (!TextUtils.isEmpty(operateId)) {
            earnViewModel.getReflectAccount(operateId);
        }
        initView();
        initEvent();
        subscribeAddBankInfo();
        return rootView;
    }

    private void initView() {
        nameET = (EditText) rootView.findViewById(R.id.nameET);
        // All five fields share one watcher, so any edit re-checks the whole form.
        nameET.addTextChangedListener(textWatcher);
        mobileET = (EditText) rootView.findViewById(R.id.mobileET);
        mobileET.addTextChangedListener(textWatcher);
        cardNumberET = (EditText) rootView.findViewById(R.id.cardNumberET);
        cardNumberET.addTextChangedListener(textWatcher);
        bankNameET = (EditText) rootView.findViewById(R.id.bankNameET);
        bankNameET.addTextChangedListener(textWatcher);
        accountOpeningET = (EditText) rootView.findViewById(R.id.accountOpeningET);
        accountOpeningET.addTextChangedListener(textWatcher);
        businessLicenseIV = (ImageView) rootView.findViewById(R.id.businessLicenseIV);
        Glide.with(activity.getApplicationContext()).load(BUSINESS_LICENSE).into(businessLicenseIV);
        // The button keeps the enabled state from its layout until one of the watched fields
        // changes.
        saveButton = (Button) rootView.findViewById(R.id.saveButton);
    }

    private void initEvent() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed the same way as in the watcher, so a field holding only
                // spaces counts as empty there.
                String nameStr = nameET.getText().toString().trim();
                String mobileStr = mobileET.getText().toString().trim();
                String cardNumberStr = cardNumberET.getText().toString().trim();
                String bankNameStr = bankNameET.getText().toString().trim();
                String accountOpeningStr = accountOpeningET.getText().toString().trim();
                // With an id the account is updated, otherwise it is created. bLicense is sent as
                // an empty string when no image was loaded or uploaded.
                if (!TextUtils.isEmpty(operateId))
                    earnViewModel.putReflectAccount(operateId, "2", "2", nameStr, mobileStr, cardNumberStr, bankNameStr, accountOpeningStr, "", bLicense);
                else
                    earnViewModel.postReflectAccount("2", "2", nameStr, mobileStr, cardNumberStr, bankNameStr, accountOpeningStr, "", bLicense);
            }
        });

        businessLicenseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "营业执照副本 点击");
                // Lets the user pick or capture one portrait image, with capture files going
                // through the given file provider authority. The result comes back to
                // onActivityResult under REQUEST_CODE_CHOOSE.
                Matisse.from(TeamFragment.this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.sollario.shop.androidclient.provider"))
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        });
    }

    private void subscribeAddBankInfo() {
        // The create reply's message is always shown, and the host closes only on success.
        earnViewModel.getAddBankCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                ToastUtils.show(activity.getApplicationContext(), baseBean.getMsg());
                if (baseBean.isSuccessful()) {
                    activity.finish();
                }
            }
        });

        // Handles the fetch reply as raw JSON. On errcode 0 the fields are filled from "data";
        // optString gives an empty string for a missing key, so an absent value empties its field.
        earnViewModel.getGetBankCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String resStr) {
                try {
                    JSONObject jsonObject = new JSONObject(resStr);
                    int errcode = jsonObject.optInt("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    if (errcode == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String _id = data.optString("id");
                        nameET.setText(data.optString("name"));
                        mobileET.setText(data.optString("mobile"));
                        cardNumberET.setText(data.optString("account"));
                        bankNameET.setText(data.optString("bankname"));
                        accountOpeningET.setText(data.optString("remark"));
                        bLicense = data.optString("license");
                        if (!TextUtils.isEmpty(bLicense)) {
                            // A stored path that does not start with "http" gets the same host
                            // prefix used for uploaded images, so Glide gets a full URL.
                            if (!bLicense.startsWith("http")) {
                                bLicense = "https://cdn.shop.example/" + bLicense;
                            }
                            Glide.with(activity.getApplicationContext()).load(bLicense).into(businessLicenseIV);
                        } else {
                            Glide.with(activity.getApplicationContext()).load(BUSINESS_LICENSE).into(businessLicenseIV);
                        }
                    } else {
                        ToastUtils.show(activity.getApplicationContext(), errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Handles the update reply: errcode 0 closes the host, and any other code shows errmsg.
        earnViewModel.getPutBankCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String resStr) {
                try {
                    JSONObject jsonObject = new JSONObject(resStr);
                    int errcode = jsonObject.optInt("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    if (errcode == 0) {
                        activity.finish();
                    } else {
                        ToastUtils.show(activity.getApplicationContext(), errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Recomputes the save button state from all five fields after any change, not only the field
     * that was edited.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String nameStr = nameET.getText().toString().trim();
            String mobileStr = mobileET.getText().toString().trim();
            String cardNumberStr = cardNumberET.getText().toString().trim();
            String bankNameStr = bankNameET.getText().toString().trim();
            String accountOpeningStr = accountOpeningET.getText().toString().trim();
            boolean enable = !TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(mobileStr) && !TextUtils.isEmpty(cardNumberStr)
                    && !TextUtils.isEmpty(bankNameStr) && !TextUtils.isEmpty(accountOpeningStr);
            saveButton.setEnabled(enable);
        }
    };


    /**
     * URL of the license image. It is filled by a fetched account or by an upload, sent with save,
     * and empty when there is none.
     */
    private String bLicense = "";

    /**
     * Bound to the looper of the thread that creates the fragment. It receives "uploadedPath,uri"
     * strings from the upload thread, uses only the part before the first comma, and leaves
     * bLicense and the image unchanged when that part is empty.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String[] strings = ((String) msg.obj).split(",");
            String licensePath = strings[0];
            if (!TextUtils.isEmpty(licensePath)) {
                bLicense = "https://cdn.shop.example/" + licensePath;
                Glide.with(activity).load(bLicense).into(businessLicenseIV);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so the current image stays.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            // maxSelectable(1) allows one image, but each returned URI is processed the same way.
            List<Uri> tempUriList = new ArrayList<>(Matisse.obtainResult(data));
            Log.e(TAG, "tempUriList size:" + tempUriList.size());
            for (final Uri uri : tempUriList) {
                Log.e(TAG, "onActivityResult uri:" + uri);
                // The content URI is turned into a File because Luban compresses from a file.
                final File oldFile = FileUtil.getFileByUri(uri, activity);
                // Files under 100 KB, GIFs and empty paths are passed through without compression.
                // On a compression error a toast is shown, nothing is uploaded and the current
                // image stays.
                Luban.with(activity).load(oldFile).ignoreBy(100).filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                }).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(final File file) {
                        // The upload runs on a new thread, and its result goes back through the
                        // handler so the image view is updated on the handler's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String responseImagePath = ImageUploadUtil.uploadFile(file);
                                Log.e(TAG, "responseImagePath--->" + responseImagePath);
                                Message obtainMsg = handler.obtainMessage();
                                // Path and URI are joined with a comma; handleMessage splits on
                                // commas and reads only index 0.
                                obtainMsg.obj = responseImagePath + "," + uri;
                                handler.sendMessage(obtainMsg);
                            }
                        }).start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "compress error", e);
                        ToastUtils.show(activity.getApplicationContext(), "图片压缩失败");
                    }
                }).launch();
            }
        }
    }
}
