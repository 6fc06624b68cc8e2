/*
 * Wraps a PetModel and forwards each game action and query to it, one call per method. init must
 * run first, because petModel stays null until then and every forwarding method dereferences it
 * without a check. bindCallbacks installs a PetCallback that routes the model's updates to the
 * CharacterPanel. Coin goes to the money text and exp to the experience bar. start plays the money
 * animation, and stop triggers levelUp and then refreshLevel.
 */
package com.cmcm.game.pet.controller;

import android.content.Context;

import com.cmcm.game.food.CountedFoodItem;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.pet.attribute.PetAttributes;
import com.cmcm.game.pet.attribute.PetModel;
import com.cmcm.game.pet.control.PetCallback;
import com.cmcm.game.overlay.CharacterPanel;
import com.cmcm.game.pet.state.PetState;

public class PetManager implements PetLifecycle {

    private CharacterPanel callback;
    private Context context;
    private PetModel petModel;
    public PetManager(Context context, CharacterPanel hoverModelCallback) {
        this.callback = hoverModelCallback;
        this.context = context;
    }


    @Override
    public void init(Context context, GameMessenger messenger) {
        // The model is built from this method's context argument, not the one stored by the
        // constructor. Calling init again replaces the model and binds the listener to the new
        // one.
        petModel =  new PetModel(context, messenger);
        bindCallbacks();
    }

    /**
     * Does nothing while petModel is null, so calling it before init installs no listener. init
     * calls it right after building the model, so the panel gets updates from the first one on.
     */
    public void bindCallbacks() {
        if (petModel != null) {
            petModel.setUpdateListener(new PetCallback() {
                @Override
                public void setProgress(int coin) {
                    callback.setMoneyText(coin);
                }

                @Override
                public void setSecondaryProgress(int exp) {
                    callback.setExperienceProgress(exp);

                }

                @Override
                public void start() {
                    callback.playMoneyAnimation();
                }

                // The model's stop signal is treated as a level-up. levelUp runs before
                // refreshLevel, so the panel redraws the level after the level-up.
                @Override
                public void stop() {
                    callback.levelUp();
                    callback.refreshLevel();
                }
            });
        }

    }

    public void doEat(CountedFoodItem countedFoodItem) {
        petModel.doEat(countedFoodItem);
    }

    public void startWork() {
        petModel.startWork();
    }

    public void stopWork() {
        petModel.stopWork();
    }

    public void startSleep() {
        petModel.startSleep();
    }

    public void settleSleep() {
        petModel.settleSleep();
    }

    public void showEatEnough() {
        petModel.showEatEnough();
    }

    public void showSleepEnough() {
        petModel.showSleepEnough();
    }

    public void resumeGame() {
        petModel.resumeGame();
    }

    public void settleWork() {
        petModel.settleWork();
    }

    public void initData(final Context applicationContext) {
        petModel.initData(applicationContext);
    }

    public void updateGame(final long deltaTime) {
        petModel.updateGame(deltaTime);
    }

    public PetState getState() {
        return petModel.getPetState();
    }

    public PetAttributes getPetData() {
        return petModel.getAttributes();
    }

    public int getSleepCost() {
        return petModel.getSleepCost();
    }

    public boolean canSleep() {
        return petModel.canSleep();
    }

    public boolean canEat() {
        return petModel.canEat();
    }

    public void wakeUp() {
        petModel.wakeUp();
    }

    /**
     * Passes both arguments through unchanged and returns the model's boolean as is.
     */
    public boolean updateCoin(int coin, int changeFrom) {
        return petModel.updateCoin(coin, changeFrom);
    }

    public boolean gainExp(float exp, int type) {
        return petModel.gainExp(exp, type);
    }

}
