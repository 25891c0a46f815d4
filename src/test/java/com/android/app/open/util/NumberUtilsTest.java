package com.android.app.open.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilsTest {

	@Test
	public void dividesRoundingHalfUp() {
		// Results keep two decimals by default, rounded half up. Division by zero returns 0
		// instead of throwing.
		assertEquals(0.67f, NumberUtils.divideNumber(2, 3), 0f);
		assertEquals(0.333f, NumberUtils.divideNumber(1, 3, 3), 0f);
		assertEquals(0f, NumberUtils.divideNumber(1, 0), 0f);
	}
}
