/*
 * Adds findFocus to the bridge and builds an anonymous subclass of the SDK 16 Provider that
 * forwards findFocus to the same bridge, so the other three callbacks stay the SDK 16 ones.
 */
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Platform node provider (SDK 19 and up): the SDK 16 one plus findFocus.
 */
class NodeProviderApi19
{
  interface Bridge extends NodeProviderApi16.Bridge
  {
    Object findFocus(int focus);
  }

  static Object newProvider(final Bridge focusBridge)
  {
    return new NodeProviderApi16.Provider(focusBridge)
    {
      @Override
      public AccessibilityNodeInfo findFocus(int focus)
      {
        return (AccessibilityNodeInfo) focusBridge.findFocus(focus);
      }
    };
  }
}
