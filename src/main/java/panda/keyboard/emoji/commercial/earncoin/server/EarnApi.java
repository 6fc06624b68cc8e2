package panda.keyboard.emoji.commercial.earncoin.server;

import android.support.annotation.Keep;

import com.telbenex.common.http.annotation.ExtraConfig;

import d.c.e_2;
import d.c.f;
import d.c.o;
import d.c.t;

import java.util.Map;

/**
 * HTTP API of the earn-coin server.
 */
@Keep
public interface EarnApi {
    /**
     * API_TEST and API_FORMAL are the two hosts. API holds the same host as API_FORMAL.
     */
    String API_TEST = "http://point.keyboard.example";
    String API_FORMAL = "https://point-keyboard.example";
    String API = "https://point-keyboard.example";

    /**
     * The version parameter carries the app version code.
     */
    @f(a = "/tasks/getUserInfo")
    d.b_2<com.google.b.o> getUserInfo(@t(a = "aid") String aId,
                              @t(a = "mcc") String mcc,
                              @t(a = "version") String versionCode);

    @f(a = "/tasks/getTasks")
    d.b_2<com.google.b.o> fetchTasks(@t(a = "aid") String aId,
                              @t(a = "mcc") String mcc,
                              @t(a = "version") String versionCode,
                              @t(a = "osver") String os);

    @e_2
    @o(a = "/tasks/doTask")
    d.b_2<com.google.b.o> doTask(@d.c.d_2(a = true) Map<String, String> task);

    /**
     * Same endpoint as doTask, but with the connect timeout limited to 3000.
     */
    @e_2
    @o(a = "/tasks/doTask")
    @ExtraConfig(maxConnectTimeOut = 3000L)
    d.b_2<com.google.b.o> doTaskWithTimeOut(@d.c.d_2(a = true) Map<String, String> task);

    @f(a = "/withdraw/getBalanceInfo")
    d.b_2<com.google.b.o> getBalanceInfo(@t(a = "aid") String aId, @t(a = "mcc") String mcc);

    @f(a = "/withdraw/getWithdrawList")
    d.b_2<com.google.b.o> getWithdrawList(@t(a = "aid") String aId, @t(a = "mcc") String mcc);

    /**
     * Withdraw requests also limit read and write time, so a slow server ends the call quickly.
     */
    @e_2
    @o(a = "/withdraw/applyByLevel")
    @ExtraConfig(maxConnectTimeOut = 3000L, maxReadTimeOut = 2000L, maxWriteTimeOut = 2000L)
    d.b_2<com.google.b.o> apply(@d.c.d_2(a = true) Map<String, String> body);
}
