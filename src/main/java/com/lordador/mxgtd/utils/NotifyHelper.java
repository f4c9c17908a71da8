/*
 * Posts and cancels status-bar notifications. notify is the reminder path: it saves the fired
 * reminder through an ORMLite DAO, then looks up the linked task. It posts a notification that
 * opens TaskDetailsActivity or RemindActivity when tapped. That notification's id is the reminder
 * id, so clearNotificationById with the same id removes it. Each database step takes the helper
 * from OpenHelperManager and releases it before the next step takes it again. showButtonNotify
 * posts a separate custom-layout notification with two broadcast buttons under the fixed id 200.
 */
package com.lordador.mxgtd.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.MyApplication;
import com.lordador.mxgtd.ui.RemindActivity;
import com.lordador.mxgtd.ui.TaskDetailsActivity;
import com.lordador.mxgtd.utils.db.DatabaseHelper;

public class NotifyHelper {

    /**
     * Builds a notification from the view_custom_notify layout and posts it under id 200, so a
     * second call replaces the first rather than adding another.
     */
    public static void showButtonNotify(Activity activity) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity);
        RemoteViews mRemoteViews = new RemoteViews(activity.getPackageName(), R.layout.view_custom_notify);
        // 指定个性化视图中的图片
        mRemoteViews.setImageViewResource(R.id.ivIcon, R.drawable.ic_launcher);
        // 指定个性化视图中的文本内容
        mRemoteViews.setTextViewText(R.id.tvTitle, "周杰伦");
        mRemoteViews.setTextViewText(R.id.tvContent, "七里香");
        // On API level 9 and lower the llRight area holding the buttons is hidden; from level 10
        // it is shown.
        if (Build.VERSION.SDK_INT <= 9) {
            mRemoteViews.setViewVisibility(R.id.llRight, View.GONE);
        } else {
            mRemoteViews.setViewVisibility(R.id.llRight, View.VISIBLE);
        }
        // Both buttons send this same broadcast action and are told apart only by the ButtonId
        // extra.
        Intent buttonIntent = new Intent("com.notifications.intent.action.ButtonClick");
        // 上一首按钮
        buttonIntent.putExtra("ButtonId", 1);
        // The request codes 1 and 2 differ so the two buttons get two distinct PendingIntents.
        // With one shared code and FLAG_UPDATE_CURRENT they would collapse into one, and both
        // buttons would carry the last ButtonId written.
        PendingIntent intent_prev = PendingIntent.getBroadcast(activity, 1, buttonIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.tvNext, intent_prev);
        // 播放/暂停 按钮
        buttonIntent.putExtra("ButtonId", 2);
        PendingIntent intent_paly = PendingIntent.getBroadcast(activity, 2, buttonIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.tvAdd, intent_paly);
        // 点击面板触发Activty
        mBuilder.setContent(mRemoteViews).setContentIntent(getDefalutIntent(activity, PendingIntent.FLAG_UPDATE_CURRENT))
                .setWhen(System.currentTimeMillis()).setTicker("有新资讯").setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false).setSmallIcon(R.drawable.ic_launcher);

        Notification notify = mBuilder.build();
        // Plain assignment replaces every flag the builder set with exactly ongoing plus
        // auto-cancel.
        notify.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        notify.contentView = mRemoteViews;
        NotificationManager mNotificationManager = (NotificationManager)activity.getSystemService(
            Context.NOTIFICATION_SERVICE);
        // 使用notify方法，发送一条通知
        mNotificationManager.notify(200, notify);
    }

    /**
     * Wraps an empty Intent as an activity PendingIntent with request code 1 and the caller's
     * flags; showButtonNotify uses it as the tap action.
     */
    public static PendingIntent getDefalutIntent(Context ctx, int flags) {
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 1, new Intent(), flags);
        return pendingIntent;
    }

    /**
     * Saves the reminder back, marking a one-shot reminder outdated, then posts a notification
     * that opens its task. Database errors are swallowed. A failed save still lets the
     * notification go out. When tk_id is 0, the task is not found or the lookup throws, the
     * notification opens the coming reminders instead.
     */
    public static void notify(Context context, NotificationManager nm, RemindData remindData) {
        DatabaseHelper databaseHelper = null;

        try {
            // The helper is obtained with the application context held by MyApplication, not with
            // the context argument.
            databaseHelper = OpenHelperManager.getHelper(MyApplication.getInstance().ctx, DatabaseHelper.class);
            RuntimeExceptionDao<RemindData, Integer> rdDao = databaseHelper.getRdDao();
            if (remindData.getType() == 0) { // 不循环, 到期后, 失效.
                remindData.setStatus(EnumData.StatusEnum.OUTDATE.getValue());
            }
            // update writes the whole row back even for repeating reminders whose status was left
            // unchanged.
            rdDao.update(remindData);
        } catch (Exception ex) {
        }
        // Pairs with the getHelper above, so the helper is released before the task lookup
        // acquires it again.
        OpenHelperManager.releaseHelper();

        Intent select = new Intent();
        PendingIntent contentIntent = null;
        Notification notification = null;

        // A tk_id of 0 means there is no linked task, so the lookup and its helper acquire are
        // skipped.
        if (remindData.getTk_id() != 0) {
            try {
                databaseHelper = OpenHelperManager.getHelper(MyApplication.getInstance().ctx, DatabaseHelper.class);
                RuntimeExceptionDao<TaskData, Integer> tkDao = databaseHelper.getTkDao();
                TaskData taskData = tkDao.queryForId(remindData.getTk_id());
                if (taskData != null) {
                    select.setClass(context, TaskDetailsActivity.class);
                    select.putExtra(Constant.KEY_PARAM_DATA, taskData);
                    select.putExtra(Constant.KEY_PARAM_ID, 2);
                    // The reminder id travels under KEY_PARAM_ID2, the same key the fallback path
                    // uses for RemindActivity.
                    select.putExtra(Constant.KEY_PARAM_ID2, remindData.getId());
                    // SINGLE_TOP reuses TaskDetailsActivity if it is already on top, delivering
                    // this intent to it instead of stacking a new copy.
                    select.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    notification = new Notification(R.drawable.n_icon, taskData.getTitle(), System.currentTimeMillis());
                    // The request code is the task id. A later reminder for the same task
                    // therefore reuses this PendingIntent, and FLAG_UPDATE_CURRENT overwrites its
                    // extras with the newer reminder's.
                    contentIntent = PendingIntent.getActivity(context, taskData.getId(), select,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.setLatestEventInfo(context, "MxGTD-提醒", remindData.getContent(), contentIntent);
                    // Posting under the reminder id means a repeating reminder that fires again
                    // replaces its earlier notification.
                    notifySet(nm, notification, remindData.getId(), true);
                }
            } catch (Exception e) {

            }
            OpenHelperManager.releaseHelper();
        }
        // The test is on the local, not on tk_id, so any path that built no task notification
        // falls back here. Once a task notification object exists, no fallback is posted, even if
        // posting it threw.
        if (notification == null) {
            select.setClass(context, RemindActivity.class);
            select.putExtra(Constant.KEY_PARAM_ID2, remindData.getId());
            notification = new Notification(R.drawable.n_icon, remindData.getContent(), System.currentTimeMillis());
            // The negated reminder id keeps these apart from the task ones and from each other.
            contentIntent = PendingIntent.getActivity(context, -remindData.getId(), select,
                PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, "MxGTD-提醒", remindData.getContent(), contentIntent);
            notifySet(nm, notification, remindData.getId(), true);
        }
    }

    /**
     * Adds a green LED blinking 300 ms on and 1000 ms off, plus the default sound and vibration,
     * when bRing is set. Both callers here pass true.
     */
    private static void notifySet(NotificationManager nm, Notification notification, int notificationId, boolean bRing) {
        if (bRing) {
            notification.ledARGB = Color.GREEN;
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // Assignment replaces any defaults already set, while the LED flag above is OR-ed in
            // to keep existing flags.
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }
        nm.notify(notificationId, notification);
    }

    public static void clearNotificationById(Context ctx, int nID) {
        NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null manager from getSystemService makes this a no-op.
        if (nm != null) {
            nm.cancel(nID);
        }
    }
}
