/*
 * One setup call that gives an implementer a Context and a messenger.
 */
package com.cmcm.game.pet.controller;

import android.content.Context;

import com.cmcm.game.messaging.GameMessenger;

public interface PetLifecycle {

    void init(final Context context, final GameMessenger messenger);
}
