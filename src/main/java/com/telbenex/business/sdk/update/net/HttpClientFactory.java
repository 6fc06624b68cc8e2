/*
 * Lazily builds and caches Apache HTTP clients in two slots behind a synchronized singleton.
 * getClient creates a client the first time a slot is requested and returns that same instance
 * afterwards. Each client uses a thread-safe connection manager with 20-second timeouts, plus
 * plain and TLS schemes on the standard ports.
 */
package com.telbenex.business.sdk.update.net;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory {

    private static HttpClientFactory instance = null;
    /**
     * Starts with two null slots. The valid indexes are 0 and 1, and any other index makes get
     * throw IndexOutOfBoundsException.
     */
    private List<HttpClient> clients = new ArrayList<HttpClient>(
            Collections.<HttpClient>nCopies(2, null));

    private HttpClientFactory() {
    }

    public static synchronized HttpClientFactory getInstance() {
        if (instance == null) {
            instance = new HttpClientFactory();
        }
        return instance;
    }

    public synchronized HttpClient getClient(int index) {
        HttpClient client = clients.get(index);
        // If createClient failed and returned null, the slot stays null and the next call tries
        // again.
        if (client == null) {
            client = createClient();
            clients.set(index, client);
        }
        return client;
    }

    @SuppressLint("UseValueOf")
    private HttpClient createClient() { 
        try { 
            HttpParams params = new BasicHttpParams(); 
            // Socket and connection timeouts in milliseconds.
            params.setParameter("http.socket.timeout", new Integer(20000));
            params.setParameter("http.connection.timeout", new Integer(20000));
            // Sets the maximum number of total open connections. 
            ConnManagerParams.setMaxTotalConnections(params, 100); 
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1); 
            SchemeRegistry schemeRegistry = new SchemeRegistry(); 

            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));
            // The thread-safe manager lets one cached client serve requests from several threads
            // at once, up to the 100-connection limit.
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params,
                    schemeRegistry);
            return new DefaultHttpClient(cm, params);
        } catch(Exception e) {
            e.printStackTrace();
        } catch (Throwable e){           
        } 
        return null;
    }
}
