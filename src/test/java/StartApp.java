/*
 * Drives the whole launch flow under Robolectric. It starts the update server and points
 * AppConfig's update and start-page URLs at it, then launches Splash from a launcher intent. From
 * there it walks from screen to screen by building each activity the current one started, printing
 * visible texts and any open dialog. The walk ends when a screen starts nothing further, and then
 * the server is stopped.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.mer.activity.ShowNewFunctionActivity;
import com.solvetec.froadsqbk.mer.activity.Splash;
import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.updateserver.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Starts the app as the launcher would, against the update-server stand-in with its shipped data,
 * follows each screen the app opens and prints its visible texts. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port is read back from server.port(), so the URLs follow whatever port the server
        // took.
        UpdateServer server = UpdateServer.start(0, new File("stubs/com/solvetec/updateserver/data"));
        AppConfig.updateBaseUrl = "http://127.0.0.1:" + server.port() + "/";
        // The start-page URL is built from updateBaseUrl, so it must be assigned after it.
        AppConfig.adStartPageUrl = AppConfig.updateBaseUrl + "app/ad/startPage?";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        // The splash's checks run in the background; loop the main thread until it moves on.
        for (int i = 0; i < 200 && shadowOf(screen).peekNextStartedActivity() == null && !dialogShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        while (screen != null) {
            System.out.println("== " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
            // getLatestDialog is checked for every screen, so a dialog left showing is printed
            // again under later screens.
            if (dialogShown()) {
                System.out.println("-- dialog");
                print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            }
            if (screen instanceof ShowNewFunctionActivity) {
                // Pages through to the last page, then clicks the last child of step_root_layout,
                // which this run treats as the start button.
                for (int page = 1; page <= 3; page++) {
                    ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(page);
                }
                ViewGroup last = screen.findViewById(R.id.step_root_layout);
                System.out.println("(start button pressed)");
                last.getChildAt(last.getChildCount() - 1).performClick();
            }
            // getNextStartedActivity consumes the intent, so each started activity is followed
            // once. The class is loaded by the name in the intent's component, so that component
            // must be set.
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    /**
     * isShowing is checked as well because the latest dialog may already be dismissed.
     */
    private static boolean dialogShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Prints the shown texts under view, and the URL a WebView loaded, shown or not. */
    private static void print(View view) {
        // WebViews are reported by their last loaded URL even when hidden, and the loop below
        // still descends into them because WebView is a ViewGroup. Buttons and EditTexts are
        // TextViews, so they print too when shown and non-empty.
        if (view instanceof WebView) {
            System.out.println("  WebView loaded: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
