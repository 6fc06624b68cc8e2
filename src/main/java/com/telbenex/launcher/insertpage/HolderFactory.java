/*
 * Maps a start-page type to its holder and binds the data before returning it, so callers get a
 * holder ready for createView.
 */
package com.telbenex.launcher.insertpage;

import android.view.ViewGroup;

import com.telbenex.launcher.insertpage.model.InsertDataBean;

/**
 * The page holder of each start-page type.
 */
class HolderFactory {

    static BaseInsertPageView create(InsertDataBean data, ViewGroup container) {
        BaseInsertPageView holder;
        // Types 4001 and 4002 share the weather page; any type not listed falls to GreetingView.
        switch (data.type) {
            case 4001:
            case 4002:
                holder = new WeatherForecastView(container);
                break;
            case 4006:
                holder = new DailyWallpaperHolder(container);
                break;
            case 5003:
                holder = new AdHolder(container);
                break;
            default:
                // 4003-4005 greetings; 4007 shows only its image, the holder gives the background.
                holder = new GreetingView(data.type, container);
                break;
        }
        holder.bindData(data);
        return holder;
    }
}
