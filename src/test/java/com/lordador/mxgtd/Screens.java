/*
 * Helpers for the Robolectric tests. `resetDb` must run before a test asks for a new helper.
 * `shot` renders the activity's decor view at its current size into an ARGB bitmap and writes it
 * as a PNG. `texts` walks the view tree depth-first, so its list follows the view order: each
 * parent comes before its children, and children come in index order.
 */
package com.lordador.mxgtd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test helper: resets the database helper, saves what an activity shows as a PNG under target/screens/ and reads its visible texts. */
public class Screens {

    /** Drops ORMLite's static helper, which outlives Robolectric's per-test application and database. */
    public static void resetDb() {
        com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
    }

    /**
     * The bitmap takes the decor view's laid-out size. `Math.max(1, ...)` keeps `createBitmap`
     * from getting a zero width or height before layout, which gives a 1x1 image instead. The
     * folder is relative to the working directory, and a file with the same name is overwritten.
     */
    public static File shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Returns an empty list when the given view is not shown.
     */
    public static List<String> texts(View view) {
        List<String> list = new ArrayList<String>();
        collect(view, list);
        return list;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * `isShown` is false when this view or any of its ancestors is not visible, so a hidden
     * container drops its whole subtree. Empty texts are skipped. `EditText` and `Button` are
     * `TextView` subclasses, so typed input and button labels are collected too.
     */
    private static void collect(View view, List<String> list) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            list.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), list);
            }
        }
    }
}
