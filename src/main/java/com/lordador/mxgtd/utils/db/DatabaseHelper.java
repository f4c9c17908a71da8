/*
 * Sets up the app's SQLite database for ORMLite and hands out one DAO per entity class. The first
 * time the database file is opened, onCreate creates a table for every class in TABLES. Callers
 * then reach each table through its typed getter, and all getters use Integer ids.
 */
package com.lordador.mxgtd.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lordador.mxgtd.data.AlbumData;
import com.lordador.mxgtd.data.CheckListData;
import com.lordador.mxgtd.data.LikeData;
import com.lordador.mxgtd.data.ProgressData;
import com.lordador.mxgtd.data.ProjectData;
import com.lordador.mxgtd.data.RemindData;
import com.lordador.mxgtd.data.SearchHistoryData;
import com.lordador.mxgtd.data.TaskData;

import java.sql.SQLException;

/** The app's SQLite database (mxgtd.db) and its ORMLite DAOs. */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * onCreate creates the tables in this order. An entity class that is missing here but used
     * through a getter below would have no table on a fresh install.
     */
    private static final Class<?>[] TABLES = {TaskData.class, ProjectData.class, CheckListData.class,
            ProgressData.class, RemindData.class, AlbumData.class, SearchHistoryData.class, LikeData.class};

    public DatabaseHelper(Context context) {
        // The file name is "mxgtd.db", with no custom CursorFactory and schema version 1.
        // SQLiteOpenHelper calls onUpgrade only when this number is higher than the version stored
        // in an existing database file.
        super(context, "mxgtd.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            for (Class<?> table : TABLES) {
                // This runs a plain CREATE TABLE. It works because onCreate runs only when the
                // database file is new.
                TableUtils.createTable(cs, table);
            }
        } catch (SQLException e) {
            // onCreate cannot declare the checked SQLException, so the exception is wrapped. The
            // first failure stops the loop, later tables are not created, and opening the database
            // fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
    }

    /**
     * getRuntimeExceptionDao wraps each DAO so that SQL failures surface as RuntimeException
     * rather than checked exceptions.
     */
    public RuntimeExceptionDao<TaskData, Integer> getTkDao() { return getRuntimeExceptionDao(TaskData.class); }
    public RuntimeExceptionDao<ProjectData, Integer> getPjDao() { return getRuntimeExceptionDao(ProjectData.class); }
    public RuntimeExceptionDao<CheckListData, Integer> getClDao() { return getRuntimeExceptionDao(CheckListData.class); }
    public RuntimeExceptionDao<ProgressData, Integer> getProgressDao() { return getRuntimeExceptionDao(ProgressData.class); }
    public RuntimeExceptionDao<RemindData, Integer> getRdDao() { return getRuntimeExceptionDao(RemindData.class); }
    public RuntimeExceptionDao<AlbumData, Integer> getAlDao() { return getRuntimeExceptionDao(AlbumData.class); }
    public RuntimeExceptionDao<SearchHistoryData, Integer> getShDao() { return getRuntimeExceptionDao(SearchHistoryData.class); }
    public RuntimeExceptionDao<LikeData, Integer> getLikeDao() { return getRuntimeExceptionDao(LikeData.class); }
}
