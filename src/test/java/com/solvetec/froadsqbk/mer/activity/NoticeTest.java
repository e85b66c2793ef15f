/*
 * Checks the notice bridge from the page to the status bar and back. The page posts notice JSON
 * through MainPageTest.page, the notification service posts a notification when each notice's time
 * comes, and the test waits in real time for the notifications to appear. It then launches the
 * main activity from the first notification's intent and checks both answers to the confirmation
 * dialog. Waits use Thread.sleep against System.currentTimeMillis, so the counts depend on
 * wall-clock delays staying within the polling limits.
 */
package com.solvetec.froadsqbk.mer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Builds the page's notice request. time is written as a quoted string of epoch milliseconds.
     * nameAndDesc is spliced in raw after it, so it must be empty or start with a comma, as in
     * ",\"name\":\"x\"".
     */
    static String notice(String url, long time, String nameAndDesc) {
        return "{\"nativeMethodName\":\"FFT_Notice_Service\",\"functionName\":\"noticeCb\",\"url\":\"" + url
                + "\",\"time\":\"" + time + "\"" + nameAndDesc + "}";
    }

    @Test
    public void noticeIsPostedAtItsTimeAndOpensTheMainPage() throws Exception {
        // the host creates the service that SQApplication asked for
        Robolectric.buildService(NotificationService.class).create();
        ValueAddedStandardMainActivity activity = Robolectric.buildActivity(ValueAddedStandardMainActivity.class).setup().get();
        // Set 1.5 s ahead so that nothing is posted yet at the emptiness check below, while the
        // polling loop, which allows up to 6 s, still sees it.
        long at = System.currentTimeMillis() + 1500;
        MainPageTest.page(activity, notice("https://shop.example/a", at, ",\"name\":\"秒杀\",\"desc\":\"十点开始\""));
        // The page is answered through a javascript: URL naming the request's functionName, so
        // this shows the first notice was accepted.
        assertEquals("javascript:window.noticeCb('{\"success\":\"true\"}')", MainPageTest.lastUrl(activity));
        // Has the same time but another url and no name, so it should become a notification of its
        // own.
        MainPageTest.page(activity, notice("https://shop.example/b", at, ""));
        // Repeats url a with new text. The assertions on notification 0 show that it updates the
        // first notice instead of adding a third.
        MainPageTest.page(activity, notice("https://shop.example/a", at, ",\"name\":\"秒杀\",\"desc\":\"改到十点半\""));
        // Already 3 s in the past. The final count of two shows it yields no notification.
        MainPageTest.page(activity, notice("https://shop.example/c", at - 3000, ""));
        // another installed app's broadcast of the action schedules nothing
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        // Sent from another package's context. The count of two below relies on the service
        // ignoring this broadcast.
        activity.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(NotificationService.MIAOSHA_ACTION)
                .putExtra(NotificationService.PARAM_JSON_EXTRA, notice("https://shop.example/d", at, "")));
        // Runs the queued main-looper work, including the broadcast delivery, before counting.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // Polls up to 60 × 100 ms and stops early once both due notices are posted.
        for (int i = 0; i < 60 && shadowOf(manager).getAllNotifications().size() < 2; i++) {
            Thread.sleep(100);
        }
        // A further pause, so that a third, unexpected notification would have time to appear
        // before the exact count.
        Thread.sleep(300);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // a later notice gets a notification of its own; the first one still opens its page
        MainPageTest.page(activity, notice("https://shop.example/e", System.currentTimeMillis() + 300, ""));
        for (int i = 0; i < 30 && shadowOf(manager).getAllNotifications().size() < 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(3, shadowOf(manager).getAllNotifications().size());
        // Index 0 is the notice for url a and carries the text of its latest request.
        ShadowNotification first = shadowOf(shadowOf(manager).getNotification(0));
        assertEquals("秒杀", first.getContentTitle());
        assertEquals("改到十点半", first.getContentText());
        // Notice b sent no name, so its title is the app name.
        assertEquals(activity.getString(R.string.app_name), shadowOf(shadowOf(manager).getNotification(1)).getContentTitle());

        // The intent wrapped in the first notification's PendingIntent.
        Intent open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        // each tap on the notice delivers its own copy of the intent
        ActivityController<ValueAddedStandardMainActivity> openedPage = Robolectric.buildActivity(ValueAddedStandardMainActivity.class, new Intent(open)).setup();
        ValueAddedStandardMainActivity opened = openedPage.get();
        // Opening from the notice asks for confirmation before it navigates.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要跳转吗?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the navigation posted by the click run before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://shop.example/a", MainPageTest.lastUrl(opened));
        // A pause and resume must not raise the dialog again, so the latest dialog is still the
        // same instance.
        openedPage.pause().resume();
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog()); // asked once only

        ValueAddedStandardMainActivity declined = Robolectric.buildActivity(ValueAddedStandardMainActivity.class, new Intent(open)).setup().get();
        // Moves the page elsewhere first, so that declining has to bring it back to startUrl and
        // not just leave it untouched.
        declined.webView.loadUrl("https://bank.example/elsewhere");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(declined.startUrl, MainPageTest.lastUrl(declined));
    }
}
