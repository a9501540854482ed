/*
 * Shows one agreement text, chosen by the integer extra RULE_TYPE: 17 is the platform agreement
 * and 18 the privacy agreement. It sets the title, asks RuleViewModel for the matching text, and
 * observes both the platform and secret LiveData. Whichever arrives is rendered as HTML into the
 * same text view. Any other value, including 0 when the extra is missing, sets no title and sends
 * no request.
 */
package com.sollario.shop.androidclient.ui.usercenter.rule;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.RuleBean;
import com.sollario.shop.androidclient.utils.ToastUtils;

public class RuleDetailActivity extends BaseActivity {
    private final static String TAG = "RuleDetailActivity";
    public final static String DKXY_TITLE = "用户打款协议";
    public final static String PLATFORM_TITLE = "平台服务协议";
    public final static String SECRET_TITLE = "隐私协议";

    /**
     * Key that RuleActivity uses to pass the rule type in the Intent.
     */
    public final static String RULE_TYPE = "rule_type";
    private int ruleType;

    private TextView ruleDetailTV;
    private RuleViewModel ruleViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_detail);

        ruleViewModel = ViewModelProviders.of(this).get(RuleViewModel.class);

        // Falls back to 0 when the extra is missing, and 0 matches neither branch below.
        ruleType = getIntent().getIntExtra(RULE_TYPE, 0);
        initView();
        // 17: 平台服务协议, 18: 隐私协议
        if (ruleType == 17) {
            // The request goes out before subscribeRuleDetail adds its observers; LiveData still
            // delivers the latest value once they become active.
            setTitle(PLATFORM_TITLE);
            ruleViewModel.requestPlatformInfo();
        } else if (ruleType == 18) {
            setTitle(SECRET_TITLE);
            ruleViewModel.requestPrivacyInfo();
        }
        subscribeRuleDetail();
    }

    private void initView() {
        ruleDetailTV = (TextView) findViewById(R.id.ruleDetailTV);
    }

    private void subscribeRuleDetail() {
        // Both observers are registered whatever ruleType is, and each writes into the same
        // ruleDetailTV.
        ruleViewModel.getPlatformCallback().observe(this, new Observer<RuleBean>() {
            @Override
            public void onChanged(@Nullable RuleBean ruleBean) {
                if (ruleBean.isSuccessful()) {
                    RuleBean.RuleData data = ruleBean.getData();
                    // A successful response without data leaves the text view unchanged.
                    if (data != null) {
                        String value = data.getValue();
                        // The value is parsed as HTML, so its markup is shown as formatted text.
                        ruleDetailTV.setText(Html.fromHtml(value));
                    }
                } else {
                    // On failure the server message is shown as a toast.
                    ToastUtils.show(getApplicationContext(), ruleBean.getMsg());
                }
            }
        });

        ruleViewModel.getSecretCallback().observe(this, new Observer<RuleBean>() {
            @Override
            public void onChanged(@Nullable RuleBean ruleBean) {
                // The privacy response is handled the same way as the platform response above.
                if (ruleBean.isSuccessful()) {
                    RuleBean.RuleData data = ruleBean.getData();
                    if (data != null) {
                        String value = data.getValue();
                        ruleDetailTV.setText(Html.fromHtml(value));
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), ruleBean.getMsg());
                }
            }
        });
    }
}
