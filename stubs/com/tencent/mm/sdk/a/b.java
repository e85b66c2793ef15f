/*
 * Stand-in for the WeChat open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.mm.sdk.a;

/** A response from WeChat; a is the error code (0 sent, -2 cancelled, -4 refused). */
public class b {
    public int a;
}
