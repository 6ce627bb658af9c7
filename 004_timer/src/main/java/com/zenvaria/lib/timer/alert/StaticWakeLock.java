/*
 * Holds two process-wide wake locks, each created from the power service on first use and reused
 * afterwards, even when a later call passes another context. Each on call acquires only while its
 * lock is not held, so any number of lockOn calls is undone by a single lockOff. An off call
 * before any on call does nothing.
 */
package com.zenvaria.lib.timer.alert;

import android.content.Context;
import android.os.PowerManager;

/**
 * One screen wake lock, which also turns the screen on, and one CPU wake lock for the process.
 */
public class StaticWakeLock {
	private static PowerManager.WakeLock wl;
	private static PowerManager.WakeLock cpuWl;

	@SuppressWarnings("deprecation")
	public static void lockOn(Context context) {
		if (wl == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "timer:screen");
		}
		if (!wl.isHeld()) {
			wl.acquire();
		}
	}

	public static void lockOff() {
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
	}

	public static void lockOnCpu(Context context) {
		if (cpuWl == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			cpuWl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "timer:cpu");
		}
		if (!cpuWl.isHeld()) {
			cpuWl.acquire();
		}
	}

	public static void lockOffCpu() {
		if (cpuWl != null && cpuWl.isHeld()) {
			cpuWl.release();
		}
	}
}
