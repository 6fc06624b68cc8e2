/*
 * Builds a form POST of the params list, which ProgressReporter fills, to the URL made from host,
 * port and path, and returns the body only for a 200 reply. Each call makes its own client and
 * shuts its connection manager down before returning.
 */
package com.cmcm.catalog.core;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A form POST of its parameters to http://host:port/path, through CatalogConnection's
 * connection manager.
 */
public class ParamRequest {

    protected final List<NameValuePair> params = new ArrayList<NameValuePair>();
    private String host;
    private int port = 80;
    /**
     * The path is joined straight after the port, so it must begin with a slash.
     */
    private String path = "/";

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The reply's body when the server answers 200, else null. */
    public String execute() {
        HttpParams httpParams = new BasicHttpParams();
        // Both connecting and waiting for data are capped at 15 seconds; a timeout ends up in the
        // catch and returns null.
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, 15000);
        DefaultHttpClient client = new DefaultHttpClient(CatalogConnection.createConnectionManager(httpParams), httpParams);
        try {
            HttpPost post = new HttpPost("http://" + host + ":" + port + path);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = client.execute(post);
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? body : null;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and on failure alike, so no connection outlives the call.
            client.getConnectionManager().shutdown();
        }
    }
}
