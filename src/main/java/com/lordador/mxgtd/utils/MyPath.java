package com.lordador.mxgtd.utils;

import android.os.Environment;

import java.io.File;

/** Folders on external storage. */
public class MyPath {

    /** Folder of the album's photo copies, created when missing. */
    public static String getPathAlbum() {
        File dir = new File(Environment.getExternalStorageDirectory(), "mxgtd/album");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
