/*
 * Builds the splash `MainActivity` after a helper reset and checks its two routes. With no stored
 * password, it waits on the main looper and then opens `MyActivity` and finishes. With a password
 * in `MySp`, it opens `PwdActivity` in check mode right away. A further check reads the
 * framework's private `mCalled` flag after `create()` to show that `AnullActivity` reached
 * `Activity.onCreate`.
 */
package com.lordador.mxgtd;

import android.app.Activity;
import android.content.Intent;

import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData.PwdEnum;
import com.lordador.mxgtd.ui.AnullActivity;
import com.lordador.mxgtd.ui.MainActivity;
import com.lordador.mxgtd.ui.MyActivity;
import com.lordador.mxgtd.ui.PwdActivity;
import com.lordador.mxgtd.utils.MySp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2: the splash's start paths. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Screens.resetDb();
    }

    @Test
    public void splashOpensMainScreenAfter1500ms() {
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling 1400 ms and then another 100 ms brackets the delay: nothing has started at 1400
        // ms, and `MyActivity` has started by 1500 ms.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void blankActivityCallsSuperOnCreate() throws Exception {
        // `Activity.onCreate` sets this private flag. It is read by reflection right after
        // `create()`, with no later lifecycle steps run.
        java.lang.reflect.Field called = Activity.class.getDeclaredField("mCalled");
        called.setAccessible(true);
        assertTrue((Boolean) called.get(Robolectric.buildActivity(AnullActivity.class).create().get()));
    }

    @Test
    public void storedPasswordOpensCheck() {
        MySp.setPwd("1234");
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No looper idle is needed: the password route starts `PwdActivity` during `setup`.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PwdEnum.CHECK.getValue(), next.getIntExtra(Constant.KEY_PARAM_TYPE, 0));
        assertTrue(splash.isFinishing());
    }
}
