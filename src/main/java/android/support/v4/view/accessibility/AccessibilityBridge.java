package android.support.v4.view.accessibility;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards calls from the platform-level provider to the owning compat object and unwraps each
 * result into its raw info object.
 */
class AccessibilityBridge
  implements NodeProviderApi19.Bridge
{
  final AccessibilityNodeInfoCompat.Api19Impl api19;
  final AccessibilityNodeInfoCompat owner;

  AccessibilityBridge(AccessibilityNodeInfoCompat.Api19Impl api19Impl, AccessibilityNodeInfoCompat compat)
  {
    this.api19 = api19Impl;
    this.owner = compat;
  }

  @Override
  public Object getChild(int id)
  {
    AccessibilityNodeInfoCompat node = this.owner.getChild(id);
    // A missing node maps to null rather than to an exception.
    return node == null ? null : node.getInfo();
  }

  @Override
  public List findNodesByText(String text, int id)
  {
    List nodes = this.owner.findNodesByText(text, id);
    // No list (the base method's answer) maps to null, as the platform provider's own default.
    if (nodes == null)
      return null;
    ArrayList infos = new ArrayList();
    // Every element must be an AccessibilityNodeInfoCompat or the cast fails; the result keeps the
    // owner's order.
    int size = nodes.size();
    for (int j = 0; j < size; j++)
      infos.add(((AccessibilityNodeInfoCompat)nodes.get(j)).getInfo());
    return infos;
  }

  @Override
  public boolean performAction(int id, int action, Bundle arguments) {
    return this.owner.performAction(id, action, arguments);
  }
  @Override
  public Object findFocus(int focus) {
    AccessibilityNodeInfoCompat node = this.owner.findFocus(focus);
    return node == null ? null : node.getInfo();
  }
}
