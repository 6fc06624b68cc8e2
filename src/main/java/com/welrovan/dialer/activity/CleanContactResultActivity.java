/*
 * Shows a spinning loading indicator until the number of cleaned contacts arrives as a sticky
 * EventBus ValueHolder event, then replaces the spinner with a ResultView message that contains
 * that number. Under the default theme the number is coloured green. onCreate must find the views
 * and start the spinner before it registers, because a sticky event posted earlier is handed over
 * during registration and showCleanedResult needs the views. The rotation keeps running until
 * onDestroy cancels it, and onDestroy also unregisters from the bus.
 */
package com.welrovan.dialer.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.entry.ValueHolder;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.widget.ResultView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CleanContactResultActivity extends DialerThemeBaseActivity {

    private static final String KEY_CLEAR_SUM = "key_clear_sum";
    private View titleView;
    private ImageView loadingImage;
    private ResultView resultView;
    private ObjectAnimator rotateAnimator;
    private View progressContainer;
    private View rootView;

    public static void start(Context context, int clearSum) {
        // The count is a sticky event: a new clean waits for its own, not the last clean's.
        EventBus.getDefault().removeStickyEvent(ValueHolder.class);
        Intent intent = new Intent(context, CleanContactResultActivity.class);
        intent.putExtra(KEY_CLEAR_SUM, clearSum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_activity_contact_clean_result);
        initViews();
        // This call comes after initViews on purpose: a ValueHolder that is already sticky is
        // delivered during register, and showCleanedResult would then touch views that must
        // already be found.
        registerEventBus();
        applyThemeBackgrounds();
    }

    private void applyThemeBackgrounds() {
        rootView.setBackgroundDrawable(ThemeManager.getInstance().getDialerBackground());
        titleView.setBackgroundDrawable(ThemeManager.getInstance().getActionBarBackground());
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Because the subscription is sticky, a count posted before this activity registered still
     * arrives at registration, and so does any count posted later.
     */
    @Subscribe(sticky = true)
    @SuppressWarnings("unused")
    public void onEvent(ValueHolder event) {
        showCleanedResult(event.getValue());
    }

    /**
     * Hides the progress area, shows the result view and formats the count into the cleaned-up
     * string. Only when ThemeManager reports no custom theme are the count's digits coloured
     * green.
     */
    private void showCleanedResult(int clearedSum) {
        progressContainer.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        String text = getResources().getString(R.string.dialer_cleaned_up,
                String.valueOf(clearedSum));
        SpannableString spannableString = new SpannableString(text);
        if (!ThemeManager.getInstance().isCustomTheme()) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    getResources().getColor(R.color.dialer_green_below));
            // The span starts at the first digit in the formatted text and covers as many
            // characters as the count has digits. For example, for a text reading "Removed 12
            // contacts" the index is 8 and the span covers 8 to 10.
            int index = findFirstDigitIndex(text);
            spannableString.setSpan(foregroundColorSpan, index, index
                    + String.valueOf(clearedSum).length(), 0);
        }
        resultView.setMessageText(spannableString);
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        loadingImage = (ImageView)findViewById(R.id.dialer_img_loading);
        resultView = (ResultView)findViewById(R.id.result_view);
        progressContainer = findViewById(R.id.delete_progress_container);
        rootView = findViewById(R.id.root_view);
        setResultImage();
        startLoadingAnimation();
    }

    private void setResultImage() {
        resultView.setImage(R.drawable.dialer_ic_clear_contact_done);
    }

    @SuppressWarnings("deprecation")
	private void startLoadingAnimation() {
            progressContainer.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
            // Rotates the loading image through full turns, one every 800 ms, repeating until
            // onDestroy cancels it.
            rotateAnimator = ObjectAnimator.ofFloat(loadingImage, View.ROTATION, 0.0f,
                    360f);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(800);
            rotateAnimator.start();
    }

    /**
     * Returns the position of the first character 0 to 9, or 0 when the text has no digit, in
     * which case the span starts at the beginning. indexOf on the matched digit gives the same
     * position, because no earlier character can be that digit.
     */
    private int findFirstDigitIndex(String input) {
        Pattern pattern = Pattern.compile("[0-9]");
        Matcher matcher = pattern.matcher(input);
        int index = 0;
        if (matcher.find()) {
            index = input.indexOf(matcher.group());
        }
        return index;
    }

    /**
     * Finishes the activity. The View parameter matches the signature of a view click handler.
     */
    @SuppressWarnings("unused")
    public void closeActivity(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the endlessly repeating rotation. Unregistering stops events from
        // reaching this destroyed instance.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

}
