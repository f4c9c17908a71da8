/*
 * Lists tasks in four tabs by status: in progress, finished, expired and without deadline. Each
 * tab is a TaskFragment set up through its arguments. The adapter stores the fragments in fields.
 * The activity registers on the EventBus in onCreate and unregisters in onDestroy, so TASK
 * RefreshEvents, such as those the task details screen posts, reload tabs while it exists.
 * onResume and onPause report to MobclickAgent, and each pause also sends a TASK_ADD_ACTION
 * broadcast.
 */
package com.lordador.mxgtd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.ft.RefreshEvent;
import com.lordador.mxgtd.ft.TaskFragment;
import com.lordador.mxgtd.utils.XUtil;

import de.greenrobot.event.EventBus;

public class TkTimeLineActivity extends BaseActivity {

    /**
     * Titles in pager order. getItem gives the positions the status values ON, OFF, OUTDATE and
     * NULL in this same order.
     */
    private String[] TITLES = {"进行中", "已完成", "已过期", "无限期"};

    /**
     * Fragments for positions 0 to 3. Only tkFragment and tkFinishFragment are reassigned in
     * instantiateItem and used by onEvent.
     */
    private TaskFragment tkFragment, tkFinishFragment, tkOutFragment, tkNullFragment;
    private ViewPager mViewPager;

    /**
     * 1 在每个Activity中注册
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("任务时间轴");

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // This instantiates all four fragments up front, so every field that onEvent uses is
        // assigned.
        mViewPager.setOffscreenPageLimit(TITLES.length);
        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        XUtil.viewPagerRandomAnimation(mViewPager);
        XUtil.initIndicator(indicator);

        // Pairs with the unregister in onDestroy. While registered, EventBus delivers each posted
        // RefreshEvent to onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only TASK events are handled, and only the in-progress and finished tabs reload. The expired
     * and no-deadline tabs keep their data until they are rebuilt. Both fields used here are set
     * by instantiateItem, which the offscreen limit triggers for every tab.
     */
    public void onEvent(RefreshEvent event) {
        int type = event.type;
        if (type == EnumData.RefreshEnum.TASK.getValue()) {
            tkFragment.onRefresh();
            tkFinishFragment.onRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Sent on every pause through ctx, whether or not any task changed.
        Intent msgIntent = new Intent("com.lordador.mxgtd.TASK_ADD_ACTION");
        ctx.sendBroadcast(msgIntent);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tk;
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
            Fragment fragment = null;
            switch (position) {
                case 0:
                    tkFragment = new TaskFragment();
                    // The four tabs differ only in the status value stored under KEY_PARAM_TYPE.
                    // Every tab sets KEY_PARAM_BOOLEAN to true.
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constant.KEY_PARAM_TYPE, EnumData.StatusEnum.ON.getValue());
                    bundle.putBoolean(Constant.KEY_PARAM_BOOLEAN, true);
                    tkFragment.setArguments(bundle);
                    fragment = tkFragment;
                    break;
                case 1:
                    tkFinishFragment = new TaskFragment();
                    // Reuses the bundle variable declared in case 0, since every case shares one
                    // switch scope.
                    bundle = new Bundle();
                    bundle.putInt(Constant.KEY_PARAM_TYPE, EnumData.StatusEnum.OFF.getValue());
                    bundle.putBoolean(Constant.KEY_PARAM_BOOLEAN, true);
                    tkFinishFragment.setArguments(bundle);
                    fragment = tkFinishFragment;
                    break;
                case 2:
                    tkOutFragment = new TaskFragment();
                    bundle = new Bundle();
                    bundle.putInt(Constant.KEY_PARAM_TYPE, EnumData.StatusEnum.OUTDATE.getValue());
                    bundle.putBoolean(Constant.KEY_PARAM_BOOLEAN, true);
                    tkOutFragment.setArguments(bundle);
                    fragment = tkOutFragment;
                    break;
                case 3:
                    tkNullFragment = new TaskFragment();
                    bundle = new Bundle();
                    bundle.putInt(Constant.KEY_PARAM_TYPE, EnumData.StatusEnum.NULL.getValue());
                    bundle.putBoolean(Constant.KEY_PARAM_BOOLEAN, true);
                    tkNullFragment.setArguments(bundle);
                    fragment = tkNullFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment restored by the FragmentManager comes back here without getItem.
            Object fragment = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    tkFragment = (TaskFragment) fragment;
                    break;
                case 1:
                    tkFinishFragment = (TaskFragment) fragment;
                    break;
            }
            return fragment;
        }

    }


}
