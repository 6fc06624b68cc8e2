/*
 * Wraps either a NativeAd2 or a Campaign behind one list element type, with nativeFlag recording
 * which one is held, and converts campaign lists to and from wrapped form. Equality and hashing
 * use only the ad title or the campaign app name, so the selected flag never affects list lookups.
 */
package com.telbenex.launcher.market;

import com.cmcm.adsdk.nativead.NativeAd2;
import com.mobvista.msdk.out.Campaign;

import java.util.ArrayList;
import java.util.List;

public class MarketItem {
    private boolean nativeFlag;
    private NativeAd2 nativeAd;
    private Campaign campaign;
    private boolean selected;

    public boolean isNative() {
        return nativeFlag;
    }

    public void setNative(boolean aNative) {
        nativeFlag = aNative;
    }

    public NativeAd2 getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd2 nativeAdData) {
        nativeAd = nativeAdData;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public void setCampaign(Campaign campaignInfo) {
        campaign = campaignInfo;
    }

    public static MarketItem wrapNativeAd(NativeAd2 data) {
        MarketItem item = new MarketItem();
        item.setNative(true);
        item.setNativeAd(data);
        return item;
    }

    public static MarketItem wrapCampaign(Campaign campaign) {
        MarketItem item = new MarketItem();
        item.setNative(false);
        item.setCampaign(campaign);
        return item;
    }

    public static List<MarketItem> wrapCampaigns(List<Campaign> campaignList) {
        List<MarketItem> list = new ArrayList<>();
        // A null or empty input yields a new empty list rather than null.
        if (campaignList != null && campaignList.size() > 0) {
            for (Campaign c : campaignList) {
                list.add(MarketItem.wrapCampaign(c));
            }
        }

        return list;
    }

    public static List<Campaign> unwrapCampaigns(List<MarketItem> list) {
        List<Campaign> ret = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (MarketItem item : list) {
                // Native items and wrappers without a campaign are skipped; for example [native
                // ad, campaign A, wrapper with null campaign] unwraps to [A].
                if (!item.isNative() && item.getCampaign() != null) {
                    ret.add(item.getCampaign());
                }
            }
        }

        return ret;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MarketItem)) {
            return false;
        }

        MarketItem other = (MarketItem) o;
        // Two items of the same kind are equal when their titles (native) or app names (campaign)
        // match; items of different kinds are never equal.
        if (other.nativeFlag && this.nativeFlag) {
            if (other.getNativeAd() != null && nativeAd != null) {
                // Only getAdTitle is compared, so two different ads with the same title count as
                // one item.
                return nativeAd.getAdTitle().equals(other.getNativeAd().getAdTitle());
            }
        } else if (!other.nativeFlag && !this.nativeFlag){
            if (other.getCampaign() != null && campaign != null) {
                return campaign.getAppName().equals(other.getCampaign().getAppName());
            }
        } else {
            return false;
        }

        return false;
    }

    @Override
    public int hashCode() {
        if (this.nativeFlag) {
            if (nativeAd != null) {
                return nativeAd.getAdTitle().hashCode();
            }
        } else {
            if (campaign != null) {
                return campaign.getAppName().hashCode();
            }
        }

        // With no payload the identity hash is used, which agrees with equals returning false in
        // that case.
        return super.hashCode();
    }
}
