/*
 * Robolectric tests that place home-screen widgets through a shadowed AppWidgetManager and check
 * the custom notification. setUp seeds the database with one task and two reminders, then makes
 * every widget update inflate a fresh view, so a new view object shows that the widget was
 * rebuilt. The tests drive an activity until it should refresh a widget, read the first list row
 * from that widget's RemoteViewsService, and check the row's text. row() places that row inside
 * the widget's ListView, and tap() clicks it there to see which activity starts.
 */
package com.lordador.mxgtd;

import android.app.*;
import android.appwidget.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.afollestad.materialdialogs.*;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordador.mxgtd.data.*;
import com.lordador.mxgtd.ui.*;
import com.lordador.mxgtd.utils.NotifyHelper;
import com.lordador.mxgtd.utils.db.DatabaseHelper;
import com.lordador.mxgtd.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home-screen widgets (placed through ShadowAppWidgetManager) and the custom notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Host.class)
public class WidgetTest {
    /** Robolectric lacks updateAppWidget(ComponentName, ..); a launcher applies it to each placed widget. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        /**
         * Forwards an update addressed by provider ComponentName to the id-array overload, using
         * the ids placed for that provider. Without this, widgets made with createWidget would
         * miss updates the app sends by component name.
         */
        @Implementation
        protected void updateAppWidget(ComponentName c, RemoteViews v) {
            updateAppWidget(getAppWidgetIds(c), v);
        }
    }

    Application app;
    ShadowAppWidgetManager host;

    @Before
    public void setUp() {
        Screens.resetDb();
        app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        db.getTkDao().create(new TaskData("写周报"));
        // Two days ahead at noon keeps the reminder in the future at any time of day; run on
        // Monday 23:30, it is due Wednesday 12:00.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 2);
        c.set(Calendar.HOUR_OF_DAY, 12);
        db.getRdDao().create(new RemindData("交周报", 1, c.getTimeInMillis(), 0));
        db.getRdDao().create(new RemindData("作废", 1, System.currentTimeMillis() + 86400000L, 0));
        host = shadowOf(AppWidgetManager.getInstance(app));
        // Each update then inflates a new view, which is what the assertNotSame checks rely on to
        // detect a rebuild.
        host.setAlwaysRecreateViewsDuringUpdate(true);
    }

    /** Shows the service factory's first row in the widget's list, as the launcher does. */
    View row(int widget, Class<? extends RemoteViewsService> service) {
        ListView list = (ListView) host.getViewFor(widget);
        // Asks the service's factory for position 0 directly, with a null intent, since no
        // launcher binds the service here.
        RemoteViews rv = Robolectric.buildService(service).create().get().onGetViewFactory(null).getViewAt(0);
        // Marks the views as a collection child, so fill-in click intents set by the factory take
        // effect as they would in a list row.
        rv.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        final View row = rv.apply(app, list);
        // A one-item adapter whose getView always returns the applied row, so the list shows and
        // clicks exactly that view; the 0 layout id is never inflated.
        list.setAdapter(new ArrayAdapter<String>(app, 0, new String[] {""}) {
            public View getView(int p, View v, ViewGroup g) {
                return row;
            }
        });
        // Measuring and laying out attaches the row as the list's child, which performItemClick in
        // tap() needs.
        list.measure(720, 720);
        list.layout(0, 0, 720, 720);
        return row;
    }

    String text(View row) {
        return ((TextView) row.findViewById(R.id.widget_list_item_tv)).getText().toString();
    }

    String tap(int widget, View row) {
        ((ListView) host.getViewFor(widget)).performItemClick(row, 0, 0);
        // Runs the queued click handling so the started activity is recorded before it is read; if
        // none started, the next line throws and the test fails.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void taskWidgetRebuiltWhenTimelineCloses() {
        int id = host.createWidget(TimeLineTaskWidget.class, R.layout.widget_layout);
        View before = host.getViewFor(id);
        // Pausing the timeline screen should push a widget update, which the looper then delivers.
        Robolectric.buildActivity(TkTimeLineActivity.class).setup().pause();
        ShadowLooper.idleMainLooper();
        assertNotSame(before, host.getViewFor(id));
        assertEquals("1.写周报", text(row(id, UpdateService.class)));
    }

    @Test
    public void remindWidgetRebuiltOnAdd() {
        int id = host.createWidget(RemindWidget.class, R.layout.remind_widget_layout);
        View before = host.getViewFor(id);
        RdActivity a = Robolectric.buildActivity(RdActivity.class).setup().get();
        // Walks the add flow: the title dialog, then the date and time picker fragments, each
        // shown only after the looper runs, then a choice list; the assertion expects item 1 to
        // give "每天".
        a.findViewById(R.id.button_floating_action).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.getCustomView()).setText("开会");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        for (String picker : new String[] {"datepicker", "timepicker"}) {
            ShadowLooper.idleMainLooper();
            View v = a.getSupportFragmentManager().findFragmentByTag(picker).getView();
            // The date and time pickers use different ids for their done buttons.
            v.findViewById(picker.equals("datepicker") ? R.id.done : R.id.done_button).performClick();
        }
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertNotSame(before, host.getViewFor(id));
        assertEquals("1.开会 每天", text(row(id, RemindUpdateService.class)));
    }

    @Test
    public void rowTapsOpenScreens() {
        int tk = host.createWidget(TimeLineTaskWidget.class, R.layout.widget_layout);
        int rd = host.createWidget(RemindWidget.class, R.layout.remind_widget_layout);
        assertEquals(TkTimeLineActivity.class.getName(), tap(tk, row(tk, UpdateService.class)));
        assertEquals("com.lordador.mxgtd.ui.RemindActivity", tap(rd, row(rd, RemindUpdateService.class)));
    }

    @Test
    public void buttonNotify() {
        NotifyHelper.showButtonNotify(Robolectric.buildActivity(Activity.class).get());
        // Reads back the notification posted under id 200; the text and ticker checks below expect
        // the fixed strings the helper sets.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(200);
        // Inflates the content RemoteViews into a throwaway parent so its text views can be read.
        View v = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("周杰伦", ((TextView) v.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("七里香", ((TextView) v.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.llRight).getVisibility());
        assertEquals("有新资讯", n.tickerText.toString());
    }
}
