/*
 * Lists reminders under one of several filters and creates new ones through a chain of dialogs.
 * onCreateView reads the filter from the arguments and the task from the intent. onRefresh turns
 * them into a query whose result both the adapter and the tap handler index into. Creating runs in
 * order: inputDlg, onInput (keeps the text, starts cal at now), date picker, onDateSet, time
 * picker, onTimeSet, then the repeat list. Its selection stores the reminder, schedules its alarm
 * and calls changed(). The content and cal fields carry state between these steps, so they must
 * run in that order.
 */
package com.lordador.mxgtd.ft;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lordador.mxgtd.adapter.ProjectAdapter;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.data.ScanData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.NotifyHelper;
import com.lordador.mxgtd.utils.XUtil;
import com.lordador.mxgtd.widget.RemindAlarmReceiver;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reminders. Arguments: KEY_PARAM_TYPE -1 all; KEY_PARAM_LONG that day's; KEY_PARAM_BOOLEAN the
 * coming ones. Without them: the reminders of the task in the activity's intent, or all. Adding
 * asks content, date, time and repeat, schedules the alarm and refreshes the widget.
 */
public class RemindFragment extends BaseListFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    public List<RemindData> datas = new ArrayList<>();
    private ProjectAdapter mAdapter;
    private TaskData taskData;
    /**
     * True lists only active reminders still to come, soonest first; in that mode day and the task
     * filter are ignored.
     */
    private boolean bComing;
    /**
     * Start of the day to list, in epoch milliseconds; 0 means no day filter.
     */
    private long day;
    /**
     * Text typed in inputDlg, kept until the repeat choice creates the reminder.
     */
    private String content;
    /**
     * Date and time being built by the pickers; created in onInput and read in the final repeat
     * callback.
     */
    private Calendar cal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Intent intent = getActivity().getIntent();
        // A KEY_PARAM_TYPE of -1 leaves taskData null, so the list is not narrowed to the intent's
        // task even when the activity carries one.
        if (args.getInt(Constant.KEY_PARAM_TYPE, 0) != -1) {
            taskData = (TaskData) intent.getSerializableExtra(Constant.KEY_PARAM_DATA);
        }
        bComing = args.getBoolean(Constant.KEY_PARAM_BOOLEAN, false);
        day = args.getLong(Constant.KEY_PARAM_LONG, 0);
        // When the intent carries a notification id under KEY_PARAM_ID2, that notification is
        // dismissed here.
        if (intent.hasExtra(Constant.KEY_PARAM_ID2)) {
            NotifyHelper.clearNotificationById(getActivity(), intent.getIntExtra(Constant.KEY_PARAM_ID2, 0));
        }
        emptyText.setText("没有提醒");
        mAdapter = new ProjectAdapter(getActivity()) {
            @Override
            public void setData(int position, PjViewHolder holder) {
                RemindData rd = datas.get(position);
                holder.cbComplete.setVisibility(View.GONE);
                String show = XUtil.getDateMDEHM(rd.getRemind_time());
                // Type 0 is a one-off reminder, so only repeating ones get the repeat name
                // appended.
                if (rd.getType() > 0) {
                    show += " " + EnumData.RemindRepeatTypeEnum.valueOf(rd.getType()).strName;
                }
                holder.tvTitle.setText(rd.getContent() + "\n" + show);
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
                inputDlg("新建提醒");
            }
        });
        return view;
    }

    private void changed() {
        // Broadcasts a fixed action after every change so its receivers can update, then reloads
        // this list.
        getActivity().sendBroadcast(new Intent("com.lordador.mxgtd.REMIND_ADD_ACTION"));
        onRefresh();
    }

    @Override
    protected void onInput(String text) {
        content = text;
        // Starts from the current moment so the date picker opens on today.
        cal = Calendar.getInstance();
        DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "datepicker");
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int dayOfMonth) {
        // Only year, month and day change here; the time of day stays at now until onTimeSet
        // overwrites hour and minute.
        cal.set(year, month, dayOfMonth);
        TimePickerDialog.newInstance(this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true)
                .show(getFragmentManager(), "timepicker");
    }

    @Override
    public void onTimeSet(RadialPickerLayout v, int hour, int minute) {
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so the stored remind_time falls exactly on the
        // chosen minute.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        final EnumData.RemindRepeatTypeEnum[] types = EnumData.RemindRepeatTypeEnum.values();
        // Index 0 is the one-off choice, so every repeat type sits one slot later than in types.
        String[] items = new String[types.length + 1];
        items[0] = "一次";
        for (int i = 0; i < types.length; i++) {
            items[i + 1] = types[i].strName;
        }
        new MaterialDialog.Builder(getActivity()).title("重复").items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View v, int which, CharSequence text) {
                        // The task id falls back to MySp.getDefaultTk() as for notes. The picked
                        // index maps back through the one-slot offset: which 0 stores 0, and which
                        // 2 stores types[1].getValue().
                        RemindData rd = new RemindData(content, taskData != null ? taskData.getId() : MySp.getDefaultTk(),
                                cal.getTimeInMillis(), which == 0 ? 0 : types[which - 1].getValue());
                        rdDao.create(rd);
                        RemindAlarmReceiver.schedule(getActivity(), rd);
                        changed();
                    }
                }).show();
    }

    public void scan(int position) {
        ArrayList<ScanData> contents = new ArrayList<>();
        for (RemindData rd : datas) {
            // ScanData gets the row's time field, not remind_time, with the REMIND kind. List
            // order is kept so position picks the tapped row.
            contents.add(new ScanData(rd.getId(), rd.getTk_id(), EnumData.BusinessEnum.REMIND.getValue(), rd.getContent(), rd.getTime()));
        }
        openShow(contents, position);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        try {
            QueryBuilder<RemindData, Integer> builder = rdDao.queryBuilder();
            Where<RemindData, Integer> where = builder.where();
            // Coming mode: status ON and a remind_time not earlier than now.
            if (bComing) {
                where.eq("status", EnumData.StatusEnum.ON.getValue()).and().ge("remind_time", System.currentTimeMillis());
            } else {
                where.ne("status", EnumData.StatusEnum.DEL.getValue());
                // Other modes exclude deleted rows, and a day filter wins over the task filter.
                // between is inclusive, so day to day + 86399999 covers 24 h less 1 ms: for a
                // midnight day it spans 00:00:00.000 through 23:59:59.999.
                if (day > 0) {
                    where.and().between("remind_time", day, day + 86399999L);
                } else if (taskData != null) {
                    where.and().eq("tk_id", taskData.getId());
                }
            }
            // Ascending in coming mode so the next reminder comes first; descending otherwise.
            builder.orderBy("remind_time", bComing);
            datas = rdDao.query(builder.prepare());
            mAdapter.setItems(datas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Stops the refresh spinner even when the query throws.
        swipeLayout.setRefreshing(false);
    }
}
