/*
 * ORMLite entity for one search key, stamped with the time it was created.
 */
package com.lordador.mxgtd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A searched key (table searchhistorydata). */
@DatabaseTable
public class SearchHistoryData {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String key;
    @DatabaseField
    private Long time;

    /**
     * Required by ORMLite for reads.
     */
    public SearchHistoryData() {
    }

    public SearchHistoryData(String key) {
        this.key = key;
        time = System.currentTimeMillis();
    }

    public int getId() { return id; }
    public String getKey() { return key; }
    public Long getTime() { return time; }
}
