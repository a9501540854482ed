/*
 * Shows a category screen whose tab buttons and child pages are built from the category list that
 * the activity-scoped CategoryViewModel delivers. onCreateView inflates the layout once, asks the
 * view model for categories and subscribes to its replies. Each successful, non-empty reply
 * rebuilds the RadioGroup buttons and their CategoryChildFragment pages through bindCategoryData.
 * Checking a button bolds its label and calls switchFragment, which hides the other child pages
 * and shows or adds the one at the same index in containerLL. Button ids, list positions and
 * fragment tags share one index, so they must stay in step.
 */
package com.sollario.shop.androidclient.ui.main.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseViewModel;
import com.sollario.shop.androidclient.bean.CategoryBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.category.CategoryChildFragment;
import com.sollario.shop.androidclient.ui.category.CategoryViewModel;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.search.SearchActivity;
import com.sollario.shop.androidclient.utils.StatusBarUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页分类模块
 */
public class HomeCategoryFragmentNew extends Fragment {
    private static final String TAG = "HomeCategoryFragment";
    private LinearLayout searchLayout, containerLL;//顶部搜索框
    private RadioGroup categoryRG;
    private MainActivity mActivity;
    private CategoryViewModel categoryViewModel;
    //    标题分类的名称
    private List<String> titleList = new ArrayList<>();
    //    标题分类对应的Fragment
    private List<CategoryChildFragment> mFragmentList = new ArrayList<>();
    /**
     * Kept across view recreation, so onCreateView inflates and wires the layout only once and
     * then reuses the same view tree.
     */
    private View mContentView;

    public static HomeCategoryFragmentNew newInstance() {
        //添加自定义参，可以通过getArguments()传递参数

        Bundle args = new Bundle();
        HomeCategoryFragmentNew fragment = new HomeCategoryFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, because any other context makes this cast throw
        // ClassCastException. mActivity then serves as the Context for views, intents, status bar
        // calls and toasts.
        mActivity = (MainActivity) context;
    }

