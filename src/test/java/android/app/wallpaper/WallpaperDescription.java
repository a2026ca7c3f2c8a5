package android.app.wallpaper;

/**
 * For the host only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class,
 * which the SDK 35 android-all jar lacks, so WallpaperManager fails to load without it. Nothing
 * in the app uses it.
 */
public final class WallpaperDescription {
}
