/*
 * On each resume or pull, it queries the non-deleted checklist rows into datas, limited to one
 * task when one was passed, and both setData and the adapter's count read that list. Binding a row
 * sets its box from the status and attaches a listener that writes any new status straight back
 * through clDao. New items come from inputDlg through onInput, which creates the row and queries
 * again, and tapping a row opens the viewer at that row.
 */
package com.lordador.mxgtd.ft;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lordador.mxgtd.adapter.ProjectAdapter;
import com.lordador.mxgtd.data.CheckListData;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.ScanData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Checklist items, newest first: those of the task in the activity's intent, or all of them
 * (new ones then go to the default task). Ticking an item finishes it (OFF) or reopens it (ON).
 */
public class CheckListFragment extends BaseListFragment {
    /**
     * Replaced, not refilled, on each refresh; the same list goes to setItems, so positions in
     * setData and scan match the adapter's rows.
     */
    public List<CheckListData> datas = new ArrayList<>();
    private ProjectAdapter mAdapter;
    private TaskData taskData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Null when the starting intent carries no task, which switches the fragment to showing
        // all items.
        taskData = (TaskData) getActivity().getIntent().getSerializableExtra(Constant.KEY_PARAM_DATA);
        emptyText.setText("没有清单");
        mAdapter = new ProjectAdapter(getActivity()) {
            @Override
            public void setData(int position, PjViewHolder holder) {
                final CheckListData cl = datas.get(position);
                holder.tvTitle.setText(cl.getTitle());
                // Runs while no listener is attached, because a fresh row has none yet and
                // ProjectAdapter.getView cleared a recycled row's; so binding does not write to
                // the database.
                holder.cbComplete.setChecked(cl.getStatus() == EnumData.StatusEnum.OFF.getValue());
                // A new listener on each bind, capturing this row's item, so a recycled view never
                // updates the item it showed before.
                holder.cbComplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        cl.setStatus(isChecked ? EnumData.StatusEnum.OFF.getValue() : EnumData.StatusEnum.ON.getValue());
                        cl.setModify_time(System.currentTimeMillis());
                        // Writes the whole row, including the new status and modify_time.
                        clDao.update(cl);
                    }
                });
            }
        };
        XUtil.listViewRandomAnimation(listView, mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                scan(position);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDlg("新建清单");
            }
        });
        return view;
    }

    @Override
    protected void onInput(String text) {
        // Uses MySp.getDefaultTk() as the task id when no task was passed; the refresh then lists
        // the new row first, since its time is the newest.
        clDao.create(new CheckListData(text, taskData != null ? taskData.getId() : MySp.getDefaultTk()));
        onRefresh();
    }

    public void scan(int position) {
        // Built from all of datas in list order, so position picks the same item in the viewer.
        ArrayList<ScanData> contents = new ArrayList<>();
        for (CheckListData cl : datas) {
            contents.add(new ScanData(cl.getId(), cl.getTk_id(), EnumData.BusinessEnum.CHECK_LIST.getValue(), cl.getTitle(), cl.getTime()));
        }
        openShow(contents, position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries again on every resume, so changes made in other screens appear.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        try {
            QueryBuilder<CheckListData, Integer> builder = clDao.queryBuilder();
            // Rows with status DEL are left out in both modes.
            Where<CheckListData, Integer> where = builder.where().ne("status", EnumData.StatusEnum.DEL.getValue());
            if (taskData != null) {
                where.and().eq("tk_id", taskData.getId());
            }
            // false sorts descending, so the newest rows come first.
            builder.orderBy("time", false);
            datas = clDao.query(builder.prepare());
            mAdapter.setItems(datas);
        } catch (SQLException e) {
            // On failure the old list stays on screen.
            e.printStackTrace();
        }
        // Runs even after a failure, so the refresh spinner always stops.
        swipeLayout.setRefreshing(false);
    }
}
