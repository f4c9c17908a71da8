/*
 * ORMLite entity for a reminder on task tk_id, holding the fire time in remind_time and a repeat
 * code in type. Status starts ON, and both timestamps come from one clock read, as in the other
 * task children.
 */
package com.lordador.mxgtd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A reminder of a task (table reminddata); type 0 fires once, else a RemindRepeatTypeEnum value. */
@DatabaseTable
public class RemindData implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String content;
    @DatabaseField
    private int tk_id;
    /**
     * A nullable Long; it is the only timing field besides the two stamps that has a setter.
     */
    @DatabaseField
    private Long remind_time;
    /**
     * Either 0 or a RemindRepeatTypeEnum value; RemindRepeatTypeEnum.valueOf(type) returns null
     * for 0.
     */
    @DatabaseField
    private int type;
    @DatabaseField
    private int status;
    @DatabaseField
    private Long time;
    @DatabaseField
    private Long modify_time;

    /**
     * Required by ORMLite for reads.
     */
    public RemindData() {
    }

    /**
     * type is stored as given, with no check against the enum; status starts at ON (1).
     */
    public RemindData(String content, int tk_id, Long remind_time, int type) {
        this.content = content;
        this.tk_id = tk_id;
        this.remind_time = remind_time;
        this.type = type;
        status = EnumData.StatusEnum.ON.getValue();
        time = modify_time = System.currentTimeMillis();
    }

    public int getId() { return id; }
    public String getContent() { return content; }
    public int getTk_id() { return tk_id; }
    public Long getRemind_time() { return remind_time; }
    public void setRemind_time(Long remind_time) { this.remind_time = remind_time; }
    public int getType() { return type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Long getTime() { return time; }
    public Long getModify_time() { return modify_time; }
    public void setModify_time(Long modify_time) { this.modify_time = modify_time; }
}
