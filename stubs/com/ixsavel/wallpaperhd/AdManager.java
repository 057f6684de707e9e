// Stand-in for the ad service, which has no network here: the ad area stays empty.
package com.ixsavel.wallpaperhd;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdManager {

	public static void loadAd(Activity activity, LinearLayout layout) {
	}
}
