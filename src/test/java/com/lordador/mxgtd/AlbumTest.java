/*
 * Robolectric tests of the photo album. setUp resets the database and adds a task with two live
 * photos and one deleted photo (status 3), plus a task with no photos. It writes the image files
 * and opens AlActivity. The tests drive the floating-action menu to import from the gallery
 * picker, the latest MediaStore image, or a camera shot. They also cover the task-specific album,
 * the photo pager, the long-press actions and the task tab. assertImported checks the first new
 * album row for the name prefix, the owning task and the copied file.
 */
package com.lordador.mxgtd;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.view.*;
import android.widget.*;

import com.afollestad.materialdialogs.*;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordador.mxgtd.data.*;
import com.lordador.mxgtd.ui.*;
import com.lordador.mxgtd.utils.*;
import com.lordador.mxgtd.utils.db.DatabaseHelper;
import com.lordador.mxgtd.view.pick.CustomGalleryActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the album, imports, the photo pager, the tasks with photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AlbumTest.Wall.class)
public class AlbumTest {
    DatabaseHelper db;
    TaskData tk = new TaskData("旅行");
    AlActivity a;
    GridView grid;
    /**
     * The counter gives each later image() call a larger DATE_MODIFIED, so it sorts as newer.
     */
    int modified;

    /** Robolectric's own shadow needs an SDK 36 class. */
    @Implements(WallpaperManager.class)
    public static class Wall {
        /**
         * The shadow reports success by returning id 1, which lets the wallpaper action finish.
         */
        @Implementation
        protected int setStream(InputStream in, Rect r, boolean b, int which) {
            return 1;
        }
    }

    /** A task with photos a, b and a deleted c; the album open. */
    @Before
    public void setUp() throws Exception {
        // assertImported's queryForId(4) relies on the three rows created here being the only
        // album rows before each test.
        Screens.resetDb();
        db = OpenHelperManager.getHelper(MyApplication.getInstance().ctx, DatabaseHelper.class);
        db.getTkDao().create(tk);
        db.getTkDao().create(new TaskData("无照片"));
        MySp.setDefaultTk(tk.getId());
        for (String n : new String[]{"a", "b", "c"}) {
            photo(MyPath.getPathAlbum() + "/" + n);
            AlbumData d = new AlbumData(n, tk.getId());
            // Photo c is stored with status 3, the status a deletion leaves (see
            // longPressSharesSetsWallpaperOpensTaskDeletes). The album shows only a and b.
            d.setStatus(n.equals("c") ? 3 : 1);
            db.getAlDao().create(d);
        }
        a = start(AlActivity.class, null);
        grid = (GridView) a.findViewById(R.id.grid_view);
    }

    /**
     * Writes a 40x30 red PNG at the path and creates missing folders, giving the app a real image
     * to decode or copy.
     */
    static File photo(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        return f;
    }

    /** Adds an image to the device's MediaStore; returns its file name. */
    String image(String name) throws Exception {
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(Media.DISPLAY_NAME, name);
        v.put(Media.SIZE, 20000);
        v.put(Media.DATE_MODIFIED, ++modified);
        // The provider chooses the DATA path on insert. The query reads it back so photo() can put
        // a real file there.
        Cursor c = cr.query(cr.insert(Media.EXTERNAL_CONTENT_URI, v), new String[]{Media.DATA}, null, null, null);
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        return photo(path).getName();
    }

    static void load() throws Exception {
        // The sleep gives work on other threads a second, then the main looper runs whatever they
        // posted.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
    }

    static <T extends Activity> T start(Class<T> c, Intent in) {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // use.
        return Robolectric.buildActivity(c, in).setup().get();
    }

    static void pick(int which) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    static void add(Activity a, int which) {
        // The floating button opens a list dialog. In these tests, 0 picks from the gallery, 1
        // imports the latest image and 2 opens the camera.
        a.findViewById(R.id.button_floating_action).performClick();
        pick(which);
    }

    /** The new row: a copy in the album folder, for the task. */
    void assertImported(String name, TaskData t) {
        // Id 4 is the first row after the three from setUp. Its name is the source name followed
        // by "_" and more.
        AlbumData d = db.getAlDao().queryForId(4);
        assertTrue(d.getName().startsWith(name + "_"));
        assertEquals(t.getId(), d.getTk_id());
        assertTrue(new File(MyPath.getPathAlbum(), d.getName()).exists());
    }

    int openedTask() {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        return ((TaskData) shadowOf(a).getNextStartedActivity().getSerializableExtra(Constant.KEY_PARAM_DATA)).getId();
    }

    void longPress(int which) {
        // Long-press is always on cell 0. In these tests, `which` selects 0 share, 1 wallpaper, 2
        // delete and 3 open task.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        pick(which);
    }

