/*
 * Handles a tap on the weather widget. With no saved address it opens SearchAddressActivity
 * directly. Otherwise it shows a drop-down with two buttons: one shows the first comma-separated
 * part of the address and opens the search screen, the other switches the temperature unit. The
 * popup and its buttons are built on first show and reused, and their labels are refreshed on
 * every show. The launcher's weather widget fades out when the popup opens and fades back in from
 * the dismiss listener, so any way the popup closes brings it back.
 */
package com.telbenex.launcher.customitem.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alterel.ui.widget.CmPopupWindow;
import com.cmcm.gl.view.GLView;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;

public class WeatherLocationPopup {

    /**
     * Source of the address and of unit switching; not the same object as the launcher-level
     * widget that animateWeatherVisibility fades.
     */
    private WeatherView weatherView;
    private Context context;
    /**
     * Null until the first showPopup; searchButton and typeButton are assigned in that same
     * createPopup call, so updateLabels may only run after it.
     */
    private CmPopupWindow popup;
    private Button searchButton;
    private Button typeButton;

    public WeatherLocationPopup(Context context, WeatherView w) {
        this.context = context;
        weatherView = w;
    }

    private void showPopup(GLView view) {
        if (popup == null) {
            createPopup();
        }
        updateLabels();
        popup.showAsDropDown(view);
        animateWeatherVisibility(false);
    }

    public void onWeatherClicked(GLView view) {
        // An empty or null address skips the popup and goes straight to the search screen.
        if (TextUtils.isEmpty(weatherView.getAddress())) {
            openSearchAddress("0");
        } else {
            showPopup(view);
        }
    }

    private void updateLabels() {
        // Only the text before the first comma is shown, e.g. "Paris, France" gives "Paris"; an
        // address with no comma is shown whole.
        searchButton.setText(weatherView.getAddress().split(",")[0]);
        String switchStr = context.getResources().getString(R.string.weather_pop_switch);
        String switchTxt = null;
        // The unit symbol placed in the format string follows the stored Celsius flag, so after a
        // switch the next show picks up the new symbol.
        if(CommonPrefs.getInstance().isCelsius()) {
            switchTxt = String.format(switchStr, "\u00B0C");
        } else {
            switchTxt = String.format(switchStr, "\u00B0F");
        }
        typeButton.setText(switchTxt);
    }

    private void createPopup() {
        View p = LayoutInflater.from(context).inflate(
                R.layout.address_weather_pop_layout, null);

        searchButton = (Button) p.findViewById(R.id.search_address_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleButtonClick(v);
                // The click is handled before dismissing. The dismiss then fires the listener
                // below, which calls animateWeatherVisibility(true).
                popup.dismiss();
            }
        });

        // Same order as the search button: handle the click, then dismiss.
        typeButton = (Button) p.findViewById(R.id.select_weather_type);
        typeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleButtonClick(v);
                popup.dismiss();
            }
        });

        // -2 matches the platform WRAP_CONTENT value for both width and height.
        popup = new CmPopupWindow(p, -2, -2, true);
        popup.setAnimationStyle(R.style.menushow_from_mid);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                animateWeatherVisibility(true);
            }
        });

    }

    /**
     * Dispatches on the clicked view's id; any other id does nothing.
     */
    private void handleButtonClick(View button) {
        switch (button.getId()) {
            case R.id.search_address_btn:
                openSearchAddress("1");
                break;
            case R.id.select_weather_type:
                weatherView.switchTemperatureUnit();
                break;
        }
    }

    /**
     * The extra tells the two callers apart: onWeatherClicked passes "0" when no address exists,
     * and the popup's search button passes "1".
     */
    private void openSearchAddress(String source) {
        Intent intent = new Intent(context, SearchAddressActivity.class);
        intent.putExtra("come_source", source);
        context.startActivity(intent);
    }

    /**
     * Fades the launcher's weather widget over 300 ms and sets its final visibility; INVISIBLE
     * rather than GONE keeps its layout space.
     */
    private void animateWeatherVisibility(boolean show) {
        GLView weatherView = LauncherHolder.getInstance().getLauncher().getWeatherWidget();
        if(weatherView == null) {
            return;
        }

        // On one platform level, for device models whose name contains the given string, no fade
        // or visibility change is made.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.MODEL.toLowerCase().contains("huawei")){
            return;
        }

        // Returns early when the widget is already in the requested state, so no fade starts from
        // the wrong alpha.
        if((show && weatherView.getVisibility() == View.VISIBLE)
                || (!show && weatherView.getVisibility() != View.VISIBLE)) {
            return;
        }

        AlphaAnimation animation = new AlphaAnimation(show ? 0 : 1, show ? 1 : 0);
        animation.setDuration(300);
        weatherView.setAnimation(animation);
        weatherView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }



}
