/*
 * Wires up a phone-entry view: a call button, an avatar and a number field found by id in the view
 * passed to bind. Avatar clicks, field clicks and empty or non-empty text changes are forwarded to
 * a PhoneInputListener. enableCall and disableCall change the call button's look and clickability.
 * dial hands the typed text to the host held by HostRegistry. bind must run first, and it leaves
 * the call button disabled.
 */
package com.telbenex.thirdsdk.cortana.controller;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;

public class PhoneInputController {
    private PhoneInputListener listener;
    private Button callButton;
    private ImageView avatarView;
    private EditText phoneInput;

    public interface PhoneInputListener {
        void onAvatarClick();

        void onInputEmpty();

        void onInputNotEmpty();

        void onInputClick();
    }

    /**
     * Each call replaces the listener and registers new view listeners. The view must contain the
     * avatar and number-field ids, because their listeners are set right after lookup.
     */
    public void bind(View view, PhoneInputListener l) {
        listener = l;
        if (view != null) {
            callButton = (Button) view.findViewById(R.id.btn_cortana_call);
            avatarView = (ImageView) view.findViewById(R.id.avatar);
            phoneInput = (EditText) view.findViewById(R.id.et_phone);
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAvatarClick();
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, not only when the field changes between empty and
                // non-empty: typing "12" calls onInputNotEmpty twice. Text made only of spaces
                // counts as non-empty.
                if (TextUtils.isEmpty(s.toString())) {
                    if (listener != null) {
                        listener.onInputEmpty();
                    }
                } else {
                    if (listener != null) {
                        listener.onInputNotEmpty();
                    }
                }
            }
        });

        phoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInputClick();
                }
            }
        });

        // The button starts disabled even if the field already holds text. The caller enables it,
        // for example from onInputNotEmpty.
        disableCall();
    }

    /**
     * Changes clickability, background and text colour together; disableCall reverses all three.
     * Neither does anything before bind has found the button.
     */
    public void enableCall() {
        if (callButton != null) {
            callButton.setClickable(true);
            callButton.setBackgroundResource(R.drawable.bg_cortana_call_enable);
            callButton.setTextColor(Color.parseColor("#1644b7"));
        }
    }

    public void disableCall() {
        if (callButton != null) {
            callButton.setClickable(false);
            callButton.setBackgroundResource(R.drawable.bg_cortana_call_unable);
            callButton.setTextColor(Color.parseColor("#acb1be"));
        }
    }

    public void dial(Context context) {
        // The current host opens its keypad with the typed number; nothing happens when no host is
        // set.
        CortanaHost host = HostRegistry.getHost();
        if (host != null) {
            host.start(context, getPhoneNumber());
        }
    }

    /**
     * Returns the raw field text with no formatting, or an empty string before bind.
     */
    public String getPhoneNumber() {
        if (phoneInput != null) {
            return phoneInput.getText().toString();
        }
        return "";
    }

    /**
     * The view listeners stay attached, but they read this field when an event fires, so later
     * events are dropped.
     */
    public void clearListener() {
        listener = null;
    }

    public EditText getPhoneInput() {
        return phoneInput;
    }
}
