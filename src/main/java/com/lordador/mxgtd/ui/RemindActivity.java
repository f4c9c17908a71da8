/*
 * Shows either one day's reminders or, when no day is given, the upcoming ones. The choice reaches
 * the RemindFragment only through the arguments Bundle built here.
 */
package com.lordador.mxgtd.ui;

import android.os.Bundle;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.ft.RemindFragment;
import com.lordador.mxgtd.utils.XUtil;

import java.util.Date;

/**
 * 某一天的提醒 (KEY_PARAM_LONG), 没有日期时为即将到来的提醒.
 */
public class RemindActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        // The presence of the extra, not its value, picks the mode, so a day of 0 still counts as
        // a given day.
        if (getIntent().hasExtra(Constant.KEY_PARAM_LONG)) {
            long day = getIntent().getLongExtra(Constant.KEY_PARAM_LONG, 0);
            // The epoch millis pass through unchanged; the same value is formatted with getDateYMD
            // for the title.
            bundle.putLong(Constant.KEY_PARAM_LONG, day);
            getSupportActionBar().setTitle(XUtil.getDateYMD(new Date(day)));
        } else {
            // This flag is the only argument in the dayless case and switches the fragment to its
            // upcoming mode.
            bundle.putBoolean(Constant.KEY_PARAM_BOOLEAN, true);
            getSupportActionBar().setTitle("提醒");
        }
        RemindFragment fragment = new RemindFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
