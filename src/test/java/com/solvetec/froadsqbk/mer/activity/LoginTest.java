/*
 * Tests sign-in and encryption against a PKCS12 key store read from the test resources. The main
 * page asks FFT_LoginInfo_Service, and the sign-in screen stores the account name and a token in
 * AppConfig. The page is then answered with an HMAC-SHA256 of the account name, keyed by the
 * certificate's public key. decrypt is shared with KeyboardTest for RSA-encrypted values. The
 * @After method clears the static AppConfig fields so a signed-in state does not carry into other
 * tests.
 */
package com.solvetec.froadsqbk.mer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solvetec.froadsqbk.moudle.CommunityBankStandardJsObject;
import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.signin.SignInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The store is loaded anew on every call.
     */
    static KeyStore testKeys() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(LoginTest.class.getResourceAsStream("/anhui-test.p12"), "testpass".toCharArray());
        return keys;
    }

    /** Decrypts with the private key that matches the app's certificate. */
    static String decrypt(String base64) throws Exception {
        // The padding must match the one used to encrypt, or doFinal throws instead of returning
        // text.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, (PrivateKey) testKeys().getKey("anhui", "testpass".toCharArray()));
        // The bytes are read as UTF-8, which the Chinese text in encryptWordOpensWithPrivateKey
        // depends on.
        return new String(rsa.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
    }

    @After
    public void signOut() {
        AppConfig.userToken = null;
        AppConfig.userName = null;
    }

    @Test
    public void signInAnswersPageWithMacOfAccount() throws Exception {
        ValueAddedStandardMainActivity activity = Robolectric.buildActivity(ValueAddedStandardMainActivity.class).setup().get();
        MainPageTest.page(activity, "{\"nativeMethodName\":\"FFT_LoginInfo_Service\",\"functionName\":\"loginCb\"}");
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("ValueAddedMainActivity", signIn.getStringExtra("fromActivity"));
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        // The form is the first child of the content view; these steps treat child 0 as the
        // account field and child 1 as the submit button.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

        // Submitting with no account only toasts and leaves the screen open.
        form.getChildAt(1).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        ((EditText) form.getChildAt(0)).setText("merchant01");
        form.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("merchant01", AppConfig.userName);
        assertNotNull(AppConfig.userToken);

        // The result is RESULT_CANCELED with null data, yet the page still gets the MAC, which is
        // built from the account held in AppConfig.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(testKeys().getCertificate("anhui").getPublicKey().getEncoded(), "HmacSHA256"));
        // The expected value is HmacSHA256 over the account name, keyed with the encoded public
        // key bytes, written as upper-case hex.
        String expected = HexFormat.of().withUpperCase().formatHex(mac.doFinal("merchant01".getBytes()));
        assertEquals("javascript:window.loginCb('{\"mac\":\"" + expected + "\"}')", MainPageTest.lastUrl(activity));
    }

    @Test
    public void encryptWordOpensWithPrivateKey() throws Exception {
        // Constructing the object with null is enough for getEncryptWord.
        assertEquals("口令 p@ss", decrypt(new CommunityBankStandardJsObject(null).getEncryptWord("口令 p@ss")));
    }
}
