/*
 * A ListView of month grids from min (inclusive) to max (exclusive), with single or multiple
 * selection and optional lunar day names, built for the app in the shape of times-square's picker.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nlf.calendar.Lunar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Small working replacement for times-square's CalendarPickerView, written for this app because no
 * served version has setDisplayLunar. Only the members the app calls: the months from min
 * (inclusive) to max (exclusive) as 7-column day grids, SINGLE or MULTIPLE selection with the given
 * dates marked, the two listener calls on a tap, and lunar day names under the day numbers.
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {SINGLE, MULTIPLE}

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            return this;
        }

        /**
         * Unlike times-square, which throws when a selected date lies outside the min–max range,
         * this stub stores any date; one out of range is marked but cannot be tapped.
         */
        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            for (Date date : dates) {
                selected.add(midnight(date));
            }
            adapter.notifyDataSetChanged();
            return this;
        }
    }

    private final List<Calendar> months = new ArrayList<>();
    private final Set<Long> selected = new HashSet<>();
    private long min, max;
    private SelectionMode mode;
    private boolean lunar;
    private OnDateSelectedListener listener;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return monthView(months.get(position));
        }
    };

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(adapter);
    }

    /** Shows the months from minDate's to the one before maxDate's day; clears the selection. */
    public FluentInitializer init(Date minDate, Date maxDate) {
        min = midnight(minDate);
        max = midnight(maxDate);
        mode = SelectionMode.SINGLE;
        selected.clear();
        months.clear();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(min);
        c.set(Calendar.DAY_OF_MONTH, 1);
        while (c.getTimeInMillis() < max) {
            months.add((Calendar) c.clone());
            c.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        // starts on today's month, as times-square does
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).getTimeInMillis() <= System.currentTimeMillis()) {
                setSelection(i);
            }
        }
        return new FluentInitializer();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setDisplayLunar(boolean displayLunar) {
        lunar = displayLunar;
        adapter.notifyDataSetChanged();
    }

    private static long midnight(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void tap(long day) {
        boolean unselect = mode == SelectionMode.MULTIPLE && selected.contains(day);
        if (unselect) {
            selected.remove(day);
        } else {
            if (mode != SelectionMode.MULTIPLE) {
                selected.clear();
            }
            selected.add(day);
        }
        adapter.notifyDataSetChanged();
        if (listener != null) {
            if (unselect) {
                listener.onDateUnselected(new Date(day));
            } else {
                listener.onDateSelected(new Date(day));
            }
        }
    }

    private TextView cell(CharSequence text, LinearLayout row) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        float dp = getResources().getDisplayMetrics().density;
        row.addView(tv, new LinearLayout.LayoutParams(0, (int) ((lunar ? 48 : 40) * dp), 1));
        return tv;
    }

    private LinearLayout row(LinearLayout month) {
        LinearLayout row = new LinearLayout(getContext());
        month.addView(row);
        return row;
    }

    private View monthView(Calendar month) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        cell(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()), row(box)).setTextSize(18);
        LinearLayout row = row(box);
        for (char week : "日一二三四五六".toCharArray()) {
            cell(String.valueOf(week), row).setTextColor(Color.GRAY);
        }
        Calendar c = (Calendar) month.clone();
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        do {
            row = row(box);
            for (int i = 0; i < 7; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
                if (c.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
                    cell("", row);
                    continue;
                }
                final long day = c.getTimeInMillis();
                String num = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
                CharSequence text = num;
                if (lunar) {
                    SpannableString s = new SpannableString(num + "\n" + Lunar.fromDate(c.getTime()).getDayInChinese());
                    s.setSpan(new RelativeSizeSpan(0.7f), num.length(), s.length(), 0);
                    text = s;
                }
                TextView tv = cell(text, row);
                if (selected.contains(day)) {
                    tv.setBackgroundColor(0xFF3F51B5);
                    tv.setTextColor(Color.WHITE);
                }
                if (day < min || day >= max) {
                    tv.setTextColor(Color.LTGRAY);
                } else {
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tap(day);
                        }
                    });
                }
            }
        } while (c.get(Calendar.MONTH) == month.get(Calendar.MONTH));
        return box;
    }
}
