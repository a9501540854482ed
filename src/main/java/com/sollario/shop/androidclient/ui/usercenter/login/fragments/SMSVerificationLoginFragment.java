/*
 * Runs a phone-number login screen: the user asks for an SMS code, answers an image code in a
 * dialog, then signs in with the SMS code. All requests go through a LoginViewModel shared with
 * the host activity, and four LiveData observers registered in onCreate react to the results. The
 * send button requests an image code. Its observer shows either a one-time terms dialog or the
 * image-code dialog, whose OK button requests the SMS code, and the SMS observer then starts a
 * 60-second countdown. Sign-in leads either to InviteNewActivity (result handled in
 * onActivityResult) or to saving member data and posting a push id, whose callback finishes the
 * activity with result 2.
 */
package com.sollario.shop.androidclient.ui.usercenter.login.fragments;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.ImageCodeBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.usercenter.login.InviteNewActivity;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginViewModel;
import com.sollario.shop.androidclient.ui.usercenter.rule.RuleDetailActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserJoinActivity;
import com.sollario.shop.androidclient.utils.CustomDialog;
import com.sollario.shop.androidclient.utils.MonsanTextUtils;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.utils.pref.PrefManager;
import com.sollario.shop.androidclient.views.CountDownButton;

public class SMSVerificationLoginFragment extends Fragment {
    /**
     * Holds the views found in initView and the dialog built there; the observers write to these
     * fields, so they must be set before any result is delivered.
     */
    private static final String TAG = "SMSVerLoginFragment";
    private static final String LOGO_URL = "https://cdn.shop.example/shop_applet/images/ic_details_logo@2x.png";
    private LoginViewModel mLoginViewModel;
    private CountDownButton mSendPhoneCodeButton;
    private EditText accountET;
    private EditText verCodeET;
    private Button mSignInButton;
    private LoginActivity loginActivity;
    private TextView errorTextView;
    private EditText imageCodeET;
    private TextView errorCodeTextView;
    private Dialog screenDialog;
    private View screenView;
    private TextView changeCodeTV;
    private ImageView logoIV;
    private ImageView imageCodeIV;

