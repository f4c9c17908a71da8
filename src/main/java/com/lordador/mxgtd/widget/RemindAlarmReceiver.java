package com.lordador.mxgtd.widget;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.utils.NotifyHelper;
import com.lordador.mxgtd.utils.db.DatabaseHelper;

import java.util.Calendar;

/**
 * Fires a reminder at its remind_time: posts its notification, moves a repeating one to its next
 * time and schedules it again, then tells the reminder widget to refresh.
 */
public class RemindAlarmReceiver extends BroadcastReceiver {

    /** Sets the alarm of an active reminder at its next time still to come; a past one-off gets none. */
    public static void schedule(Context ctx, RemindData rd) {
        long time = rd.getRemind_time();
        while (rd.getType() > 0 && time <= System.currentTimeMillis()) {
            time = nextTime(time, rd.getType());
        }
        if (rd.getStatus() == EnumData.StatusEnum.ON.getValue() && time > System.currentTimeMillis()) {
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, time, pending(ctx, rd));
        }
    }

    private static PendingIntent pending(Context ctx, RemindData rd) {
        Intent intent = new Intent(ctx, RemindAlarmReceiver.class).putExtra(Constant.KEY_PARAM_ID, rd.getId());
        return PendingIntent.getBroadcast(ctx, rd.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** The next occurrence after remindTime for a repeat type; 每个工作日 skips Saturday and Sunday. */
    public static long nextTime(long remindTime, int type) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(remindTime);
        if (type == EnumData.RemindRepeatTypeEnum.WARN_EVERY_WEEK.getValue()) {
            c.add(Calendar.WEEK_OF_YEAR, 1);
        } else if (type == EnumData.RemindRepeatTypeEnum.WARN_EVERY_MONTH.getValue()) {
            c.add(Calendar.MONTH, 1);
        } else if (type == EnumData.RemindRepeatTypeEnum.WARN_EVERY_YEAR.getValue()) {
            c.add(Calendar.YEAR, 1);
        } else {
            do {
                c.add(Calendar.DAY_OF_MONTH, 1);
            } while (type == EnumData.RemindRepeatTypeEnum.WARN_EVERY_WORK_WEEK.getValue()
                    && (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY));
        }
        return c.getTimeInMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RuntimeExceptionDao<RemindData, Integer> rdDao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getRdDao();
        RemindData rd = rdDao.queryForId(intent.getIntExtra(Constant.KEY_PARAM_ID, 0));
        if (rd != null && rd.getStatus() == EnumData.StatusEnum.ON.getValue()) {
            // Also saves the reminder, marking a one-shot one OUTDATE (finished now, for the statistics).
            rd.setModify_time(System.currentTimeMillis());
            NotifyHelper.notify(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), rd);
            if (rd.getType() > 0) {
                long time = rd.getRemind_time();
                while (time <= System.currentTimeMillis()) {
                    time = nextTime(time, rd.getType());
                }
                rd.setRemind_time(time);
                rdDao.update(rd);
                schedule(context, rd);
            }
            context.sendBroadcast(new Intent("com.lordador.mxgtd.REMIND_ADD_ACTION"));
        }
        OpenHelperManager.releaseHelper();
    }
}
