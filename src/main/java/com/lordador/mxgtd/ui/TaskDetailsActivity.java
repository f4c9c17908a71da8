/*
 * Shows one task as four swipeable tabs (progress, checklist, reminders and details) and runs
 * task-level actions from an overflow menu. onCreate reads the starting tab index and the task
 * from the intent extras, links the pager to the tab strip, and puts a status marker in the action
 * bar title. The pager adapter creates the tab fragments and stores them in fields, and the 查看 and
 * 分享 actions read those fields. Each page change rebuilds the menu. Status changes and deletion go
 * through DbUtils, then finish the activity and post a TASK RefreshEvent on the EventBus.
 */
package com.lordador.mxgtd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.astuetz.PagerSlidingTabStrip;
import com.malinskiy.materialicons.Iconify;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.CheckListData;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.ProgressData;
import com.lordador.mxgtd.data.ProjectData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ft.CheckListFragment;
import com.lordador.mxgtd.ft.ProgressFragment;
import com.lordador.mxgtd.ft.RefreshEvent;
import com.lordador.mxgtd.ft.RemindFragment;
import com.lordador.mxgtd.ft.TkAddFragment;
import com.lordador.mxgtd.utils.DbUtils;
import com.lordador.mxgtd.utils.XUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TaskDetailsActivity extends BaseActivity {

    /**
     * Tab titles in pager order. Their count sets the page count and the offscreen limit, and each
     * index matches the position switches in getItem, instantiateItem and the 查看 and 分享 actions.
     */
    private String[] TITLES = {"进展", "清单", "提醒", "详情"};
    private ViewPager mViewPager;
    /**
     * Index of the tab shown first, read from the KEY_PARAM_ID extra. It stays 0 when the intent
     * carries no extras.
     */
    private int curItem = 0;
    /**
     * Task passed in as a Serializable extra. When it is null the title is left alone and the menu
     * gets no 完成/重启 entry.
     */
    private TaskData taskData;

    /**
     * Set by the adapter and read by the menu actions. detailsFragment is only assigned in this
     * class.
     */
    private CheckListFragment checkListFragment;
    private ProgressFragment progressFragment;
    private RemindFragment remindFragment;
    private TkAddFragment detailsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 for a missing key, so an intent without this key also opens
            // the progress tab.
            curItem = getIntent().getExtras().getInt(Constant.KEY_PARAM_ID);
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Keeping every tab alive means each position is instantiated once and the fragment fields
        // stay set. The 查看 and 分享 menu actions read progressFragment, checkListFragment and
        // remindFragment directly.
        mViewPager.setOffscreenPageLimit(TITLES.length);
        mViewPager.setCurrentItem(curItem);
        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        XUtil.viewPagerRandomAnimation(mViewPager);
        XUtil.initIndicator(indicator);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Makes the activity call onCreateOptionsMenu again, so the 查看 entry follows the
                // newly selected tab.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        taskData = (TaskData) getIntent().getSerializableExtra(Constant.KEY_PARAM_DATA);
        // The title is replaced only for a task with a non-empty title. Otherwise the action bar
        // keeps its default title.
        if (taskData != null && XUtil.notEmptyOrNull(taskData.getTitle())) {
            String status = "";
            // The prefix marks the status: a finished (OFF) task gets TF and a deleted (DEL) task
            // gets TD. Any other status gets only T, so a finished task titled Report shows as "TF
            // Report".
            if (EnumData.StatusEnum.OFF.getValue() == taskData.getStatus()) {
                status = "F";
            } else if (EnumData.StatusEnum.DEL.getValue() == taskData.getStatus()) {
                status = "D";
            }
            getSupportActionBar().setTitle("T" + status + " " + taskData.getTitle());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tk;
    }


    /**
     * 点击菜单事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false when the item or its title is null. In that case no action below runs.
        boolean rv = false;
        super.onOptionsItemSelected(item);
        if (item != null && item.getTitle() != null) {
            if (item.getTitle().equals("pj")) {

            } else if (item.getTitle().equals("md_description")) {

            } else if (item.getTitle().equals("md_photo")) {
            }
            // The ids are the ones onCreateOptionsMenu assigns to the submenu entries, from 1 to
            // 6.
            switch (item.getItemId()) {
                case 1://查看
                    // Forwards to scan(0) on the fragment of the visible tab. The menu offers 查看
                    // only on tabs 0 and 1, so the default branch only shows a toast.
                    switch (mViewPager.getCurrentItem()) {
                        case 0:
                            progressFragment.scan(0);
                            break;
                        case 1:
                            checkListFragment.scan(0);
                            break;
                        default:
                            XUtil.tShort("无可查看的内容!");
                            break;
                    }
                    break;
                case 2:
                    // Opens the album screen for this task by passing the whole task as the data
                    // extra.
                    Intent newIntent = new Intent(ctx, TkAlbumActivity.class);
                    newIntent.putExtra(Constant.KEY_PARAM_DATA, taskData);
                    startActivity(newIntent);
                    break;
                case 3:
                    // Looks up the owning project by the task's pj_id and opens it only when the
                    // lookup returns a project. Otherwise this item does nothing.
                    ProjectData pj = DbUtils.getPjById(taskData.getPj_id());
                    if (pj != null) {
                        Intent newIntent2 = new Intent(ctx, ProjectDetailsActivity.class);
                        newIntent2.putExtra(Constant.KEY_PARAM_DATA, pj);
                        startActivity(newIntent2);
                    }
                    break;
                case 4://完成/重启
                    if (taskData != null) {
                        // Toggles the stored status: an ON task becomes OFF, and any other status,
                        // including DEL, becomes ON. The status is written only to the database
                        // through DbUtils; the taskData object keeps its old value.
                        if (taskData.getStatus() == EnumData.StatusEnum.ON.getValue()) {
                            DbUtils.updateTaskByStatus(EnumData.StatusEnum.OFF.getValue(),
                                    taskData.getId());
                        } else {
                            DbUtils.updateTaskByStatus(EnumData.StatusEnum.ON.getValue(),
                                    taskData.getId());
                        }
                    }
                    // The activity finishes, and the posted TASK RefreshEvent lets registered
                    // screens, such as the timeline tabs, reload their lists.
                    finish();
                    EventBus.getDefault().post(new RefreshEvent(EnumData.RefreshEnum.TASK.getValue()));
                    break;
                case 5://删除
                    // Nothing changes until the user confirms. Confirming only sets the task's
                    // status to DEL, which matches the dialog text saying the task's other data is
                    // kept.
                    new MaterialDialog.Builder(ctx).title("删除任务!").content("删除任务不会删除任务下的数据,确认删除?").theme(Theme.LIGHT).positiveText("删除").negativeText("取消").callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog materialDialog) {
                            DbUtils.updateTaskByStatus(EnumData.StatusEnum.DEL.getValue(),
                                    taskData.getId());
                            finish();
                            EventBus.getDefault().post(new RefreshEvent(EnumData.RefreshEnum.TASK.getValue()));
                        }
                    }).show();
                    break;
                case 6://分享
                    // Builds plain text from the visible tab's data. Tabs with no data add nothing
                    // before the shared suffix.
                    StringBuffer shareContent = new StringBuffer();
                    switch (mViewPager.getCurrentItem()) {
                        case 0:
                            // Progress entries are shared one per line, each starting with a dash.
                            List<ProgressData> pg = progressFragment.datas;
                            if (XUtil.listNotNull(pg)) {
                                for (ProgressData tmp : pg) {
                                    shareContent.append("-").append(tmp.getContent()).append("\n");
                                }
                            }
                            break;
                        case 1:
                            List<CheckListData> cl = checkListFragment.datas;
                            if (XUtil.listNotNull(cl)) {
                                for (CheckListData tmp : cl) {
                                    // Checklist items with status OFF get a tick and ON items get
                                    // a cross. Items with any other status are left out of the
                                    // text.
                                    if (tmp.getStatus() == EnumData.StatusEnum.OFF.getValue()) {
                                        shareContent.append("√").append(tmp.getTitle()).append("\n");
                                    } else if (tmp.getStatus() == EnumData.StatusEnum.ON.getValue()) {
                                        shareContent.append("×").append(tmp.getTitle()).append("\n");
                                    }
                                }
                            }
                            break;
                        case 2:
                            List<RemindData> rd = remindFragment.datas;
                            if (XUtil.listNotNull(rd)) {
                                for (RemindData tmp : rd) {
                                    // The default time text, which is kept for type 0 or below and
                                    // for a positive type that matches none of the five repeat
                                    // kinds.
                                    String show = XUtil.getDateMDEHM(tmp.getRemind_time());
                                    // A positive type picks a different XUtil date formatter for
                                    // each repeat kind and appends that kind's strName. For
                                    // example, WARN_EVERY_WEEK uses getDateEHM followed by its
                                    // name.
                                    if (tmp.getType() > 0) {
                                        if (tmp.getType() == EnumData.RemindRepeatTypeEnum.WARN_EVERY_DAY.getValue()) {
                                            show = XUtil.getDateHM(tmp.getRemind_time()) + " " + EnumData.RemindRepeatTypeEnum.valueOf(
                                                    tmp.getType()).strName;
                                        } else if (tmp.getType() == EnumData.RemindRepeatTypeEnum.WARN_EVERY_WORK_WEEK.getValue()) {
                                            show = XUtil.getDateHM(tmp.getRemind_time()) + " " + EnumData.RemindRepeatTypeEnum.valueOf(
                                                    tmp.getType()).strName;
                                        } else if (tmp.getType() == EnumData.RemindRepeatTypeEnum.WARN_EVERY_WEEK.getValue()) {
                                            show = XUtil.getDateEHM(tmp.getRemind_time()) + " " + EnumData.RemindRepeatTypeEnum.valueOf(
                                                    tmp.getType()).strName;
                                        } else if (tmp.getType() == EnumData.RemindRepeatTypeEnum.WARN_EVERY_MONTH.getValue()) {
                                            show = XUtil.getDateDHM(tmp.getRemind_time()) + " " + EnumData.RemindRepeatTypeEnum.valueOf(
                                                    tmp.getType()).strName;
                                        } else if (tmp.getType() == EnumData.RemindRepeatTypeEnum.WARN_EVERY_YEAR.getValue()) {
                                            show = XUtil.getDateMDEHM(tmp.getRemind_time()) + " " + EnumData.RemindRepeatTypeEnum.valueOf(
                                                    tmp.getType()).strName;
                                        }
                                    }
                                    // Each reminder takes two lines: a dash and its content, then
                                    // a space-indented time text.
                                    shareContent.append("-").append(tmp.getContent()).append("\n").append(" ").append(show).append("\n");
                                }
                            }
                            break;
                        case 3:
                            if (taskData != null) {
                                // The details tab shares the title and description on one line,
                                // then the task time on the next.
                                shareContent.append(taskData.getTitle()).append(" ")//
                                        .append(taskData.getDescribe()).append("\n")//
                                        .append(XUtil.getDateShow(taskData.getTime())).append("\n");
                            }
                            break;
                        default:
                            break;
                    }
                    // SHARE_END is appended in every case, so an empty tab still shares this
                    // suffix on its own.
                    shareContent.append(Constant.SHARE_END);
                    XUtil.sendTo(ctx, shareContent.toString());
                    break;
            }
            rv = super.onOptionsItemSelected(item);
        }
        return rv;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The whole overflow submenu is rebuilt on each call. Its ids 1 to 6 are the ones
        // onOptionsItemSelected switches on.
        SubMenu sub = menu.addSubMenu("");
        sub.setIcon(XUtil.initIconWhite(Iconify.IconValue.md_more_vert));
        // 查看 is offered only on the progress and checklist tabs, the two whose fragments the
        // action calls scan on.
        if (mViewPager.getCurrentItem() == 0 || mViewPager.getCurrentItem() == 1) {
            sub.add(Menu.NONE, 1, Menu.NONE, "查看");
        }
        sub.add(Menu.NONE, 2, Menu.NONE, "相册");
        sub.add(Menu.NONE, 3, Menu.NONE, "所属项目");
        if (taskData != null) {
            // The label follows the same rule as the toggle: ON shows 完成, and any other status
            // shows 重启.
            if (taskData.getStatus() == EnumData.StatusEnum.ON.getValue()) {
                sub.add(Menu.NONE, 4, Menu.NONE, "完成");
            } else {
                sub.add(Menu.NONE, 4, Menu.NONE, "重启");
            }
        }
        sub.add(Menu.NONE, 5, Menu.NONE, "删除");
        sub.add(Menu.NONE, 6, Menu.NONE, "分享");
        // Keeps the overflow icon always visible in the action bar rather than folded into the
        // system overflow.
        sub.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Maps pager positions 0 to 3 to the tab fragments and keeps the activity's fields pointing at
     * them.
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

        @Override
        public Fragment getItem(int position) {
            // The fields are assigned here, and by instantiateItem for fragments restored without
            // getItem. Positions follow TITLES: 0 进展, 1 清单, 2 提醒, 3 详情. Any other position
            // returns null, and getCount keeps positions within 0 to 3.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    progressFragment = new ProgressFragment();
                    fragment = progressFragment;
                    break;
                case 1:
                    checkListFragment = new CheckListFragment();
                    fragment = checkListFragment;
                    break;
                case 2:
                    remindFragment = new RemindFragment();
                    fragment = remindFragment;
                    break;
                case 3:
                    detailsFragment = new TkAddFragment();
                    fragment = detailsFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem reuses a fragment the FragmentManager already holds for this
            // position and calls getItem only otherwise. Reassigning the fields here keeps them
            // pointing at the live instances. Position 3 is not reassigned.
            Object fragment = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    progressFragment = (ProgressFragment) fragment;
                    break;
                case 1:
                    checkListFragment = (CheckListFragment) fragment;
                    break;
                case 2:
                    remindFragment = (RemindFragment) fragment;
                    break;
            }
            return fragment;
        }

    }


}
