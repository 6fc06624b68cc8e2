/*
 * Wraps one tip row: the constructor finds its tips_text view, and setTips writes text into it,
 * doing nothing when the row has no such view.
 */
package com.telbenex.thirdsdk.cortana.login2;

import android.view.View;
import android.widget.TextView;

import com.telbenex.thirdsdk.R;

public class TipsView {
    private View rootView;
    private TextView tipsText;

    public TipsView(View root){
        this.rootView = root;
        bindViews();
    }

    public void setTips(String tips){
        if (tipsText != null){
            tipsText.setText(tips);
        }
    }

    private void bindViews() {
        tipsText = (TextView) rootView.findViewById(R.id.tips_text);
    }
}
