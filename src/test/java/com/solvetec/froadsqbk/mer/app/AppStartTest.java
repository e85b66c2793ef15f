/*
 * Robolectric tests of the state SQApplication leaves after start-up, which Robolectric has
 * already run before each test reads it. The first test checks the static AppConfig environment,
 * the default exception handler, the crash log folder, CryptoHelper and the start of
 * NotificationService. The second throws on a worker thread and checks that a log, a toast and
 * exit status 10 follow, while a temporary SecurityManager turns System.exit into an exception.
 */
package com.solvetec.froadsqbk.mer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.crash.CrashHandler;
import com.solvetec.froadsqbk.service.NotificationService;
import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.froadsqbk.util.crypto.CryptoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startAppliesTestEnvironmentAndStartsServices() {
        SQApplication app = (SQApplication) RuntimeEnvironment.getApplication();
        assertEquals(1, AppConfig.envType);
        assertTrue(AppConfig.isTestEnv);
        assertEquals(AppConfig.jilinAppCode, AppConfig.appCode);
        assertEquals(8, AppConfig.serverList.length);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertEquals(app.getFilesDir().getAbsolutePath(), app.crashLogDir);
        // Checks only that a MAC of the one-byte input "a" is non-empty; the MAC value itself is
        // not compared.
        assertFalse(CryptoHelper.getInstance().computeMac("a".getBytes()).isEmpty());
        // Takes one recorded start intent off Robolectric's list; if the app started no service it
        // returns null, and the next line then fails with a NullPointerException rather than an
        // assertion.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void crashOnAnotherThreadWritesLogToastsAndExits() throws Exception {
        SQApplication app = (SQApplication) RuntimeEnvironment.getApplication();
        SecurityManager previous = System.getSecurityManager();
        // A one-element array lets the anonymous SecurityManager write the exit status that the
        // test reads back; starting at 0 means a run with no exit call fails the final check.
        int[] exitStatus = {0};
        // the handler ends with System.exit: keep the test JVM alive
        System.setSecurityManager(new SecurityManager() {
            // Grants every other permission, so only exit is blocked and the rest of the test,
            // including putting the previous manager back, keeps working.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops System.exit; the exception rises on the crashing worker thread,
                // where the handler calls exit, not on the test thread.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom in worker");
            });
            thread.start();
            // join returns after at most 10 s even if the handler is still running, so the loop
            // below polls the log for up to a further 5 s (50 × 100 ms) until it has content.
            thread.join(10000);
            File log = new File(app.getFilesDir(), AppConfig.appCode + ".log");
            for (int i = 0; i < 50 && log.length() == 0; i++) {
                Thread.sleep(100);
            }
            String text = new String(Files.readAllBytes(log.toPath()));
            assertTrue(text.contains("IllegalStateException: boom in worker"));
            assertTrue(text.contains("crashOnAnotherThreadWritesLogToastsAndExits"));
            assertEquals(app.getString(R.string.crashhandler_toast_app_error), ShadowToast.getTextOfLatestToast());
            assertEquals(10, exitStatus[0]);
        } finally {
            // Restores the manager even when an assertion fails, so later tests in the same JVM
            // see normal exit handling.
            System.setSecurityManager(previous);
        }
    }
}
