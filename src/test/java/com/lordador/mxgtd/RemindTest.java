/*
 * Robolectric tests of checklists, progress notes and reminders: inside a task's detail tabs, on
 * the main screen, on the reminder screens, and through RemindAlarmReceiver's alarms and
 * notifications. setUp resets the database, stores one task and gets the alarm and notification
 * managers. Helpers add rows through the floating button and its text dialog, open activities with
 * a given Intent and create reminders. Alarm tests schedule a reminder one second ahead, sleep
 * past it and fire it through the shadow AlarmManager, then check the notification, the stored
 * reminder and the next scheduled alarm.
 */
package com.lordador.mxgtd;

import android.app.*;
import android.content.*;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.afollestad.materialdialogs.*;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordador.mxgtd.data.*;
import com.lordador.mxgtd.ft.*;
import com.lordador.mxgtd.ui.*;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.db.DatabaseHelper;
import com.lordador.mxgtd.widget.RemindAlarmReceiver;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Checklists, progress notes and reminders (in a task, on the main screen), reminder screens, alarms, notifications. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {
    static final long DAY = 86400000L;
    Application app;
    DatabaseHelper db;
    TaskData task;
    /**
     * One instant per test, so the past and coming reminders sit a whole day on either side of it.
     */
    long now = System.currentTimeMillis();
    AlarmManager am;
    NotificationManager nm;

    @Before
    public void setUp() {
        Screens.resetDb();
        app = RuntimeEnvironment.getApplication();
        db = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        db.getTkDao().create(task = new TaskData("写周报"));
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    <T> T frag(FragmentActivity a, Class<T> c) {
        // Returns the first fragment of the class in fragment manager order, or null if there is
        // none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    /** Taps the add button, types text and confirms. */
    void add(Fragment f, String text) {
        // The floating button opens a MaterialDialog whose custom view is the text field.
        f.getView().findViewById(R.id.button_floating_action).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.getCustomView()).setText(text);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // Idles so the saved row reaches the list before the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.list_view);
    }

    TaskDetailsActivity details(int tab) {
        // KEY_PARAM_ID picks the starting tab; these tests use 0 for progress, 1 for checklist and
        // 2 for reminders.
        return open(TaskDetailsActivity.class, new Intent().putExtra(Constant.KEY_PARAM_DATA, task).putExtra(Constant.KEY_PARAM_ID, tab));
    }

    <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    RemindData rd(String content, int tk, long time, int type) {
        RemindData r = new RemindData(content, tk, time, type);
        db.getRdDao().create(r);
        return r;
    }

    void pastAndComing() {
        // Both are in task 1: one a day in the past and one a day ahead.
        rd("过去", 1, now - DAY, 0);
        rd("将来", 1, now + DAY, 0);
    }

    /** Saves and schedules a reminder of task tk for in 1 s, waits till it is due, fires its alarm. */
    RemindData due(String content, int tk, int type) throws InterruptedException {
        RemindData r = rd(content, tk, System.currentTimeMillis() + 1000, type);
        // schedule sets the alarm, but the shadow AlarmManager does not fire it by itself.
        RemindAlarmReceiver.schedule(app, r);
        // Sleeps until 10 ms past the remind time so the receiver finds the reminder due.
        Thread.sleep(r.getRemind_time() - System.currentTimeMillis() + 10);
        // Fires the earliest scheduled alarm by hand, then idles to run the receiver's work.
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        return r;
    }

    Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void checklistInTask() {
        // A row of task 99, which this task's list must not show.
        db.getClDao().create(new CheckListData("别的任务", 99));
        db.getClDao().create(new CheckListData("买纸", task.getId()));
        TaskDetailsActivity a = details(1);
        CheckListFragment f = frag(a, CheckListFragment.class);
        add(f, "打印");
        // Two rows, this task's own and the new one; task 99's row is left out.
        assertEquals(2, list(f).getCount());
        // New rows are listed first.
        CheckListData cl = f.datas.get(0);
        assertEquals("打印", cl.getTitle());
        View box = list(f).getChildAt(0).findViewById(R.id.cbComplete);
        // Ticking stores status 2 and unticking stores 1.
        box.performClick();
        assertEquals(2, db.getClDao().queryForId(cl.getId()).getStatus());
        box.performClick();
        assertEquals(1, db.getClDao().queryForId(cl.getId()).getStatus());
        list(f).performItemClick(null, 1, 1);
        // Clicking row 1 opens ShowActivity at that position through "current".
        assertEquals(1, next(a, ShowActivity.class).getIntExtra("current", -1));
    }

    @Test
    public void progressInTask() {
        ProgressData old = new ProgressData("旧", task.getId());
        old.setTime(now - DAY);
        db.getProgressDao().create(old);
        db.getProgressDao().create(new ProgressData("别的任务", 99));
        TaskDetailsActivity a = details(0);
        ProgressFragment f = frag(a, ProgressFragment.class);
        // The new note is listed first, with status 1, ahead of the day-old one.
        add(f, "新");
        assertEquals(2, f.datas.size());
        assertEquals("新", f.datas.get(0).getContent());
        assertEquals(1, f.datas.get(0).getStatus());
        list(f).performItemClick(null, 1, 1);
        next(a, ShowActivity.class);
        Menu m = shadowOf(a).getOptionsMenu();
        // The last menu item opens the progress calendar, CalActivity type 1.
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.getItem(m.size() - 1));
        assertEquals(1, next(a, CalActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void remindInTaskIsSaved() {
        rd("别的任务", 99, now + DAY, 0);
        TaskDetailsActivity a = details(2);
        RemindFragment f = frag(a, RemindFragment.class);
        add(f, "交周报");
        // Two calendar days ahead is later than now + DAY at any time of day, which the assertion
        // below relies on.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 2);
        DatePickerDialog dp = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("datepicker");
        dp.onDayOfMonthSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Date done, then time done, then the repeat dialog with six choices, of which row 4 is
        // picked.
        dp.getView().findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper();
        a.getSupportFragmentManager().findFragmentByTag("timepicker").getView().findViewById(R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
        ListView repeat = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(6, repeat.getCount());
        repeat.performItemClick(null, 4, 4);
        ShadowLooper.idleMainLooper();
        RemindData r = f.datas.get(0);
        // Content, task id and repeat type are checked as one string, e.g. "交周报 1 4" when the task
        // id is 1.
        assertEquals("交周报 " + task.getId() + " 4", r.getContent() + " " + r.getTk_id() + " " + r.getType());
        assertTrue(r.getRemind_time() > now + DAY);
        // The alarm is set for exactly the stored remind time.
        assertEquals((long) r.getRemind_time(), shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals("com.lordador.mxgtd.REMIND_ADD_ACTION", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void mainScreenTabs() {
        db.getClDao().create(new CheckListData("别的清单", 99));
        db.getProgressDao().create(new ProgressData("别的进展", 99));
        rd("别的提醒", 99, now + DAY, 0);
        MySp.setDefaultTk(task.getId());
        MyActivity a = open(MyActivity.class, null);
        CheckListFragment cl = frag(a, CheckListFragment.class);
        ProgressFragment pg = frag(a, ProgressFragment.class);
        add(cl, "新清单");
        add(pg, "新进展");
        // Two rows each, while the tables hold only the task-99 row and the new one, so each list
        // shows both. The queries below confirm the new rows carry the default task's id.
        assertEquals(2, cl.datas.size());
        assertEquals(2, pg.datas.size());
        assertEquals(1, db.getClDao().queryForEq("tk_id", task.getId()).size());
        assertEquals(1, db.getProgressDao().queryForEq("tk_id", task.getId()).size());
        // The reminder tab shows the task-99 reminder.
        assertEquals(1, frag(a, RemindFragment.class).datas.size());
    }

    @Test
    public void rdActivity() {
        pastAndComing();
        RdActivity a = open(RdActivity.class, null);
        // Both the past and the coming reminder are listed.
        assertEquals(2, frag(a, RemindFragment.class).datas.size());
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(a).getOptionsMenu().getItem(0));
        // Menu item 0 opens the reminder calendar, CalActivity type 2.
        assertEquals(2, next(a, CalActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void remindActivityForADay() {
        // Local midnight; month 0 is January in GregorianCalendar.
        long day = new GregorianCalendar(2024, 0, 31).getTimeInMillis();
        rd("那天", 1, day + 3600000L, 0);
        rd("次日", 1, day + DAY + 3600000L, 0);
        // With KEY_PARAM_LONG set, only reminders on that day are shown; the one an hour into the
        // next day is left out.
        RemindFragment f = frag(open(RemindActivity.class, new Intent().putExtra(Constant.KEY_PARAM_LONG, day)), RemindFragment.class);
        assertEquals(1, f.datas.size());
        assertEquals("那天", f.datas.get(0).getContent());
    }

    @Test
    public void remindActivityComing() {
        pastAndComing();
        // Without the extra, only the reminder still ahead is shown.
        RemindFragment f = frag(open(RemindActivity.class, null), RemindFragment.class);
        assertEquals(1, f.datas.size());
        assertEquals("将来", f.datas.get(0).getContent());
    }

    @Test
    public void dueReminderNotifies() throws Exception {
        RemindData r = due("交周报", task.getId(), 0);
        // The notification id is the reminder id.
        Notification n = shadowOf(nm).getNotification(r.getId());
        assertEquals("交周报", shadowOf(n).getContentText().toString());
        // A fired reminder with repeat type 0 gets status 4 and no further alarm.
        assertEquals(4, db.getRdDao().queryForId(r.getId()).getStatus());
        assertTrue(db.getRdDao().queryForId(r.getId()).getModify_time() > r.getRemind_time()); // counts as finished today
        assertNull(shadowOf(am).peekNextScheduledAlarm());
        TaskDetailsActivity a = open(TaskDetailsActivity.class, shadowOf(n.contentIntent).getSavedIntent());
        // The notification opens the task on tab 2, the reminder tab, and opening it clears the
        // notification.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void reminderWithoutTaskNotifiesAndOpensComingReminders() throws Exception {
        // Task id 0: the notification opens RemindActivity instead of a task.
        RemindData r = due("取快递", 0, 0);
        Notification n = shadowOf(nm).getNotification(r.getId());
        assertEquals("取快递", shadowOf(n).getContentText().toString());
        open(RemindActivity.class, shadowOf(n.contentIntent).getSavedIntent());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void pastRepeatingReminderScheduledAtItsNextTime() {
        // A daily reminder an hour in the past.
        RemindData r = rd("早会", 1, now - 3600000L, 1);
        RemindAlarmReceiver.schedule(app, r);
        // Scheduled at nextTime instead of its past time.
        assertEquals(RemindAlarmReceiver.nextTime(r.getRemind_time(), 1), shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void dueRepeatingReminderRescheduled() throws Exception {
        // Type 3 repeats weekly: status stays 1, the remind time moves 7 days on with a new alarm
        // there, and the notification still stands.
        RemindData r = due("周会", task.getId(), 3);
        RemindData after = db.getRdDao().queryForId(r.getId());
        assertEquals(1, after.getStatus());
        long next = after.getRemind_time();
        assertEquals(r.getRemind_time() + 7 * DAY, next);
        assertEquals(next, shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void nextTimeOfEachRepeatType() {
        // Months are zero-based: (2024, 0, 31) is the 31st of the first month, a Wednesday, and
        // (2024, 1, 2) is the 2nd of the second, a Friday.
        long wed = at(2024, 0, 31), fri = at(2024, 1, 2);
        // Type 1 adds one day.
        assertEquals(at(2024, 1, 1), RemindAlarmReceiver.nextTime(wed, 1));
        // Type 2 from the Friday skips the weekend to the following Monday, the 5th.
        assertEquals(at(2024, 1, 5), RemindAlarmReceiver.nextTime(fri, 2));
        // Type 3 adds seven days.
        assertEquals(at(2024, 1, 7), RemindAlarmReceiver.nextTime(wed, 3));
        // Type 4 adds a month; the 31st becomes the 29th, the last day of that leap-year February.
        assertEquals(at(2024, 1, 29), RemindAlarmReceiver.nextTime(wed, 4));
        // Type 5 adds a year.
        assertEquals(at(2025, 0, 31), RemindAlarmReceiver.nextTime(wed, 5));
    }

    long at(int y, int m, int d) {
        // 9:30 local time, so each expected value keeps the same time of day.
        return new GregorianCalendar(y, m, d, 9, 30).getTimeInMillis();
    }
}