    /**
     * Does not send the SMS itself: after validating the number it only requests an image code,
     * and the SMS request happens later from the image-code dialog's OK button.
     */
    private View.OnClickListener mSendButtonOnCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(getAccount())) {
                ToastUtils.show(getContext(), "手机号码不能为空");
                errorTextView.setText("手机号码不能为空");
                return;
            }

            // An empty number was already rejected above, so this branch handles non-empty numbers
            // that checkAccountName rejects in mode 2; both branches show the message as a toast
            // and in errorTextView.
            if (!MonsanTextUtils.checkAccountName(accountET.getText().toString().trim(), 2)) {
                errorTextView.setText("请输入正确手机号码");
                ToastUtils.show(getContext(), "请输入正确手机号码");
                return;
            }

            mLoginViewModel.requestImageCodeLogin(getAccount());
        }
    };

    /**
     * Shared by both input fields, so an edit in either one re-evaluates whether sign-in is
     * allowed.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean hasAccount = !TextUtils.isEmpty(getAccount());
            boolean hasVerCode = !TextUtils.isEmpty(getVerCode());
            boolean ok = false;

            // The length test alone decides: "13800000000" with "12345" leaves the button
            // disabled, and one more digit in the code enables it; lengths are counted after
            // trimming.
            if (getAccount().length() == 11 && getVerCode().length() == 6) {
                ok = true;
            } else {
                ok = false;
            }

            mSignInButton.setEnabled(hasAccount && hasVerCode && ok);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the host must be a LoginActivity, otherwise this cast throws; the
        // reference is used later for Glide, toasts, dialogs and finishing the screen.
        this.loginActivity = (LoginActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so every caller using the same activity gets the same
        // LoginViewModel and its LiveData.
        mLoginViewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
        // Runs before the views exist; this works because LiveData delivers to a
        // fragment-lifecycle observer only once the fragment is started, which comes after
        // onCreateView.
        subscribeToChanges();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_login, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        logoIV = view.findViewById(R.id.logoIV);
        Glide.with(loginActivity).load(LOGO_URL).into(logoIV);
        mSendPhoneCodeButton = view.findViewById(R.id.btn_send_verify_code_phone);
        mSendPhoneCodeButton.setOnClickListener(mSendButtonOnCLickListener);

        accountET = view.findViewById(R.id.accountET);
        verCodeET = view.findViewById(R.id.verCodeET);

        // Prefills the last account stored under "MONSAN_USER", which only the "10010" sign-in
        // branch writes.
        String myName = PrefManager.getPrefString("MONSAN_USER", "");
        accountET.setText(myName);

        // Watchers are added after the prefill, so setting the stored account does not run them
        // and the sign-in button keeps its layout state until the user edits a field.
        accountET.addTextChangedListener(mTextWatcher);
        verCodeET.addTextChangedListener(mTextWatcher);

        mSignInButton = view.findViewById(R.id.btn_sign_in);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the number check because the watcher only checks lengths; an invalid
                // number here returns silently, with no message.
                if (!MonsanTextUtils.checkAccountName(accountET.getText().toString().trim(), 2)) {
                    return;
                }

                mLoginViewModel.signIn(getAccount(), getVerCode());
            }
        });

        errorTextView = view.findViewById(R.id.errorTextView);

        // The image-code view and its dialog are built once and reused for every image-code round;
        // the observers refresh the image and clear the input instead of rebuilding them.
        screenView = LayoutInflater.from(getActivity()).inflate(R.layout.view_image_code, null);
        errorCodeTextView = screenView.findViewById(R.id.errorCodeTextView);
        imageCodeET = screenView.findViewById(R.id.codeEditText);
        changeCodeTV = screenView.findViewById(R.id.changeCodeTV);

        String unUserText = "<u>" + "看不清，换一张" + "</u>";
        changeCodeTV.setText(Html.fromHtml(unUserText));
        changeCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a new image code; the image-code observer then refreshes the picture
                // and calls show again.
                mLoginViewModel.requestImageCodeLogin(getAccount());
            }
        });
        imageCodeIV = screenView.findViewById(R.id.imageCodeIV);

        screenDialog = CustomDialog.createDialog(getActivity(), screenView);

        screenDialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screenDialog.dismiss();
            }
        });

        screenDialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "---确认---");
                String imageCode = imageCodeET.getText().toString().trim();
                // An empty answer only shows a toast and leaves the dialog open; otherwise the
                // account and trimmed image code go to requestSMSVerifyCode, whose result arrives
                // in the SMS observer.
                if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.show(loginActivity.getApplicationContext(), "图片验证码不能为空");
                } else {
                    mLoginViewModel.requestSMSVerifyCode(getAccount(), imageCode);
                }
            }
        });
    }


    /**
     * Both getters trim, so surrounding spaces never reach validation, the length checks or the
     * requests.
     */
    public String getAccount() {
        return accountET.getText().toString().trim();
    }

    public String getVerCode() {
        return verCodeET.getText().toString().trim();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in the "10010" sign-in branch;
        // only result code 2 from that screen leads on to MainActivity, with gift_status
        // defaulting to 0 when absent.
        if (requestCode == 1 && resultCode == 2) {
            ToastUtils.show(getContext(), "绑定成功");
            Intent intent = new Intent();
            intent.setClass(getActivity(), MainActivity.class);
            intent.putExtra("gift_status", data.getIntExtra("gift_status", 0));
            intent.putExtra("_index_", "home");
            startActivity(intent);
            // Finishes the host activity so the login screen is not left underneath MainActivity.
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the shared watcher from both fields before the fragment is destroyed.
        accountET.removeTextChangedListener(mTextWatcher);
        verCodeET.removeTextChangedListener(mTextWatcher);
        mTextWatcher = null;
        super.onDestroy();
    }

    private void subscribeToChanges() {
        mLoginViewModel.getLoginCallback().observe(this, new Observer<SignInBean>() {
            @Override
            public void onChanged(@Nullable SignInBean signInBean) {
                Log.e(TAG, "getLoginCallback onChanged");
                // Three outcomes: "10010" stores the account and opens InviteNewActivity with the
                // member id; "0" saves the member data and posts the push id; any other code shows
                // the server message.
                if ("10010".equals(signInBean.getCode())) {
                    errorTextView.setText("");
                    // Re-enables sign-in, since the watcher only updates the button on text
                    // changes.
                    mSignInButton.setEnabled(true);
                    PrefManager.setPrefString("MONSAN_USER", getAccount());
                    Intent intent = new Intent(getActivity(), InviteNewActivity.class);
                    Log.e(TAG, "memberId:" + signInBean.getMemberData().getMemberId());
                    intent.putExtra("memberId", signInBean.getMemberData().getMemberId());
                    startActivityForResult(intent, 1);
                } else if ("0".equals(signInBean.getCode())) {
                    errorTextView.setText("");
                    SignInBean.saveMemberId(signInBean.getMemberData().getMemberId());
                    SignInBean.saveUserInfo(signInBean);
                    // The "0" branch does not finish the screen itself; that happens when the
                    // getGeTuiCallBack observer receives the reply to this call.
                    mLoginViewModel.postPushId();
                } else {
                    ToastUtils.show(getActivity(), signInBean.getMsg());
                    errorTextView.setText(signInBean.getMsg());
                }
            }
        });

        mLoginViewModel.getGeTuiCallBack().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                Log.e(TAG, "个推clientId到公司服务器返回des-->" + s);
                // Runs on any delivered value regardless of its content, closing the login
                // activity with result code 2, the same code onActivityResult here accepts from
                // the invite screen.
                getActivity().setResult(2);
                getActivity().finish();
            }
        });

        mLoginViewModel.getLoginImageCodeCallback().observe(this, new Observer<ImageCodeBean>() {
            @Override
            public void onChanged(@Nullable ImageCodeBean imageCodeBean) {
                if (imageCodeBean.isSuccessful()) {
                    // An account never stored in PrefManager counts as new (default true); the
                    // agree button in showMemberPro stores false under the account string.
                    boolean isNewMember = PrefManager.getPrefBoolean(getAccount(), true);
                    Log.e(TAG, "newMember:" + isNewMember);

                    errorTextView.setText("");
                    errorCodeTextView.setText("");

                    String imageBase64Data = imageCodeBean.getBase64Data();
                    // Only the part after the first comma is decoded, e.g. "prefix,payload" gives
                    // "payload"; data without a comma leaves the previous image in place.
                    if (!TextUtils.isEmpty(imageBase64Data) && imageBase64Data.contains(",")) {
                        Bitmap bitmap = Util.stringToBitmap(imageBase64Data.split(",")[1]);
                        imageCodeIV.setImageBitmap(bitmap);
                    }
                    // Clears the previous answer so an old image code is not sent for the new
                    // picture.
                    imageCodeET.setText("");
                    Log.e(TAG, "imageCodeBean.getIsNewMember():" + imageCodeBean.getIsNewMember());
                    // The terms dialog appears only when both the local flag and the server's
                    // isNewMember value of 1 agree; its agree button then opens the image-code
                    // dialog, so the image code still comes before the SMS code.
                    if (isNewMember && imageCodeBean.getIsNewMember() == 1) {
                        showMemberPro();
                    } else {
                        screenDialog.show();//图片验证码
                    }
                } else {
                    // On failure the message also goes to errorCodeTextView, which lives inside
                    // the image-code dialog rather than the main layout.
                    ToastUtils.show(getContext(), imageCodeBean.getMsg());
                    errorCodeTextView.setText(imageCodeBean.getMsg());
                }
            }
        });

        mLoginViewModel.getSMSCallBack().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                // The server message is shown as a toast for both success and failure.
                ToastUtils.show(getContext(), baseBean.getMsg());
                if (baseBean.isSuccessful()) {
                    verCodeET.requestFocus();
                    errorCodeTextView.setText("");
                    // On success the image-code dialog closes and the send button stays disabled
                    // until the countdown finishes, so another SMS cannot be requested during
                    // those 60 seconds.
                    screenDialog.dismiss();//关闭图片验证码
                    mSendPhoneCodeButton.setEnabled(false);
                    mSendPhoneCodeButton.startTimer(60, new CountDownButton.CountDownListener() {
                        @Override
                        public void onTick(CountDownButton button, int remainSecond) {
                            // Fills the remaining seconds into the format string resource on each
                            // tick.
                            String countString = String.format(getString(R.string.btn_send_verify_code_sending1), remainSecond);
                            button.setText(countString);
                        }

                        @Override
                        public void onFinish(CountDownButton button) {
                            // Restores the original label and re-enables sending once the
                            // countdown reaches its end.
                            button.setText(R.string.btn_send_verify_code);
                            button.setEnabled(true);
                        }
                    });
                } else {
                    // On failure the dialog stays open with the message, so the user can retry or
                    // ask for a new image.
                    errorCodeTextView.setText(baseBean.getMsg());
                }
            }
        });
    }

    private void showMemberPro() {
        // Builds a terms dialog. The top text joins strings btn_agree_pro1 to btn_agree_pro8 in
        // order, and the bottom text holds three tappable links placed between plain strings.
        View contentView = LayoutInflater.from(loginActivity).inflate(R.layout.layout_register_pro, null);
        TextView topProTV = contentView.findViewById(R.id.topProTV);
        TextView bottomProTV = contentView.findViewById(R.id.bottomProTV);

        // Makes the top text scrollable inside the dialog.
        topProTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        topProTV.setText(getResources().getString(R.string.btn_agree_pro1));

        // Parts 2, 3 and 7 are each styled over their full length as underlined, black, bold and
        // 14 dp (the true flag makes the size density-independent); the other parts are appended
        // unstyled.
        SpannableString spannableString2 = new SpannableString(getResources().getString(R.string.btn_agree_pro2));
        //下划线
        spannableString2.setSpan(new UnderlineSpan(), 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //前景色
        spannableString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //粗体
        spannableString2.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //字体大小
        spannableString2.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topProTV.append(spannableString2);

        SpannableString spannableString3 = new SpannableString(getResources().getString(R.string.btn_agree_pro3));
        //下划线
        spannableString3.setSpan(new UnderlineSpan(), 0, spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //前景色
        spannableString3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, spannableString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //粗体
        spannableString3.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //字体大小
        spannableString3.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topProTV.append(spannableString3);

        topProTV.append(getResources().getString(R.string.btn_agree_pro4));
        topProTV.append(getResources().getString(R.string.btn_agree_pro5));
        topProTV.append(getResources().getString(R.string.btn_agree_pro6));

        SpannableString spannableString7 = new SpannableString(getResources().getString(R.string.btn_agree_pro7));
        //下划线
        spannableString7.setSpan(new UnderlineSpan(), 0, spannableString7.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //前景色
        spannableString7.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, spannableString7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //粗体
        spannableString7.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //字体大小
        spannableString7.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topProTV.append(spannableString7);

        topProTV.append(getResources().getString(R.string.btn_agree_pro8));

        bottomProTV.setText(getResources().getString(R.string.btn_agree_pro9));
        SpannableString spannableStringYSZC = new SpannableString(getResources().getString(R.string.btn_yszc));
        // Each link span covers its whole string; the first two open RuleDetailActivity with
        // rule_type 18 and 17, the third opens UserJoinActivity with type 18.
        spannableStringYSZC.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(loginActivity, RuleDetailActivity.class);
                intent.putExtra("rule_type", 18);
                startActivity(intent);
            }
        }, 0, spannableStringYSZC.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomProTV.append(spannableStringYSZC);
        bottomProTV.append(getResources().getString(R.string.btn_agree_pro10));

        SpannableString spannableStringPTFW = new SpannableString(getResources().getString(R.string.btn_ptfw));
        spannableStringPTFW.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(loginActivity, RuleDetailActivity.class);
                intent.putExtra("rule_type", 17);
                startActivity(intent);
            }
        }, 0, spannableStringPTFW.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomProTV.append(spannableStringPTFW);
        bottomProTV.append(getResources().getString(R.string.btn_agree_pro11));

        SpannableString spannableStringSTD = new SpannableString(getResources().getString(R.string.btn_std));
        spannableStringSTD.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(loginActivity, UserJoinActivity.class);
                intent.putExtra("type", 18);
                startActivity(intent);
            }
        }, 0, spannableStringSTD.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomProTV.append(spannableStringSTD);

        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        bottomProTV.setMovementMethod(LinkMovementMethod.getInstance());

        Dialog dialog = CustomDialog.showOtherViewDialog(loginActivity, "", contentView, "同意", "不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Marks this account as no longer new so later image-code results skip the terms
                // dialog, then opens the image-code dialog if it is not already showing.
                PrefManager.setPrefBoolean(getAccount(), false);

                if (screenDialog != null && !screenDialog.isShowing()) {
                    screenDialog.show();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining closes the whole login activity, not just the dialog.
                loginActivity.finish();
            }
        });

        // With back and outside taps disabled, the dialog closes only through one of its two
        // buttons.
        dialog.setCancelable(false);//点击返回键，dialog不可消失
        dialog.setCanceledOnTouchOutside(false);//点击dialog外部，dialog不能消失
    }
}
