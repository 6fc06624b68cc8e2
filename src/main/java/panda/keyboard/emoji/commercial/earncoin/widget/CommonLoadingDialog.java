/*
 * Dialog whose content is one image run by the shared loading animation; CommonDialog calls
 * initContentView when the dialog is created, and no window token is passed.
 */
package panda.keyboard.emoji.commercial.earncoin.widget;

import android.content.Context;
import android.view.View;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.utils.CommonDialog;

/**
 * A turning coin while a request runs; it can't be cancelled by the user.
 */
public class CommonLoadingDialog extends CommonDialog {

    public CommonLoadingDialog(Context context) {
        super(context, null);
        // Back presses and outside touches then leave it open; only dismiss() closes it.
        setCancelable(false);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.layout_loading);
        View image = findViewById(R.id.iv_loading_earn_coin);
        image.startAnimation(CommercialManager.getInstance().getLoadingAnimation());
    }
}
