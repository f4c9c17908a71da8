/*
 * Read-only favourites list: each resume or pull reloads every LikeData row into datas and hands
 * that list to the adapter. A tap turns all rows into ScanData pages for openShow. The floating
 * button is hidden because this screen has no way to add rows.
 */
package com.lordador.mxgtd.ft;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lordador.mxgtd.adapter.ProjectAdapter;
import com.lordador.mxgtd.data.LikeData;
import com.lordador.mxgtd.data.ScanData;
import com.lordador.mxgtd.utils.XUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Favourites, newest first; a tap opens the viewer over them.
 */
public class LikeFragment extends BaseListFragment {
    private List<LikeData> datas = new ArrayList<>();
    private ProjectAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        emptyText.setText("还没有收藏, 在查看页点收藏即可加入。");
        addButton.setVisibility(View.GONE);
        mAdapter = new ProjectAdapter(getActivity()) {
            @Override
            public void setData(int position, PjViewHolder holder) {
                // Hidden on every bind, because the project row layout always includes the box.
                holder.cbComplete.setVisibility(View.GONE);
                holder.tvTitle.setText(datas.get(position).getContent());
            }
        };
        XUtil.listViewRandomAnimation(listView, mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ArrayList<ScanData> contents = new ArrayList<>();
                for (LikeData like : datas) {
                    // The favourite's business_id becomes the page id and parent_id its parent,
                    // and the original business type is kept.
                    contents.add(new ScanData(like.getBusiness_id(), like.getParent_id(), like.getBusiness_type(), like.getContent(), like.getTime()));
                }
                openShow(contents, position);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so favourites added elsewhere appear on return.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        try {
            // Asks the helper for the like DAO on each refresh, since BaseListFragment opens none;
            // there is no filter, so every favourite is listed, newest first.
            datas = getHelper().getLikeDao().queryBuilder().orderBy("time", false).query();
            mAdapter.setItems(datas);
        } catch (SQLException e) {
            // On failure the previous list stays, and the spinner is still stopped below.
            e.printStackTrace();
        }
        swipeLayout.setRefreshing(false);
    }
}
