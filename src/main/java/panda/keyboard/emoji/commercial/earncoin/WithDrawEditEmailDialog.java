/*
 * Collects an email for a withdrawal and checks its format. A valid entry opens a confirmation
 * dialog whose confirm step sends the withdraw request through EarnApiClient. show reads config
 * and amount, so setAmount and setConfig must be called before it. While the request runs, a
 * loading dialog is shown. Success marks the balance as changed, notifies the listener and opens
 * the record screen. Failure opens a retry dialog that resends the same request. dismiss also
 * closes any confirm, retry or loading dialog this one opened.
 */
package panda.keyboard.emoji.commercial.earncoin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.StatConstants;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerClient;
import panda.keyboard.emoji.commercial.earncoin.model.WithDrawModel;
import panda.keyboard.emoji.commercial.earncoin.server.ApiCallback;
import panda.keyboard.emoji.commercial.earncoin.server.EarnApiClient;
import panda.keyboard.emoji.commercial.earncoin.widget.CommonLoadingDialog;
import panda.keyboard.emoji.commercial.earncoin.widget.WithdrawConfirmDialog;
import panda.keyboard.emoji.commercial.earncoin.widget.WithdrawRetryDialog;
import panda.keyboard.emoji.commercial.utils.AmountFormatter;
import panda.keyboard.emoji.commercial.utils.CommonDialog;
import panda.keyboard.emoji.commercial.utils.ViewStyleUtils;

public class WithDrawEditEmailDialog extends CommonDialog {

    TextView confirmButton;

    WithDrawModel.DataModel.ConfigModel config;
    double amount;
    View contentView;
    View closeButton;
    EditText emailInput;
    TextView emailFormatErrorTip;
    WithdrawSuccessListener listener;
    TextView countValue;
    TextView feeCostValue;
    TextView feeValue;
    View tipContainer;

    public WithDrawEditEmailDialog(Context context) {
        super(context, null);
    }

