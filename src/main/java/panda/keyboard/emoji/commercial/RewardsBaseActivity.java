/*
 * Lets reward pages fetch a task type's ladder and claim a rung's reward from the rewards server,
 * using Retrofit and RxJava. Both requests go through run, which can show a shared loading dialog,
 * parses the JSON reply off the main thread, delivers the result on the main thread and dismisses
 * the dialog when the call ends. Every call is kept in one CompositeDisposable, which onDestroy
 * disposes.
 */
package panda.keyboard.emoji.commercial;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telbenex.common.http.HttpClient2;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import panda.keyboard.emoji.commercial.api.ApiResponse;
import panda.keyboard.emoji.commercial.earncoin.model.RewardModel;
import panda.keyboard.emoji.commercial.earncoin.widget.CommonLoadingDialog;

/**
 * Base of the reward pages: looks up their views and asks the rewards server (the earn-coin
 * setting "server") for a task type's ladder and for a rung's reward. Replies reach the page on
 * the main thread; the calls still running end with the page.
 */
public class RewardsBaseActivity extends Activity {

    /**
     * The ladder is read by a GET with query parameters and a reward is claimed by a form-encoded
     * POST. Both return raw JSON that run parses later.
     */
    interface LadderApi {
        @retrofit2.http.GET("/tasks/getLadderInfo")
        Flowable<JsonObject> getLadderInfo(@retrofit2.http.Query("aid") String aid, @retrofit2.http.Query("mcc") String mcc,
                                           @retrofit2.http.Query("type") int type);

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/tasks/receiveLadderReward")
        Flowable<JsonObject> receiveLadderReward(@retrofit2.http.FieldMap Map<String, String> params);
    }

    /** Finds the page's views by id. */
    public class ViewFinder {
        public View findView(int id) {
            return findViewById(id);
        }
    }

    private final ViewFinder viewFinder = new ViewFinder();
    private final CompositeDisposable calls = new CompositeDisposable();
    private final Gson gson = new Gson();
    private CommonLoadingDialog loadingDialog;

    protected ViewFinder getViewFinder() {
        return viewFinder;
    }

    /**
     * The service is built against CommercialManager's task url on each request, so a changed
     * "server" setting applies to the next call. CommercialManager.init must have run first, since
     * getInstance is null before that.
     */
    private LadderApi api() {
        return HttpClient2.getInstance().createService(CommercialManager.getInstance().getTaskUrl(), LadderApi.class);
    }

    /** The ladder of task type {@code type}, as the server counts it now. */
    protected void loadRewardModel(int type, Consumer<RewardModel> onResult, Consumer<Throwable> onError,
                                   boolean showLoading) {
        CommercialManager manager = CommercialManager.getInstance();
        run(api().getLadderInfo(manager.getAid(), manager.getMcc(), type), new Function<JsonObject, RewardModel>() {
            @Override
            public RewardModel apply(JsonObject reply) {
                return gson.fromJson(reply, RewardModel.class);
            }
        }, onResult, onError, showLoading);
    }

    /** Claims the rung of task type {@code type} reached at {@code targetTimes}. */
    protected void receiveLadderReward(int type, int targetTimes, Consumer<ApiResponse<String>> onResult,
                                       Consumer<Throwable> onError, boolean showLoading) {
        CommercialManager manager = CommercialManager.getInstance();
        // The claim is sent as the string form fields aid, mcc, type and target_times. mcc is
        // empty when no SIM operator is known.
        Map<String, String> params = new HashMap<>();
        params.put("aid", manager.getAid());
        params.put("mcc", manager.getMcc());
        params.put("type", String.valueOf(type));
        params.put("target_times", String.valueOf(targetTimes));
        run(api().receiveLadderReward(params), new Function<JsonObject, ApiResponse<String>>() {
            @Override
            public ApiResponse<String> apply(JsonObject reply) {
                // A TypeToken keeps the generic String payload type, which a plain class literal
                // would lose to erasure.
                return gson.fromJson(reply, new TypeToken<ApiResponse<String>>() {
                }.getType());
            }
        }, onResult, onError, showLoading);
    }

    private <T> void run(Flowable<JsonObject> call, Function<JsonObject, T> parse, Consumer<T> onResult,
                         Consumer<Throwable> onError, boolean showLoading) {
        if (showLoading) {
            // One dialog is created lazily and reused, so overlapping calls share it, and the
            // first call to finish dismisses it.
            if (loadingDialog == null) {
                loadingDialog = new CommonLoadingDialog(this);
            }
            loadingDialog.show();
        }
        // The parse runs where the reply is emitted, on the io scheduler. observeOn moves the
        // result and the error to the main thread, and doFinally runs after either of them or
        // after disposal.
        calls.add(call.map(parse).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        // Dismisses only a dialog that is showing, because calls made without the
                        // loading flag also end here.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }).subscribe(onResult, onError));
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels pending calls so that their results never reach the destroyed page.
        // The dialog is then closed in case it is still showing.
        calls.dispose();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
