/*
 * Parses remote-config module 3 into weather reminder tips and hands them to WeatherTipQueue. The
 * singleton's constructor schedules a parse of the stored config on ThreadManager queue 2, and the
 * RemoteConfigModule parse methods run the same path for new data. Text is decoded with BrandUtils
 * and read as a JSON array. Each object becomes a temperature or time-range tip according to its
 * type. Accepted tips collect in a priority queue that is drained in order into the array passed
 * to setTips.
 */
package com.telbenex.launcher.weather;

import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.remoteconfig.RemoteConfigCallback;
import com.telbenex.launcher.remoteconfig.RemoteConfigModule;
import com.telbenex.launcher.remoteconfig.store.RemoteConfigStore;
import com.telbenex.launcher.util.BrandUtils;
import com.telbenex.launcher.weather.alert.WeatherNotifacationHelper;

import java.util.Calendar;
import java.util.Comparator;
import java.util.PriorityQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherTipLoader implements RemoteConfigModule {
    
    private static WeatherTipLoader instance;
    
    /**
     * Ordered by TipPriorityComparator; it is only a sorting buffer and is emptied after each
     * successful parse.
     */
    private PriorityQueue<ConditionTip> tipQueue;
    
    /**
     * Get an instance of this class.
     * @return An instance of this class.
     */
    public static synchronized WeatherTipLoader getInstance() {
        if (instance == null) {
            instance = new WeatherTipLoader();
        }
        
        return instance;
    }
    
    private WeatherTipLoader() {
        tipQueue = new PriorityQueue<ConditionTip>(5, new TipPriorityComparator());
        ThreadManager.post(2, new Runnable() {
            
            @Override
            public void run() {
                String response = RemoteConfigStore.getInstance().getConfig(3);
                parseTips(response);
            }
        });
    }
    
    @Override
    public int getModuleId() {
        return 3;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean parse(String raw) {
        return parseTips(raw);
    }

    @Override
    public void parse(String raw, RemoteConfigCallback callback) {
        boolean ok = parseTips(raw);
        // The callback gets the module id and whether at least one tip was queued.
        if (callback != null) {
            callback.onParsed(getModuleId(), ok);
        }
    }
    
    private boolean parseTips(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return false;
        }
        
        String json = BrandUtils.decode(raw);
        if (json == null || json.length() == 0) {
            return false;
        }
        
        JSONArray array;
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            return false;
        }
        if (array == null || array.length() == 0) {
            return false;
        }
        
        return parseTipArray(array);
    }
    
    /**
     * Common fields come from the content object handed in. Returns false on any missing or
     * mistyped key, or when the trigger hours run backwards: begin 18 and end 8 give 10 > 0 and
     * are rejected, so a range cannot wrap past midnight.
     */
    private boolean fillCommonFields(int conditionType, ConditionTip tip, JSONObject json) {
        boolean ret = false;

        try {
            JSONObject timeJson = json.getJSONObject("trigger_time");

            // Type 1 is what makes WeatherReminderManager bind the tip to its view before showing
            // it.
            tip.type = 1;
            tip.conditionType = conditionType;
            tip.barVisible = json.getBoolean("notification_bar_visible");
            tip.widgetVisible = json.getBoolean("widget_visible");
            tip.templateText = json.getString("text");
            tip.triggerBegin = timeJson.getInt("trigger_begin_time");
            tip.triggerEnd = timeJson.getInt("trigger_end_time");
            if (tip.triggerBegin - tip.triggerEnd > 0) { return ret; }
            tip.span = timeJson.getInt("span");
            tip.priority = json.getInt("priority");
            tip.title = json.getString("title");

            ret = true;
        } catch (Exception e) {
        }
        
        return ret;
    }
    
    private void parseTemperatureTip(int conditionType, JSONObject json) {
        try {
            json = json.getJSONObject("content");
            JSONObject condition = json.getJSONObject("condition");
            TemperatureTip tip = new TemperatureTip();
            // The key is read with this spelling; a missing key throws and the tip is skipped.
            tip.tempDelta = condition.getInt("temprature_delta");

            if (fillCommonFields(conditionType, tip, json)) {
                tipQueue.add(tip);
            }
        } catch (Exception e) {
        }
    }
    
    private void parseTimeRangeTip(int conditionType, JSONObject json) {
        try {
            json = json.getJSONObject("content");
            JSONObject condition = json.getJSONObject("condition");
            TimeRangeTip tip = new TimeRangeTip();
            tip.beginTime = condition.getLong("begin_time");
            tip.endTime = condition.getLong("end_time");
            // Begin after end rejects the tip; begin -1 passes and is given meaning in
            // WeatherTipQueue.matchTimeTip.
            if (tip.beginTime - tip.endTime > 0) {
                return;
            }
            // This span comes from condition, while the span field set later comes from
            // trigger_time.
            tip.span2 = condition.getInt("span");

            if (fillCommonFields(conditionType, tip, json)) {
                tipQueue.add(tip);
            }
        } catch (Exception e) {
        }
    }
    
    private boolean parseTipArray(JSONArray array) {
        try {
            int n = array.length();
            for (int i = 0; i < n; ++i) {
                // An entry that is not an object throws here, and the outer catch ends the loop
                // while keeping the tips parsed before it.
                JSONObject json = (JSONObject) array.get(i);
                if (json == null) {
                    continue;
                }
                // A missing type gives -1 and falls to default, skipping the entry.
                int conditionType = json.optInt("type", -1);
                // 0: temperature change, 2: rain, 3: snow
                switch (conditionType) {
                    case 2:
                    case 3:
                        parseTimeRangeTip(conditionType, json);
                        break;
                    case 0:
                        parseTemperatureTip(conditionType, json);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
        
        if (tipQueue.isEmpty()) {
            return false;
        } else {
            // poll returns tips in comparator order, e.g. (priority, triggerBegin) pairs (2,8),
            // (1,20), (1,7) come out as (1,7), (1,20), (2,8).
            ConditionTip[] tips = new ConditionTip[tipQueue.size()];
            for (int i = 0; i < tips.length; ++i) {
                tips[i] = tipQueue.poll();
            }
            
            WeatherTipQueue.getInstance().setTips(tips);
            tipQueue.clear();
            return true;
        }
    }
    
    public class TipPriorityComparator implements Comparator<ConditionTip> {

        @Override
        public int compare(ConditionTip lhs, ConditionTip rhs) {
            return compareTips(lhs, rhs);
        }
        
        /**
         * Smaller priority values sort first, and ties go to the earlier triggerBegin; plain
         * subtraction is used on the int fields.
         */
        public int compareTips(ConditionTip lhs, ConditionTip rhs) {
            if (lhs.priority == rhs.priority) {
                return lhs.triggerBegin - rhs.triggerBegin;
            } else {
                return lhs.priority - rhs.priority;
            }
        }
    }

    public class ConditionTip extends WeatherTip {
        
        public int conditionType;
        public boolean barVisible;
        public boolean widgetVisible;
        public String title;
        public String templateText;
        public String displayText;
        public int triggerBegin;
        public int triggerEnd;
        public int span = 0;
        public int priority;
        /**
         * Each new tip takes the next value of the shared counter; the id later names the system
         * notification that the reminder's dismissal cancels.
         */
        public int id = WeatherNotifacationHelper.notificationIdCounter++;

        public int getIconRes() {
            // An unknown conditionType falls back to the temperature icon.
            int id = R.drawable.icon_tips_temperature;
            switch (conditionType) {

                case 0:
                    id = R.drawable.icon_tips_temperature;
                    break;
    
                case 2:
                    id = R.drawable.icon_tips_rain;
                    break;
    
                case 3:
                    id = R.drawable.icon_tips_snow;
                    break;
            }
            return id;
        }

        @Override
        public long getDelayMillis() {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            int nowH = c.get(Calendar.HOUR_OF_DAY);
            int nowM = c.get(Calendar.MINUTE);
            int nowS = c.get(Calendar.SECOND);
            
            // Milliseconds from now to the start of hour triggerEnd today, e.g. triggerEnd 20 at
            // 18:30:15 gives ((2*60-30)*60-15)*1000 = 5385000; it is zero or negative once that
            // hour is reached.
            return (((triggerEnd - nowH) * 60 - nowM) * 60 - nowS) * 1000;
        }
        


        @Override
        public int getId() {
            return id;
        }
    }
    
    public class TemperatureTip extends ConditionTip {

        public int tempDelta;

        public TemperatureTip() {
        }

        @Override
        public int getDisplayType() {
            // A positive delta gives 2; zero or negative gives 1.
            return tempDelta > 0 ? 2 : 1;
        }
    }

    public class TimeRangeTip extends ConditionTip {

        public long beginTime;
        public long endTime;
        public int span2;

        public TimeRangeTip() {
            super();
        }

        @Override
        public int getDisplayType() {
            // Rain (2) gives 3 and snow (3) gives 4.
            return conditionType + 1;
        }
    }

}
