/*
 * Runs once per process before any screen. It records the instance for getInstance and sets up the
 * shared image loader with the default configuration.
 */
package com.lordador.mxgtd.ui;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: a static handle to itself, its context and the shared image loader.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public Context ctx;
    public static ImageLoader imageLoader;

    public static MyApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ctx = getApplicationContext();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
    }
}
