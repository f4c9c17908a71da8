/*
 * App-widget provider for the task timeline list. updateDo binds the widget's list to
 * UpdateService, sets a click template opening TkTimeLineActivity, pushes the views, then asks the
 * host to reload the list data. TaskBroadcastReceiver calls updateDo for each placed instance, and
 * getList returns the tasks loaded from DbUtils.
 */
package com.lordador.mxgtd.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.utils.DbUtils;

import java.util.ArrayList;

public class TimeLineTaskWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateDo(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * updateAppWidget is given the provider's ComponentName, so the new views go to every
     * instance. The data reload below is requested only for the appWidgetId passed in.
     */
    public static void updateDo(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        ComponentName thisWidget = new ComponentName(context, TimeLineTaskWidget.class);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // 创建一个Intent对象
        Intent intent = new Intent(context, UpdateService.class);
        // 把需要的参数put进intent里面去
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);// intent给服务传入一个参数
        // 通过setRemoteAdapter方法来把服务中的item以构建列表的形式显示出来
        remoteViews.setRemoteAdapter(R.id.widget_list, intent);
        // 点击列表项时打开TkTimeLineActivity
        Intent newIntent = new Intent();// 注意这里我们没有指定Context
        // The activity is named by package and class strings, which must match the manifest entry
        // exactly.
        newIntent.setComponent(new ComponentName("com.lordador.mxgtd", "com.lordador.mxgtd.ui.TkTimeLineActivity"));
        // RemindWidget also uses request code 1. Its intent names a different component, so the
        // two PendingIntents stay separate.
        PendingIntent pendingIntentTemplate = PendingIntent.getActivity(context, 1, newIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.widget_list, pendingIntentTemplate);
        // 通知widget去更新数据
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // This makes the host call onDataSetChanged on the list's factory in UpdateService,
        // triggering a reload.
        manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
    }

    @Override
    public void onDisabled(Context context) {

        super.onDisabled(context);
    }

    /**
     * Reads the widget's tasks from DbUtils on each call; nothing is cached here.
     */
    public static ArrayList<TaskData> getList() {
        return DbUtils.getWidgetTasks();
    }
}
