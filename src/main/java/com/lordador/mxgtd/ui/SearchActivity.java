/*
 * Hosts a SearchFragment in the frame container under a fixed title. No arguments Bundle is set,
 * so whatever mode the caller picks reaches the fragment only through this activity's intent.
 */
package com.lordador.mxgtd.ui;

import android.os.Bundle;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.ft.SearchFragment;

/**
 * 搜索结果, 今日回顾和回收站 (SearchFragment 从本页 intent 读取模式).
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("搜索");
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new SearchFragment()).commit();
    }
}
