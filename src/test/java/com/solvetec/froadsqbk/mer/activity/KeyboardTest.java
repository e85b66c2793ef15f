/*
 * Tests the password keyboard that the main page opens on FFT_CipherKeyboard_Service, and the key
 * tables of fkb's class. open builds the main activity, focuses its WebView, sends the prompt and
 * takes the keyboard from the latest PopupWindow. tap clicks keys found by integer tag, typed
 * reads back the entry, and callback waits for the OK handler's answer to reach the page. fkb is a
 * separate instance, yet typed() sees what taps on the popup entered, so the entry is held in
 * state that instances share.
 */
package com.solvetec.froadsqbk.mer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.solvetec.froadsqbk.keyboard.PswdEntity;
import com.solvetec.froadsqbk.keyboard.PswdKeyboard;
import com.solvetec.froadsqbk.keyboard.SolvetecKeyboard;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private final SolvetecKeyboard fkb = new SolvetecKeyboard();
    private ValueAddedStandardMainActivity activity;
    private PopupWindow win;
    private PswdKeyboard kb;

    // The page focuses its password field and asks for the keyboard
    private void open(int type, int min) {
        activity = Robolectric.buildActivity(ValueAddedStandardMainActivity.class).setup().get();
        shadowOf(activity).setCurrentFocus(activity.webView);
        MainPageTest.page(activity, "{\"nativeMethodName\":\"FFT_CipherKeyboard_Service\",\"functionName\":\"pwdCb\","
                + "\"fft_Parameter\":\"p1\",\"fft_pwdMinLength\":\"" + min + "\",\"fft_type\":\"" + type + "\"}");
        // The keyboard is the content view of the latest popup, so no other popup may open between
        // the prompt and this line.
        win = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        kb = (PswdKeyboard) win.getContentView();
    }

    private void tap(int... tags) {
        for (int t : tags) {
            kb.findViewWithTag(t).performClick();
        }
    }

    private String typed() {
        // The assertions show pinEncrypt returning the entry in plain characters, such as abcA1!
        // below.
        return fkb.pinEncrypt(fkb.getPassEntity());
    }

    // Waits for the callback the OK handler sends from its thread
    private String callback() throws InterruptedException {
        String before = shadowOf(activity.webView).getLastLoadedUrl();
        // Stops once getLastLoadedUrl returns a different reference than before, or after 50
        // rounds of 20 ms, about 1 s.
        for (int i = 0; i < 50 && before == shadowOf(activity.webView).getLastLoadedUrl(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void lettersShiftTabsDeleteAndOk() throws Exception {
        open(1, 1);
        tap(10, 25, 23);
        assertEquals("***", kb.getText());
        // the highlighted 字母 tab is the current mode and types nothing
        ((View) ReflectionHelpers.getField(kb, "letters")).performClick();
        assertEquals("***", kb.getText());
        tap(20, 10, 21, 0, 13, 0);
        assertEquals("abcA1!", typed());
        assertEquals("******", kb.getText());
        // Each tap of 32 removes one character, so six stars become three.
        tap(32, 32, 32);
        assertEquals("***", kb.getText());
        // Tag 35 submits. The callback carries the encrypted password, the length 3 and the
        // fft_Parameter passed to open.
        tap(35);
        String url = callback();
        String head = "javascript:window.pwdCb('{\"pwd\":\"", tail = "\",\"length\":\"3\",\"fft_Parameter\":\"p1\"}')";
        assertTrue(url, url.startsWith(head) && url.endsWith(tail));
        String pwd = url.substring(head.length(), url.length() - tail.length());
        // The pwd value opens with the test private key through LoginTest.decrypt, giving the
        // three characters left after the deletes.
        assertEquals("abc", LoginTest.decrypt(pwd));
        assertFalse(win.isShowing());
    }

    @Test
    public void numberPadTypesDeletesAndCloses() {
        open(0, 1);
        tap(0, 11, 4, 10);
        assertEquals("**", kb.getText());
        assertEquals("10", typed());
        // Tag 1000 closes the popup.
        tap(1000);
        assertFalse(win.isShowing());
    }

    @Test
    public void okBelowMinLengthToastsAndSendsNothing() throws Exception {
        open(1, 6);
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        tap(10, 29);
        // With a minimum of 6, two entries fall short, so a toast names the range and the page URL
        // stays as it was.
        assertEquals("请输入6到20位密码", ShadowToast.getTextOfLatestToast());
        assertEquals(url, callback());
        assertTrue(win.isShowing());
    }

    @Test
    public void initKeyboardText() {
        // A key is clicked before initKeyboard, yet the entry is empty afterwards.
        fkb.keyClickIndex(0);
        String keys = fkb.initKeyboard(0, 0);
        assertEquals("", typed());
        // 68 characters: 10 digits and 26 letters in keyboard order, then 32 distinct symbols (36
        // + 32).
        assertEquals(68, keys.length());
        assertEquals("1234567890qwertyuiopasdfghjklzxcvbnm", keys.substring(0, 36));
        assertEquals(32, keys.substring(36).chars().distinct().filter(c -> !Character.isLetterOrDigit(c)).count());
        // With second argument 1, the first ten characters are only required to be the ten digits
        // in some order; sorting checks that.
        char[] digits = fkb.initKeyboard(0, 1).substring(0, 10).toCharArray();
        Arrays.sort(digits);
        assertEquals("0123456789", new String(digits));
    }

    @Test
    public void clickRules() {
        fkb.initKeyboard(0, 0);
        for (int i = 1; i <= 32; i++) {
            // Symbol key k returns k+1 for every k from 0 to 31.
            assertEquals(i, fkb.specialCharClickIndex(i - 1));
        }
        assertEquals(-2, fkb.keyClickIndex(0));
        assertEquals(-8, fkb.engKeyClickIndex(28));
        assertEquals(32, fkb.BigEngKeyClickIndex(0));
        assertEquals(-1, fkb.keyClickIndex(14));
        assertEquals(-1, fkb.engKeyClickIndex(31));
        assertEquals(-1, fkb.BigEngKeyClickIndex(-1));
        assertEquals(-1, fkb.specialCharClickIndex(36));
        // After pwdCleanDate empties the entry, one letter key yields a one-character q, and
        // isEqualPass tells q from Q.
        fkb.pwdCleanDate();
        fkb.engKeyClickIndex(0);
        PswdEntity q = fkb.getPassEntity();
        assertTrue(fkb.isEqualPass(q, new PswdEntity("q", 1)));
        assertFalse(fkb.isEqualPass(q, new PswdEntity("Q", 1)));
    }
}
