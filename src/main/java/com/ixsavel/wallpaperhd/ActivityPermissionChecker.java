package com.ixsavel.wallpaperhd;

import android.app.ActivityManager;

public class ActivityPermissionChecker {

	// True while a test monkey drives the UI, when the device's wallpaper must not change.
	public static boolean isRestricted() {
		return ActivityManager.isUserAMonkey();
	}
}
