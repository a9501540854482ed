/*
 * Shows the member's team as swipeable tabs, one TeamFragment per member level visible to the
 * caller. The caller passes its own level under CURRENT_LEVEL, and onCreate turns it into two
 * parallel lists: tab titles and the level codes sent to the server. It calls initView only after
 * that, because the pager adapter and the tab indicator both read those lists. Each page's
 * fragment receives the level code at the same index as its tab title.
 */
package com.sollario.shop.androidclient.ui.usercenter.team;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TeamActivity extends BaseActivity {

    private static final String TAG = "TeamActivity";
    /**
     * Intent extra key for the caller's member level. When the extra is missing, level 1 is
     * assumed.
     */
    public static final String CURRENT_LEVEL="level";
    private MagicIndicator  magicIndicator;
    private ViewPager viewPager;
    private TeamPagerAdapter teamPagerAdapter;

    /**
     * Tab titles. The same index in levelParams holds that tab's level code, so the two lists are
     * always grown together.
     */
    private List<String> params = new ArrayList<>();
    private List<String> levelParams = new ArrayList<>();
    private int currentMemberLevel=1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        setTitle("我的团队");
        Intent intent =getIntent();
        currentMemberLevel=intent.getIntExtra(CURRENT_LEVEL,1);
        // Each level above 1 sees an all-members tab (code "0") plus one tab per level at or below
        // its own, highest first. For example, level 3 yields codes 0, 3, 2, 1. Level 1 gets a
        // single tab with code "0". Any other value leaves both lists empty, and the pager has no
        // pages.
        if(currentMemberLevel==1){
            params.add("普通会员");
            levelParams.add("0");
        }else if(currentMemberLevel==2){
            params.add("全部");
            levelParams.add("0");
            params.add("VIP会员");
            levelParams.add("2");
            params.add("普通会员");
            levelParams.add("1");
        }else if(currentMemberLevel==3){
            params.add("全部");
            levelParams.add("0");
            params.add("SVIP会员");
            levelParams.add("3");
            params.add("VIP会员");
            levelParams.add("2");
            params.add("普通会员");
            levelParams.add("1");
        }else if(currentMemberLevel==4){
            params.add("全部");
            levelParams.add("0");
            params.add("至尊会员");
            levelParams.add("4");
            params.add("SVIP会员");
            levelParams.add("3");
            params.add("VIP会员");
            levelParams.add("2");
            params.add("普通会员");
            levelParams.add("1");
        }
        initView();
    }

    private void initView() {
        magicIndicator = findViewById(R.id.magicIndicator);
        // With a single tab there is nothing to switch between, so the indicator is hidden.
        if(currentMemberLevel==1){
            magicIndicator.setVisibility(View.GONE);
        }
        viewPager = findViewById(R.id.viewPager);
        teamPagerAdapter = new TeamPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(teamPagerAdapter);
        // Runs after setAdapter, so the pager already holds its pages when it is bound to the
        // titles.
        TitleTabLayout.createAndBind(viewPager, magicIndicator, params, true);
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * when a position has no fragment yet.
     */
    private class TeamPagerAdapter extends FragmentPagerAdapter{

        public TeamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Position i maps to levelParams[i]. With level 2, page 1 loads members with code "2".
            Fragment fragment = TeamFragment.newInstance(levelParams.get(i));
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the title list, which always has the same length as
            // levelParams.
            return params.size();
        }
    }

}
