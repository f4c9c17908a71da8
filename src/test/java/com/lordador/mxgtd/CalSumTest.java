/*
 * Robolectric tests for the calendar screens and the statistics screen, all run against rows that
 * setUp writes relative to one captured instant. CalsActivity and CalActivity are started with a
 * "type" extra that picks which calendar appears. The helpers walk each month view of a
 * CalendarPickerView, key its day cells by date text, and treat a ColorDrawable background as a
 * mark. Tests then tap cells and check the started Intent, change the database and pause/resume to
 * see marks vanish, or read MaterialDialogs and the summary screen's texts.
 */
package com.lordador.mxgtd;

import android.app.Activity;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.TextView;

import com.afollestad.materialdialogs.*;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordador.mxgtd.data.*;
import com.lordador.mxgtd.ui.*;
import com.lordador.mxgtd.utils.*;
import com.lordador.mxgtd.utils.db.DatabaseHelper;
import com.nlf.calendar.Lunar;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the calendars and the statistics. */
@RunWith(RobolectricTestRunner.class)
public class CalSumTest {
    /**
     * Milliseconds per day (24 × 3600 × 1000); offsets like now + 3 * DAY are whole days from the
     * captured instant, not calendar midnights.
     */
    static final long DAY = 86400000L;
    DatabaseHelper db;
    /**
     * Read once per test instance, so the rows made in setUp and the keys asserted later are built
     * from the same instant.
     */
    long now = System.currentTimeMillis();

    /** Reminders in 3, 5 (off), 40 days; tasks starting in 2, 4 (done) days; two notes. */
    @Before
    public void setUp() {
        Screens.resetDb();
        db = OpenHelperManager.getHelper(MyApplication.getInstance().ctx, DatabaseHelper.class);
        // Reminders at 3, 5 and 40 days ahead; the tests expect only the day-3 one to be marked,
        // so the day-40 one stays unmarked too even though its status is 1.
        for (int d : new int[]{3, 5, 40}) {
            RemindData r = new RemindData("提醒", 0, now + d * DAY, 0);
            // Status 2 for the day-5 reminder, 1 for the other two.
            r.setStatus(d == 5 ? 2 : 1);
            db.getRdDao().create(r);
        }
        // i = 1 gives a task starting in 2 days with status 1; i = 2 gives one starting in 4 days
        // with status 2, which the task calendar must not mark.
        for (int i = 1; i <= 2; i++) {
            TaskData t = new TaskData("任务");
            // Both tasks carry a time five days back, the same number as the "5天" the summary test
            // expects.
            t.setTime(now - 5 * DAY);
            t.setStart_time(now + 2 * i * DAY);
            t.setStatus(i);
            db.getTkDao().create(t);
        }
        db.getProgressDao().create(new ProgressData("写完报告", 0));
        ProgressData p = new ProgressData("三天前", 0);
        // One minute after the start of the day three days back, so the note falls on that
        // calendar day whatever the hour of now.
        p.setTime(XUtil.getDayStart() - 3 * DAY + 60000);
        db.getProgressDao().create(p);
    }

