/*
 * Gives one shared access object for the "alarm" SQLite table: it inserts, updates and deletes
 * rows, checks whether a row exists, and reads rows back as Alarm objects through AlarmBuilder.
 * Rows are matched by their _id column. getDatabase opens a single writable handle on first use,
 * and every operation shares it. deactivate closes that handle and clears the singleton, so the
 * next getInstance builds a new helper.
 */
package com.zenvaria.lib.timer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenvaria.lib.timer.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmDAO {

    private AlarmLibDBHelper dbHelper;

    /**
     * Stays null until the first getDatabase call, and deactivate sets it back to null.
     */
    private SQLiteDatabase database;
    public final static String TABLE = "alarm";

    private AlarmDAO(Context context) {

        dbHelper = new AlarmLibDBHelper(context);

    }
    private static AlarmDAO instance;
    /**
     * Only the context from the first call is used to build the helper. Later calls ignore their
     * argument until deactivate clears instance.
     */
    public static AlarmDAO getInstance(Context context) {
        if (instance == null) instance = new AlarmDAO(context);
        return instance;
    }

    /**
     * getWritableDatabase throws SQLiteException when the file cannot be opened; once it succeeds
     * the handle is cached and reused by every later call.
     */
    public SQLiteDatabase getDatabase() throws SQLiteException {
        if (database == null) database =  dbHelper.getWritableDatabase();
        return database;
    }

    public long create(Alarm alarm) {
        ContentValues values = AlarmBuilder.deconstruct(alarm);
        // Returns the new row id, or -1 if the insert failed.
        return getDatabase().insert(TABLE, null, values);
    }

    public int update(Alarm alarm) {
        ContentValues values = AlarmBuilder.deconstruct(alarm);
        // Returns the number of rows changed, which is 0 when no row has this alarm's id.
        return getDatabase().update(TABLE, values, "_id=" + alarm.getId(), null);
    }

    public int deleteEntry (Alarm alarm) {

        return deleteEntry(alarm.getId());
    }

    public int deleteEntry (int id) {

        return getDatabase().delete(TABLE, "_id=" + id, null);
    }

    public int deleteAll() {
        // A where clause of "1" matches every row, so the return value is the number of rows
        // deleted.
        return getDatabase().delete(TABLE, "1", null);
    }

    /**
     * The id is bound as a "?" argument instead of being joined into the clause.
     */
    public boolean exist (String id) {
        Cursor cursor = getDatabase().query(TABLE, null, "_id=?", new String[] {id}, null, null, null);

        if (cursor == null) return false;
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public Alarm getAlarm(int id) {
        Cursor cursor = getDatabase().query(TABLE, null, "_id=" + id, null, null, null, null);
        Alarm alarm = null;
        // When no row has this id, the method returns null.
        if (cursor.moveToFirst()) {
            alarm = AlarmBuilder.build(cursor);
        }
        cursor.close();
        return alarm;
    }

    public List<Alarm> getAll() {
        List<Alarm> list = new ArrayList<Alarm>();
        Cursor cursor = getCursor();
        // On an empty table moveToFirst returns false, so an empty list comes back rather than
        // null.
        if (cursor.moveToFirst()) {
            do {
                Alarm alarm = AlarmBuilder.build(cursor);
                list.add(alarm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public List<Alarm> getAllActive() {
        List<Alarm> list = new ArrayList<Alarm>();
        String where = "alarm_active= ?";
        String [] args = {"1"};
        Cursor cursor = getDatabase().query(TABLE, null,where, args, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Alarm alarm = AlarmBuilder.build(cursor);
                list.add(alarm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getCursor() {
        return getDatabase().query(TABLE, null, null, null, null, null, null);
    }

    public void deactivate() {
        // The handle is closed only if it was opened. Clearing instance makes the next getInstance
        // create a new DAO.
        if (database != null && database.isOpen()) database.close();
        database = null;
        instance = null;
    }

}
