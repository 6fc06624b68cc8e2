/*
 * A ShortcutInfo subtype that adds no fields or behaviour.
 */
package com.telbenex.launcher;

public class DefaultItemInfo extends ShortcutInfo {
}
