/*
 * Plain Serializable viewer page, not a database table, built from checklist items or favourites;
 * business_type records which kind of row it came from.
 */
package com.lordador.mxgtd.data;

import java.io.Serializable;

/** One page of the full-screen viewer (ShowActivity); travels inside KEY_PARAM_LIST. */
public class ScanData implements Serializable {
    private int id;
    private int parent_id;
    private int business_type;
    private String content;
    private Long time;

    public ScanData(int id, int parent_id, int business_type, String content, Long time) {
        this.id = id;
        this.parent_id = parent_id;
        this.business_type = business_type;
        this.content = content;
        this.time = time;
    }

    public int getId() { return id; }
    public int getParent_id() { return parent_id; }
    public int getBusiness_type() { return business_type; }
    public String getContent() { return content; }
    /**
     * content is the only field that can change after construction.
     */
    public void setContent(String content) { this.content = content; }
    public Long getTime() { return time; }
}
