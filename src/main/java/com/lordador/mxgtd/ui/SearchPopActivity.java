/*
 * Uses its own activity_search_pop layout rather than the shared frame and puts a
 * SearchPopFragment in its container. The fragment looks up the edit text in this layout, so it
 * only works inside an activity that uses this layout.
 */
package com.lordador.mxgtd.ui;

import android.os.Bundle;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.ft.SearchPopFragment;

/**
 * 搜索输入与搜索历史; SearchPopFragment 使用本页布局中的 editText.
 */
public class SearchPopActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search_pop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("搜索");
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new SearchPopFragment()).commit();
    }
}
