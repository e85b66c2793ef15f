/*
 * Builds the SDK 16 bridge by passing null and the compat node up to AccessibilityBridge, and
 * keeps the given Api16Impl in api16.
 */
package android.support.v4.view.accessibility;

/**
 * The SDK 16 bridge: the same forwarding as AccessibilityBridge, whose findFocus part the SDK 16
 * provider never calls.
 */
class AccessibilityBridgeApi16 extends AccessibilityBridge
{
  final AccessibilityNodeInfoCompat.Api16Impl api16;

  AccessibilityBridgeApi16(AccessibilityNodeInfoCompat.Api16Impl api16Impl, AccessibilityNodeInfoCompat compat)
  {
    super(null, compat);
    this.api16 = api16Impl;
  }
}
