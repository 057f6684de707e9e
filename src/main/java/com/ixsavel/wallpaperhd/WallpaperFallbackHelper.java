package com.ixsavel.wallpaperhd;

import android.app.Activity;
import android.content.Intent;

public class WallpaperFallbackHelper {

	// Wallpapers are set through the system's "Set as" chooser.
	public static boolean preferSetAsChooser() {
		return true;
	}

	// The app ships no fallback screen, so WallpaperManager sets the photo instead.
	public static boolean hasFallback() {
		return false;
	}

	public static void launchFallback(Activity activity) {
		// Opens the system's wallpaper picker; throws when no activity handles it.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
