package panda.keyboard.emoji.commercial.juhe;

/**
 * The interstitial ads shown between rounds of the H5 games. The ad networks here report no fill,
 * so a preload leaves no ad and showInterstitial shows nothing.
 */
public final class JuheAdManager {

    private static boolean initialized;
    /** Whether a preload was filled with an ad. */
    private static boolean loaded;

    private JuheAdManager() {
    }

    public static void init() {
        initialized = true;
    }

    public static void preload() {
        // no network fills the request
        loaded = false;
    }

    public static void showInterstitial() {
        if (initialized && loaded) {
            loaded = false;
        }
    }

    public static void release() {
        initialized = false;
        loaded = false;
    }
}
