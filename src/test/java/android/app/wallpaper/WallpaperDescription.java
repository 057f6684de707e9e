// Stand-in for an SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in a
// signature; on SDK 35 WallpaperManager fails to load without it (robolectric issue 11520).
package android.app.wallpaper;

/**
 * Needs no members; only its presence lets WallpaperManager load.
 */
public final class WallpaperDescription {
}
