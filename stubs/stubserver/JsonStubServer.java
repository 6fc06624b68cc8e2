// Local replacement of the SDK's outside servers (trending words, cloud config, content
// updates, the own ad SDK's ads and reports): a JDK HttpServer on 127.0.0.1 that answers GET paths
// with the JSON text it is given and remembers the queries it got.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsonStubServer {

    private final HttpServer server;
    private final Map<String, byte[]> replies = new ConcurrentHashMap<String, byte[]>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public JsonStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                requests.add(path + (query == null ? "" : "?" + query));
                byte[] body = replies.get(path);
                byte[] data = body == null ? "{\"code\":404}".getBytes("UTF-8") : body;
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(body == null ? 404 : 200, data.length);
                OutputStream out = exchange.getResponseBody();
                out.write(data);
                out.close();
            }
        });
        server.start();
    }

    /** Answers GET path with the given JSON text. */
    public JsonStubServer reply(String path, String json) {
        try {
            return reply(path, json.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers GET path with the given bytes (an image, a file). */
    public JsonStubServer reply(String path, byte[] data) {
        replies.put(path, data);
        return this;
    }

    /** The address to put into the client's server setting, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
