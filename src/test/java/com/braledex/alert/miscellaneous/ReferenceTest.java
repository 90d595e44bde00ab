package com.braledex.alert.miscellaneous;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ReferenceTest {

	// 2018-01-15 12:00 UTC: day 015 in every time zone from UTC-11 to UTC+11
	private static final long JAN_15 = 1516017600000L;

	@Test
	public void idsJoinDayStartupCountAndRunningNumber() {
		// The same first call as TestSupport's, whichever runs first
		Reference ref = Reference.getInstance(7, "UNITTEST");
		String host = ref.getHostReference(JAN_15);
		assertTrue(host.matches("07\\d{7}"), host);
		assertEquals(Integer.parseInt(host.substring(2)) + 1, Integer.parseInt(ref.getHostReference(JAN_15).substring(2)));
		assertTrue(ref.getFastReference(JAN_15).matches("01507\\d{4}"));
		assertTrue(ref.getLogsReference(JAN_15).matches("01507\\d{7}"));
	}

}
