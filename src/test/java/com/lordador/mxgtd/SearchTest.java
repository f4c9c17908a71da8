/*
 * Each test starts from a database seeded in `setUp`: one project and one task whose checklist,
 * progress and reminder rows all contain "apple", plus an unrelated "pear" task. The test then
 * starts one screen with `start()` and drives it through toolbar items matched by title, list
 * rows, and the latest `MaterialDialog`. Navigation is checked on the intent the shadow reports as
 * started next, without running that screen, except where a test passes the intent to `start()`
 * again. Replies from the chooser are caught by registering the test itself on the default
 * `EventBus` and recording the last `ObjEvent`.
 */
package com.lordador.mxgtd;

import android.app.Activity;
import android.content.*;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.*;
import android.widget.*;

import com.afollestad.materialdialogs.*;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordador.mxgtd.data.*;
import com.lordador.mxgtd.data.EnumData.*;
import com.lordador.mxgtd.ft.ObjEvent;
import com.lordador.mxgtd.ui.*;
import com.lordador.mxgtd.utils.*;
import com.lordador.mxgtd.utils.db.DatabaseHelper;

import de.greenrobot.event.EventBus;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import static com.lordador.mxgtd.data.Constant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search, day review, recycle bin, the full-screen viewer and favourites, driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Fetched in `setUp` only after `Screens.resetDb`, so each test gets a helper of its own.
     */
    private DatabaseHelper h;
    /**
     * `setUp` stores these rows, and tests compare their `getId` values with what the screens pass
     * on.
     */
    private ProjectData pj = new ProjectData("apple pj");
    private TaskData tk = new TaskData("buy apple");
    /**
     * The activity most recently built by `start()`; `next()`, `menu()` and `list()` act on it.
     */
    private Activity a;
    /**
     * Null until a registered test receives an event.
     */
    private ObjEvent event;

    @Before
    public void setUp() {
        // The reset must come before `getHelper`, so that the call below builds a new helper.
        Screens.resetDb();
        h = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        h.getPjDao().create(pj);
        h.getTkDao().create(tk);
        h.getClDao().create(new CheckListData("apple cl", tk.getId()));
        h.getProgressDao().create(new ProgressData("apple pg", tk.getId()));
        // The two trailing zero arguments play no part in these tests; only the text has to match.
        h.getRdDao().create(new RemindData("apple rd", tk.getId(), 0L, 0));
        // Does not match "apple", so search counts leave it out. It does count in the day view (6
        // rows for today) and it survives the bin.
        h.getTkDao().create(new TaskData("pear"));
    }

    /**
     * `EventBus` finds this public `onEvent` method by name once the test registers itself. With
     * the default posting-thread mode, `event` is set before the click that posted it returns.
     */
    public void onEvent(ObjEvent e) {
        event = e;
    }

    /**
     * `setClass` binds any intent to the class being built, so a bare `new Intent()` or one taken
     * from `next()` both work. The looper is idled after `setup()` so that posted work, such as
     * list loading, finishes before assertions read views.
     */
    private void start(Class<? extends Activity> c, Intent i) {
        a = Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pops the next intent the activity started. Null means nothing was opened.
     */
    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Matches the title exactly and dispatches through `onMenuItemSelected`, as the options panel
     * would. If no item has that title, the test fails with the title as its message.
     */
    private void menu(String title) {
        Menu m = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < m.size(); i++) {
            if (title.equals(m.getItem(i).getTitle())) {
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.getItem(i));
                return;
            }
        }
        fail(title);
    }

    /**
     * Views are not laid out by themselves here. The list is measured and laid out in a fixed 720
     * by 1280 box so that its child rows exist; before that, `getChildAt` has nothing to return.
     */
    private ListView list() {
        ListView l = (ListView) a.findViewById(R.id.list_view);
        l.measure(720, 1280);
        l.layout(0, 0, 720, 1280);
        return l;
    }

    /**
     * The child index stands in for the adapter position, which holds only while the list is
     * scrolled to the top. The position is also passed as the row id.
     */
    static void click(ListView l, int p) {
        l.performItemClick(l.getChildAt(p), p, p);
    }

    /**
     * Calls the listener the screen registered directly, with the position as the id.
     */
    static void longPress(ListView l, int p) {
        l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(p), p, p);
    }

    /**
     * The cast fails if the last dialog shown is not a `MaterialDialog`.
     */
    static MaterialDialog dlg() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The dialog's list also needs a layout (600 by 600) before its row `which`, counted from 0,
     * can be clicked.
     */
    static void pick(int which) {
        ListView l = dlg().getListView();
        l.measure(600, 600);
        l.layout(0, 0, 600, 600);
        click(l, which);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Unwraps `KEY_PARAM_LIST`: the extra is a one-element list whose single element is the page
     * list, the same shape that `show()` builds.
     */
    static List<ScanData> pages(Intent i) {
        assertEquals(ShowActivity.class.getName(), i.getComponent().getClassName());
        return (List<ScanData>) i.getParcelableArrayListExtra(KEY_PARAM_LIST).get(0);
    }

    /**
     * The key travels in `KEY_PARAM_TITLE`. With no flag extras, `SearchActivity` runs a plain
     * search.
     */
    private ListView search(String key) {
        start(SearchActivity.class, new Intent().putExtra(KEY_PARAM_TITLE, key));
        return list();
    }

    /**
     * History rows are stored before the screen starts, so its list loads them when it is created.
     */
    private ListView pop(Intent i, String... keys) {
        for (String k : keys) {
            h.getShDao().create(new SearchHistoryData(k));
        }
        start(SearchPopActivity.class, i);
        return list();
    }

    @Test
    public void searchSavesKeyAndOpensResults() {
        pop(new Intent());
        ((EditText) a.findViewById(R.id.editText)).setText(" apple ");
        // The key typed as " apple " is expected trimmed to "apple", both in the started intent
        // and in the saved history row.
        menu("search");
        Intent i = next();
        assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("apple", i.getStringExtra(KEY_PARAM_TITLE));
        assertEquals("apple", h.getShDao().queryForAll().get(0).getKey());
        assertTrue(a.isFinishing());
    }

    @Test
    public void resultsGroupEveryKindWithKeyHighlighted() {
        ListView l = search("apple");
        // Expected label in `tvStatus` for each row, in a fixed order: project, task, checklist,
        // progress, reminder.
        String[] groups = {"项目", "任务", "清单", "进展", "提醒"};
        assertEquals(5, l.getCount());
        for (int p = 0; p < 5; p++) {
            assertEquals(groups[p], text(l.getChildAt(p), R.id.tvStatus));
            Spanned s = (Spanned) ((TextView) l.getChildAt(p).findViewById(R.id.tvTitle)).getText();
            // The first colour span must cover exactly the key and use the theme colour. In "buy
            // apple", for example, it runs from index 4 to 9.
            ForegroundColorSpan span = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
            assertEquals("apple", s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString());
            assertEquals(MySp.getTheme(), span.getForegroundColor());
        }
    }

    @Test
    public void emptyKeyIsRefused() {
        // With no text typed, the search item shows a toast, starts nothing and saves no history.
        pop(new Intent());
        menu("search");
        assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        assertEquals(0, h.getShDao().countOf());
    }

    @Test
    public void historyRowSearchesAgain() {
        click(pop(new Intent(), "apple"), 0);
        assertEquals("apple", next().getStringExtra(KEY_PARAM_TITLE));
        assertTrue(a.isFinishing());
    }

    @Test
    public void historyRowDeleteRemovesIt() {
        ListView l = pop(new Intent(), "apple", "pear");
        // The `tvStatus` view in a history row works as that row's delete control. The stored key
        // and the list row both go.
        l.getChildAt(0).findViewById(R.id.tvStatus).performClick();
        assertEquals(1, h.getShDao().countOf());
        assertEquals(1, l.getCount());
    }

    @Test
    public void binIconClearsHistory() {
        // Together with the two below, this makes 22 history rows. Confirming must empty both the
        // table and the list.
        for (int i = 0; i < 20; i++) {
            h.getShDao().create(new SearchHistoryData("old" + i));
        }
        ListView l = pop(new Intent(), "apple", "pear");
        menu("md_delete");
        dlg().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, h.getShDao().countOf());
        assertEquals(0, l.getCount());
    }

    @Test
    public void resultOpensItsProjectOrTaskOnTheRightTab() {
        ListView l = search("apple");
        click(l, 0);
        Intent i = next();
        assertEquals(ProjectDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(pj.getId(), ((ProjectData) i.getSerializableExtra(KEY_PARAM_DATA)).getId());
        // Expected opening tab for rows 1 to 4: task 0, checklist 1, progress 0, reminder 2. Index
        // 0 is unused because row 0 is the project.
        int[] tabs = {0, 0, 1, 0, 2};
        for (int p = 1; p < 5; p++) {
            click(l, p);
            i = next();
            assertEquals(TaskDetailsActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(tk.getId(), ((TaskData) i.getSerializableExtra(KEY_PARAM_DATA)).getId());
            assertEquals(tabs[p], i.getIntExtra(KEY_PARAM_ID, -1));
        }
        // Task id 0 matches no task, so clicking this checklist row starts nothing.
        h.getClDao().create(new CheckListData("apple 无任务", 0));
        click(search("无任务"), 0);
        assertNull(next());
    }

    @Test
    public void longPressCopiesOrOpensViewer() {
        ListView l = search("apple");
        // Row 1 is the task. Dialog item 0 copies its title to the clipboard.
        longPress(l, 1);
        pick(0);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("buy apple", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Row 2 is the checklist row. Dialog item 1 opens the viewer at page 2, so the viewer's
        // pages follow the result order.
        longPress(l, 2);
        pick(1);
        Intent i = next();
        assertEquals(2, i.getIntExtra("current", -1));
        assertEquals("apple cl", pages(i).get(2).getContent());
    }

    @Test
    public void chooserAnswersWithObjEvent() {
        // With both `BOOLEAN2` and `BOOLEAN3` set and type 7, the history list is expected empty
        // even though "apple" is stored. The results screen it leads to lists only the task.
        // Clicking that task posts an `ObjEvent` carrying `TASK`, type 7 and the task, then
        // finishes the screen.
        assertEquals(0, pop(new Intent().putExtra(KEY_PARAM_BOOLEAN2, true)
                .putExtra(KEY_PARAM_BOOLEAN3, true).putExtra(KEY_PARAM_TYPE, 7), "apple").getCount());
        ((EditText) a.findViewById(R.id.editText)).setText("apple");
        menu("search");
        start(SearchActivity.class, next());
        ListView l = list();
        assertEquals(1, l.getCount());
        EventBus.getDefault().register(this);
        click(l, 0);
        assertEquals(RefreshEnum.TASK.getValue(), event.refresh);
        assertEquals(7, event.type);
        assertEquals(tk.getId(), ((TaskData) event.data).getId());
        assertTrue(a.isFinishing());
        // `BOOLEAN2` without `BOOLEAN3` is expected to make the project the first row, and the
        // event then carries `PROJECT`.
        start(SearchActivity.class, new Intent().putExtra(KEY_PARAM_TITLE, "apple").putExtra(KEY_PARAM_BOOLEAN2, true));
        click(list(), 0);
        // Unregistering before the assertions means a failing check cannot leave the test
        // registered on the shared default bus.
        EventBus.getDefault().unregister(this);
        assertEquals(RefreshEnum.PROJECT.getValue(), event.refresh);
        assertEquals(pj.getId(), ((ProjectData) event.data).getId());
    }

    @Test
    public void dayViewMovesByDayAndPicker() {
        TaskData old = new TaskData("old");
        // One hour before today's start, so this task falls on the previous day.
        old.setTime(XUtil.getDayStart() - 3600000L);
        h.getTkDao().create(old);
        // An empty key with `KEY_PARAM_BOOLEAN` opens today's day view, which shows the six rows
        // from `setUp`.
        start(SearchActivity.class, new Intent().putExtra(KEY_PARAM_TITLE, "").putExtra(KEY_PARAM_BOOLEAN, true));
        assertEquals(6, list().getCount());
        // "before" steps back one day: the title becomes that day's month-day and only "old" is
        // listed. "next" steps back to today's six rows.
        menu("before");
        assertEquals(XUtil.getDateMD(old.getTime()), ((AppCompatActivity) a).getSupportActionBar().getTitle());
        assertEquals("old", text(list().getChildAt(0), R.id.tvTitle));
        menu("next");
        assertEquals(6, list().getCount());
        menu("event");
        // The picker fragment is committed asynchronously, so the looper is idled before the
        // lookup by tag.
        ShadowLooper.idleMainLooper();
        DatePickerDialog dp = (DatePickerDialog) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("datepicker");
        Calendar c = Calendar.getInstance();
        assertTrue(dp.getMaxYear() >= c.get(Calendar.YEAR));
        c.setTimeInMillis(old.getTime());
        // Selecting the old row's date and pressing done moves the list to that day, where only
        // one row exists.
        dp.onDayOfMonthSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dp.getDialog().findViewById(R.id.done).performClick();
        assertEquals(1, list().getCount());
        menu("md_description");
        // `md_description` opens the viewer over the rows of the day on show.
        assertEquals("old", pages(next()).get(0).getContent());
    }

    /**
     * Puts two rows in the bin: the project by setting its status to `DEL` directly, the task
     * through `DbUtils.delByBType`. Bin mode is then opened with an empty key and
     * `KEY_PARAM_BOOLEAN4`. The tests expect the project at row 0 and the task at row 1.
     */
    private ListView bin() {
        pj.setStatus(StatusEnum.DEL.getValue());
        h.getPjDao().update(pj);
        DbUtils.delByBType(BusinessEnum.TASK.getValue(), tk.getId());
        start(SearchActivity.class, new Intent().putExtra(KEY_PARAM_TITLE, "").putExtra(KEY_PARAM_BOOLEAN4, true));
        return list();
    }

    @Test
    public void binRestorePutsRowBack() {
        ListView l = bin();
        longPress(l, 0);
        // Item 0 restores the row: the project's status goes back to `ON` and one bin row remains.
        pick(0);
        assertEquals(StatusEnum.ON.getValue(), h.getPjDao().queryForId(pj.getId()).getStatus());
        assertEquals(1, l.getCount());
    }

    @Test
    public void binDeleteRemovesForGood() {
        ListView l = bin();
        longPress(l, 1);
        // Item 1 removes the task from its table, not just from the bin list.
        pick(1);
        assertNull(h.getTkDao().queryForId(tk.getId()));
        assertEquals(1, l.getCount());
    }

    @Test
    public void emptyBinPurgesAll() {
        ListView l = bin();
        menu("md_delete");
        dlg().getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming removes the binned project. The "pear" task, which was never binned, is still
        // the first task stored.
        assertEquals(0, h.getPjDao().countOf());
        assertEquals("pear", h.getTkDao().queryForAll().get(0).getTitle());
        assertEquals(0, l.getCount());
    }

    /**
     * Builds the viewer's input: the page list nested as the single element of the
     * `KEY_PARAM_LIST` extra, plus the starting page in "current". The pager is taken as the first
     * child of the container.
     */
    private ViewPager show(int current) {
        ArrayList<ScanData> pages = new ArrayList<>();
        pages.add(new ScanData(pj.getId(), pj.getId(), BusinessEnum.PROJECT.getValue(), "apple pj", 1L));
        pages.add(new ScanData(tk.getId(), tk.getId(), BusinessEnum.TASK.getValue(), "buy apple", 2L));
        ArrayList list = new ArrayList<>(Collections.singleton(pages));
        start(ShowActivity.class, new Intent().putExtra("current", current).putParcelableArrayListExtra(KEY_PARAM_LIST, list));
        return (ViewPager) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
    }

    @Test
    public void viewerPagesOneRowPerPage() {
        ViewPager vp = show(1);
        assertEquals(1, vp.getCurrentItem());
        // Both pages are attached, and each shows its position as n/2 along with its text.
        assertEquals(2, vp.getChildCount());
        assertTrue(Screens.texts(vp).containsAll(Arrays.asList("1/2", "apple pj", "2/2", "buy apple")));
    }

    @Test
    public void fontSizeDialogStoresSize() {
        show(0);
        menu("md_add");
        MaterialDialog d = dlg();
        View plus = d.getActionButton(DialogAction.POSITIVE);
        // The expected sizes trace the buttons. After two positives and one negative, the stored
        // size is 18 and the dialog stays open. Neutral then closes it, and the stored size is 20.
        plus.performClick();
        plus.performClick();
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(d.isShowing());
        assertEquals(18f, MySp.getFontSize(), 0);
        d.getActionButton(DialogAction.NEUTRAL).performClick();
        assertFalse(d.isShowing());
        assertEquals(20f, MySp.getFontSize(), 0);
    }

    @Test
    public void likeStoresTheShownPage() {
        // Starts on page 1, then turns to page 0, so the like must use the page on screen, not the
        // starting one.
        show(1).setCurrentItem(0);
        menu("like");
        LikeData like = h.getLikeDao().queryForAll().get(0);
        assertEquals("apple pj", like.getContent());
        assertEquals(pj.getId(), like.getBusiness_id());
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePageText() {
        show(1);
        menu("md_share");
        // The share goes through a chooser, so the real send intent is in its `EXTRA_INTENT`. Its
        // text is the page text followed by `SHARE_END`.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("buy apple" + SHARE_END, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteMovesThePageRowToTheBin() {
        ViewPager vp = show(1);
        menu("md_delete");
        dlg().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(StatusEnum.DEL.getValue(), h.getTkDao().queryForId(tk.getId()).getStatus());
        // After the current page's task is set to `DEL`, the pager is expected back on page 0.
        assertEquals(0, vp.getCurrentItem());
    }

    @Test
    public void likesListNewestFirstAndOpenTheViewer() throws Exception {
        DbUtils.like("old like", BusinessEnum.TASK.getValue(), tk.getId(), tk.getId());
        // The pause keeps the two likes out of the same millisecond, so the newest-first order is
        // unambiguous.
        Thread.sleep(5);
        DbUtils.like("new like", BusinessEnum.PROJECT.getValue(), pj.getId(), pj.getId());
        start(LikeActivity.class, new Intent());
        ListView l = list();
        assertEquals("new like", ((LikeData) l.getItemAtPosition(0)).getContent());
        click(l, 1);
        Intent i = next();
        // Row 1 opens the viewer at page 1, over the likes in list order.
        assertEquals(1, i.getIntExtra("current", -1));
        assertEquals("old like", pages(i).get(1).getContent());
    }
}
