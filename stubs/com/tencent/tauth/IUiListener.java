/*
 * Stand-in for the QQ open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.tauth;

/** Receives QQ's outcome: a(Object) success, a() cancel, a(d) error. */
public interface IUiListener {
    void a(Object response);

    void a();

    void a(d error);
}
