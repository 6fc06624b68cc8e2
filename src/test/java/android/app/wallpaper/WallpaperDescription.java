package android.app.wallpaper;

/**
 * The host's part, not the app's: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which the
 * SDK 35 android-all lacks, so android.app.WallpaperManager could not initialise. Nothing here is used.
 */
public final class WallpaperDescription {
}
