package com.android.app.open.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBTest {
	private DB db;

	@Before
	public void setUp() {
		db = new DB(new OpenDBHelper(RuntimeEnvironment.getApplication()));
		db.executeUpdate("CREATE TABLE t (id INTEGER PRIMARY KEY, name TEXT, n INTEGER, f REAL)");
	}

	private static Map<String, Object> row(String name, Object n) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("name", name);
		m.put("n", n);
		return m;
	}

	@Test
	public void queriesFallBackToDefaults() {
		// On an empty table each getter returns the given default. max() over no rows is NULL and
		// also falls back to the default.
		assertEquals("d", db.getQueryString("SELECT name FROM t", "d"));
		assertEquals(7, db.getQueryInt("SELECT n FROM t", 7));
		assertEquals(9L, db.getQueryLong("SELECT max(id) FROM t", 9L));
		assertEquals(1.5f, db.getQueryFloat("SELECT max(f) FROM t", 1.5f), 0f);
		// The quote and question mark in the value check that parameters are bound, not spliced
		// into the SQL.
		db.insert("INSERT INTO t(id, name, n, f) VALUES(?, ?, ?, ?)", new Object[] { 4, "O'Brien?", 12, 2.5 });
		Object[] p = { "O'Brien?" };
		assertEquals("4", db.getQueryString("SELECT id FROM t WHERE name=?", null, p));
		assertEquals(12, db.getQueryInt("SELECT n FROM t WHERE name=?", 0, p));
		assertEquals(4L, db.getQueryLong("SELECT max(id) FROM t", 0L));
		assertEquals(2.5f, db.getQueryFloat("SELECT f FROM t WHERE name=?", 0f, p), 0f);
		// One past the highest id: 4 gives 5.
		assertEquals(5L, db.nextId("t"));
	}

	@Test
	public void writesRowsByMapAndSql() {
		// Map insert returns the new id as a String, while insertReturnInt returns it as an int.
		assertEquals("1", db.insert("t", row("a", 1)));
		assertEquals(2, db.insertReturnInt("t", row("b", 2)));
		db.modify("t", 1, row("a2", 3));
		assertEquals("a2", db.getQueryString("SELECT name FROM t WHERE n=3", null));
		Map<String, Object> upd = row("b2", 4);
		upd.put("id", 2);
		// A map with an id updates that row and returns a Long. Without an id, save inserts and
		// returns a String.
		assertEquals(2L, db.save("t", upd));
		assertEquals("3", db.save("t", row("c", 5)));
		assertTrue(db.has("SELECT id FROM t WHERE name=? AND n=?", new Object[] { "b2", 4 }));
		db.remove("t", "3");
		assertFalse(db.has("SELECT id FROM t WHERE id=3"));

		String check = "SELECT count(*) FROM t WHERE name=?";
		String ins = "INSERT INTO t(name, n) VALUES(?, ?)";
		// Inserts only when the count query finds nothing, so the second call with n=9 is dropped.
		db.insertIf(check, ins, new Object[] { "x'?", 8 });
		db.insertIf(check, ins, new Object[] { "x'?", 9 });
		assertEquals(1, db.getQueryInt(check, 0, new Object[] { "x'?" }));
		assertEquals(8, db.getQueryInt("SELECT n FROM t WHERE name=?", 0, new Object[] { "x'?" }));

		String idSql = "SELECT id FROM t WHERE name=?";
		// Updates the row found by idSql and returns its id, or inserts a new row when none is
		// found.
		assertEquals(2, db.insertOrModify("t", idSql, row("b2", 6), new Object[] { "b2" }));
		assertEquals(6, db.getQueryInt("SELECT n FROM t WHERE id=2", 0));
		int id = db.insertOrModify("t", idSql, row("d", 7), new Object[] { "d" });
		assertEquals(7, db.getQueryInt("SELECT n FROM t WHERE id=?", 0, new Object[] { id }));
	}
}
