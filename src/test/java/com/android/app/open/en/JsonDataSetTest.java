package com.android.app.open.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonDataSetTest {
	private JsonDataSet ds;

	@Before
	public void setUp() throws Exception {
		// The first row holds the column names, and data rows follow.
		ds = new JsonDataSet("[['id','name','n','ok','at','ms'],"
				+ "[1,'a',2.5,'no','2013-07-20 18:51:16',86400000],"
				+ "[2,'b','',0,'7/20/2013 08:45:17',0]]");
	}

	@Test
	public void readsColumnsAndTypedCells() {
		// Column names map to their index, so ok is column 3.
		assertEquals(Integer.valueOf(3), ds.getColumns().get("ok"));
		assertTrue(ds.hasColumn("ms"));
		assertTrue(ds.next());
		assertEquals("a", ds.getString("name"));
		assertEquals(2.5f, ds.getFloat("n"), 0f);
		// The string 'no' reads as false.
		assertFalse(ds.getBoolean("ok"));
		assertEquals("2013-07-20", ds.getDateStr("at"));
		// 86400000 ms is one day after the epoch, which gives 1970.
		assertEquals("1970", ds.getLongDateStr("ms", "yyyy"));
		assertEquals("a", ds.toRowMap().get("name"));
		assertTrue(ds.next());
		assertFalse(ds.next());
		// After next() returns false, the cursor still reads the last row.
		assertEquals("2", ds.getId());

		// An empty cell gives the supplied default for int and 0 for float.
		assertEquals(7, ds.getInt(1, "n", 7));
		assertEquals(0f, ds.getFloat(1, "n"), 0f);
		assertTrue(ds.getBoolean(0, "ok"));
		assertFalse(ds.getBoolean(1, "ok"));
		assertEquals(2L, ds.getLong(1, "id"));
		assertEquals("2013-07-20", ds.getDateStr(1, "at"));
		// Zero milliseconds gives an empty string rather than 1970.
		assertEquals("", ds.getLongDateStr(1, "ms", "yyyy"));
		assertEquals(1, ds.indexOf("name", "b"));
		try {
			// An unknown column throws instead of returning null.
			ds.getString(0, "none");
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void readsDatabaseDatesEmptyDatesNumbersAndFalseByPosition() throws Exception {
		JsonDataSet set = new JsonDataSet("[['d','b','n'],['2013-07-20 18:51:16',false,27],['',true,3]]");
		// A database-style date string can be formatted with any pattern.
		assertEquals("2013", set.getDateStr(0, "d", "yyyy"));
		assertEquals("07", set.getDateStr(0, "d", "MM"));
		assertEquals("2013-07-20", set.getDateStr(set.row(0), "d"));
		assertEquals("", set.getDateStr(1, "d"));
		assertFalse(set.getBoolean(0, "b"));
		assertEquals("27", set.get(0, "n"));
		assertEquals(1, set.indexOf("n", "3"));
		set.next();
		set.next();
		assertEquals("", set.getDateStr("d"));
	}

	@Test
	public void changesRowsAndTags() throws Exception {
		// remove(c) further down matches this same instance.
		JSONArray c = new JSONArray("[3,'c']");
		ds.add(c);
		ds.insert(0, new JSONArray("[0,'z']"));
		ds.modify(1, "name", "a2");
		assertEquals("z,a2,b,c", names(ds));
		ds.remove(c);
		ds.remove(0);
		assertEquals("a2,b", names(ds));

		JsonDataSet more = new JsonDataSet("[['id','name'],[4,'d']]");
		ds.add(more);
		ds.saveTag(0, "k", "v");
		assertEquals("v", ds.getTag(0, "k", null));
		// reverse throws while any tag is set. Setting the tag back to null allows it again.
		try {
			ds.reverse();
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		ds.saveTag(0, "k", null);
		assertEquals("d,b,a2", names(ds.reverse()));
		ds.saveTag(1, "k", "v");
		ds.saveTag(2, "k", "a2");
		// Tags move with their rows. Removing row 1 moves row 2's tag to 1, and inserting at 0
		// moves it on to 2.
		ds.remove(1);
		assertEquals("a2", ds.getTag(1, "k", "none"));
		ds.insert(0, new JSONArray("[5,'e']"));
		assertEquals("a2", ds.getTag(2, "k", "none"));
	}

	private static String names(JsonDataSet s) {
		StringBuilder sb = new StringBuilder();
		// Moves the cursor back before the first row, so next() starts again from the top.
		s.reset();
		while (s.next())
			sb.append(sb.length() > 0 ? "," : "").append(s.getString("name"));
		return sb.toString();
	}
}
