/*
 * Tests the server configuration screen. The screen is reached from the splash button and offers
 * server types, either built in or read from a GBK text file on external storage. It shows the
 * chosen address and, on save, stores the type index and the protocol in shared preferences, which
 * the main activity then uses to build its start URL. The helpers open a row's choice dialog and
 * write the config file before the screen is built.
 */
package com.solvetec.froadsqbk.mer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.view.LineView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    /**
     * Opens the row's choice dialog through its spinner button, returns every offered item and
     * clicks the one at index item. A negative index only reads the choices and leaves the dialog
     * open.
     */
    static CharSequence[] choose(ServerConfigActivity activity, int rowId, int item) {
        ((LineView1) activity.findViewById(rowId)).btnSpinner.performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        CharSequence[] items = dialog.getItems();
        if (item >= 0) {
            dialog.clickOnItem(item);
        }
        return items;
    }

    static ServerConfigActivity withFile(String lines) throws Exception {
        // External storage must report mounted, or the screen would not find the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "serverConfigData");
        dir.mkdirs();
        // Written in GBK, the encoding the screen reads the file in, and written before the
        // activity is built because the screen reads the file during setup.
        Files.write(new File(dir, "froadsqaddconfig.txt").toPath(), lines.getBytes("GBK"));
        return Robolectric.buildActivity(ServerConfigActivity.class).setup().get();
    }

    @Test
    public void splashButtonOpensScreenAndSavedServerIsNextStartUrl() {
        Context app = RuntimeEnvironment.getApplication();
        // no network, so the splash starts no background checks
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.findViewById(R.id.splash_config).performClick();
        // The splash starts the config screen for a result, and the test launches that same
        // intent.
        Intent intent = shadowOf(splash).getNextStartedActivityForResult().intent;
        ServerConfigActivity activity = Robolectric.buildActivity(ServerConfigActivity.class, intent).setup().get();

        LineView1 url = activity.findViewById(R.id.server_config_url);
        // With no file, the URL row shows a message in place of an address, and the type list
        // falls back to the eight built-in entries.
        assertEquals("文件不存在，请检查！", url.tvValue.getText().toString());
        CharSequence[] types = choose(activity, R.id.server_config_type, 3);
        assertEquals(8, types.length);
        assertEquals("商户test", types[3].toString());
        // Choosing index 3 fills in the address without a scheme.
        assertEquals("test.portal.example/jilin/admin/mmerchant/", url.tvValue.getText().toString());
        // Protocol item 1 is saved as "https", as the preference check below shows.
        choose(activity, R.id.server_config_protocol, 1);
        activity.findViewById(R.id.server_save_btn).performClick();
        assertTrue(activity.isFinishing());

        SharedPreferences prefs = app.getSharedPreferences("DefaultPrefsFile", Context.MODE_PRIVATE);
        // The saved type is the chosen index, not its label.
        assertEquals(3, prefs.getInt("serverType", -1));
        assertEquals("https", prefs.getString("communicationProtocol", ""));
        ValueAddedStandardMainActivity main = Robolectric.buildActivity(ValueAddedStandardMainActivity.class).setup().get();
        // The main activity joins the saved protocol, "://" and the address of the saved type into
        // its first URL.
        assertEquals("https://test.portal.example/jilin/admin/mmerchant/", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void fileEntriesAreTheTypeChoices() throws Exception {
        // These lines cover the parsing rules: fields are split on "**" with surrounding spaces
        // trimmed. Blank lines, lines with only two fields, and an empty or non-numeric first
        // field are dropped, which leaves two choices. The numbers need not run in order (0, then
        // 7).
        ServerConfigActivity activity = withFile("0 ** 本地 ** dev.example:8080/m/\n\n1**short\n**无号**x.example/\nx**坏号**y.example/\n7**预发布**pre.example/m/\n");
        assertArrayEquals(new CharSequence[] {"本地", "预发布"}, choose(activity, R.id.server_config_type, 1));
        LineView1 url = activity.findViewById(R.id.server_config_url);
        // Item 1 is the entry numbered 7, and its address is shown as written in the file.
        assertEquals("pre.example/m/", url.tvValue.getText().toString());
    }

    @Test
    public void saveWithoutServerAddressStays() throws Exception {
        ServerConfigActivity activity = withFile("1**甲**a.example/\n2**乙**b.example/\n");
        // No type has been chosen yet, so there is no address to save.
        activity.findViewById(R.id.server_save_btn).performClick();
        assertEquals(activity.getString(R.string.configSaveError), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
