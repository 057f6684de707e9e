/*
 * Shows the bundled gallery photos as a grid of square asset thumbnails, opens the content
 * activity with the tapped position, and offers "set as wallpaper" and "share" from a long-press
 * context menu. The menu's group id selects the action and its item id carries the adapter
 * position, which also indexes the full-size photo array in getPhotoPath. Setting a wallpaper may
 * first pass through a storage permission request; pendingItemId and permissionRequestCode carry
 * the choice until onRequestPermissionsResult. applyWallpaper then copies the asset to public
 * Pictures storage, finds or inserts its MediaStore row and offers it to a "set as" chooser,
 * falling back to WallpaperManager. wallpaperPending is shared with the receiver registered in
 * onCreate, so a success toast appears only for wallpaper changes this activity started.
 */
package com.ixsavel.wallpaperhd;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Index launcher activity. Shows a list of photos, and allows user to open
 * them up into slideshow view.
 */

public class Gallery127577 extends AndromoActivity {

	/**
	 * Static, so one helper instance serves every instance of this activity; it is used only to
	 * decide whether the parent screen can be reached.
	 */
	private static AndromoActivity.ParentActivityHelper activityHelper = new AndromoActivity.ParentActivityHelper();

	/**
	 * -1 means "not yet read"; onCreate fetches the color from WindowColorHelper only while the
	 * value is still -1.
	 */
	int windowColor = -1;

	protected RecyclerView recyclerView;

	protected RecyclerView.LayoutManager layoutManager;
	PhotoIndexAdapter adapter;

	private int selectedPosition = -1;

	/**
	 * Computed once per instance from the permission checker; when false, neither the wallpaper
	 * menu item nor any wallpaper code path runs.
	 */
	private boolean canSetWallpaper = !ActivityPermissionChecker.isRestricted();

	private boolean canShare = true;

	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or by the receiver, so
	 * wallpaper changes made by other apps raise no toast here.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Adapter position remembered across the asynchronous permission request, so the callback can
	 * set the same photo the user chose.
	 */
	private int pendingItemId;

	/**
	 * Both values are derived from the display size in onCreate, before the adapter exists; view
	 * holders read thumbnailSize when they are created.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value selects a
	 * vertical LinearLayoutManager.
	 */
	private int layoutType = 1;

	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult acts only on 2, the
	 * value the wallpaper menu path sets.
	 */
	int permissionRequestCode;

