/*
 * ORMLite entity for a project. The constructor marks it ON and stamps time and modify_time from
 * one clock read, and status and both timestamps can be changed afterwards.
 */
package com.lordador.mxgtd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A project (table projectdata); tasks point to it by pj_id. */
@DatabaseTable
public class ProjectData implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private int status;
    @DatabaseField
    private Long time;
    @DatabaseField
    private Long modify_time;

    /**
     * ORMLite builds rows it reads through this constructor.
     */
    public ProjectData() {
    }

    public ProjectData(String title) {
        this.title = title;
        status = EnumData.StatusEnum.ON.getValue();
        time = modify_time = System.currentTimeMillis();
    }

    /**
     * Generated by the database, so it is 0 until the DAO creates the row.
     */
    public int getId() { return id; }
    public String getTitle() { return title; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }
    public void setModify_time(Long modify_time) { this.modify_time = modify_time; }
}
