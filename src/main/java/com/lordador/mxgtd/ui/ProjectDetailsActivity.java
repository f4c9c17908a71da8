/*
 * Opens one project: it reads the ProjectData that PjActivity put in the intent, titles the action
 * bar with the project's name, and fills the container with a TaskFragment given the project's id
 * under KEY_PARAM_ID. The intent must carry that extra, otherwise pj is null and onCreate throws.
 */
package com.lordador.mxgtd.ui;

import android.os.Bundle;

import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.ProjectData;
import com.lordador.mxgtd.ft.TaskFragment;

/**
 * 项目详情: 项目名为标题, 列出项目下的任务.
 */
public class ProjectDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProjectData pj = (ProjectData) getIntent().getSerializableExtra(Constant.KEY_PARAM_DATA);
        getSupportActionBar().setTitle(pj.getTitle());
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.KEY_PARAM_ID, pj.getId());
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
