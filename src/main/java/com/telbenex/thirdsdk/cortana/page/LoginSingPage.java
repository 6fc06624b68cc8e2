/*
 * Sing variant of the login page: it supplies the song avatar, the sing description string and
 * page type 0, so its play button reports onAvatarClick.
 */
package com.telbenex.thirdsdk.cortana.page;

import android.content.Context;
import android.util.AttributeSet;

import com.telbenex.thirdsdk.R;

public class LoginSingPage extends AbstractLoginPage {

    public LoginSingPage(Context context) {
        this(context, null);
    }

    public LoginSingPage(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr so every constructor ends in the three-argument one, which
        // runs the superclass setup.
        this(context, attrs, -1);
    }

    public LoginSingPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getDesText() {
        return getResources().getString(R.string.cortana_login_sing);
    }

    @Override
    protected int getAvatarImageResource() {
        return R.drawable.cortana_login_song;
    }

    @Override
    protected int getPageType() {
        return 0;
    }
}
