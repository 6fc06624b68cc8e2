/*
 * Builds the popup offering two more spins: an outer pop-window layout with the two-more content
 * inflated into its info_pop_window area. The text shows the current spin count plus two, so a
 * count of 1 reads 3. Spin and close clicks go to the base class handling.
 */
package com.telbenex.launcher.business.lottery.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.business.lottery.manager.LotteryManager;
import com.telbenex.launcher.business.lottery.listener.PopupActionListener;
import com.telbenex.launcher.business.lottery.model.Prize;

public class TwoMorePopupView extends BasePopupView  {

    private Context context;

    public TwoMorePopupView(Context context) {
        this.context = context;
    }

    public View inflateView(View layout, Prize contentData, PopupActionListener actionListener) {
        // A given layout is reused unless needsInflate says otherwise. On reuse the description is
        // not rewritten, so it keeps the count from when it was built.
        if (layout == null || needsInflate(layout, TwoMorePopupView.class)) {
            layout = LayoutInflater.from(context).inflate(R.layout.lottery_gift_pop_window_layout, null);
            RelativeLayout contentLayout = (RelativeLayout) layout.findViewById(R.id.info_pop_window);
            View tempView = LayoutInflater.from(context).inflate(R.layout.lottery_gift_twomore_layout, contentLayout, true);

            Button spinNextButton = (Button) layout.findViewById(R.id.spin_next);
            Button closeButton = (Button) layout.findViewById(R.id.close);

            TextView desc = (TextView) tempView.findViewById(R.id.twomore_desc);
            desc.setText(String.format(context.getResources().getString(R.string.add_2_spins_desc_str), LotteryManager.getInstance().getSpinCount() + 2));

            spinNextButton.setText(context.getResources().getString(R.string.text_spin));

            spinNextButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }
        // The tag and the action listener are set on every call, even when the layout is reused.
        layout.setTag(layout);
        setActionListener(actionListener);
        return layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
