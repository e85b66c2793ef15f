/*
 * Stand-in for the WeChat open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.mm.sdk.a;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The API object. Send requests are kept in {@link #sentRequests}, where a run reads what would
 * have gone to WeChat. WeChat's answer comes back in an intent: extra {@link #EXTRA_RESP_CODE}
 * (the error code) for a response, {@link #EXTRA_REQ_TYPE} (the type) for a request.
 */
public class d {
    public static final String EXTRA_RESP_CODE = "wx_resp_code";
    public static final String EXTRA_REQ_TYPE = "wx_req_type";
    public static final List<g.a> sentRequests = new ArrayList<g.a>();

    String appId;

    d(String appId) {
        this.appId = appId;
    }

    /** Registers the app id. */
    public boolean a(String appId) {
        this.appId = appId;
        return true;
    }

    /** Sends a request to WeChat. */
    public boolean a(g.a request) {
        sentRequests.add(request);
        return true;
    }

    /** Hands a WeChat answer carried in the intent to the handler; false when there is none. */
    public boolean a(Intent intent, e handler) {
        if (intent == null) {
            return false;
        }
        if (intent.hasExtra(EXTRA_RESP_CODE)) {
            b resp = new b();
            resp.a = intent.getIntExtra(EXTRA_RESP_CODE, 0);
            handler.a(resp);
            return true;
        }
        if (intent.hasExtra(EXTRA_REQ_TYPE)) {
            handler.a(new a(intent.getIntExtra(EXTRA_REQ_TYPE, 0)));
            return true;
        }
        return false;
    }
}
