package com.android.app.open.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.app.open.context.MemoryDataSet;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseTest {

	@Test
	public void readsBodyFieldsAndDataRows() {
		JsonResponse r = new JsonResponse(new ResponseEntity<String>(
				"{errno:3,msg:'m',rst:'42',data:[['id','name'],[1,'a'],[2,'b']]}", HttpStatus.OK));
		assertEquals(200, r.getStatusCode());
		assertEquals(3, r.getErrno());
		assertEquals("m", r.getMsg());
		assertEquals("42", r.getDataAsString());
		assertEquals(42, r.getDataAsInt());
		MemoryDataSet<JSONArray> row = r.getRow();
		assertEquals("1", row.getId());
		// Each call moves one row forward and returns the same set. After the last row it returns
		// null.
		assertSame(row, r.getRow());
		assertEquals("b", row.get(1, "name"));
		assertEquals("b", row.getCurrentRow().optString(1));
		assertNull(r.getRow());

		JsonResponse empty = new JsonResponse(new ResponseEntity<String>("{}", HttpStatus.OK));
		// A missing errno reads as 0, and missing data gives no rows.
		assertEquals(0, empty.getErrno());
		assertNull(empty.getRow());
		JsonResponse failed = new JsonResponse(new ResponseEntity<String>("{errno:1}", HttpStatus.NOT_FOUND));
		assertTrue(failed.isError());
		// A non-2xx status counts as an error and exposes no text.
		assertNull(failed.getText());
	}
}
