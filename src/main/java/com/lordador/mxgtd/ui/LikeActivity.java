/*
 * Shows a single LikeFragment inside the activity_frame container.
 */
package com.lordador.mxgtd.ui;

import android.os.Bundle;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.ft.LikeFragment;

/**
 * 我的收藏.
 */
public class LikeActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("我的收藏");
        // replace swaps out whatever fragment the container holds, so a recreated activity does
        // not stack a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new LikeFragment()).commit();
    }
}
