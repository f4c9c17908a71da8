package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update-check service, which no registry serves: it finds no update.
 */
public class UmengUpdateAgent {
    /** Checks for a newer version; there never is one, so nothing is shown. */
    public static void update(Context context) {
    }

    /** Wi-Fi only or not, no update is found either way. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }
}
