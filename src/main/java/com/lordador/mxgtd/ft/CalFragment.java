/*
 * Shows the next 30 days of reminders on a month calendar and opens the reminder screen for a
 * tapped day. onCreateView inflates the picker, fetches the reminder DAO once and installs the tap
 * listener. onResume then calls initData each time the fragment is shown again. initData queries
 * reminders with status ON whose remind_time falls in the window, rebuilds selectedDates from them
 * and re-initialises the picker in multiple-selection mode with those dates marked. The query
 * window is recomputed on each call, but next2Month is fixed when the view is created.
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
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.ui.RemindActivity;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class CalFragment extends BaseFragment {

    private View view;
    private Activity ctx;

    private CalendarPickerView calendar;
    private Calendar next2Month;

    private List<RemindData> datas = null;

    /**
     * DAO for reminder rows keyed by Integer id; it survives view recreation because onCreateView
     * only fills it while it is still null.
     */
    private RuntimeExceptionDao<RemindData, Integer> rdDao;
    /**
     * Timestamps of the reminders to mark; created in onCreateView and refilled by initData, so
     * initData must not run before the view exists.
     */
    private Collection<Date> selectedDates;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_cal, null);
        ctx = getActivity();

        if (rdDao == null) {
            rdDao = getHelper().getRdDao();
        }

        // 30 days after the start of today
        next2Month = Calendar.getInstance();
        // 2592000000 ms is 30 × 86,400,000 ms. initData reuses the same offset as the query's
        // upper bound, so both must be edited together to keep the marked range and the visible
        // range equal.
        next2Month.setTime(new Date(XUtil.getDayStart() + 2592000000L));

        calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        calendar.setDisplayLunar(MySp.getShowLunar());
        // Both callbacks start RemindActivity with the tapped day's epoch millis, so the same
        // screen opens whichever callback the picker fires for a tap.
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                Intent newIntent = new Intent(ctx, RemindActivity.class);
                newIntent.putExtra(Constant.KEY_PARAM_LONG, date.getTime());
                startActivity(newIntent);
            }

            @Override
            public void onDateUnselected(Date date) {
                Intent newIntent = new Intent(ctx, RemindActivity.class);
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
        // Reloading here rather than in onCreateView makes the marks follow the database each time
        // the fragment is shown again, for example after RemindActivity is closed.
        initData();
    }

    void initData() {

        try {
            QueryBuilder<RemindData, Integer> qb = rdDao.queryBuilder();
            Where<RemindData, Integer> where = qb.where();
            PreparedQuery<RemindData> pq = null;

            where.in("status", EnumData.StatusEnum.ON.getValue()).and().between("remind_time", XUtil.getDayStart(), XUtil.getDayStart() + 2592000000L);
            pq = qb.prepare();

            datas = rdDao.query(pq);
            // Clearing first stops marks from earlier resumes piling up; the HashSet only merges
            // reminders with the exact same millisecond timestamp.
            selectedDates.clear();
            for (RemindData data : datas) {
                selectedDates.add(new Date(data.getRemind_time()));
            }

            // init runs again on every resume, rebuilding the range from the current day start. If
            // anything above throws, the catch prints the trace and the picker keeps whatever it
            // showed before.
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

        // Returns false in every case, including a null item or title, so no selection is consumed
        // here and the event goes on to other handlers.
        super.onOptionsItemSelected(item);

        if (null == item || null == item.getTitle()) {
            return false;
        }


        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the host would not call this fragment's onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

}
