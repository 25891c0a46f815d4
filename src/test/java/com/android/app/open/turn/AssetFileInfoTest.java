package com.android.app.open.turn;

import static org.junit.Assert.*;

import android.os.Environment;

import com.android.app.open.util.OpenFileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetFileInfoTest {

	@Before
	public void setUp() {
		// The tmp copy lives under the external root, so storage must read as mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static ByteArrayInputStream in(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void cachesStreamInTmpFile() throws Exception {
		// Ten bytes go in, and the copy lands at external root + dir + path + ".tmp".
		AssetFileInfo info = new AssetFileInfo(in("hello book"), "b/one.txt", "books");
		assertEquals(10, info.getLength());
		assertEquals("hello book", info.getText().toString());
		assertEquals("hello book",
				OpenFileUtils.readFile(new File(OpenFileUtils.getExternalRoot() + "books/b/one.txt.tmp")));
		RandomAccessFile raf = info.getRandomAccessFile();
		assertEquals("hello book", raf.readLine());
		raf.close();
	}

	@Test
	public void reusesNonEmptyTmpFile() {
		// The second instance for this path finds a non-empty tmp file and reuses it. Its length
		// (5) comes from that file, and its new stream and text are ignored.
		new AssetFileInfo(in("first"), "c/two.txt", "books");
		AssetFileInfo info = new AssetFileInfo(in("second text"), "c/two.txt", "books");
		assertEquals(5, info.getLength());
		assertEquals("", info.getText().toString());
		assertEquals("first", OpenFileUtils.readFile(new File(OpenFileUtils.getExternalRoot() + "books/c/two.txt.tmp")));
	}

	@Test
	public void closesTmpFileAfterCopying() throws Exception {
		new AssetFileInfo(in("closed"), "e/three.txt", "books");
		String tmp = new File(OpenFileUtils.getExternalRoot() + "books/e/three.txt.tmp").getCanonicalPath();
		// No open descriptor of this process may still point at the tmp file once the constructor
		// returns.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(tmp, fd.getCanonicalPath());
		}
	}
}
