/*
 * Fills the pre-login screen: it finds three item rows under the root view, wraps each in a
 * TipsView and sets one tip string from resources on each. All of it happens in the constructor,
 * with bindViews before setupTips, because the wrappers need the row views found first.
 */
package com.telbenex.thirdsdk.cortana.login2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telbenex.thirdsdk.R;

public class LoginStateView {
    /**
     * Kept for the string lookups in setupTips.
     */
    private Context context;
    private View rootView;

    private TextView stateText;
    private View item1View;
    private View item2View;
    private View item3View;

    private TipsView tips1;
    private TipsView tips2;
    private TipsView tips3;

    public LoginStateView(Context context, View rootView){
        this.context = context;
        this.rootView = rootView;
        bindViews();
        setupTips();
    }

    private void bindViews() {
        stateText = (TextView)rootView.findViewById(R.id.cortana_login_state);
        item1View = rootView.findViewById(R.id.cortana_login_item1);
        item2View = rootView.findViewById(R.id.cortana_login_item2);
        item3View = rootView.findViewById(R.id.cortana_login_item3);
    }

    private void setupTips(){
        tips1 = new TipsView(item1View);
        tips2 = new TipsView(item2View);
        tips3 = new TipsView(item3View);

        tips1.setTips(context.getString(R.string.cortana_before_login_tip1));
        tips2.setTips(context.getString(R.string.cortana_before_login_tip2));
        tips3.setTips(context.getString(R.string.cortana_before_login_tip3));
    }
}
