package com.solvetec.froadsqbk.mer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.solvetec.froadsqbk.mer.activity.MainPageTest.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.froadsqbk.util.ImageConfig;
import com.solvetec.froadsqbk.util.PrefsUtil;
import com.solvetec.froadsqbk.util.net.UpdateUtil;
import com.solvetec.updateserver.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {

    static final String MAIN = ValueAddedStandardMainActivity.class.getName();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpdateServer server;
    private ActivityController<Splash> controller;

    @Before
    public void reset() {
        BaseActivity.threadPool = null;
        Splash.dealOnResume = false;
        AppConfig.versionParamName = "version";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Serves data (null: the shipped folder) from a new stand-in, then launches as below. */
    private Splash launch(File data) throws Exception {
        if (server != null) server.stop();
        server = UpdateServer.start(0, data != null ? data : new File("stubs/com/solvetec/updateserver/data"));
        return launch();
    }

    /** Launches Splash against the stand-in; idles until it opens a page or shows a dialog. */
    private Splash launch() throws Exception {
        AppConfig.updateBaseUrl = "http://127.0.0.1:" + server.port() + "/";
        AppConfig.adStartPageUrl = AppConfig.updateBaseUrl + "app/ad/startPage?";
        controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        idleUntil(() -> splash.isFinishing() || dialog() != null && dialog().isShowing());
        return splash;
    }

    /** A data folder whose newest release is 1.1.0, with these settings. */
    private File release(String settings) throws Exception {
        File dir = tmp.newFolder("releases", "1.1.0");
        byte[] apk = new byte[300 * 1024];
        new Random(1).nextBytes(apk);
        Files.write(new File(dir, "sh-1.1.0.apk").toPath(), apk);
        Files.write(new File(dir, "release.properties").toPath(), settings.getBytes("UTF-8"));
        return tmp.getRoot();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String texts(View view) {
        String texts = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    static void click(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether the splash background is the stored image (the layout's own is a resource). */
    static boolean shows(Splash splash, File stored) {
        BitmapDrawable shown = (BitmapDrawable) splash.splashBg.getBackground();
        return stored.isFile() && shadowOf(shown).getCreatedFromResId() == -1
                && shown.getBitmap().getWidth() == BitmapFactory.decodeFile(stored.getPath()).getWidth();
    }

    @Test
    public void newSplashImageIsStoredShownAndReusedOnNextStart() throws Exception {
        File stored = new File(AppConfig.getPendingAction(), ImageConfig.IMAGE_FILE_NAME);
        Splash first = launch(null);
        idleUntil(() -> shows(first, stored));
        assertEquals("1", PrefsUtil.getPreference(first, new String[] {UpdateUtil.spImgIdKey, "0"}));
        stored.setLastModified(0);
        Splash second = launch();
        idleUntil(() -> shows(second, stored));
        assertEquals(0, stored.lastModified());
    }

    @Test
    public void withoutUpdateFirstRunShowsGuideWhoseStartButtonOpensMainPageAsDoLaterStarts() throws Exception {
        Intent guide = next(launch(null));
        assertEquals(ShowNewFunctionActivity.class.getName(), guide.getComponent().getClassName());
        ShowNewFunctionActivity activity = Robolectric.buildActivity(ShowNewFunctionActivity.class, guide).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2); // a jump past a page
        for (int page = 1; page <= 3; page++) {
            ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(page);
        }
        ViewGroup last = activity.findViewById(R.id.step_root_layout);
        last.getChildAt(last.getChildCount() - 1).performClick();
        assertEquals("1", PrefsUtil.getPreference(activity, new String[] {"1.0.0", "0"}));
        assertEquals(MAIN, next(activity).getComponent().getClassName());
        assertEquals(MAIN, next(launch()).getComponent().getClassName());
    }

    @Test
    public void updateIsDownloadedWithProgressAndInstalled() throws Exception {
        File apk = new File(release("mustUpdate=0\n"), "releases/1.1.0/sh-1.1.0.apk");
        Splash splash = launch(tmp.getRoot());
        String shown = texts(dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("1.0.0") && shown.contains("1.1.0")
                && shown.contains(String.format("%.2fM", apk.length() / 1024.0 / 1024.0)));
        click(Dialog.BUTTON_POSITIVE);
        Dialog progress = dialog();
        idleUntil(() -> dialog() != progress);
        assertTrue(((ProgressBar) progress.findViewById(R.id.downPro)).getProgress() > 0);
        click(Dialog.BUTTON_POSITIVE);
        Intent install = next(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void cancelGoesToMainPageUnlessTheUpdateIsMandatory() throws Exception {
        PrefsUtil.putPreference(RuntimeEnvironment.getApplication(), new String[] {"1.0.0", "1"});
        File data = release("mustUpdate=0\n");
        Splash optional = launch(data);
        click(Dialog.BUTTON_NEGATIVE);
        assertEquals(MAIN, next(optional).getComponent().getClassName());
        Files.write(new File(data, "releases/1.1.0/release.properties").toPath(), "mustUpdate=1\n".getBytes());
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "session=1");
        launch();
        click(Dialog.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void marketUpdateOpensTheMarket() throws Exception {
        String market = "market://details?id=com.cn.solvetec.xtnx.sh";
        Splash splash = launch(release("market=" + market + "\n"));
        click(Dialog.BUTTON_POSITIVE);
        Intent intent = next(splash);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(market, intent.getDataString());
        // back from the market, the splash goes on once, to the guide of a first run
        controller.pause().resume();
        assertEquals(ShowNewFunctionActivity.class.getName(), next(splash).getComponent().getClassName());
        assertEquals(null, next(splash));
    }

    @Test
    public void updateServiceErrorCodeOrSilenceReportsNetworkError() throws Exception {
        AppConfig.versionParamName = "v"; // a call without version is answered with an error code
        launch(null);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("网络连接失败"));
        click(Dialog.BUTTON_POSITIVE);
        server.stop();
        Splash splash = launch();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("网络连接失败"));
        click(Dialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }
}
