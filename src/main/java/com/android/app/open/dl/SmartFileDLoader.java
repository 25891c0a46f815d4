package com.android.app.open.dl;

import android.content.Context;

import com.android.app.open.util.AndroidUtils;
import com.android.app.open.util.OpenLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载器：下载到目录下的 "名字_url散列.apk"，下载中的文件另加 ".dl"；
 * 已有部分下载时用 Range 请求续传。
 */
public class SmartFileDLoader {

	private static final String TAG = "SmartFileDLoader";

	private String url;
	private File apkFile;
	private File downingFile;
	private volatile HttpURLConnection conn;
	/** disconect 后为 true */
	private volatile boolean exit;
	/** 下载自行结束(完成或失败)后为 true；disconect 中断的不算 */
	private volatile boolean finish;

	public SmartFileDLoader(Context context, String url, File dir, String name) {
		this.url = url;
		this.apkFile = new File(dir, fileName(url, name));
		this.downingFile = new File(dir, apkFile.getName() + ".dl");
	}

	private static String fileName(String url, String name) {
		// The url's hash keeps two urls with the same name apart: "game" gives "game_" plus the
		// hex hash plus ".apk".
		return name + "_" + Integer.toHexString(url.hashCode()) + ".apk";
	}

	/**
	 * The file downloaded before from this url, or null.
	 */
	public static File getDownloadFinishedFile(String url, File dir, String name) {
		File f = new File(dir, fileName(url, name));
		return f.exists() ? f : null;
	}

	private HttpURLConnection open(String method) throws IOException {
		// Kept in the field so that disconect can close it from another thread.
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(AndroidUtils.TIME_OUT);
		conn.setReadTimeout(AndroidUtils.TIME_OUT);
		conn.setRequestMethod(method);
		return conn;
	}

	private void check(HttpURLConnection c) throws IOException {
		int code = c.getResponseCode();
		// 206 is accepted because a resume sends a Range request.
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			throw new IOException("HTTP " + code + " " + url);
		}
	}

	/**
	 * The whole file's size, asked with a HEAD request.
	 */
	public int getFileSize() throws IOException {
		HttpURLConnection c = open("HEAD");
		try {
			check(c);
			// -1 when the server sends no length.
			return c.getContentLength();
		} catch (IOException e) {
			// A failure caused by disconect does not count as finishing.
			finish = !exit;
			throw e;
		} finally {
			c.disconnect();
		}
	}

	/**
	 * Downloads into the downloading file, resuming a partial one, then renames it to the apk
	 * file. Reports progress on the calling thread.
	 */
	public void dl(SmartDLProgressListener listener) throws IOException {
		// A file finished in an earlier run is reported without any request.
		if (apkFile.exists()) {
			finish = true;
			listener.onPreDlFinish(apkFile.length());
			return;
		}
		long downed = downingFile.length();
		HttpURLConnection c = open("GET");
		InputStream in = null;
		FileOutputStream out = null;
		try {
			if (downed > 0) {
				c.setRequestProperty("Range", "bytes=" + downed + "-");
			}
			check(c);
			// 200 means the server ignored Range and sends the whole file, so the partial bytes
			// are written over.
			if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
				downed = 0;
			}
			// For example, 1000 bytes already kept plus a 4000-byte 206 body gives 5000.
			long total = downed + c.getContentLength();
			OpenLog.d(TAG, "dl " + url + " from " + downed + " of " + total);
			in = c.getInputStream();
			// Appends only when resuming; otherwise the .dl file starts empty.
			out = new FileOutputStream(downingFile, downed > 0);
			byte[] buf = new byte[8 * 1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				// Checked once per buffer. disconect also closes the connection, which ends a
				// blocked read.
				if (exit) {
					throw new IOException("disconect");
				}
				out.write(buf, 0, n);
				downed += n;
				listener.onDlingSize(downed);
			}
			out.close();
			downingFile.renameTo(apkFile);
			finish = true;
			listener.onDlFinish(total);
		} catch (IOException e) {
			finish = !exit;
			throw e;
		} finally {
			if (out != null) {
				// On success the stream was already closed above; a second close of a
				// FileOutputStream has no effect.
				out.close();
			}
			c.disconnect();
		}
	}

	public File getApkFile() {
		return apkFile;
	}

	public File getDowningFile() {
		return downingFile;
	}

	/**
	 * True once the download has ended by itself, completed or failed; false while it runs and
	 * after disconect.
	 */
	public boolean downloadFinish() {
		return finish;
	}

	/**
	 * Stops a running download; the downloaded part stays for a later resume.
	 */
	public void disconect() {
		// Set before disconnecting, so the read that then fails is treated as stopped, not
		// finished.
		exit = true;
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}
}
