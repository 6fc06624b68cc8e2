package com.telbenex.launcher.theme;

import com.telbenex.launcher.loader.VideoResponse;

/**
 * One page of the theme server's theme list.
 */
public class ThemeResponse extends VideoResponse<ThemeInfo> {
}
