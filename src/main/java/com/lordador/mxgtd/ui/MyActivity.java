/*
 * Runs the app's main screen: a four-page ViewPager of task, checklist, progress and remind
 * fragments, kept in step with a tab strip and a title spinner. It also sets up a left drawer
 * menu, a second drawer holding a LikeFragment, and a toolbar menu that opens other screens or
 * shares the current page's list. onCreate must build the pager before the tab strip and spinner
 * bind to it. The spinner must exist before any page-change callback calls spTab.setSelection. The
 * pager adapter stores each page's fragment in a field so that onEvent and the share action can
 * reach it, and the shown page is saved through MySp on every change and restored at startup.
 */
package com.lordador.mxgtd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.astuetz.PagerSlidingTabStrip;
import com.malinskiy.materialicons.Iconify;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.adapter.LeftMenuAdapter;
import com.lordador.mxgtd.data.CheckListData;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.LeftMenuData;
import com.lordador.mxgtd.data.ProgressData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ft.CheckListFragment;
import com.lordador.mxgtd.ft.HomeTitleSpinnerAdapter;
import com.lordador.mxgtd.ft.LikeFragment;
import com.lordador.mxgtd.ft.ProgressFragment;
import com.lordador.mxgtd.ft.RefreshEvent;
import com.lordador.mxgtd.ft.RemindFragment;
import com.lordador.mxgtd.ft.TaskFragment;
import com.lordador.mxgtd.utils.CrashHandler;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;

import de.cketti.library.changelog.ChangeLog;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself on the default EventBus in onCreate and unregisters in onDestroy, so onEvent
 * receives RefreshEvent posts only between those two calls.
 */
public class MyActivity extends BaseActivity {


    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Same object as this, kept so anonymous listeners and dialog builders can pass the activity
     * as a Context.
     */
    protected Activity ctx;
    private Toolbar toolbar;

    private ArrayList<LeftMenuData> leftDatas;
    private ViewPager mViewPager;

    /**
     * Drawer view that hosts todayFragment; the second drawer listener compares the view it is
     * given against this reference to act only for that drawer.
     */
    View todayFt;
    private LikeFragment todayFragment;

    /**
     * These four fields are filled by MyPagerAdapter and stay null until the pager has created or
     * restored the matching page; onEvent checks tkFragment for null before using it.
     */
    private TaskFragment tkFragment;
    private CheckListFragment clFragment;
    private ProgressFragment progressFragment;
    private RemindFragment remindFragment;

    private Spinner spTab;

