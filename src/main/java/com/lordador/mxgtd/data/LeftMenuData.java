package com.lordador.mxgtd.data;

import android.graphics.drawable.Drawable;

/** A row of the main screen's left drawer. */
public class LeftMenuData {
    private Drawable icon;
    private String title;

    public LeftMenuData(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public Drawable getIcon() { return icon; }
    public String getTitle() { return title; }
}
