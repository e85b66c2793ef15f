/*
 * Adapts the platform AccessibilityNodeProvider to a Bridge whose methods deal only in Object and
 * raw List, so that Bridge itself names no SDK 16 type. newProvider wraps a bridge in a Provider
 * and returns it as Object. Each provider callback passes its arguments straight through and casts
 * the result back.
 */
package android.support.v4.view.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Platform node provider (SDK 16 and up) that forwards every call to a bridge.
 */
class NodeProviderApi16
{
  interface Bridge
  {
    Object getChild(int id);

    List findNodesByText(String text, int id);

    boolean performAction(int id, int action, Bundle arguments);
  }

  static class Provider extends AccessibilityNodeProvider
  {
    final Bridge bridge;

    Provider(Bridge bridge)
    {
      this.bridge = bridge;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int id)
    {
      // The cast throws ClassCastException if the bridge returns anything other than an
      // AccessibilityNodeInfo; null passes through unchanged.
      return (AccessibilityNodeInfo) this.bridge.getChild(id);
    }

    @Override
    public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int id)
    {
      // This is an unchecked cast, so the list's elements are only checked when a caller reads
      // them.
      return (List<AccessibilityNodeInfo>) this.bridge.findNodesByText(text, id);
    }

    @Override
    public boolean performAction(int id, int action, Bundle arguments)
    {
      return this.bridge.performAction(id, action, arguments);
    }
  }

  static Object newProvider(Bridge bridge)
  {
    return new Provider(bridge);
  }
}
