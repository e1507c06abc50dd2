/*
 * Manages the app's SQLite file. On first open it runs the create-table statements from
 * MMDatabaseUtility for the auth-code, user and contacts tables, and when the stored version
 * differs from the declared one it drops all three and recreates them. Every insert, query, update
 * and delete uses one cached writable handle, so openDatabase must run before them and
 * closeDatabase releases it.
 */
package uk.co.welnonix.mmcommunity.databaseandpreferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class MMDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MMdDatabase.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * Null until openDatabase runs and again after closeDatabase; the data methods use it
     * unchecked, so calling one while closed throws NullPointerException.
     */
    private SQLiteDatabase sqliteDatabase;

    private MMDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Fixes the file name and version and passes a null factory, so queries return standard
     * cursors.
     */
    public MMDatabase(Context context) {
        this(context, DATABASE_NAME, null, MMDatabase.DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(MMDatabaseUtility.AUTH_CODE.CREATE_TABLE_SQL);
        database.execSQL(MMDatabaseUtility.User.CREATE_TABLE_SQL);
        database.execSQL(MMDatabaseUtility.Contacts.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A version change drops all three tables before recreating them, so every stored row is
        // lost.
        database.execSQL(MMDatabaseUtility.User.SQL_DESTROY);
        database.execSQL(MMDatabaseUtility.AUTH_CODE.SQL_DESTROY);
        database.execSQL(MMDatabaseUtility.Contacts.SQL_DESTROY);
        onCreate(database);
    }


    public void openDatabase() {
        sqliteDatabase = this.getWritableDatabase();
    }

    public void closeDatabase() {
        if (sqliteDatabase != null) {
            sqliteDatabase.close();
            sqliteDatabase = null;
        }
    }

    public void insertData(List<ContentValues> contentValues, String tableName) {
        // The batch runs in one transaction: an SQLException skips setTransactionSuccessful, so
        // endTransaction rolls back the whole batch. The exception is only printed. A row that
        // insert rejects returns -1 instead of throwing, so it does not abort the batch.
        sqliteDatabase.beginTransaction();
        try {
            for (ContentValues contentValue : contentValues) {
                insertData(contentValue, tableName);
            }
            sqliteDatabase.setTransactionSuccessful();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } finally {
            sqliteDatabase.endTransaction();
        }
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row.
     */
    public long insertData(ContentValues contentValues, String tableName) {
        return sqliteDatabase.insert(tableName, null, contentValues);
    }


    /**
     * Runs the SQL text with no bound arguments; the caller must close the cursor and read it
     * while the database is open.
     */
    public Cursor getData(String query) {
        return sqliteDatabase.rawQuery(query, null);
    }

    /**
     * A null where clause updates every row of the table; the result is the number of rows
     * changed.
     */
    public long updateData(ContentValues contentValues, String tableName) {
        return sqliteDatabase.update(tableName, contentValues, null, null);
    }
    /**
     * The where text is used as written with no bound arguments, for example "_id=3" updates only
     * that row.
     */
    public long updateData(ContentValues contentValues, String tableName,String where) {
       return   sqliteDatabase.update(tableName, contentValues, where, null);

    }


    /**
     * A null where clause removes every row of the table.
     */
    public long deleteData(String tableName) {
        return sqliteDatabase.delete(tableName, null, null);
    }

    public long deleteData(String tableName,String where) {
        return   sqliteDatabase.delete(tableName, where, null);
    }
}
