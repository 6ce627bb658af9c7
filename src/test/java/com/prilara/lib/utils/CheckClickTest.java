package com.prilara.lib.utils;

import static org.junit.Assert.assertEquals;

public class CheckClickTest {
	@org.junit.Test
	public void clicksCountWhileTheRecordedTimesAreCloseAndResetOtherwise() {
		Test test = new Test();
		assertEquals(1, test.checkClick());
		assertEquals(2, test.checkClick());

		test.timeThisTime = test.timeLastTime + Test.TIME_INTERVAL;
		assertEquals(0, test.checkClick());
	}
}
