package com.zenvaria.lib.bluetooth.commands;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastManager {

	private static Context sContext;
	private static String sContent;

	private static long mInterval;
	public static boolean sContinue = true;

	/**
	 * The first toast appears after one interval, not at once. An interval of 0 shows nothing. A
	 * repetition already pending is replaced, so only one runs.
	 */
	public static void show(final Context context, final String content, final int interval) {
		sContext = context;
		sContent = content;
		mInterval = interval;

		sContinue = true;

		sHandler.removeCallbacksAndMessages(null);
		sHandler.sendMessageDelayed(Message.obtain(), interval);
	}

	public static void stop() {
		sContext = null;
		sContent = null;
		mInterval = 0;
		// A message already queued still arrives but shows nothing and does not reschedule.
		sContinue = false;
	}

	// shows the toast again every interval until stopped;
	private static Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mInterval != 0 && sContinue) {
				Toast.makeText(sContext, sContent != null ? sContent : "", Toast.LENGTH_LONG).show();
				sHandler.sendMessageDelayed(Message.obtain(), mInterval);
			}
		};

	};
}
