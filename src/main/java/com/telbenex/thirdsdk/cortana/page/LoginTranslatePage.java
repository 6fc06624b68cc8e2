/*
 * Translate variant of the login page: page type 1 makes its play button report onInputEmpty, and
 * it supplies the translate avatar and description.
 */
package com.telbenex.thirdsdk.cortana.page;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import com.telbenex.thirdsdk.R;

public class LoginTranslatePage extends AbstractLoginPage {
    public LoginTranslatePage(Context context) {
        this(context, null);
    }

    public LoginTranslatePage(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr so every constructor ends in the three-argument one, which
        // runs the superclass setup.
        this(context, attrs, -1);
    }

    public LoginTranslatePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getDesText() {
        return getResources().getString(R.string.cortana_login_translate);
    }

    @Override
    protected void adjustAvatarMargin() {
        super.adjustAvatarMargin();
    }

    @Override
    protected void onInitExtras() {
        super.onInitExtras();
        // Runs after populateContent, replacing the plain description with the same string
        // rendered as HTML, and makes the second description line visible, which only this page
        // does.
        descriptionView.setText(Html.fromHtml(getDesText()));
        extraDescView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getAvatarImageResource() {
        return R.drawable.cortana_login_tanslate;
    }

    @Override
    protected int getPageType() {
        return 1;
    }
}
