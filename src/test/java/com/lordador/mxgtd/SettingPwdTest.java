/*
 * Drives the settings list by row position: 0 password, 1 theme, 2 lunar, 3 album columns, 4
 * default task. Each test reads a row's `tvStatus` text and the value `MySp` stores. `PwdActivity`
 * is exercised in set and check mode through its field and OK button. A fresh settings screen is
 * built after the helper reset, and its controller is kept so that pause and resume make rows
 * reread values another screen changed. The main looper is idled after each action so posted
 * updates land before views are read.
 */
package com.lordador.mxgtd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData.PwdEnum;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.MainActivity;
import com.lordador.mxgtd.ui.MyActivity;
import com.lordador.mxgtd.ui.MySettingActivity;
import com.lordador.mxgtd.ui.PwdActivity;
import com.lordador.mxgtd.ui.SearchActivity;
import com.lordador.mxgtd.ui.SearchPopActivity;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: each settings row changes its value; the password screen's check and set modes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingPwdTest {
    /**
     * Kept so that `pause().resume()` can make the rows reload values set on other screens.
     */
    ActivityController<MySettingActivity> ctl;
    MySettingActivity set;

    @Before
    public void setUp() {
        Screens.resetDb();
        ctl = Robolectric.buildActivity(MySettingActivity.class).setup();
        set = ctl.get();
    }

    /**
     * The list is the first child of the container `FrameLayout`. The row index also serves as the
     * id.
     */
    private void click(int row) {
        ListView lv = (ListView) ((FrameLayout) set.findViewById(R.id.container)).getChildAt(0);
        lv.performItemClick(lv.getChildAt(row), row, row);
        ShadowLooper.idleMainLooper();
    }

    private String status(int row) {
        ListView lv = (ListView) ((FrameLayout) set.findViewById(R.id.container)).getChildAt(0);
        // Idling first lets pending list refreshes reach the row views.
        ShadowLooper.idleMainLooper();
        return ((TextView) lv.getChildAt(row).findViewById(R.id.tvStatus)).getText().toString();
    }

    private void pick(int item) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Passes a null view; only the position and id reach the dialog's list listener.
        d.getListView().performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts the screen in the given mode with the text already typed and OK pressed. The activity
     * is returned so callers can check its finishing state, the toast, and the next intent.
     */
    private PwdActivity pwd(int mode, String text) {
        PwdActivity a = Robolectric.buildActivity(PwdActivity.class,
                new Intent().putExtra(Constant.KEY_PARAM_TYPE, mode)).setup().get();
        ((TextView) a.findViewById(R.id.etPwd)).setText(text);
        a.findViewById(R.id.btnOk).performClick();
        return a;
    }

    @Test
    public void passwordRowSetsAndClearsPassword() {
        assertEquals("未设置", status(0));
        click(0);
        Intent i = shadowOf(set).getNextStartedActivity();
        assertEquals(PwdActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(PwdEnum.SET.getValue(), i.getIntExtra(Constant.KEY_PARAM_TYPE, 0));
        // A set in set mode finishes the screen and stores "1234". The row only shows it as set
        // after the screen resumes.
        assertTrue(pwd(PwdEnum.SET.getValue(), "1234").isFinishing());
        assertEquals("1234", MySp.getPwd());
        ctl.pause().resume();
        assertEquals("已设置", status(0));
        // Setting empty text leaves an empty stored password.
        pwd(PwdEnum.SET.getValue(), "");
        assertEquals("", MySp.getPwd());
    }

    @Test
    public void themeRowPicksColour() {
        assertEquals("靛蓝", status(1));
        click(1);
        pick(1);
        // Choice 1 of the theme dialog stores 0xFFF44336. The splash background is expected to
        // pick it up through `MySp` too.
        assertEquals(0xFFF44336, MySp.getTheme());
        assertEquals("红色", status(1));
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0xFFF44336, ((ColorDrawable) splash.findViewById(R.id.rlBg).getBackground()).getColor());
    }

    @Test
    public void lunarRowToggles() {
        // Each click flips the stored flag. It starts off, so the first click turns it on.
        click(2);
        assertTrue(MySp.getShowLunar());
        assertEquals("开", status(2));
        click(2);
        assertFalse(MySp.getShowLunar());
    }

    @Test
    public void albumRowPicksColumns() {
        assertEquals("3", status(3));
        click(3);
        // Starting from the default of 3 columns, choice index 2 stores 4.
        pick(2);
        assertEquals(4, MySp.getAlbumNumColumns());
        assertEquals("4", status(3));
    }

    @Test
    public void defaultTaskRowPicksTaskThroughSearchChooser() {
        DatabaseHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        TaskData tk = new TaskData("写周报");
        db.getTkDao().create(tk);
        // Row 4 opens the search chooser. Each next intent is carried by hand through
        // `SearchPopActivity` and `SearchActivity`. Clicking the single result finishes the
        // chooser and stores the task id as the default.
        click(4);
        Activity pop = Robolectric.buildActivity(SearchPopActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        ((TextView) pop.findViewById(R.id.editText)).setText("周报");
        ShadowLooper.idleMainLooper();
        Menu m = ((Toolbar) pop.findViewById(R.id.toolbar)).getMenu();
        m.performIdentifierAction(m.getItem(0).getItemId(), 0); // search
        Activity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(pop).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView lv = (ListView) search.findViewById(R.id.list_view);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertTrue(search.isFinishing());
        assertEquals((int) tk.getId(), MySp.getDefaultTk());
        ctl.pause().resume();
        assertEquals("写周报", status(4));
    }

    @Test
    public void rightPasswordOpensMainScreen() {
        MySp.setPwd("1234");
        PwdActivity a = pwd(PwdEnum.CHECK.getValue(), "1234");
        assertEquals(MyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() {
        MySp.setPwd("1234");
        // A wrong password shows a toast, starts nothing, and keeps the screen open.
        PwdActivity a = pwd(PwdEnum.CHECK.getValue(), "12");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyPasswordIsRefused() {
        MySp.setPwd("1234");
        // A single space is expected to count as empty input, giving the empty-input toast rather
        // than the wrong-password one.
        PwdActivity a = pwd(PwdEnum.CHECK.getValue(), " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
