/*
 * Lists the tasks that have at least one album row with status 1, most recently modified first,
 * and opens a task's details when its row is tapped. onCreateView builds the adapter and the click
 * handler, then calls initData. initData reads distinct task ids from the album table, loads the
 * matching tasks into datas and hands the same list to the adapter. Pull-to-refresh goes through
 * onRefresh and refresh, which use the onLoading flag so a second refresh is dropped until
 * initData clears it.
 */
package com.lordador.mxgtd.ft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lordador.mxgtd.adapter.ProjectAdapter;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.TaskDetailsActivity;
import com.lordador.mxgtd.utils.XUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskAlbumFragment extends BaseListFragment {
    private Activity ctx;
    private ProjectAdapter mAdapter;
    /**
     * The list that both the adapter's setData and the click handler index into; initData replaces
     * it with each query result.
     */
    private List<TaskData> datas = null;
    /**
     * True from the moment refresh starts until initData finishes or fails.
     */
    private boolean onLoading = false;
    private int curPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ctx = getActivity();
        emptyText.setText("任务中在相册添加的照片会自动显示到此处。");
        datas = new ArrayList<TaskData>();
        mAdapter=new ProjectAdapter(ctx) {
            @Override
            public void setData(int position, PjViewHolder holder) {
                // setData reads the fragment's datas rather than the adapter's own items, so the
                // two must hold the same list; initData keeps this by passing datas to setItems.
                TaskData tk = datas.get(position);
                // Rows here carry no completion checkbox, and a task without a title shows no
                // title line at all.
                holder.cbComplete.setVisibility(View.GONE);
                if (XUtil.notEmptyOrNull(tk.getTitle())) {
                    holder.tvTitle.setVisibility(View.VISIBLE);
                    holder.tvTitle.setText(tk.getTitle()+" 相册");
                } else {
                    holder.tvTitle.setVisibility(View.GONE);

                }
            }
        } ;
        XUtil.listViewRandomAnimation(listView, mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views occupy the first list positions, so their count is subtracted; with
                // one header, tapping position 3 opens datas[2], and a tap on the header gives -1
                // and is ignored by the bounds check.
                curPosition = position - listView.getHeaderViewsCount();
                if (curPosition >= 0 && curPosition < datas.size()) {
                    Intent newIntent = new Intent(ctx, TaskDetailsActivity.class);
                    newIntent.putExtra(Constant.KEY_PARAM_DATA, datas.get(curPosition));
                    newIntent.putExtra(Constant.KEY_PARAM_ID, 3);
                    startActivity(newIntent);
                }
            }
        });
        // The queries run on the calling thread, so the list is filled before the view is
        // returned.
        initData();
        addButton.setVisibility(View.GONE);
        return view;
    }

    void initData() {
        try {
            boolean canLoadMore = false;
            // DISTINCT yields one id per task even when that task has many album rows; each id
            // arrives as text and is parsed, and a non-numeric value throws into the catch block.
            GenericRawResults<String[]> rawResults = alDao.queryRaw("SELECT DISTINCT tk_id FROM albumdata where status = 1");
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for (String[] ss : rawResults) {
                String tk_id = ss[0];
                ids.add(Integer.parseInt(tk_id));
            }
            QueryBuilder<TaskData, Integer> builder = taskDao.queryBuilder();
            // Only tasks whose id came from the album query are kept.
            builder.where().in("id", ids);
            // Newest modify_time first, capped at MAX_DB_QUERY rows.
            builder.orderBy("modify_time", false).limit(Constant.MAX_DB_QUERY);
            datas = taskDao.query(builder.prepare());
            // Items are replaced on every load, so an empty result empties the list too.
            if (XUtil.listNotNull(datas)) {
                // Exactly MAX_DB_QUERY rows means the cap may have cut results off, so load-more
                // is turned on; fewer rows, or a null or empty result, leave it off.
                if (datas.size() == Constant.MAX_DB_QUERY) {
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }
            }
            mAdapter.setItems(datas);
            swipeLayout.setRefreshing(false);
            onLoading = false;
            // Rebuilds the options menu after each load.
            getActivity().invalidateOptionsMenu();
            listView.setCanLoadMore(canLoadMore);
            listView.onLoadMoreComplete();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure only the refresh spinner and flag are reset; the adapter keeps the items
            // it already had.
            swipeLayout.setRefreshing(false);
            onLoading = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for the host to route menu callbacks to this fragment, even though
        // onCreateOptionsMenu adds nothing.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // A null item or title returns false without further handling.
        if (item != null && item.getTitle() != null) {
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is ignored while a load is still in progress.
        if (!onLoading) {
            refresh();
        }
    }

    private void refresh() {
        // The flag is set before loading so repeated onRefresh calls during it do nothing.
        onLoading = true;
        swipeLayout.setRefreshing(true);
        initData();
    }

    @Override
    public void onLoadMore() {
    }
}
