/*
 * Lists all reminders by placing a RemindFragment in the frame container with KEY_PARAM_TYPE set
 * to -1. It also adds an always-visible calendar icon that opens CalActivity.
 */
package com.lordador.mxgtd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.malinskiy.materialicons.Iconify;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.ft.RemindFragment;
import com.lordador.mxgtd.utils.XUtil;

/**
 * 全部提醒, 菜单可打开提醒日历.
 */
public class RdActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("提醒");
        Bundle bundle = new Bundle();
        // RemindFragment reads this -1 from its arguments; the value's meaning is decided there.
        bundle.putInt(Constant.KEY_PARAM_TYPE, -1);
        RemindFragment fragment = new RemindFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title "calendar" is also the key tested in onOptionsItemSelected, so the two must
        // match.
        menu.add("calendar").setIcon(XUtil.initIconWhite(Iconify.IconValue.md_event)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals("calendar")) {
            // The extra key here is the literal "type", not Constant.KEY_PARAM_TYPE, so
            // CalActivity must read that exact name.
            startActivity(new Intent(ctx, CalActivity.class).putExtra("type", 2));
        }
        return super.onOptionsItemSelected(item);
    }
}
