/*
 * Wraps an opaque platform object and, once per process when the class loads, picks a factory by
 * SDK level. From KitKat the factory builds a provider from NodeProviderApi19 around an
 * AccessibilityBridge, from Jelly Bean one from NodeProviderApi16, and below that nothing. The
 * no-argument constructor hands itself to that factory, so the bridge can call back into this
 * object's getChild, findNodesByText, performAction and findFocus. Those base methods answer null
 * or false, so only a subclass's overrides give the provider real answers.
 */
package android.support.v4.view.accessibility;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

public class AccessibilityNodeInfoCompat
{
  /**
   * Set once in the static block and shared by every instance; nothing shown reassigns it.
   */
  private static NodeInfoImpl impl;
  private final Object info;

  static
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    {
      impl = new Api19Impl();
    }
    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    {
      impl = new Api16Impl();
    }
    else
    {
      impl = new BaseImpl();
    }
  }

  public AccessibilityNodeInfoCompat()
  {
    // Below Jelly Bean BaseImpl returns null, so getInfo then yields null.
    this.info = impl.create(this);
  }

  /**
   * Wraps an existing platform object as is; no provider is created.
   */
  public AccessibilityNodeInfoCompat(Object info)
  {
    this.info = info;
  }

  public AccessibilityNodeInfoCompat getChild(int id)
  {
    return null;
  }

  public Object getInfo()
  {
    return this.info;
  }

  public List findNodesByText(String text, int id)
  {
    return null;
  }
  public boolean performAction(int id, int action, Bundle arguments) {
    return false;
  }
  public AccessibilityNodeInfoCompat findFocus(int focus) { return null; }


  static class BaseImpl
  implements AccessibilityNodeInfoCompat.NodeInfoImpl
  {
    @Override
    public Object create(AccessibilityNodeInfoCompat compat)
    {
      return null;
    }
  }

  static class Api16Impl extends AccessibilityNodeInfoCompat.BaseImpl
  {
    @Override
    public Object create(AccessibilityNodeInfoCompat compat)
    {
      return NodeProviderApi16.newProvider(new AccessibilityBridgeApi16(this, compat));
    }
  }

  static class Api19Impl extends AccessibilityNodeInfoCompat.BaseImpl
  {
    @Override
    public Object create(AccessibilityNodeInfoCompat compat)
    {
      return NodeProviderApi19.newProvider(new AccessibilityBridge(this, compat));
    }
  }

  interface NodeInfoImpl
  {
    Object create(AccessibilityNodeInfoCompat compat);
  }
}
