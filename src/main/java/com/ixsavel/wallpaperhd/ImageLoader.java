package com.ixsavel.wallpaperhd;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Caches the drawables decoded from assets, and runs the loads off the main thread.
 */
public class ImageLoader {

	private static ImageLoader instance;

	/**
	 * Nothing here removes entries, so the cache grows with each distinct asset.
	 */
	private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();

	/**
	 * One worker, so loads run one at a time in the order they were queued.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * The context is unused; the single instance is made lazily under the class lock.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	// The cached drawable, or null after the task is started to load it.
	public synchronized BitmapDrawable loadDrawable(String assetFile, ImageLoadTask task) {
		BitmapDrawable drawable = cache.get(assetFile);
		// Two requests for an uncached asset both queue tasks, since nothing is cached until a
		// task finishes.
		if (drawable == null) {
			executor.execute(task);
		}
		return drawable;
	}

	synchronized void put(String assetFile, BitmapDrawable drawable) {
		cache.put(assetFile, drawable);
	}
}
