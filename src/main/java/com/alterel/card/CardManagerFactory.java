/*
 * Picks the card manager for the launcher notification placement: NewCardManager with its own
 * placement id when the new ad logic is enabled, otherwise the base CardManager with another id.
 */
package com.alterel.card;

import android.content.Context;

import com.tornenia.ad.AdStateProvider;

public class CardManagerFactory {

    private static final String POSID_LAUNCHER_NCMANAGER = "3254102";

    private static final String NEW_POSID_LAUNCHER_NCMANAGER = "3254103";

    public static CardManager getCardManagerByLogic(Context context) {
        if(AdStateProvider.isNewLogicEnabled()) {
            return new NewCardManager(context, NEW_POSID_LAUNCHER_NCMANAGER);
        }
        return new CardManager(context, POSID_LAUNCHER_NCMANAGER);
    }
}
