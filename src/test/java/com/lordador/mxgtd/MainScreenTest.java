/*
 * Robolectric tests of the main screen: its four pager tabs and tab spinner, both drawers, toolbar
 * actions, sharing, the version dialog, first-start dialogs and the back key. Each test seeds rows
 * through the DatabaseHelper, builds MyActivity and idles the main looper. It then drives views or
 * menu items directly and checks the Intent started, the latest dialog, or stored preferences. The
 * helpers chain: drawer clicks a left-drawer row, version opens row 5 and clicks an entry of its
 * dialog, and next, cls and sent read the queued started Intent.
 */
package com.lordador.mxgtd;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordador.mxgtd.data.*;
import com.lordador.mxgtd.ft.LikeFragment;
import com.lordador.mxgtd.ui.*;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;
import com.lordador.mxgtd.utils.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Main screen (MyActivity): tabs, drawers, menus, share, version dialog, first start and back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    DatabaseHelper h;

    @Before
    public void setUp() {
        // Done before getHelper, so the DAOs used for seeding are taken after the reset.
        Screens.resetDb();
        h = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
    }

    MyActivity start() {
        MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Idles the main looper so work the activity posted during setup has run before any
        // assertion.
        ShadowLooper.idleMainLooper();
        return a;
    }

    Fragment page(MyActivity a, int i) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the page at position i without going through the adapter.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
    }

    Intent next(MyActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    String cls(MyActivity a) {
        // Short class names are relative to the package, e.g. ".ui.PjActivity".
        return next(a).getComponent().getShortClassName();
    }

    String sent(MyActivity a) {
        // Shares go through a chooser Intent; the text is read from the Intent wrapped in its
        // EXTRA_INTENT, not from the chooser itself.
        return ((Intent) next(a).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    void drawer(MyActivity a, int pos) {
        ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, pos, pos);
    }

    MaterialDialog latest() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    MaterialDialog version(MyActivity a, int pos) {
        // Row 5 of the left drawer opens the version dialog.
        drawer(a, 5);
        MaterialDialog v = latest();
        // Clicks through the dialog's own listener. The dialog must still be showing afterwards,
        // so no entry is expected to dismiss it.
        v.onItemClick(v.getListView(), null, pos, pos);
        assertTrue(v.isShowing());
        return v;
    }

    boolean back(MyActivity a) {
        // Both down and up are sent, as a real back press would send them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Every back press, whether it finishes or not, is expected to store today's date.
        assertEquals(XUtil.getDateY_M_D(), MySp.getTodayDate());
        // true means the activity finished; false means it stayed alive.
        return a.isFinishing();
    }

    @Test
    public void tabsListRows() throws Exception {
        h.getTkDao().create(new TaskData("买牛奶"));
        h.getClDao().create(new CheckListData("带伞", 1));
        h.getProgressDao().create(new ProgressData("写完一半", 1));
        h.getRdDao().create(new RemindData("开会", 1, System.currentTimeMillis() + 3600000L, 0));
        MyActivity a = start();
        Screens.shot(a, "main");
        String[] rows = {"买牛奶", "带伞", "写完一半", "开会"};
        // Pages 0 to 3 are expected to hold the task, checklist, progress and reminder rows, in
        // that order.
        for (int i = 0; i < 4; i++) {
            assertTrue(Screens.texts(page(a, i).getView()).toString().contains(rows[i]));
        }
    }

    @Test
    public void spinnerAndPagerFollowEachOther() {
        MyActivity a = start();
        ViewPager p = (ViewPager) a.findViewById(R.id.pager);
        Spinner sp = (Spinner) a.findViewById(R.id.spTab);
        // Spinner to pager needs the looper idled before the check; pager to spinner is checked
        // right after setCurrentItem.
        sp.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, p.getCurrentItem());
        p.setCurrentItem(2);
        assertEquals(2, sp.getSelectedItemPosition());
    }

    @Test
    public void lastTabReopened() {
        ((ViewPager) start().findViewById(R.id.pager)).setCurrentItem(3);
        MyActivity a = start();
        assertEquals(3, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(3, ((Spinner) a.findViewById(R.id.spTab)).getSelectedItemPosition());
    }

    @Test
    public void leftDrawerOpensScreens() throws Exception {
        MyActivity a = start();
        DrawerLayout d = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        d.openDrawer(Gravity.START);
        // One second of looper time lets the drawer finish opening before the shot.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.shot(a, "main-left");
        String[] screens = {".ui.PjActivity", ".ui.RdActivity", ".ui.SearchActivity", ".ui.MySettingActivity", ".ui.SumActivity"};
        for (int i = 0; i < 5; i++) {
            // Positions 0 to 4 each start one screen; only the search row at position 2 sets
            // KEY_PARAM_BOOLEAN4 to true.
            drawer(a, i);
            Intent in = next(a);
            assertEquals(screens[i], in.getComponent().getShortClassName());
            assertEquals(i == 2, in.getBooleanExtra(Constant.KEY_PARAM_BOOLEAN4, false));
        }
        drawer(a, 5);
        assertEquals("版本 V1.0", latest().getTitleView().getText().toString());
    }

    @Test
    public void rightDrawerListsFavourites() throws Exception {
        // One favourite, which the right drawer's LikeFragment must list.
        h.getLikeDao().create(new LikeData("喜欢的", 2, 1, 0));
        MyActivity a = start();
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(Gravity.END);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.shot(a, "main-right");
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.todayFt);
        assertTrue(f instanceof LikeFragment);
        assertTrue(Screens.texts(f.getView()).contains("喜欢的"));
    }

    @Test
    public void menuKeyTogglesLeftDrawer() throws Exception {
        MyActivity a = start();
        DrawerLayout d = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        // The first press is expected to open the left drawer and the second to close it.
        for (boolean open : new boolean[]{true, false}) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Screens.shot(a, "main-menukey");
            // Idled again so pending callbacks have run before isDrawerOpen is read.
            ShadowLooper.idleMainLooper();
            assertEquals(open, d.isDrawerOpen(Gravity.START));
        }
    }

    @Test
    public void actionBarEntriesOpenScreens() {
        MyActivity a = start();
        android.view.Menu m = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        // Item 0 is taken by position; the loop below finds items by ids 1 to 5.
        a.onOptionsItemSelected(m.getItem(0));
        assertEquals(".ui.SearchPopActivity", cls(a));
        String[] screens = {".ui.TkTimeLineActivity", ".ui.SearchActivity", ".ui.LikeActivity", ".ui.AlActivity", ".ui.CalsActivity"};
        for (int i = 0; i < 5; i++) {
            a.onOptionsItemSelected(m.findItem(i + 1));
            Intent in = next(a);
            assertEquals(screens[i], in.getComponent().getShortClassName());
            // Only the search entry, id 2, sets KEY_PARAM_BOOLEAN to true.
            assertEquals(i == 1, in.getBooleanExtra(Constant.KEY_PARAM_BOOLEAN, false));
        }
    }

    @Test
    public void shareSendsCurrentTabRows() {
        h.getTkDao().create(new TaskData("买牛奶"));
        CheckListData done = new CheckListData("带伞", 1);
        // A finished checklist item, timed a second earlier than the unfinished one created next.
        done.setStatus(EnumData.StatusEnum.OFF.getValue());
        done.setTime(System.currentTimeMillis() - 1000);
        h.getClDao().create(done);
        h.getClDao().create(new CheckListData("买票", 1));
        long t = System.currentTimeMillis() + 3600000L;
        // A reminder repeating every day, which the shared text shows as 每天 after its time.
        h.getRdDao().create(new RemindData("开会", 1, t, EnumData.RemindRepeatTypeEnum.WARN_EVERY_DAY.getValue()));
        MyActivity a = start();
        ViewPager p = (ViewPager) a.findViewById(R.id.pager);
        android.view.Menu m = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        // Expected share text indexed by tab; tab 2 is not shared here. Unfinished checklist rows
        // come first with ×, finished ones after them with √.
        String[] texts = {"-买牛奶\n", "×买票\n√带伞\n", null, "-开会\n " + XUtil.getDateHM(t) + " 每天\n"};
        for (int i : new int[]{0, 1, 3}) {
            p.setCurrentItem(i);
            // Item id 6 shares the rows of the current tab.
            a.onOptionsItemSelected(m.findItem(6));
            assertEquals(texts[i] + Constant.SHARE_END, sent(a));
        }
        // A recreated activity opens on tab 3, the last tab shown above, so sharing gives the
        // reminder text again.
        a = Robolectric.buildActivity(MyActivity.class).setup().recreate().get();
        a.onOptionsItemSelected(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(6));
        assertEquals(texts[3] + Constant.SHARE_END, sent(a));
    }

    @Test
    public void versionChangeLog() {
        MyActivity a = start();
        version(a, 0);
        // Entry 0 shows an AlertDialog whose view is a WebView; the change log is checked in the
        // data loaded into it.
        android.webkit.WebView w = (android.webkit.WebView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("四个标签页"));
    }

    @Test
    public void versionFunction() {
        MyActivity a = start();
        version(a, 1);
        assertEquals("功能介绍", latest().getTitleView().getText().toString());
    }

    @Test
    public void versionRateUs() {
        MyActivity a = start();
        version(a, 2);
        // Entry 2 starts a view of the app's store page.
        assertEquals("market://details?id=com.lordador.mxgtd", next(a).getDataString());
    }

    @Test
    public void versionDonate() {
        MyActivity a = start();
        version(a, 3);
        assertEquals("捐助", latest().getTitleView().getText().toString());
    }

    @Test
    public void versionFeedback() {
        MyActivity a = start();
        version(a, 4);
        // Entry 4 sends a feedback text that starts with the version title.
        assertEquals("版本 V1.0\n建议：", sent(a));
    }

    @Test
    public void versionShareToFriends() {
        MyActivity a = start();
        version(a, 5);
        assertTrue(sent(a).endsWith(Constant.SHARE_URL));
    }

    @Test
    public void firstStartStoresVersionCode() {
        start();
        // With no stored version code, the first start stores 1 and shows exactly one dialog, an
        // AlertDialog.
        assertEquals(1, MySp.getAppVersionCode());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void laterChangeLogRunShowsDonate() {
        MySp.setAppVersionCode(1);
        // commit writes synchronously, so the value is in place before the activity starts and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("ckChangeLog_last_version_code", 0).commit();
        start();
        assertEquals("捐助", ((MaterialDialog) ShadowDialog.getShownDialogs().get(0)).getTitleView().getText().toString());
        // A stored version code plus a change-log version of 0 gives two dialogs, the first titled
        // 捐助.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backFirstTimeFinishes() {
        assertTrue(back(start()));
    }

    @Test
    public void backOnNewDayFinishes() {
        MySp.setTodayDate("2000-01-01");
        assertTrue(back(start()));
    }

    @Test
    public void backSameDayMovesToBack() {
        MySp.setTodayDate(XUtil.getDateY_M_D());
        // Same day and no password: back leaves the activity alive.
        assertFalse(back(start()));
    }

    @Test
    public void backSameDayWithPasswordFinishes() {
        MySp.setTodayDate(XUtil.getDateY_M_D());
        MySp.setPwd("1234");
        // With a password set, back finishes even on the same day.
        assertTrue(back(start()));
    }
}
