package panda.keyboard.emoji.commercial.earncoin.server;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telbenex.common.http.HttpClient2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnTask;
import panda.keyboard.emoji.commercial.earncoin.aidl.UserInfo;
import panda.keyboard.emoji.commercial.earncoin.model.WithDrawModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Calls the rewards server (EarnApi at CommercialManager.getTaskUrl()) and hands the parsed
 * replies to ApiCallback on the main thread. The tasks server answers {"ret":1,"data":{...}},
 * the withdraw server {"code":1,"data":{...}}; any other answer is an error.
 */
public class EarnApiClient {

    /** Error codes: no network, a failed call, a reply that is not a success. */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_REQUEST = 2;
    public static final int ERROR_REPLY = 3;

    private static final EarnApiClient INSTANCE = new EarnApiClient();
    private final Gson gson = new Gson();

    public static EarnApiClient getInstance() {
        return INSTANCE;
    }

    private EarnApi api() {
        return HttpClient2.getInstance().createService(CommercialManager.getInstance().getTaskUrl(), EarnApi.class);
    }

    private interface Parser<T> {
        T parse(JsonObject reply);
    }

    /** Runs the call; a reply that parser turns into null counts as an error. */
    private <T> void enqueue(Call<JsonObject> call, final Parser<T> parser, final ApiCallback<T> callback) {
        if (!CommercialManager.getInstance().isNetworkAvailable()) {
            callback.onError(ERROR_NETWORK);
            return;
        }
        HttpClient2.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                T data = response.body() == null ? null : parser.parse(response.body());
                if (data == null) {
                    callback.onError(ERROR_REPLY);
                } else {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(ERROR_REQUEST);
            }
        });
    }

    /** The "data" object of a tasks reply with ret 1, else null. */
    private static JsonObject taskData(JsonObject reply) {
        JsonElement ret = reply.get("ret");
        if (ret == null || ret.getAsInt() != 1 || !reply.has("data") || !reply.get("data").isJsonObject()) {
            return null;
        }
        return reply.getAsJsonObject("data");
    }

    private String mcc() {
        return CommercialManager.getInstance().getMcc();
    }

    private String aid() {
        return CommercialManager.getInstance().getAid();
    }

    public void getUserInfo(Context context, ApiCallback<UserInfo> callback) {
        enqueue(api().getUserInfo(aid(), mcc(), CommercialManager.getInstance().getVersionCode()), new Parser<UserInfo>() {
            @Override
            public UserInfo parse(JsonObject reply) {
                JsonObject data = taskData(reply);
                return data == null ? null : gson.fromJson(data, UserInfo.class);
            }
        }, callback);
    }

    public void getTasks(Context context, ApiCallback<List<EarnTask>> callback) {
        enqueue(api().fetchTasks(aid(), mcc(), CommercialManager.getInstance().getVersionCode(), Build.VERSION.RELEASE),
                new Parser<List<EarnTask>>() {
                    @Override
                    public List<EarnTask> parse(JsonObject reply) {
                        JsonObject data = taskData(reply);
                        if (data == null || !data.has("tasks")) {
                            return null;
                        }
                        return new ArrayList<>(Arrays.asList(gson.fromJson(data.get("tasks"), EarnTask[].class)));
                    }
                }, callback);
    }

    /** Reports one more step of task tid; flag asks for the doubled reward. The reply carries the task as it stands now. */
    public void doTask(Context context, int tid, boolean flag, ApiCallback<EarnTask> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", String.valueOf(tid));
        params.put("aid", aid());
        params.put("mcc", mcc());
        params.put("double", flag ? "1" : "0");
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        enqueue(api().doTask(params), new Parser<EarnTask>() {
            @Override
            public EarnTask parse(JsonObject reply) {
                JsonObject data = taskData(reply);
                return data == null || !data.has("task") ? null : gson.fromJson(data.get("task"), EarnTask.class);
            }
        }, callback);
    }

    /** The balance and the withdraw options; the callback gets the model whatever its code. */
    public void loadWithDrawConfig(Context context, ApiCallback<WithDrawModel> callback) {
        enqueue(api().getBalanceInfo(aid(), mcc()), new Parser<WithDrawModel>() {
            @Override
            public WithDrawModel parse(JsonObject reply) {
                return gson.fromJson(reply, WithDrawModel.class);
            }
        }, callback);
    }

    /** Asks to pay out the option at index level to the account email. */
    public void withDraw(Context context, String email, String level, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("aid", aid());
        params.put("mcc", mcc());
        params.put("email", email);
        params.put("level", level);
        enqueue(api().apply(params), new Parser<JsonObject>() {
            @Override
            public JsonObject parse(JsonObject reply) {
                return reply.has("code") && reply.get("code").getAsInt() == 1 ? reply : null;
            }
        }, (ApiCallback<JsonObject>) callback);
    }

    /** The user's withdraws, newest first as the server lists them ({"code":1,"data":{"list":[...]}}). */
    public void getWithdrawList(Context context, ApiCallback<List<WithdrawRecord>> callback) {
        enqueue(api().getWithdrawList(aid(), mcc()), new Parser<List<WithdrawRecord>>() {
            @Override
            public List<WithdrawRecord> parse(JsonObject reply) {
                if (!reply.has("code") || reply.get("code").getAsInt() != 1 || !reply.has("data")) {
                    return null;
                }
                JsonObject data = reply.getAsJsonObject("data");
                return data.has("list") ? new ArrayList<>(Arrays.asList(gson.fromJson(data.get("list"), WithdrawRecord[].class)))
                        : new ArrayList<WithdrawRecord>();
            }
        }, callback);
    }
}
