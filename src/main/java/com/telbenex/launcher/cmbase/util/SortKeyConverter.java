package com.telbenex.launcher.cmbase.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * The key an app's name sorts by in the app lists: without accents, in capitals (so that "Élan"
 * sorts with "E").
 */
public class SortKeyConverter {
    private static final SortKeyConverter INSTANCE = new SortKeyConverter();

    public static SortKeyConverter getInstance() {
        return INSTANCE;
    }

    public String convert(String label) {
        String plain = Normalizer.normalize(label, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.toUpperCase(Locale.ROOT);
    }
}
