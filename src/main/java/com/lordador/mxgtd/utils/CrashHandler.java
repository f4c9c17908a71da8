/*
 * Chains itself into the JVM's default uncaught-exception handling. register installs the single
 * static instance and remembers the handler it replaced. Each crash is logged with the thread name
 * and then passed on to that earlier handler. init only adds the package name to the log line and
 * may run before or after register.
 */
package com.lordador.mxgtd.utils;

import android.content.Context;
import android.util.Log;

/** Logs uncaught exceptions, then hands them on to the previous default handler. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context ctx;
    private Thread.UncaughtExceptionHandler previous;

    public static void init(Context context) {
        // Only the application context is kept, so the static instance never holds on to an
        // activity. Before init the log prefix is empty.
        INSTANCE.ctx = context.getApplicationContext();
    }

    public static void register() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping a repeat install stops previous from pointing at INSTANCE itself, which would
        // make uncaughtException call itself without end.
        if (current != INSTANCE) {
            INSTANCE.previous = current;
            Thread.setDefaultUncaughtExceptionHandler(INSTANCE);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", (ctx == null ? "" : ctx.getPackageName()) + " crashed in " + thread.getName(), ex);
        // With no earlier handler the exception stops here after logging.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
