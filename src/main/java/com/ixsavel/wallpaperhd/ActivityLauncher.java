/*
 * Static helper that starts an intent from the given activity unchanged.
 */
package com.ixsavel.wallpaperhd;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
