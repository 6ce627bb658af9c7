/*
 * Counts rapid repeated calls: checkClick returns how many consecutive calls came less than 300 ms
 * apart. The first call counts as 1, and any slower gap resets the count to 0.
 */
package com.prilara.lib.utils;

public class Test {
	public static final long TIME_INTERVAL = 300;
	public long timeLastTime, timeThisTime, mTimeInterval;
	public int click;

	public int checkClick() {
		if (timeLastTime == 0 && timeThisTime == 0) {
			timeThisTime = timeLastTime = System.currentTimeMillis();
		} else {
			timeLastTime = timeThisTime;
			timeThisTime = System.currentTimeMillis();
		}
		mTimeInterval = timeThisTime - timeLastTime;
		if (mTimeInterval < TIME_INTERVAL) {
			click++;
		} else {
			click = 0;
		}
		return click;
	}

}
