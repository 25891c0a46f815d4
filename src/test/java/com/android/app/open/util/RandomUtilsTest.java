package com.android.app.open.util;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RandomUtilsTest {

	@Test
	public void drawsWithinRanges() {
		for (int i = 0; i < 300; i++) {
			// Both bounds are inclusive, and the one-argument form draws from 0 up to its bound.
			int n = RandomUtils.nextRandomInt(3, 5);
			assertTrue(n >= 3 && n <= 5);
			n = RandomUtils.nextRandomInt(5);
			assertTrue(n >= 0 && n <= 5);
			float f = RandomUtils.nextRandomFloat(1.5f, 3.2f);
			assertTrue(f >= 1.5f && f <= 3.2f);
		}
		Set<Integer> seen = new HashSet<Integer>();
		// Expect six distinct values from 0 to 10 inclusive.
		for (int v : RandomUtils.randomDiffNum(0, 10, 6)) {
			assertTrue(v >= 0 && v <= 10 && seen.add(v));
		}
		assertEquals(6, seen.size());
	}
}
