/*
 * ORMLite entity for a progress note on task tk_id; the constructor starts it NORMAL with equal
 * creation and modification times.
 */
package com.lordador.mxgtd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A progress note of a task (table progressdata); status is a ProgressStatusEnum value. */
@DatabaseTable
public class ProgressData implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String content;
    @DatabaseField
    private int tk_id;
    @DatabaseField
    private int status;
    @DatabaseField
    private Long time;
    @DatabaseField
    private Long modify_time;

    /**
     * No-arg form for ORMLite reads.
     */
    public ProgressData() {
    }

    public ProgressData(String content, int tk_id) {
        this.content = content;
        this.tk_id = tk_id;
        // Uses ProgressStatusEnum rather than StatusEnum, so live notes hold 1 and deleted ones
        // hold 3.
        status = EnumData.ProgressStatusEnum.NORMAL.getValue();
        time = modify_time = System.currentTimeMillis();
    }

    public int getId() { return id; }
    public String getContent() { return content; }
    public int getTk_id() { return tk_id; }
    public int getStatus() { return status; }
    public Long getTime() { return time; }
    /**
     * Only time has a setter; modify_time has none in this class.
     */
    public void setTime(Long time) { this.time = time; }
}
