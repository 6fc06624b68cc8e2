/*
 * Runs the withdraw screen. loadData fetches the coin balance and the withdraw options, showing a
 * loading or retry view while it works, and fills the balance text and the list when it succeeds.
 * Choosing a row (method a) highlights it and stores its coin cost and fee in view tags. The
 * withdraw button is enabled only after a choice. It compares those tags with the balance tag and
 * opens either the email dialog or the balance-not-enough dialog. selectedView and the view tags
 * are the shared state, a successful withdrawal reloads the data, and analytics events are
 * reported along the way.
 */
package panda.keyboard.emoji.commercial.earncoin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.StatConstants;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerClient;
import panda.keyboard.emoji.commercial.earncoin.model.WithDrawModel;
import panda.keyboard.emoji.commercial.earncoin.server.ApiCallback;
import panda.keyboard.emoji.commercial.earncoin.server.EarnApiClient;
import panda.keyboard.emoji.commercial.utils.AmountFormatter;
import panda.keyboard.emoji.commercial.utils.ViewStyleUtils;

public class WithDrawActivity extends AppCompatActivity
        implements DialogInterface.OnDismissListener, View.OnClickListener, com.chad.library.a.a.a_2.a_3 {
    io.reactivex.disposables.CompositeDisposable disposable = null;

    ImageView backButton;
    View recordButton;
    RecyclerView recyclerView;
    TextView costValue;
    TextView balanceValue;
    TextView withDrawButton;
    WithDrawAdapter adapter;
    View loadingView;
    View retryView;
    View bottomContainer;
    /**
     * Both dialog fields are kept so that onDestroy can close whichever one is still showing.
     */
    WithDrawBalanceNotEnoughDialog balanceNotEnoughDialog;
    WithDrawEditEmailDialog editEmailDialog;

    /**
     * Holds the highlighted row view, whose tag holds that row's position. It is set by a and
     * cleared only in onDestroy, so after the first choice it stays non-null, and that gates the
     * page-show events.
     */
    AtomicReference<View> selectedView = new AtomicReference<>(null);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_layout);

        backButton = (ImageView) getDelegate().findViewById(R.id.withdraw_back);
        recordButton = getDelegate().findViewById(R.id.withdraw_record_bt);
        backButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);

        costValue = (TextView) getDelegate().findViewById(R.id.text_cost_value);
        // Cost reads 0 until a row is chosen.
        costValue.setText(String.valueOf(0));

        balanceValue = (TextView) getDelegate().findViewById(R.id.text_balance_value);

        withDrawButton = (TextView) getDelegate().findViewById(R.id.with_draw_btn);

        CommercialManager.getInstance().setBackground(withDrawButton, ContextCompat.getDrawable(this, R.drawable.withdraw_btn_bg));
        bottomContainer = getDelegate().findViewById(R.id.bottom_container);
        withDrawButton.setOnClickListener(this);
        // Kept disabled because onClick unboxes costValue's tag, which only a row choice sets.
        withDrawButton.setEnabled(false);

        recyclerView = (RecyclerView) getDelegate().findViewById(R.id.withdraw_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Gives every item 10dp of space above, left and right, and none below.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int spacing = CommercialManager.getInstance().dpToPx(10.0F);
                outRect.top = spacing;
                outRect.right = outRect.left = spacing;
            }
        });

        adapter = new WithDrawAdapter(null);
        adapter.a(this);

        // Both views are inflated against the list's parent only to get layout params;
        // attachToRoot is false, so they stay detached until handed to the adapter.
        loadingView = getLayoutInflater().inflate(R.layout.layout_loading, (ViewGroup) recyclerView.getParent(), false);
        retryView = getLayoutInflater().inflate(R.layout.layout_retry, (ViewGroup) recyclerView.getParent(), false);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        recyclerView.setAdapter(adapter);

        loadData();
    }

    /**
     * With no network, the retry view is shown at once and no request is made. Otherwise the
     * loading view is shown and the config request runs; onSuccess or onError then replaces the
     * loading view.
     */
    private void loadData() {
        if (!CommercialManager.getInstance().isNetworkAvailable()) {
            showRetry();
            return;
        }
        showLoading();

        EarnApiClient.getInstance().loadWithDrawConfig(getApplicationContext(), new ApiCallback<WithDrawModel>() {
            @Override
            public void onSuccess(WithDrawModel data) {
                // Anything other than code 1 with a non-null payload is treated like a network
                // error.
                if (data.code != 1 || data.data == null) {
                    showRetry();
                    return;
                }

                bottomContainer.setVisibility(View.VISIBLE);
                ViewStyleUtils.setLeftDrawable(costValue,
                        ContextCompat.getDrawable(WithDrawActivity.this, R.drawable.icon_withdraw_coins),
                        CommercialManager.getInstance().dpToPx(5.0F));
                // The list is about to be replaced, so the old choice no longer applies: the cost
                // goes back to 0 and the button is disabled.
                costValue.setText(String.valueOf(0));
                withDrawButton.setEnabled(false);
                // Clearing the old row's tag keeps a's same-position check from ignoring the next
                // tap on that row after a reload.
                if (selectedView.get() != null) {
                    selectedView.get().setTag(null);
                }

                ViewStyleUtils.setLeftDrawable(balanceValue,
                        ContextCompat.getDrawable(WithDrawActivity.this, R.drawable.icon_withdraw_coins),
                        CommercialManager.getInstance().dpToPx(5.0F));
                balanceValue.setText(AmountFormatter.format(data.data.coins));
                // The raw coin count is kept in the tag for the affordability check in onClick;
                // the text holds only the formatted form.
                balanceValue.setTag(data.data.coins);

                adapter.a(data.data.configs);

                // Runs only before any row has been chosen, so a reload after a withdrawal does
                // not report the page again.
                if (selectedView.get() == null) {
                    // whether the balance covers at least one withdraw option
                    boolean arrived = false;
                    if (data.data.configs != null && data.data.configs.size() > 0) {
                        List<WithDrawModel.DataModel.ConfigModel> configList = data.data.configs;
                        for (WithDrawModel.DataModel.ConfigModel model : configList) {
                            // For example, with 500 coins and options costing 1000 and 300, the
                            // second one matches, so value "1" is sent. If no option is
                            // affordable, value "2" is sent.
                            if (data.data.coins >= model.coins) {
                                arrived = true;
                                break;
                            }
                        }
                    }
                    CommercialManager.getInstance().reportEvent(false, StatConstants.WITHDRAW_PAGE_SHOW,
                            "value", arrived ? "1" : "2",
                            "coins", String.valueOf(data.data.coins));
                }
            }

            @Override
            public void onError(int code) {
                showRetry();
            }
        });
    }

    /**
     * Restarting the animation after clearAnimation keeps a repeated loadData from leaving a stale
     * animation on the spinner.
     */
    private void showLoading() {
        adapter.b(loadingView);

        ImageView image = (ImageView) loadingView.findViewById(R.id.iv_loading_earn_coin);
        image.clearAnimation();
        image.startAnimation(CommercialManager.getInstance().getLoadingAnimation());

        // INVISIBLE hides the cost and balance bar while keeping its space in the layout.
        if (bottomContainer.getVisibility() == View.VISIBLE) {
            bottomContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void showRetry() {
        // Value "0" marks a page shown without data, and it is reported only while no row has been
        // chosen.
        if (selectedView.get() == null) {
            CommercialManager.getInstance().reportEvent(false, StatConstants.WITHDRAW_PAGE_SHOW, "value", "0", "coins", "0");
        }
        adapter.b(retryView);
    }

    @Override
    public void a(com.chad.library.a.a.a_2 baseQuickAdapter, View view, int i) {
        // A second tap on the row already chosen does nothing, which avoids redrawing the same
        // backgrounds.
        if (selectedView.get() != null &&
                selectedView.get().getTag() instanceof Integer &&
                (int) (Integer) selectedView.get().getTag() == i) {
            return;
        }

        if (selectedView.get() != null) {
            // The previous row gets the plain background back: a fill with no stroke and 10dp
            // corners.
            GradientDrawable fillDrawable = ViewStyleUtils.createShapeDrawable(Color.parseColor("#212640"), 0, 0, CommercialManager.getInstance().dpToPx(10.0F));
            CommercialManager.getInstance().setBackground(selectedView.get(), fillDrawable);
        }
        view.setTag(i);
        selectedView.set(view);

        // The chosen row gets a fill with a 0.5dp stroke and the same 10dp corners.
        GradientDrawable fillDrawable = ViewStyleUtils.createShapeDrawable(Color.parseColor("#112637"), Color.parseColor("#54FFFC"), CommercialManager.getInstance().dpToPx(0.5f), CommercialManager.getInstance().dpToPx(10.0F));
        CommercialManager.getInstance().setBackground(view, fillDrawable);

        withDrawButton.setEnabled(true);

        WithDrawModel.DataModel.ConfigModel config = (WithDrawModel.DataModel.ConfigModel) baseQuickAdapter.a(i);
        // The fee goes into the button's tag and the coin cost into costValue's tag; onClick reads
        // both later.
        withDrawButton.setTag(config.fee);
        costValue.setTag(config.coins);
        costValue.setText(AmountFormatter.format(config.coins));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.withdraw_back) {
            finish();
        } else if (v.getId() == R.id.withdraw_record_bt) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WithDrawRecordActivity.class);
            startActivity(intent);
            CommercialManager.getInstance().reportEvent(false, StatConstants.WITHDRAW_RECORD_SHOW, "source", "2");
        } else if (v.getId() == R.id.with_draw_btn) {
            // Unboxes the cost and balance tags, which loadData and a have set.
            int costCoins = (int) (Integer) costValue.getTag();
            int balanceCoins = (int) (Integer) balanceValue.getTag();
            boolean isBalanceEnough = true;

            View selectView = selectedView.get();
            int position = 0;
            // If a reload has cleared the chosen row's tag, position falls back to 0, the first
            // option.
            if (selectView != null && selectView.getTag() instanceof Integer) {
                position = (int) (Integer) selectView.getTag();
            }

            // For example, a cost of 1000 with a balance of 1200 opens the email dialog, while a
            // cost of 1000 with a balance of 800 opens the not-enough dialog and reports value
            // "2".
            if (costCoins <= balanceCoins) {
                if (adapter != null) {
                    WithDrawModel.DataModel.ConfigModel model = adapter.a(position);
                    if (model != null) {
                        showEditEmailDialog((double) withDrawButton.getTag(), model);
                    }
                }
            } else {
                isBalanceEnough = false;
                showBalanceNotEnoughDialog();
            }
            // action is 1-based, so the first option is reported as "1".
            CommercialManager.getInstance().reportEvent(false, StatConstants.WITHDRAW_CLICK,
                    "action", String.valueOf(position + 1),
                    "value", isBalanceEnough ? "1" : "2");
        }
    }

    /**
     * With no network, nothing is shown at all. Otherwise a new email dialog is built for each
     * call and given the fee, the config and the config's index.
     */
    private void showEditEmailDialog(double fee, WithDrawModel.DataModel.ConfigModel model) {
        if (!CommercialManager.getInstance().isNetworkAvailable()) {
            return;
        }
        editEmailDialog = new WithDrawEditEmailDialog(WithDrawActivity.this);
        editEmailDialog.setAmount(fee);
        editEmailDialog.setConfig(model);
        List<WithDrawModel.DataModel.ConfigModel> configList = adapter != null ? adapter.f() : null;
        // The index of the config in the adapter's list, or -1 if it cannot be found there. The
        // dialog sends this value with the withdraw request.
        int selectedCoinIndex = configList != null ? configList.indexOf(model) : -1;
        editEmailDialog.setCoinCount(selectedCoinIndex);
        if (editEmailDialog.isShowing()) {
            editEmailDialog.dismiss();
        }
        // After a successful withdrawal, the balance and options are reloaded and
        // EarnManagerClient is told to refresh.
        editEmailDialog.setListener(new WithDrawEditEmailDialog.WithdrawSuccessListener() {
            @Override
            public void onWithdrawSuccess() {
                loadData();
                EarnManagerClient.getInstance().refresh((EarnManagerClient.ICallBackAdapter) null);
            }
        });
        editEmailDialog.show();
    }

    /**
     * Like the email dialog, it is silently skipped when there is no network.
     */
    private void showBalanceNotEnoughDialog() {
        if (!CommercialManager.getInstance().isNetworkAvailable()) {
            return;
        }
        balanceNotEnoughDialog = new WithDrawBalanceNotEnoughDialog(this, null);
        balanceNotEnoughDialog.setOnDismissListener(this);
        if (balanceNotEnoughDialog.isShowing()) {
            balanceNotEnoughDialog.dismiss();
        }
        balanceNotEnoughDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before dismissing, so neither an onDismiss call nor a late
        // withdraw success reaches this activity once it is destroyed.
        if (balanceNotEnoughDialog != null && balanceNotEnoughDialog.isShowing()) {
            balanceNotEnoughDialog.setOnDismissListener(null);
            balanceNotEnoughDialog.dismiss();
        }
        if (editEmailDialog != null && editEmailDialog.isShowing()) {
            editEmailDialog.setListener(null);
            editEmailDialog.dismiss();
        }
        super.onDestroy();
        // Drops the reference to the chosen row view, so it is not kept after the activity is
        // gone.
        selectedView.set(null);
    }
}
