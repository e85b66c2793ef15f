/*
 * Stand-in for the WeChat open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.mm.sdk.a;

/** A request from WeChat; a() is its type. */
public class a {
    private final int type;

    a(int type) {
        this.type = type;
    }

    public int a() {
        return type;
    }
}
