/*
 * Test helpers that use reflection to reset and inspect the timer's static fields, and that
 * deliver broadcasts to manifest-declared receivers by hand. newProcess runs before each test,
 * ahead of any activity creation. held reads the wake lock fields afterwards. deliver calls each
 * matching receiver synchronously on the caller's thread.
 */
package com.zenvaria.lib.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import com.zenvaria.lib.timer.alert.StaticWakeLock;
import com.zenvaria.lib.timer.db.AlarmDAO;

import java.lang.reflect.Field;

/**
 * The timer keeps its singletons and wake locks in static fields for the process; each test starts
 * from a new process's state.
 */
final class TimerTestSupport {
	/**
	 * The names must match the declared fields exactly. A renamed field makes getDeclaredField
	 * throw NoSuchFieldException, which fails every test in setUp.
	 */
	static void newProcess() throws Exception {
		set(Alarms.class, "alarms", null);
		set(Alarms.class, "allowInBack", false);
		set(Alarms.class, "backgroundService", null);
		set(AlarmDAO.class, "instance", null);
		set(StaticWakeLock.class, "wl", null);
		set(StaticWakeLock.class, "cpuWl", null);
	}

	/**
	 * Passing null as the target only works for static fields. A primitive field such as
	 * "allowInBack" needs a non-null boxed value, or set throws IllegalArgumentException.
	 */
	static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// Lifts Java access checks, so non-public fields can be written.
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Delivers a broadcast to the receivers the manifest declares for it, as the system does
	 * (Robolectric resolves them but does not call them).
	 */
	static void deliver(Context context, Intent intent) throws Exception {
		// Each receiver is a new instance built through its no-argument constructor. If no
		// receiver matches, nothing runs.
		for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
					.onReceive(context, intent);
		}
	}

	/** Waits out the last seconds of a minute, so that an alarm set for the next minute stays ahead. */
	static void awayFromMinuteEnd() throws InterruptedException {
		// At second 55 this sleeps (61 - 55) = 6 s and wakes at about second 1 of the next minute.
		// Below second 50 it returns at once.
		int second = java.util.Calendar.getInstance().get(java.util.Calendar.SECOND);
		if (second >= 50) {
			Thread.sleep((61 - second) * 1000L);
		}
	}

	/** Whether the screen ("wl") or CPU ("cpuWl") wake lock is held. */
	static boolean held(String name) throws Exception {
		Field field = StaticWakeLock.class.getDeclaredField(name);
		field.setAccessible(true);
		PowerManager.WakeLock lock = (PowerManager.WakeLock) field.get(null);
		// A null field means the lock was never created, which counts as not held.
		return lock != null && lock.isHeld();
	}
}
