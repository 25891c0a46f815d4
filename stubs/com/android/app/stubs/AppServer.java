package com.android.app.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's message server, which cannot be had: a JDK HttpServer on 127.0.0.1 with
 * a port it picks, on daemon threads. GET /app/messages hands out the app messages given with
 * addMessage, in JsonResponse's shape (errno, msg, rst, data as [[columns], rows...]);
 * GET /app/status records each status report as "msgId status pack"; GET/HEAD /app/files/NAME
 * serves NAME from the files folder, with "Range: bytes=N-" for resume. While hold is set, a file
 * download pauses after its first 16 KB until hold opens.
 */
public class AppServer {

	private static final String[] COLUMNS = { "msgId", "msgKey", "msgUrl", "appName",
			"appPackage", "title", "des", "autoVoice", "autoClear" };

	private final HttpServer server;
	private final File files;
	private final List<Object[]> messages = Collections.synchronizedList(new ArrayList<Object[]>());

	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	public final AtomicInteger messageRequests = new AtomicInteger();
	public volatile CountDownLatch hold;

	public AppServer(File files) throws IOException {
		this.files = files;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app/messages", ex -> messages(ex));
		server.createContext("/app/status", ex -> status(ex));
		server.createContext("/app/files/", ex -> file(ex));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public String getHost() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void addMessage(long msgId, String msgKey, String title, String des, String appName,
			String appPackage, String fileName) {
		messages.add(new Object[] { msgId, msgKey, fileName, appName, appPackage, title, des,
				false, true });
	}

	public void stop() {
		server.stop(0);
	}

	private void messages(HttpExchange ex) throws IOException {
		messageRequests.incrementAndGet();
		JSONArray data = new JSONArray();
		JSONArray columns = new JSONArray();
		for (String c : COLUMNS) {
			columns.put(c);
		}
		data.put(columns);
		synchronized (messages) {
			for (Object[] m : messages) {
				JSONArray row = new JSONArray();
				for (int i = 0; i < m.length; i++) {
					row.put(i == 2 ? getHost() + "/app/files/" + m[i] : m[i]);
				}
				data.put(row);
			}
		}
		json(ex, data, data.length() - 1);
	}

	private void status(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String p : ex.getRequestURI().getRawQuery().split("&")) {
			String[] kv = p.split("=", 2);
			q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
		}
		statuses.add(q.get("msgId") + " " + q.get("status") + " " + q.get("pack"));
		json(ex, null, 1);
	}

	private void json(HttpExchange ex, JSONArray data, int rst) throws IOException {
		try {
			JSONObject o = new JSONObject();
			o.put("errno", 0);
			o.put("msg", "ok");
			o.put("rst", rst);
			if (data != null) {
				o.put("data", data);
			}
			byte[] body = o.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
			ex.getResponseBody().write(body);
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		} finally {
			ex.close();
		}
	}

	private void file(HttpExchange ex) throws IOException {
		File f = new File(files, ex.getRequestURI().getPath().substring("/app/files/".length()));
		try {
			if (!f.isFile()) {
				ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
				return;
			}
			long start = 0;
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null) {
				ranges.add(range);
				start = Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			}
			long len = f.length() - start;
			ex.getResponseHeaders().set("Content-Length", Long.toString(len));
			if (range != null) {
				ex.getResponseHeaders().set("Content-Range",
						"bytes " + start + "-" + (f.length() - 1) + "/" + f.length());
			}
			if ("HEAD".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, -1);
				return;
			}
			ex.sendResponseHeaders(range != null ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK, len);
			try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
				in.seek(start);
				byte[] buf = new byte[4096];
				long sent = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					sent += n;
					CountDownLatch h = hold;
					if (h != null && sent == 16 * 1024) {
						out.flush();
						h.await();
					}
				}
			}
		} catch (IOException | InterruptedException e) {
			// the client went away (a stopped download)
		} finally {
			ex.close();
		}
	}
}
