/*
 * ORMLite entity for a task whose title, description, project, status, start time and timestamps
 * can all be edited in place. A new task starts ON, with equal creation and modification times.
 */
package com.lordador.mxgtd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A task (table taskdata); pj_id is its project, start_time (nullable) when it starts. */
@DatabaseTable
public class TaskData implements Serializable {
    /**
     * Generated on create; CheckListFragment uses it as the tk_id of new items and as the filter
     * for its query.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String describe;
    /**
     * Stays 0 until setPj_id is called, because the constructor does not set it.
     */
    @DatabaseField
    private int pj_id;
    @DatabaseField
    private int status;
    /**
     * Null until setStart_time is called; using Long rather than long is what allows the null.
     */
    @DatabaseField
    private Long start_time;
    @DatabaseField
    private Long time;
    @DatabaseField
    private Long modify_time;

    /**
     * ORMLite builds rows it reads through this constructor.
     */
    public TaskData() {
    }

    public TaskData(String title) {
        this.title = title;
        // An empty string rather than null, so a new task starts with a non-null description.
        describe = "";
        status = EnumData.StatusEnum.ON.getValue();
        time = modify_time = System.currentTimeMillis();
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescribe() { return describe; }
    public void setDescribe(String describe) { this.describe = describe; }
    public int getPj_id() { return pj_id; }
    public void setPj_id(int pj_id) { this.pj_id = pj_id; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Long getStart_time() { return start_time; }
    public void setStart_time(Long start_time) { this.start_time = start_time; }
    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }
    public Long getModify_time() { return modify_time; }
    public void setModify_time(Long modify_time) { this.modify_time = modify_time; }
}
