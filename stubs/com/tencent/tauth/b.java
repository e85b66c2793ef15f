/*
 * Stand-in for the QQ open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.tauth;

/** The listener under its second name. */
public interface b extends IUiListener {
}
