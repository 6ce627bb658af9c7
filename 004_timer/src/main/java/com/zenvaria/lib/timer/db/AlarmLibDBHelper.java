/*
 * Opens or creates "alarms.db" at schema version 1, and on first creation runs the table SQL
 * supplied by AlarmBuilder.
 */
package com.zenvaria.lib.timer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmLibDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alarms.db";
    private static final int DATABASE_VERSION = 1;

    public AlarmLibDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AlarmBuilder.getAlarmTableCreateSql());

    }

    /**
     * Empty, so existing tables stay unchanged if the version is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
