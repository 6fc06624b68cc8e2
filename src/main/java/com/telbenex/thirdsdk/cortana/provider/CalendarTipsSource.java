/*
 * Turns the calendar-appointment entry of the SDK's tip items into tip sessions. getTips delegates
 * to filterCalendarTips, which looks for the first item with the appointment query domain. It
 * hands that item's strings to toTips, which makes one session per string, all tagged with that
 * domain.
 */
package com.telbenex.thirdsdk.cortana.provider;

import android.text.TextUtils;

import com.telbenex.thirdsdk.cortana.model.session.CortanaSession;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.ArrayList;
import java.util.List;

public class CalendarTipsSource implements TipsDataSource{

    private String[] tipStrings;
    private List<String> pendingTips;

    public CalendarTipsSource(){
        tipStrings = new String[]{"Set a schedule","Set a schedule","Set a schedule","Set a schedule"};
        pendingTips = new ArrayList<String>();
        pendingTips.clear();
    }

    @Override
    public List<CortanaSession> getTips(List<CortanaTipItem> tipsItems) {
        return filterCalendarTips(tipsItems);
    }

    /**
     * Only the first matching item is used, and later items with the same domain are ignored.
     * Returns null for a null list or when no item matches, so callers must treat null separately
     * from an empty list.
     */
    public List<CortanaSession> filterCalendarTips(List<CortanaTipItem> tipsItems){
        if(tipsItems != null){
            int tipsItemSize = tipsItems.size();
            for(int i=0; i< tipsItemSize; i++){
                CortanaTipItem item = tipsItems.get(i);
                if(item != null){
                    if(TextUtils.equals(item.getDomain(), "action://Calendar/QueryAppointment")){
                        List<String> calendarTips = item.getTipItems();
                        return toTips(calendarTips);
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null string list yields an empty list rather than null; two strings give two sessions in
     * the same order.
     */
    private List<CortanaSession> toTips(List<String> calendarTips){
        List<CortanaSession> result = new ArrayList<CortanaSession>();
        if(calendarTips != null){
            int calendarTipsSize = calendarTips.size();
            for(int i=0; i<calendarTipsSize;i++){
                String tips = calendarTips.get(i);
                result.add(new CortanaSession("action://Calendar/QueryAppointment", tips));
            }
        }
        return result;
    }
}
