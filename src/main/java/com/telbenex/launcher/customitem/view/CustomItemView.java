package com.telbenex.launcher.customitem.view;

/**
 * A custom item's own home-screen view that can be the source of a drag (DragController treats
 * it like a folder).
 */
public interface CustomItemView {
}
