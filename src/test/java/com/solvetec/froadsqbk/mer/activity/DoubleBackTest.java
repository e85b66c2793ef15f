/*
 * Checks BaseActivity's double-back rule, using ShowNewFunctionActivity as a concrete subclass.
 * The first back press shows a toast, and only a second press within two seconds finishes the
 * activity.
 */
package com.solvetec.froadsqbk.mer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoubleBackTest {

    /**
     * Calls onKeyDown directly rather than dispatching the event, so only the activity's own back
     * handling is exercised.
     */
    static void back(BaseActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void secondPressWithinTwoSecondsExits() {
        BaseActivity activity = Robolectric.buildActivity(ShowNewFunctionActivity.class).setup().get();
        back(activity);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pressesTwoSecondsApartDoNotExit() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(ShowNewFunctionActivity.class).setup().get();
        back(activity);
        // A real 2300 ms sleep, past the two-second window, followed by idling the looper to run
        // anything posted meanwhile.
        Thread.sleep(2300);
        shadowOf(Looper.getMainLooper()).idle();
        back(activity);
        assertFalse(activity.isFinishing());
        // A second toast shows the late press was treated as a new first press.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