    /**
     * Depth-first with the parent before its children, appending into and returning the same list;
     * cells relies on this order when it reads index 0 and skips the first eight.
     */
    static List<TextView> tvs(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) tvs(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Day cells (or only the marked ones) of every month, keyed "yyyy年MM月d". */
    static Map<String, TextView> cells(View cal, boolean marked) {
        CalendarPickerView c = (CalendarPickerView) cal.findViewById(R.id.calendar_view);
        Map<String, TextView> m = new LinkedHashMap<>();
        // Each adapter position yields one month view; its first text view gives the month part of
        // the key, and the views from index 8 on are taken as day cells.
        for (int i = 0; i < c.getAdapter().getCount(); i++) {
            List<TextView> tv = tvs(c.getAdapter().getView(i, null, c), new ArrayList<TextView>());
            for (TextView t : tv.subList(8, tv.size())) {
                // Only the first line of a cell's text is used, so a second line such as a lunar
                // day name leaves the key unchanged. For keys to equal key(), the month text must
                // read like "2024年01月", so that adding "5" gives "2024年01月5". A day text seen in
                // two month views keeps the later cell.
                if (!marked || t.getBackground() instanceof ColorDrawable) m.put(tv.get(0).getText() + t.getText().toString().split("\n")[0], t);
            }
        }
        return m;
    }

    static String key(long t) {
        // MM is zero-padded and d is not, so day 5 of the first month gives "yyyy年01月5", the same
        // form cells builds from month text plus day text.
        return new SimpleDateFormat("yyyy年MM月d").format(new Date(t));
    }

    /** Checks that only the day in n days is marked and that a tap opens that day. */
    void tapMarked(Activity a, View cal, int n, Class<?> opens) {
        Map<String, TextView> marked = cells(cal, true);
        // Comparing with a singleton set checks both that day n is marked and that no other day
        // is.
        assertEquals(Collections.singleton(key(now + n * DAY)), marked.keySet());
        marked.get(key(now + n * DAY)).performClick();
        // getNextStartedActivity also takes the Intent off the shadow's queue, so each tap must be
        // read exactly once.
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(opens.getName(), in.getComponent().getClassName());
        // The extra is the start of the tapped day: today's day start plus n whole days, not now
        // plus n days.
        assertEquals(XUtil.getDayStart() + n * DAY, in.getLongExtra(Constant.KEY_PARAM_LONG, 0));
    }

    static <T extends Activity> T start(Class<T> c, int type) {
        return open(c, type).get();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> c, int type) {
        // setup() takes the activity through create, start and resume. The controller is returned
        // so tests can pause and resume it later.
        return Robolectric.buildActivity(c, new Intent().putExtra("type", type)).setup();
    }

    static View tab(FragmentActivity a, int i) {
        // Relies on the fragment manager listing the tab fragments in tab order.
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    static MaterialDialog dialog(String title, String item) {
        // Reads whichever dialog was shown last, so callers must call this right after the action
        // that opens the dialog.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, d.getTitleView().getText().toString());
        assertEquals(item, d.getListView().getAdapter().getItem(0).toString());
        return d;
    }

    @Test
    public void reminderCalendarsMarkComingReminders() {
        ActivityController<CalsActivity> ac = open(CalsActivity.class, 0);
        CalsActivity a = ac.get();
        assertEquals(Arrays.asList("日历", "提醒", "任务", "日历"), Screens.texts(a).subList(0, 4));
        // Tab 0 marks reminders: only day 3, since the day-5 reminder has status 2.
        tapMarked(a, tab(a, 0), 3, RemindActivity.class);
        // Type 2 of the single-calendar screen shows the same reminder calendar as tab 0.
        ActivityController<CalActivity> cc = open(CalActivity.class, 2);
        tapMarked(cc.get(), cc.get().findViewById(android.R.id.content), 3, RemindActivity.class);
        DbUtils.delByBType(EnumData.BusinessEnum.REMIND.getValue(), 1);
        // The marks are checked only after a pause and resume, which is when both screens are
        // expected to reload from the changed database.
        ac.pause().resume();
        cc.pause().resume();
        assertTrue(cells(tab(a, 0), true).isEmpty());
        assertTrue(cells(cc.get().findViewById(android.R.id.content), true).isEmpty());
    }

    @Test
    public void taskCalendarMarksUnfinishedTaskStarts() {
        ActivityController<CalsActivity> ac = open(CalsActivity.class, 0);
        // Tab 1 marks task starts: day 2 only, because the day-4 task has status 2.
        tapMarked(ac.get(), tab(ac.get(), 1), 2, TkOneDayActivity.class);
        DbUtils.updateTaskByStatus(EnumData.StatusEnum.OFF.getValue(), 1);
        ac.pause().resume();
        assertTrue(cells(tab(ac.get(), 1), true).isEmpty());
    }

    @Test
    public void plainCalendarShowsTwelveMonthsWithLunarNames() {
        // Set before the activity starts so the day cells are built with lunar names.
        MySp.setShowLunar(true);
        CalsActivity a = start(CalsActivity.class, 0);
        // Clicking the third text of the indicator switches to the plain calendar tab before its
        // view is read.
        tvs(a.findViewById(R.id.indicator), new ArrayList<TextView>()).get(2).performClick();
        Map<String, TextView> cells = cells(tab(a, 2), false);
        // The cell 364 days ahead exists and is clickable, so the range reaches about a year from
        // today.
        assertTrue(cells.get(key(now + 364 * DAY)).hasOnClickListeners());
        // The lunar name is the cell's last line, the part cells leaves out of the key.
        assertTrue(cells.get(key(now)).getText().toString().endsWith(Lunar.fromDate(new Date()).getDayInChinese()));
    }

    @Test
    public void progressCalendarBrowsesDaysCopiesAndPicksDate() {
        CalActivity a = start(CalActivity.class, 1);
        // Tapping today's cell opens a dialog titled with today's date that lists the day's notes
        // as numbered rows.
        cells(a.findViewById(android.R.id.content), false).get(key(now)).performClick();
        String today = XUtil.getDateYMD(new Date(now)), before = XUtil.getDateYMD(new Date(now - DAY));
        MaterialDialog d = dialog(today, "1.写完报告");
        // The item click copies the note's text, without its "1." prefix, to the clipboard.
        d.getListView().performItemClick(null, 0, 0);
        assertEquals("写完报告", ((ClipboardManager) a.getSystemService("clipboard")).getPrimaryClip().getItemAt(0).getText());
        // Negative steps back one day to yesterday's dialog with its empty-day row; positive there
        // returns to today.
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        dialog(before, before + "无进展数据").getActionButton(DialogAction.POSITIVE).performClick();
        dialog(today, "1.写完报告");
        // Menu item 0 opens the date picker, found as the fragment tagged "datepicker" once the
        // main looper idles.
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(a).getOptionsMenu().getItem(0));
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("datepicker");
        Calendar c = Calendar.getInstance();
        assertTrue(picker.getMaxYear() >= c.get(Calendar.YEAR));
        c.setTimeInMillis(now - 3 * DAY);
        // Picking the day three days back shows the note that setUp timed on that day.
        a.onDateSet(picker, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog(XUtil.getDateYMD(c.getTime()), "1.三天前");
    }

    @Test
    public void sumCountsMatchDatabaseAndShowsDays() {
        SumActivity a = start(SumActivity.class, 0);
        // Each row reads across the headers 全部, 今日, 今日完成 and 未完成. For example, 任务 has 2 in total
        // for the two setUp tasks, and 提醒 has 3 for the three reminders.
        assertEquals(Arrays.asList("统计", "5天", "全部", "今日", "今日完成", "未完成", "项目", "0", "0", "0", "0",
                "任务", "2", "0", "1", "1", "清单", "0", "0", "0", "0", "进展", "2", "1", "-", "-",
                "提醒", "3", "3", "0", "2"), Screens.texts(a));
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(a).getOptionsMenu().getItem(0));
        // Menu item 0 shows a dialog whose text ends with the same day count as the title row.
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().endsWith("走过5天"));
    }
}