    /**
     * Its length fixes the page count, the offscreen limit and the upper bound for the restored
     * tab. addSelectDropdown builds its own list in the same order, and a spinner position is used
     * directly as a page index, so the two lists must change together.
     */
    private String[] TITLES = {"任务","清单","进展","提醒"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashHandler.init(this);
        CrashHandler.register();

        ctx = this;
        getSupportActionBar().setTitle("");

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // A failure in the analytics or update setup only prints a stack trace and does not stop
        // the rest of the screen from being built.
        try {
            umInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit equal to the page count keeps every created page fragment alive, so the fragment
        // fields keep pointing at live fragments while the user swipes.
        mViewPager.setOffscreenPageLimit(TITLES.length);

        //显示上次跳出程序前的页面
        if(MySp.getLastTab()<TITLES.length){
            mViewPager.setCurrentItem(MySp.getLastTab());
        }

        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        XUtil.viewPagerRandomAnimation(mViewPager);
        XUtil.initIndicator(indicator);//对于 indicator的初始化
        // The listener is set on the tab strip, not on the pager, because the strip installs its
        // own page listener on the pager and forwards the events to this delegate.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The menu is rebuilt for each new page before the page is mirrored into the
                // spinner and saved for the next launch. The spinner's listener then calls
                // setCurrentItem with the same index, which does not move the pager again.
                invalidateOptionsMenu();
                spTab.setSelection(i);
                MySp.setLastTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // Set up the drawer.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle draws the drawer icon in the toolbar and also listens to the drawer.
        // onPostCreate syncs its icon, and onOptionsItemSelected offers clicks to it before
        // anything else.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                toolbar,              /* nav drawer icon to replace 'Up' caret */
                R.string.app_name,  /* "open drawer" description */
                R.string.app_name  /* "close drawer" description */
        );


        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        //左边的列表
        ListView mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // The click listener's switch depends on this order: position 0 opens PjActivity, 1
        // RdActivity, 2 SearchActivity, 3 MySettingActivity, 4 SumActivity and 5 the version
        // dialog. Inserting an entry shifts every case after it.
        leftDatas = new ArrayList<>();

        leftDatas.add(new LeftMenuData(XUtil.initIconDark(Iconify.IconValue.md_apps), "项目"));
        leftDatas.add(new LeftMenuData(XUtil.initIconDark(Iconify.IconValue.md_notifications_on), "提醒"));
        leftDatas.add(new LeftMenuData(XUtil.initIconDark(Iconify.IconValue.md_delete), "已删"));
        leftDatas.add(new LeftMenuData(XUtil.initIconDark(Iconify.IconValue.md_settings), "设置"));
        leftDatas.add(new LeftMenuData(XUtil.initIconDark(Iconify.IconValue.md_equalizer), "统计"));
        leftDatas.add(new LeftMenuData(XUtil.initIconDark(Iconify.IconValue.md_star), "版本"));

        // Binds one row. The title and the icon are each hidden when missing instead of being
        // shown empty; a null item leaves the reused row's views as they were.
        LeftMenuAdapter menuAdapter = new LeftMenuAdapter(ctx) {
            @Override
            public void setData(int position, LeftMenuAdapter.MenuViewHolder viewHolder) {
                final LeftMenuData item = leftDatas.get(position);
                if (item != null) {
                    if (XUtil.notEmptyOrNull(item.getTitle())) {
                        viewHolder.tvTitle.setVisibility(View.VISIBLE);
                        viewHolder.tvTitle.setText(item.getTitle());
                    } else {
                        viewHolder.tvTitle.setVisibility(View.GONE);
                    }

                    if (item.getIcon()!=null) {
                        viewHolder.ivIcon.setVisibility(View.VISIBLE);
                        viewHolder.ivIcon.setImageDrawable(item.getIcon());
                    } else {
                        viewHolder.ivIcon.setVisibility(View.GONE);
                    }
                }
            }
        };

        mDrawerList.setBackgroundColor(getResources().getColor(R.color.white));
        mDrawerList.setAdapter(menuAdapter);
        menuAdapter.setItems(leftDatas);


        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position){
                    case 0://项目
                        Intent intent = new Intent(ctx, PjActivity.class);
                        startActivity(intent);
                        break;
                    case 1://提醒
                        intent = new Intent(ctx, RdActivity.class);
                        startActivity(intent);
                        break;
                    // This opens the same SearchActivity as toolbar item 2. The two differ only in
                    // which boolean extra they set: KEY_PARAM_BOOLEAN4 here, KEY_PARAM_BOOLEAN
                    // there.
                    case 2:
                        //已删
                        intent = new Intent(ctx, SearchActivity.class);
                        intent.putExtra(Constant.KEY_PARAM_TITLE, "");
                        intent.putExtra(Constant.KEY_PARAM_BOOLEAN4, true);
                        startActivity(intent);
                        break;
                    case 3://设置
                        intent = new Intent(ctx, MySettingActivity.class);
                        startActivity(intent);
                        break;
                    case 4://统计
                        intent = new Intent(ctx, SumActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        initVersion();
                        break;
                }
                // The drawer closes after every click, including positions that match no case.
                mDrawerLayout.closeDrawers();

            }
        });

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // ChangeLog reports a first run after an install or a version change. If MySp holds a
        // version code of 0, the current code is stored and the donate dialog is skipped;
        // otherwise the donate dialog is shown. The changelog dialog is shown in both cases.
        ChangeLog cl = new ChangeLog(this);
        if (cl.isFirstRun()) {
            int nowVersionCode = MySp.getAppVersionCode();
            int newVersionCode = XUtil.getVersionCode(ctx);
            if (nowVersionCode == 0) {
                //第一次不执行
                MySp.setAppVersionCode(newVersionCode);
            } else {
                XUtil.donateDlg(this);
            }
            cl.getLogDialog().show();
        }

        // Must run after the pager is set up, because the spinner reads
        // mViewPager.getCurrentItem() for its first selection.
        addSelectDropdown();

        todayFt = findViewById(R.id.todayFt);
        todayFragment = new LikeFragment();
        // The LikeFragment goes into the todayFt container in its own transaction, separate from
        // the pager's fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.todayFt, todayFragment).commit();

        // Added beside mDrawerToggle, which keeps following the drawers. This one reacts only to
        // the drawer holding todayFt.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
            }

            @Override
            public void onDrawerOpened(View view) {
                if (view == todayFt) {
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                // Only closing this drawer rebuilds the options menu; the open callback does
                // nothing.
                if (view == todayFt) {
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });
    }

    /**
     * spinner 替换主导航界面
     */
    private void addSelectDropdown() {
        // Spinner dropdown navigation
        List<String> tags = Arrays.asList("任务","清单","进展","提醒");
        // Same order and length as TITLES, so a spinner position is used as a pager page index.
        ArrayAdapter<String> adapter = new HomeTitleSpinnerAdapter(this, tags);
        spTab = (Spinner) findViewById(R.id.spTab);
        spTab.setAdapter(adapter);
        // Starts on the page restored from MySp. When the spinner reports this first selection,
        // setCurrentItem gets the index the pager already shows.
        spTab.setSelection(mViewPager.getCurrentItem());
        spTab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {//切换
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds a list dialog of six actions. Positions 0 to 5 map to changelog, feature intro,
     * rating, donate, feedback and share, and any other position falls back to the changelog.
     * autoDismiss(false) with setCancelable(false) keeps the dialog open after a list choice, a
     * back press or an outside touch, so only a button callback closes it.
     */
    void initVersion() {
        String[] item = {"更新日志", "功能介绍", "五星好评", "捐助", "建议", "分享给朋友"};

        MaterialDialog md = new MaterialDialog.Builder(ctx).
                title("版本 V"+ XUtil.getVersionName(ctx)).
                items(item).
                itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int pos, CharSequence charSequence) {
                        switch (pos) {
                            case 0:
                                XUtil.changeLog(ctx);
                                break;
                            case 1:
                                XUtil.function(ctx);
                                break;
                            case 2:
                                XUtil.rateUs(ctx);
                                break;
                            case 3:
                                XUtil.donateDlg(ctx);
                                break;
                            case 4:
                                XUtil.feedback(ctx);
                                break;
                            case 5:
                                // The share text is a fixed sentence followed by
                                // Constant.SHARE_URL.
                                XUtil.sendTo(ctx, "MxGTD这个应用不错，推荐一下。下载地址: "+ Constant.SHARE_URL);
                                break;
                            default:
                                XUtil.changeLog(ctx);
                        }

                    }
                }).
                positiveText("知道了").
                positiveColor(getResources().getColor(R.color.positive_color)).
                callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }
                }).autoDismiss(false).build();

        md.setCancelable(false);
        md.show();
    }

    /**
     * Turns off MobclickAgent debug mode and starts an update check through UmengUpdateAgent.
     */
    private void umInit() {
        MobclickAgent.setDebugMode(false);// 关闭调试模式
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(RefreshEvent event) {
        // Only TASK refreshes are handled, and only once page 0's fragment exists; other refresh
        // types are ignored here.
        int type = event.type;
        if (type == EnumData.RefreshEnum.TASK.getValue() && tkFragment != null) {
            tkFragment.onRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_my;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the left drawer. There is no return in this branch, so the
        // key then also reaches the default handling below.
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a password stored in MySp, the activity finishes and is destroyed; without one,
            // the task only moves to the background and the activity keeps its state.
            if (XUtil.notEmptyOrNull(MySp.getPwd())) {
                finish();
            } else {
                moveTaskToBack(true);
            }

            //每日保密
            String today = XUtil.getDateY_M_D();
            String todayDate = MySp.getTodayDate();
            // Compares the saved date with today. If no date is saved yet, or on the first back
            // press of a new day, today is stored and the activity finishes whatever the password
            // rule chose. On the same day, the password rule decides again.
            if (XUtil.notEmptyOrNull(todayDate)) {
                if (today.equals(todayDate)) {
                    //延续之前对 finish/moveToBack 的处理
                    if (XUtil.notEmptyOrNull(MySp.getPwd())) {
                        finish();
                    } else {
                        moveTaskToBack(true);
                    }
                } else {
                    //新的一天
                    MySp.setTodayDate(today);//update today
                    finish();
                }
            } else {
                MySp.setTodayDate(today);//初始化值
                finish();
            }
            // Handled here, so the default back handling does not finish a task moved to back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * FragmentPagerAdapter asks getItem only when the FragmentManager has no fragment for a
     * position. After the activity is recreated, restored fragments therefore reach the fields
     * only through instantiateItem.
     */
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

        /**
         * The fragment fields are set here as a side effect, and by instantiateItem for fragments
         * that the FragmentManager restored without asking getItem.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    tkFragment = new TaskFragment();
                    fragment = tkFragment;
                    break;
                case 1:
                    clFragment = new CheckListFragment();
                    fragment = clFragment;
                    break;
                case 2:
                    progressFragment = new ProgressFragment();
                    fragment = progressFragment;
                    break;
                case 3:
                    remindFragment = new RemindFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constant.KEY_PARAM_TYPE, -1);
                    remindFragment.setArguments(bundle);
                    fragment = remindFragment;
                    break;
                // Positions outside 0 to 3 produce null; getCount keeps the pager from asking for
                // them.
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the restored fragment, or a new one from getItem. Each cast relies on
            // the position holding the fragment class that getItem creates for it.
            Object fragment = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    tkFragment = (TaskFragment) fragment;
                    break;
                case 1:
                    clFragment = (CheckListFragment) fragment;
                    break;
                case 2:
                    progressFragment = (ProgressFragment) fragment;
                    break;
                case 3:
                    remindFragment = (RemindFragment) fragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isResult = super.onOptionsItemSelected(item);

        // Items without a title return false right away.
        if (item == null || item.getTitle() == null) {
            return false;
        }

        // The drawer toggle handles the clicks that open or close the drawer, and nothing else
        // then runs.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // The search item is found by its title because menu.add(title) gives it no chosen id. Its
        // id is Menu.NONE (0), so it matches no case in the switch below.
        if (item.getTitle().equals("search")) {
            Intent intent = new Intent(ctx, SearchPopActivity.class);
            startActivity(intent);
        }

        Intent intent;
        // Ids 1 to 6 are the ones given to the submenu items in onCreateOptionsMenu.
        switch (item.getItemId()) {
            case 1:
                intent = new Intent(ctx, TkTimeLineActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(ctx, SearchActivity.class);
                intent.putExtra(Constant.KEY_PARAM_TITLE, "");
                intent.putExtra(Constant.KEY_PARAM_BOOLEAN, true);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(ctx, LikeActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(ctx, AlActivity.class);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(ctx, CalsActivity.class);
                startActivity(intent);
                break;
            case 6:
                StringBuffer shareContent = new StringBuffer();
                // Builds the share text from the current page's fragment list, one entry per item.
                // For example, two tasks titled A and B give "-A\n-B\n", and then SHARE_END is
                // added.
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        List<TaskData> datas = tkFragment.datas;
                        if (XUtil.listNotNull(datas)) {
                            for (TaskData tmp : datas) {
                                shareContent.append("-").append(tmp.getTitle()).append("\n");
                            }
                        }
                        break;
                    case 1:
                        List<CheckListData> cl = clFragment.datas;
                        if (XUtil.listNotNull(cl)) {
                            for (CheckListData tmp : cl) {
                                // OFF status gets the check mark and ON gets the cross; an item
                                // with any other status value is left out of the text.
                                if (tmp.getStatus() == EnumData.StatusEnum.OFF.getValue()) {
                                    shareContent.append("√").append(tmp.getTitle()).append("\n");
                                } else if (tmp.getStatus() == EnumData.StatusEnum.ON.getValue()) {
                                    shareContent.append("×").append(tmp.getTitle()).append("\n");
                                }
                            }
                        }
                        break;
                    case 2:
                        List<ProgressData> pg = progressFragment.datas;
                        if (XUtil.listNotNull(pg)) {
                            for (ProgressData tmp : pg) {
                                shareContent.append("-").append(tmp.getContent()).append("\n");
                            }
                        }
                        break;
                    case 3:
                        List<RemindData> rd = remindFragment.datas;
                        if (XUtil.listNotNull(rd)) {
                            for (RemindData tmp : rd) {
                                String show = XUtil.getDateMDEHM(tmp.getRemind_time());
                                // A type above zero is a repeat kind. For the five matched kinds,
                                // the time is reformatted with that kind's XUtil date method and
                                // followed by the kind's strName; for example, a daily reminder
                                // uses getDateHM. Non-repeating or unmatched types keep the
                                // getDateMDEHM form.
                                if(tmp.getType()>0){
                                    if (tmp.getType() == EnumData.RemindRepeatTypeEnum.WARN_EVERY_DAY.getValue()){
                                        show = XUtil.getDateHM(tmp.getRemind_time())+" "+ EnumData.RemindRepeatTypeEnum.valueOf(tmp.getType()).strName;
                                    } else if (tmp.getType() == EnumData.RemindRepeatTypeEnum.WARN_EVERY_WORK_WEEK.getValue()){
                                        show = XUtil.getDateHM(tmp.getRemind_time())+" "+ EnumData.RemindRepeatTypeEnum.valueOf(tmp.getType()).strName;
                                    } else if (tmp.getType() == EnumData.RemindRepeatTypeEnum.WARN_EVERY_WEEK.getValue()){
                                        show = XUtil.getDateEHM(tmp.getRemind_time())+" "+ EnumData.RemindRepeatTypeEnum.valueOf(tmp.getType()).strName;
                                    } else if (tmp.getType() == EnumData.RemindRepeatTypeEnum.WARN_EVERY_MONTH.getValue()){
                                        show = XUtil.getDateDHM(tmp.getRemind_time())+" "+ EnumData.RemindRepeatTypeEnum.valueOf(tmp.getType()).strName;
                                    } else if (tmp.getType() == EnumData.RemindRepeatTypeEnum.WARN_EVERY_YEAR.getValue()){
                                        show = XUtil.getDateMDEHM(tmp.getRemind_time())+" "+ EnumData.RemindRepeatTypeEnum.valueOf(tmp.getType()).strName;
                                    }
                                }
                                // Each reminder takes two lines: its content, then the time text
                                // indented by one space.
                                shareContent.append("-").append(tmp.getContent()).append("\n").append(" ").append(show).append("\n");
                            }
                        }
                        break;
                }
                // SHARE_END is appended on every page, including when the list is empty or
                // missing.
                shareContent.append(Constant.SHARE_END);
                XUtil.sendTo(ctx,shareContent.toString());

                break;
        }

        isResult = super.onOptionsItemSelected(item);

        return isResult;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Added by title only; onOptionsItemSelected identifies it by that title.
        MenuItem itemSearch = menu.add("search");
        itemSearch.setIcon(XUtil.initIconWhite(Iconify.IconValue.md_search));
        itemSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The submenu has an empty title and shows as the overflow icon. Its item ids 1 to 6 are
        // the cases of the switch in onOptionsItemSelected, so ids and cases must change together.
        SubMenu sub = menu.addSubMenu("");
        sub.setIcon(XUtil.initIconWhite(Iconify.IconValue.md_more_vert));
        sub.add(Menu.NONE, 1, Menu.NONE, "任务时间轴");
        sub.add(Menu.NONE, 2, Menu.NONE, "今日回顾");
        sub.add(Menu.NONE, 3, Menu.NONE, "我的收藏");
        sub.add(Menu.NONE, 4, Menu.NONE, "相册");
        sub.add(Menu.NONE, 5, Menu.NONE, "日历");
        sub.add(Menu.NONE, 6, Menu.NONE, "分享");
        MenuItem itemSub = sub.getItem();
        itemSub.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }


}
