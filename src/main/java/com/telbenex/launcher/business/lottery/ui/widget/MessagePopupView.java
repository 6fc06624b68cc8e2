/*
 * Builds the shared popup frame for prizes that need only a line of text; the sponsor, shop and
 * try-again popups pass their string here. On first use it inflates the frame, adds a TextView
 * with that text, and sends both buttons' clicks to this object. BasePopupView.onClick then turns
 * those clicks into close or continue.
 */
package com.telbenex.launcher.business.lottery.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.business.lottery.listener.PopupActionListener;

/**
 * A prize popup that only tells its prize in a line of text, in the shared popup frame.
 */
class MessagePopupView extends BasePopupView {
    private final Context context;

    MessagePopupView(Context context) {
        this.context = context;
    }

    View inflateView(View layout, int textRes, PopupActionListener actionListener) {
        // A layout that already carries itself as its tag is returned as it is, with its text
        // unchanged; only this popup's action listener is set.
        if (layout == null || needsInflate(layout, getClass())) {
            layout = LayoutInflater.from(context).inflate(R.layout.lottery_gift_pop_window_layout, null);
            RelativeLayout contentLayout = (RelativeLayout) layout.findViewById(R.id.info_pop_window);
            TextView text = new TextView(context);
            text.setText(textRes);
            contentLayout.addView(text);
            Button spinNextButton = (Button) layout.findViewById(R.id.spin_next);
            spinNextButton.setText(R.string.text_spin);
            spinNextButton.setOnClickListener(this);
            layout.findViewById(R.id.close).setOnClickListener(this);
        }
        // The view tagged with itself is what needsInflate checks for on the next call.
        layout.setTag(layout);
        setActionListener(actionListener);
        return layout;
    }
}
