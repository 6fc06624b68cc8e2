/*
 * Builds a search bar from its inflated children: an input field whose focus shows or hides the
 * keyboard, a clear button visible only while the field holds text, a back button and a title.
 * Clicks on the field and on the back button go to a SearchCallback set through setCallback. Key
 * events reach an optional OnKeyListener before the input method sees them. The bar's background
 * follows ThemeManager's wallpaper, custom or plain theme, and setSearchMode swaps between a
 * title-only bar and the editable field. Both rely on onFinishInflate having already looked up
 * every child view.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.country.DialerEnv;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.util.TypefaceUtils;
import com.welrovan.dialer.util.UiUtils;

/**
 * Search bar with a back button, an input field, a clear button and a title that
 * replaces the input field in title mode.
 */
public class SearchView extends LinearLayout {
    /**
     * Shown only when setSearchMode(true) hides the input field.
     */
    private TextView titleView;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreImeKeyListener (OnKeyListener listener) {
        mPreImeKeyListener = listener;
    }

    @Override
    protected void onFinishInflate () {
        // The inflated layout must contain every id looked up here, since the listeners and
        // setSearchMode use these fields without null checks.
        searchBox = findViewById(R.id.search_box);
        searchEditText = (EditText) findViewById(R.id.search_view);
        DialerEnv.getInstance().getContext();
        TypefaceUtils.applyLightTypeface(searchEditText);
        titleView = (TextView) findViewById(R.id.title_view);
        // The cast requires the btn_back view to be a TintImageButton, so setSearchMode can apply
        // a ColorStateList filter to it.
        backButton = (TintImageButton) findViewById(R.id.btn_back);
        closeButton = findViewById(R.id.search_close_button);
        // The keyboard follows focus, so requestSearchFocus also brings the keyboard up and losing
        // focus hides it.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    UiUtils.showKeyboard(view);
                } else {
                    UiUtils.hideKeyboard(view);
                }
            }
        });

        searchEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setCallback is called are dropped rather than queued.
                if (mCallback != null) {
                    mCallback.onSearchClick();
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also runs for programmatic changes, so clearing the field through the close
                // button hides the button itself.
                closeButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the field; the TextWatcher above then hides the close button.
                searchEditText.setText(null);
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onBackButtonClick();
                }
            }
        });
        super.onFinishInflate();
        // Runs after the lookups because it writes to searchBox.
        updateSearchBoxBackground();
    }

    /**
     * Wallpaper is checked before custom, so a theme reporting both gets the 80 percent white
     * background. Any other theme gets plain white.
     */
    private void updateSearchBoxBackground() {
        if (ThemeManager.getInstance().isWallpaperTheme()) {
            searchBox.setBackgroundColor(getContext().getResources().getColor(
                    R.color.dialer_white_80_percent));
        } else if (ThemeManager.getInstance().isCustomTheme()) {
            searchBox.setBackgroundDrawable(ThemeManager.getInstance().getSearchInputDrawable());
        } else {
            searchBox.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
    }

    public void requestSearchFocus() {
        // Does nothing if called before onFinishInflate has set the field.
        if (searchEditText != null) {
            searchEditText.requestFocus();
        }
    }

    private EditText searchEditText;
    private View closeButton;
    private TintImageButton backButton;
    private View searchBox;
    private OnKeyListener mPreImeKeyListener;
    private SearchCallback mCallback;

    public void setCallback(SearchCallback callback) {
        mCallback = callback;
    }

    public interface SearchCallback{
        public void onSearchClick();
        public void onBackButtonClick();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // A listener returning true consumes the event, so neither the input method nor the child
        // views receive it.
        if (mPreImeKeyListener != null &&
                mPreImeKeyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * true selects title mode and false selects the editable search field. Both branches set the
     * back arrow image, and font color type 0 adds type-specific colouring.
     */
    public void setSearchMode(boolean mode) {
        if (mode) {
            searchEditText.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            backButton.setImageResource(R.drawable.dialer_ic_arrow_back);
            if (ThemeManager.getInstance().getFontColorType() == 0) {
                // Only font color type 0 overrides the themed background in title mode; the other
                // types keep the current one.
                searchBox.setBackgroundResource(R.color.dialer_recent_actionbar_background_color);
            }
        } else {
            searchEditText.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            // Leaving title mode reapplies the theme background, undoing the override set in title
            // mode.
            updateSearchBoxBackground();
            backButton.setImageResource(R.drawable.dialer_ic_arrow_back);
            if (ThemeManager.getInstance().getFontColorType() == 0) {
                backButton.setColorFilter(getResources().
                        getColorStateList(R.color.dialer_contacts_actionbar_background_color));
            }
            // Corrects the unconditional VISIBLE above, so the close button again appears only
            // when the field has text.
            if (TextUtils.isEmpty(searchEditText.getText())) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
