/*
 * Fills a summary screen with record counts from five tables and shows, as a menu item, the number
 * of days since the first task. onCreateView gets the ORMLite helper, runs raw count queries in
 * four groups (all records not in status 3, records in status 1, records created since the start
 * of the day, and records finished since then), writes each count into a TextView, and then
 * releases the helper. An exception stops the remaining queries and leaves later fields as the
 * layout set them. The menu item's title is the day-count string stored in days, and selection is
 * matched by comparing against it.
 */
package com.lordador.mxgtd.ft;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.CheckListData;
import com.lordador.mxgtd.data.ProgressData;
import com.lordador.mxgtd.data.ProjectData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.MyApplication;
import com.lordador.mxgtd.utils.DbUtils;
import com.lordador.mxgtd.utils.XUtil;
import com.lordador.mxgtd.utils.db.DatabaseHelper;

public class SumFragment extends BaseFragment {

	/**
	 * Built in onCreateOptionsMenu and compared in onOptionsItemSelected; the menu item's title is
	 * this exact string.
	 */
	String days = null;

	private Activity ctx;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_sum, null);

		ctx = getActivity();

		try {
            // Paired with releaseHelper below, which sits after the try block and so runs whether
            // or not an Exception was caught.
            DatabaseHelper dataBase = OpenHelperManager.getHelper(MyApplication.getInstance().ctx, DatabaseHelper.class);
            RuntimeExceptionDao<ProgressData, Integer> progressDao = dataBase.getProgressDao();
            RuntimeExceptionDao<TaskData, Integer> taskDao = dataBase.getTkDao();
            RuntimeExceptionDao<ProjectData, Integer> projectDao = dataBase.getPjDao();
            RuntimeExceptionDao<CheckListData, Integer> clDao = dataBase.getClDao();
            RuntimeExceptionDao<RemindData, Integer> rdDao = dataBase.getRdDao();

            // queryRaw returns string rows; the first column of the first row is the count as
            // text, parsed to an Integer.
            Integer pjInt = Integer.parseInt(projectDao.queryRaw("SELECT count(*) from projectdata where status <> 3").getFirstResult()[0]);
            Integer tkInt = Integer.parseInt(taskDao.queryRaw("SELECT count(*) from taskdata where status <> 3").getFirstResult()[0]);
            Integer clInt = Integer.parseInt(clDao.queryRaw("SELECT count(*) from checklistdata where status <> 3").getFirstResult()[0]);
            Integer progressInt = Integer.parseInt(progressDao.queryRaw("SELECT count(*) from progressdata where status <> 3").getFirstResult()[0]);
            Integer rdInt = Integer.parseInt(rdDao.queryRaw("SELECT count(*) from reminddata where status <> 3").getFirstResult()[0]);

            // No progressdata query is in this group, which is why tv_unfinish_pg gets "-" below.
            Integer pjUnFinishInt = Integer.parseInt(projectDao.queryRaw("SELECT count(*) from projectdata where status = 1").getFirstResult()[0]);
            Integer tkUnFinishInt = Integer.parseInt(taskDao.queryRaw("SELECT count(*) from taskdata where status = 1").getFirstResult()[0]);
            Integer clUnFinishInt = Integer.parseInt(clDao.queryRaw("SELECT count(*) from checklistdata where status = 1").getFirstResult()[0]);
            Integer rdUnFinishInt = Integer.parseInt(rdDao.queryRaw("SELECT count(*) from reminddata where status = 1").getFirstResult()[0]);

            // The day start is concatenated into the SQL and compared with a strict >, so a record
            // whose time equals it exactly is not counted.
            Integer pjTodayInt = Integer.parseInt(projectDao.queryRaw("SELECT count(*) from projectdata where status <> 3 and time > " + XUtil.getDayStart()).getFirstResult()[0]);
            Integer tkTodayInt = Integer.parseInt(taskDao.queryRaw("SELECT count(*) from taskdata where status <> 3 and time > " + XUtil.getDayStart()).getFirstResult()[0]);
            Integer clTodayInt = Integer.parseInt(clDao.queryRaw("SELECT count(*) from checklistdata where status <> 3 and time > " + XUtil.getDayStart()).getFirstResult()[0]);
            Integer progressTodayInt = Integer.parseInt(progressDao.queryRaw("SELECT count(*) from progressdata where status <> 3 and time > " + XUtil.getDayStart()).getFirstResult()[0]);
            Integer rdTodayInt = Integer.parseInt(rdDao.queryRaw("SELECT count(*) from reminddata where status <> 3 and time > " + XUtil.getDayStart()).getFirstResult()[0]);

            // Counts records finished today by modify_time; reminders use status 4 while the other
            // three tables use status 2.
            Integer pjTodayFinishInt = Integer.parseInt(projectDao.queryRaw("SELECT count(*) from projectdata where status = 2 and modify_time > " + XUtil.getDayStart()).getFirstResult()[0]);
            Integer tkTodayFinishInt = Integer.parseInt(taskDao.queryRaw("SELECT count(*) from taskdata where status = 2 and modify_time > " + XUtil.getDayStart()).getFirstResult()[0]);
            Integer clTodayFinishInt = Integer.parseInt(clDao.queryRaw("SELECT count(*) from checklistdata where status = 2 and modify_time > " + XUtil.getDayStart()).getFirstResult()[0]);
            Integer rdTodayFinishInt = Integer.parseInt(rdDao.queryRaw("SELECT count(*) from reminddata where status = 4 and modify_time > " + XUtil.getDayStart()).getFirstResult()[0]);

            // Counts are written in the order today, all, finished today, unfinished.
            XUtil.setTextView(view, R.id.tv_today_p, pjTodayInt);
            XUtil.setTextView(view, R.id.tv_today_t, tkTodayInt);
            XUtil.setTextView(view, R.id.tv_today_c, clTodayInt);
            XUtil.setTextView(view, R.id.tv_today_pg, progressTodayInt);
            XUtil.setTextView(view, R.id.tv_today_r, rdTodayInt);

            XUtil.setTextView(view, R.id.tv_p, pjInt);
            XUtil.setTextView(view, R.id.tv_t, tkInt);
            XUtil.setTextView(view, R.id.tv_c, clInt);
            XUtil.setTextView(view, R.id.tv_pg, progressInt);
            XUtil.setTextView(view, R.id.tv_r, rdInt);

            XUtil.setTextView(view, R.id.tv_finish_p, pjTodayFinishInt);
            XUtil.setTextView(view, R.id.tv_finish_t, tkTodayFinishInt);
            XUtil.setTextView(view, R.id.tv_finish_c, clTodayFinishInt);
            XUtil.setTextView(view, R.id.tv_finish_r, rdTodayFinishInt);

            XUtil.setTextView(view, R.id.tv_unfinish_p, pjUnFinishInt);
            XUtil.setTextView(view, R.id.tv_unfinish_t, tkUnFinishInt);
            XUtil.setTextView(view, R.id.tv_unfinish_c, clUnFinishInt);
            XUtil.setTextView(view, R.id.tv_unfinish_pg, "-");
            XUtil.setTextView(view, R.id.tv_unfinish_r, rdUnFinishInt);
        } catch (Exception e) {
            e.printStackTrace();
		}
        OpenHelperManager.releaseHelper();

		return view;
	}

    @Override
	public void onResume() {
		// Only calls super, so the counts are computed once per onCreateView and are not refreshed
		// on resume.
		super.onResume();
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Rebuilt each time the menu is created from the first task found by DbUtils.firstTask,
		// with "天" appended.
		days = XUtil.diffDays(DbUtils.firstTask(ctx)) + "天";
		menu.add(days).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item != null && item.getTitle() != null) {
			if (item.getTitle().equals(days)) {
				new MaterialDialog.Builder(ctx)
                    .content("自创建第一个任务算起，MxGTD 已陪我走过" + days)
                    .theme(Theme.LIGHT)
                    .show();
			}
		}
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call the fragment's menu callbacks are not used, so the day-count item
		// would not appear.
		setHasOptionsMenu(true);
	}


}
