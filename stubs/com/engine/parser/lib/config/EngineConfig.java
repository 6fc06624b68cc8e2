// Stand-in for the switch of the maker's theme engine (com.engine.parser) that a page-indicator guide turns off when it ends; keeps the value only.
package com.engine.parser.lib.config;

public class EngineConfig {
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
