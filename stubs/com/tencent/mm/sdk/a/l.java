/*
 * Stand-in for the WeChat open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.mm.sdk.a;

/** A web page media object; a_3 is its URL. */
public class l {
    public String a_3;
}
