/*
 * Shows a gift on the earn-cash card while task 6 from EarnManagerClient is present and not
 * completed. A tap opens AdEarnCoinMainActivity. refresh runs on each bind, while
 * setGiftVisibility lets the page set the gift directly.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telbenex.launcher.R;

import panda.keyboard.emoji.commercial.earncoin.AdEarnCoinMainActivity;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerClient;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnTask;

/**
 * The earn-cash card: its gift shows while the daily reward (task 6) is waiting; a tap opens the
 * earnings page.
 */
public class EarnCashCardHolder extends CardHolder {
    private final View gift;

    public EarnCashCardHolder(View itemView) {
        super(itemView);
        gift = itemView.findViewById(R.id.earn_cash_gift);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AdEarnCoinMainActivity.class);
                // NEW_TASK is added because the view's context need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public void setGiftVisibility(int visibility) {
        gift.setVisibility(visibility);
    }

    public void refreshGift() {
        EarnTask task = EarnManagerClient.getInstance().getTask(6);
        // A missing task hides the gift too; INVISIBLE keeps its space in the layout.
        gift.setVisibility(task != null && !task.completed ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void refresh() {
        refreshGift();
    }
}
