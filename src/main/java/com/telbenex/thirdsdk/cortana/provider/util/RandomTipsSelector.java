/*
 * Picks tips from the SDK's tip items and turns each one into a session holding one randomly
 * chosen string of that item. selectRandomTips hands the list to selectTips, which draws seven
 * distinct random indexes when there are more than seven items. Otherwise it builds a session for
 * every item. Both paths pick the string through randomTipString, so an item with no strings gives
 * an empty-string session rather than being skipped. No state is kept between calls.
 */
package com.telbenex.thirdsdk.cortana.provider.util;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.thirdsdk.cortana.model.session.CortanaSession;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomTipsSelector {

    /**
     * Returns null for null input; an empty list goes through the all-items path and gives an
     * empty result.
     */
    public static List<CortanaSession> selectRandomTips(List<CortanaTipItem> tipsItems) {
        List<CortanaSession> pendingTips = null;
        if(tipsItems != null){
            pendingTips = selectTips(tipsItems,tipsItems.size());
        }
        return pendingTips;
    }


    /**
     * The threshold of seven matches the number of indexes randomIndexes draws, so enough distinct
     * values always exist. With 10 items, seven of the indexes 0 to 9 are chosen. With exactly 7
     * items, all seven are used in their original order.
     */
    private static List<CortanaSession> selectTips(List<CortanaTipItem> tipsItems,int originSize){
        List<CortanaSession> pendingTips;
        if(originSize>7){
            Logger2.error("RegularTipsDataSource","randomSelector random");
            List<Integer> tipsIndexes = randomIndexes(originSize);
            pendingTips = buildTipItems(tipsIndexes, tipsItems);
        }else{
            Logger2.error("RegularTipsDataSource","randomSelector all");
            pendingTips = allTips(tipsItems);
        }
        return pendingTips;
    }

    /**
     * Returns a random number from 0 (inclusive) to end (exclusive).
     */
    private static int randomIndex(int end) {
        // Creates a fresh Random on every call. Callers must pass a positive bound, because
        // nextInt rejects zero or negative values.
        Random random = new Random();
        return random.nextInt(end);
    }

    /**
     * Sessions follow the order in which the indexes were drawn, not item order. Each index must
     * be below tipsItems.size(), which holds because randomIndexes draws them from that size.
     */
    private static List<CortanaSession> buildTipItems(List<Integer> tipsIndexes,List<CortanaTipItem> tipsItems){
        List<CortanaSession> tipResults = null;
        if(tipsIndexes != null && tipsItems != null){
            tipResults = new ArrayList<CortanaSession>();
            int tipIndexSize = tipsIndexes.size();
            Logger2.error("RegularTipsDataSource","getTipsByRandomIntegerSource,size:"+tipIndexSize);
            for(int i=0 ; i< tipIndexSize; i++){
                Integer tipIndex = tipsIndexes.get(i);
                Logger2.error("RegularTipsDataSource","getTipsByRandomIntegerSource,tipIndex:"+tipIndex);
                CortanaTipItem tipItem = tipsItems.get(tipIndex);
                String value = randomTipString(tipItem);
                CortanaSession cortanaSession = new CortanaSession(tipItem.getDomain(), value);
                tipResults.add(cortanaSession);
            }
        }
        return tipResults;
    }


    /**
     * Draws until seven distinct values are collected and discards repeats; draws of 3, 8, 3, 0
     * keep 3, 8 and 0 and skip the second 3. The loop can only finish when size is at least seven,
     * and selectTips calls it only with more than seven.
     */
    private static List<Integer> randomIndexes(int size){
        List<Integer> indexes = new ArrayList<Integer>();
        Logger2.error("RegularTipsDataSource","getRandomIndexs size:"+size);
        while (indexes.size() < 7) {
            int num = randomIndex(size);
            Logger2.error("RegularTipsDataSource","randomNum num:"+num);
            if (indexes.contains(num)){
                Logger2.error("RegularTipsDataSource","randomNum num contains");
                continue;
            }
            Logger2.error("RegularTipsDataSource","randomNum num not contains");
            indexes.add(num);
        }
        return indexes;
    }

    /**
     * Keeps item order, with one session per item, including items whose string lists are null or
     * empty.
     */
    private static List<CortanaSession> allTips(List<CortanaTipItem> tipsItems){
        List<CortanaSession> result = null;
        if(tipsItems != null){
            result = new ArrayList<CortanaSession>();
            List<String> tips = new ArrayList<String>();
            int tipsSize = tipsItems.size();
            for(int i=0; i< tipsSize; i++){
                CortanaTipItem item = tipsItems.get(i);
                String value = randomTipString(item);
                CortanaSession cortanaSession = new CortanaSession(item.getDomain(), value);
                result.add(cortanaSession);

            }
        }
        return result;
    }


    /**
     * Gives "" for a null item or a null or empty tip list.
     */
    private static String randomTipString(CortanaTipItem tipItem){
        String result = "";
        if(null != tipItem){
            List<String> singleTipItems = tipItem.getTipItems();
            if(singleTipItems != null && !singleTipItems.isEmpty()) {
                Logger2.error("RegularTipsDataSource", "getRandomStringByTipItem,tipItem:" + tipItem.getDomain());
                int size = singleTipItems.size();
                Logger2.error("RegularTipsDataSource", "getRandomStringByTipItem,size:" + size);
                // Each call draws afresh, so the same item can yield different strings across
                // calls; three strings give an index of 0, 1 or 2.
                int num = randomIndex(size);
                Logger2.error("RegularTipsDataSource", "getRandomStringByTipItem,num:" + num);
                result = singleTipItems.get(num);
            }
        }
        return result;
    }
}
