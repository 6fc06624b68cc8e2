// Stand-in for the maker's Android backend entry of API 19 and below (not in libGDX): hosts the game in a GameSurface (a SurfaceView); nothing is drawn.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.view.View;

import com.engine.gdx.f;

public class AndroidFacadeOld {

    public View initializeForView(Context context, f listener, AndroidApplicationConfiguration config) {
        return new GameSurface(context, listener);
    }
}
