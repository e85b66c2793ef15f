package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Platform node provider (SDK 19 and up): the SDK 16 one plus findFocus.
 */
class NodeProviderApi19
{
  interface Bridge extends NodeProviderApi16.Bridge
  {
    Object getSibling(int id);
  }

  static Object newProvider(final Bridge siblingBridge)
  {
    return new NodeProviderApi16.Provider(siblingBridge)
    {
      @Override
      public AccessibilityNodeInfo findFocus(int focus)
      {
        return (AccessibilityNodeInfo) siblingBridge.getSibling(focus);
      }
    };
  }
}
