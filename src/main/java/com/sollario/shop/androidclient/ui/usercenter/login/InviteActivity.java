/*
 * Collects a six-character invite code and submits it, with the member id from the launching
 * intent, to register the member. The input layout reports each completed entry through
 * onInputCompleted, which stores the code and enables the confirm button only at length 6. The
 * button calls the view model, and the observer set up in onCreate saves the member data and
 * finishes with result code 2 on success, or shows the server message otherwise.
 */
package com.sollario.shop.androidclient.ui.usercenter.login;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.widget.VerifyCodeInputLayout;

public class InviteActivity extends FragmentActivity implements VerifyCodeInputLayout.OnInputCompletedListener {

    private static final String TAG = "InviteActivity";

    private View copyLocationView;
    private ImageView closeImageView;
    private VerifyCodeInputLayout mInviteCodeInputLayout;
    private Button confirmButton;
    private LoginViewModel mLoginViewModel;
    private String mInviteCode;
    private String memberId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);

        // Read from the "memberId" extra; it is null when the caller does not supply it and is
        // passed on as is to signInRegister.
        memberId = getIntent().getStringExtra("memberId");
        Log.e(TAG, "memberId:" + memberId);

        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        initView();

        // The button starts disabled and stays so until onInputCompleted reports six characters.
        confirmButton.setEnabled(false);

        mLoginViewModel.getRegisterCallback().observe(this, new Observer<SignInBean>() {
            @Override
            public void onChanged(@Nullable SignInBean signInBean) {

                    // On success the member id is saved before the full user info, then result
                    // code 2 tells the caller that registration finished.
                    if (signInBean.isSuccessful()) {
                        SignInBean.saveMemberId(signInBean.getMemberData().getMemberId());
                        SignInBean.saveUserInfo(signInBean);
                        setResult(2);
                        finish();
                    } else {
                        ToastUtils.show(InviteActivity.this, signInBean.getMsg());
                    }

            }
        });
    }

    private void initView() {
        copyLocationView = findViewById(R.id.copyLocationView);
        closeImageView = (ImageView) findViewById(R.id.iv_close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInviteCodeInputLayout = (VerifyCodeInputLayout) findViewById(R.id.lay_invite_code_input);
        confirmButton = (Button) findViewById(R.id.btn_sign_in);
        mInviteCodeInputLayout.setOnInputCompletedListener(this);
        // A long press opens a clipboard window anchored at copyLocationView; returning false
        // leaves the long click unconsumed.
        mInviteCodeInputLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mInviteCodeInputLayout.showClipboardWindow(copyLocationView);
                return false;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mInviteCode is the last value reported by onInputCompleted, and the button is
                // only enabled when that value had six characters.
                mLoginViewModel.signInRegister(memberId,mInviteCode);
            }
        });

        // 延迟300毫秒调起键盘
        mInviteCodeInputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInviteCodeInputLayout.callUpKeyboard();
            }
        }, 300);

    }


    @Override
    public void onInputCompleted(String inputText) {
        mInviteCode = inputText;
        Log.e(TAG, "mInviteCode:" + mInviteCode);
        // TextUtils.isEmpty also covers null. For example "abc12" (length 5) disables the button
        // and "abc123" (length 6) enables it.
        if (!TextUtils.isEmpty(mInviteCode) && mInviteCode.length() == 6) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }
}
