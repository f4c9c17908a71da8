/*
 * Sets up a ViewPager and a tab strip whose adapter supplies an AlbumFragment and a
 * TaskAlbumFragment, titled from TITLES.
 */
package com.lordador.mxgtd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.ft.AlbumFragment;
import com.lordador.mxgtd.ft.TaskAlbumFragment;
import com.lordador.mxgtd.utils.XUtil;

/**
 * 相册: 全部照片和有照片的任务两个标签页.
 */
public class AlActivity extends BaseActivity {

    /**
     * Tab titles; the length is the page count, and the order must match getItem.
     */
    private String[] TITLES = {"照片", "任务"};

    @Override
    protected int getLayoutResource() {
        // This layout must contain the toolbar, pager and indicator ids used here and in
        // BaseActivity.
        return R.layout.activity_tk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("相册");
        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        // The strip takes titles and count from the adapter, so the adapter has to be set first.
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
            // Any position other than 0 gets the task album; with two titles that is only position
            // 1.
            return position == 0 ? new AlbumFragment() : new TaskAlbumFragment();
        }
    }
}
