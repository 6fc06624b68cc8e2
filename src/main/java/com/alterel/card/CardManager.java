/*
 * Builds the card list for a placement. Ad metadata is preloaded through the shared CardAdLoader,
 * and single ads can be pulled early and cached along with their images. Later, loadCardList
 * assembles ad cards plus a Mobvista card on a background task. Cached ads and the card-list
 * listener belong to each manager, while ad loaders and their listener are shared per placement
 * id. finish releases both listeners and the cache.
 */
package com.alterel.card;

import android.content.Context;

import com.alterel.card.item.AdBigCard;
import com.alterel.card.item.Card;
import com.alterel.card.item.MobvistaCard;
import com.alterel.card.report.CardReport;
import com.alterel.ui.app.market.loader.AsyncTaskEx;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.telbenex.cml.netimage.loader.NetImageLoader;
import com.telbenex.launcher.LauncherApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardManager {

    private static final String UNIT_ID = "3171";
    protected String mPosId;
    private Context mContext;

    private CardLoadListener mCardLoadListener;

    /**
     * Guarded by mAdLock; filled by preLoadAdPic and drained by getAdList.
     */
    private List<NativeAd2> mCacheAds = new ArrayList<NativeAd2>();
    private final Object mAdLock = new Object();

    public CardManager(Context context, String pos) {
        mContext = context;
        mPosId = pos;
    }

    public synchronized void preloadAdInfo() {
        CardAdLoader.getInstance().loadAd(mPosId);
    }

    public void preLoadAdPic() {
        synchronized (mAdLock) {
            // Takes one ad from the interstitial loader and prefetches its icon and cover so a
            // later card can show them at once.
            NativeAd2 ad = CardAdLoader.getInstance().getAd(mPosId);
            if (ad == null) {
                return;
            }
            mCacheAds.add(ad);
            preloadImage(ad.getAdIconUrl());
            preloadImage(ad.getAdCoverImageUrl());
        }
    }

    public void loadCardList() {
        new LoadCardTask().execute();
    }

    private class LoadCardTask extends AsyncTaskEx<Void, Void, List<Card>> {

        @Override
        protected List<Card> doInBackground(Void... voids) {
            return scanNotificationClean();
        }

        @Override
        protected void onPostExecute(List<Card> cards) {
            // The null check drops results that arrive after finish has cleared the listener.
            if (mCardLoadListener != null) {
                mCardLoadListener.onFinish(cards);
            }
        }
    }

    private void preloadImage(String url) {
        NetImageLoader.loadImage(LauncherApplication.getInstance(), url);
    }

    public void setAdLoadListener(CardManager.AdLoadListener listener) {
        CardAdLoader.getInstance().setAdLoadListener(mPosId, listener);
    }

    public void setCardLoadListener(CardManager.CardLoadListener listener) {
        mCardLoadListener = listener;
    }

    protected List<NativeAd2> getAdList(int needNum) {
        List<NativeAd2> adArray = new ArrayList<NativeAd2>();
        synchronized (mAdLock) {
            // Every inspected cached ad is removed, expired or not, so an ad is handed out once;
            // with needNum 1 and a cache of [expired, fresh], both leave the cache and [fresh] is
            // returned.
            for (Iterator<NativeAd2> iterator = mCacheAds.iterator(); iterator.hasNext(); ) {
                NativeAd2 ad = iterator.next();
                iterator.remove();
                if (ad.hasExpired()) {
                    continue;
                }
                adArray.add(ad);
                if (adArray.size() >= needNum) {
                    return adArray;
                }
            }
            // Reached only when the cache could not fill needNum; all ads from the batch loader
            // are appended, so the result can exceed needNum.
            List<NativeAd2> ads = CardAdLoader.getInstance().getAds(mPosId);
            if (ads != null) {
                int size = ads.size();
                adArray.addAll(ads);
            }
            return adArray;
        }
    }

    protected List<Card> createAdCardList(List<NativeAd2> adList) {
        List<Card> cardList = new ArrayList<Card>();
        if (adList == null || adList.isEmpty()) {
            CardReport.getInstance().reportResultPageAds(0, 0, 2, 1);
            return cardList;
        }
        for (NativeAd2 ad : adList) {
            // The type name maps to a report code: any of the four fb names gives 1, cm gives 3,
            // and anything else stays 2.
            int adType = 2;
            String adTypeName = ad.getAdTypeName();
            if (adTypeName.equals("fb_h") || adTypeName.equals("fb_l") || adTypeName.equals("fb_b") || adTypeName.equals("fb")) {
                adType = 1;
            } else if (adTypeName.equals("cm")) {
                adType = 3;
            }
            CardReport.getInstance().reportResultPageAds(0, adType, 1, 0);
            cardList.add(new AdBigCard(ad, mPosId));
        }
        if (cardList.size() <= 0) {
            CardReport.getInstance().reportResultPageAds(0, 0, 2, 1);
        }
        return cardList;
    }

    public void finish() {
        synchronized (mAdLock) {
            mCacheAds.clear();
        }
        mCardLoadListener = null;
        CardAdLoader.getInstance().setAdLoadListener(mPosId, null);
    }

    protected List<Card> scanNotificationClean() {
        List<Card> cardList = new ArrayList<Card>();
        int num = CardAdLoader.getOldAdNum();
        // The shared batch size is -1 before any load, so it is clamped to at least one ad.
        num = num <= 0 ? 1 : num;
        List<NativeAd2> adList = getAdList(num);
        cardList.addAll(createAdCardList(adList));
        // The Mobvista card always comes after the ad cards, even when there are none.
        cardList.add(getMobvistaCard());
        return cardList;
    }

    public Card getMobvistaCard() {
        return new MobvistaCard(mPosId,UNIT_ID);
    }

    public interface CardLoadListener {
        void onFinish(List<Card> cards);
    }

    public interface AdLoadListener {
        public void onFinish(boolean isSuccess, int errorCode);
    }
}
