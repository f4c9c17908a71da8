/*
 * Refreshes every placed TimeLineTaskWidget when it receives the task-added broadcast; any other
 * action is ignored.
 */
package com.lordador.mxgtd.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class TaskBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (intentAction.equals("com.lordador.mxgtd.TASK_ADD_ACTION")) {
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, TimeLineTaskWidget.class);
            // Loops over each widget instance; with none placed the array is empty and nothing
            // happens.
            int[] appWidgetIds = gm.getAppWidgetIds(componentName);
            int N = appWidgetIds.length;
            for (int i = 0; i < N; i++) {
                int appWidgetId = appWidgetIds[i];
                TimeLineTaskWidget.updateDo(context, gm, appWidgetId);
            }
        }
    }
}
