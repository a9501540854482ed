/*
 * Shows the member's coupons as two tabs, one for valid and one for invalid coupons. On creation
 * it requests the first page from CouponMonsonViewModel and observes the result. A successful
 * response supplies the valid and invalid counts for the tab titles, then a new pager adapter and
 * indicator are bound. Each page is a UsableFragment given the status code for its tab.
 */
package com.sollario.shop.androidclient.ui.usercenter.coupon;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.CouponMonsonBean;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CouponActivity extends BaseActivity {
	private CouponMonsonViewModel couponMonsonViewModel;
	private static final String TAG = "CouponActivity";

	private MagicIndicator magicIndicator;
	private ViewPager viewPager;
	/**
	 * params holds the tab titles and statusParams the status code at the same index. Both lists
	 * must stay the same length, because getCount reads params while getItem reads statusParams.
	 */
	private List<String> params = new ArrayList<>();
	private List<String> statusParams = new ArrayList<>();

	private CouponPagerAdapter couponPagerAdapter;

	private static final String noDataUrl = "https://cdn.shop.example/applet_weapp/images/no_info.png";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		setTitle("我的森券");
		couponMonsonViewModel = ViewModelProviders.of(this).get(CouponMonsonViewModel.class);
		initView();
		// Asks for the first page of ten items with status "0". This response's totals label the
		// tabs.
		couponMonsonViewModel.requestCouponMonsonList(1,10,"0");
		subscribeCouponList();
	}

	private void initView() {
		magicIndicator = findViewById(R.id.magicIndicator);
		viewPager = findViewById(R.id.viewPager);
	}

	private void subscribeCouponList(){
		couponMonsonViewModel.getCouponMonsonCallback().observe(this, new Observer<CouponMonsonBean>() {
			@Override
			public void onChanged(@Nullable CouponMonsonBean couponMonsonBean) {
				if (couponMonsonBean.isSuccessful()){
					// Both lists are cleared before refilling, so a repeated delivery still gives
					// two tabs. For example, getValid() 3 and getInvalid() 5 give 可使用(3) with
					// status "0" and 已失效(5) with status "1".
					params.clear();
					statusParams.clear();
					params.add("可使用("+couponMonsonBean.getValid()+")");
					statusParams.add("0");
					params.add("已失效("+couponMonsonBean.getInvalid()+")");
					statusParams.add("1");
					// A new adapter is built and bound with the indicator on every successful
					// response, so pages and titles match the refilled lists.
					couponPagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
					viewPager.setAdapter(couponPagerAdapter);
					TitleTabLayout.createAndBind(viewPager,magicIndicator,params,true);
				}else{
					ToastUtils.show(getApplicationContext(),couponMonsonBean.getMsg());
				}
			}
		});
	}


	private class CouponPagerAdapter extends FragmentPagerAdapter {

		public CouponPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gets status "0" and position 1 gets status "1".
			return UsableFragment.newInstance(statusParams.get(position));
		}

		@Override
		public int getCount() {
			return params.size();
		}
	}
}
