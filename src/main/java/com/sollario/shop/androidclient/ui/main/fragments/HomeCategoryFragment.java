/*
 * Shows the category screen: a vertical tab strip of category titles, kept in step with a vertical
 * pager holding one child fragment per category, plus a search bar that opens the search screen.
 * Category data comes from a CategoryViewModel shared across the host activity; the fragment
 * observes it once, asks for data each time its view is requested, and rebuilds tabs and pages
 * whenever a successful non-empty list arrives. A "10001" response code triggers a token refresh
 * for the signed-in member followed by a retry of the category request. The inflated view is
 * cached and reused across view recreations, so listeners and the observer are set up only on
 * first inflation.
 */
package com.sollario.shop.androidclient.ui.main.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.CategoryPagerAdapter;
import com.sollario.shop.androidclient.adapter.CategoryTabAdapter;
import com.sollario.shop.androidclient.base.BaseViewModel;
import com.sollario.shop.androidclient.bean.CategoryBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.category.CategoryChildFragment;
import com.sollario.shop.androidclient.ui.category.CategoryViewModel;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.main.views.VerticalViewPager;
import com.sollario.shop.androidclient.ui.main.views.verticaltablayout.VerticalTabLayout;
import com.sollario.shop.androidclient.ui.main.views.verticaltablayout.widget.TabView;
import com.sollario.shop.androidclient.ui.search.SearchActivity;
import com.sollario.shop.androidclient.utils.StatusBarUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * HomeCategoryFragment<BR>
 */
public class HomeCategoryFragment extends Fragment {
    private static final String TAG = "HomeCategoryFragment";
    private View mContentView;
    private VerticalTabLayout tabLayout;
    private VerticalViewPager viewPager;
    private LinearLayout searchLayout;
    private CategoryTabAdapter tabAdapter;
    private CategoryPagerAdapter viewPageAdapter;
    private CategoryViewModel categoryViewModel;
    private List<String> titleList = new ArrayList<>();
    /**
     * One child fragment per category title, kept index-aligned with titleList so tab i and page i
     * refer to the same category.
     */
    private List<CategoryChildFragment> mFragmentList = new ArrayList<>();

