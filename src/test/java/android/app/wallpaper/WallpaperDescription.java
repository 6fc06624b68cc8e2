// Host part (test only): Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, absent from the
// SDK 35 android-all; without it android's WallpaperManager can't load under Robolectric. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
