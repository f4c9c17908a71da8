/*
 * Edits one task's title, description, project and start day, and saves it. onCreateView loads the
 * task from the intent or starts a blank one, fills the fields and registers with EventBus. The
 * project button opens SearchPopActivity tagged with the task id, and the matching ObjEvent that
 * comes back sets the project. Date and project picks only change the in-memory task; nothing is
 * written until save(). The registration in onCreateView is paired with the unregistration in
 * onDestroyView.
 */
package com.lordador.mxgtd.ft;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.lordador.mxgtd.R;
import com.lordador.mxgtd.data.Constant;
import com.lordador.mxgtd.data.EnumData;
import com.lordador.mxgtd.data.ProjectData;
import com.lordador.mxgtd.data.TaskData;
import com.lordador.mxgtd.ui.SearchPopActivity;
import com.lordador.mxgtd.utils.DbUtils;
import com.lordador.mxgtd.utils.XUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

/**
 * The 详情 tab: edits the title, description, project (picked through the search chooser, answered
 * by ObjEvent) and start day of the task in the activity's intent (a new task when there is
 * none), and saves them.
 */
public class TkAddFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * In-memory copy being edited; the pickers write into it and save() stores it.
     */
    private TaskData tk;
    private EditText etTitle, etDescribe;
    private TextView tvPj, tvStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tk_add, container, false);
        tk = (TaskData) getActivity().getIntent().getSerializableExtra(Constant.KEY_PARAM_DATA);
        if (tk == null) {
            // Blank title, so save() refuses it until the user types one.
            tk = new TaskData("");
        }
        etTitle = (EditText) view.findViewById(R.id.etTitle);
        etDescribe = (EditText) view.findViewById(R.id.etDescribe);
        tvPj = (TextView) view.findViewById(R.id.tvPj);
        tvStart = (TextView) view.findViewById(R.id.tvStart);
        etTitle.setText(tk.getTitle());
        etDescribe.setText(tk.getDescribe());
        // Shows 无 when the task's project id matches no project.
        ProjectData pj = DbUtils.getPjById(tk.getPj_id());
        tvPj.setText("项目: " + (pj != null ? pj.getTitle() : "无"));
        showStart();
        view.findViewById(R.id.btPj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchPopActivity.class);
                intent.putExtra(Constant.KEY_PARAM_BOOLEAN2, true);
                // The task id goes along as the tag; the chooser's ObjEvent echoes it in type,
                // which onEvent checks.
                intent.putExtra(Constant.KEY_PARAM_TYPE, tk.getId());
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // The picker opens on the current start day, or on today when the task has none.
                if (tk.getStart_time() != null) {
                    c.setTimeInMillis(tk.getStart_time());
                }
                DatePickerDialog.newInstance(TkAddFragment.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "datepicker");
            }
        });
        view.findViewById(R.id.btSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        EventBus.getDefault().register(this);
        return view;
    }

    private void showStart() {
        tvStart.setText("开始: " + (tk.getStart_time() != null ? XUtil.getDateYMD(new Date(tk.getStart_time())) : "无"));
    }

    private void save() {
        String title = etTitle.getText().toString().trim();
        // The text is trimmed first, so a title of only spaces is rejected too.
        if (!XUtil.notEmptyOrNull(title)) {
            XUtil.tShort("请输入标题!");
            return;
        }
        tk.setTitle(title);
        tk.setDescribe(etDescribe.getText().toString().trim());
        tk.setModify_time(System.currentTimeMillis());
        // The status may have changed elsewhere since this screen opened; keep the stored one.
        TaskData stored = getHelper().getTkDao().queryForId(tk.getId());
        if (stored != null) {
            tk.setStatus(stored.getStatus());
        }
        // Inserts a new task or updates the one with this id, then tells task lists to reload.
        getHelper().getTkDao().createOrUpdate(tk);
        EventBus.getDefault().post(new RefreshEvent(EnumData.RefreshEnum.TASK.getValue()));
        XUtil.tShort("已保存");
    }

    /**
     * A project picked in the chooser this fragment opened (the tag is the task id).
     */
    public void onEvent(ObjEvent event) {
        // Events from choosers opened by other screens carry other tags, and rows that are not
        // projects are ignored.
        if (event.type == tk.getId() && event.data instanceof ProjectData) {
            ProjectData pj = (ProjectData) event.data;
            tk.setPj_id(pj.getId());
            tvPj.setText("项目: " + pj.getTitle());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // The start is stored as midnight of the chosen day with milliseconds zeroed, so it falls
        // inside a day window that begins at that midnight. month is the picker's 0-based Calendar
        // month.
        c.set(year, month, day, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        tk.setStart_time(c.getTimeInMillis());
        showStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
