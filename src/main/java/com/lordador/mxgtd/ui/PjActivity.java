/*
 * Shows every project not marked deleted, newest first, in a ListView built in code and added to
 * the frame container. onCreate wires the adapter and the click handler, then getData loads rows
 * from the project DAO into the shared datas list. Row binding and the click handler both index
 * that list by position. The action bar add button opens a dialog whose confirmation inserts a
 * project and calls getData again. Ticking a row's checkbox writes the new status and modify time
 * straight to the database without reloading the list.
 */
package com.lordador.mxgtd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.malinskiy.materialicons.Iconify;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.adapter.ProjectAdapter;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.ProjectData;
import com.lordador.mxgtd.utils.XUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表: 添加, 勾选完成/重启, 点击查看项目详情.
 */
public class PjActivity extends BaseActivity {
    private RuntimeExceptionDao<ProjectData, Integer> pjDao;
    /**
     * getData replaces this list rather than filling it, and hands the new reference to the
     * adapter through setItems. The anonymous handlers read the field on each call, so they always
     * see the latest list.
     */
    private List<ProjectData> datas = new ArrayList<>();
    private ProjectAdapter mAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("项目");
        pjDao = getHelper().getPjDao();
        ListView listView = new ListView(this);
        ((FrameLayout) findViewById(R.id.container)).addView(listView);
        // The anonymous subclass supplies the row binding that ProjectAdapter calls with each
        // position and its view holder.
        mAdapter = new ProjectAdapter(this) {
            @Override
            public void setData(int position, PjViewHolder holder) {
                final ProjectData pj = datas.get(position);
                holder.tvTitle.setText(pj.getTitle());
                // The box is ticked only for status OFF; ON and any other value show unticked.
                holder.cbComplete.setChecked(pj.getStatus() == EnumData.StatusEnum.OFF.getValue());
                holder.cbComplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A ticked box stores OFF and an unticked box stores ON, and the modify
                        // time is stamped to now before the row is updated in place.
                        pj.setStatus(isChecked ? EnumData.StatusEnum.OFF.getValue() : EnumData.StatusEnum.ON.getValue());
                        pj.setModify_time(System.currentTimeMillis());
                        pjDao.update(pj);
                    }
                });
            }
        };
        // The helper also attaches the adapter to the list, so no separate setAdapter call
        // follows.
        XUtil.listViewRandomAnimation(listView, mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ctx, ProjectDetailsActivity.class);
                // The whole ProjectData travels as a serializable extra, and
                // ProjectDetailsActivity casts it back from getSerializableExtra.
                intent.putExtra(Constant.KEY_PARAM_DATA, datas.get(position));
                startActivity(intent);
            }
        });
        // This call must stay after mAdapter is created, because getData ends with
        // mAdapter.setItems.
        getData();
    }

    private void getData() {
        try {
            QueryBuilder<ProjectData, Integer> builder = pjDao.queryBuilder();
            // The strings are column names; excluding DEL keeps recycle-bin rows out of the list.
            builder.where().ne("status", EnumData.StatusEnum.DEL.getValue());
            builder.orderBy("time", false);
            // On SQLException datas keeps its previous contents, and the adapter is refreshed with
            // those.
            datas = pjDao.query(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mAdapter.setItems(datas);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title "md_add" is also the item's key, matched in onOptionsItemSelected, so the two
        // strings must change together.
        menu.add("md_add").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_add)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals("md_add")) {
            final EditText editText = new EditText(this);
            editText.setHint("项目名称");
            new MaterialDialog.Builder(ctx).title("添加项目").customView(editText, false)
                    .positiveText("添加").negativeText("取消")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Trimming turns a whitespace-only name into "", which notEmptyOrNull
                            // rejects with a toast.
                            String title = editText.getText().toString().trim();
                            if (XUtil.notEmptyOrNull(title)) {
                                pjDao.create(new ProjectData(title));
                                // Reloading from the database is what makes the new project
                                // appear, since datas is not updated by hand.
                                getData();
                            } else {
                                XUtil.tShort("请输入项目名称");
                            }
                        }
                    }).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
