/*
 * Filters the SDK's tip items and picks a random subset of them as sessions. getTips first strips
 * items whose domain is on the static exclusion list, then passes the rest to RandomTipsSelector,
 * which returns up to seven sessions.
 */
package com.telbenex.thirdsdk.cortana.provider;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.thirdsdk.cortana.model.session.CortanaSession;
import com.telbenex.thirdsdk.cortana.provider.util.RandomTipsSelector;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.ArrayList;
import java.util.List;

public class RegularTipsSource implements TipsDataSource {

    /**
     * Domains dropped before selection; the list is filled once in the static initializer and is
     * shared by all instances.
     */
    private static List<String> excludedDomains;

    static {
        excludedDomains = new ArrayList<String>();
        excludedDomains.add("action://Alarm/Review");
        excludedDomains.add("action://Communication/TextMessage");
        excludedDomains.add("action://Client/AnswerDomain/OpenAPP");
        excludedDomains.add("action://Client/AnswerDomain/Cat3b");
    }


    @Override
    public List<CortanaSession> getTips(List<CortanaTipItem> tipsItems) {
        Logger2.error("RegularTipsDataSource","getTipsItems:before:"+tipsItems.size());
        tipsItems = extractExcludedTips(tipsItems);
        Logger2.error("RegularTipsDataSource","getTipsItems:after:"+tipsItems.size());
        return RandomTipsSelector.selectRandomTips(tipsItems);
    }

    /**
     * Removes matching items from the caller's list in place and returns that same list; for
     * example, five items with one in an excluded domain leave four. Hits are collected first so
     * the list is not modified while it is being iterated. Returns null only for null input.
     */
    private List<CortanaTipItem> extractExcludedTips(List<CortanaTipItem> tipsItems){
        List<CortanaTipItem> hitItems = new ArrayList<CortanaTipItem>();
        if(tipsItems != null){
            int tipsItemSize = tipsItems.size();
            for(int i=0; i< tipsItemSize; i++){
                CortanaTipItem item = tipsItems.get(i);
                if(excludedDomains.contains(item.getDomain())){
                    hitItems.add(item);
                }
            }
            tipsItems.removeAll(hitItems);
            return tipsItems;
        }
        return null;
    }

}
