/*
 * Robolectric helpers shared with Gallery127577Test, plus one test that saves a screenshot: launch
 * resolves and builds the launcher activity, idleUntil pumps the main looper while background
 * image loads finish, imagesLoaded walks the view tree for image views still empty, and draw
 * renders a view into a bitmap.
 */
package com.ixsavel.wallpaperhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The app's start under Robolectric: opens the launcher activity as a launcher does, waits for
 * its photos and writes what its window shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Takes the activity a launcher would start, so tests follow the manifest instead of
		// naming a class.
		ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
		intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// visible() attaches the window so views are measured and can be drawn.
		Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
				.setup().visible().get();
		// Returns once every image view in the window holds a drawable, or after the idle limit.
		idleUntil(() -> imagesLoaded(activity.getWindow().getDecorView()));
		return activity;
	}

	// Runs the main looper until done holds, while work off the main thread finishes.
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// At most 500 waits of 10 ms, about five seconds; on timeout it returns without failing,
		// leaving the caller's assertions to report it.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static boolean imagesLoaded(View view) {
		if (view instanceof ImageView) {
			// Any drawable counts as loaded.
			return ((ImageView) view).getDrawable() != null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (!imagesLoaded(((ViewGroup) view).getChildAt(i))) {
					return false;
				}
			}
		}
		// Views that are neither image views nor groups, and empty groups, count as loaded.
		return true;
	}

	static Bitmap draw(View view) {
		// A view not yet laid out has zero width or height, which createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		// The relative path resolves against the working directory, so the target folder must
		// already exist there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