    public void setConfig(WithDrawModel.DataModel.ConfigModel config) {
        this.config = config;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    protected void initContentView() {
        contentView = View.inflate(getContext(), R.layout.dialog_withdraw_edit_email, null);

        // The listener removes itself first, so it runs once, after the first layout.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewStyleUtils.removeOnGlobalLayoutListener(contentView,this);
                // measure the content once laid out so the window can take its height
                contentView.measure(View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>1, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>1, View.MeasureSpec.AT_MOST));
                // getDialogHeight uses the measured content height when it is positive, so the
                // window fits the content.
                getWindow().setLayout(getDialogWidth(), getDialogHeight());
            }
        });
        setContentView(contentView);

        GradientDrawable fillDrawable = ViewStyleUtils.createShapeDrawable(Color.parseColor("#303653"), 0, 0, CommercialManager.getInstance().dpToPx(10.0F));
        CommercialManager.getInstance().setBackground(contentView, fillDrawable);

        confirmButton = (TextView) this.findViewById(R.id.text_ok);

        GradientDrawable okDrawable = ViewStyleUtils.createShapeDrawable(Color.parseColor("#54FFFC"), 0, 0, CommercialManager.getInstance().dpToPx(20.0F));
        CommercialManager.getInstance().setBackground(confirmButton, okDrawable);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button and the keyboard's Done action both go through the same
                // validation.
                validateAndSubmit();
            }
        });

        emailInput = (EditText) findViewById(R.id.edit_text_email);
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAndSubmit();
                    return true;
                }
                return false;
            }
        });
        // get target Typeface from assets folder
        Typeface tf = Typeface.createFromAsset(getContext().getResources().getAssets(),  "fonts/Montserrat-Regular.otf");
        // The email field uses a font loaded from the app's assets.
        emailInput.setTypeface(tf);
        GradientDrawable editDrawable = ViewStyleUtils.createShapeDrawable(Color.parseColor("#1B1F37"), 0, 0, CommercialManager.getInstance().dpToPx(5.0F));
        CommercialManager.getInstance().setBackground(emailInput, editDrawable);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error tip is only hidden once text is present; the format is checked again
                // only on submit.
                if (!TextUtils.isEmpty(s)) {
                    hideEmailError();
                }
            }
        });
        emailFormatErrorTip = (TextView) findViewById(R.id.email_format_error_tip);

        tipContainer = findViewById(R.id.with_draw_tip_container);
        // Transparent fill with a 1dp white stroke at alpha 51, which is 255 × 0.2, and 10dp
        // corners.
        GradientDrawable strokeDrawable = ViewStyleUtils.createShapeDrawable(Color.TRANSPARENT,
                Color.argb((int) (Color.alpha(Color.WHITE)*0.2f),255,255,255), CommercialManager.getInstance().dpToPx(1.0F),
                CommercialManager.getInstance().dpToPx(10.0F));
        CommercialManager.getInstance().setBackground(tipContainer, strokeDrawable);

        countValue = (TextView) findViewById(R.id.withdraw_count_value);
        feeCostValue = (TextView) findViewById(R.id.withdraw_cost_value);
        feeValue = (TextView) findViewById(R.id.text_withdraw_fee);

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * An empty field shows the error at once. Otherwise the text must match the pattern before the
     * confirm dialog opens.
     */
    private void validateAndSubmit() {
        if (emailInput == null || TextUtils.isEmpty(emailInput.getText())) {
            showEmailError();
            return;
        }

        String patternStr = "^[a-zA-Z0-9_\\.\\-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(emailInput.getText());
        if (matcher.matches()) {
            showConfirmDialog(emailInput.getText());
        } else {
            showEmailError();
        }
    }

    @Override
    public void show() {
        super.show();

        if (config != null && config != null) {

            SpannableStringBuilder countText = new SpannableStringBuilder();
            countText.append("US ");
            // Only the "$ <cash>" part is coloured; the "US " prefix keeps the default colour.
            SpannableString countValueText = new SpannableString("$ " + config.cash);
            countValueText.setSpan(new ForegroundColorSpan(Color.parseColor("#FEE94D")), 0, countValueText.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            countText.append(countValueText);
            countValue.setText(countText);

            ViewStyleUtils.setLeftDrawable(feeCostValue,
                    ContextCompat.getDrawable(getContext(), R.drawable.icon_withdraw_coins),
                    CommercialManager.getInstance().dpToPx(10.0F));
            feeCostValue.setText(AmountFormatter.format(config.coins));

            // String.valueOf on a double always prints a decimal point, so a fee of 1 is shown as
            // "US $ 1.0" and 0.5 as "US $ 0.5". The same string is then highlighted inside the fee
            // text.
            String amountStr = "US $ " + String.valueOf(amount);
            String tipStr = getContext().getString(R.string.with_draw_fee, amountStr);
            ViewStyleUtils.setHighlightText(feeValue,tipStr,
                    amountStr,
                    Color.WHITE);
        }

        // The keyboard is requested even when config is null.
        showKeyboard(emailInput);
    }

    /**
     * Built once and reused, so onDetachedFromWindow can remove the exact Runnable that was
     * posted.
     */
    private Runnable showKeyboardTask;

    private void showKeyboard(final EditText editText) {
        if (showKeyboardTask == null) {
            showKeyboardTask = new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    }
                }
            };
        }
        // Requests the keyboard 500ms after show rather than at once.
        editText.postDelayed(showKeyboardTask, 500);
    }

    private void hideKeyboard(final EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private WithdrawConfirmDialog confirmDialog;
    private WithdrawRetryDialog retryDialog;
    private CommonLoadingDialog loadingDialog;

    private void showConfirmDialog(final CharSequence email) {
        // The keyboard is closed before the confirm dialog covers the email field.
        hideKeyboard(emailInput);

        confirmDialog = new WithdrawConfirmDialog(getContext());
        confirmDialog.setEmail(email.toString());
        confirmDialog.setCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                showLoading();
                // Sends the email and coinCount as strings; coinCount holds the index given to
                // setCoinCount.
                EarnApiClient.getInstance().withDraw(CommercialManager.getInstance().getContext(), email.toString(), String.valueOf(coinCount), new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        EarnManagerClient.getInstance().setBalanceChanged(true);
                        // dismiss here also closes the confirm, retry and loading dialogs through
                        // the override below, so the two calls after it only repeat that work.
                        dismiss();
                        confirmDialog.dismiss();
                        hideLoading();

                        if (listener != null) {
                            listener.onWithdrawSuccess();
                        }

                        Intent intent = new Intent();
                        intent.setClass(CommercialManager.getInstance().getContext(), WithDrawRecordActivity.class);
                        // NEW_TASK lets the record screen start from a context that is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);

                        // source "1" marks the record screen as opened after a withdrawal, and
                        // result "1" marks success.
                        CommercialManager.getInstance().reportEvent(false, StatConstants.WITHDRAW_RECORD_SHOW, "source", "1");
                        if (config != null) {
                            CommercialManager.getInstance().reportEvent(false, StatConstants.WITHDRAW_RESULT,
                                    "coins", String.valueOf(config.coins),
                                    "cash", String.valueOf(config.cash),
                                    "currency", String.valueOf(config.currency),
                                    "email", email.toString(),
                                    "result", "1");
                        }
                    }

                    @Override
                    public void onError(int code) {
                        dismiss();
                        confirmDialog.dismiss();
                        hideLoading();

                        if (config != null) {
                            // result "2" marks a failed request, with the same fields as the
                            // success event.
                            CommercialManager.getInstance().reportEvent(false, StatConstants.WITHDRAW_RESULT,
                                    "coins", String.valueOf(config.coins),
                                    "cash", String.valueOf(config.cash),
                                    "currency", String.valueOf(config.currency),
                                    "email", email.toString(),
                                    "result", "2");
                        }

                        retryDialog = new WithdrawRetryDialog(getContext());
                        // The retry reuses this same callback, so a repeated failure opens a new
                        // retry dialog and a success follows the normal success path.
                        final ApiCallback retryCallback = this;
                        retryDialog.setCallback(new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                showLoading();
                                EarnApiClient.getInstance().withDraw(CommercialManager.getInstance().getContext(), email.toString(), String.valueOf(coinCount), retryCallback);
                            }

                            @Override
                            public void cancel() {
                                // Cancel closes only the retry dialog, because the email and
                                // confirm dialogs were already closed when the error arrived.
                                retryDialog.dismiss();
                            }
                        });
                        retryDialog.show();
                    }
                });
            }

            @Override
            public void cancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void showEmailError() {
        if (emailFormatErrorTip != null && emailFormatErrorTip.getVisibility() != View.VISIBLE) {
            // VISIBLE and INVISIBLE switch the tip without moving the views around it.
            emailFormatErrorTip.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmailError() {
        if (emailFormatErrorTip != null && emailFormatErrorTip.getVisibility() == View.VISIBLE) {
            emailFormatErrorTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The index of the chosen config, or -1 when it is not found. Its decimal string is sent as
     * the withdraw request's count.
     */
    private int coinCount;

    private void showLoading() {
        // A new loading dialog is built on each call; hideLoading and dismiss close only the most
        // recent one.
        loadingDialog = new CommonLoadingDialog(getContext());
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public int getDialogWidth() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, CommercialManager.getInstance().dpToPx(300.0F));
    }

    @Override
    public int getDialogHeight() {
        // Before the layout listener has measured the content, the height is 0, and CommonDialog's
        // default height is used instead.
        return contentView.getMeasuredHeight() > 0 ? contentView.getMeasuredHeight() : super.getDialogHeight();
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public void setListener(WithdrawSuccessListener listener) {
        this.listener = listener;
    }

    public interface WithdrawSuccessListener {
        void onWithdrawSuccess();
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels a keyboard request still pending, so it does not run after the dialog has left
        // the window.
        if (showKeyboardTask != null && emailInput != null) {
            emailInput.removeCallbacks(showKeyboardTask);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void dismiss() {
        // Closing this dialog also closes every child dialog it opened, so none of them outlives
        // it.
        super.dismiss();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
