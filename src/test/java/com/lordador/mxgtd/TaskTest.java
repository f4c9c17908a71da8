/*
 * Seeds an open task "Plan" with one progress note and two checklist rows, then drives task
 * screens through static helpers. Every `ActivityController` they build is recorded in one shared
 * list, so `last()` is the newest screen and `tearDown` destroys them all. Screens are read
 * through row `tvTitle` texts, toolbar menus and `Screens.texts`. Navigation is checked with
 * `opened()` on the next intent the shadow reports. The data and assertions use task status 1 for
 * open, 2 after finishing and 3 after deleting to the bin.
 */
package com.lordador.mxgtd;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.*;

import com.afollestad.materialdialogs.*;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lordador.mxgtd.data.*;
import com.lordador.mxgtd.ft.RefreshEvent;
import com.lordador.mxgtd.ui.*;
import com.lordador.mxgtd.utils.DbUtils;
import com.lordador.mxgtd.utils.XUtil;
import com.lordador.mxgtd.utils.db.DatabaseHelper;

import de.greenrobot.event.EventBus;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Tasks (issue 4): the list, the details screen and its menu, the 详情 editor, the timeline and one day. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    private DatabaseHelper h;
    private RuntimeExceptionDao<TaskData, Integer> dao;
    /**
     * Static and shared by the helpers, so it must be emptied after every test; `stopAll` does
     * that.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Recreated in each `setUp` with status 1 and time 100. Tasks given larger times sort before
     * it in newest-first lists.
     */
    private TaskData plan;

    @Before
    public void setUp() {
        Screens.resetDb();
        h = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        dao = h.getTkDao();
        plan = task("Plan", 1, 100L, null);
        h.getProgressDao().create(new ProgressData("note one", plan.getId()));
        h.getClDao().create(new CheckListData("open", plan.getId()));
        CheckListData done = new CheckListData("done", plan.getId());
        // Status 2 marks this checklist row done. The share text prefixes it with √, while the
        // open row gets ×.
        done.setStatus(2);
        h.getClDao().create(done);
    }

    @After
    public void tearDown() {
        stopAll();
    }

    static void stopAll() {
        // Destroys in start order, then clears, so the next test's `last()` cannot see old
        // screens.
        for (ActivityController<?> c : started) c.destroy();
        started.clear();
    }

    /**
     * Saves the task at once, so `getId` is valid on return. A null start leaves `start_time`
     * unset.
     */
    private TaskData task(String title, int status, long time, Long start) {
        TaskData t = new TaskData(title);
        t.setStatus(status);
        t.setTime(time);
        t.setStart_time(start);
        dao.create(t);
        return t;
    }

    /**
     * The controller is recorded before idling, so `last()` already points at the new screen. `in`
     * may be null, as `main()` and `timeline()` pass it.
     */
    static View start(Class<? extends Activity> cls, Intent in) {
        started.add(Robolectric.buildActivity(cls, in).setup());
        ShadowLooper.idleMainLooper();
        return last().getWindow().getDecorView();
    }

    static Activity last() {
        return (Activity) started.get(started.size() - 1).get();
    }

    /**
     * Also accepts null data, as the one-day test passes.
     */
    static Intent intent(Class<?> cls, Object data) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(Constant.KEY_PARAM_DATA, (java.io.Serializable) data);
    }

    /**
     * `KEY_PARAM_ID` selects the tab the details screen opens on.
     */
    static TaskDetailsActivity details(TaskData t, int tab) {
        start(TaskDetailsActivity.class, intent(TaskDetailsActivity.class, t).putExtra(Constant.KEY_PARAM_ID, tab));
        return (TaskDetailsActivity) last();
    }

    /** The started screen and the title of the row it was given. */
    static String opened(Intent i) {
        Object d = i.getSerializableExtra(Constant.KEY_PARAM_DATA);
        // For example, an intent for `TaskDetailsActivity` carrying Plan gives
        // ".ui.TaskDetailsActivity Plan". Without a task or project extra, the text ends in a
        // space.
        return i.getComponent().getShortClassName() + " " + (d instanceof TaskData ? ((TaskData) d).getTitle()
                : d instanceof ProjectData ? ((ProjectData) d).getTitle() : "");
    }

    /** Taps the first action of the bar. */
    static void action(Activity a) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
    }

    /**
     * The first toolbar item holds a sub menu, and id picks an entry in it by item id. The intent
     * started in response, or null, is returned after idling.
     */
    static Intent menu(Activity a, int id) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().getItem(0).getSubMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivity();
    }

    static ListView list(View root) {
        // Accepts either a screen root or a list itself, so a fragment view that is the list works
        // too.
        return root instanceof ListView ? (ListView) root : (ListView) root.findViewById(R.id.list_view);
    }

    static List<String> titles(View root) {
        // Reads only the row views currently present, not every adapter item.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(root).getChildCount(); i++)
            out.add(((TextView) list(root).getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        return out;
    }

    /**
     * Fills the latest dialog's custom `EditText` and confirms it.
     */
    static void typeIn(String text) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.getCustomView()).setText(text);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tick(View root, int row) {
        list(root).getChildAt(row).findViewById(R.id.cbComplete).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent tap(View root, int row) {
        // Passes 0 as the id. The intent is read from `last()`, so it comes from the newest
        // screen.
        list(root).performItemClick(list(root).getChildAt(row), row, 0);
        return shadowOf(last()).getNextStartedActivity();
    }

    private View main() {
        // "Later" (open, time 200) should list before Plan, and "Finished" (status 2) should be
        // left out of the first tab.
        task("Later", 1, 200L, null);
        task("Finished", 2, 300L, null);
        return start(MyActivity.class, null);
    }

    private List<View> timeline() {
        start(TkTimeLineActivity.class, null);
        List<View> tabs = new ArrayList<>();
        // Fragment manager order is taken as tab order 0 to 3.
        for (android.support.v4.app.Fragment f : ((TkTimeLineActivity) last()).getSupportFragmentManager().getFragments())
            tabs.add(f.getView());
        return tabs;
    }

    @Test
    public void mainTabListsUnfinishedTasksNewestFirst() {
        assertEquals(Arrays.asList("Later", "Plan"), titles(main()));
    }

    @Test
    public void addButtonCreatesTypedTask() {
        View v = main();
        v.findViewById(R.id.button_floating_action).performClick();
        typeIn("New one");
        assertEquals("New one", titles(v).get(0));
        assertEquals(1, dao.queryForEq("title", "New one").get(0).getStatus());
    }

    @Test
    public void tickFinishesTaskAndDropsIt() {
        View v = main();
        tick(v, 1);
        assertEquals(2, dao.queryForId(plan.getId()).getStatus());
        assertEquals(Arrays.asList("Later"), titles(v));
    }

    @Test
    public void tapOpensTaskDetailsOnFirstTab() {
        // Row 1 is Plan, because "Later" sorts first.
        Intent i = tap(main(), 1);
        assertEquals(".ui.TaskDetailsActivity Plan", opened(i));
        assertEquals(0, i.getIntExtra(Constant.KEY_PARAM_ID, -1));
    }

    @Test
    public void detailsTabsShowTheTasksRows() {
        TaskDetailsActivity a = details(plan, 0);
        // An open task's title gets the prefix "T". A finished one gets "TF", as the restart test
        // expects.
        assertEquals("T Plan", a.getSupportActionBar().getTitle());
        String texts = Screens.texts(a).toString();
        for (String s : new String[]{"进展, 清单, 提醒, 详情", "note one", "open", "done", "没有提醒", "Plan", "项目: 无"})
            assertTrue(s, texts.contains(s));
    }

    @Test
    public void menuViewOpensViewerOverProgress() {
        // The viewer gets no task extra, so the text ends in a space.
        assertEquals(".ui.ShowActivity ", opened(menu(details(plan, 0), 1)));
    }

    @Test
    public void menuAlbumOpensTaskAlbum() {
        assertEquals(".ui.TkAlbumActivity Plan", opened(menu(details(plan, 0), 2)));
    }

    @Test
    public void menuFinishMarksOffAndCloses() {
        TaskDetailsActivity a = details(plan, 0);
        // Entry 4 finishes an open task and closes the screen. On a finished task, the same entry
        // reopens it.
        menu(a, 4);
        assertEquals(2, dao.queryForId(plan.getId()).getStatus());
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuRestartReopensFinishedTask() {
        TaskDetailsActivity a = details(task("Old", 2, 1L, null), 0);
        assertEquals("TF Old", a.getSupportActionBar().getTitle());
        menu(a, 4);
        assertEquals(1, dao.queryForEq("title", "Old").get(0).getStatus());
    }

    @Test
    public void menuDeleteMovesToBinOnConfirm() {
        TaskDetailsActivity a = details(plan, 0);
        menu(a, 5);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming sets status 3 and closes the details screen.
        assertEquals(3, dao.queryForId(plan.getId()).getStatus());
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuShareSendsTheTabsRows() {
        details(plan, 1);
        // The screen is used after a recreate. `last()` then returns the new instance held by the
        // same controller.
        started.get(0).recreate();
        Intent i = menu(last(), 6);
        String text = ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // On the checklist tab, each row ends in a newline, open rows are prefixed × and done ones
        // √, and the text ends with `SHARE_END`. On the details tab (3), the text starts with the
        // title, a space and a newline.
        assertTrue(text, text.contains("×open\n") && text.contains("√done\n") && text.endsWith(Constant.SHARE_END));
        i = menu(details(plan, 3), 6);
        assertTrue(((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Plan \n"));
    }

    @Test
    public void detailsTabEditsAndSaves() {
        // Set to 1 so the save has to stamp a later modify time.
        plan.setModify_time(1L);
        TaskDetailsActivity a = details(plan, 3);
        ((EditText) a.findViewById(R.id.etTitle)).setText("Plan B");
        ((EditText) a.findViewById(R.id.etDescribe)).setText("more");
        a.findViewById(R.id.btStart).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog dp = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("datepicker");
        // The month is zero-based, so (2030, 0, 5) is 5 January 2030, matching the assertion
        // below.
        dp.onDayOfMonthSelected(2030, 0, 5);
        dp.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        // The status changes in the database behind the open screen. The save is expected to keep
        // status 2 instead of writing back the status the screen loaded.
        DbUtils.updateTaskByStatus(2, plan.getId());
        a.findViewById(R.id.btSave).performClick();
        TaskData t = dao.queryForId(plan.getId());
        assertEquals(2, t.getStatus());
        assertEquals("Plan B more", t.getTitle() + " " + t.getDescribe());
        assertEquals("2030年01月05日", XUtil.getDateYMD(new Date(t.getStart_time())));
        assertTrue(t.getModify_time() > 1L);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void projectIsPickedThroughSearchChooser() {
        h.getPjDao().create(new ProjectData("Home"));
        TaskDetailsActivity a = details(plan, 3);
        a.findViewById(R.id.btPj).performClick();
        View pop = start(SearchPopActivity.class, shadowOf(a).getNextStartedActivity());
        ((EditText) pop.findViewById(R.id.editText)).setText("Hom");
        action(last());
        tap(start(SearchActivity.class, shadowOf(last()).getNextStartedActivity()), 0);
        assertTrue(last().isFinishing());
        assertTrue(Screens.texts(a).contains("项目: Home"));
        a.findViewById(R.id.btSave).performClick();
        assertEquals(1, dao.queryForId(plan.getId()).getPj_id());
    }

    @Test
    public void timelineTabsListByStatus() {
        // "Past" is open with a start time, "Off" is finished, and "Gone" is deleted.
        task("Past", 1, 200L, 1000L);
        task("Off", 2, 300L, null);
        task("Gone", 3, 400L, null);
        List<View> tabs = timeline();
        // From the data: tab 0 lists open tasks, tab 1 finished ones, tab 2 those with a start
        // time, and tab 3 open ones without one. "Gone" appears in none.
        assertEquals(Arrays.asList("Past", "Plan"), titles(tabs.get(0)));
        assertEquals(Arrays.asList("Off"), titles(tabs.get(1)));
        assertEquals(Arrays.asList("Past"), titles(tabs.get(2)));
        assertEquals(Arrays.asList("Plan"), titles(tabs.get(3)));
    }

    @Test
    public void timelineTickFinishesAndUntickRestarts() {
        List<View> tabs = timeline();
        // Ticking Plan on tab 0 moves it to tab 1. Unticking it there sets status 1 again, and tab
        // 0 shows it.
        tick(tabs.get(0), 0);
        assertEquals(Arrays.asList("Plan"), titles(tabs.get(1)));
        tick(tabs.get(1), 0);
        assertEquals(1, dao.queryForId(plan.getId()).getStatus());
        assertEquals(Arrays.asList("Plan"), titles(tabs.get(0)));
    }

    @Test
    public void timelineReloadsOnTaskEventAfterRecreate() {
        timeline();
        // After the recreate, the new instance must still be subscribed. A `TASK` refresh posted
        // after Plan changes to 2 makes tab 1 list it.
        started.get(0).recreate();
        plan.setStatus(2);
        dao.update(plan);
        EventBus.getDefault().post(new RefreshEvent(EnumData.RefreshEnum.TASK.getValue()));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Plan"), titles(((TkTimeLineActivity) last()).getSupportFragmentManager().getFragments().get(1).getView()));
    }

    @Test
    public void leavingTimelineSendsTaskAddAction() {
        timeline();
        started.get(0).pause();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Pausing the timeline is expected to make the last broadcast carry this action.
        assertEquals("com.lordador.mxgtd.TASK_ADD_ACTION", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void oneDayListsTasksStartingThatDayAndOpensThem() {
        long day = XUtil.getDayStart();
        // Plan starts one hour into today and "Tomorrow" exactly 24 hours after today's start.
        // Given today's start, the day screen lists only Plan, and tapping it opens Plan's
        // details.
        plan.setStart_time(day + 3600000L);
        dao.update(plan);
        task("Tomorrow", 1, 200L, day + 86400000L);
        View v = start(TkOneDayActivity.class, intent(TkOneDayActivity.class, null).putExtra(Constant.KEY_PARAM_LONG, day));
        assertEquals(Arrays.asList("Plan"), titles(v));
        assertEquals(".ui.TaskDetailsActivity Plan", opened(tap(v, 0)));
    }
}