	/**
	 * Returns null when the photo entry is empty; after a failed copy it still returns the target
	 * Uri, even though the file may be missing or incomplete.
	 */
	private Uri copyPhotoToGallery(int itemId, boolean isWallpaper) {
		// copy image to external storage public directory.
		// return the Uri to created file.
		String imagePath = getPhotoPath(itemId);

		Uri newFileUri = null;
		File newFile = null;

		if (imagePath != "") {
			Uri sourceFileUri = Uri.parse(imagePath);

			if (sourceFileUri != null) {

				String fileName = sourceFileUri.getLastPathSegment();
				String fileExtension = fileName.substring(
						fileName.lastIndexOf("."));

				// In wallpaper mode the asset name is swapped for "wallpaper" and only its
				// extension is kept, e.g. "beach.png" becomes "wallpaper.png", or "wallpaper1.png"
				// if that name is taken.
				if (isWallpaper) {
					if (fileName==null || ("").equals(fileName)) {
						fileName = "wallpaper";
						fileExtension =  ".jpg";
					} else {
						fileExtension = fileName.substring(
								fileName.lastIndexOf("."));
						fileName="wallpaper";
					}
				} else {
					if (fileName==null || ("").equals(fileName)) {
						fileName = "image";
						fileExtension =  ".jpg";
					}
				}


				String fpath = null;
				File parent = null;

				// Newer platforms resolve the public Pictures directory through the API; older
				// ones build the same location by hand under the external storage root.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO) {
					parent = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
							File.separator + "Saitama Wallpaper HD");
				} else {
					parent = new File(
							Environment.getExternalStorageDirectory()+File.separator+"Pictures" +
									File.separator+"Saitama Wallpaper HD");

				}
				// The result of mkdirs is ignored; if the directory cannot be made, the copy below
				// fails with an IOException that is reported there.
				if (!parent.exists()) {
					parent.mkdirs();
				}

				fpath = parent.getAbsolutePath();

				if (fpath != null) {
					fpath = uniqueFilePath(fpath, fileName, fileExtension);
				}
				if (fpath != null) {
					newFileUri = Uri.parse(fpath);
					if (newFileUri != null) {
						newFile = new File(newFileUri.getPath());
					}
				}

				if (newFile != null) {
					try {

						// The asset is opened as a file descriptor, so it must be stored
						// uncompressed in the package for openFd to succeed; any failure lands in
						// the IOException handler below.
						AssetFileDescriptor afd = getResources().getAssets().openFd(imagePath);
						copyStream(afd, newFile);
						Intent mediascan = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);
						// The media-scan broadcast asks the system to index the new file so it
						// appears in gallery apps.
						sendBroadcast(mediascan);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return newFileUri;
	}

	/**
	 * itemId must be a valid index into the photo file array; an empty entry yields "", which
	 * every caller checks before using the path.
	 */
	private String getPhotoPath(int itemId) {
		final String FOLDER = "Gallery127577/gallery_742306_578290_127577/";
		String imagePath = "";
		String[] photoFiles = getResources().getStringArray(
				R.array.Gallery127577_photo_files);
		if(!"".equals(photoFiles[itemId])) {
			imagePath = FOLDER + photoFiles[itemId];
		}
		return imagePath;
	}

	// Builds a "file://" path in the directory that does not collide with an existing file,
	// appending a counter to the name when needed.
	private static String uniqueFilePath(String directory, String fileName, String fileExtension) {
		String candidate = fileName + fileExtension;
		File file = new File(directory, candidate);
		int counter = 0;
		// Tries the bare name first, then counters from 1 upward. Example: if "wallpaper.jpg" and
		// "wallpaper1.jpg" already exist, the result ends in "wallpaper2.jpg".
		while (file.exists()) {
			counter++;
			candidate = fileName + counter + fileExtension;
			file = new File(directory, candidate);
		}
		return "file://" + directory + File.separator + candidate;
	}

	/**
	 * Copies the asset through 8 KB buffered streams and closes both streams in finally; any
	 * IOException is printed and rethrown so the caller can show its failure toast.
	 */
	private static void copyStream(AssetFileDescriptor descriptor, File destination) throws IOException {
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try {
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(descriptor.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(destination));
			int read;
			// read returns -1 at end of stream; only the bytes actually read are written, so a
			// short final chunk is copied exactly.
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
    protected String getActivityTitleForAnalytics(){
        return getString ( R.string.Gallery127577_activity_title );
    }

	@Override
    protected String getActivityTypeForAnalytics(){
        return "Photo Index";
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
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isParentReachable(this, "material");
	}	
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		// The item id carries the adapter position set in onCreateContextMenu; NO_POSITION is the
		// value getAdapterPosition gives when the holder has no position, and such items go to the
		// superclass.
		if(itemId != RecyclerView.NO_POSITION) {
			int groupId = item.getGroupId();

			// Group ids match those set in onCreateContextMenu: 1 is set wallpaper, 3 is share,
			// and 2 does nothing.
			switch(groupId) {
				case 1: {
					// Set wallpaper
					if(canSetWallpaper) {
						// Request WRITE_EXTERNAL_STORAGE permission
						permissionRequestCode = 2;
						// Stored before any permission check, because a granted request returns
						// later through onRequestPermissionsResult and needs this position.
						pendingItemId = itemId;
						int permissionState =
								android.support.v4.content.a_2.checkSelfPermission(this,
										android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if(permissionState!= PackageManager.PERMISSION_GRANTED) {
							// Permission is not granted, so check rationale first
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(
										R.string.file_save_permission_request);

								// One listener serves both dialog buttons; it acts only on the
								// positive button, so declining leaves the permission unrequested
								// and nothing further happens.
								DialogInterface.OnClickListener listener =
										new DialogInterface.OnClickListener() {
											public final void onClick(DialogInterface dialog,
																		int which) {
												switch (which) {
													case DialogInterface.BUTTON_POSITIVE: {
														// Request permission to write
														// external storage
														ActivityCompat.requestPermissions(
																Gallery127577.this,
																new String[]{android.Manifest
																		.permission
																		.WRITE_EXTERNAL_STORAGE},
																permissionRequestCode);
														break;
													}
												}
											}
										};
								new android.support.v7.app.c.a(this).b(message).
										a(listener).
										b(listener).
										a().show();
							} else {
								// No explanation needed, we can request permission right away.
								ActivityCompat.requestPermissions(this,
										new String[]{android.Manifest.
												permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
							}
						} else {
							// Permission is granted. Set wallpaper immediately
							applyWallpaper(pendingItemId);
						}
					}
					break;
				}
				case 2: {
					break;
				}
				case 3: {
					Intent shareIntent = null;
					// share
					if(canShare) {
						shareIntent = getShareIntent(itemId);
					}
					if(shareIntent!=null) {
						startActivity(shareIntent);
					}
					break;
				}
				default: {
					result = super.onContextItemSelected(item);
					break;
				}
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Builds an ACTION_SEND chooser whose stream is a content URI for the app's asset provider, so
	 * the receiving app never needs a file path; returns null when sharing is off or the photo
	 * entry is empty.
	 */
	private Intent getShareIntent(int itemId) {
		//	Share image file
		Intent shareIntent = null;

		if(canShare) {

			// share image file
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String path = getPhotoPath(itemId);
			Uri shareUri = null;
			if (path != "") {
				// The asset path is appended to the provider authority. Example: photo entry
				// "a.jpg" becomes
				// ".../FileAssetProvider/Gallery127577/gallery_742306_578290_127577/a.jpg".
				shareUri = Uri.parse("content://com.ixsavel.wallpaperhd.provider.FileAssetProvider/" + path);
				shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			} else {
				shareIntent = null;
			}
		}
		return shareIntent;
	}

	/**
	 * Two routes: the chooser route copies the photo to public storage and lets another app set
	 * it, while the direct route streams the asset into WallpaperManager and relies on the change
	 * broadcast for the success toast.
	 */
	private void applyWallpaper(final int position) {
		// Set the current image as wallpaper

        Uri contentUri = null;

		if(canSetWallpaper) {

			int androidApiVersion = Build.VERSION.SDK_INT;

			// API 9 and later always take this branch: the image is copied to the gallery and
			// offered through the system "set as" chooser. The direct WallpaperManager path below
			// runs only on older versions when no chooser is preferred.
			boolean useSetAsChooser =
					((androidApiVersion >= Build.VERSION_CODES.GINGERBREAD)||
							WallpaperFallbackHelper.preferSetAsChooser());

			if (useSetAsChooser) {
				if(canSetWallpaper) {
					String imagePath = getPhotoPath(position);
					if (imagePath != "") {
						File newFile;
						Uri newFileUri = copyPhotoToGallery(position, canSetWallpaper);
						newFile = new File(newFileUri.getPath());
						String path = newFile.getAbsolutePath();
						ContentResolver cr = getContentResolver();
						// Looks for an existing MediaStore row whose DATA column equals the copied
						// file's absolute path, so a repeat lookup of the same file reuses its id
						// instead of adding a row.
						Cursor cursor = cr.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { path }, null);
						// A matching row yields a content URI ending in its _ID; if none matches
						// but the file exists, a new row holding only the path is inserted, and
						// insert's returned URI is used.
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.
								getColumnIndex(MediaStore.MediaColumns._ID));
							contentUri = Uri.withAppendedPath
							(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						} else if (newFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							contentUri = cr.insert(
								MediaStore.Images.Media.
									EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}

						// ACTION_ATTACH_DATA with an image MIME type asks other apps to "set as";
						// the read and write grants let the chosen app open the MediaStore URI.
						if (contentUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
									Intent.FLAG_GRANT_READ_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chooser start as its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException ex) {
								// No app can handle the chooser: use WallpaperFallbackHelper's
								// route when it has one, otherwise set the wallpaper directly from
								// the asset stream.
								if (WallpaperFallbackHelper.hasFallback()) {
									WallpaperFallbackHelper.launchFallback(this);
								} else {
									try {
										if (imagePath != "") {
											// Set before setStream so the ACTION_WALLPAPER_CHANGED
											// broadcast that follows is recognised as this
											// activity's change and acknowledged with a toast.
											wallpaperPending = true;
											try (InputStream imageAsset =
														this.getResources().
																getAssets().open(imagePath)) {
												WallpaperManager manager = WallpaperManager
														.getInstance(this);
												manager.setStream(imageAsset);
												getActivityTitleForAnalytics();
											} catch (IOException e) {
												wallpaperPending = false;
												Toast.makeText(this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {

									}
								}
							}
						}
					}
				}
			} else {
				String imagePath = getPhotoPath(position);
				if(imagePath!="") {
					// Same direct route as the chooser fallback: the flag is raised first and
					// cleared again if the asset cannot be opened or written.
					wallpaperPending = true;
					try (InputStream imageAsset =
 								this.getResources().getAssets().open(imagePath)) {
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(imageAsset);
						getActivityTitleForAnalytics();
					} catch(IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).
								show();
					}
				}
			}
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
	    // the activity instance.
	    IntentFilter filter = 
	    		new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperReceiver, filter);

	    if(windowColor == -1)
	    	windowColor = WindowColorHelper.getWindowColor(this);

		setToolbarTitle(R.string.Gallery127577_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if(recyclerView!=null) {
			Display display =
					((WindowManager) getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
			// Columns are at least a third of the shorter screen side wide, rounded up in count.
			// Example 1080x1920: min(360, 640)=360, 1080/360=3 columns of 360 px; 1920x1080:
			// 1920/360=5, 5 < 5.33 so 6 columns of 320 px.
			int minimumColumnWidth = Math.min(display.getWidth()/3,
					display.getHeight()/3);
			columnCount = display.getWidth() / minimumColumnWidth;

			// Integer division truncates, so comparing against the exact quotient adds a column
			// when there is a remainder, keeping each thumbnail no wider than the minimum width.
			if (columnCount <
					(double) display.getWidth() / minimumColumnWidth) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			// set layout manager
			switch(layoutType) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}

			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoIndexAdapter(this);
			// Spacing is added only to the grid, matching the layout choice made by layoutType
			// above.
			if(layoutType==1) {
				SpacingItemDecoration decoration =
						new SpacingItemDecoration(this, 4.0F);
				recyclerView.addItemDecoration(decoration);
			}
			recyclerView.setAdapter(adapter);
		}
		AdManager.loadAd(
				this,
				findViewById(R.id.contentAdLayout));

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public void onDestroy() {
		super.onDestroy();
		// Unregistering after super.onDestroy stops the receiver from outliving the activity; it
		// pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// 2 is the wallpaper permission request; only a grant applies the wallpaper for
			// pendingItemId, and a denial or an empty, cancelled result does nothing.
			case 2: {
				// If the request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted
					applyWallpaper(pendingItemId);
				}
				return;
			}

			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}
	
	protected void onStop() {
		super.onStop();
	}

	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	// Adapter for photo index
	public final class PhotoIndexAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private Context context;
		private ImageLoader imageLoader = null;
		/**
		 * Thumbnail asset names; getItemCount uses this array's length, and its positions are also
		 * used to index the full-size photo array when setting or sharing.
		 */
		int photoIndexArrayId = R.array.Gallery127577_photo_index_files;

		Resources resources = Gallery127577.this.getResources();

		String[] photoIndexFiles =
				resources.getStringArray(photoIndexArrayId);

		public PhotoIndexAdapter(Context photoIndexContext) {
			super();
	       	this.context = photoIndexContext;
	       	inflater = LayoutInflater.from(photoIndexContext);
 			imageLoader = ImageLoader.getInstance(context);
		}

		public int getItemCount() {
			return(photoIndexFiles.length);
		}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			PhotoIndexAdapter.PhotoViewHolder photoViewHolder =
					(PhotoIndexAdapter.PhotoViewHolder) holder;

            if(photoViewHolder != null) {
				if(photoViewHolder.thumbnail!=null) {

					String assetFile = "Gallery127577/gallery_742306_578290_127577/" +
							photoIndexFiles[position];
                    ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, assetFile);

					// The tag records which asset the view currently expects and is cleared when a
					// ready drawable is applied at once, so a later result can be matched against
					// the view.
					photoViewHolder.thumbnail.setTag(assetFile);

					// A non-null return means the drawable is already available and is shown
					// immediately; otherwise the view keeps its tag while the task loads the
					// asset.
					BitmapDrawable drawable = imageLoader.loadDrawable(assetFile, task);

					if(drawable != null) {
						photoViewHolder.thumbnail.setImageDrawable(drawable);
						photoViewHolder.thumbnail.setTag(null);
					}

				}
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,parent,false);
            return new PhotoIndexAdapter.PhotoViewHolder(view);
        }

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			// PhotoViewHolder implementation of holder pattern

			ImageView thumbnail = null;

			public PhotoViewHolder(View view) {
				super(view);
				view.setOnClickListener(this);
				if(canSetWallpaper || canShare ) {
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);
				if(thumbnail!=null) {
					
					// Forces every thumbnail into a square of the size computed in onCreate, so
					// the grid cells stay uniform whatever the image dimensions.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View view) {
				final int position = getAdapterPosition();
				
				try {
					// The target activity is loaded by name at click time; if the class cannot be
					// found, the tap is silently ignored.
					Class<?> clazz = Class.forName("com.ixsavel.wallpaperhd.Gallery127577_Content");
					Intent intent = new Intent(Gallery127577.this, clazz);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The position may be NO_POSITION when the holder is no longer bound.
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery127577.this, intent);
				} catch(ClassNotFoundException e) {
				}
			}			
			
			public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(canSetWallpaper) {
					// The adapter position becomes the menu item id, which onContextItemSelected
					// passes to the wallpaper and share actions; group ids 1 and 3 pick the
					// action.
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if(canShare) {
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}
	}
	
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
	    @Override
	    public final void onReceive(Context context, Intent intent) {
	    	// Only changes started here raise the toast; clearing the flag afterwards means later
	    	// changes from elsewhere stay silent.
	    	if(wallpaperPending) {
	    		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	    		wallpaperPending = false;
	    	}
		}
    }
}
