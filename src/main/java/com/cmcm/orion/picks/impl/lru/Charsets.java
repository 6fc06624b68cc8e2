package com.cmcm.orion.picks.impl.lru;

import java.nio.charset.Charset;

/**
 * The charset of the cache's journal.
 */
final class Charsets {
    static final Charset SUPPORTED = Charset.forName("US-ASCII");

    private Charsets() {
    }
}
