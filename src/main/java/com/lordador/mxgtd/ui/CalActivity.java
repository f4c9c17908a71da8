/*
 * Calendar screen with two modes chosen by the "type" extra. In type 1 the calendar spans the past
 * twelve months up to one day past today's start; picking a day, or a date from the toolbar's date
 * picker, calls initProgress, which queries NORMAL progress entries in the 24 hours from that
 * instant and shows them in a dialog. That dialog steps a day back or forward and copies a tapped
 * entry's text. In type 2 it marks the days of reminders with status ON due within the next 30
 * days, and tapping any day opens RemindActivity with that day's time. onResume calls initData
 * every time, so the calendar is rebuilt and its marks refreshed whenever the screen returns.
 */
package com.lordador.mxgtd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.malinskiy.materialicons.Iconify;
import com.squareup.timessquare.CalendarPickerView;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.ProgressData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.utils.XUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class CalActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    private RuntimeExceptionDao<ProgressData, Integer> pgDao;
    private List<ProgressData> progressList;
    private RuntimeExceptionDao<RemindData, Integer> rdDao;
    private Calendar before2Month;
    private Calendar next2Month;
    private Calendar mCalendar;
    /**
     * Start of the current day in milliseconds, set in onCreate and used as a calendar bound in
     * both modes.
     */
    private Long today;
    private CalendarPickerView calendar;
    /**
     * Set handed to the calendar as its marked days; only type 2 fills it, so in type 1 the
     * calendar starts with no marks.
     */
    private Collection<Date> selectedDates;
    private List<RemindData> datas = null;
    private List<ProgressData> pgDatas = null;
    /**
     * Mode from the intent; a value other than 1 or 2 makes initData skip calendar.init.
     */
    private int type = 1;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_cal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras must not be null; a missing "type" reads as 0, which matches neither mode.
        type = getIntent().getExtras().getInt("type");

        getSupportActionBar().setTitle("按日历查看");
        if (pgDao == null) {
            pgDao = getHelper().getProgressDao();
        }
        if (rdDao == null) {
            rdDao = getHelper().getRdDao();
        }
        // Despite the field names, the window runs from 12 months back to 31 days ahead, so the
        // day of the last reminder in the 30-day query is still inside the calendar.
        next2Month = Calendar.getInstance();
        next2Month.add(Calendar.DAY_OF_MONTH, 31);
        before2Month = Calendar.getInstance();
        before2Month.add(Calendar.MONTH, -12);
        mCalendar = Calendar.getInstance();

        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        today = XUtil.getDayStart();
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {

                if (type == 1) {
                    initProgress(date);
                } else if (type == 2) {
                    Intent newIntent = new Intent(ctx, RemindActivity.class);
                    newIntent.putExtra(Constant.KEY_PARAM_LONG,date.getTime());
                    startActivity(newIntent);
                }

            }

            @Override
            public void onDateUnselected(Date date) {
                // Type 2 treats an unselect like a select, since days with reminders start
                // selected and a tap on one of them arrives here.
                if(type==2){
                    Intent newIntent = new Intent(ctx, RemindActivity.class);
                    newIntent.putExtra(Constant.KEY_PARAM_LONG,date.getTime());
                    startActivity(newIntent);
                }

            }
        });
        selectedDates = new HashSet<Date>();
    }

    void initProgress(final Date date) {
        try {
            QueryBuilder<ProgressData, Integer> builder = pgDao.queryBuilder();
            // The window runs from the given instant to 24 hours later (86400000 ms), inclusive at
            // both ends.
            builder.where().eq("status", EnumData.ProgressStatusEnum.NORMAL.getValue()).and().between("time", date.getTime(), date.getTime() + 86400000L);
            builder.orderBy("time", false);
            progressList = pgDao.query(builder.prepare());
        } catch (Exception e) {
        }

        String[] item;
        if (XUtil.listNotNull(progressList)) {
            // Entries are numbered from 1, so the first reads "1." followed by its content.
            item = new String[progressList.size()];
            for (int i = 0; i < progressList.size(); i++) {
                item[i] = (i + 1) + "." + progressList.get(i).getContent();
            }
        } else {
            // With no entries, the dialog shows one placeholder line naming the date.
            item = new String[]{XUtil.getDateYMD(date) + "无进展数据"};
        }
        // autoDismiss(false) stops button taps from closing the dialog by themselves, so each
        // handler dismisses it explicitly; setCancelable(false) blocks back and outside taps,
        // leaving the neutral button as the plain way out.
        MaterialDialog md = new MaterialDialog.Builder(ctx).title(XUtil.getDateYMD(date)).items(item)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int pos, CharSequence charSequence) {
                        // The placeholder item shown for an empty day has no progress entry behind it
                        if (!XUtil.listNotNull(progressList) || pos < 0 || pos >= progressList.size()) {
                            return;
                        }
                        ProgressData data = progressList.get(pos);
                        if (data != null && XUtil.notEmptyOrNull(data.getContent())) {
                            XUtil.copyText(CalActivity.this, data.getContent());
                        }
                    }
                })
                .positiveText("后一天").positiveColor(getResources().getColor(R.color.positive_color))
                .negativeText("前一天").negativeColor(getResources().getColor(R.color.positive_color))
                .neutralText("取消").neutralColor(getResources().getColor(R.color.negative_color))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        // Opens a new dialog for the next day, 86400000 ms later, then closes this
                        // one.
                        initProgress(new Date(date.getTime() + 86400000L));
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        // Same as the forward step, but one day earlier.
                        initProgress(new Date(date.getTime() - 86400000L));
                        materialDialog.dismiss();
                    }
                })
                .autoDismiss(false).build();
        md.setCancelable(false);
        md.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    void initData() {
        try {
            if (type == 1) {
                // Type 1 range runs from twelve months back to today's start plus one day, with no
                // days marked.
                calendar.init(before2Month.getTime(), new Date(today + 86400000L))
                        .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                        .withSelectedDates(selectedDates);
            } else if (type == 2) {
                QueryBuilder<RemindData, Integer> builder = rdDao.queryBuilder();
                // 2592000000 ms is 30 days from now. The set is emptied before each reload, so
                // days of deleted, finished or moved reminders lose their mark.
                builder.where().in("status", EnumData.StatusEnum.ON.getValue()).and().between("remind_time", XUtil.getLongTime(), XUtil.getLongTime() + 2592000000L);
                datas = rdDao.query(builder.prepare());
                selectedDates.clear();
                for (RemindData data : datas) {
                    // Each reminder's exact time goes in, and the calendar marks the day it falls
                    // on.
                    selectedDates.add(new Date(data.getRemind_time()));
                }
                // Type 2 starts at today's midnight, so earlier days cannot be picked.
                calendar.init(new Date(today), next2Month.getTime())
                        .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                        .withSelectedDates(selectedDates);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initDatePicker() {
        // Opens at mCalendar's fields: today at first, then the last picked date, because
        // onDateSet writes into mCalendar.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        // Limits the picker to the years 2000 through 2037.
        datePickerDialog.setYearRange(2000, 2037);
        datePickerDialog.show(getSupportFragmentManager(), "datepicker");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (type == 1) {
            // This menu title is the string onOptionsItemSelected compares against to open the
            // picker.
            menu.add("calendar").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_event)).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item != null && item.getTitle() != null) {
            if (item.getTitle().equals("calendar")) {
                initDatePicker();
            }
        }
        // Returns false in every case, after the base call and the picker check.
        return false;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, like Calendar's, so it passes through unchanged.
        // The day starts at midnight, so the window covers the picked day.
        mCalendar.set(year, month, day, 0, 0, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        initProgress(mCalendar.getTime());
    }
}
