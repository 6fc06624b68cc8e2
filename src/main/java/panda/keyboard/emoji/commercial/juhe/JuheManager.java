package panda.keyboard.emoji.commercial.juhe;

import java.util.HashSet;
import java.util.Set;

/**
 * The module's ad aggregation: preloads the ads of a placement from the ad networks. The networks
 * here are stand-ins that report no fill, so a preload leaves no ad; the placements asked for are
 * remembered so each is requested once.
 */
public class JuheManager {

    private static final JuheManager INSTANCE = new JuheManager();
    private final Set<String> requested = new HashSet<>();

    public static JuheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void preload(String placementId) {
        requested.add(placementId);
    }
}
