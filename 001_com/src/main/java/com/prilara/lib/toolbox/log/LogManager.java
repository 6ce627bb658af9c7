/*
 * Writes debug and error messages through android.util.Log, under the fixed tag "LogManager" or a
 * caller's tag; debug joins any number of values into one line with single spaces.
 */
package com.prilara.lib.toolbox.log;

import android.util.Log;

/**
 * The one log facade of the program, over android.util.Log.
 */
public final class LogManager {
	private static final String TAG = "LogManager";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * Joins the arguments with spaces; a byte[] argument prints as its bytes.
	 */
	public static void debug(String tag, Object... args) {
		StringBuilder sb = new StringBuilder();
		for (Object arg : args) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			if (arg instanceof byte[]) {
				byte[] bytes = (byte[]) arg;
				for (int i = 0; i < bytes.length; i++) {
					// Each byte prints as two upper-case hex digits, and %X treats a Byte as
					// unsigned, so -1 prints as FF and {0x0D, -1} logs as "0D FF".
					sb.append(i > 0 ? " " : "").append(String.format("%02X", bytes[i]));
				}
			} else {
				sb.append(arg);
			}
		}
		Log.d(tag, sb.toString());
	}
}
