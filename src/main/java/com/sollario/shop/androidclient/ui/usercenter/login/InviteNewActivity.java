/*
 * Registers a member from a name and a six-character invite code, using the member id passed in
 * the launching intent. A shared TextWatcher on both fields enables the register button only when
 * the trimmed name is non-empty and the trimmed code has length 6. The button sends id, code and
 * name to the view model, and the observer either saves the member data and returns result code 2
 * with the gift status, or shows a toast. A separate text view opens the customer service screen,
 * asking for runtime permissions first on Android 6.0 and later.
 */
package com.sollario.shop.androidclient.ui.usercenter.login;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.constants.PermissionsManager;
import com.sollario.shop.androidclient.ui.usercenter.rule.RuleDetailActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.ServiceCustomerActivity;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.TransInformationUtil;

public class InviteNewActivity extends BaseActivity{

    private static final String TAG = "InviteNewActivity";


    private EditText nameET ,inviteCodeET;
    private Button registerBtn;
    private LoginViewModel mLoginViewModel;
    private String memberId  ;
    private TextView sdyxCodeTV ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invite);

        memberId = getIntent().getStringExtra("memberId");

        Log.e(TAG, "memberId:" + memberId);

        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        initView();

        initEvent();

        subscribeRegisterInfo();
    }

    /**
     * One watcher is attached to both fields, so editing either one re-evaluates both before the
     * button state is set.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = nameET.getText().toString().trim();
            String inviteCode = inviteCodeET.getText().toString().trim();
            boolean nameNotEmpty = !TextUtils.isEmpty(name);
            boolean icNotEmpty = !TextUtils.isEmpty(inviteCode);
            // The length is checked after trimming: " 12345 " trims to five characters and keeps
            // the button disabled. A length of 6 already implies icNotEmpty.
            boolean icModExist = !(inviteCode.length() != 6);

            boolean isFit = nameNotEmpty && icNotEmpty && icModExist ;

            registerBtn.setEnabled(isFit);

        }
    };


    private void initView() {
        nameET = (EditText) findViewById(R.id.nameET);
        nameET.addTextChangedListener(mTextWatcher);

        inviteCodeET = (EditText) findViewById(R.id.inviteCodeET);
        inviteCodeET.setTransformationMethod(new TransInformationUtil());
        inviteCodeET.addTextChangedListener(mTextWatcher);

        registerBtn = (Button) findViewById(R.id.registerBtn);
        sdyxCodeTV = (TextView) findViewById(R.id.sdyxCodeTV);
    }


    private void initEvent() {
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userName = nameET.getText().toString().trim();
                String inviCode = inviteCodeET.getText().toString().trim();
                // Both values are read and trimmed again at click time rather than taken from the
                // watcher, so they match what the watcher last checked.
                mLoginViewModel.signInRegister(memberId, inviCode, userName);
            }
        });

        sdyxCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checkPermissions returns true when it has issued a permission request; the
                // screen is then opened from onRequestPermissionsResult instead, so it is not
                // started twice.
                if (!checkPermissions()){
                    startServiceCustomer();
                }

            }
        });

    }

    /**
     *
     * 订阅 注册 返回的消息
     */
    private void subscribeRegisterInfo(){
        mLoginViewModel.getRegisterCallback().observe(this, new Observer<SignInBean>() {
            @Override
            public void onChanged(@Nullable SignInBean signInBean) {
                if (signInBean.isSuccessful()) {
                    SignInBean.saveMemberId(signInBean.getMemberData().getMemberId());
                    SignInBean.saveUserInfo(signInBean);
                    Intent intent = new Intent();
                    // The gift status travels back to the caller in the "gift_status" extra
                    // together with result code 2.
                    intent.putExtra("gift_status", signInBean.getMemberData().getGift().getStatus());
                    setResult(2, intent);
                    finish();
                } else {
                    ToastUtils.show(InviteNewActivity.this, signInBean.getMsg());
                }
            }
        });
    }


    /**
     * Handles the two protocol buttons by view id, opening RuleDetailActivity with the matching
     * rule_type; any other id does nothing.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_ptfw_protocol:
                // 《使用协议》
                Intent ptfwIntent = new Intent(this, RuleDetailActivity.class);
                ptfwIntent.putExtra("rule_type", 17);// 17
                // 表示请求“平台服务协议”
                startActivity(ptfwIntent);
                break;

            case R.id.btn_privacy_protocol:
                // 《隐私政策》
                Intent privacyIntent = new Intent(this, RuleDetailActivity.class);
                privacyIntent.putExtra("rule_type", 18);// 18
                // 表示请求“隐私协议”
                startActivity(privacyIntent);
                break;

            default:
                break;
        }

    }


    private boolean checkPermissions() {

        // Below Android 6.0 no runtime request is made, so it returns false and the customer
        // service screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0
            // The check uses the camera permission list, while the request asks only for the audio
            // permissions still lacking; request code 100 ties it to onRequestPermissionsResult.
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestCameraPermissions())) {//判断缺少相机权限
                //缺少相机权限，去申请音频权限
                requestPermissions(PermissionsManager.getInstance().lackPermissions(PermissionsManager.getInstance().requestAudioPermission()), 100);
                return true;
            } else {
                //已获相机权限
                return false;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 100 is handled. The audio permissions are checked again after the
        // dialog: if any is still lacking a missing-recording toast is shown, otherwise the screen
        // opens.
        if (requestCode == 100) {

            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestAudioPermission())) {
                ToastUtils.show(getApplicationContext(),"缺少录音权限");
            } else {
                startServiceCustomer();
            }
        }

    }


    private void startServiceCustomer(){
        startActivity(new Intent(this, ServiceCustomerActivity.class));
    }

}
