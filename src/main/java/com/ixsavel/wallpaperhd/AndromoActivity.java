package com.ixsavel.wallpaperhd;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the subclass's content view, and shows Up in the action bar
 * when the screen's parent can be reached.
 */
public abstract class AndromoActivity extends Activity {

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar actionBar = getActionBar();
		// getActionBar() gives null when the theme has no action bar; Up then stays hidden.
		if (actionBar != null && isParentReachable()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigates only when a parent class is reachable; otherwise the framework handles the
		// item.
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			Intent intent = new Intent(this, ParentActivityHelper.getParentClass(this));
			// CLEAR_TOP brings back an instance of the parent already in the task, closing the
			// screens above it, rather than stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	public static class ParentActivityHelper {

		// The first loadable class named as parent, other than the activity's own; else null.
		static Class<?> getParentClass(AndromoActivity activity) {
			for (String name : activity.getParentClassNamesArray()) {
				try {
					Class<?> parent = Class.forName(name);
					// Passing over the activity's own class keeps Up from reopening the current
					// screen.
					if (parent != activity.getClass()) {
						return parent;
					}
				} catch (ClassNotFoundException e) {
				}
			}
			return null;
		}

		/**
		 * The theme plays no part; only whether a parent class loads counts.
		 */
		public boolean isParentReachable(AndromoActivity activity, String theme) {
			return getParentClass(activity) != null;
		}
	}
}
