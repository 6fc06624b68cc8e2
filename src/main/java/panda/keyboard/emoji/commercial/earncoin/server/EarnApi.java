/*
 * Retrofit description of the earn-coin server. Every call returns a raw Call<JsonObject> that
 * callers parse themselves. The GET endpoints take an account id, mcc and version values as query
 * parameters; the POST endpoints form-encode a map that the caller builds.
 */
package panda.keyboard.emoji.commercial.earncoin.server;

import android.support.annotation.Keep;

import com.telbenex.common.http.annotation.ExtraConfig;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;

/**
 * HTTP API of the earn-coin server.
 */
@Keep
public interface EarnApi {
    /**
     * Base addresses for building the client; each path below begins with a slash, so Retrofit
     * resolves it from the host root.
     */
    String API_TEST = "http://point.keyboard.example";
    String API_FORMAL = "https://point-keyboard.example";
    String API = "https://point-keyboard.example";

    @GET("/tasks/getUserInfo")
    Call<JsonObject> getUserInfo(@Query("aid") String aId,
                              @Query("mcc") String mcc,
                              @Query("version") String versionCode);

    @GET("/tasks/getTasks")
    Call<JsonObject> fetchTasks(@Query("aid") String aId,
                              @Query("mcc") String mcc,
                              @Query("version") String versionCode,
                              @Query("osver") String os);

    /**
     * encoded = true sends map keys and values as given, so callers must URL-encode them.
     */
    @FormUrlEncoded
    @POST("/tasks/doTask")
    Call<JsonObject> doTask(@FieldMap(encoded = true) Map<String, String> task);

    /**
     * Posts to the same path as doTask, adding only an ExtraConfig connect limit.
     */
    @FormUrlEncoded
    @POST("/tasks/doTask")
    @ExtraConfig(maxConnectTimeOut = 3000L)
    Call<JsonObject> doTaskWithTimeOut(@FieldMap(encoded = true) Map<String, String> task);

    @GET("/withdraw/getBalanceInfo")
    Call<JsonObject> getBalanceInfo(@Query("aid") String aId, @Query("mcc") String mcc);

    @GET("/withdraw/getWithdrawList")
    Call<JsonObject> getWithdrawList(@Query("aid") String aId, @Query("mcc") String mcc);

    /**
     * Carries connect, read and write limits through ExtraConfig.
     */
    @FormUrlEncoded
    @POST("/withdraw/applyByLevel")
    @ExtraConfig(maxConnectTimeOut = 3000L, maxReadTimeOut = 2000L, maxWriteTimeOut = 2000L)
    Call<JsonObject> apply(@FieldMap(encoded = true) Map<String, String> body);
}
