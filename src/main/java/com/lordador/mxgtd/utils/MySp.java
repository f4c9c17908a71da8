/*
 * Reads and writes every app setting in one private SharedPreferences file through paired static
 * getters and setters. Each pair has its own key and default. Setters use apply, so a new value is
 * visible in memory at once while the disk write happens in the background.
 */
package com.lordador.mxgtd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordador.mxgtd.ui.MyApplication;

/** The app's settings, kept in SharedPreferences. */
public class MySp {

    private static SharedPreferences sp() {
        // The preferences are looked up on every call; Android caches one instance per file name,
        // so all calls share it.
        return MyApplication.getInstance().ctx.getSharedPreferences("mxgtd", Context.MODE_PRIVATE);
    }

    /** Theme colour (ARGB). */
    public static int getTheme() { return sp().getInt("theme", 0xFF3F51B5); }
    /**
     * The colour is stored as a plain int with no validation.
     */
    public static void setTheme(int color) { sp().edit().putInt("theme", color).apply(); }

    /** Lock password; "" means no lock. */
    public static String getPwd() { return sp().getString("pwd", ""); }
    /**
     * The string is stored as given; PwdActivity passes trimmed input, and "" turns the lock off.
     */
    public static void setPwd(String pwd) { sp().edit().putString("pwd", pwd).apply(); }

    /**
     * Defaults to false until set.
     */
    public static boolean getShowLunar() { return sp().getBoolean("showLunar", false); }
    public static void setShowLunar(boolean show) { sp().edit().putBoolean("showLunar", show).apply(); }

    public static int getAlbumNumColumns() { return sp().getInt("albumNumColumns", 3); }
    /**
     * The count is stored with no range check, so callers must supply a usable column count.
     */
    public static void setAlbumNumColumns(int n) { sp().edit().putInt("albumNumColumns", n).apply(); }

    /** Task that rows added outside a task belong to (0 = none). */
    public static int getDefaultTk() { return sp().getInt("defaultTk", 0); }
    /**
     * 0 is stored as is and read back as no default task.
     */
    public static void setDefaultTk(int tkId) { sp().edit().putInt("defaultTk", tkId).apply(); }

    /** Text size (sp) of the full-screen viewer. */
    public static float getFontSize() { return sp().getFloat("fontSize", 18f); }
    /**
     * Kept as a float in sp units; the default of 18 applies until a size is stored.
     */
    public static void setFontSize(float size) { sp().edit().putFloat("fontSize", size).apply(); }

    /**
     * Returns 0 until a tab index has been saved.
     */
    public static int getLastTab() { return sp().getInt("lastTab", 0); }
    public static void setLastTab(int tab) { sp().edit().putInt("lastTab", tab).apply(); }

    /** Day (yyyy-MM-dd) the main screen was last left. */
    public static String getTodayDate() { return sp().getString("todayDate", ""); }
    /**
     * Holds whatever string the caller passes; "" means none has been recorded yet.
     */
    public static void setTodayDate(String date) { sp().edit().putString("todayDate", date).apply(); }

    /**
     * Returns 0 until a version code is first stored.
     */
    public static int getAppVersionCode() { return sp().getInt("appVersionCode", 0); }
    public static void setAppVersionCode(int code) { sp().edit().putInt("appVersionCode", code).apply(); }
}
