/*
 * Links the gift box's wheel to the lottery manager and the popup helper. When a spin ends, the
 * slot the wheel stopped at is drawn into a prize, which is kept in a field and shown as a popup
 * over the gift box. When that popup is dismissed, the prize is claimed and cleared, and the box
 * is refreshed. If the popup is hidden with the spin-again choice, the next spin starts directly.
 */
package com.telbenex.launcher.business.lottery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.business.lottery.listener.PopupEventListener;
import com.telbenex.launcher.business.lottery.manager.LotteryManager;
import com.telbenex.launcher.business.lottery.model.Prize;
import com.telbenex.launcher.business.lottery.ui.widget.GiftBox;
import com.telbenex.launcher.business.lottery.ui.widget.LuckyPopupHelper;
import com.telbenex.launcher.business.lottery.ui.widget.LuckySpinView;

/**
 * The launcher's own lottery page ("lucky box"), opened from the lottery item and its reminder: the gift
 * box's wheel, and the popup of the prize each spin wins. Extra "source" tells where it was opened from.
 */
public class LotteryActivity extends Activity {
    /**
     * Created with the activity, but init is called in onCreate before any popup can show.
     */
    private final LuckyPopupHelper popupHelper = new LuckyPopupHelper();
    private GiftBox giftBox;
    /**
     * The last spin's prize, held from spin end until its popup is dismissed and null in between;
     * claim treats null as nothing to add.
     */
    private Prize prize;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. onCreate
     * reads the source byte back (0 when absent) and reports it with the page view.
     */
    public static void start(Context context, byte source) {
        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra("source", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_lottery_page);
        ((TextView) findViewById(R.id.lottery_page_title)).setText(R.string.lottery_show);
        UserBehaviorIpcManager.getInstance().report(false, "launcher_lottery_page", "source",
                String.valueOf(getIntent().getByteExtra("source", (byte) 0)));
        giftBox = (GiftBox) findViewById(R.id.lottery_gift_box);
        // Found inside the gift box and kept final so the spin listener below can read its prize
        // index.
        final LuckySpinView wheel = (LuckySpinView) giftBox.findViewById(R.id.lucky_spin);
        popupHelper.init(this);
        // The prize is taken as its popup goes; "spin again" on the popup spins at once.
        popupHelper.setEventListener(new PopupEventListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onHidden(boolean showToBeContinued) {
                if (showToBeContinued) {
                    giftBox.startSpin();
                }
            }

            @Override
            public void onDismiss() {
                LotteryManager.getInstance().claim(prize);
                prize = null;
                giftBox.refresh();
            }
        });
        giftBox.setLuckySpinListener(new GiftBox.LuckySpinListener() {
            @Override
            public void onSpinStart() {
            }

            @Override
            public void onSpinEnd() {
                // The wheel sets its prize index just before it calls onSpinEnd, so this reads the
                // slot of this spin; draw also takes one spin from today's count.
                prize = LotteryManager.getInstance().draw(wheel.getPrizeIndex());
                popupHelper.showPopup(giftBox, prize.getType(), prize);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dropping the popup here keeps it from outliving the window it was shown over.
        popupHelper.dismiss();
        super.onDestroy();
    }
}
