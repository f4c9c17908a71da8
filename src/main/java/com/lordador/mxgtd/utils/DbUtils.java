/*
 * Gives static access to the ORMLite tables through the DatabaseHelper fetched from the
 * application context on each call. The list queries catch every exception and return an empty
 * list instead. The recycle-bin methods map a BusinessEnum value to its DAO through dao(), then
 * rewrite status and modify_time or delete the row. Afterwards changed() broadcasts when the type
 * is REMIND.
 */
package com.lordador.mxgtd.utils;

import android.app.Activity;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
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

/** Database shortcuts for callers without a DatabaseHelper of their own. */
public class DbUtils {

    private static DatabaseHelper helper() {
        // OpenHelperManager hands back the helper shared for this context; every method here goes
        // through this call.
        return OpenHelperManager.getHelper(MyApplication.getInstance().ctx, DatabaseHelper.class);
    }

    /** Active reminders, the soonest first. */
    public static ArrayList<RemindData> getWidgetReminds() {
        ArrayList<RemindData> list = new ArrayList<>();
        try {
            QueryBuilder<RemindData, Integer> qb = helper().getRdDao().queryBuilder();
            // Ascending remind_time puts the soonest reminder first; only status ON rows are
            // returned, so OFF and DEL are left out.
            qb.orderBy("remind_time", true).where().eq("status", StatusEnum.ON.getValue());
            // addAll runs only after the query succeeds, so a failure leaves the list empty rather
            // than partial.
            list.addAll(qb.query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Unfinished tasks, the newest first. */
    public static ArrayList<TaskData> getWidgetTasks() {
        ArrayList<TaskData> list = new ArrayList<>();
        try {
            QueryBuilder<TaskData, Integer> qb = helper().getTkDao().queryBuilder();
            // Descending time puts the newest task first; only status ON rows qualify.
            qb.orderBy("time", false).where().eq("status", StatusEnum.ON.getValue());
            list.addAll(qb.query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ProjectData getPjById(int id) {
        // This call is not wrapped: RuntimeExceptionDao rethrows SQL failures unchecked, and an
        // unknown id gives null.
        return helper().getPjDao().queryForId(id);
    }

    public static void updateTaskByStatus(int status, int id) {
        // Goes through the same path as the recycle-bin methods, so modify_time is stamped and a
        // change is signalled.
        setStatus(BusinessEnum.TASK.getValue(), id, status);
    }

    /** Takes a row out of the recycle bin (status ON, progress NORMAL). */
    public static void renewByBType(int bType, int id) {
        // Progress rows use ProgressStatusEnum; every other type shares StatusEnum.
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
            // An unknown bType deletes nothing.
            dao.deleteById(id);
        }
        changed(bType);
    }

    public static void like(String content, int bType, int id, int parentId) {
        // The toast follows create, so a failed insert throws before any confirmation is shown.
        helper().getLikeDao().create(new LikeData(content, bType, id, parentId));
        XUtil.tShort("已收藏");
    }

    /** The latest search keys, the newest first. */
    public static ArrayList<SearchHistoryData> getSearchHistory(Activity act) {
        ArrayList<SearchHistoryData> list = new ArrayList<>();
        try {
            QueryBuilder<SearchHistoryData, Integer> qb = helper().getShDao().queryBuilder();
            qb.orderBy("time", false);
            list.addAll(qb.query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Creation time of the first task, or now when there is none. */
    public static long firstTask(Activity act) {
        TaskData first = null;
        try {
            // queryForFirst on ascending time yields the earliest task, or null for an empty
            // table.
            first = helper().getTkDao().queryBuilder().orderBy("time", true).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty table or a query error both fall back to the current time.
        return first == null ? System.currentTimeMillis() : first.getTime();
    }

    private static RuntimeExceptionDao<?, Integer> dao(int bType) {
        DatabaseHelper h = helper();
        // An unrecognised type returns null, which setStatus and del2ByBType treat as nothing to
        // do.
        if (bType == BusinessEnum.PROJECT.getValue()) return h.getPjDao();
        if (bType == BusinessEnum.TASK.getValue()) return h.getTkDao();
        if (bType == BusinessEnum.CHECK_LIST.getValue()) return h.getClDao();
        if (bType == BusinessEnum.PROGRESS.getValue()) return h.getProgressDao();
        if (bType == BusinessEnum.REMIND.getValue()) return h.getRdDao();
        return null;
    }

    private static void setStatus(int bType, int id, int status) {
        RuntimeExceptionDao<?, Integer> dao = dao(bType);
        if (dao == null) {
            return;
        }
        try {
            UpdateBuilder<?, Integer> ub = dao.updateBuilder();
            // Every DAO reachable through dao() must have status and modify_time columns.
            // Otherwise update throws and the catch below swallows it.
            ub.updateColumnValue("status", status).updateColumnValue("modify_time", System.currentTimeMillis());
            // idEq limits the update to one row; a missing id updates nothing and raises no error.
            ub.where().idEq(id);
            ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This still runs when the update failed, so the widget refresh does not depend on
        // success.
        changed(bType);
    }

    /** A reminder change refreshes the reminder widget. */
    private static void changed(int bType) {
        if (bType == BusinessEnum.REMIND.getValue()) {
            // The action string must match the one the reminder widget's receiver listens for.
            MyApplication.getInstance().ctx.sendBroadcast(new Intent("com.lordador.mxgtd.REMIND_ADD_ACTION"));
        }
    }
}
