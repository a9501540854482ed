/*
 * Shows and edits the signed-in member's profile: avatar, name, mobile number, gender and region.
 * onCreate gets three view models, requests the member info and the region tree, then registers
 * observers that fill the views and react to each save result. Every profile save goes through
 * userViewModel, and the fields gender, country, province and city are passed with each
 * postMemberInfo call. Changing the mobile number is a chain of steps: the send button checks the
 * number, an image code is fetched and shown in screenDialog, the SMS request starts a countdown,
 * and saving sends the number with the SMS code. A new avatar is picked with Matisse, compressed
 * with Luban, uploaded on a worker thread and handed back to the main thread through handler.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.AddressRegionBean;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.ImageCodeBean;
import com.sollario.shop.androidclient.bean.MemberInfoBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.glide.GlideEngine;
import com.sollario.shop.androidclient.ui.usercenter.address.AddressViewModel;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginViewModel;
import com.sollario.shop.androidclient.utils.CustomDialog;
import com.sollario.shop.androidclient.utils.FileUtil;
import com.sollario.shop.androidclient.utils.ImageUploadUtil;
import com.sollario.shop.androidclient.utils.MonsanTextUtils;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.views.CircleImageView;
import com.sollario.shop.androidclient.views.CountDownButton;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 功能：个人信息
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by every Log.e call in this class.
     */
    private static final String TAG = "UserInfoActivity";

    /**
     * Passed to Matisse forResult and checked again in onActivityResult, so the picked image is
     * handled only when the two values match.
     */
    public static final int REQUEST_CODE_CHOOSE = 1;

    private LinearLayout headLL;
    private CircleImageView headerIV;
    private LinearLayout nameLL;
    private TextView mIDTV;
    private TextView nameTV;
    private LinearLayout mobileLL;
    private TextView mobileTV;
    private LinearLayout genderLL;
    private TextView genderTV;
    private LinearLayout areaLL;
    private TextView areaTV;
    private LinearLayout signUpLL;
    private UserViewModel userViewModel;//用户业务逻辑
    private AddressViewModel addressViewModel;
    /**
     * Holds the code sent to the server: "0" is shown as unknown, "1" as male and anything else as
     * female. Inside the gender picker callback it briefly holds the label before being turned
     * back into a code.
     */
    private String gender = "0";// 1:男 2:女
    /**
     * Written only by the region picker callback; each postMemberInfo call passes the current
     * values of these three fields, so they go out empty until a region has been picked.
     */
    private String country = "";
    private String province = "";
    private String city = "";
    /**
     * Picker labels. Index 0 must stay male and index 1 female, because the member info observer
     * preselects index 0 for code "1" and index 1 for code "2".
     */
    private List<String> genderList = new ArrayList<>();

    private OptionsPickerView genderOptionsPickerView;

    //region 地址选择类
    private List<AddressRegionBean.AddressCommon> options1Items = new ArrayList<>();
    /**
     * Aligned with options1Items by index: options2Items[a] holds the cities of province a and
     * options3Items[a][b] the districts of city b. A picker position (a, b, c) therefore reads
     * options1Items[a], options2Items[a][b] and options3Items[a][b][c].
     */
    private List<List<AddressRegionBean.AddressCommon>> options2Items = new ArrayList<>();
    private List<List<List<AddressRegionBean.AddressCommon>>> options3Items = new ArrayList<>();
    /**
     * Copies of the response maps keyed by parent id: province id to its cities, and city id to
     * its districts. They stay null until the region data arrives.
     */
    private Map<String, List<AddressRegionBean.AddressCommon>> citysMap = null;
    private Map<String, List<AddressRegionBean.AddressCommon>> districtsMap = null;
    //endregion


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            String responseImagePath = data.split(",")[0];
            Uri uri = Uri.parse(data.split(",")[1]);
            // An empty server path skips both the profile update and the avatar refresh.
            if (!TextUtils.isEmpty(responseImagePath)) {
                // The relative server path gets the same fixed base that the member info observer
                // adds to relative avatars. It is sent as the avatar together with the current
                // gender and region, and Glide loads it into the header straight away.
                String url = "https://cdn.shop.example/" + responseImagePath;
                //请求服务器更新头像
                userViewModel.postMemberInfo(url, gender, country, province, city);
                //设置头像
                Glide.with(UserInfoActivity.this).load(url).into(headerIV);
            }
        }
    };

    //修改名称
    private Dialog nameDialog;
    /**
     * Set from the member info and overwritten by the name dialog before saving; the save observer
     * writes it to nameTV when errcode is 0.
     */
    private String userName = "";//用户名称

    //修改手机号码
    private Dialog mobileDialog;//修改手机号弹窗
    private EditText accountET;//新手机号
    private EditText verCodeET;//验证码
    /**
     * The number currently on record. The send and save handlers compare input against it to
     * reject the same number, and it is replaced after a successful mobile change.
     */
    private String userMobile = "";//用户手机号

    private CountDownButton mSendPhoneCodeButton;//60s倒数控件
    private View screenView;//图片验证码界面
    private Dialog screenDialog;//图片验证码弹窗
    private TextView errorCodeTextView;//显示错误信息
    private EditText imageCodeET;//图片验证码
    private TextView changeCodeTV;//换一张
    private ImageView imageCodeIV;
    /**
     * Reused here only for the image code and SMS code requests, whose results arrive through the
     * two observers registered in subscribeMemberInfo.
     */
    private LoginViewModel mLoginViewModel;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        addressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // Attaches addressViewModel to this activity's lifecycle so it receives the lifecycle
        // events.
        getLifecycle().addObserver(addressViewModel);

        setTitle("个人信息");
        // Added before initView, because initGenderOptionPicker hands this list to the picker.
        genderList.add("男");
        genderList.add("女");
        initView();
        // This progress indicator is closed only by the region observer, whatever its result.
        showProgress();
        userViewModel.requestMemberInfo();
        addressViewModel.requestRegion();
        // The observers are registered after the requests are sent. LiveData delivers a value set
        // earlier once the observer becomes active, so no early result is lost.
        subscribeMemberInfo();
    }


    /**
     * Finds the rows, registers this activity as their click listener and builds the gender picker
     * and both dialogs once. Later clicks only show them.
     */
    private void initView() {
        headLL = (LinearLayout) findViewById(R.id.headLL);
        headLL.setOnClickListener(this);
        headerIV = (CircleImageView) findViewById(R.id.headerIV);

        nameLL = (LinearLayout) findViewById(R.id.nameLL);
        nameLL.setOnClickListener(this);
        mIDTV = (TextView) findViewById(R.id.mIDTV);
        nameTV = (TextView) findViewById(R.id.nameTV);

        mobileLL = (LinearLayout) findViewById(R.id.mobileLL);
        mobileLL.setOnClickListener(this);
        mobileTV = (TextView) findViewById(R.id.mobileTV);

        genderLL = (LinearLayout) findViewById(R.id.genderLL);
        genderLL.setOnClickListener(this);
        genderTV = (TextView) findViewById(R.id.genderTV);
        areaLL = (LinearLayout) findViewById(R.id.areaLL);
        areaLL.setOnClickListener(this);
        areaTV = (TextView) findViewById(R.id.areaTV);

        signUpLL = (LinearLayout) findViewById(R.id.signUpLL);
        signUpLL.setOnClickListener(this);

        // Built here, before any member info can arrive, so the member info observer can preselect
        // the stored gender on it.
        initGenderOptionPicker();//初始化性别选择器
        initNameDialog();//初始化昵称修改弹窗
        initMobileDialog();//初始化修改手机号修改弹窗
    }

    /**
     * 初始化昵称修改弹窗
     */
    private void initNameDialog() {
        // Bottom sheet that fills the screen width, with its own window animation; the mobile
        // dialog below is set up the same way.
        nameDialog = new Dialog(this, R.style.ShareDialog);
        LinearLayout tempContent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_update_name, null);
        tempContent.setClipChildren(false);
        nameDialog.setContentView(tempContent);

        Window window = nameDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView saveTV = (TextView) nameDialog.findViewById(R.id.saveTV);//保存
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText nameET = (EditText) nameDialog.findViewById(R.id.nameET);
                // userName is overwritten before the request, so the save observer shows this
                // value in nameTV when the server answers errcode 0.
                userName = nameET.getText().toString().trim();
                Log.e(TAG, "userName:" + userName);
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.show(getApplicationContext(), "请输入您的姓名");
                    return;
                }
                //1.保存至服务器
                userViewModel.postMemberInfoName(userName);
            }
        });
    }

    /**
     * 初始化手机号修改弹窗
     */
    private void initMobileDialog() {
        mobileDialog = new Dialog(this, R.style.ShareDialog);
        LinearLayout tempContent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_update_mobile, null);
        tempContent.setClipChildren(false);
        mobileDialog.setContentView(tempContent);

        Window window = mobileDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        accountET = (EditText) mobileDialog.findViewById(R.id.mobileET);
        verCodeET = (EditText) mobileDialog.findViewById(R.id.codeET);

        TextView saveTV = (TextView) mobileDialog.findViewById(R.id.saveTV);//保存
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty, format through checkAccountName with 2, same as
                // the current number, then an empty SMS code. The first failure shows a toast and
                // stops.
                String tempMobile = getAccount();//新的手机号码
                Log.e(TAG, "新输入的手机号 tempMobile:" + tempMobile);
                if (TextUtils.isEmpty(tempMobile)) {
                    ToastUtils.show(getApplicationContext(), "请输入手机号");
                    return;
                }
                if (!MonsanTextUtils.checkAccountName(tempMobile, 2)) {
                    ToastUtils.show(getApplicationContext(), "请输入正确手机号码");
                    return;
                }
                if (tempMobile.equals(userMobile)) {
                    ToastUtils.show(getApplicationContext(), "请输入新的手机号码");
                    return;
                }
                String code = verCodeET.getText().toString().trim();//验证码
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(getApplicationContext(), "请输入验证码");
                    return;
                }

                // The answer goes to the edit mobile observer, which adopts whatever accountET
                // holds at that moment.
                userViewModel.postMemberInfoMobile(tempMobile, code);
            }
        });

        mSendPhoneCodeButton = (CountDownButton) mobileDialog.findViewById(R.id.btn_send_verify_code_phone);
        // This listener fetches an image code first; the SMS code is requested only from the image
        // code dialog.
        mSendPhoneCodeButton.setOnClickListener(mSendButtonOnCLickListener);

        //region 图片验证码
        screenView = LayoutInflater.from(this).inflate(R.layout.view_image_code, null);//图片验证
        errorCodeTextView = (TextView) screenView.findViewById(R.id.errorCodeTextView);
        imageCodeET = (EditText) screenView.findViewById(R.id.codeEditText);
        changeCodeTV = (TextView) screenView.findViewById(R.id.changeCodeTV);
        // HTML underline tags make the refresh text look like a link.
        changeCodeTV.setText(Html.fromHtml("<u>" + "看不清，换一张" + "</u>"));
        // Requests a new image for the current account; the image code observer then clears the
        // input and shows the dialog again.
        changeCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用重新刷新图片验证码的方法
                mLoginViewModel.requestImageCode(getAccount());
            }
        });
        imageCodeIV = (ImageView) screenView.findViewById(R.id.imageCodeIV);

        screenDialog = CustomDialog.createDialog(this, screenView);
        View cancelButton = screenDialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenDialog.dismiss();
            }
        });

        View okButton = screenDialog.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "---确认---");
                // An empty image code is rejected. Otherwise the SMS request carries the account
                // and the image code, and the SMS observer handles the answer.
                String code = imageCodeET.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(getApplicationContext(), "图片验证码不能为空");
                    return;
                }
                mLoginViewModel.requestSMSVerifyCode(getAccount(), code);//请求短信发送验证码
            }
        });
        //endregion
    }

    /**
     * Reads accountET afresh on each call, so every caller, including the edit mobile observer,
     * sees the text as it is at that moment.
     */
    public String getAccount() {
        return accountET.getText().toString().trim();
    }

    /**
     * 显示地址选择
     */
    private void showPickerView() {// 弹出选择器
        //选项选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1Items.isEmpty()) {
                    return;
                }
                // For positions (0, 2, 1), country comes from options1Items[0], province from
                // options2Items[0][2] and city from options3Items[0][2][1]. After the label is
                // set, the region is saved with an empty avatar and the current gender.
                country = options1Items.get(options1).getPickerViewText();
                province = options2Items.get(options1).get(options2).getTitle();
                city = options3Items.get(options1).get(options2).get(options3).getTitle();
                // Shown with spaces between the parts, while the member info observer joins them
                // with no separator.
                areaTV.setText(country + " " + province + " " + city);
                //请求服务器更新城市
                userViewModel.postMemberInfo("", gender, country, province, city);
            }
        }).setTitleText("城市选择").setTitleSize(16).setTitleColor(Color.parseColor("#161616")) //标题文字颜色
                .setDividerColor(Color.parseColor("#979797"))//设置分割线的颜色
                .setTextColorCenter(Color.parseColor("#161616")).setContentTextSize(16)
                .setCancelColor(Color.parseColor("#161616")) //取消按钮文字颜色
                .setSubmitColor(Color.parseColor("#161616"))//确定按钮文字颜色
                .build();

        // The three lists are passed as linked levels, so the second and third wheels follow the
        // position of the first.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * 初始化性别选择器
     */
    private void initGenderOptionPicker() {
        // The picker reports only the index of the first wheel, which is looked up in genderList.
        genderOptionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Example: index 1 gives "女", which is shown in genderTV and then turned into code
                // "2". Any label other than "男" becomes "2", and the code is saved with the
                // current region.
                gender = (String) genderList.get(options1);
                Log.e(TAG, "gender" + gender);
                if (!TextUtils.isEmpty(gender)) {
                    genderTV.setText(gender);
                    if ("男".equals(gender)) {//男
                        gender = "1";
                    }else{//女
                        gender = "2";
                    }
                }
                //请求服务器更新性别
                userViewModel.postMemberInfo("", gender, country, province, city);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            // The custom layout replaces the default buttons, so confirm and cancel are wired by
            // hand here.
            @Override
            public void customLayout(View v) {
                TextView okTV = (TextView) v.findViewById(R.id.okTV);//确认
                TextView cancelTV = (TextView) v.findViewById(R.id.cancelTV);//取消
                okTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires onOptionsSelect with the current wheel position;
                        // dismiss alone, as in cancel, closes the picker without saving.
                        genderOptionsPickerView.returnData();
                        genderOptionsPickerView.dismiss();
                    }
                });
                cancelTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderOptionsPickerView.dismiss();
                    }
                });
            }
        }).build();

        // Only one level of options, so the second and third positions in the callback go unused.
        genderOptionsPickerView.setPicker(genderList);
    }

    /**
     * Runs the same three number checks as the save button, then requests an image code. The image
     * code observer opens screenDialog only after a successful answer.
     */
    private View.OnClickListener mSendButtonOnCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String account = getAccount();
            if (TextUtils.isEmpty(getAccount())) {
                ToastUtils.show(getApplicationContext(), "请输入手机号");
                return;
            }
            if (!MonsanTextUtils.checkAccountName(account, 2)) {
                ToastUtils.show(getApplicationContext(), "请输入正确手机号码");
                return;
            }
            if (account.equals(userMobile)) {
                ToastUtils.show(getApplicationContext(), "请输入新的手机号码");
                return;
            }
            // 获取图片验证码：先刷新图片验证码，然后弹出图片验证码界面
            mLoginViewModel.requestImageCode(getAccount());
        }
    };

    // 订阅事件
    private void subscribeMemberInfo() {
        // On success, fills every profile view and the shared userName, userMobile and gender
        // fields from the response; on failure only the message is shown.
        userViewModel.getMemberInfoCallback().observe(this, new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean data) {
                if (data.isSuccessful()) {
                    MemberInfoBean.MemberData memberData = data.getData();

                    //设置头像
                    if (!TextUtils.isEmpty(memberData.getAvatar())) {
                        // Avatars that start with "http" are loaded as they are; any other value
                        // gets the same base prefix the upload handler uses.
                        if (memberData.getAvatar().startsWith("http")) {
                            Glide.with(UserInfoActivity.this).load(memberData.getAvatar()).into(headerIV);
                        } else {
                            Glide.with(UserInfoActivity.this).load("https://cdn.shop.example/" + memberData.getAvatar()).into(headerIV);
                        }
                    }
                    //ID
                    mIDTV.setText(memberData.getAccount() + "");

                    //昵称
                    userName = memberData.getName();
                    nameTV.setText(userName);

                    //手机号
                    userMobile = memberData.getMobile();
                    mobileTV.setText(userMobile);

                    //性别
                    gender = memberData.getGender();// 1 男 2 女
                    // Preselects the picker so it opens on the stored gender. Any code other than
                    // "1" or "2" leaves the wheel where it was.
                    if ("1".equals(gender) && genderOptionsPickerView != null) {
                        genderOptionsPickerView.setSelectOptions(0);
                    } else if ("2".equals(gender) && genderOptionsPickerView != null) {
                        genderOptionsPickerView.setSelectOptions(1);
                    }
                    String temp;
                    // "0" shows unknown, "1" male, and any other value, including null, female.
                    if ("0".equals(gender)) {
                        temp = "未知";
                    } else if ("1".equals(gender)) {
                        temp = "男";
                    } else {
                        temp = "女";
                    }
                    genderTV.setText(temp);

                    //选择的地址
                    areaTV.setText(memberData.getCountry() + memberData.getProvince() + memberData.getCity());

                } else {
                    ToastUtils.show(getApplicationContext(), data.getMsg());
                }
            }
        });
        //省市区
        addressViewModel.getRegionCallback().observe(this, new Observer<AddressRegionBean>() {
            @Override
            public void onChanged(@Nullable AddressRegionBean data) {
                // Closes the progress shown in onCreate on both success and failure. The option
                // lists are built only when the data is non-null.
                dismissProgress();
                if (data.isSuccessful()) {
                    if (data.getData() != null) {
                        parseProvinceCityDistrict(data.getData());
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), data.getMsg());
                }
            }
        });
        // The answer is raw JSON text. errcode 0 counts as success, and errmsg is shown on success
        // and failure alike.
        userViewModel.getSaveMemberInfoCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                // The name dialog is closed on any answer, including a failure or bad JSON.
                if (nameDialog != null && nameDialog.isShowing()) {
                    nameDialog.cancel();
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {//更新成功后，直接更新视图
                        if (!TextUtils.isEmpty(userName)) {
                            nameTV.setText(userName);
                        }
                    }
                    String errmsg = jsonObject.optString("errmsg");
                    ToastUtils.show(getApplicationContext(), errmsg);
                } catch (JSONException e) {
                    // Bad JSON is only printed; no view changes and no toast is shown.
                    e.printStackTrace();
                }
            }
        });
        // On success, clears the error line and the previous input, then shows screenDialog. On
        // failure, the message appears both as a toast and on the dialog's error line.
        mLoginViewModel.getLoginImageCodeCallback().observe(this, new Observer<ImageCodeBean>() {
            @Override
            public void onChanged(@Nullable ImageCodeBean data) {
                if (data.isSuccessful()) {
                    errorCodeTextView.setText("");
                    String tempKey = data.getBase64Data();
                    if (!TextUtils.isEmpty(tempKey)) {
                        // The base64 text carries a prefix before its first comma, so only the
                        // part after it is decoded into the bitmap. Text with no comma leaves the
                        // old image in place, but the dialog is still shown.
                        if (tempKey.contains(",")) {
                            imageCodeIV.setImageBitmap(Util.stringToBitmap(tempKey.split(",")[1]));
                        }
                    }
                    imageCodeET.setText("");
                    screenDialog.show();
                } else {
                    ToastUtils.show(getApplicationContext(), data.getMsg());
                    errorCodeTextView.setText(data.getMsg());
                }
            }
        });

        // The message is shown as a toast first. On success, focus moves to the SMS code field,
        // the image dialog closes and the send button stays disabled for a 60-second countdown.
        mLoginViewModel.getSMSCallBack().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean bean) {
                ToastUtils.show(getApplicationContext(), bean.getMsg());
                if (bean.isSuccessful()) {
                    verCodeET.requestFocus();
                    errorCodeTextView.setText("");
                    screenDialog.dismiss();
                    mSendPhoneCodeButton.setEnabled(false);
                    mSendPhoneCodeButton.startTimer(60, new CountDownButton.CountDownListener() {
                        @Override
                        public void onTick(CountDownButton countDownButton, int remainSecond) {
                            // Each tick puts the remaining seconds into the formatted sending
                            // text; onFinish restores the label and enables the button again.
                            countDownButton.setText(String.format(getString(R.string.btn_send_verify_code_sending1), remainSecond));
                        }

                        @Override
                        public void onFinish(CountDownButton countDownButton) {
                            countDownButton.setText(R.string.btn_send_verify_code);
                            countDownButton.setEnabled(true);
                        }
                    });
                } else {
                    // On failure the error also goes to the image dialog's error line, and the
                    // dialog stays open for another try.
                    ToastUtils.show(getApplicationContext(), bean.getMsg());
                    errorCodeTextView.setText(bean.getMsg());
                }
            }
        });
        // On errcode 0, closes the mobile dialog and adopts the current accountET text as the
        // number on record. errmsg is shown either way, and bad JSON is only printed.
        userViewModel.getEditMobileCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {//更新成功后，直接更新视图
                        if (mobileDialog != null && mobileDialog.isShowing()) {
                            mobileDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(getAccount())) {
                            userMobile = getAccount();
                            mobileTV.setText(getAccount());
                        }
                    }
                    String errmsg = jsonObject.optString("errmsg");
                    ToastUtils.show(getApplicationContext(), errmsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 省市区解析
     */
    private void parseProvinceCityDistrict(AddressRegionBean.AddressData data) {
        // Province list from the response; the maps are copied into new HashMaps.
        options1Items = data.getProvincesList();
        citysMap = new HashMap<>(data.getCitysMap());
        districtsMap = new HashMap<>(data.getDistrictsMap());
        // For each province, its cities are looked up by province id and appended to
        // options2Items. Each city's districts are looked up by city id and collected into one
        // list that is appended to options3Items. Example: province p1 with cities [c1, c2] adds
        // [c1, c2] to options2Items and [districts(c1), districts(c2)] to options3Items.
        for (AddressRegionBean.AddressCommon addressProvinceBean : options1Items) {
            String id = addressProvinceBean.getId();
            String title = addressProvinceBean.getTitle();
            List<AddressRegionBean.AddressCommon> dataList = citysMap.get(id);
            List<List<AddressRegionBean.AddressCommon>> provinceCitys = new ArrayList<>();
            options2Items.add(dataList);
            for (AddressRegionBean.AddressCommon addressCity : dataList) {
                String id1 = addressCity.getId();
                String title1 = addressCity.getTitle();
                List<AddressRegionBean.AddressCommon> tempCitys = districtsMap.get(id1);
                provinceCitys.add(tempCitys);
            }
            options3Items.add(provinceCitys);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headLL://头像
                // Opens Matisse for images only, with camera capture through the given
                // FileProvider authority, one selection, portrait orientation, 0.8 thumbnail scale
                // and Glide for loading. The result comes back under REQUEST_CODE_CHOOSE.
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.sollario.shop.androidclient.provider"))
                        .maxSelectable(1)//最大选择数量
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
                break;
            case R.id.nameLL://名称
                // Shown as it is, so the text typed last time is still in the field.
                if (null != nameDialog) {
                    nameDialog.show();
                }
                break;
            case R.id.mobileLL://修改手机号
                // Both fields are cleared before each opening, so earlier input is not reused.
                if (mobileDialog != null && !mobileDialog.isShowing()) {
                    if (accountET != null) {
                        accountET.setText("");
                    }
                    if (verCodeET != null) {
                        verCodeET.setText("");
                    }
                    mobileDialog.show();
                }
                break;
            case R.id.genderLL://性别
                if (genderOptionsPickerView != null && !genderOptionsPickerView.isShowing()) {
                    genderOptionsPickerView.show();
                }
                break;
            case R.id.areaLL://地址
                showPickerView();
                break;
            case R.id.signUpLL://注销
                // Signing out only clears the stored member ID through SignInBean and closes this
                // screen.
                SignInBean.getInstance().saveMemberId("");//退出登录，清空会员ID
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled pick, is ignored.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            Uri uri;
            // With maxSelectable set to 1, the list holds at most one URI, but each entry gets its
            // own compression and upload.
            final List<Uri> tempUriList = new ArrayList<>(Matisse.obtainResult(data));
            Log.e(TAG, "tempUriList size:" + tempUriList.size());
            for (int i = 0; i < tempUriList.size(); i++) {
                uri = tempUriList.get(i);
                final Uri finalUri = uri;
                Log.e(TAG, "onActivityResult uri:" + uri);
                // The content URI is turned into a File so Luban can read it.
                final File file = FileUtil.getFileByUri(uri, this);
                // ignoreBy(100) leaves images under 100 KB uncompressed. The filter keeps empty
                // paths and GIF files out of compression.
                Luban.with(this).load(file).ignoreBy(100).filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                }).setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The upload runs on a new thread to keep network work off the
                                // main thread. The result is posted to handler, which was created
                                // on the main thread, so the views and the save request are
                                // updated there.
                                String responseImagePath = ImageUploadUtil.uploadFile(file);//文件上传
                                Log.e(TAG, "responseImagePath--->" + responseImagePath);
                                Message message = handler.obtainMessage();
                                // This "path,uri" text is what handleMessage splits on its first
                                // comma.
                                message.obj = responseImagePath + "," + finalUri;
                                handler.sendMessage(message);
                            }
                        }).start();
                    }

                    // On failure only a toast is shown, so no upload is made and the avatar stays
                    // unchanged.
                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        Log.e(TAG, "compress error", e);
                        ToastUtils.show(getApplicationContext(), "图片压缩失败");
                    }
                }).launch();
            }
        }
    }
}
