/*
 * Shows a two-page screen for adding or editing a withdrawal account, with a personal page and a
 * company/individual-business page switched by a title tab indicator. onCreate builds or recovers
 * the two fragments and reads the boolean edit extra, then initView wires the pager. In edit mode
 * it loads the existing account into the page chosen by the attribute extra and blocks the other
 * tab. The adapter reads the fragment list filled in onCreate, so that list must be filled before
 * initView sets the adapter.
 */
package com.sollario.shop.androidclient.ui.usercenter.earning;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class WithdrawalAddActivity extends BaseActivity{

    private static final String TAG = "WithdrawalAddActivity";

    /**
     * Intent extra keys: OPERATION is a boolean that turns on edit mode, EDIT_ID is handed to
     * loadBankInfo, and ATTRIBUTE is compared with "1" (personal page) or "2" (company page).
     */
    public static final String OPERATION = "operation";
    public static final String EDIT_ID  = "id";
    public static final String ATTRIBUTE = "attribute";


    private ViewPager  viewPager;
    private MagicIndicator magicIndicator;

    private PersonalBankFragment personalBankFragment;
    private TeamFragment teamFragment;

    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab titles, filled once by the static block; their order must match the fragment positions 0
     * and 1 in fragmentList.
     */
    private static List<String> params = new ArrayList<>();
    private WithdrawalAdapter withdrawalAdapter;

    private boolean operation = false;

    static {
        params.add("个人");
        params.add("公司/个体工商");
    }


    /**
     * fakerLL is made visible only in edit mode; leftView and rightView get touch listeners that
     * swallow taps on the tab not being edited.
     */
    private LinearLayout fakerLL ;
    private View leftView,rightView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdrawal_add);

        // The tag uses the same format FragmentPagerAdapter uses when it adds pages, so after
        // recreation the fragments already attached are reused and loadBankInfo reaches the pages
        // actually on screen.
        personalBankFragment = (PersonalBankFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        if (personalBankFragment == null) personalBankFragment = new PersonalBankFragment();
        teamFragment = (TeamFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        if (teamFragment == null) teamFragment = new TeamFragment();

        // Insertion order fixes the page positions: 0 is the personal page and 1 the company page,
        // matching params and the attribute check below.
        fragmentList.add(personalBankFragment);
        fragmentList.add(teamFragment);

        operation = getIntent().getBooleanExtra(OPERATION,false);

        initView();
    }



    private void initView(){

        fakerLL = (LinearLayout) findViewById(R.id.fakerLL);
        leftView = findViewById(R.id.leftView);
        rightView = findViewById(R.id.rightView);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        withdrawalAdapter = new WithdrawalAdapter(getSupportFragmentManager());

        viewPager.setAdapter(withdrawalAdapter);

        // Returning true consumes every touch, so the user cannot swipe between pages; pages
        // change only through setCurrentItem or the tab indicator.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Log.e(TAG, "operation--->" + operation);

        if (operation){
            //编辑状态
            fakerLL.setVisibility(View.VISIBLE);

            String id = getIntent().getStringExtra(EDIT_ID);
            String attribute = getIntent().getStringExtra(ATTRIBUTE);
            // If attribute is missing or neither "1" nor "2", nothing is loaded and neither tab is
            // blocked, yet the title still reads as edit mode.
            if ("1".equals(attribute)){
                //银行卡为个人
                personalBankFragment.loadBankInfo(id);
                viewPager.setCurrentItem(0);
                // Swallowing touches on the right overlay keeps the user on the personal page and
                // shows a toast that the tab cannot be tapped while editing.
                rightView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Log.e(TAG, "<---right setOnTouchListener--->");
                        ToastUtils.show(getApplicationContext(),"编辑状态不可点击");
                        return true;
                    }
                });
            }else if ("2".equals(attribute)){
                //银行卡为公司 或个体
                teamFragment.loadBankInfo(id);
                viewPager.setCurrentItem(1);
                leftView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Log.e(TAG, "<---left setOnTouchListener--->");
                        ToastUtils.show(getApplicationContext(),"编辑状态不可点击");
                        return true;
                    }
                });
            }
            setTitle("修改提现账号");

        }else {
            setTitle("添加提现账号");
            fakerLL.setVisibility(View.GONE);
        }

        // Titles come from params in the same order as fragmentList, so tab 0 is personal and tab
        // 1 is company.
        TitleTabLayout.createAndBind(viewPager, magicIndicator, params, true);

    }


    /**
     * The adapter serves the fragments built or restored in onCreate. getItem must return those instances so
     * that loadBankInfo targets the pages actually shown.
     */
    private class WithdrawalAdapter extends FragmentPagerAdapter {

        public WithdrawalAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

}
