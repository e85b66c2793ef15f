/*
 * Checks that the platform AccessibilityNodeProvider from AccessibilityNodeInfoCompat.getInfo()
 * forwards each call to the compat object's overridden method. It also checks that compat results
 * come back unwrapped to the platform AccessibilityNodeInfo they hold. The anonymous subclass
 * answers only id 7, the text "支付", a click action and input focus. Each assertion therefore pairs
 * a matching call with a non-matching one.
 */
package android.support.v4.view.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NodeProviderTest {

    @Test
    public void providerForwardsToCompatObject() {
        final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfoCompat compat = new AccessibilityNodeInfoCompat() {
            @Override
            public AccessibilityNodeInfoCompat getChild(int id) {
                // Every answer wraps the same node, so assertSame can show the provider returns
                // the wrapped node itself.
                return id == 7 ? new AccessibilityNodeInfoCompat(node) : null;
            }

            @Override
            public List findNodesByText(String text, int id) {
                return "支付".equals(text) ? Collections.singletonList(new AccessibilityNodeInfoCompat(node)) : Collections.emptyList();
            }

            @Override
            public boolean performAction(int id, int action, Bundle arguments) {
                return id == 7 && action == AccessibilityNodeInfo.ACTION_CLICK;
            }

            @Override
            public AccessibilityNodeInfoCompat findFocus(int focus) {
                return focus == AccessibilityNodeInfo.FOCUS_INPUT ? new AccessibilityNodeInfoCompat(node) : null;
            }
        };
        // The test casts the result of getInfo() to the platform provider, so it goes through the
        // platform entry points rather than calling the compat methods directly.
        AccessibilityNodeProvider provider = (AccessibilityNodeProvider) compat.getInfo();
        assertSame(node, provider.createAccessibilityNodeInfo(7));
        assertNull(provider.createAccessibilityNodeInfo(8));
        // The list of compat wrappers comes back as a list of the wrapped platform nodes, compared
        // by list equality.
        assertEquals(Collections.singletonList(node), provider.findAccessibilityNodeInfosByText("支付", 7));
        assertTrue(provider.findAccessibilityNodeInfosByText("转账", 7).isEmpty());
        assertTrue(provider.performAction(7, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertFalse(provider.performAction(7, AccessibilityNodeInfo.ACTION_FOCUS, null));
        assertSame(node, provider.findFocus(AccessibilityNodeInfo.FOCUS_INPUT));
        // a plain compat object finds nothing by text: no list, as the platform's own provider
        AccessibilityNodeProvider plain = (AccessibilityNodeProvider) new AccessibilityNodeInfoCompat().getInfo();
        // This null contrasts with the empty list above, which the override returned when it found
        // nothing.
        assertNull(plain.findAccessibilityNodeInfosByText("支付", 7));
    }
}
