/*
 * Provides calendar tips from a bundled string-array resource instead of the SDK's items, wrapping
 * each string in a session under the appointment query domain.
 */
package com.telbenex.thirdsdk.cortana.provider;

import com.cmcm.launcher.utils.AppContextHolder;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.session.CortanaSession;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.ArrayList;
import java.util.List;

public class LocalCalendarTipsSource implements TipsDataSource{

    /**
     * Shared by all instances; it is loaded once on the first getTips call and reused afterwards.
     */
    private static String[] calendarTips;

    @Override
    public List<CortanaSession> getTips(List<CortanaTipItem> tipsItems) {
        // The tipsItems argument is ignored; the result depends only on the resource strings.
        if(calendarTips == null){
            calendarTips = AppContextHolder.getContext().getResources().getStringArray(R.array.cortana_local_calendar);
        }
        return buildTips(calendarTips);
    }

    private List<CortanaSession> buildTips(String[] tips){
        List<CortanaSession> tipResults = new ArrayList<CortanaSession>();
        if(tips != null){
            int sourceLength = tips.length;
            for(int i=0; i<sourceLength;i++){
                tipResults.add(new CortanaSession("action://Calendar/QueryAppointment", tips[i]));
            }
        }
        return tipResults;
    }
}
