/*
 * Menu of agreement and rule entries, each opening another screen when tapped. The platform and
 * privacy rows open RuleDetailActivity with RULE_TYPE 17 or 18, which that activity turns into the
 * platform or privacy text. Two more rows open UserJoinActivity, passing 17 or 18 under "type",
 * and the cross-border row opens RuleCrossActivity with no extras. The screen also loads a logo
 * from a URL and shows a fixed version label.
 */
package com.sollario.shop.androidclient.ui.usercenter.rule;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserJoinActivity;

public class RuleActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "RuleActivity";
    private LinearLayout ptRuleLL;
    private LinearLayout ysRuleLL;
    private LinearLayout rhRuleLL;
    private LinearLayout stdRuleLL;
    private LinearLayout crossRuleLL;
    private TextView versionTV;
    private ImageView ruleLogoIV;

    /**
     * Remote logo that Glide loads into ruleLogoIV.
     */
    private String url = "https://cdn.shop.example/shop_applet/images/logo_d.png";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        setTitle("协议规则");
        initView();
    }

    /**
     * Each row uses this activity as its click listener, so onClick tells the rows apart by view
     * id.
     */
    private void initView() {
        ruleLogoIV = (ImageView) findViewById(R.id.ruleLogoIV);
        Glide.with(this).load(url).into(ruleLogoIV);

        ptRuleLL = (LinearLayout) findViewById(R.id.ptRuleLL);
        ptRuleLL.setOnClickListener(this);
        ysRuleLL = (LinearLayout) findViewById(R.id.ysRuleLL);
        ysRuleLL.setOnClickListener(this);
        rhRuleLL = (LinearLayout) findViewById(R.id.rhRuleLL);
        rhRuleLL.setOnClickListener(this);
        crossRuleLL = (LinearLayout) findViewById(R.id.crossRuleLL);
        crossRuleLL.setOnClickListener(this);
        stdRuleLL = (LinearLayout) findViewById(R.id.stdRuleLL);
        stdRuleLL.setOnClickListener(this);

        versionTV = (TextView) findViewById(R.id.versionTV);
        // The version label is a fixed string, not read from the installed package.
        versionTV.setText("V1.0.7");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ptRuleLL:
                //平台服务协议
                Intent intent1 = new Intent(this, RuleDetailActivity.class);
                // 17 is the value RuleDetailActivity turns into the platform agreement title and
                // request.
                intent1.putExtra(RuleDetailActivity.RULE_TYPE, 17);
                startActivity(intent1);
                break;
            case R.id.ysRuleLL:
                //隐私协议
                Intent intent2 = new Intent(this, RuleDetailActivity.class);
                // 18 is the value RuleDetailActivity turns into the privacy agreement title and
                // request.
                intent2.putExtra(RuleDetailActivity.RULE_TYPE, 18);
                startActivity(intent2);
                break;
            case R.id.rhRuleLL:
                Intent intent3 = new Intent(this, UserJoinActivity.class);
                // The same numbers are passed here under the plain key "type", which is what
                // UserJoinActivity receives.
                intent3.putExtra("type", 17);
                startActivity(intent3);
                break;
            case R.id.stdRuleLL:
                Intent intent4 = new Intent(this, UserJoinActivity.class);
                intent4.putExtra("type", 18);
                startActivity(intent4);
                break;
            case R.id.crossRuleLL:
                //跨境商品购买须知
                Intent intent5 = new Intent(this, RuleCrossActivity.class);
                // No extras are passed; that screen fetches its own text.
                startActivity(intent5);
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
}
