/*
 * Feeds a forecast list: a header row at position 0, then one row per map entry in sorted key
 * order. The constructor snapshots and sorts the map's keys and builds the short weekday names
 * Sunday first. getView looks up each row's WeatherInfo in the map by its key and fills the row.
 * The first forecast row is labelled with the "today" string; later rows get the weekday parsed
 * from the info's own date. Icons come from a bitmap or fall back to a resource, and the flag
 * picks the Fahrenheit or the plain temperature getters.
 */
package com.telbenex.launcher.weather.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.WeatherInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class FutureDayWeatherAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * A snapshot of the map's keys taken once; keys added to the map later get no row, though
     * values are still read live from the map.
     */
    private Object[] dates;
    private String todayText;
    private String[] weekDays;
    private boolean useFahrenheit;
    private Typeface typeface;
    private HashMap<String, WeatherInfo> weatherMap;

    private static class ViewHolder {
        public TextView dayText;
        public ImageView statusImage;
        public TextView maxTempText;
        public TextView minTempText;
    }

    /** The days of the forecast, in date order; the unit as the user set it. */
    public FutureDayWeatherAdapter(Context context, HashMap<String, WeatherInfo> weatherMap, boolean useFahrenheit,
            Typeface typeface) {
        this.inflater = LayoutInflater.from(context);
        this.weatherMap = weatherMap;
        // A null map leaves only the header row.
        this.dates = weatherMap == null ? new Object[0] : weatherMap.keySet().toArray();
        // The keys sort in their natural String order, and that order fixes the row order.
        Arrays.sort(this.dates);
        this.todayText = context.getString(R.string.weather_today);
        String[] days = new DateFormatSymbols().getShortWeekdays();
        // getShortWeekdays returns eight entries with an empty slot 0 and Sunday at 1. Copying 1
        // up to 8 keeps seven names, so Sunday sits at index 0 and Saturday at index 6.
        this.weekDays = Arrays.copyOfRange(days, Calendar.SUNDAY, Calendar.SATURDAY + 1);
        this.useFahrenheit = useFahrenheit;
        this.typeface = typeface;
    }

    @Override
    public int getCount() {
        // One extra for the header, so an empty or null map still gives a count of 1.
        return this.dates.length + 1;
    }

    @Override
    public Object getItem(int pos) {
        if (pos == 0) {
            return null;
        }
        // Position 0 is the header, so items are shifted by one.
        return this.dates[pos - 1];
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids are not stable if the map's keys change.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(pos);
        // ListView recycles views per view type, so a recycled header view only comes back for
        // position 0. Its holder, with all fields null, is never read.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    // The header keeps an empty holder, set as a tag only so the recycle branch
                    // can cast it like any other row.
                    convertView = this.inflater.inflate(R.layout.layout_future_weather_head_item, parent, false);
                    break;
                case 1:
                    convertView = this.inflater.inflate(R.layout.layout_future_weather_item, parent, false);
                    holder.dayText = (TextView) convertView.findViewById(R.id.tv_future_weather_item_day);
                    holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_future_weather_item_status);
                    holder.maxTempText = (TextView) convertView.findViewById(R.id.tv_future_weather_item_max_temp);
                    holder.minTempText = (TextView) convertView.findViewById(R.id.tv_future_weather_item_min_temp);
                    // The typeface is set once at inflation and survives recycling.
                    holder.dayText.setTypeface(this.typeface);
                    holder.maxTempText.setTypeface(this.typeface);
                    holder.minTempText.setTypeface(this.typeface);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Header rows and a null map skip binding. If a row's info is missing, a recycled view
        // keeps whatever the previous row showed.
        if (this.weatherMap != null && type == 1) {
            WeatherInfo weatherInfo = this.weatherMap.get(this.dates[pos - 1]);
            if (weatherInfo != null) {
                // Position 1 holds the smallest key and is labelled as today whatever its date
                // says.
                if (pos == 1) {
                    holder.dayText.setText(this.todayText);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // If the date cannot be parsed, the row falls back to the current date, so
                        // it shows today's weekday name.
                        calendar.setTime(sdf.parse(weatherInfo.getDate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        calendar.setTime(new Date());
                    }
                    // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7.
                    // Minus one gives 0–6, e.g. Wednesday 4 → index 3, so weekDays must start with
                    // Sunday and hold seven names.
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    holder.dayText.setText(this.weekDays[dayOfWeek]);
                }
                // A null bitmap falls back to the resource icon, fetched with the same two flags.
                Bitmap weatherIcon = weatherInfo.getIconBitmap(true, true);
                if (weatherIcon != null) {
                    holder.statusImage.setImageBitmap(weatherIcon);
                } else {
                    holder.statusImage.setImageResource(weatherInfo.getIconRes(true, true));
                }
                // The int is formatted with a degree sign. For example, a high of 23 shows as
                // "23°".
                holder.maxTempText.setText(String.format("%d°", Integer.valueOf(this.useFahrenheit ? weatherInfo.getHighTemperatureFahrenheit() : weatherInfo.getHighTemperature())));
                holder.minTempText.setText(String.format("%d°", Integer.valueOf(this.useFahrenheit ? weatherInfo.getLowTemperatureFahrenheit() : weatherInfo.getLowTemperature())));
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int pos) {
        // Type 0 is the header and 1 a forecast row. Both must stay below getViewTypeCount.
        return pos == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
