/*
 * Handles a broadcast carrying a referrer string and, when it holds an encoded data parameter,
 * opens the main activity on a URL taken from it. onReceive pulls the raw value of the data pair,
 * or failing that the data_non_logged_in pair, and hands it to the matching process method. That
 * method decodes the value into JSON, tracks an analytics event and starts the activity with a
 * bundle marking the launch as coming from the referrer. Any exception along the way is printed,
 * and the broadcast is otherwise ignored.
 */
package com.fenribex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenribex.analytics.AnalyticsManager;
import com.fenribex.misc.InstallParamDecoder;
import com.fenribex.util.SystemUtils;
import com.fenribex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferrerCatcher extends BroadcastReceiver {

    private void processData(Context context, String dataRaw) throws JSONException {
        JSONObject params = InstallParamDecoder.parse(dataRaw);
        if (params != null && params.has("url")) {
            String url = params.getString("url");
            Bundle data = new Bundle();
            data.putBoolean("fromReferrer", true);
            // getString throws if product_file_Name is absent, and the exception lands in
            // onReceive's catch, so the event is not tracked and the activity is not started.
            data.putString("fileName", params.getString("product_file_Name"));
            new AnalyticsManager(context).track("Install Event", "Launch with referrer", "Data");
            SystemUtils.startMainActivity(context, Uri.parse(url), data);
        }
    }

    private void processDataNonLoggedIn(Context context, String dataRaw) throws JSONException {
        JSONObject params = InstallParamDecoder.parse(dataRaw);
        if (params != null && params.has("metaurl")) {
            String url = params.getString("metaurl");
            Bundle data = new Bundle();
            data.putBoolean("fromReferrer", true);
            data.putBoolean("mdm_referrer", true);
            new AnalyticsManager(context).track("Install Event", "Launch with referrer", "DataNonLoggedIn");
            String[] parts = url.split("\\?");
            SystemUtils.startMainActivity(context, Uri.parse(parts[0]), data);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String referrer = extras.getString("referrer");
            if (referrer != null) {
                try {
                    // Matches only when the whole referrer equals banner; data parameters are
                    // still looked for afterwards.
                    if ("banner".equals(referrer)) {
                        new AnalyticsManager(context).track("Install Event", "Installed from banner", "");
                    }
                    String dataRaw = Utils.getRawParamFromPairs(referrer, "data");
                    if (dataRaw != null) {
                        processData(context, dataRaw);
                    } else {
                        dataRaw = Utils.getRawParamFromPairs(referrer, "data_non_logged_in");
                        if (dataRaw != null) {
                            processDataNonLoggedIn(context, dataRaw);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
