/*
 * Stand-in for the QQ open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.open.d;

import android.os.Handler;
import android.os.Looper;

/** Gives a handler on the main thread. */
public class m {
    public static Handler a() {
        return new Handler(Looper.getMainLooper());
    }
}
