package com.telbenex.launcher.theme;

/**
 * The store's theme lists show three themes a row; a row's themes are held together.
 */
public class ThemeCommonAdapter {

    public static class ItemHolder {
        private final ThemeInfo first;
        private final ThemeInfo second;
        private final ThemeInfo third;

        public ItemHolder(ThemeInfo first, ThemeInfo second, ThemeInfo third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public ThemeInfo getFirstItem() {
            return first;
        }

        public ThemeInfo getSecondItem() {
            return second;
        }

        public ThemeInfo getThirdItem() {
            return third;
        }
    }
}
