package com.telbenex.launcher.theme;

/** The kinds of item a theme list holds (ThemeItemList). */
public class ThemeData {
    public enum ThemeItemType {
    }
}
