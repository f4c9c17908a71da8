/*
 * Abstract base for grid screens. onCreateView inflates the shared grid layout, connects the
 * swipe-to-refresh spinner to this fragment's onRefresh, ties the floating add button to the grid,
 * and obtains the DAOs that subclasses use. Subclasses must call super.onCreateView before they
 * touch view, gridView, swipeLayout, addButton or any DAO, because all of them are assigned there.
 */
package com.lordador.mxgtd.ft;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.malinskiy.materialicons.Iconify;
import com.melnykov.fab.FloatingActionButton;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.AlbumData;
import com.lordador.mxgtd.data.CheckListData;
import com.lordador.mxgtd.data.ProgressData;
import com.lordador.mxgtd.data.ProjectData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.MyApplication;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;
import com.lordador.mxgtd.utils.db.DatabaseHelper;

public abstract class BaseGridFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The inflated root; subclasses can return it from their own onCreateView.
     */
    protected View view;
    protected LayoutInflater mInflater;

    protected SwipeRefreshLayout swipeLayout;

    protected GridView gridView;
    protected TextView emptyText;
    protected FloatingActionButton addButton;
    protected RuntimeExceptionDao<TaskData, Integer> taskDao;
    protected RuntimeExceptionDao<ProjectData, Integer> projectDao;
    protected RuntimeExceptionDao<RemindData, Integer> rdDao;
    protected RuntimeExceptionDao<CheckListData, Integer> clDao;
    protected RuntimeExceptionDao<ProgressData, Integer> progressDao;
    protected RuntimeExceptionDao<AlbumData, Integer> alDao;
    private DatabaseHelper databaseHelper = null;

    @Override
    public DatabaseHelper getHelper() {
        // Obtains the ORMLite helper once, using the application's context rather than the
        // activity, and returns the same helper on later calls.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(MyApplication.getInstance().ctx, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflated without a parent container.
        view = inflater.inflate(R.layout.fragment_grid, null);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setNumColumns(MySp.getAlbumNumColumns());
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        emptyText.setText("请在这里 珍藏最美时刻 保留难忘记忆 记录精彩瞬间 诠释灿烂永恒");
        // The grid shows the empty view instead whenever the adapter has no items.
        gridView.setEmptyView(emptyText);
        addButton = (FloatingActionButton) view.findViewById(R.id.button_floating_action);
        addButton.setImageDrawable(XUtil.initIconWhite(Iconify.IconValue.md_add));
        addButton.setColorNormal(MySp.getTheme());
        // The pressed color is the theme color's int value plus 100.
        addButton.setColorPressed(MySp.getTheme() + 100);
        // Ties the add button to the grid's scrolling.
        addButton.attachToListView(gridView);
        swipeLayout.setColorSchemeResources(R.color.actionbar_color, R.color.white, R.color.swipe_color2, R.color.swipe_color1);
        // Swipes call the subclass's onRefresh.
        swipeLayout.setOnRefreshListener(this);

        // Each DAO is fetched only when it is null, so a recreated view reuses the DAOs already
        // held.
        if (progressDao == null) {
            progressDao = getHelper().getProgressDao();
        }

        if (taskDao == null) {
            taskDao = getHelper().getTkDao();
        }
        if (projectDao == null) {
            projectDao = getHelper().getPjDao();
        }
        if (clDao == null) {
            clDao = getHelper().getClDao();
        }
        if (rdDao == null) {
            rdDao = getHelper().getRdDao();
        }

        if (alDao == null) {
            alDao = getHelper().getAlDao();
        }

        // Returns whatever BaseFragment produces; AlbumFragment ignores this value and returns
        // view itself.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
