/*
 * Puts a ShowFragment, created without arguments, in the frame container. The caller's intent
 * extras are therefore the fragment's only input, and the title stays the same whatever is shown.
 */
package com.lordador.mxgtd.ui;

import android.os.Bundle;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.ft.ShowFragment;

/**
 * 逐条查看内容 (ShowFragment 从本页 intent 读取 current 和 KEY_PARAM_LIST).
 */
public class ShowActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("查看");
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new ShowFragment()).commit();
    }
}