    @Test
    public void photoTabShowsPhotos() throws Exception {
        load();
        assertEquals(Arrays.asList("相册", "照片", "任务", "旅行 相册"), Screens.texts(a));
        // Two cells remain because photo c has status 3.
        assertEquals(2, grid.getAdapter().getCount());
        assertNotNull(((ImageView) a.findViewById(R.id.button_floating_action)).getDrawable());
        assertTrue(((ImageView) grid.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void importFromGallery() throws Exception {
        String one = image("one.png");
        // The picker lists newest first, so "two" is at position 0 and "one" at position 1, which
        // is the cell ticked below.
        image("two.png");
        add(a, 0);
        Intent pickIntent = shadowOf(a).getNextStartedActivity();
        assertEquals("luminous.ACTION_MULTIPLE_PICK", pickIntent.getAction());
        CustomGalleryActivity g = start(CustomGalleryActivity.class, pickIntent);
        ((GridView) g.findViewById(R.id.gridGallery)).performItemClick(null, 1, 1);
        g.findViewById(R.id.btnOk).performClick();
        // The picker's result is handed back to the album activity by hand.
        shadowOf(a).receiveResult(pickIntent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        assertImported(one, tk);
    }

    @Test
    public void importLatestPhoto() throws Exception {
        image("old.png");
        // "new.png" has the higher DATE_MODIFIED, so it is the image imported.
        String latest = image("new.png");
        add(a, 1);
        assertImported(latest, tk);
    }

    @Test
    public void importCameraShot() throws Exception {
        add(a, 2);
        Intent cam = shadowOf(a).getNextStartedActivity();
        // Writes the shot at the path in the "output" extra, where a camera would save it.
        File shot = photo(((Uri) cam.getParcelableExtra("output")).getPath());
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent());
        assertImported(shot.getName(), tk);
    }

    @Test
    public void cameraShotImportedAfterProcessRestart() throws Exception {
        ActivityController<AlActivity> c = Robolectric.buildActivity(AlActivity.class).setup();
        add(c.get(), 2);
        ShadowActivity.IntentForResult cam = shadowOf(c.get()).getNextStartedActivityForResult();
        File shot = photo(((Uri) cam.intent.getParcelableExtra("output")).getPath());
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);
        // Clearing the static path simulates a process restart that loses static state. The import
        // then has to rely on the saved instance state.
        java.lang.reflect.Field path = com.lordador.mxgtd.ft.AlbumFragment.class.getDeclaredField("filePathOriginal");
        path.setAccessible(true);
        path.set(null, null);
        AlActivity restarted = Robolectric.buildActivity(AlActivity.class).setup(saved).get();
        shadowOf(restarted).callOnActivityResult(cam.requestCode, Activity.RESULT_OK, new Intent());
        assertImported(shot.getName(), tk);
    }

    @Test
    public void taskAlbumShowsAndImportsForItsTask() throws Exception {
        TaskData t2 = new TaskData("装修");
        db.getTkDao().create(t2);
        TkAlbumActivity ta = start(TkAlbumActivity.class, new Intent().putExtra(Constant.KEY_PARAM_DATA, t2));
        String x = image("x.png");
        add(ta, 1);
        assertImported(x, t2);
        // The task album lists only t2's new photo, not the photos of tk.
        assertEquals(1, ((GridView) ta.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void tapOpensPhotoPager() throws Exception {
        // Tapping cell 1 opens the pager on the second of two photos, which shows as "2/2".
        grid.performItemClick(null, 1, 1);
        AlbumPagerActivity p = start(AlbumPagerActivity.class, shadowOf(a).getNextStartedActivity());
        load();
        assertTrue(Screens.texts(p).containsAll(Arrays.asList("2/2", XUtil.getDateMD(System.currentTimeMillis()))));
        p.findViewById(R.id.tvDownload).performClick();
        assertEquals("图片已保存至图库!", ShadowToast.getTextOfLatestToast());
        View v = p.findViewById(R.id.photoView);
        // A down and up at the same point make a tap. After a second of idling, the pager is
        // expected to finish.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 640, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 360, 640, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(p.isFinishing());
    }

    @Test
    public void longPressSharesSetsWallpaperOpensTaskDeletes() {
        AlbumData d = (AlbumData) grid.getAdapter().getItem(0);
        longPress(0);
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("album/" + d.getName()));
        longPress(1);
        assertEquals("壁纸设置成功!", ShadowToast.getTextOfLatestToast());
        longPress(3);
        assertEquals(tk.getId(), openedTask());
        longPress(2);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting sets the row's status to 3 and removes its file.
        assertEquals(3, db.getAlDao().queryForId(d.getId()).getStatus());
        assertFalse(new File(MyPath.getPathAlbum(), d.getName()).exists());
    }

    @Test
    public void taskTabOpensTaskWithPhotos() {
        ListView lv = (ListView) a.findViewById(R.id.list_view);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        // peekNextStartedActivity leaves the intent in place, so openedTask reads the same intent
        // again.
        assertEquals(3, shadowOf(a).peekNextStartedActivity().getIntExtra(Constant.KEY_PARAM_ID, 0));
        assertEquals(tk.getId(), openedTask());
        // Marks every photo deleted and then triggers the task fragment's refresh. A task with no
        // live photos drops out of the list.
        db.getAlDao().updateRaw("UPDATE albumdata SET status = 3");
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager().getFragments().get(1)).onRefresh();
        assertEquals(0, lv.getAdapter().getCount());
    }
}
