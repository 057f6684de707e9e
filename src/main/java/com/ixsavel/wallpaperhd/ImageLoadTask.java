package com.ixsavel.wallpaperhd;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset and caches it; on the main thread it sets the drawable on the view while the
 * view's tag still names that asset.
 */
public class ImageLoadTask implements Runnable {

	private final ImageView imageView;
	private final String assetFile;

	public ImageLoadTask(ImageView imageView, String assetFile) {
		this.imageView = imageView;
		this.assetFile = assetFile;
	}

	@Override
	public void run() {
		Context context = imageView.getContext();
		final BitmapDrawable drawable;
		// Runs on the loader's worker thread; the stream is closed even when decoding throws.
		try (InputStream input = context.getAssets().open(assetFile)) {
			drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(input));
		} catch (IOException e) {
			// A missing asset leaves both the cache and the view untouched.
			e.printStackTrace();
			return;
		}
		// Cached before posting, so later requests for this asset reuse it even if this view has
		// moved on.
		ImageLoader.getInstance(context).put(assetFile, drawable);
		// Views may be touched only on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (assetFile.equals(imageView.getTag())) {
					imageView.setImageDrawable(drawable);
				}
			}
		});
	}
}
