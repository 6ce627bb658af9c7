/*
 * Expects checkClick on a new Test to return 1, 2 and 3 for three quick calls, then 0 after a 400
 * ms pause.
 */
package com.prilara.lib.utils;

import static org.junit.Assert.assertEquals;

public class CheckClickTest {
	@org.junit.Test
	public void quickClicksCountAndASlowClickResets() throws InterruptedException {
		Test test = new Test();
		assertEquals(1, test.checkClick());
		assertEquals(2, test.checkClick());
		assertEquals(3, test.checkClick());

		Thread.sleep(400);
		assertEquals(0, test.checkClick());
	}
}
