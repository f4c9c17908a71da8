/*
 * Shows a list of settings whose rows getData rebuilds from MySp and the database, and handles
 * each tap by row position. A tap either changes a MySp value and rebuilds the list, opens the
 * password screen, or opens the search chooser in pick mode. The chooser's ObjEvent answer sets
 * the default task. onResume rebuilds the list so values changed on the screens it opens show on
 * return, and the activity stays registered with EventBus from onCreate to onDestroy.
 */
package com.lordador.mxgtd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.adapter.SettingAdapter;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.SettingData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ft.ObjEvent;
import com.lordador.mxgtd.utils.MySp;
import com.lordador.mxgtd.utils.XUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 设置: 密码, 主题颜色, 农历, 相册列数, 默认任务.
 */
public class MySettingActivity extends BaseActivity {
    /**
     * Tag sent to the chooser and expected back in ObjEvent.type, which tells this request apart
     * from others.
     */
    private static final int TYPE_DEFAULT_TK = 1;
    private String[] colorNames = {"靛蓝", "红色", "绿色", "橙色", "蓝灰"};
    /**
     * Parallel to colorNames: index i of one matches index i of the other, and the theme dialog
     * stores colors[which].
     */
    private int[] colors = {0xFF3F51B5, 0xFFF44336, 0xFF4CAF50, 0xFFFF9800, 0xFF607D8B};
    /**
     * Rows in the order the click switch expects: position 0 password through 4 default task.
     */
    private List<SettingData> datas = new ArrayList<>();
    private SettingAdapter mAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("设置");
        ListView listView = new ListView(this);
        ((FrameLayout) findViewById(R.id.container)).addView(listView);
        mAdapter = new SettingAdapter(this) {
            @Override
            public void setData(int position, SettingViewHolder holder) {
                SettingData data = datas.get(position);
                holder.tvTitle.setText(data.getTitle());
                holder.tvSummary.setText(data.getSummary());
                holder.tvStatus.setText(data.getStatus());
            }
        };
        XUtil.listViewRandomAnimation(listView, mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the order in which getData adds rows, so reordering one means
                // changing the other.
                switch (position) {
                    case 0:
                        startActivity(new Intent(ctx, PwdActivity.class).putExtra(Constant.KEY_PARAM_TYPE, EnumData.PwdEnum.SET.getValue()));
                        break;
                    case 1:
                        new MaterialDialog.Builder(ctx).title("主题颜色").items(colorNames)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        // Rebuilding the list shows the new color's name in the
                                        // row status.
                                        MySp.setTheme(colors[which]);
                                        getData();
                                    }
                                }).show();
                        break;
                    case 2:
                        // Each tap flips the stored lunar flag.
                        MySp.setShowLunar(!MySp.getShowLunar());
                        getData();
                        break;
                    case 3:
                        new MaterialDialog.Builder(ctx).title("相册列数").items("2", "3", "4")
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        // Dialog index maps to the column count: which 0 gives 2,
                                        // 1 gives 3, 2 gives 4.
                                        MySp.setAlbumNumColumns(which + 2);
                                        getData();
                                    }
                                }).show();
                        break;
                    case 4:
                        Intent intent = new Intent(ctx, SearchPopActivity.class);
                        intent.putExtra(Constant.KEY_PARAM_BOOLEAN2, true);
                        intent.putExtra(Constant.KEY_PARAM_BOOLEAN3, true);
                        // The chooser echoes this tag in the ObjEvent it posts, which onEvent
                        // checks.
                        intent.putExtra(Constant.KEY_PARAM_TYPE, TYPE_DEFAULT_TK);
                        startActivity(intent);
                        break;
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds on every return, picking up a new password or default task set on another
        // screen.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** 搜索选择模式选中的任务设为默认任务. */
    public void onEvent(ObjEvent event) {
        // Other tags and rows that are not tasks are left alone; the row text follows on the next
        // getData.
        if (event.type == TYPE_DEFAULT_TK && event.data instanceof TaskData) {
            MySp.setDefaultTk(((TaskData) event.data).getId());
        }
    }

    private void getData() {
        // Stays empty when the stored theme matches none of colors.
        String color = "";
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == MySp.getTheme()) {
                color = colorNames[i];
            }
        }
        // May be null when the stored id matches no task; the row then shows 无.
        TaskData tk = getHelper().getTkDao().queryForId(MySp.getDefaultTk());
        datas = new ArrayList<>();
        // The row shows only whether a password is set, never the password itself.
        datas.add(new SettingData(0, "密码", "启动时需输入密码, 留空则取消", XUtil.notEmptyOrNull(MySp.getPwd()) ? "已设置" : "未设置"));
        datas.add(new SettingData(1, "主题颜色", "启动页、添加按钮和搜索高亮的颜色", color));
        datas.add(new SettingData(2, "农历", "日历中显示农历日期", MySp.getShowLunar() ? "开" : "关"));
        datas.add(new SettingData(3, "相册列数", "相册每行显示的照片数", String.valueOf(MySp.getAlbumNumColumns())));
        datas.add(new SettingData(4, "默认任务", "主界面添加的清单、进展、提醒和照片归入此任务", tk == null ? "无" : tk.getTitle()));
        mAdapter.setItems(datas);
    }
}