    /**
     * The arguments Bundle is empty, so each instance starts with no configuration.
     */
    public static HomeCategoryFragment newInstance() {
        Bundle args = new Bundle();
        HomeCategoryFragment fragment = new HomeCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private MainActivity mActivity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, because the cast throws ClassCastException for any
        // other context.
        mActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated, wired and subscribed only once; later calls return the same view,
        // which avoids registering a second observer on the category LiveData.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.fragment_category, container, false);
            initView(mContentView);
            subscribeCategory();
        }
        // 复用已创建的视图前先从原父布局中移除
        if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        // A category request is sent on every call, including ones that reuse the cached view, so
        // the data is refreshed each time the view is shown again.
        if(null != categoryViewModel) {
            categoryViewModel.requestCategory();
        }
        // Registers the shared view model as a lifecycle observer, so its lifecycle-annotated
        // methods follow this fragment's lifecycle.
        getLifecycle().addObserver(categoryViewModel);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the status bar settings to the offset view, which needs both the cached view and
        // the activity stored in onAttach.
        StatusBarUtil.setStatusViewAttr(mContentView.findViewById(R.id.view_need_offset), mActivity );
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged hidden:" + hidden);
    }

    //-------------------------------------------------------------------------
    //      初始化控件
    //-------------------------------------------------------------------------
    private void initView(View view) {
        // Scoped to the activity rather than the fragment, so the same CategoryViewModel instance
        // and its latest data outlive this fragment's view and can be shared with other fragments
        // of that activity.
        categoryViewModel = ViewModelProviders.of(getActivity()).get(CategoryViewModel.class);
        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        tabLayout = (VerticalTabLayout) view.findViewById(R.id.verticalTabLayout);
        viewPager = (VerticalViewPager) view.findViewById(R.id.verticalViewPager);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity,SearchActivity.class);
                startActivity(intent);
            }
        });
        tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                // Tab selection drives the pager and the pager's page changes call setTabSelected,
                // which keeps both widgets in sync whichever one the user touches.
                viewPager.setCurrentItem(position);
                // Clears the bold on every other tab before bolding the chosen one, so at most one
                // title appears bold after a selection.
                for (int i = 0; i < titleList.size(); i++) {
                    TabView other = tabLayout.getTabAt(i);
                    if (other != null && other != tab) {
                        other.getTitleView().getPaint().setFakeBoldText(false);
                        other.getTitleView().invalidate();
                    }
                }
                tab.getTitleView().getPaint().setFakeBoldText(true);
            }

            @Override
            public void onTabReselected(TabView tab, int position) {
                // Tapping the already selected tab removes its bold styling.
                tab.getTitleView().getPaint().setFakeBoldText(false);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe in the pager onto the tab strip.
                tabLayout.setTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //-------------------------------------------------------------------------
    //      绑定分类标签与页面数据
    //-------------------------------------------------------------------------
    private void bindCategoryData(List<CategoryBean.CategoryTitleData> titleDataList) {
        // Both lists are cleared before refilling, so a second successful response replaces the
        // tabs and pages instead of appending; titles A and B then C alone leave exactly one tab
        // and one page.
        titleList.clear();
        if(null != mFragmentList) {
            mFragmentList.clear();
        }
        for (CategoryBean.CategoryTitleData data: titleDataList) {
            titleList.add(data.getTitle());
            mFragmentList.add(CategoryChildFragment.getInstance(data));
        }
        // The tab adapter is created once and reused; only its data is replaced on each bind.
        if(null == tabAdapter) {
            tabAdapter = new CategoryTabAdapter(mActivity);
        }
        tabAdapter.setData(titleList);
        tabLayout.setTabAdapter(tabAdapter);
        // With at least one title, the first tab is selected and bolded, since setTabSelected
        // alone does not set the bold styling done in the listener.
        if(titleList.size() > 0) {
            tabLayout.setTabSelected(0);
            tabLayout.getTabAt(0).getTitleView().getPaint().setFakeBoldText(true);
        }

        // A new pager adapter is built on each bind using the child fragment manager, so the
        // category pages are owned by this fragment.
        viewPageAdapter = new CategoryPagerAdapter(mActivity, getChildFragmentManager());
        viewPageAdapter.setData(titleDataList, mFragmentList);
        viewPager.setAdapter(viewPageAdapter);
    }

    //-------------------------------------------------------------------------
    //      监听商品分类--返回的数据
    //-------------------------------------------------------------------------
    private void subscribeCategory() {
        // Observation is tied to this fragment's lifecycle, so updates stop when the fragment is
        // destroyed.
        categoryViewModel.getCategoryCallback().observe(this, new Observer<CategoryBean>() {
            @Override
            public void onChanged(@Nullable CategoryBean categoryBean) {
                // A successful response with a null or empty list leaves the current tabs and
                // pages unchanged.
                if(categoryBean.isSuccessful()) {
                    List<CategoryBean.CategoryTitleData> dataList = categoryBean.getData();
                    if(null != dataList && dataList.size() > 0) {
                        bindCategoryData(dataList);
                    }
                } else if("10001".equals(categoryBean.getCode())) {
                    // On the "10001" code, a token is requested for the signed-in member, and only
                    // once it succeeds is the category request sent again, which leads back into
                    // this observer.
                    String memberId = SignInBean.getInstance().getMemberData().getMemberId();
                    categoryViewModel.requestToken(memberId, new BaseViewModel.TokenCallbackInterface() {
                        @Override
                        public void tokenSuccess() {
                            categoryViewModel.requestCategory();
                        }
                    });
                } else {
                    // Any other failure shows the bean's message as a toast, using the application
                    // context held by the activity.
                    ToastUtils.show(mActivity.getApplicationContext(), categoryBean.getMsg());
                }
            }
        });
    }
}
