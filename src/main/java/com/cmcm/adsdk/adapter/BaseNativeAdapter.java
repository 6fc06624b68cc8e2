/*
 * Abstract base for native ad adapters that stores the context, unit id and ad key type given at
 * construction. It also holds request params, a base ad and a listener that callers set afterwards
 * for subclasses to read. Subclasses get a helper that prunes expired or null ads from a list in
 * place.
 */
package com.cmcm.adsdk.adapter;

import android.content.Context;

import com.cmcm.adsdk.CMRequestParams;
import com.cmcm.adsdk.base.BaseAd;
import com.cmcm.adsdk.nativead.AdapterListener;
import com.cmcm.adsdk.nativead.ExtraPageAdapter;
import com.cmcm.adsdk.nativead.NativeAd2;

import java.util.Iterator;
import java.util.List;

public abstract class BaseNativeAdapter implements ExtraPageAdapter {

    public String unitId = null;
    protected NativeAd2.AdListener listener = null;

    protected String adKeyType;

   protected BaseAd baseAd;
    protected CMRequestParams requestParams;

    protected Context context;

    protected BaseNativeAdapter(Context context, String unitId, String adKeyType) {
        this.context = context;
        this.unitId =unitId;
        this.adKeyType = adKeyType;
    }

    public String getAdKeyType() {
        return adKeyType;
    }

    public void setRequestParams(CMRequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public void setBaseAd(BaseAd baseAd){
        this.baseAd=baseAd;
    }
    public void setListener(NativeAd2.AdListener listener) {
        this.listener = listener;
    }
    /**
     * Removes null and expired entries from the given list itself through its iterator, which
     * avoids a ConcurrentModificationException while looping; a null or empty list is left
     * untouched.
     */
    protected void removeExpired(List<NativeAd2> list){

        if(list == null || list.size() == 0){
            return;
        }
        Iterator<NativeAd2> iterator = list.iterator();
        while (iterator.hasNext()){
            NativeAd2 ad = iterator.next();
            if(ad == null || ad.hasExpired()){
                iterator.remove();
            }
        }
    }

    @Override
    public void setAdListener(AdapterListener adapterListener) {

    }
}
