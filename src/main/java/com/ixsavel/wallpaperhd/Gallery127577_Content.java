/*
 * Shows one gallery photo full-screen: the intent's index picks a file name from the photo array,
 * the image view is tagged with the asset path, and the shared image loader either returns a
 * cached drawable at once or queues a background task that sets it later.
 */
package com.ixsavel.wallpaperhd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Photo view: shows the photo at the intent's "index_position".
 */
public class Gallery127577_Content extends AndromoActivity {

	private static AndromoActivity.ParentActivityHelper activityHelper = new AndromoActivity.ParentActivityHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery127577_activity_title);

		String[] photoFiles = getResources().getStringArray(R.array.Gallery127577_photo_files);
		// A missing extra reads as -1, so it and any index past the array's end finish the screen
		// before any view or loader is touched.
		int position = getIntent().getIntExtra("index_position", -1);
		if (position < 0 || position >= photoFiles.length) {
			finish();
			return;
		}
		String assetFile = "Gallery127577/gallery_742306_578290_127577/" + photoFiles[position];
		ImageView photo = findViewById(R.id.photo);
		// The tag is set before loading because ImageLoadTask applies its drawable only while the
		// view's tag still equals this path.
		photo.setTag(assetFile);
		BitmapDrawable drawable = ImageLoader.getInstance(this).loadDrawable(assetFile,
				new ImageLoadTask(photo, assetFile));
		// Null means the loader queued the task on its background thread, which sets the image
		// later; a cached drawable is shown at once.
		if (drawable != null) {
			photo.setImageDrawable(drawable);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery127577_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// Reachable when the parent-class array names a loadable class other than this one; Up
		// then starts that class with CLEAR_TOP.
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content_main);
	}
}
