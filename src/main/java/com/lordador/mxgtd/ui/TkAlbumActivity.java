/*
 * Reads the TaskData from the intent only to title the bar with the task's name plus an album
 * label. It then adds an AlbumFragment with no arguments, which reads the same extra from this
 * intent. A missing extra leaves task null, and onCreate throws.
 */
package com.lordador.mxgtd.ui;

import android.os.Bundle;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ft.AlbumFragment;

/**
 * 任务相册: AlbumFragment 从本页 intent 读取任务 (KEY_PARAM_DATA).
 */
public class TkAlbumActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaskData task = (TaskData) getIntent().getSerializableExtra(Constant.KEY_PARAM_DATA);
        getSupportActionBar().setTitle(task.getTitle() + " 相册");
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new AlbumFragment()).commit();
    }
}
