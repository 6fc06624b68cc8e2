/*
 * Shows a small dialog saying the balance does not cover the chosen option; its single button only
 * dismisses it. The view is built in initContentView, and the width is capped.
 */
package panda.keyboard.emoji.commercial.earncoin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.utils.CommonDialog;
import panda.keyboard.emoji.commercial.utils.ViewStyleUtils;

public class WithDrawBalanceNotEnoughDialog extends CommonDialog {

    TextView okButton;

    public WithDrawBalanceNotEnoughDialog(Context context, IBinder token) {
        super(context, null);
    }

    @Override
    protected void initContentView() {
        View contentView = android.view.View.inflate(getContext(), R.layout.dialog_balance_not_enough, null);
        setContentView(contentView);

        // The whole content gets a filled background with 10dp rounded corners.
        GradientDrawable fillDrawable = ViewStyleUtils.createShapeDrawable(Color.parseColor("#303653"), 0, 0, CommercialManager.getInstance().dpToPx(10.0F));
        CommercialManager.getInstance().setBackground(contentView, fillDrawable);

        okButton = (TextView) this.findViewById(R.id.text_ok);

        // The OK button gets a pill-shaped background with 20dp corners.
        GradientDrawable okDrawable = ViewStyleUtils.createShapeDrawable(Color.parseColor("#54FFFC"), 0, 0, CommercialManager.getInstance().dpToPx(20.0F));
        CommercialManager.getInstance().setBackground(okButton, okDrawable);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getDialogWidth() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Uses the narrower of the screen width and 300dp. For example, on a 1080px-wide screen
        // where 300dp is 900px, the width is 900.
        return Math.min(metrics.widthPixels,CommercialManager.getInstance().dpToPx(300.0F));
    }
}
