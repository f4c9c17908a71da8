/*
 * Shared setup for list fragments. onCreateView inflates the list layout, finds the list, swipe
 * layout, empty text and floating button, registers this fragment as the refresh and load-more
 * listener, and fetches every DAO. Subclasses implement onRefresh and may override onLoadMore and
 * onInput, which inputDlg calls with the user's text. openShow hands a list of ScanData pages and
 * a start index to ShowActivity.
 */
package com.lordador.mxgtd.ft;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.malinskiy.materialicons.Iconify;
import com.melnykov.fab.FloatingActionButton;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.AlbumData;
import com.lordador.mxgtd.data.CheckListData;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.ProgressData;
import com.lordador.mxgtd.data.ProjectData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.data.ScanData;
import com.lordador.mxgtd.data.SearchHistoryData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.ShowActivity;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;
import com.lordador.mxgtd.view.LoadMoreListView;

import java.util.ArrayList;

/**
 * Base for list screens, the list twin of BaseGridFragment: inflates fragment_list, wires
 * pull-to-refresh, load-more and the floating button, and opens the DAOs. Subclasses call
 * super.onCreateView first and then use these fields.
 */
public abstract class BaseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * Root of the inflated layout, which subclasses return from their own onCreateView.
     */
    protected View view;
    protected LoadMoreListView listView;
    protected SwipeRefreshLayout swipeLayout;
    protected TextView emptyText;
    protected FloatingActionButton addButton;
    /**
     * The DAO fields are set in onCreateView, so they are null until it runs.
     */
    protected RuntimeExceptionDao<TaskData, Integer> taskDao;
    protected RuntimeExceptionDao<ProjectData, Integer> projectDao;
    protected RuntimeExceptionDao<CheckListData, Integer> clDao;
    protected RuntimeExceptionDao<ProgressData, Integer> progressDao;
    protected RuntimeExceptionDao<RemindData, Integer> rdDao;
    protected RuntimeExceptionDao<AlbumData, Integer> alDao;
    protected RuntimeExceptionDao<SearchHistoryData, Integer> shDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list, null);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        listView = (LoadMoreListView) view.findViewById(R.id.list_view);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        // The list shows emptyText instead of rows whenever its adapter reports zero items.
        listView.setEmptyView(emptyText);
        listView.setOnLoadMoreListener(this);
        addButton = (FloatingActionButton) view.findViewById(R.id.button_floating_action);
        addButton.setImageDrawable(XUtil.initIconWhite(Iconify.IconValue.md_add));
        addButton.setColorNormal(MySp.getTheme());
        // The pressed colour is the theme colour int plus 100.
        addButton.setColorPressed(MySp.getTheme() + 100);
        // Ties the button to the list's scrolling.
        addButton.attachToListView(listView);
        swipeLayout.setColorSchemeResources(R.color.actionbar_color, R.color.white, R.color.swipe_color2, R.color.swipe_color1);
        // A pull calls the subclass's onRefresh, which has to call setRefreshing(false) to stop
        // the spinner.
        swipeLayout.setOnRefreshListener(this);
        // Fetched again every time the view is created.
        taskDao = getHelper().getTkDao();
        projectDao = getHelper().getPjDao();
        clDao = getHelper().getClDao();
        progressDao = getHelper().getProgressDao();
        rdDao = getHelper().getRdDao();
        alDao = getHelper().getAlDao();
        shDao = getHelper().getShDao();
        return view;
    }

    /**
     * Empty default, so subclasses without paging need not override it.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Asks for one line of text; a non-empty answer goes to onInput.
     */
    protected void inputDlg(String title) {
        // A fresh field is built for each dialog, and the positive callback reads it.
        final EditText et = new EditText(getActivity());
        new MaterialDialog.Builder(getActivity()).title(title).customView(et, false)
                .positiveText("确定").negativeText("取消")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Trimming turns whitespace-only input into an empty string, which the
                        // check below drops.
                        String s = et.getText().toString().trim();
                        if (XUtil.notEmptyOrNull(s)) {
                            onInput(s);
                        }
                    }
                }).show();
    }

    /**
     * Does nothing by default; subclasses that call inputDlg override it.
     */
    protected void onInput(String text) {
    }

    /**
     * Opens ShowActivity over contents at position, wrapped the way ShowFragment reads it.
     */
    protected void openShow(ArrayList<ScanData> contents, int position) {
        if (XUtil.listNotNull(contents)) {
            Intent intent = new Intent(getActivity(), ShowActivity.class);
            // Index of the page shown first.
            intent.putExtra("current", position);
            // Raw outer list whose only element is the whole contents list.
            ArrayList list = new ArrayList<>();
            list.add(contents);
            intent.putParcelableArrayListExtra(Constant.KEY_PARAM_LIST, list);
            startActivity(intent);
        } else {
            // In this branch the viewer is not started and a short toast appears instead.
            XUtil.tShort("无可查看的内容!");
        }
    }
}
