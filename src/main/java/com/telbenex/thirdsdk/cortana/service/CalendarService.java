/*
 * Turns a JSON appointment payload into a CalendarBean and opens the calendar editor with it.
 * handleResult parses the string it receives as the action, parseAppointments takes the last
 * element of the appointments array, and parseEvent and parseTime fill the bean's id, title and
 * start and end times. Any JSONException opens the editor with no bean instead.
 */
package com.telbenex.thirdsdk.cortana.service;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.thirdsdk.cortana.model.calendar.CalendarBean;
import com.telbenex.thirdsdk.cortana.model.calendar.CalendarTime;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.util.CortanaJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarService extends BaseCortanaService<CalendarBean> {

    @Override
    protected CalendarBean createResult() {
        return createBean();
    }

    public CalendarService(String name) {
        super(name);
    }

    /**
     * Android instantiates services through a public no-argument constructor; the name labels the
     * IntentService worker thread.
     */
    public CalendarService() {
        super("Cal");
    }


    protected CalendarBean createBean() {
        return new CalendarBean();
    }

    @Override
    protected void handleResult(CalendarBean calendarBean, final String resultData) {
        // A null payload ends handling silently, with no editor opened.
        if (resultData != null) {
            Logger2.error("CalendarService", "resultData:" + resultData);
            try {
                JSONObject object = new JSONObject(resultData);
                parseAppointments(calendarBean, object);

            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.error("CalendarService", "e:" + e.getMessage());
                CortanaHelper.openCalendarEditor(this, null);
            }
            Logger2.error("CalendarService", "calendarBean:" + calendarBean);
        }
    }

    private void parseAppointments(CalendarBean calendarBean, JSONObject object) throws JSONException {
        JSONArray array = CortanaJsonParser.getJsonArrayField(object,"appointments");
        // When getJsonArrayField returns null nothing opens, while an empty array still opens the
        // editor with an unfilled bean.
        if (array != null) {
            final int length = array.length();
            //取最后一条
            if (length > 0) {
                JSONObject appointment = array.getJSONObject(length-1);
                parseEvent(calendarBean, appointment);
            }

            CortanaHelper.openCalendarEditor(this, calendarBean);
        }
    }

    private void parseEvent(CalendarBean calendarBean, JSONObject object) throws JSONException {
        if (object != null) {
            String eventId = object.getString("eventId");
            // Android's org.json getString turns a JSON null into the text null, so the isNull
            // check maps it to an empty string; a missing key throws instead.
            eventId = object.isNull("eventId") ? "" : eventId;
            String title = object.getString("title");
            title = object.isNull("title") ? "" : title;
            JSONObject startTimeJSON = object.getJSONObject("startTime");
            CalendarTime startTime = parseTime(startTimeJSON);

            JSONObject endTimeJSON = object.getJSONObject("endTime");
            CalendarTime endTime = parseTime(endTimeJSON);

            // The setters run only after both times parse, so a missing startTime or endTime
            // leaves the bean unchanged before the exception opens an empty editor.
            calendarBean.setEndTime(endTime);
            calendarBean.setStartTime(startTime);
            calendarBean.setEventId(eventId);
            calendarBean.setTitle(title);
        }
    }

    private CalendarTime parseTime(JSONObject object) throws JSONException {
        if (object != null) {
            String date = object.getString("date");
            String time = object.getString("time");
            CalendarTime calendarTime = new CalendarTime();
            calendarTime.setDate(date);
            calendarTime.setTime(time);
            return calendarTime;
        }
        return null;
    }
}
