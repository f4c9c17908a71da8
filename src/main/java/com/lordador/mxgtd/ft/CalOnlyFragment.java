/*
 * Shows a date picker spanning from the current moment to twelve months ahead, with lunar dates
 * shown according to the stored preference. It loads no data and opens no screen. The picker is
 * set up once in onCreateView.
 */
package com.lordador.mxgtd.ft;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.timessquare.CalendarPickerView;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.utils.MySp;

import java.util.Calendar;
import java.util.Date;

public class CalOnlyFragment extends Fragment {

    private View view;
    private Activity ctx;

    private CalendarPickerView calendar;
    private Calendar mCalendar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_cal, null);
        ctx = getActivity();
        mCalendar = Calendar.getInstance();
        // Adds 12 to the month field, rolling the year forward; from a date in March the end lands
        // in March of the next year.
        mCalendar.add(Calendar.MONTH, 12);

        calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        calendar.setDisplayLunar(MySp.getShowLunar());
        calendar
                .init(new Date(System.currentTimeMillis()), mCalendar.getTime());

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                Calendar calCurr = Calendar.getInstance();
                calCurr.setTime(date);
                int year = calCurr.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so +1 gives the usual month number; a March date
                // yields 2 + 1 = 3.
                int month = calCurr.get(Calendar.MONTH) + 1;
                int day = calCurr.get(Calendar.DAY_OF_MONTH);


            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        return view;
    }
}
