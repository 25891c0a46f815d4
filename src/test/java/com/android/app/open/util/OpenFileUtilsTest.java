package com.android.app.open.util;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class OpenFileUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File dir;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = tmp.newFolder("d");
	}

	private String[] names() {
		String[] n = dir.list();
		Arrays.sort(n);
		return n;
	}

	@Test
	public void rootsLieOnMountedExternalStorage() {
		File sd = Environment.getExternalStorageDirectory();
		String ext = OpenFileUtils.getExternalRoot();
		// Roots end in a slash so names can be appended directly. The download dir is created on
		// demand.
		assertTrue(ext.endsWith("/" + sd.getName() + "/"));
		String dl = OpenFileUtils.getApDLDir();
		assertTrue(dl.endsWith("/" + sd.getName() + "/boots/downloads/") && new File(dl).isDirectory());
		assertEquals(sd.getAbsolutePath() + "/downloads/", OpenFileUtils.getAppUpdateDir());
		assertEquals(ext + "rose", OpenFileUtils.getMyAppRootPath(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void turnsUrlIntoPath() {
		// Scheme and port are dropped and path dots become slashes. "?" and slashes in the query
		// become "$", with a trailing "$". Null gives "".
		assertEquals("host/img/v2/list$id=1&p=a$b$",
				OpenFileUtils.convertFilePathFromUrl("http://host:8090/img.v2/list?id=1&p=a/b"));
		assertEquals("host", OpenFileUtils.convertFilePathFromUrl("http://host"));
		assertEquals("", OpenFileUtils.convertFilePathFromUrl(null));
	}

	@Test
	public void keepsTheFileExtensionOfAUrl() {
		// The dot of the last segment's extension survives, so img.png stays a file name.
		assertEquals("host/a/b/img.png", OpenFileUtils.convertFilePathFromUrl("http://host/a.b/img.png"));
	}

	@Test
	public void createsAppRootAndDeletesFilesAtOnce() throws Exception {
		assertTrue(OpenFileUtils.getMyAppRootFile(RuntimeEnvironment.getApplication()).isDirectory());
		File f = new File(dir, "gone");
		f.createNewFile();
		// deleteFile has removed the file by the time it returns.
		OpenFileUtils.deleteFile(f);
		assertFalse(f.exists());
	}

	@Test
	public void countsFreeBytesPast2GB() {
		File sd = Environment.getExternalStorageDirectory();
		sd.mkdirs();
		// One million free blocks times the block size passes 2 GB, so the product must not be
		// computed in int.
		ShadowStatFs.registerStats(sd, 2000000, 1000000, 1000000);
		assertEquals(1000000L * ShadowStatFs.BLOCK_SIZE, OpenFileUtils.getStorageSpare(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void writesAndReadsText() {
		File f = new File(dir, "f");
		assertNull(OpenFileUtils.readFile(f));
		// Line breaks and the leading space are dropped ("a\n b" then "c" reads "abc"). An empty
		// file reads as null.
		OpenFileUtils.writeToFile(f, "a\n b", false);
		OpenFileUtils.writeToFile(f, "c", true);
		assertEquals("abc", OpenFileUtils.readFile(f));
		OpenFileUtils.writeToFile(f, "", false);
		assertNull(OpenFileUtils.readFile(f));
	}

	@Test
	public void deletesByTypeKeepingExcluded() throws Exception {
		for (String n : new String[] {"a.png", "keep.png", "c.jpg", "d.PNG"}) {
			new File(dir, n).createNewFile();
		}
		// The suffix match is case-sensitive, so d.PNG stays. The excluded name matches ignoring
		// case, so KEEP.png keeps keep.png.
		OpenFileUtils.deleteFiles(dir, ".png", "KEEP.png");
		assertArrayEquals(new String[] {"c.jpg", "d.PNG", "keep.png"}, names());
	}

	@Test
	public void deletesFilesByPrefix() throws Exception {
		new File(dir, "tmp_1").createNewFile();
		new File(dir, "other").createNewFile();
		new File(dir, "tmp_dir").mkdir();
		// Only plain files with the prefix go; a directory with it stays.
		OpenFileUtils.deleteFiles(dir.getPath(), "tmp_");
		assertArrayEquals(new String[] {"other", "tmp_dir"}, names());
	}
}
