/*
 * Exercises the splash startup flow against a local UpdateServer whose data folder decides what
 * the check returns: a new splash image, a first-run guide, an optional, mandatory or market
 * update, or an error. Each launch points AppConfig's URLs at the server, builds Splash and idles
 * until the splash either finishes toward another screen or shows a dialog; the dialogs are then
 * driven by their buttons. Static state in BaseActivity, Splash and AppConfig is reset before each
 * test, and the server is stopped after it. The download tests add their own file servers, which
 * stall once to exercise timeouts, resuming and starting over.
 */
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
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {

    static final String MAIN = ValueAddedStandardMainActivity.class.getName();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by launch(File). stopServer calls stop on it, so every test must launch at least once.
     */
    private UpdateServer server;
    /**
     * Kept so that a test can pause and resume the splash, as after leaving for the market.
     */
    private ActivityController<Splash> controller;

    /** The path under which the stand-in's services are addressed. */
    private String base = "/";

    @Before
    public void reset() {
        // These statics would otherwise carry state from one test into the next.
        BaseActivity.threadPool = null;
        Splash.dealOnResume = false;
        // Restored because one test switches the name to "v".
        AppConfig.versionParamName = "version";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Serves data (null: the shipped folder) from a new stand-in, then launches as below. */
    private Splash launch(File data) throws Exception {
        // Stops any earlier server before starting a new one. Port 0 gives each server a free
        // port.
        if (server != null) server.stop();
        server = UpdateServer.start(0, data != null ? data : new File("stubs/com/solvetec/updateserver/data"));
        return launch();
    }

    /** Launches Splash against the stand-in; idles until it opens a page or shows a dialog. */
    private Splash launch() throws Exception {
        // Both the update check and the ad start-page request go to the current server under base.
        AppConfig.updateBaseUrl = "http://127.0.0.1:" + server.port() + base;
        AppConfig.adStartPageUrl = AppConfig.updateBaseUrl + "app/ad/startPage?";
        controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        // Waits for whichever outcome the data leads to: a finish toward another screen, or a
        // dialog on show.
        idleUntil(() -> splash.isFinishing() || dialog() != null && dialog().isShowing());
        return splash;
    }

    /** A data folder whose newest release is 1.1.0, with these settings. */
    private File release(String settings) throws Exception {
        // The data folder is the temporary root, with releases/1.1.0 inside it.
        File dir = tmp.newFolder("releases", "1.1.0");
        // 300 KB of random bytes from a fixed seed, so the content is the same on every run and
        // can be compared byte for byte.
        byte[] apk = new byte[300 * 1024];
        new Random(1).nextBytes(apk);
        Files.write(new File(dir, "sh-1.1.0.apk").toPath(), apk);
        Files.write(new File(dir, "release.properties").toPath(), settings.getBytes("UTF-8"));
        return tmp.getRoot();
    }

    static String mode(File file) {
        try {
            // Gives a string such as "rw-r--r--", or an empty string when reading the rights
            // throws an IOException.
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
        } catch (IOException e) {
            return "";
        }
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String texts(View view) {
        // Collects the text of every TextView depth first, one per line, so a dialog's content can
        // be searched as one string.
        String texts = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    static void click(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        // Runs the main-looper work the click posted before the caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        // Consumes the next started intent, so repeated calls see later starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether the splash background is the stored image (the layout's own is a resource). */
    static boolean shows(Splash splash, File stored) {
        BitmapDrawable shown = (BitmapDrawable) splash.splashBg.getBackground();
        // A createdFromResId of -1 means the drawable did not come from a resource. Matching
        // widths with the decoded file ties it to the stored image.
        return stored.isFile() && shadowOf(shown).getCreatedFromResId() == -1
                && shown.getBitmap().getWidth() == BitmapFactory.decodeFile(stored.getPath()).getWidth();
    }

    @Test
    public void newSplashImageIsStoredShownAndReusedOnNextStart() throws Exception {
        File stored = new File(AppConfig.getStartImageDir(), ImageConfig.IMAGE_FILE_NAME);
        Splash first = launch(null);
        idleUntil(() -> shows(first, stored));
        // The preference keeps the id of the stored image, "1", against a default of "0".
        assertEquals("1", PrefsUtil.getPreference(first, new String[] {UpdateUtil.spImgIdKey, "0"}));
        stored.setLastModified(0);
        Splash second = launch();
        idleUntil(() -> shows(second, stored));
        assertEquals(0, stored.lastModified());
    }

    @Test
    public void plainAddressWhosePathSaysHttpsIsAnswered() throws Exception {
        // The address is plain http but its path contains "https", and the check must still be
        // answered and lead to the guide.
        base = "/https-gateway/";
        assertEquals(ShowNewFunctionActivity.class.getName(), next(launch(null)).getComponent().getClassName());
    }

    @Test
    public void withoutUpdateFirstRunShowsGuideWhoseStartButtonOpensMainPageAsDoLaterStarts() throws Exception {
        // With the shipped data there is no update, so a first run goes to the guide.
        Intent guide = next(launch(null));
        assertEquals(ShowNewFunctionActivity.class.getName(), guide.getComponent().getClassName());
        ShowNewFunctionActivity activity = Robolectric.buildActivity(ShowNewFunctionActivity.class, guide).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2); // a jump past a page
        // After the jump, the pages are visited in order up to the last one.
        for (int page = 1; page <= 3; page++) {
            ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(page);
        }
        ViewGroup last = activity.findViewById(R.id.step_root_layout);
        // The last child of the last step's layout is the start button.
        last.getChildAt(last.getChildCount() - 1).performClick();
        // The guide records "1" under the current version "1.0.0", so later starts skip it.
        assertEquals("1", PrefsUtil.getPreference(activity, new String[] {"1.0.0", "0"}));
        assertEquals(MAIN, next(activity).getComponent().getClassName());
        // The second start goes straight to the main page.
        assertEquals(MAIN, next(launch()).getComponent().getClassName());
    }

    @Test
    public void updateIsDownloadedWithProgressAndInstalled() throws Exception {
        File apk = new File(release("mustUpdate=0\n"), "releases/1.1.0/sh-1.1.0.apk");
        Splash splash = launch(tmp.getRoot());
        String shown = texts(dialog().getWindow().getDecorView());
        // Expects the current and new versions and the size, 307200 bytes / 1024 / 1024 =
        // 0.29296875, printed with "%.2fM" as "0.29M".
        assertTrue(shown, shown.contains("1.0.0") && shown.contains("1.1.0")
                && shown.contains(String.format("%.2fM", apk.length() / 1024.0 / 1024.0)));
        click(Dialog.BUTTON_POSITIVE);
        Dialog progress = dialog();
        // The progress dialog is replaced by the next dialog once the download ends.
        idleUntil(() -> dialog() != progress);
        assertTrue(((ProgressBar) progress.findViewById(R.id.downPro)).getProgress() > 0);
        File saved = new File(AppConfig.getCacheDir(), "updateapk/sh-1.1.0.apk");
        // Removes read rights for everyone but the owner, to show that installing grants them
        // again.
        Files.setPosixFilePermissions(saved.toPath(), PosixFilePermissions.fromString("rw-------"));
        click(Dialog.BUTTON_POSITIVE);
        idleUntil(() -> !mode(saved).endsWith("---")); // until the rights are granted
        assertEquals("rw-r--r--", mode(saved));
        Intent install = next(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the install intent points to holds exactly the served package.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void cancelGoesToMainPageUnlessTheUpdateIsMandatory() throws Exception {
        // Marks the version as seen, so an optional cancel goes to the main page and not to the
        // guide.
        PrefsUtil.putPreference(RuntimeEnvironment.getApplication(), new String[] {"1.0.0", "1"});
        File data = release("mustUpdate=0\n");
        Splash optional = launch(data);
        click(Dialog.BUTTON_NEGATIVE);
        assertEquals(MAIN, next(optional).getComponent().getClassName());
        // The same folder is switched to a mandatory update, and the relaunch against the same
        // server now meets it.
        Files.write(new File(data, "releases/1.1.0/release.properties").toPath(), "mustUpdate=1\n".getBytes());
        // A cookie is set first so that its removal can be checked.
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "session=1");
        launch();
        click(Dialog.BUTTON_NEGATIVE);
        // After a mandatory cancel, and up to 200 ms of idling, the cookies are cleared and the
        // process is killed.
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
        // The splash went on once only.
        assertEquals(null, next(splash));
    }

    @Test
    public void updateServiceErrorCodeOrSilenceReportsNetworkError() throws Exception {
        AppConfig.versionParamName = "v"; // a call without version is answered with an error code
        launch(null);
        // The first launch gets an error answer and shows the network-failure dialog.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("网络连接失败"));
        click(Dialog.BUTTON_POSITIVE);
        // With the server stopped, the next launch gets no answer at all and should show the same
        // dialog.
        server.stop();
        Splash splash = launch();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("网络连接失败"));
        click(Dialog.BUTTON_POSITIVE);
        // Accepting the error dialog finishes the splash.
        assertTrue(splash.isFinishing());
    }

    /** Serves apk; the first answer stops halfway until released, later ones honour "Range: bytes=N-". */
    static HttpHandler stallingOnce(byte[] apk, CountDownLatch release) {
        // Belongs to this handler, so only the first request it serves stalls.
        AtomicBoolean first = new AtomicBoolean(true);
        return exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Keeps only the digits of the Range header, so "bytes=153600-" gives 153600 and no
            // header gives 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            boolean stall = first.getAndSet(false);
            // Answers 206 for a range and 200 otherwise, and declares the length as the bytes that
            // remain from the offset.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, apk.length - from);
            // The stalling answer writes half the package, 153600 of 307200 bytes, against the
            // full declared length, so the client waits for the rest until it times out.
            exchange.getResponseBody().write(apk, from, stall ? apk.length / 2 : apk.length - from);
            exchange.getResponseBody().flush();
            try {
                // Holds the connection open until release is counted down.
                if (stall) release.await();
            } catch (InterruptedException e) {
            }
            exchange.close();
        };
    }

    /** Starts the update from data, accepts it and returns the bytes of the package offered to install. */
    private byte[] downloaded(File data) throws Exception {
        Splash splash = launch(data);
        click(Dialog.BUTTON_POSITIVE);
        Dialog progress = dialog();
        idleUntil(() -> dialog() != progress);
        click(Dialog.BUTTON_POSITIVE);
        // Reads the file at the path of the install intent's data.
        return Files.readAllBytes(new File(next(splash).getData().getPath()).toPath());
    }

    @Test
    public void stalledDownloadOverAnEarlierFileTimesOutAndResumes() throws Exception {
        CountDownLatch stalled = new CountDownLatch(1);
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a retry be served while the first exchange is still stalled.
        files.setExecutor(Executors.newCachedThreadPool());
        // The release points its download at this file server, not at the update server.
        File data = release("downloadUrl=http://127.0.0.1:" + files.getAddress().getPort() + "/sh-1.1.0.apk\n");
        byte[] apk = Files.readAllBytes(new File(data, "releases/1.1.0/sh-1.1.0.apk").toPath());
        files.createContext("/", stallingOnce(apk, stalled));
        files.start();
        try {
            // Content left at the download path beforehand. The exact match below shows it does
            // not end up in the package offered for install.
            File earlier = new File(AppConfig.getCacheDir(), "updateapk/sh-1.1.0.apk");
            earlier.getParentFile().mkdirs();
            Files.write(earlier.toPath(), "an earlier download".getBytes());
            assertArrayEquals(apk, downloaded(data));
        } finally {
            // Released in finally, so the stalled handler thread ends even if the test fails.
            stalled.countDown();
            files.stop(0);
        }
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void stalledHttpsDownloadStartsOver() throws Exception {
        File keys = new File(tmp.getRoot(), "keys.p12");
        new ProcessBuilder("keytool", "-genkeypair", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-keystore", keys.getPath(), "-storepass", "secret", "-storetype", "PKCS12").start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keys), "secret".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // A null trust manager and random source give the defaults, which is enough for a server
        // that only presents its own key.
        tls.init(keyManagers.getKeyManagers(), null, null);
        CountDownLatch stalled = new CountDownLatch(1);
        HttpsServer files = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.setHttpsConfigurator(new HttpsConfigurator(tls));
        files.setExecutor(Executors.newCachedThreadPool());
        File data = release("downloadUrl=https://127.0.0.1:" + files.getAddress().getPort() + "/sh-1.1.0.apk\n");
        byte[] apk = Files.readAllBytes(new File(data, "releases/1.1.0/sh-1.1.0.apk").toPath());
        files.createContext("/", stallingOnce(apk, stalled));
        files.start();
        System.setProperty("javax.net.ssl.trustStore", keys.getPath()); // the platform trusts the server's certificate
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        try {
            // Over HTTPS the stalled download starts over, and the handler answers 200 with the
            // full package when no Range header is sent.
            assertArrayEquals(apk, downloaded(data));
        } finally {
            // Cleared so the trust store setting does not reach other tests.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            stalled.countDown();
            files.stop(0);
        }
    }
}
