/*
 * Stand-in for the WeChat open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.mm.sdk.a;

/** Receives WeChat's requests and responses. */
public interface e {
    void a(a req);

    void a(b resp);
}
