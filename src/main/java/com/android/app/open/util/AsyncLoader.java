package com.android.app.open.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载类
 */
public class AsyncLoader {

	private static final String TAG = "AsyncLoader";

	/**
	 * Static, so all loaders share it. Soft references let the system reclaim images, which are
	 * then fetched again.
	 */
	private static final Map<String, SoftReference<Drawable>> IMAGE_CACHE = new HashMap<String, SoftReference<Drawable>>();

	private final ExecutorService executorService = Executors.newFixedThreadPool(2);

	public interface ImageCallback {
		void imageLoaded(Drawable drawable, String imageUrl);
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	/**
	 * Loads the image at imageUrl on the calling thread. With cache true, an image loaded before
	 * is taken from memory. The callback, when given, also gets the drawable. Returns null when
	 * the image cannot be read.
	 */
	public Drawable loadImageFromUrl(Context context, String imageUrl, boolean cache,
			ImageCallback callback) {
		Drawable drawable = null;
		// The lock covers only the map, not the download, so two threads can fetch the same url at
		// once.
		synchronized (IMAGE_CACHE) {
			SoftReference<Drawable> ref = IMAGE_CACHE.get(imageUrl);
			// With cache false the lookup is skipped, but the result is still stored.
			if (cache && ref != null) {
				drawable = ref.get();
			}
		}
		if (drawable == null) {
			try {
				InputStream is = new URL(imageUrl).openStream();
				try {
					drawable = Drawable.createFromStream(is, imageUrl);
				} finally {
					is.close();
				}
			} catch (Exception e) {
				// Any failure, a bad url included, gives null instead of an exception.
				OpenLog.error(TAG, e);
			}
			if (drawable != null) {
				synchronized (IMAGE_CACHE) {
					IMAGE_CACHE.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
			}
		}
		if (callback != null) {
			// Runs on the loading thread, with null when loading failed.
			callback.imageLoaded(drawable, imageUrl);
		}
		return drawable;
	}
}
