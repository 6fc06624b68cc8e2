/*
 * Stage built from a given viewport and batch that keeps a reference to its owning CheetahGame,
 * which callers reach through getGame.
 */
package com.cmcm.game.libgdx.screen2;

import com.cmcm.game.libgdx.game.CheetahGame;
import com.engine.gdx.scenes.scene2d.Stage;
import com.engine.gdx.graphics.g2d.Batch;
import com.engine.gdx.utils.viewport.Viewport;

public class CheetahScreen extends Stage {

    private boolean 		enable    = true;
    private CheetahGame  game      = null;
    
    public CheetahScreen(CheetahGame game, Viewport viewport, Batch batch) {
        super(viewport,batch);
        this.game = game;
    }
    
    public CheetahGame getGame() {
        return game;
    }
}
