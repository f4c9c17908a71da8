/*
 * Lists tasks for one day by giving a TaskFragment that day's epoch millis under KEY_PARAM_LONG.
 * The action bar shows the same date formatted by getDateYMD, followed by a task label.
 */
package com.lordador.mxgtd.ui;

import android.os.Bundle;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.ft.TaskFragment;
import com.lordador.mxgtd.utils.XUtil;

import java.util.Date;

/**
 * 某一天开始的未完成任务 (KEY_PARAM_LONG).
 */
public class TkOneDayActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the day defaults to the start of today, so unlike RemindActivity this
        // screen has no dayless mode.
        long day = getIntent().getLongExtra(Constant.KEY_PARAM_LONG, XUtil.getDayStart());
        getSupportActionBar().setTitle(XUtil.getDateYMD(new Date(day)) + " 任务");
        Bundle bundle = new Bundle();
        bundle.putLong(Constant.KEY_PARAM_LONG, day);
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
