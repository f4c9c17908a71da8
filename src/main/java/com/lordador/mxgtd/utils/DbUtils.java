package com.lordador.mxgtd.utils;

import android.app.Activity;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData.BusinessEnum;
import com.lordador.mxgtd.data.EnumData.ProgressStatusEnum;
import com.lordador.mxgtd.data.EnumData.StatusEnum;
import com.lordador.mxgtd.data.LikeData;
import com.lordador.mxgtd.data.ProjectData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.data.SearchHistoryData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.MyApplication;
import com.lordador.mxgtd.utils.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Database shortcuts for callers without a DatabaseHelper of their own. */
public class DbUtils {

    private static DatabaseHelper helper() {
        return OpenHelperManager.getHelper(MyApplication.getInstance().ctx, DatabaseHelper.class);
    }

    private static <T> T run(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Active reminders, the soonest first. */
    public static ArrayList<RemindData> getWidgetReminds() {
        final RuntimeExceptionDao<RemindData, Integer> dao = helper().getRdDao();
        return run(() -> new ArrayList<>(dao.queryBuilder().orderBy("remind_time", true)
                .where().eq("status", StatusEnum.ON.getValue()).query()));
    }

    /** Unfinished tasks, the newest first. */
    public static ArrayList<TaskData> getWidgetTasks() {
        final RuntimeExceptionDao<TaskData, Integer> dao = helper().getTkDao();
        return run(() -> new ArrayList<>(dao.queryBuilder().orderBy("time", false)
                .where().eq("status", StatusEnum.ON.getValue()).query()));
    }

    public static ProjectData getPjById(int id) {
        return helper().getPjDao().queryForId(id);
    }

    public static void updateTaskByStatus(int status, int id) {
        setStatus(BusinessEnum.TASK.getValue(), id, status);
    }

    /** Takes a row out of the recycle bin (status ON, progress NORMAL). */
    public static void renewByBType(int bType, int id) {
        setStatus(bType, id, bType == BusinessEnum.PROGRESS.getValue()
                ? ProgressStatusEnum.NORMAL.getValue() : StatusEnum.ON.getValue());
    }

    /** Moves a row to the recycle bin (status DEL). */
    public static void delByBType(int bType, int id) {
        setStatus(bType, id, bType == BusinessEnum.PROGRESS.getValue()
                ? ProgressStatusEnum.DEL.getValue() : StatusEnum.DEL.getValue());
    }

    /** Deletes a row for good. */
    public static void del2ByBType(int bType, int id) {
        RuntimeExceptionDao<?, Integer> dao = dao(bType);
        if (dao != null) {
            dao.deleteById(id);
        }
        changed(bType);
    }

    public static void like(String content, int bType, int id, int parentId) {
        helper().getLikeDao().create(new LikeData(content, bType, id, parentId));
        XUtil.tShort("已收藏");
    }

    /** The latest search keys, the newest first. */
    public static ArrayList<SearchHistoryData> getSearchHistory(Activity act) {
        final RuntimeExceptionDao<SearchHistoryData, Integer> dao = helper().getShDao();
        return run(() -> new ArrayList<>(dao.queryBuilder().orderBy("time", false)
                .limit(Constant.MAX_DB_QUERY).query()));
    }

    /** Creation time of the first task, or now when there is none. */
    public static long firstTask(Activity act) {
        final RuntimeExceptionDao<TaskData, Integer> dao = helper().getTkDao();
        TaskData first = run(() -> dao.queryBuilder().orderBy("time", true).queryForFirst());
        return first == null ? System.currentTimeMillis() : first.getTime();
    }

    private static RuntimeExceptionDao<?, Integer> dao(int bType) {
        DatabaseHelper h = helper();
        if (bType == BusinessEnum.PROJECT.getValue()) return h.getPjDao();
        if (bType == BusinessEnum.TASK.getValue()) return h.getTkDao();
        if (bType == BusinessEnum.CHECK_LIST.getValue()) return h.getClDao();
        if (bType == BusinessEnum.PROGRESS.getValue()) return h.getProgressDao();
        if (bType == BusinessEnum.REMIND.getValue()) return h.getRdDao();
        return null;
    }

    private static void setStatus(int bType, final int id, final int status) {
        RuntimeExceptionDao<?, Integer> dao = dao(bType);
        if (dao == null) {
            return;
        }
        final UpdateBuilder<?, Integer> ub = dao.updateBuilder();
        run(() -> {
            ub.updateColumnValue("status", status).updateColumnValue("modify_time", System.currentTimeMillis());
            ub.where().idEq(id);
            return ub.update();
        });
        changed(bType);
    }

    /** A reminder change refreshes the reminder widget. */
    private static void changed(int bType) {
        if (bType == BusinessEnum.REMIND.getValue()) {
            MyApplication.getInstance().ctx.sendBroadcast(new Intent("com.lordador.mxgtd.REMIND_ADD_ACTION"));
        }
    }
}
