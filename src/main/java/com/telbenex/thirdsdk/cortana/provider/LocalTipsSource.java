/*
 * Builds a fixed list of tip sessions from the bundled local tips when the object is constructed,
 * each under the local tips domain. Every getTips call returns that list unchanged and ignores the
 * SDK's items.
 */
package com.telbenex.thirdsdk.cortana.provider;

import com.cmcm.launcher.utils.AppContextHolder;
import com.telbenex.thirdsdk.cortana.model.session.CortanaSession;
import com.telbenex.thirdsdk.cortana.provider.util.LocalTipsLoader;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.ArrayList;
import java.util.List;

public class LocalTipsSource implements TipsDataSource {
    private List<CortanaSession> tips = new ArrayList<CortanaSession>();
    /**
     * The application context must be set in the holder before construction. getTips hands out
     * this same mutable list, so a caller's changes are seen by later callers.
     */
    public LocalTipsSource() {
        tips.clear();
        String[] localTips = LocalTipsLoader.getLocalTips(AppContextHolder.getContext());
        if(localTips != null){
            int sourceSize = localTips.length;
            for(int i=0; i< sourceSize; i++){
                tips.add(new CortanaSession("action://Local/localtips", localTips[i]));
            }
        }
    }
    @Override
    public List<CortanaSession> getTips(List<CortanaTipItem> tipsItems) {
        return tips;
    }
}
