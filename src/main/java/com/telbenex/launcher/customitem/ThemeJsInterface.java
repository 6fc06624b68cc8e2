package com.telbenex.launcher.customitem;

/**
 * The "ThemeJsObject" bridge of the launcher's web pages (CommonWebActivity).
 */
public class ThemeJsInterface {
}
