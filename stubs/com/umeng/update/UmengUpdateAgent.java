package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update-check service, which no registry serves: it finds no update.
 */
public class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;

    /** Checks for a newer version; there never is one, so nothing is shown. */
    public static void update(Context context) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }
}
