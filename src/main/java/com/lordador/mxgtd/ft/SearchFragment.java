/*
 * Lists projects, tasks, checklist items, progress notes and reminders from the ORMLite DAOs in
 * one of three modes set by intent extras: keyword search, a single day's entries, or the recycle
 * bin of deleted items. getData rebuilds the shared datas list by calling the per-kind query
 * methods in a fixed order (projects, then tasks, then child records) and hands it to the adapter.
 * Within each kind, only the first row carries a kind label as its status. Item clicks open a
 * details screen or, in choose mode, post the picked entity on EventBus and close the activity.
 * Long clicks offer restore or permanent delete in bin mode, and copy or view otherwise. In day
 * mode the menu moves dayTime by a day or to a picked date and reloads.
 */
package com.lordador.mxgtd.ft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.j256.ormlite.stmt.QueryBuilder;
import com.malinskiy.materialicons.Iconify;
import com.lordador.mxgtd.adapter.SettingAdapter;
import com.lordador.mxgtd.data.CheckListData;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.ProgressData;
import com.lordador.mxgtd.data.ProjectData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.data.ScanData;
import com.lordador.mxgtd.data.SettingData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.ProjectDetailsActivity;
import com.lordador.mxgtd.ui.SearchPopActivity;
import com.lordador.mxgtd.ui.ShowActivity;
import com.lordador.mxgtd.ui.TaskDetailsActivity;
import com.lordador.mxgtd.utils.DbUtils;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果
 */
