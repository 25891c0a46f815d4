package com.android.app.open.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The context is static, so clear it and bind this test's fresh application.
		AndroidUtils.sAppContext = null;
		AndroidUtils.setApplicationContext(app);
	}

	@Test
	public void comparesVersionsPartByPartAsNumbers() {
		// Parts compare as integers, so 10 beats 3. When every shared part is equal, the version
		// with more parts is higher (1.2 < 1.2.0).
		assertEquals(-1, AndroidUtils.compareVersion("1.2.3", "1.2.10"));
		assertEquals(1, AndroidUtils.compareVersion("2.0", "1.9.9"));
		assertEquals(0, AndroidUtils.compareVersion("1.2", "1.2"));
		assertEquals(-1, AndroidUtils.compareVersion("1.2", "1.2.0"));
	}

	@Test
	public void checkInstallComparesWithTheInstalledPackage() {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.x.app";
		p.versionCode = 5;
		p.versionName = "1.5";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		shadowOf(app.getPackageManager()).installPackage(p);
		// An empty or uninstalled package gives 0. A null name gives 1 even with a larger code. A
		// larger code gives 2 and a smaller one 3. With code 0 the names decide: 1.10 beats 1.5,
		// and a non-numeric part gives 1.
		assertEquals(0, AndroidUtils.checkInstall("", 5, "1.5"));
		assertEquals(0, AndroidUtils.checkInstall("com.x.none", 5, "1.5"));
		assertEquals(1, AndroidUtils.checkInstall("com.x.app", 9, null));
		assertEquals(2, AndroidUtils.checkInstall("com.x.app", 6, "x"));
		assertEquals(3, AndroidUtils.checkInstall("com.x.app", 4, "x"));
		assertEquals(1, AndroidUtils.checkInstall("com.x.app", 5, "x"));
		assertEquals(2, AndroidUtils.checkInstall("com.x.app", 0, "1.10"));
		assertEquals(3, AndroidUtils.checkInstall("com.x.app", 0, "1.4"));
		assertEquals(1, AndroidUtils.checkInstall("com.x.app", 0, "1.b"));
		assertTrue(AndroidUtils.isInstalled("com.x.app"));
		assertFalse(AndroidUtils.isInstalled("com.x.none"));
	}

	@Test
	public void formatsSizes() {
		// Units are 1024-based. 1536 bytes shows as 1KB, yet 1572864 bytes (1.5 × 1048576) keeps
		// its 1.5MB.
		assertEquals("500B", AndroidUtils.size(500));
		assertEquals("1KB", AndroidUtils.size(1536));
		assertEquals("1.5MB", AndroidUtils.size(1572864));
		assertEquals("1KB", AndroidUtils.relSize(1536));
		assertEquals("3MB", AndroidUtils.relSize(3 * 1048576));
	}

	@Test
	public void fillsTextTemplateFromItsFirstText() {
		// The first text set is kept as the template, so later calls fill #name in the original
		// and not in the filled text. A "$" in the value must come out literally rather than as a
		// regex group.
		TextView view = new TextView(app);
		view.setText("Hi #name, #name!");
		AndroidUtils.setTextViewValue(view, "name", "Bob");
		assertEquals("Hi Bob, Bob!", view.getText().toString());
		AndroidUtils.setTextViewValue(view, "name", "Ann");
		assertEquals("Hi Ann, Ann!", view.getText().toString());
		AndroidUtils.setTextViewValue(view, "name", "$5");
		assertEquals("Hi $5, $5!", view.getText().toString());
	}

	@Test
	public void readsTheWholeMajorVersion() {
		// The whole major number is read, so "10" passes and "2.3" does not.
		ShadowBuild.setVersionRelease("10");
		assertTrue(AndroidUtils.isFourVersion());
		ShadowBuild.setVersionRelease("2.3");
		assertFalse(AndroidUtils.isFourVersion());
	}

	@Test
	public void listsAndCopiesAssets() throws Exception {
		// The demo asset is the single file demo_1.dat. An unknown name falls back to type txt.
		assertEquals(1, AndroidUtils.getAssetFileCount("books", "demo"));
		assertEquals("dat", AndroidUtils.getAssetFileType(app, "books", "demo"));
		assertEquals("txt", AndroidUtils.getAssetFileType(app, "books", "none"));
		assertTrue(AndroidUtils.existedAssetFile("books/demo_1.dat"));
		assertFalse(AndroidUtils.existedAssetFile("books/none.dat"));
		File dir = app.getDir("out", Context.MODE_PRIVATE);
		AndroidUtils.readOutAssetFilesTo(app, "books", "demo", dir.getPath());
		assertEquals("rose", OpenFileUtils.readFile(new File(dir, "demo_1.dat")));
		assertThrows(UnsupportedOperationException.class, () -> AndroidUtils.readOutEncode(
				new ByteArrayInputStream(new byte[] {1}), dir.getPath(), "e"));
	}

	@Test
	public void copiedAssetReplacesALongerOldFile() {
		// The shorter asset written over a longer file must truncate it, leaving no old trailing
		// bytes.
		File dir = app.getDir("out", Context.MODE_PRIVATE);
		OpenFileUtils.writeToFile(new File(dir, "demo_1.dat"), "an older copy", false);
		AndroidUtils.readOutAssetFilesTo(app, "books", "demo", dir.getPath());
		assertEquals("rose", OpenFileUtils.readFile(new File(dir, "demo_1.dat")));
	}

	@Test
	public void readsNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi counts only for a connected Wi-Fi network. Mobile counts as network but not Wi-Fi,
		// and no active network counts as neither.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true));
		assertTrue(AndroidUtils.isNetworkAvailable());
		assertTrue(AndroidUtils.isWifiAvailable());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, true));
		assertTrue(AndroidUtils.isNetworkAvailable());
		assertFalse(AndroidUtils.isWifiAvailable());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(AndroidUtils.isNetworkAvailable());
		assertFalse(AndroidUtils.isWifiAvailable());
	}
}
