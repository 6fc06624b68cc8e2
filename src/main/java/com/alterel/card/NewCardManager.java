/*
 * Variant of CardManager for the new ad logic: it builds NewAdBigCard items with the same type
 * reporting, and its card list holds ad cards only.
 */
package com.alterel.card;

import android.content.Context;

import com.alterel.card.item.Card;
import com.alterel.card.item.NewAdBigCard;
import com.alterel.card.report.CardReport;
import com.cmcm.adsdk.nativead.NativeAd2;

import java.util.ArrayList;
import java.util.List;

public class NewCardManager extends CardManager{
    public NewCardManager(Context context, String pos) {
        super(context, pos);
    }


    @Override
    protected List<Card> createAdCardList(List<NativeAd2> adList) {
        List<Card> cardList = new ArrayList<Card>();
        if (adList == null || adList.isEmpty()) {
            CardReport.getInstance().reportResultPageAds(0, 0, 2, 1);
            return cardList;
        }
        for (NativeAd2 ad : adList) {
            int adType = 2;
            String adTypeName = ad.getAdTypeName();
            if (adTypeName.equals("fb_h") || adTypeName.equals("fb_l") || adTypeName.equals("fb_b") || adTypeName.equals("fb")) {
                adType = 1;
            } else if (adTypeName.equals("cm")) {
                adType = 3;
            }
            CardReport.getInstance().reportResultPageAds(0, adType, 1, 0);
            // Only the card class differs from the base method; the report codes per ad type are
            // the same.
            cardList.add(new NewAdBigCard(ad, mPosId));
        }
        if (cardList.size() <= 0) {
            CardReport.getInstance().reportResultPageAds(0, 0, 2, 1);
        }
        return cardList;
    }

    @Override
    protected List<Card> scanNotificationClean() {
        List<Card> cardList = new ArrayList<Card>();
        // Asks for one ad and adds no Mobvista card; the list can still hold several ads when the
        // cache is empty and the batch loader returns more.
        List<NativeAd2> adList = getAdList(1);
        cardList.addAll(createAdCardList(adList));
        return cardList;
    }
}
