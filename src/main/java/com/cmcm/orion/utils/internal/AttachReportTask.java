/*
 * Sends one attachment report in the background. setup stores a URL provider and wraps a single
 * attachment in a list. doInBackground then appends the attachments to the provider's URL as a
 * bracketed, comma-separated "&attach=[...]" parameter and passes the result to
 * ImageUtils.sendReport with the default report config. setup must run before execute, because
 * with a null provider the task does nothing.
 */
package com.cmcm.orion.utils.internal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cmcm.orion.picks.loader.data.AttachItem;
import com.cmcm.orion.picks.loader.data.ReportConfig;
import com.cmcm.orion.picks.loader.data.UrlProvider;
import com.cmcm.orion.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public final class AttachReportTask extends AsyncTask<Object, Object, Object> {
    private UrlProvider urlProvider;
    private List<AttachItem> attachments;

    public final void setup(AttachItem attach, UrlProvider provider) {
        urlProvider = provider;
        attachments = new ArrayList<AttachItem>();
        attachments.add(attach);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        if (urlProvider != null) {
            String url = urlProvider.getUrl();
            String param = null;
            if (attachments != null && attachments.size() != 0) {
                StringBuilder sb = new StringBuilder();
                // With one item the loop yields "&attach=[x]" and with two "&attach=[x,y]"; the
                // first flag keeps the comma off the first entry.
                sb.append("&attach=[");
                boolean first = true;
                for (AttachItem attach : attachments) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(",");
                    }
                    sb.append(attach.serialize());
                }
                sb.append("]");
                param = sb.toString();
            }
            // No report is sent when the provider gives a null or empty URL, or when no
            // attachments were set up.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(param)) {
                ImageUtils.sendReport(ReportConfig.getDefault(), url + param);
            }
        }
        return null;
    }
}
