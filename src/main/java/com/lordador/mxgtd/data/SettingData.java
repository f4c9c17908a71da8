/*
 * Plain row model, not a table: id, parent_id and type identify the source, data carries the
 * entity, and the three strings fill SettingAdapter's texts.
 */
package com.lordador.mxgtd.data;

import java.io.Serializable;

/** A list row (title, summary, status label) for SettingAdapter; data is the row's entity. */
public class SettingData {
    private int id;
    private int parent_id;
    private int type;
    /**
     * Can hold any Serializable, such as a TaskData or a ProjectData.
     */
    private Serializable data;
    private String title;
    private String summary;
    private String status;
    private Long time;

    public SettingData(int id, int parent_id, int type, Serializable data, String title, String summary, String status, Long time) {
        this.id = id;
        this.parent_id = parent_id;
        this.type = type;
        this.data = data;
        this.title = title;
        this.summary = summary;
        this.status = status;
        this.time = time;
    }

    /**
     * Short form for rows with no source entity: new SettingData(2, "a", "b", "c") gets parent_id
     * 0, type 0, null data and null time.
     */
    public SettingData(int id, String title, String summary, String status) {
        this(id, 0, 0, null, title, summary, status, null);
    }

    public int getId() { return id; }
    public int getParent_id() { return parent_id; }
    public int getType() { return type; }
    public Serializable getData() { return data; }
    public String getTitle() { return title; }
    public String getSummary() { return summary; }
    public String getStatus() { return status; }
    public Long getTime() { return time; }
}
