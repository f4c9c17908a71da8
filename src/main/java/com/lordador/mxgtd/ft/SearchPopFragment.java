/*
 * Shows the stored search history as a list beneath a search box that lives in the host activity,
 * and opens SearchActivity either from a tapped history entry or from the typed keyword.
 * onCreateView sets up the inherited list with no load-more and no swipe refresh, builds an
 * adapter whose status text works as a delete button for each row, and loads the history unless
 * the launching intent asks for choose mode. getData rebuilds datas from DbUtils.getSearchHistory
 * and hands it to the adapter, and each delete path through shDao calls it again so the list
 * matches the store. A menu search records the keyword through shDao, copies three extras from the
 * launching intent, and finishes the host activity.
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
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.malinskiy.materialicons.Iconify;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.adapter.SettingAdapter;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.SearchHistoryData;
import com.lordador.mxgtd.data.SettingData;
import com.lordador.mxgtd.ui.SearchActivity;
import com.lordador.mxgtd.utils.DbUtils;
import com.lordador.mxgtd.utils.XUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SearchPopFragment extends BaseListFragment {
    /**
     * Host activity: supplies the search box, the launching intent's extras, and is finished once
     * a search starts.
     */
    private Activity ctx;
	private SettingAdapter mAdapter;
	/**
	 * Replaced by getData on every reload; the adapter's setData and the click handlers read this
	 * field, so it must be the same list last passed to setItems.
	 */
	private List<SettingData> datas = null;
	private EditText editText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ctx = getActivity();
        emptyText.setText("请输入关键字进行查找。");
		listView.setCanLoadMore(false);
		swipeLayout.setEnabled(false);

        addButton.setVisibility(View.GONE);
        // Looked up in the activity's layout, not in this fragment's view, so the activity must
        // already hold R.id.editText when onCreateView runs.
        editText = (EditText)ctx.findViewById(R.id.editText);

		datas = new ArrayList<>();
		mAdapter = new SettingAdapter(ctx) {
			@Override
			public void setData(int position, SettingViewHolder holder) {
				// Reads datas at bind time, so after getData swaps the list, rows come from the
				// new one.
				final SettingData data = datas.get(position);

                holder.tvStatus.setVisibility(View.GONE);

				if (data.getTitle() != null) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(data.getTitle());
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}

                // The summary line is hidden for every row, so only the title and status texts can
                // show.
                holder.tvSummary.setVisibility(View.GONE);

				if (data.getStatus() != null){
					holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText(data.getStatus());
                }else{
					holder.tvStatus.setVisibility(View.GONE);
				}
                
                // The listener is set again on each bind, so it always deletes the entry shown in
                // this row; after the delete the whole list is reloaded.
                holder.tvStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        shDao.deleteById(data.getId());
                        getData();
					}
				});
			}
		};

        XUtil.listViewRandomAnimation(listView, mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position counts header rows, so they are subtracted; a tap on a header
				// gives a negative index and is ignored.
				int curPosition = position - listView.getHeaderViewsCount();
				if (curPosition < 0 || curPosition >= datas.size()) {
					return;
				}
				final SettingData data = datas.get(curPosition);
				if (null == data)
					return;

				// Only the title is passed: this path neither forwards the launching intent's
				// extras nor records a new history entry.
				Intent intent = new Intent(ctx, SearchActivity.class);
                intent.putExtra(Constant.KEY_PARAM_TITLE, data.getTitle());
                startActivity(intent);
                ctx.finish();
			}
		});

        // Defaults to false when the launching intent has no extras, so history loads in that
        // case.
        boolean bSearchChoose = false;

        if (ctx.getIntent().getExtras() != null) {
            bSearchChoose = ctx.getIntent().getBooleanExtra(Constant.KEY_PARAM_BOOLEAN2, false);
        }

        if(!bSearchChoose){//选择模式下不加载搜索历史
            getData();
        }

		return view;
	}

	@Override
    public void onRefresh() {

    }

	@Override
    public void onLoadMore() {

    }

    private void getData() {
        datas = new ArrayList<>();

        ArrayList<SearchHistoryData> tmp = DbUtils.getSearchHistory(ctx);
        // When XUtil.listNotNull rejects the result, the adapter still gets the empty list, which
        // clears it.
        if (XUtil.listNotNull(tmp)) {
            for (SearchHistoryData data : tmp) {
                // Each entry becomes id, key, the formatted time and a fixed "删" label.
                datas.add(new SettingData(data.getId(), data.getKey(),
                        XUtil.getTimeYMDHM(data.getTime()), "删"));
            }
        }

        mAdapter.setItems(datas);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are told apart only by these title strings, which onOptionsItemSelected compares
        // exactly; a change here must be made there as well.
        menu.add("search").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_search)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add("md_delete").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item != null && item.getTitle() != null) {
			
			if (item.getTitle().equals("search")) {
				String key = editText.getText().toString().trim();
				if (!XUtil.notEmptyOrNull(key)) {
					XUtil.tShort("请输入关键字!");
				} else {
                    // Stored before leaving, so the keyword appears in history next time; nothing
                    // here checks for an existing equal key.
                    SearchHistoryData searchHistoryData = new SearchHistoryData(key);
                    shDao.create(searchHistoryData);

                    Intent intent = new Intent(ctx, SearchActivity.class);
                    intent.putExtra(Constant.KEY_PARAM_TITLE, key);

                    // When the launching intent lacks one of these keys, getBoolean gives false
                    // and getInt gives 0.
                    if (ctx.getIntent().getExtras() != null) {
                        intent.putExtra(Constant.KEY_PARAM_BOOLEAN2, ctx.getIntent().getExtras().getBoolean(Constant.KEY_PARAM_BOOLEAN2));
                        intent.putExtra(Constant.KEY_PARAM_BOOLEAN3, ctx.getIntent().getExtras().getBoolean(Constant.KEY_PARAM_BOOLEAN3));
                        intent.putExtra(Constant.KEY_PARAM_TYPE, ctx.getIntent().getExtras().getInt(Constant.KEY_PARAM_TYPE));
                    }

                    startActivity(intent);
                    ctx.finish();
                }
			} else if (item.getTitle().equals("md_delete")) {
                new MaterialDialog.Builder(ctx)
                        .title("清空搜索历史")
                        .content("确认清空?")
                        .theme(Theme.LIGHT)
                        .positiveText("清空")
                        .negativeText("取消")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                // Deletes only the entries loaded into datas; in choose mode
                                // getData never ran, so datas is empty and nothing is removed.
                                for(SettingData data: datas){
                                    shDao.deleteById(data.getId());
                                }
                                getData();
                            }
                        }).show();
            }
		}
		// Returns false even when an item was handled.
		return false;
	}

}
