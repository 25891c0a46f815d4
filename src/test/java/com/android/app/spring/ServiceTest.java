package com.android.app.spring;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.android.app.open.db.DBUtils;
import com.android.app.open.dl.SmartFileDLoader;
import com.android.app.open.en.AppConfig;
import com.android.app.open.util.AndroidUtils;
import com.android.app.open.util.OpenFileUtils;
import com.android.app.stubs.AppServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	private AppServer server;
	private File files;
	/**
	 * 100 KiB of seeded bytes lets the download be compared byte for byte and cut at 16 KiB.
	 */
	private byte[] apk = new byte[100 * 1024];
	private Set<Thread> before;
	private ServiceController<Service> controller;
	private Service service;
	private NotificationManager nm;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AndroidUtils.sAppContext = null;
		// Config and context are static and survive between tests, so each test resets them and
		// empties the download dir.
		AppConfig.msgConsumerType = 1;
		AppConfig.dayShow = 3;
		for (File f : OpenFileUtils.getApDLFileDir().listFiles())
			f.delete();
		files = Files.createTempDirectory("files").toFile();
		new Random(1).nextBytes(apk);
		Files.write(new File(files, "rose.apk").toPath(), apk);
		server = new AppServer(files);
		// Point the service at the local stub server, where message 7 waits for the first
		// getNotice.
		AndroidUtils.setSERVER_HOST(server.getHost());
		server.addMessage(7, "k7", "Rose", "a rose", "RoseApp", "com.rose", "rose.apk");
		// Threads alive now are skipped when waiting for the service's worker threads.
		before = Thread.getAllStackTraces().keySet();
		controller = Robolectric.buildService(Service.class);
		service = controller.create().get();
		nm = service.getSystemService(NotificationManager.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void joinThreads() throws InterruptedException {
		// Only new non-daemon threads with default names are joined, each for at most 10 s.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && !t.isDaemon() && t.getName().startsWith("Thread-"))
				t.join(10000);
	}

	private void settle() throws InterruptedException {
		// Looper and worker threads can post work for each other, so both are drained several
		// times over.
		for (int i = 0; i < 5; i++) {
			shadowOf(getMainLooper()).idle();
			joinThreads();
		}
	}

	private void start() throws InterruptedException {
		controller.startCommand(0, 1);
		settle();
	}

	private Notification notice() {
		return shadowOf(nm).getNotification(7);
	}

	private String text() {
		return notice().tickerText + "|" + notice().extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	private File apkFile() {
		return apkFile("7", "rose.apk");
	}

	private File apkFile(String id, String file) {
		return new SmartFileDLoader(service, server.getHost() + "/app/files/" + file,
				OpenFileUtils.getApDLFileDir(), id).getApkFile();
	}

	@Test
	public void pendingMessageBecomesNoticeAndStoredMessageCountedAsConsumerTypeSays() throws Exception {
		// With consumer type 0 the shown message is not counted. After switching to 1, both shown
		// messages count (2).
		AppConfig.msgConsumerType = 0;
		start();
		assertEquals("Rose|a rose", text());
		assertEquals("show", DBUtils.getAppDAOImpl().findAppMessage(7L).getUsageStatus());
		assertEquals(0, DBUtils.getAppDAOImpl().getEveryDayShow(service));

		AppConfig.msgConsumerType = 1;
		server.addMessage(8, "k8", "Lily", "a lily", "LilyApp", "com.lily", "lily.apk");
		// Run getNotice now instead of waiting for its schedule.
		service.getOpenRequest().fireRequestObserverDelay("getNotice", false, 0);
		settle();
		assertEquals("Lily|a lily", shadowOf(nm).getNotification(8).tickerText + "|"
				+ shadowOf(nm).getNotification(8).extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(2, DBUtils.getAppDAOImpl().getEveryDayShow(service));
		assertEquals(2, server.messageRequests.get());

		// The count (2) has reached dayShow, so getNotice makes no further server request.
		AppConfig.dayShow = 2;
		service.getOpenRequest().fireRequestObserverDelay("getNotice", false, 0);
		settle();
		assertEquals(2, server.messageRequests.get());
	}

	@Test
	public void tapReportsClickDownloadsWithProgressAndEndsInInstallNotice() throws Exception {
		byte[] lily = new byte[30 * 1024];
		Files.write(new File(files, "lily.apk").toPath(), lily);
		server.addMessage(8, "k8", "Lily", "a lily", "LilyApp", "com.lily", "lily.apk");
		start();
		// Keep Lily's tap intent before Rose's download changes the notices.
		PendingIntent tapLily = shadowOf(nm).getNotification(8).contentIntent;
		notice().contentIntent.send();
		shadowOf(getMainLooper()).idle();
		joinThreads();
		// Run just one task so the preparing notice is seen before progress replaces it.
		shadowOf(getMainLooper()).runOneTask();
		assertTrue(text(), text().startsWith("Rose正在准备下载..|总"));
		settle();
		assertEquals("Rose 下载完成.|点击安装a rose", text());
		assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
		assertEquals(apkFile().getName(), DBUtils.getAppDAOImpl().findAppMessage(7L).getLocalFile());

		tapLily.send();
		settle();
		assertEquals("Lily 下载完成.", shadowOf(nm).getNotification(8).tickerText);
		assertArrayEquals(lily, Files.readAllBytes(apkFile("8", "lily.apk").toPath()));
		// The server gets a click and then a downed report per app, in tap order.
		assertEquals(Arrays.asList("7 click com.rose", "7 downed com.rose", "8 click com.lily",
				"8 downed com.lily"), server.statuses);
	}

	@Test
	public void fileDownloadedBeforeGoesStraightToInstallNoticeAndIngore() throws Exception {
		// An apk already at the loader's path skips the download. The install notice shows at
		// once, and the server gets ingore, not click.
		Files.write(apkFile().toPath(), apk);
		start();
		assertEquals("Rose|点击安装 a rose", text());
		assertEquals(apkFile().getName(), DBUtils.getAppDAOImpl().findAppMessage(7L).getLocalFile());
		assertEquals(Arrays.asList("7 ingore com.rose"), server.statuses);
	}

	@Test
	public void removingThatPackageReportsRemoved() throws Exception {
		Files.write(apkFile().toPath(), apk);
		start();
		// Removal is matched by the package name carried in the message.
		service.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.rose")));
		settle();
		assertEquals(Arrays.asList("7 ingore com.rose", "7 removed com.rose"), server.statuses);
	}

	@Test
	public void failedDownloadEndsInFailureNoticeAndUndownAndGetNoticeRunsAgain40sLater() throws Exception {
		// With the file gone from the server, the download fails.
		new File(files, "rose.apk").delete();
		start();
		notice().contentIntent.send();
		settle();
		assertEquals("Rose正在准备下载..|下载失败,请检查网络是否稳定", text());
		assertEquals("undown", DBUtils.getAppDAOImpl().findAppMessage(7L).getUsageStatus());
		assertEquals(Arrays.asList("7 click com.rose"), server.statuses);
		// getNotice runs again 40 s after the failure: nothing at 39 s, one more request at 40 s.
		shadowOf(getMainLooper()).idleFor(39, TimeUnit.SECONDS);
		settle();
		assertEquals(1, server.messageRequests.get());
		shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		settle();
		assertEquals(2, server.messageRequests.get());
	}

	@Test
	public void lostConnectivityStopsRunningDownloadWhichLaterResumes() throws Exception {
		// server.hold stalls the response. The loop waits until 16 KiB have reached the .dl part
		// file.
		CountDownLatch hold = server.hold = new CountDownLatch(1);
		start();
		PendingIntent tap = notice().contentIntent;
		tap.send();
		shadowOf(getMainLooper()).idle();
		File part = new File(apkFile().getPath() + ".dl");
		for (int i = 0; i < 500 && part.length() < 16 * 1024; i++)
			Thread.sleep(10);
		ConnectivityManager cm = service.getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// Drop the network and deliver the broadcast. The receiver starts the service, and that
		// start command must stop the download.
		shadowOf(cm).setActiveNetworkInfo(null);
		service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(getMainLooper()).idle();
		controller.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.startCommand(0, 2);
		joinThreads();
		// Release the server only after the stop, so no further bytes arrive.
		hold.countDown();
		settle();
		// The notice is cancelled, the 16384 partial bytes stay in the .dl file, and no apk
		// appears.
		assertNull(notice());
		assertEquals(16 * 1024, part.length());
		assertFalse(apkFile().exists());

		server.hold = null;
		shadowOf(cm).setActiveNetworkInfo(net);
		tap.send();
		settle();
		// The retry asks only for the bytes from offset 16384, and the joined file matches in
		// full.
		assertEquals(Arrays.asList("bytes=16384-"), server.ranges);
		assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
		assertEquals("Rose 下载完成.|点击安装a rose", text());
	}

	@Test
	public void receiversBroadcastsReachTheService() throws Exception {
		// Each broadcast must start the service with its own action. Across all three, only one
		// message request is made.
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT,
				ConnectivityManager.CONNECTIVITY_ACTION }) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
			shadowOf(getMainLooper()).idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(Service.class.getName(), started.getComponent().getClassName());
			assertEquals(action, started.getAction());
			controller.withIntent(started).startCommand(0, 1);
			settle();
		}
		assertEquals(1, server.messageRequests.get());
		assertEquals("Rose|a rose", text());
	}
}
