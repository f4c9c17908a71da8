/*
 * Shows and edits a list of tasks chosen by the fragment's arguments, and keeps other task lists
 * in step through EventBus. onCreateView stores the filter values, onRefresh builds the query from
 * them, and the adapter binds rows from datas by position. Ticking a row's checkbox or adding a
 * task writes to the database and reloads this list. It then posts a TASK RefreshEvent so other
 * lists reload as well.
 */
package com.lordador.mxgtd.ft;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lordador.mxgtd.adapter.ProjectAdapter;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.TaskDetailsActivity;
import com.lordador.mxgtd.utils.DbUtils;
import com.lordador.mxgtd.utils.XUtil;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Task list, newest first. No arguments: unfinished tasks. KEY_PARAM_TYPE: tasks of that status,
 * where OUTDATE means unfinished with a past start and NULL unfinished with no start
 * (KEY_PARAM_BOOLEAN, the timeline, hides the add button). KEY_PARAM_LONG: unfinished tasks that
 * start on that day. KEY_PARAM_ID: a project's tasks that are not deleted.
 */
public class TaskFragment extends BaseListFragment {
    public List<TaskData> datas = new ArrayList<>();
    private ProjectAdapter mAdapter;
    /**
     * status defaults to ON; a pjId of 0 means no project.
     */
    private int status, pjId;
    private long day;

    /**
     * Status values read once, for the checkbox binding and the query.
     */
    private static final int ON = EnumData.StatusEnum.ON.getValue();
    private static final int OFF = EnumData.StatusEnum.OFF.getValue();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        status = args.getInt(Constant.KEY_PARAM_TYPE, ON);
        day = args.getLong(Constant.KEY_PARAM_LONG, 0);
        pjId = args.getInt(Constant.KEY_PARAM_ID, 0);
        emptyText.setText("没有任务");
        if (args.getBoolean(Constant.KEY_PARAM_BOOLEAN, false)) {
            addButton.setVisibility(View.GONE);
        }
        mAdapter = new ProjectAdapter(getActivity()) {
            @Override
            public void setData(int position, PjViewHolder holder) {
                final TaskData tk = datas.get(position);
                holder.tvTitle.setText(tk.getTitle());
                // A task counts as done when its status is OFF.
                holder.cbComplete.setChecked(tk.getStatus() == OFF);
                holder.cbComplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking marks the task OFF and unchecking puts it back ON. The reload
                        // and the TASK event then bring this list and the others into agreement.
                        DbUtils.updateTaskByStatus(isChecked ? OFF : ON, tk.getId());
                        onRefresh();
                        EventBus.getDefault().post(new RefreshEvent(EnumData.RefreshEnum.TASK.getValue()));
                    }
                });
            }
        };
        XUtil.listViewRandomAnimation(listView, mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
                intent.putExtra(Constant.KEY_PARAM_DATA, datas.get(position));
                // Opens the details screen with this task and an id extra of 0.
                intent.putExtra(Constant.KEY_PARAM_ID, 0);
                startActivity(intent);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDlg("新建任务");
            }
        });
        return view;
    }

    @Override
    protected void onInput(String text) {
        TaskData tk = new TaskData(text);
        // The new task joins the shown project, or gets project 0 when no project is shown.
        tk.setPj_id(pjId);
        // On a day view the task starts on that day, so it falls inside the query's day window and
        // appears at once.
        if (day > 0) {
            tk.setStart_time(day);
        }
        taskDao.create(tk);
        onRefresh();
        // Other task lists reload when they receive this event.
        EventBus.getDefault().post(new RefreshEvent(EnumData.RefreshEnum.TASK.getValue()));
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Reloads the list; it posts nothing, so callers may run it on a RefreshEvent.
     */
    @Override
    public void onRefresh() {
        try {
            QueryBuilder<TaskData, Integer> builder = taskDao.queryBuilder();
            Where<TaskData, Integer> where = builder.where();
            // A project filter wins over any status: pjId 3 with status OFF still lists every task
            // of project 3 that is not deleted.
            if (pjId > 0) {
                where.eq("pj_id", pjId).and().ne("status", EnumData.StatusEnum.DEL.getValue());
            } else if (status == OFF) {
                where.eq("status", OFF);
            } else {
                where.eq("status", ON);
                // OUTDATE and NULL act here as filters on ON tasks: start_time before now, or no
                // start_time. Otherwise a positive day limits start_time to day through day +
                // 86399999 inclusive, one full day less 1 ms.
                if (status == EnumData.StatusEnum.OUTDATE.getValue()) {
                    where.and().lt("start_time", System.currentTimeMillis());
                } else if (status == EnumData.StatusEnum.NULL.getValue()) {
                    where.and().isNull("start_time");
                } else if (day > 0) {
                    where.and().between("start_time", day, day + 86399999L);
                }
            }
            // Newest first by the time column.
            builder.orderBy("time", false);
            datas = taskDao.query(builder.prepare());
            mAdapter.setItems(datas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Clears the spinner whether or not the query succeeded.
        swipeLayout.setRefreshing(false);
    }
}
