/*
 * A Volley string POST that is sent as a UTF-8 form, with its body built from the ReportBody each
 * time Volley asks for it.
 */
package com.telbenex.business.trendingwords.report.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telbenex.business.trendingwords.report.model.ReportBody;

/**
 * POSTs a report body as a form to the report address.
 */
public class ReportRequest extends StringRequest {

    private final ReportBody body;
    private final Response.Listener<String> listener;

    public ReportRequest(String url, ReportBody body, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        try {
            // The body is the UTF-8 bytes of buildBody, or an empty body if the encoding is
            // reported unsupported.
            return body.buildBody().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // The listener is also kept here so that a null listener is skipped instead of being
        // called.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
