/*
 * ORMLite entity for a task photo, linked to its task by tk_id; the convenience constructor marks
 * a new row ON and stamps it with the current time.
 */
package com.lordador.mxgtd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A photo of a task (table albumdata); name is the file name under MyPath.getPathAlbum(). */
@DatabaseTable
public class AlbumData implements Serializable {
    /**
     * Assigned by the database on create, so it is 0 before that.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private int tk_id;
    @DatabaseField
    private int status;
    @DatabaseField
    private Long time;

    /**
     * ORMLite needs this no-arg constructor to build rows read from the database.
     */
    public AlbumData() {
    }

    public AlbumData(String name, int tk_id) {
        this.name = name;
        this.tk_id = tk_id;
        status = EnumData.StatusEnum.ON.getValue();
        time = System.currentTimeMillis();
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public int getTk_id() { return tk_id; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Long getTime() { return time; }
}
