/*
 * Lists progress notes newest first and adds new ones, scoped to the task passed in the activity's
 * intent when there is one. onResume and onRefresh rebuild datas from the database and give the
 * same list to the adapter. The row binder and the tap handler both index into datas by position,
 * so the list and the adapter must stay in step. The add button goes through inputDlg to onInput,
 * which stores a note and reloads. A tap turns the whole list into ScanData and opens it at the
 * tapped row.
 */
package com.lordador.mxgtd.ft;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.malinskiy.materialicons.Iconify;
import com.lordador.mxgtd.adapter.ProjectAdapter;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.ProgressData;
import com.lordador.mxgtd.data.ScanData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.CalActivity;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Progress notes, newest first: those of the task in the activity's intent, or all of them (new
 * ones then go to the default task). The menu's calendar opens the notes by day (CalActivity
 * type 1).
 */
public class ProgressFragment extends BaseListFragment {
    /**
     * Replaced as a whole on every refresh; the adapter's setData reads rows from here by
     * position.
     */
    public List<ProgressData> datas = new ArrayList<>();
    private ProjectAdapter mAdapter;
    private TaskData taskData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Null when the intent carries no task. The list then shows the notes of every task, and
        // new notes go to the default task from MySp.
        taskData = (TaskData) getActivity().getIntent().getSerializableExtra(Constant.KEY_PARAM_DATA);
        emptyText.setText("没有进展");
        mAdapter = new ProjectAdapter(getActivity()) {
            @Override
            public void setData(int position, PjViewHolder holder) {
                ProgressData pg = datas.get(position);
                holder.cbComplete.setVisibility(View.GONE);
                // Each row reads as the note's month-day date, a space, then its text. The
                // checkbox is hidden because notes have no done state.
                holder.tvTitle.setText(XUtil.getDateMD(pg.getTime()) + " " + pg.getContent());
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
                inputDlg("新建进展");
            }
        });
        return view;
    }

    @Override
    protected void onInput(String text) {
        // The note is bound to the shown task's id or, without one, to MySp.getDefaultTk(). The
        // reload that follows puts the new note at the top.
        progressDao.create(new ProgressData(text, taskData != null ? taskData.getId() : MySp.getDefaultTk()));
        onRefresh();
    }

    /**
     * Every loaded note becomes a ScanData tagged PROGRESS, kept in list order, so position still
     * points at the tapped note in the viewer.
     */
    public void scan(int position) {
        ArrayList<ScanData> contents = new ArrayList<>();
        for (ProgressData pg : datas) {
            contents.add(new ScanData(pg.getId(), pg.getTk_id(), EnumData.BusinessEnum.PROGRESS.getValue(), pg.getContent(), pg.getTime()));
        }
        openShow(contents, position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the calendar item below is never added to the toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The title doubles as the item's key: onOptionsItemSelected matches on the same string,
        // so the two must stay equal.
        menu.add("calendar").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_event)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ("calendar".equals(item.getTitle())) {
            Intent intent = new Intent(getActivity(), CalActivity.class);
            // Extra read by CalActivity to choose which records it shows per day.
            intent.putExtra("type", 1);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the front, so notes changed on other screens
        // show up.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        try {
            QueryBuilder<ProgressData, Integer> builder = progressDao.queryBuilder();
            // Only notes whose status is NORMAL are listed; with a task, the tk_id must also
            // match.
            Where<ProgressData, Integer> where = builder.where().eq("status", EnumData.ProgressStatusEnum.NORMAL.getValue());
            if (taskData != null) {
                where.and().eq("tk_id", taskData.getId());
            }
            // false means descending, so the newest time comes first.
            builder.orderBy("time", false);
            datas = progressDao.query(builder.prepare());
            mAdapter.setItems(datas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs after a failed query too, so the pull-to-refresh spinner stops either way.
        swipeLayout.setRefreshing(false);
    }
}
