package com.telbenex.launcher.wallpaper;

import com.telbenex.launcher.loader.VideoResponse;

/**
 * One page of the wallpaper server's list.
 */
public class WallpaperResponse extends VideoResponse<WallpaperData> {
}
