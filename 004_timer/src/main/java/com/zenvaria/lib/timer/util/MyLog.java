/*
 * Gives the timer code one debug log call that Alarms.DEBUG can silence as a whole.
 */
package com.zenvaria.lib.timer.util;

import android.util.Log;

import com.zenvaria.lib.timer.Alarms;

public class MyLog {
	/**
	 * Logs only while Alarms.DEBUG is set.
	 */
	public static void d(String tag, String msg) {
		if (Alarms.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
