/*
 * Defines the alarm table and converts between Alarm objects and its rows. deconstruct flattens an
 * alarm into ContentValues, and build reads the cursor's current row back by column name. Every
 * column written by one method is read by the other, so a new field needs a column constant, an
 * entry in the create SQL and a line in both methods.
 */
package com.zenvaria.lib.timer.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenvaria.lib.timer.Alarm;

/**
 * Maps an Alarm to a row of the alarm table and back. The time is stored as its "HH:mm" string, so
 * an alarm comes back as today at that time; days are stored as their enum names joined by commas.
 */
public class AlarmBuilder {
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ACTIVE = "alarm_active";
	public static final String COLUMN_TIME = "alarm_time";
	public static final String COLUMN_DAYS = "alarm_days";
	public static final String COLUMN_TONE = "alarm_tone";
	public static final String COLUMN_VIBRATE = "alarm_vibrate";
	public static final String COLUMN_NAME = "alarm_name";

	public static String getAlarmTableCreateSql() {
		// IF NOT EXISTS makes this a no-op on a database that already has the table, so it never
		// adds columns to an existing table.
		return "CREATE TABLE IF NOT EXISTS " + AlarmDAO.TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
				+ COLUMN_ACTIVE + " INTEGER NOT NULL, " + COLUMN_TIME + " TEXT NOT NULL, " + COLUMN_DAYS
				+ " TEXT NOT NULL, " + COLUMN_TONE + " TEXT, " + COLUMN_VIBRATE + " INTEGER NOT NULL, "
				+ COLUMN_NAME + " TEXT)";
	}

	public static ContentValues deconstruct(Alarm alarm) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, alarm.getId());
		values.put(COLUMN_ACTIVE, alarm.getAlarmActive() ? 1 : 0);
		values.put(COLUMN_TIME, alarm.getAlarmTimeString());
		StringBuilder days = new StringBuilder();
		for (Alarm.Day day : alarm.getDays()) {
			// Names are joined without spaces, so days named X and Y are stored as "X,Y". Enum
			// names cannot contain commas, so the split in build restores them exactly.
			days.append(days.length() > 0 ? "," : "").append(day.name());
		}
		values.put(COLUMN_DAYS, days.toString());
		values.put(COLUMN_TONE, alarm.getAlarmTonePath());
		values.put(COLUMN_VIBRATE, alarm.getVibrate() ? 1 : 0);
		values.put(COLUMN_NAME, alarm.getAlarmName());
		return values;
	}

	public static Alarm build(Cursor cursor) {
		Alarm alarm = new Alarm();
		alarm.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
		alarm.setAlarmActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ACTIVE)) == 1);
		alarm.setAlarmTime(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TIME)));
		String days = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DAYS));
		// An alarm with no days was stored as the empty string. "".split(",") would give one empty
		// name that valueOf rejects, so that case maps to an empty array instead.
		String[] names = days.isEmpty() ? new String[0] : days.split(",");
		Alarm.Day[] dayArray = new Alarm.Day[names.length];
		for (int i = 0; i < names.length; i++) {
			// An unknown name throws IllegalArgumentException, so renaming a Day constant makes
			// rows stored under the old name unreadable.
			dayArray[i] = Alarm.Day.valueOf(names[i]);
		}
		alarm.setDays(dayArray);
		alarm.setAlarmTonePath(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TONE)));
		alarm.setVibrate(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_VIBRATE)) == 1);
		alarm.setAlarmName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
		return alarm;
	}
}
