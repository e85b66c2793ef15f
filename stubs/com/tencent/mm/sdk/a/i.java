/*
 * Stand-in for the WeChat open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.mm.sdk.a;

import android.content.Context;

/** Factory of the API object. */
public class i {
    public static d a(Context context, String appId, boolean checkSignature) {
        return new d(appId);
    }
}
