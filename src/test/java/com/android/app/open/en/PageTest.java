package com.android.app.open.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PageTest {

	@Test
	public void countsRowsAndPages() {
		Page<String> p = new Page<String>();
		assertEquals(0, p.getTotalPage());
		assertEquals(1, p.getStartRow());
		// getStartRow counts from 1, while getStartRow2 is an offset from 0.
		assertEquals(0, p.getStartRow2());
		p.setTotalRow(45);
		p.setCurrentPage(2);
		// 45 rows at the default of 20 per page give 3 pages, and page 2 covers rows 21 to 40.
		assertEquals(3, p.getTotalPage());
		assertEquals(21, p.getStartRow());
		assertEquals(20, p.getStartRow2());
		assertEquals(40, p.getEndRow());
		assertEquals(3, p.getNextPage());
		assertEquals(1, p.getPreviousPage());
		assertTrue(p.isExistNext());
		assertTrue(p.isExistPrevious());
		p.setCurrentPage(3);
		// The last page ends at the total, 45, not at 60.
		assertEquals(45, p.getEndRow());
		assertFalse(p.isExistNext());
		p.setRowsPerPage(15);
		// At 15 rows per page, 45 rows fill exactly 3 pages.
		assertEquals(3, p.getTotalPage());
		assertEquals(45, p.getEndRow());
		p.setCurrentPage(1);
		assertEquals(15, p.getEndRow());
		assertFalse(p.isExistPrevious());
	}
}
