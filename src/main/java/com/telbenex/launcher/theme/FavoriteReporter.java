/*
 * Sends a fire-and-forget POST that reports a theme as a favorite, identified only by its numeric
 * id, through the shared Volley request queue, and ignores the response body.
 */
package com.telbenex.launcher.theme;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telbenex.business.sdk.wrapper.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

public class FavoriteReporter {
    public static void reportFavorite(final ThemeInfo theme, Context context){
        // A null theme returns before any request is built, so nothing is sent.
        if(theme==null)
            return;
        StringRequest request=new StringRequest
                (StringRequest.Method.POST,
                "http://api.launcher.example/Theme/favoriteReport",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                    }
                }, null)
        {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                // The id is sent as a form field; appending "" turns the long into its decimal
                // string, so 42 becomes "42".
                params.put("id", theme.getId()+"");
                return params;

            }
        };
        // The first attempt waits 30 seconds and there is one retry; Volley grows the timeout by
        // the multiplier, so the retry gets 30 s + 30 s × 1.0 = 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyHelper.getRequestQueue(context).add(request);
    }
}
