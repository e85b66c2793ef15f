/*
 * Stand-in for the WeChat open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.mm.sdk.a;

/** A message: b title, c description, d thumbnail bytes, built on its media object. */
public class k {
    public final l media;
    public String b;
    public String c;
    public byte[] d;

    public k(l media) {
        this.media = media;
    }
}
