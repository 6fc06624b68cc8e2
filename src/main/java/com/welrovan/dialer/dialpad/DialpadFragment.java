/*
 * onCreateView takes the preloaded view or inflates one, wires every key and button to onClick and
 * sends each text change to a host that implements DialpadSearchListener. onClick types a key's
 * character at the cursor, deletes the character before it, dials through ContactActionCallback,
 * opens DialerDialogActivity to add a contact, or asks DialpadListener to hide the dialpad.
 * onResume fills the digits from a tel: intent once per intent, and whenever the fragment is shown
 * it asks DialtactsActivity to slide the dialpad in. Each host interface is checked with
 * instanceof, so a host without it gets no callback.
 */
package com.welrovan.dialer.dialpad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.DialerDialogActivity;
import com.welrovan.dialer.activity.DialtactsActivity;
import com.welrovan.dialer.list.ContactActionCallback;

/**
 * The keypad: typed digits go to the host's search; the dial button calls them, the add button
 * saves them to a contact.
 */
public class DialpadFragment extends Fragment implements View.OnClickListener {

    public interface DialpadListener {
        /**
         * Asks the host to close the dialpad; true when it did.
         */
        boolean onDialpadDismissRequested(boolean animate);

        void onBackRequested();
    }

    public interface DialpadSearchListener {
        void onSearchQueryChanged(String query);
    }

    /**
     * KEY_IDS and KEYS are parallel: the button at index i types KEYS.charAt(i), so index 10,
     * R.id.star, types '*'. Reordering one without the other types the wrong characters.
     */
    private static final int[] KEY_IDS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.pound};
    private static final String KEYS = "0123456789*#";

    private EditText digits;
    /**
     * Only stored and returned by canAnimate; nothing here uses it for animation.
     */
    private boolean animated;
    /**
     * One-shot flag set by setFromIntent and cleared in onResume when it fills the digits.
     */
    private boolean fromIntent;
    /**
     * The intent whose number was last filled; it is compared by reference, so each intent
     * instance fills the digits only once.
     */
    private Intent filledIntent;

    /**
     * Whether the intent asked for a tab itself, so no dialpad is opened for it by default.
     */
    public static boolean hasDialpadExtras(Intent intent) {
        return intent != null && intent.hasExtra(DialtactsActivity.EXTRA_SHOW_TAB);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // take returns null unless the preloaded view was inflated with this activity's context,
        // in which case a fresh inflate follows.
        View view = DialpadPreloader.take(getActivity());
        if (view == null) {
            view = inflater.inflate(R.layout.dialer_dialpad_fragment, container, false);
        }
        digits = (EditText) view.findViewById(R.id.digits);
        if (savedInstanceState != null) {
            // On recreation the current intent counts as already filled, so onResume doesn't
            // overwrite the digits the EditText restores.
            filledIntent = getActivity().getIntent(); // the field restores what was typed over it
        }
        digits.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including setText from an intent and the clear in resetPosition,
                // reaches the host; a clear sends "".
                if (getActivity() instanceof DialpadSearchListener) {
                    ((DialpadSearchListener) getActivity()).onSearchQueryChanged(s.toString());
                }
            }
        });
        for (int id : KEY_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        view.findViewById(R.id.deleteButton).setOnClickListener(this);
        view.findViewById(R.id.dialpad_floating_action_button).setOnClickListener(this);
        view.findViewById(R.id.dialpad_add_contact).setOnClickListener(this);
        view.findViewById(R.id.dialpad_hide).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getActivity().getIntent();
        // The host opens the dialpad for any ACTION_DIAL with data (handleDialIntent), also where
        // it gives no setFromIntent; each such intent fills the digits once.
        if (fromIntent || intent != filledIntent && Intent.ACTION_DIAL.equals(intent.getAction())) {
            fromIntent = false;
            filledIntent = intent;
            fillDigitsFromIntent(intent);
        }
        if (!isHidden()) {
            slideIn();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            slideIn();
        }
    }

    private void slideIn() {
        if (getActivity() instanceof DialtactsActivity) {
            ((DialtactsActivity) getActivity()).animateDialpadIn();
        }
    }

    private void fillDigitsFromIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // Only tel: data fills the digits: "tel:5551234" gives "5551234"; getSchemeSpecificPart
        // decodes it, so "tel:%2B1555" gives "+1555". Other schemes leave the digits as they are.
        if (data != null && "tel".equals(data.getScheme())) {
            digits.setText(data.getSchemeSpecificPart());
            // Puts the cursor at the end so the next key appends.
            digits.setSelection(digits.length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (id == KEY_IDS[i]) {
                // The selection start is -1 when the field has no cursor, and the key is then
                // appended. Otherwise it is inserted at the selection start, so a selected range
                // is not replaced.
                digits.getText().insert(digits.getSelectionStart() < 0 ? digits.length() : digits.getSelectionStart(),
                        String.valueOf(KEYS.charAt(i)));
                return;
            }
        }
        String number = digits.getText().toString();
        if (id == R.id.deleteButton) {
            // Deletes the character before the cursor; at position 0 nothing is removed.
            int end = digits.getSelectionStart() < 0 ? digits.length() : digits.getSelectionStart();
            if (end > 0) {
                digits.getText().delete(end - 1, end);
            }
        } else if (id == R.id.dialpad_floating_action_button) {
            // The text is passed as typed, with no formatting; an empty field dials nothing.
            if (!TextUtils.isEmpty(number) && getActivity() instanceof ContactActionCallback) {
                ((ContactActionCallback) getActivity()).onNumberReady(number, false, 0);
            }
        } else if (id == R.id.dialpad_add_contact) {
            if (!TextUtils.isEmpty(number)) {
                Intent intent = new Intent(getActivity(), DialerDialogActivity.class);
                // The key is a literal string, so DialerDialogActivity must read exactly
                // "EXTRA_ADD_NUMBER".
                intent.putExtra("EXTRA_ADD_NUMBER", number);
                startActivity(intent);
            }
        } else if (id == R.id.dialpad_hide) {
            if (getActivity() instanceof DialpadListener) {
                ((DialpadListener) getActivity()).onDialpadDismissRequested(false);
            }
        }
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean canAnimate() {
        return animated;
    }

    /**
     * Moves the dialpad down by the fraction of its height (0 = fully up).
     */
    public void setOffset(float fraction) {
        View view = getView();
        if (view != null) {
            // For example, height 800 and fraction 0.5 move it down 400 pixels. Before the view
            // exists the call does nothing.
            view.setTranslationY(view.getHeight() * fraction);
        }
    }

    /**
     * Clears the typed digits.
     */
    public void resetPosition() {
        // Moves nothing despite the name; clearing the text also sends an empty query to the
        // search listener.
        if (digits != null) {
            digits.setText("");
        }
    }

    /**
     * Fills the digits from the launching intent's tel: number when the dialpad resumes.
     */
    public void setFromIntent(boolean fromIntent) {
        this.fromIntent = fromIntent;
    }
}
