package com.telbenex.launcher.extrascreen.extrapage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cmcm.game.GameManager;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.holder.CardHolder;

/**
 * The pet card: hosts the pet game. The game is created with the card, started the first time the
 * card is shown, torn down while the page is away and rebuilt when it comes back.
 */
public class CheetahPetCardHolder extends CardHolder {
    private final GameManager gameManager;
    private boolean started;
    private boolean paused;

    public static CheetahPetCardHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cheetah_pet_card_layout, parent, false);
        return new CheetahPetCardHolder(view);
    }

    public CheetahPetCardHolder(View itemView) {
        super(itemView);
        LinearLayout content = (LinearLayout) itemView.findViewById(R.id.cp_content);
        gameManager = new GameManager(itemView.getContext(), content);
        gameManager.initGame();
    }

    /** The game runs on this device (it needs OpenGL ES 2, which every supported version has). */
    public static boolean isAvailable() {
        return true;
    }

    /** The card is offered: the game runs here and the pet switch is on. */
    public static boolean isCheetahPetCardEnabled() {
        return isAvailable() && UpgradeSettings.getInstance().isKeySupportExtraPageCheetahPet();
    }

    @Override
    public void refresh() {
        if (!started) {
            started = true;
            gameManager.startGame();
        }
    }

    @Override
    public void onShow() {
        if (started && paused) {
            paused = false;
            gameManager.resumeGame();
        }
    }

    @Override
    public void onHide() {
        if (started && !paused) {
            paused = true;
            gameManager.pauseGame();
        }
    }

    /** The card left the list. */
    public void onRemoved() {
        if (started && !paused) {
            gameManager.stopGame();
        }
        started = false;
        paused = false;
    }

    @Override
    public void onDestroy() {
        onRemoved();
        gameManager.destroyGame();
    }
}
