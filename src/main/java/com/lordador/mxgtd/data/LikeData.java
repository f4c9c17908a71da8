/*
 * ORMLite entity for a favourite. LikeFragment lists these newest first and turns each one into a
 * ScanData that uses business_id as the page id.
 */
package com.lordador.mxgtd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A favourite (table likedata): a copy of a row's text with its business type, id and parent id. */
@DatabaseTable
public class LikeData {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int business_id;
    @DatabaseField
    private int parent_id;
    @DatabaseField
    private int business_type;
    @DatabaseField
    private String content;
    @DatabaseField
    private Long time;

    /**
     * Needed by ORMLite to build rows on read.
     */
    public LikeData() {
    }

    /**
     * business_type takes a BusinessEnum value, and the time stamped here sets the order
     * LikeFragment shows.
     */
    public LikeData(String content, int business_type, int business_id, int parent_id) {
        this.content = content;
        this.business_type = business_type;
        this.business_id = business_id;
        this.parent_id = parent_id;
        time = System.currentTimeMillis();
    }

    public int getBusiness_id() { return business_id; }
    public int getParent_id() { return parent_id; }
    public int getBusiness_type() { return business_type; }
    public String getContent() { return content; }
    public Long getTime() { return time; }
}
