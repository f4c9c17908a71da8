/*
 * Wires a ViewPager and tab strip as the album screen does, with a pager adapter that builds one
 * calendar fragment per tab.
 */
package com.lordador.mxgtd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.ft.CalFragment;
import com.lordador.mxgtd.ft.CalOnlyFragment;
import com.lordador.mxgtd.ft.CalTaskFragment;
import com.lordador.mxgtd.utils.XUtil;

/**
 * 日历: 提醒日历, 任务日历和普通日历三个标签页.
 */
public class CalsActivity extends BaseActivity {

    /**
     * Tab order must match the switch in getItem: 0 CalFragment, 1 CalTaskFragment, 2
     * CalOnlyFragment.
     */
    private String[] TITLES = {"提醒", "任务", "日历"};

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("日历");
        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        XUtil.viewPagerRandomAnimation(mViewPager);
        XUtil.initIndicator(indicator);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for pages not already in the fragment
            // manager, so each call returns a new fragment.
            switch (position) {
                case 0:
                    return new CalFragment();
                case 1:
                    return new CalTaskFragment();
                // default covers position 2, the last of the three titles.
                default:
                    return new CalOnlyFragment();
            }
        }
    }
}
