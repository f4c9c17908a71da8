/*
 * ORMLite entity for one checklist item of task tk_id. status holds a StatusEnum value, and
 * CheckListFragment stamps modify_time whenever an item is ticked or unticked.
 */
package com.lordador.mxgtd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A checklist item of a task (table checklistdata); OFF means ticked. */
@DatabaseTable
public class CheckListData implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private int tk_id;
    @DatabaseField
    private int status;
    @DatabaseField
    private Long time;
    @DatabaseField
    private Long modify_time;

    /**
     * Used by ORMLite when it reads rows.
     */
    public CheckListData() {
    }

    public CheckListData(String title, int tk_id) {
        this.title = title;
        this.tk_id = tk_id;
        status = EnumData.StatusEnum.ON.getValue();
        // Creation and modification times start equal, taken from a single clock read.
        time = modify_time = System.currentTimeMillis();
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public int getTk_id() { return tk_id; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }
    public void setModify_time(Long modify_time) { this.modify_time = modify_time; }
}
