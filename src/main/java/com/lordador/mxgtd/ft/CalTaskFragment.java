/*
 * Marks the next 30 days' tasks on a month calendar and opens the one-day task screen for a tapped
 * date. onCreateView inflates the picker, fetches the task DAO once and installs the listener.
 * onResume calls initData each time the fragment is shown. initData queries tasks whose status
 * equals ON and whose start_time lies in the window, turns each non-null start_time into a
 * selected date and re-initialises the picker in multiple-selection mode. It follows the reminder
 * calendar but keys on start_time and passes boolean extras to the opened screen.
 */
package com.lordador.mxgtd.ft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.squareup.timessquare.CalendarPickerView;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.TkOneDayActivity;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class CalTaskFragment extends BaseFragment {

    private View view;
    private Activity ctx;

    private CalendarPickerView calendar;
    private Calendar next2Month;

    private List<TaskData> datas = null;

    /**
     * Task DAO keyed by Integer id, fetched from the helper only while still null, so it survives
     * the view being recreated.
     */
    private RuntimeExceptionDao<TaskData, Integer> tkDao;
    private Collection<Date> selectedDates;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_cal, null);
        ctx = getActivity();

        if (tkDao == null) {
            tkDao = getHelper().getTkDao();
        }

        // 30 days after the start of today
        next2Month = Calendar.getInstance();
        // 2592000000 ms is 30 × 86,400,000 ms. initData uses the same offset as the query's upper
        // bound, so both must change together to keep the marked range and the visible range
        // equal.
        next2Month.setTime(new Date(XUtil.getDayStart() + 2592000000L));

        calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        calendar.setDisplayLunar(MySp.getShowLunar());
        // The two callbacks differ only in their extras. Both send KEY_PARAM_BOOLEAN2 true and the
        // tapped day's millis. Only onDateUnselected also sends KEY_PARAM_BOOLEAN false, so
        // TkOneDayActivity receives that key only from that path.
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                Intent newIntent = new Intent(ctx, TkOneDayActivity.class);
                newIntent.putExtra(Constant.KEY_PARAM_BOOLEAN2, true);
                newIntent.putExtra(Constant.KEY_PARAM_LONG, date.getTime());
                startActivity(newIntent);
            }

            @Override
            public void onDateUnselected(Date date) {
                Intent newIntent = new Intent(ctx, TkOneDayActivity.class);
                newIntent.putExtra(Constant.KEY_PARAM_BOOLEAN, false);
                newIntent.putExtra(Constant.KEY_PARAM_BOOLEAN2, true);
                newIntent.putExtra(Constant.KEY_PARAM_LONG, date.getTime());
                startActivity(newIntent);
            }
        });

        selectedDates = new HashSet<>();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-querying on each resume keeps the marks in step with the database, for example after
        // TkOneDayActivity is closed.
        initData();
    }

    void initData() {

        try {
            QueryBuilder<TaskData, Integer> qb = tkDao.queryBuilder();
            Where<TaskData, Integer> where = qb.where();
            PreparedQuery<TaskData> pq = null;

            where.eq("status", EnumData.StatusEnum.ON.getValue()).and().between("start_time", XUtil.getDayStart(), XUtil.getDayStart() + 2592000000L);
            pq = qb.prepare();

            datas = tkDao.query(pq);
            // Clearing first stops marks from earlier resumes accumulating; the HashSet merges
            // only tasks with identical start_time millis.
            selectedDates.clear();
            for (TaskData data : datas) {
                // Unboxing a null start_time into new Date would throw a NullPointerException. The
                // catch below would swallow it and skip the picker refresh, so such tasks are
                // skipped here instead.
                if (data.getStart_time() != null) {
                    selectedDates.add(new Date(data.getStart_time()));
                }
            }

            // Rebuilds the range from the current day start on each resume. On any exception
            // above, the trace is printed and the picker keeps its previous state.
            calendar.init(new Date(XUtil.getDayStart()), next2Month.getTime())
                    .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                    .withSelectedDates(selectedDates);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns false for every item, null or not, so this fragment never consumes a menu
        // selection.
        super.onOptionsItemSelected(item);

        if (null == item || null == item.getTitle()) {
            return false;
        }


        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for the host to call this fragment's onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

}
