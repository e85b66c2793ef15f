/*
 * Stand-in for the WeChat open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.mm.sdk.a;

/** Holds the send-message request. */
public class g {
    /** a_3 transaction, b message, c scene (0 session, 1 timeline). */
    public static class a {
        public String a_3;
        public k b;
        public int c;
    }
}
