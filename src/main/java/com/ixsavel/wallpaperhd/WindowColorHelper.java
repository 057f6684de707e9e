package com.ixsavel.wallpaperhd;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;

public class WindowColorHelper {

	// The theme's window background colour; white when the background is not a plain colour.
	public static int getWindowColor(Activity activity) {
		TypedValue value = new TypedValue();
		// Resolving references turns a colour resource into its colour value.
		activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
		// A drawable background resolves to a type outside the colour range and falls back to
		// white.
		if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
			return value.data;
		}
		return Color.WHITE;
	}
}