    /**
     * 1、直接返回:从桌面进入或者应用内其它Activity返回到MainActivity执行；
     * 2、点击切换到分类Fragment时候执行
     */
    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setLightMode(mActivity);
    }

    /**
     * hidden change
     * <p>
     * 1、切换到分类Fragment时候隐藏改Fragment时候执行；
     * 2、切换另一个Fragment执行
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.setLightMode(mActivity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_category_new, container, false);
            initView(mContentView);
        }

        // A reused view may still be attached to the previous container. A View can have only one
        // parent, and adding it while still attached throws IllegalStateException, so it is
        // detached first.
        if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        // A fresh category request goes out each time the view is created, and its reply arrives
        // through the observer that subscribeCategory registers.
        if (categoryViewModel != null) {
            categoryViewModel.requestCategory();
        }
        getLifecycle().addObserver(categoryViewModel);
        subscribeCategory();
        return mContentView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mContentView is already set when the offset view is looked
        // up and handed to StatusBarUtil.
        StatusBarUtil.setStatusViewAttr(mContentView.findViewById(R.id.view_need_offset), mActivity);
    }

    private void initView(View contentView) {
        // Scoped to the activity rather than this fragment, so the instance and its last delivered
        // reply outlive this fragment's views.
        categoryViewModel = ViewModelProviders.of(getActivity()).get(CategoryViewModel.class);
        searchLayout = contentView.findViewById(R.id.searchLayout);
        categoryRG = contentView.findViewById(R.id.categoryRG);
        containerLL = contentView.findViewById(R.id.containerLL);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SearchActivity.class);
                startActivity(intent);
            }
        });
        categoryRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck() in bindCategoryData reports NO_ID, which has no button.
                if (checkedId == View.NO_ID) return;
                // Button ids equal their positions, as set in bindCategoryData, so findViewById(i)
                // reaches every button and resets it to the normal typeface before the checked one
                // is bolded.
                for (int i = 0; i < categoryRG.getChildCount(); i++) {

                    ((RadioButton) categoryRG.findViewById(i)).setTypeface(Typeface.DEFAULT);
                }
                ((RadioButton) categoryRG.findViewById(checkedId)).setTypeface(Typeface.DEFAULT_BOLD);

                // The checked id doubles as the list index and the tag. For example, checking the
                // button with id 2 shows mFragmentList.get(2) under the tag "2".
                if (mFragmentList.size() > 0)
                    switchFragment(mFragmentList.get(checkedId), "" + checkedId);

            }
        });
    }

    private void bindCategoryData(List<CategoryBean.CategoryTitleData> data) {
        titleList.clear();
        if (mFragmentList != null) {
            mFragmentList.clear();
        }
        // A rebind (the activity-scoped view model hands over its last reply before the reply to
        // this fragment's own request) starts from no check, no buttons and no child pages.
        categoryRG.clearCheck();
        categoryRG.removeAllViews();
        FragmentTransaction removeTransaction = getChildFragmentManager().beginTransaction();
        for (Fragment f : getChildFragmentManager().getFragments()) {
            removeTransaction.remove(f);
        }
        // commitNow removes the old pages synchronously, so the switchFragment call triggered
        // below by checking the first button no longer finds them in getFragments().
        removeTransaction.commitNow();
        // Callers pass only non-empty data, so button 0 exists after this loop. Checking it fires
        // the listener, which bolds that button and shows the first page.
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < size; i++) {

                CategoryBean.CategoryTitleData item = data.get(i);
                RadioButton btn = new RadioButton(mActivity);
                btn.setButtonDrawable(null);
                btn.setTextSize(12);
                // The id equals the loop index, which matches the fragment added at the same
                // position in mFragmentList.
                btn.setId(i);
                btn.setGravity(Gravity.CENTER);
                // Fills the width and is 50 dp tall, converted to pixels for the screen density.
                btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPx(mActivity, 50)));
                btn.setText(item.getTitle());
                btn.setBackground(mActivity.getResources().getDrawable(R.drawable.selector_category_item));
                categoryRG.addView(btn);
                mFragmentList.add(CategoryChildFragment.getInstance(item));
            }
        }
        ((RadioButton) categoryRG.findViewById(0)).setChecked(true);
    }

    /**
     * 隐藏其它子Fragment，显示或添加目标Fragment
     */
    private void switchFragment(Fragment targetFragment, String tag) {

        // Hides every attached child page, then shows the target if it was already added, or
        // otherwise adds it into containerLL under its index tag, so only the target stays
        // visible.
        FragmentManager sfm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = sfm.beginTransaction();
        List<Fragment> fragments = sfm.getFragments();
        for (Fragment f : fragments) {
            fragmentTransaction.hide(f);
        }
        if (fragments.contains(targetFragment)) {
            fragmentTransaction.show(targetFragment);
        } else {
            fragmentTransaction.add(R.id.containerLL, targetFragment, tag);
        }

        // commit is asynchronous and runs on a later main-thread pass, unlike the commitNow in
        // bindCategoryData.
        fragmentTransaction.commit();

    }

    private void subscribeCategory() {
        //监听分类回调
        categoryViewModel.getCategoryCallback().observe(this, new Observer<CategoryBean>() {
            @Override
            public void onChanged(@Nullable CategoryBean categoryBean) {
                // Observed with this fragment as the lifecycle owner, so replies are delivered
                // only while it is at least started. A successful reply with no categories leaves
                // the current buttons and pages unchanged.
                if (categoryBean.isSuccessful()) {
                    List<CategoryBean.CategoryTitleData> data = categoryBean.getData();
                    if (data != null && data.size() > 0) {
                        bindCategoryData(data);
                    }
                } else if ("10001".equals(categoryBean.getCode())) {
                    // Code "10001" triggers a token request for the signed-in member. Once it
                    // succeeds, the categories are requested again, and the new reply comes back
                    // through this same observer.
                    categoryViewModel.requestToken(SignInBean.getInstance().getMemberData().getMemberId(), new BaseViewModel.TokenCallbackInterface() {
                        @Override
                        public void tokenSuccess() {
                            categoryViewModel.requestCategory();
                        }
                    });
                } else {
                    // Any other failure shows the reply's message as a toast, using the
                    // application context.
                    ToastUtils.show(mActivity.getApplicationContext(), categoryBean.getMsg());
                }
            }
        });
    }
}
