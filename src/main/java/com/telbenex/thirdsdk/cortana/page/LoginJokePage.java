/*
 * Joke variant of the login page: it supplies the joke avatar, the joke description string and
 * page type 2, so its play button reports onInputNotEmpty.
 */
package com.telbenex.thirdsdk.cortana.page;

import android.content.Context;
import android.util.AttributeSet;

import com.telbenex.thirdsdk.R;

public class LoginJokePage extends AbstractLoginPage {
    public LoginJokePage(Context context) {
        this(context, null);
    }

    public LoginJokePage(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr so every constructor ends in the three-argument one, which
        // runs the superclass setup.
        this(context, attrs, -1);
    }

    public LoginJokePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getDesText() {
        return getResources().getString(R.string.cortana_login_tell_a_joke);
    }

    @Override
    protected int getAvatarImageResource() {
        return R.drawable.cortana_login_joke;
    }

    @Override
    protected int getPageType() {
        return 2;
    }
}
