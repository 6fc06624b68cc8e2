package com.telbenex.launcher;

/**
 * An item the launcher's preset layout placed; only the type differs from ShortcutInfo.
 */
public class PresetItemInfo extends ShortcutInfo {
}
