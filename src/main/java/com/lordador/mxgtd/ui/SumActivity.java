/*
 * Shows statistics by placing a SumFragment, created without arguments, into the shared frame
 * container under a fixed title.
 */
package com.lordador.mxgtd.ui;

import android.os.Bundle;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.ft.SumFragment;

/**
 * 统计.
 */
public class SumActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("统计");
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new SumFragment()).commit();
    }
}