public class SearchFragment extends BaseListFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Host activity, captured in onCreateView; used to read the launch extras, build intents and
     * dialogs, and finish the screen in choose mode.
     */
    private Activity ctx;
    /**
     * Rows currently shown, in display order; getData replaces it with a fresh list, and the
     * adapter and click handlers index into it by position.
     */
    private List<SettingData> datas = null;
    private SettingAdapter mAdapter;
    /**
     * Search text from the launching intent; the queries match it with SQL LIKE and the adapter
     * highlights it in titles, except in day mode.
     */
    private String key = "";
    /**
     * Day mode: rows are picked by time window instead of by key, and the action bar shows the
     * date.
     */
    private boolean bDay = false;
    /**
     * Start of the shown day in epoch milliseconds; queries cover dayTime through dayTime +
     * 86400000. Set only in day mode.
     */
    private Long dayTime;
    /**
     * Choose mode: a click hands the entity back through EventBus instead of opening details, and
     * only one kind (project or task) is listed.
     */
    private boolean bSearchChoose = false;
    /**
     * Recycle-bin mode: lists only deleted projects and tasks and offers restore and permanent
     * delete.
     */
    private boolean bDel = false;
    /**
     * Used only in choose mode; true lists tasks, false lists projects.
     */
    private boolean bTk = false;
    /**
     * Passed through unchanged as the second ObjEvent argument so the receiver can tell which
     * request the choice answers; defaults to 0.
     */
    private int type;
    private ActionBar actionBar;
    /**
     * Created only in day mode; it supplies the date picker's starting date and receives the
     * picked date.
     */
    private Calendar mCalendar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs first; the rest of this method works on inherited views (emptyText, listView,
        // swipeLayout, addButton, view).
        super.onCreateView(inflater, container, savedInstanceState);
        ctx = getActivity();
        emptyText.setText("很抱歉！没有查找到相关内容。");
        // All mode flags come from the launching activity's intent, so one fragment serves the
        // search, day, choose and recycle-bin screens.
        key = ctx.getIntent().getStringExtra(Constant.KEY_PARAM_TITLE);
        bDay = ctx.getIntent().getBooleanExtra(Constant.KEY_PARAM_BOOLEAN, false);
        bSearchChoose = ctx.getIntent().getBooleanExtra(Constant.KEY_PARAM_BOOLEAN2, false);
        bTk = ctx.getIntent().getBooleanExtra(Constant.KEY_PARAM_BOOLEAN3, false);
        bDel = ctx.getIntent().getBooleanExtra(Constant.KEY_PARAM_BOOLEAN4, false);
        type = ctx.getIntent().getIntExtra(Constant.KEY_PARAM_TYPE, 0);

        actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        // Day mode starts at the beginning of today; getData later rewrites the same title
        // whenever dayTime changes.
        if (bDay) {
            dayTime = XUtil.getDayStart();
            mCalendar = Calendar.getInstance();
            actionBar.setTitle(XUtil.getDateMD(dayTime));
        } else {
            actionBar.setTitle("搜索 " + key);
        }
        // Every result is loaded in one pass, so paging, pull-to-refresh and the add button are
        // turned off; onRefresh and onLoadMore are left empty to match.
        listView.setCanLoadMore(false);
        swipeLayout.setEnabled(false);
        addButton.setVisibility(View.GONE);
        datas = new ArrayList<SettingData>();
        // Row binding reads datas directly by position, so datas and the adapter's items must hold
        // the same rows in the same order.
        mAdapter = new SettingAdapter(ctx) {

            @Override
            public void setData(int position, SettingAdapter.SettingViewHolder holder) {
                SettingData data = datas.get(position);
                holder.tvStatus.setVisibility(View.GONE);
                if (data.getTitle() != null) {
                    holder.tvTitle.setVisibility(View.VISIBLE);

                    // A SpannableString lets the matched ranges be colored without changing the
                    // text.
                    SpannableString title = new SpannableString(data.getTitle());
                    if (!bDay) {
                        // 高亮标题中的搜索关键字（按字面匹配）
                        Pattern p = Pattern.compile(Pattern.quote(key));
                        // Pattern.quote makes the key literal, so "a.b" matches only "a.b" and not
                        // "axb". For key "ab" and title "abcab", find() yields [0,2) and then
                        // [3,5), and both ranges get colored.
                        Matcher m = p.matcher(title);
                        while (m.find()) {
                            int start = m.start();
                            int end = m.end();
                            // Highlight color is the theme color from MySp;
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a
                            // match uncolored.
                            title.setSpan(new ForegroundColorSpan(MySp.getTheme()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    holder.tvTitle.setText(title);
                } else {
                    holder.tvTitle.setVisibility(View.GONE);
                }
                if (data.getSummary() != null) {
                    holder.tvSummary.setVisibility(View.VISIBLE);
                    holder.tvSummary.setText(data.getSummary());
                } else {
                    holder.tvSummary.setVisibility(View.GONE);
                }
                // Only the first row of each kind has a label; later rows carry "", which is
                // non-null, so their status view is visible but blank.
                if (data.getStatus() != null) {
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText(data.getStatus());
                } else {
                    holder.tvStatus.setVisibility(View.GONE);
                }
            }
        };
        // mAdapter reaches listView only through this call.
        XUtil.listViewRandomAnimation(listView, mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 计算有header的情况下的真实position
                final int curPosition = position - listView.getHeaderViewsCount();
                // Rejects header clicks (negative curPosition) and positions past the end of
                // datas.
                if (XUtil.listNotNull(datas) && curPosition >= 0 && curPosition < datas.size()) {
                    SettingData data = datas.get(curPosition);
                    if (data != null) {
                        if (data.getType() == EnumData.BusinessEnum.PROJECT.getValue()) {
                            // Choose mode: the selected project goes back to whoever listens for
                            // this ObjEvent, and the screen closes at once.
                            if (bSearchChoose) {
                                EventBus.getDefault().post(new ObjEvent(EnumData.RefreshEnum.PROJECT.getValue(), type, data.getData()));
                                ctx.finish();
                            } else {
                                // The whole entity, not its id, goes to the details screen as the
                                // data extra.
                                Intent newIntent = new Intent(ctx,
                                        ProjectDetailsActivity.class);
                                newIntent.putExtra(Constant.KEY_PARAM_DATA,
                                        data.getData());
                                startActivity(newIntent);
                            }
                        } else if (data.getType() == EnumData.BusinessEnum.TASK.getValue()) {
                            if (bSearchChoose) {
                                // Same hand-back as for projects, but tagged with RefreshEnum.TASK
                                // so the receiver knows which kind it got.
                                EventBus.getDefault().post(new ObjEvent(EnumData.RefreshEnum.TASK.getValue(), type, data.getData()));
                                ctx.finish();
                            } else {
                                Intent newIntent = new Intent(ctx,
                                        TaskDetailsActivity.class);
                                newIntent.putExtra(Constant.KEY_PARAM_DATA,
                                        data.getData());
                                newIntent.putExtra(Constant.KEY_PARAM_ID, 0);
                                startActivity(newIntent);
                            }
                        } else if (data.getType() == EnumData.BusinessEnum.CHECK_LIST.getValue()) {
                            // Child rows carry their task's id as parent id, so a click opens the
                            // owning task, if it has one. Only the KEY_PARAM_ID value differs
                            // between row types.
                            TaskData tk = taskDao.queryForId(data.getParent_id());
                            // A missing parent task gives a toast and no navigation.
                            if (tk == null) {
                                XUtil.tShort("无所属任务");
                                return;
                            }

                            Intent newIntent = new Intent(ctx,
                                    TaskDetailsActivity.class);
                            newIntent.putExtra(Constant.KEY_PARAM_DATA,
                                    tk);
                            newIntent.putExtra(Constant.KEY_PARAM_ID, 1);
                            startActivity(newIntent);
                        } else if (data.getType() == EnumData.BusinessEnum.PROGRESS.getValue()) {
                            // Progress rows open their owning task with id 0, the same value a
                            // direct task click passes.
                            TaskData tk = taskDao.queryForId(data.getParent_id());
                            if (tk == null) {
                                XUtil.tShort("无所属任务");
                                return;
                            }

                            Intent newIntent = new Intent(ctx,
                                    TaskDetailsActivity.class);
                            newIntent.putExtra(Constant.KEY_PARAM_DATA,
                                    tk);
                            newIntent.putExtra(Constant.KEY_PARAM_ID, 0);
                            startActivity(newIntent);
                        } else if (data.getType() == EnumData.BusinessEnum.REMIND.getValue()) {
                            // Reminder rows open the owning task with id 2; checklist rows use 1.
                            TaskData tk = taskDao.queryForId(data.getParent_id());
                            if (tk == null) {
                                XUtil.tShort("无所属任务");
                                return;
                            }

                            Intent newIntent = new Intent(ctx,
                                    TaskDetailsActivity.class);
                            newIntent.putExtra(Constant.KEY_PARAM_DATA,
                                    tk);
                            newIntent.putExtra(Constant.KEY_PARAM_ID, 2);
                            startActivity(newIntent);
                        }
                    }
                }
            }
        });
        // Returning true consumes the long press, so the normal item click does not also fire.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    if (bDel) {
                        del(position);
                    } else {
                        notDel(position);
                    }
                }
                return true;
            }
        });
        getData();
        return view;
    }

    /**
     * Bin-mode long-press menu: item 0 restores the row and item 1 deletes it permanently. The
     * position is captured when the dialog is built.
     */
    public void del(final int position) {
        final SettingData data = datas.get(position);
        if (data != null) {
            new MaterialDialog.Builder(ctx)
                    .items(new String[]{"恢复", "彻底删除"})
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            switch (which) {
                                case 0:
                                    // Only project and task rows change the database, because
                                    // those are the only kinds the bin lists; the row is then
                                    // dropped locally without a new query.
                                    if (data.getType() == EnumData.BusinessEnum.PROJECT.getValue()) {
                                        ProjectData pj = (ProjectData) data.getData();
                                        DbUtils.renewByBType(EnumData.BusinessEnum.PROJECT.getValue(), pj.getId());
                                    } else if (data.getType() == EnumData.BusinessEnum.TASK.getValue()) {
                                        TaskData tk = (TaskData) data.getData();
                                        DbUtils.renewByBType(EnumData.BusinessEnum.TASK.getValue(), tk.getId());
                                    }
                                    // Removing by position and then calling setItems refreshes the
                                    // list without running the queries again.
                                    datas.remove(position);
                                    mAdapter.setItems(datas);
                                    break;
                                case 1:
                                    // del2ByBType is the permanent delete, the same call the
                                    // clear-bin menu uses for each row.
                                    if (data.getType() == EnumData.BusinessEnum.PROJECT.getValue()) {
                                        ProjectData pj = (ProjectData) data.getData();
                                        DbUtils.del2ByBType(EnumData.BusinessEnum.PROJECT.getValue(), pj.getId());
                                    } else if (data.getType() == EnumData.BusinessEnum.TASK.getValue()) {
                                        TaskData tk = (TaskData) data.getData();
                                        DbUtils.del2ByBType(EnumData.BusinessEnum.TASK.getValue(), tk.getId());
                                    }
                                    datas.remove(position);
                                    mAdapter.setItems(datas);
                                    break;
                            }
                        }
                    }).show();
        }

    }

    /**
     * Long-press menu outside bin mode: item 0 copies the row's title text, and item 1 opens the
     * full-screen viewer at this row.
     */
    public void notDel(final int position) {
        new MaterialDialog.Builder(ctx)
                .items(new String[]{"复制", "查看"})
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                XUtil.copyText(ctx, datas.get(position).getTitle().toString());
                                break;
                            case 1:
                                scan(position);
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Packs every row (id, parent id, kind, title, time) into ScanData and opens ShowActivity at
     * the given index; with no rows it only shows a toast.
     */
    public void scan(int position) {
        ArrayList<ScanData> contents = new ArrayList<>();
        if (XUtil.listNotNull(datas)) {
            for (SettingData settingData : datas) {
                contents.add(new ScanData(settingData.getId(), settingData.getParent_id(), settingData.getType(), settingData.getTitle().toString(), settingData.getTime()));
            }
            Intent intent = new Intent(ctx, ShowActivity.class);
            // "current" is the index ShowActivity should show first; the md_description menu
            // passes 0.
            intent.putExtra("current", position);
            // The whole contents list travels as the only element of the parcelable list extra.
            ArrayList list = new ArrayList<>();
            list.add(contents);
            intent.putParcelableArrayListExtra(Constant.KEY_PARAM_LIST, list);
            startActivity(intent);
        } else {
            XUtil.tShort("无可查看的内容!");
        }
    }


    /**
     * Rebuilds datas from the database for the current mode and pushes it to the adapter; called
     * on create, on day changes and after the bin is cleared.
     */
    private void getData() {
        // A fresh list on each call keeps rows from earlier loads from piling up.
        datas = new ArrayList<SettingData>();
        try {
            // Refreshes the date title because before, next and date picking all change dayTime
            // before calling here.
            if (bDay) {
                actionBar.setTitle(XUtil.getDateMD(dayTime));
            }
            // Bin mode replaces the title and lists only deleted projects, then deleted tasks.
            if (bDel) {
                actionBar.setTitle("回收站");
                sPjDel();
                sTkDel();
            } else {
                // Choose mode lists one kind, chosen by bTk, and skips child records. For example,
                // bSearchChoose true with bTk false gives projects only.
                if (bSearchChoose) {
                    if (!bTk) {
                        sPj();
                    } else {
                        sTk();
                    }
                } else {
                    // Plain search and day mode list projects, then tasks, then checklist,
                    // progress and reminder rows, in that order.
                    sPj();
                    sTk();
                }

                if (!bSearchChoose) {
                    sTkOther();
                }
            }

            // An empty result gives a toast, and the adapter still receives the empty list.
            if (!XUtil.listNotNull(datas)) {
                XUtil.tShort("无结果");
            }
            mAdapter.setItems(datas);
            // Scrolls back to the top, so moving to another day starts at its first row.
            listView.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds checklist items, progress notes and reminders, each kind ordered newest first and
     * excluding deleted status. Checklist items match the key on title, while progress notes and
     * reminders match it on content.
     */
    private void sTkOther() throws SQLException {
        // 子项加入清单和进展以及提醒数据
        QueryBuilder<CheckListData, Integer> clBuilder = clDao.queryBuilder();
        if (bDay) {
            // SQL BETWEEN includes both ends, so for dayTime = 0 the window is [0, 86400000], and
            // an entry stamped exactly at the next midnight also matches.
            clBuilder.where().between("time", dayTime, dayTime + 86400000L).and()
                    .notIn("status", EnumData.StatusEnum.DEL.getValue());
        } else {
            clBuilder.where().like("title", "%" + key + "%").and()
                    .notIn("status", EnumData.StatusEnum.DEL.getValue());
        }
        clBuilder.orderBy("time", false);
        List<CheckListData> clList = clDao.query(clBuilder.prepare());
        if (XUtil.listNotNull(clList)) {
            for (int i = 0; i < clList.size(); i++) {
                CheckListData data = clList.get(i);
                // The first row of a kind carries the label "清单" as status, and later rows carry
                // "", so the label heads the group. tk_id goes in as the parent id, which the
                // click handler uses to find the owning task.
                if (i == 0) {
                    datas.add(new SettingData(data.getId(), data.getTk_id(), EnumData.BusinessEnum.CHECK_LIST.getValue(), data,
                            data.getTitle(), XUtil.getTimeYMDHM(data.getTime()), "清单", data.getTime()));
                } else {
                    datas.add(new SettingData(data.getId(), data.getTk_id(), EnumData.BusinessEnum.CHECK_LIST.getValue(), data,
                            data.getTitle(), XUtil.getTimeYMDHM(data.getTime()), "", data.getTime()));
                }
            }
        }

        QueryBuilder<ProgressData, Integer> pgBuilder = progressDao.queryBuilder();
        if (bDay) {
            pgBuilder.where().between("time", dayTime, dayTime + 86400000L).and()
                    .notIn("status", EnumData.ProgressStatusEnum.DEL.getValue());
        } else {
            pgBuilder.where().like("content", "%" + key + "%").and()
                    .notIn("status", EnumData.ProgressStatusEnum.DEL.getValue());

        }
        pgBuilder.orderBy("time", false);
        List<ProgressData> pgList = progressDao.query(pgBuilder.prepare());
        if (XUtil.listNotNull(pgList)) {
            for (int i = 0; i < pgList.size(); i++) {
                ProgressData data = pgList.get(i);
                if (i == 0) {
                    // Progress rows show their content as the title and get the "进展" label only on
                    // the first row.
                    datas.add(new SettingData(data.getId(), data.getTk_id(), EnumData.BusinessEnum.PROGRESS.getValue(), data,
                            data.getContent(), XUtil.getTimeYMDHM(data.getTime()), "进展", data.getTime()));
                } else {
                    datas.add(new SettingData(data.getId(), data.getTk_id(), EnumData.BusinessEnum.PROGRESS.getValue(), data,
                            data.getContent(), XUtil.getTimeYMDHM(data.getTime()), "", data.getTime()));
                }
            }
        }

        QueryBuilder<RemindData, Integer> rdBuilder = rdDao.queryBuilder();
        if (bDay) {
            rdBuilder.where().between("time", dayTime, dayTime + 86400000L).and()
                    .notIn("status", EnumData.StatusEnum.DEL.getValue());
        } else {
            rdBuilder.where().like("content", "%" + key + "%").and()
                    .notIn("status", EnumData.StatusEnum.DEL.getValue());
        }
        rdBuilder.orderBy("time", false);
        List<RemindData> rdList = rdDao.query(rdBuilder.prepare());
        if (XUtil.listNotNull(rdList)) {
            for (int i = 0; i < rdList.size(); i++) {
                RemindData data = rdList.get(i);
                if (i == 0) {
                    // Reminders likewise show content as the title; the first row gets "提醒".
                    datas.add(new SettingData(data.getId(), data.getTk_id(), EnumData.BusinessEnum.REMIND.getValue(), data,
                            data.getContent(), XUtil.getTimeYMDHM(data.getTime()), "提醒", data.getTime()));
                } else {
                    datas.add(new SettingData(data.getId(), data.getTk_id(), EnumData.BusinessEnum.REMIND.getValue(), data,
                            data.getContent(), XUtil.getTimeYMDHM(data.getTime()), "", data.getTime()));
                }
            }
        }
    }

    /**
     * Same three child kinds as sTkOther, but it selects only rows whose status equals the deleted
     * value, with no key or day filter.
     */
    private void sTkOtherDel() throws SQLException {
        // 子项加入清单和进展以及提醒数据
        QueryBuilder<CheckListData, Integer> clBuilder = clDao.queryBuilder();
        clBuilder.where().eq("status", EnumData.StatusEnum.DEL.getValue());
        clBuilder.orderBy("time", false);
        List<CheckListData> clList = clDao.query(clBuilder.prepare());
        if (XUtil.listNotNull(clList)) {
            for (int i = 0; i < clList.size(); i++) {
                CheckListData data = clList.get(i);
                if (i == 0) {
                    datas.add(new SettingData(data.getId(), data.getTk_id(), EnumData.BusinessEnum.CHECK_LIST.getValue(), data,
                            data.getTitle(), XUtil.getTimeYMDHM(data.getTime()), "清单", data.getTime()));
                } else {
                    datas.add(new SettingData(data.getId(), data.getTk_id(), EnumData.BusinessEnum.CHECK_LIST.getValue(), data,
                            data.getTitle(), XUtil.getTimeYMDHM(data.getTime()), "", data.getTime()));
                }
            }
        }
        QueryBuilder<ProgressData, Integer> pgBuilder = progressDao.queryBuilder();
        pgBuilder.where().eq("status", EnumData.ProgressStatusEnum.DEL.getValue());
        pgBuilder.orderBy("time", false);
        List<ProgressData> pgList = progressDao.query(pgBuilder.prepare());
        if (XUtil.listNotNull(pgList)) {
            for (int i = 0; i < pgList.size(); i++) {
                ProgressData data = pgList.get(i);
                if (i == 0) {
                    datas.add(new SettingData(data.getId(), data.getTk_id(), EnumData.BusinessEnum.PROGRESS.getValue(), data,
                            data.getContent(), XUtil.getTimeYMDHM(data.getTime()), "进展", data.getTime()));
                } else {
                    datas.add(new SettingData(data.getId(), data.getTk_id(), EnumData.BusinessEnum.PROGRESS.getValue(), data,
                            data.getContent(), XUtil.getTimeYMDHM(data.getTime()), "", data.getTime()));
                }
            }
        }
        QueryBuilder<RemindData, Integer> rdBuilder = rdDao.queryBuilder();
        rdBuilder.where().eq("status", EnumData.StatusEnum.DEL.getValue());
        rdBuilder.orderBy("time", false);
        List<RemindData> rdList = rdDao.query(rdBuilder.prepare());
        if (XUtil.listNotNull(rdList)) {
            for (int i = 0; i < rdList.size(); i++) {
                RemindData data = rdList.get(i);
                if (i == 0) {
                    datas.add(new SettingData(data.getId(), data.getTk_id(), EnumData.BusinessEnum.REMIND.getValue(), data,
                            data.getContent(), XUtil.getTimeYMDHM(data.getTime()), "提醒", data.getTime()));
                } else {
                    datas.add(new SettingData(data.getId(), data.getTk_id(), EnumData.BusinessEnum.REMIND.getValue(), data,
                            data.getContent(), XUtil.getTimeYMDHM(data.getTime()), "", data.getTime()));
                }
            }
        }
    }


    /**
     * Tasks that match the key, or that fall inside the day window, excluding deleted ones, newest
     * first.
     */
    private void sTk() throws SQLException {
        // 任务
        QueryBuilder<TaskData, Integer> tkBuilder = taskDao.queryBuilder();
        if (bDay) {
            tkBuilder.where().between("time", dayTime, dayTime + 86400000L).and()
                    .notIn("status", EnumData.StatusEnum.DEL.getValue());
        } else {
            tkBuilder.where().like("title", "%" + key + "%").and()
                    .notIn("status", EnumData.StatusEnum.DEL.getValue());
        }
        tkBuilder.orderBy("time", false);
        List<TaskData> tkList = taskDao.query(tkBuilder.prepare());
        if (XUtil.listNotNull(tkList)) {
            for (int i = 0; i < tkList.size(); i++) {
                TaskData data = tkList.get(i);
                if (i == 0) {
                    // A task's parent id is its own id; the first row gets the "任务" label.
                    datas.add(new SettingData(data.getId(), data.getId(), EnumData.BusinessEnum.TASK.getValue(), data,
                            data.getTitle(), XUtil.getTimeYMDHM(data.getTime()), "任务", data.getTime()));
                } else {
                    datas.add(new SettingData(data.getId(), data.getId(), EnumData.BusinessEnum.TASK.getValue(), data,
                            data.getTitle(), XUtil.getTimeYMDHM(data.getTime()), "", data.getTime()));
                }
            }
        }
    }

    /**
     * Deleted tasks only, newest first, with no key or day filter; used by bin mode.
     */
    private void sTkDel() throws SQLException {
        // 任务
        QueryBuilder<TaskData, Integer> tkBuilder = taskDao.queryBuilder();
        tkBuilder.where().eq("status", EnumData.StatusEnum.DEL.getValue());
        tkBuilder.orderBy("time", false);
        List<TaskData> tkList = taskDao.query(tkBuilder.prepare());
        if (XUtil.listNotNull(tkList)) {
            for (int i = 0; i < tkList.size(); i++) {
                TaskData data = tkList.get(i);
                if (i == 0) {
                    datas.add(new SettingData(data.getId(), data.getId(), EnumData.BusinessEnum.TASK.getValue(), data,
                            data.getTitle(), XUtil.getTimeYMDHM(data.getTime()), "任务", data.getTime()));
                } else {
                    datas.add(new SettingData(data.getId(), data.getId(), EnumData.BusinessEnum.TASK.getValue(), data,
                            data.getTitle(), XUtil.getTimeYMDHM(data.getTime()), "", data.getTime()));
                }
            }
        }
    }


    /**
     * Projects that match the key, or that fall inside the day window, excluding deleted ones,
     * newest first; the parent id is the project's own id.
     */
    private void sPj() throws SQLException {
// 项目
        QueryBuilder<ProjectData, Integer> pjBuilder = projectDao.queryBuilder();
        if (bDay) {
            pjBuilder.where().between("time", dayTime, dayTime + 86400000L).and()
                    .notIn("status", EnumData.StatusEnum.DEL.getValue());
        } else {
            pjBuilder.where().like("title", "%" + key + "%").and()
                    .notIn("status", EnumData.StatusEnum.DEL.getValue());
        }
        pjBuilder.orderBy("time", false);
        List<ProjectData> pjList = projectDao.query(pjBuilder.prepare());
        if (XUtil.listNotNull(pjList)) {

            for (int i = 0; i < pjList.size(); i++) {
                ProjectData data = pjList.get(i);
                if (i == 0) {
                    datas.add(new SettingData(data.getId(), data.getId(), EnumData.BusinessEnum.PROJECT.getValue(), data,
                            data.getTitle(), XUtil.getTimeYMDHM(data.getTime()), "项目", data.getTime()));
                } else {
                    datas.add(new SettingData(data.getId(), data.getId(), EnumData.BusinessEnum.PROJECT.getValue(), data,
                            data.getTitle(), XUtil.getTimeYMDHM(data.getTime()), "", data.getTime()));
                }
            }
        }
    }

    /**
     * Deleted projects only, newest first; bin mode lists these ahead of deleted tasks.
     */
    private void sPjDel() throws SQLException {
        // 项目
        QueryBuilder<ProjectData, Integer> pjBuilder = projectDao.queryBuilder();
        pjBuilder.where().eq("status", EnumData.StatusEnum.DEL.getValue());
        pjBuilder.orderBy("time", false);
        List<ProjectData> pjList = projectDao.query(pjBuilder.prepare());
        if (XUtil.listNotNull(pjList)) {

            for (int i = 0; i < pjList.size(); i++) {
                ProjectData data = pjList.get(i);
                if (i == 0) {
                    datas.add(new SettingData(data.getId(), data.getId(), EnumData.BusinessEnum.PROJECT.getValue(), data,
                            data.getTitle(), XUtil.getTimeYMDHM(data.getTime()), "项目", data.getTime()));
                } else {
                    datas.add(new SettingData(data.getId(), data.getId(), EnumData.BusinessEnum.PROJECT.getValue(), data,
                            data.getTitle(), XUtil.getTimeYMDHM(data.getTime()), "", data.getTime()));
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu items are identified only by these title strings, which onOptionsItemSelected
        // compares, so renaming one here breaks its handler. bDay is checked before bDel, so day
        // mode wins if both are set.
        if (bDay) {
            menu.add("before").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_navigate_before)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add("next").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_navigate_next)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add("event").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_event)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add("md_description").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_description)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (bDel) {
            menu.add("md_delete").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add("search").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_search)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item != null && item.getTitle() != null) {
            if (item.getTitle().equals("search")) {
                Intent intent = new Intent(ctx, SearchPopActivity.class);
                startActivity(intent);
            } else if (item.getTitle().equals("before")) {
                // 24*60*60*1000 = 86400000 ms fits in int; the step is a fixed 24 hours from the
                // current dayTime, and getData then reloads and retitles.
                dayTime = dayTime - 24 * 60 * 60 * 1000;
                getData();
            } else if (item.getTitle().equals("next")) {
                dayTime = dayTime + 24 * 60 * 60 * 1000;
                getData();
            } else if (item.getTitle().equals("event")) {
                initDatePicker();
            } else if (item.getTitle().equals("md_description")) {
                // Opens the viewer over all current rows, starting at the first.
                scan(0);
            } else if (item.getTitle().equals("md_delete")) {
                // Clears the bin after confirmation by permanently deleting each project and task
                // row currently listed, then reloading.
                new MaterialDialog.Builder(ctx).title("清空回收站!")
                        .content("回收站内的所有数据将永久性删除,确认清空?")
                        .theme(Theme.LIGHT)
                        .positiveText("清空").negativeText("取消")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                // Iterates the rows getData last loaded, so anything deleted after
                                // that load is not included until a reload.
                                for (SettingData data : datas) {
                                    if (data.getType() == EnumData.BusinessEnum.PROJECT.getValue()) {
                                        ProjectData pj = (ProjectData) data.getData();
                                        DbUtils.del2ByBType(EnumData.BusinessEnum.PROJECT.getValue(), pj.getId());
                                    } else if (data.getType() == EnumData.BusinessEnum.TASK.getValue()) {
                                        TaskData tk = (TaskData) data.getData();
                                        DbUtils.del2ByBType(EnumData.BusinessEnum.TASK.getValue(), tk.getId());
                                    }
                                }
                                getData();
                            }
                        }).show();
            }
        }
        // Always returns false, whichever item was handled.
        return false;
    }

    /**
     * Left empty because pull-to-refresh is disabled in onCreateView.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Left empty because load-more is disabled in onCreateView.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Opens the picker on mCalendar's year, zero-based month and day; onDateSet receives the
     * choice because this fragment is passed as the listener.
     */
    private void initDatePicker() {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        // Limits the selectable years to 2000 through 2037.
        datePickerDialog.setYearRange(2000, 2037);
        datePickerDialog.show(getFragmentManager(), "datepicker");
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Month comes back in the same zero-based form that initDatePicker passed in. Hours,
        // minutes, seconds and milliseconds are zeroed so dayTime marks the start of the picked day.
        mCalendar.set(year, month, day, 0, 0, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        // The start of the picked day in epoch milliseconds becomes the new window start, and
        // getData reloads and retitles.
        dayTime = mCalendar.getTime().getTime();
        getData();
    }
}
