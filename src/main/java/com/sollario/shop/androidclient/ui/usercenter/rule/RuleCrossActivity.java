/*
 * Shows the cross-border purchase notice. It requests the agreement text through
 * OrderConfirmViewModel and renders the returned HTML in a text view, and the close button
 * finishes the screen. The request starts in onCreate before initEvent adds the observer; LiveData
 * passes its latest value to the observer once it becomes active, so an early response still
 * arrives.
 */
package com.sollario.shop.androidclient.ui.usercenter.rule;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.AgreementBean;
import com.sollario.shop.androidclient.ui.usercenter.order.OrderConfirmViewModel;
import com.sollario.shop.androidclient.utils.ToastUtils;

/**
 * 跨境商品用户购买须知
 */
public class RuleCrossActivity extends BaseActivity {
    private final static String TAG = "RuleCrossActivity";

    private TextView closeTV;
    private TextView crossTV;
    /**
     * The view model comes from the order package but is scoped to this activity, so it is a
     * separate instance from any order screen's.
     */
    private OrderConfirmViewModel orderConfirmViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendu_role);

        orderConfirmViewModel = ViewModelProviders.of(this).get(OrderConfirmViewModel.class);
        // Issued before the observer is added in initEvent, which is why initEvent runs later in
        // onCreate.
        orderConfirmViewModel.requestCrossBorderAgreement();

        setTitle("跨境商品用户购买须知");
        initView();
        initEvent();
    }

    private void initView() {
        crossTV = (TextView) findViewById(R.id.crossTV);
        closeTV = (TextView) findViewById(R.id.closeTV);
    }

    private void initEvent() {
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes this activity and returns to the previous screen.
                finish();
            }
        });

        orderConfirmViewModel.getAgreementCallback().observe(this, new Observer<AgreementBean>() {
            @Override
            public void onChanged(@Nullable AgreementBean agreementBean) {
                if (agreementBean.isSuccessful()) {
                    // The returned value is parsed as HTML, so tags turn into styled text rather
                    // than showing as markup.
                    crossTV.setText(Html.fromHtml(agreementBean.getData().getValue()));
                } else {
                    // On failure the server message is shown as a toast, and the text view keeps
                    // whatever it held.
                    ToastUtils.show(getApplicationContext(), agreementBean.getMsg());
                }
            }
        });
    }
}
