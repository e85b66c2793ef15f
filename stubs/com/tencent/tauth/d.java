/*
 * Stand-in for the QQ open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.tauth;

/** An error from QQ; b is its message. */
public class d {
    public final String b;

    public d(String message) {
        b = message;
    }
}
