/*
 * Shows the user's earnings screen. In onCreate it gets an EarnViewModel scoped to this activity,
 * requests the earnings info and observes the EarnBean LiveData, which fills five text views and
 * stores the isVirtual flag. That flag decides what the two withdrawal buttons do. A value of 1
 * shows an upgrade dialog that leads to UserRechargeActivity, and any other value opens
 * ApplyCashActivity with account type "1" or "2". The two commission rows open
 * IncomeDetailsActivity with a status extra. The info is requested again in onRestart, so balances
 * changed on those pages show up on return.
 */
package com.sollario.shop.androidclient.ui.usercenter.earning;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.EarnBean;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserRechargeActivity;
import com.sollario.shop.androidclient.utils.CustomDialog;
import com.sollario.shop.androidclient.utils.ToastUtils;

/**
 * 我的收益
 */

public class MineEarnActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "MineEarnActivity";
    /**
     * Background image for the top banner, loaded by Glide into topBgIV in initView.
     */
    private String balanceUrl = "https://cdn.shop.example/shop_applet/images/bg_green@2x.png";

    private ImageView topBgIV;
    private TextView balanceTV;
    private TextView returnBalanceTV;
    private TextView withdrawalLeftTV;
    private TextView returnBmikeceTV;
    private TextView withdrawalRightTV;
    private TextView totalComissionTV;
    private TextView expectComissionTV;
    private View totalComissionRL;
    private View expectComissionRL;

    private EarnViewModel earnViewModel;
    /**
     * Last isVirtual value from a successful response. It stays 0 until data arrives, so a
     * withdrawal tap before the first response goes straight to ApplyCashActivity rather than to
     * the dialog.
     */
    private int isVirtual = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_earn);
        setTitle("我的收益");
        // Scoping the model to this activity with of(this) keeps the same instance across
        // configuration changes, so onRestart and the observer use one model.
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        // Registered as a lifecycle observer so the model receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(earnViewModel);
        initView();
        // The request is sent before the observer is attached. LiveData hands its latest value to
        // an observer once the activity is started, so a response that arrives in between is still
        // shown.
        earnViewModel.requestEarnInfo();
        subscribeEarnInfo();
    }


    /**
     * Looks up every view and sets this activity as the click listener for the two withdrawal
     * texts and the two commission rows. It must run before the observer writes into the text
     * views.
     */
    private void initView() {
        topBgIV = findViewById(R.id.topBgIV);
        Glide.with(this)
                .load(balanceUrl)
                .into(topBgIV);

        balanceTV = findViewById(R.id.balanceTV);
        returnBalanceTV = findViewById(R.id.returnBalanceTV);
        withdrawalLeftTV = findViewById(R.id.withdrawalLeftTV);
        withdrawalLeftTV.setOnClickListener(this);

        returnBmikeceTV = findViewById(R.id.returnBmikeceTV);
        withdrawalRightTV = findViewById(R.id.withdrawalRightTV);
        withdrawalRightTV.setOnClickListener(this);

        totalComissionTV = findViewById(R.id.totalComissionTV);
        expectComissionTV = findViewById(R.id.expectComissionTV);

        totalComissionRL = findViewById(R.id.totalComissionRL);
        totalComissionRL.setOnClickListener(this);
        expectComissionRL = findViewById(R.id.expectComissionRL);
        expectComissionRL.setOnClickListener(this);
    }

    /**
     * 返回页面时刷新收益
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart only runs after the activity was stopped, for example while ApplyCashActivity
        // or UserRechargeActivity was in front. Requesting here lets the existing observer redraw
        // balances changed there.
        if (earnViewModel != null) {
            earnViewModel.requestEarnInfo();
        }
    }

    private void subscribeEarnInfo() {
        // Bound to this activity's lifecycle. Every new EarnBean, including those from onRestart
        // requests, runs this callback again.
        earnViewModel.getEarnCallback().observe(this, new Observer<EarnBean>() {
            @Override
            public void onChanged(@Nullable EarnBean earnBean) {
                // On success with non-null data, all five fields and isVirtual are replaced. On
                // success with null data nothing changes. On failure the server message is toasted
                // and the old values stay on screen.
                if (earnBean.isSuccessful()) {
                    EarnBean.EarnData data = earnBean.getData();
                    if (data != null) {
                        balanceTV.setText(data.getBalance());
                        returnBalanceTV.setText(data.getReturnBalance());
                        returnBmikeceTV.setText(data.getReturnBmikece());
                        totalComissionTV.setText(data.getTotalComission());
                        expectComissionTV.setText(data.getExpectComission());

                        isVirtual = data.getIsVirtual();
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), earnBean.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both withdrawal cases follow the same rule and differ only in the accountType extra.
            case R.id.withdrawalLeftTV: //余额提现
                // Only exactly 1 routes to the upgrade dialog; 0 or any other value falls through
                // to the cash application page.
                if (isVirtual == 1) {
                    CustomDialog.showDialog(this,"提示","立即成为正式SVIP会员","前往","取消"
                            , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 升级 顶级会员
                            dialogInterface.dismiss();
                            // Status 3 is passed to UserRechargeActivity; what it selects is
                            // decided in that activity.
                            Intent intent = new Intent(MineEarnActivity.this, UserRechargeActivity.class);
                            intent.putExtra("status",3);
                            startActivity(intent);

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Cancelling only closes the dialog and logs; isVirtual is unchanged,
                            // so the next tap shows the dialog again.
                            Log.e(TAG,"---取消---");
                        }
                    });

                } else {
                    //正式svip会员进入到 提现页
                    Intent intent = new Intent(MineEarnActivity.this,ApplyCashActivity.class);
                    // The left button sends accountType "1" and the right button sends "2"; that
                    // string is all ApplyCashActivity gets to tell them apart.
                    intent.putExtra("accountType", "1");
                    startActivity(intent);
                }
                break;
            case R.id.withdrawalRightTV:
                if (isVirtual == 1) {
                    CustomDialog.showDialog(this,"提示","立即成为正式SVIP会员","前往","取消"
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // 升级 顶级会员
                                    dialogInterface.dismiss();
                                    Intent intent = new Intent(MineEarnActivity.this, UserRechargeActivity.class);
                                    intent.putExtra("status",3);
                                    startActivity(intent);

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    Log.e(TAG,"---取消---");
                                }
                            });
                } else {
                    Intent intent = new Intent(MineEarnActivity.this,ApplyCashActivity.class);
                    intent.putExtra("accountType", "2");
                    startActivity(intent);
                }
                break;
            // Both commission rows open the same IncomeDetailsActivity. The total row sends an
            // empty status and the expected row sends "2".
            case R.id.totalComissionRL: //佣金收益
                Intent intent = new Intent(this, IncomeDetailsActivity.class);
                intent.putExtra("status", "");
                startActivity(intent);
                break;
            case R.id.expectComissionRL: //预期收益
                Intent intent2 = new Intent(this, IncomeDetailsActivity.class);
                intent2.putExtra("status", "2");
                startActivity(intent2);
                break;

        }
    }
}
