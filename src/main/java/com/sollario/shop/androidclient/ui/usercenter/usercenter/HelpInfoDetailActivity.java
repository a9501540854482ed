/*
 * Shows one help topic, looked up by the "helpId" extra that the help list puts on its intent,
 * with the same complaint and customer-service shortcuts. onCreate asks for the topic through
 * UserViewModel.requestHelpInfo and then observes getHelpInfoCallback. The JSON reply fills the
 * question and answer views when errcode is 0, and otherwise shows errmsg. The customer-service
 * shortcut goes through a runtime permission check first, and onRequestPermissionsResult continues
 * to ServiceCustomerActivity once the permissions are in place.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.constants.PermissionsManager;
import com.sollario.shop.androidclient.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpInfoDetailActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG="HelpInfoDetailActivity";
    private TextView questionTV,answerTV;
    private UserViewModel userViewModel;

    private LinearLayout complaintLL;
    private ImageView complaintIV;
    private String complaintImageUrl="https://cdn.shop.example/shop_applet/images/ic_complaint@2x.png";
    private LinearLayout customerLL;
    private ImageView customerIV;
    private String contactCustomer="https://cdn.shop.example/shop_applet/images/ic_service_customer@2x.png";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_info);
        userViewModel=ViewModelProviders.of(this).get(UserViewModel.class);

        setTitle("问题详情");
        questionTV=(TextView)findViewById(R.id.qTV);
        answerTV=(TextView)findViewById(R.id.aTV);

        complaintLL=(LinearLayout)findViewById(R.id.complaintLL);
        complaintLL.setOnClickListener(this);
        complaintIV=(ImageView)findViewById(R.id.complaintIV);
        Glide.with(this).load(complaintImageUrl).into(complaintIV);

        customerLL=(LinearLayout)findViewById(R.id.customerLL);
        customerLL.setOnClickListener(this);
        customerIV=(ImageView)findViewById(R.id.customerIV);
        Glide.with(this).load(contactCustomer).into(customerIV);

        String helpId=getIntent().getStringExtra("helpId");
        // Without an id no request is made, so the two text views keep whatever the layout gives
        // them.
        if(!TextUtils.isEmpty(helpId)){
            userViewModel.requestHelpInfo(helpId);
        }

        subsccribeHelpInfo();
    }

    private void subsccribeHelpInfo(){
        userViewModel.getHelpInfoCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject!=null){
                        int errCode=jsonObject.optInt("errcode");
                        String errmsg=jsonObject.optString("errmsg");
                        // optInt gives 0 when errcode is missing, so such a reply counts as
                        // success.
                        if(errCode==0){
                            JSONObject jsonData=jsonObject.optJSONObject("data");
                            // A reply without a data object leaves the views unchanged.
                            if(jsonData!=null) {
                                questionTV.setText(jsonData.optString("title"));
                                // Html.fromHtml parses the content's markup, toString keeps only
                                // the plain text, and trim removes the surrounding whitespace,
                                // such as trailing newlines left by block tags.
                                answerTV.setText(Html.fromHtml(jsonData.optString("content")).toString().trim());
                            }
                        }else {
                            ToastUtils.show(getApplicationContext(),errmsg);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that does not parse is only logged, and the screen stays as it is.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.complaintLL:
                startActivity(new Intent(this, ComplaintAdviseActivity.class));
                break;
            case R.id.customerLL:
                // checkPermissions returns true when it has just started a permission request. The
                // service screen then opens from onRequestPermissionsResult instead.
                if(!checkPermissions()){
                    startServiceCustomer();
                }
                break;
        }
    }

    /**
     * 检查权限
     */
    private boolean checkPermissions() {
        // Below Android M, permissions are granted at install time, so false lets the caller open
        // the service screen directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestCameraPermissions())) {//没有权限
                requestPermissions(PermissionsManager.getInstance().lackPermissions(PermissionsManager.getInstance().requestAudioPermission()), 100);

                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Checks again through PermissionsManager instead of reading grantResults. A toast
                // is shown if audio permission is still missing; otherwise the service screen
                // opens.
                if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestAudioPermission())) {//没有权限
                    ToastUtils.show(getApplicationContext(), "缺少录音权限");
                } else {
                    startServiceCustomer();
                }
                break;
        }
    }

    private void startServiceCustomer(){
        startActivity(new Intent(this,ServiceCustomerActivity.class));
    }
}
