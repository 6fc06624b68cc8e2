/*
 * Exercises HttpClient2.createService against local servers with a Retrofit interface whose
 * replies are ResponseWrapper envelopes around a task list. The first test checks that a JSON
 * {code, msg, data} body decodes into typed Task objects. The second uses a server that answers
 * after 4 s. It checks that the 3 s @ExtraConfig limit on tasks() doesn't apply to allTasks() on
 * the same service. tasks() is only built, never executed, so allTasks's timeouts alone decide the
 * result.
 */
package com.telbenex.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telbenex.common.http.annotation.ExtraConfig;
import com.telbenex.common.http.model.ResponseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import stubserver.JsonStubServer;

/**
 * A service made by HttpClient2 for another base address, with an extra-config timeout,
 * reads the server's {code, data} reply into its declared type.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {

    /**
     * Public fields named like the JSON keys id and name, so the converter can fill them.
     */
    public static class Task {
        public int id;
        public String name;
    }

    interface TaskApi {
        /**
         * A 3000 ms connect limit meant for this method only.
         */
        @ExtraConfig(maxConnectTimeOut = 3000L)
        @GET("tasks")
        Call<ResponseWrapper<List<Task>>> tasks();

        /**
         * Same path with no ExtraConfig, so it runs with the client's shared timeouts.
         */
        @GET("tasks")
        Call<ResponseWrapper<List<Task>>> allTasks();
    }

    @Test
    public void serviceReadsTheWrappedReply() throws Exception {
        JsonStubServer server = new JsonStubServer().reply("/tasks",
                "{\"code\":1,\"msg\":\"ok\",\"data\":[{\"id\":7,\"name\":\"share\"},{\"id\":8,\"name\":\"play\"}]}");
        TaskApi api = HttpClient2.getInstance().createService(server.baseUrl(), TaskApi.class);
        Response<ResponseWrapper<List<Task>>> response = api.tasks().execute();
        assertTrue(response.isSuccessful());
        ResponseWrapper<List<Task>> body = response.body();
        assertEquals(1, body.code);
        assertEquals(2, body.data.size());
        assertEquals("share", body.data.get(0).name);
        // Reading id 8 from the second element also shows the array order is kept.
        assertEquals(8, body.data.get(1).id);
        server.stop();
    }

    @Test
    public void aMethodWithoutExtraConfigKeepsTheSharedTimeouts() throws Exception {
        // replies after 4 s: past the 3 s that tasks() sets, within the shared 5 s
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same delayed reply; an interrupted sleep just answers early.
        server.createContext("/", exchange -> {
            byte[] data = "{\"code\":1,\"data\":[]}".getBytes("UTF-8");
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
            }
            // The exact body length is sent in the headers before the body is written.
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
        TaskApi api = HttpClient2.getInstance().createService(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/", TaskApi.class);
        // The Call is created but not run; the next line checks that creating it leaves allTasks's
        // timeouts as they were.
        api.tasks();
        // Passes only if allTasks is allowed to wait past the 4 s delay.
        assertTrue(api.allTasks().execute().isSuccessful());
        server.stop(0);
    }
}
