/*
 * Robolectric tests of the gallery with native graphics: each test launches the launcher activity
 * through StartApp, then taps or long-presses grid cells and checks started intents, pixel
 * colours, the copy written to Pictures and toasts. A photo is matched by decoding its asset and
 * comparing its top-left pixel with the centre pixel of the drawn view.
 */
package com.ixsavel.wallpaperhd;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery127577Test {

	/**
	 * Asset folder of the full photos; photo() and the grid test prepend it to file names from the
	 * string arrays.
	 */
	private static final String FOLDER = "Gallery127577/gallery_742306_578290_127577/";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Where setting a wallpaper copies the photo; the tests compare its bytes with the asset and
	 * check it is absent after a denial.
	 */
	private final File copy = new File(Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES), "Saitama Wallpaper HD/wallpaper.jpg");

	private Gallery127577 activity;

	@Before
	public void launch() throws Exception {
		// The cast fails unless the manifest's launcher activity is the grid screen.
		activity = (Gallery127577) StartApp.launch();
	}

	private View cell(int position) {
		ViewGroup grid = activity.findViewById(R.id.recycler);
		// Each grid child is the stub RecyclerView's wrapping frame, so the item view that takes
		// clicks is its first child.
		return ((ViewGroup) grid.getChildAt(position)).getChildAt(0);
	}

	private String photo(int position) {
		return FOLDER + app.getResources().getStringArray(R.array.Gallery127577_photo_files)[position];
	}

	private int colour(String asset) throws IOException {
		try (InputStream in = app.getAssets().open(asset)) {
			// Samples the top-left pixel of the full-size decoded asset as the photo's reference
			// colour.
			return BitmapFactory.decodeStream(in).getPixel(0, 0);
		}
	}

	private static int centre(View view) {
		// Renders the view into an off-screen bitmap and takes its centre pixel.
		return StartApp.draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	private static byte[] bytes(InputStream in) throws IOException {
		try (InputStream input = in) {
			// Closes the given stream too, including one opened through the content resolver.
			return input.readAllBytes();
		}
	}

	// Long-presses the cell and picks the context menu's item at that index.
	private void pick(int position, int item) throws Exception {
		cell(position).performLongClick();
		// The context menu appears as an alert dialog; in these tests item 0 sets the wallpaper
		// and item 1 shares.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// A condition that is already true makes idleUntil run the main looper once, flushing
		// posted work without waiting.
		StartApp.idleUntil(() -> true);
	}

	// Android 11+ indexes a file that an app writes to Pictures as it is written, and the code
	// finds the copy's row by its path; Robolectric's media store indexes nothing, so the row
	// for the copy's path is made here.
	private Uri indexCopy() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, copy.getName());
		Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		values.clear();
		// The DATA column carries the absolute path the app looks up, set on the row the insert
		// returned.
		values.put(MediaStore.MediaColumns.DATA, copy.getAbsolutePath());
		app.getContentResolver().update(row, values, null, null);
		return row;
	}

	@Test
	public void gridShowsEachPhotoInItsCellUnderTheTitle() throws Exception {
		assertEquals(activity.getString(R.string.Gallery127577_activity_title), activity.getActionBar().getTitle());
		// The grid is the top screen, so its action bar shows no Up arrow.
		assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// Grid cells use the index-file array, not the full photo files that the photo view opens.
		String[] files = app.getResources().getStringArray(R.array.Gallery127577_photo_index_files);
		ViewGroup grid = activity.findViewById(R.id.recycler);
		assertEquals(files.length, grid.getChildCount());
		for (int i = 0; i < files.length; i++) {
			// Each drawn thumbnail must match the colour of its own index asset, which checks both
			// the image and its order.
			assertEquals(colour(FOLDER + files[i]), centre(grid.getChildAt(i).findViewById(R.id.thumbnail)));
		}
	}

	@Test
	public void tapOpensThePhotoViewWhoseUpReturnsToTheGrid() throws Exception {
		// Tapping the second cell must start the photo view with index 1.
		cell(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("index_position", -1));
		// Robolectric records the started intent without running it, so the photo view is built
		// from that intent here.
		Activity content = Robolectric.buildActivity(Gallery127577_Content.class, intent).setup().visible().get();
		ImageView view = content.findViewById(R.id.photo);
		// The photo is decoded on the loader's thread, so the drawable appears only after the
		// posted result runs on the main looper.
		StartApp.idleUntil(() -> view.getDrawable() != null);
		assertEquals(colour(photo(1)), centre(view));
		assertNotEquals(0, content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// Up must start the grid class, the first parent name that differs from the photo view
		// itself.
		shadowOf(content).clickMenuItem(android.R.id.home);
		assertEquals(Gallery127577.class.getName(),
				shadowOf(content).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void photoViewClosesOnAPositionOutsideThePhotos() {
		Intent intent = new Intent(app, Gallery127577_Content.class).putExtra("index_position", -1);
		// setup() still runs, but onCreate has already finished the activity before loading
		// anything.
		assertTrue(Robolectric.buildActivity(Gallery127577_Content.class, intent).setup().get().isFinishing());
	}

	@Test
	public void setAsWallpaperCopiesThePhotoAndOffersItsMediaStoreUri() throws Exception {
		// With storage permission granted, the wallpaper action copies without asking.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		Uri row = indexCopy();
		pick(0, 0);
		assertArrayEquals(bytes(app.getAssets().open(photo(0))), Files.readAllBytes(copy.toPath()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ATTACH_DATA intent whose data is the media store row made by
		// indexCopy.
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(row, attach.getData());
	}

	@Test
	public void withNoChooserAppWallpaperManagerSetsThePhotoAndTheBroadcastConfirms() throws Exception {
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		indexCopy();
		// With activity checks on, starting an intent that no installed activity handles throws,
		// as on a device with no chooser app, so the code sets the photo through WallpaperManager.
		shadowOf(app).checkActivities(true);
		pick(2, 0);
		// The system wallpaper's first pixel must equal the third photo's.
		assertEquals(colour(photo(2)),
				shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
		// No toast appears until ACTION_WALLPAPER_CHANGED is broadcast, so success is reported by
		// a receiver, not right after setting.
		assertNull(ShadowToast.getLatestToast());
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		StartApp.idleUntil(() -> true);
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutPermissionItIsRequestedAndADenialSetsNothing() throws Exception {
		// Without the permission, picking requests it with request code 2.
		pick(0, 0);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestCode);

		// Once a rationale should be shown, picking opens a dialog explaining the storage request
		// instead of asking at once.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		pick(0, 0);
		AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage());
		// Accepting the rationale must make a new request with the same code.
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.idleUntil(() -> true);
		assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

		// A denial is delivered by hand; a later wallpaper broadcast must then give no toast, and
		// no copy may exist.
		activity.onRequestPermissionsResult(2, new String[] {WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		StartApp.idleUntil(() -> true);
		assertFalse(copy.exists());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void shareStreamsThePhotoThroughTheAssetProvider() throws Exception {
		// Item 1 shares: the next started activity is a chooser wrapping the SEND intent.
		pick(1, 1);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream Uri must resolve through FileAssetProvider to exactly the asset's bytes.
		assertArrayEquals(bytes(app.getAssets().open(photo(1))), bytes(app.getContentResolver().openInputStream(stream)));
		// An asset that does not exist surfaces from the resolver as FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openInputStream(
				Uri.parse("content://com.ixsavel.wallpaperhd.provider.FileAssetProvider/missing.jpg")));
	}
}
