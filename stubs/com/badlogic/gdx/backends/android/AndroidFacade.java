// Stand-in for the maker's Android backend entry (not in libGDX): hosts the game in a GameSurface; nothing is drawn.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.view.View;

import com.cmcm.game.GameManager;
import com.engine.gdx.f;

public class AndroidFacade {
    private GameSurface surface;

    /** The host is the game's manager; this stand-in needs nothing from it. */
    public AndroidFacade(GameManager host) {
    }

    public View initializeForView(Context context, f listener, AndroidApplicationConfiguration config) {
        surface = new GameSurface(context, listener);
        return surface;
    }

    public void onDestroy() {
        if (surface != null) {
            surface.destroy();
            surface = null;
        }
    }
}
