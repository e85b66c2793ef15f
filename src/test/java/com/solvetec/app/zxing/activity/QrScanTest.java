/*
 * Exercises the QR scan screen end to end. A page prompt on the main activity starts
 * MipcaActivityCapture for a result, and a preview frame carrying a generated QR code is fed to
 * the opened camera. The decoded text then travels back into a JavaScript callback. The helpers
 * depend on order: capture builds the activity, openCamera fires the surface callbacks that open
 * the camera, and frame sizes its image from that camera's preview size.
 */
package com.solvetec.app.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvetec.app.zxing.camera.CameraManager;
import com.solvetec.froadsqbk.mer.activity.ValueAddedStandardMainActivity;
import com.solvetec.qrscansdk.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    static MipcaActivityCapture capture(Intent intent) {
        return Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
    }

    /** Creates the preview surface, which opens the camera, and returns that camera. */
    static Camera openCamera(MipcaActivityCapture capture) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // Iterating over a copy keeps the loop valid if a callback changes the callback list while
        // surfaceCreated runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The camera is read from CameraManager's private field named camera, so renaming that
        // field breaks these tests.
        return ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
    }

    /** A white NV21 frame of the preview size, with a 200 px QR code of text in the middle unless text is null. */
    static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luminance plane followed by a half-size chroma plane, hence
        // width*height*3/2 bytes; for example, 640x480 gives 460800.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        // The first width*height bytes are luminance, so filling every byte with 255 makes that
        // plane white.
        Arrays.fill(data, (byte) 255);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            // Centres the code; for 640x480, left is 220 and top is 140. The preview must be at
            // least 200 pixels each way for these offsets to stay non-negative.
            int left = (size.width - 200) / 2, top = (size.height - 200) / 2;
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    // Only the luminance plane is written, one byte per pixel at row*width+column,
                    // and dark modules become 0.
                    if (code.get(x, y)) data[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return data;
    }

    @Test
    public void pageReceivesScannedText() throws Exception {
        ValueAddedStandardMainActivity main = Robolectric.buildActivity(ValueAddedStandardMainActivity.class).setup().get();
        WebView web = main.webView;
        // The prompt names the QR service and the callback function. need_manual_input "false"
        // shows up below as a hidden manual-entry layout.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "{\"nativeMethodName\":\"FFT_QRCode_Service\",\"functionName\":\"qrCb\",\"need_manual_input\":\"false\"}", "", new JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        // The intent started for a result is used both to build the capture screen and to route
        // its result back to main.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        MipcaActivityCapture capture = capture(started);
        assertEquals(View.GONE, capture.findViewById(R.id.capture_manual_layout).getVisibility());
        Camera camera = openCamera(capture);
        // A decodable frame makes the screen finish with its result, which is read on the next
        // lines.
        shadowOf(camera).invokePreviewCallback(frame(camera, "SHOP-42"));
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The main activity wraps the scanned text as crcodeResult in JSON and passes it to the
        // callback named in the prompt.
        assertEquals("javascript:window.qrCb('{\"crcodeResult\":\"SHOP-42\"}')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void blankFrameKeepsScanningAndTypedTextIsReturned() throws Exception {
        // Building the capture screen directly with need_maunual_input true skips the main page;
        // the manual entry views are then used below.
        MipcaActivityCapture capture = capture(new Intent().putExtra("need_maunual_input", true));
        Camera camera = openCamera(capture);
        // A frame with no code decodes to nothing, so the screen stays open and the preview keeps
        // running.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertFalse(capture.isFinishing());
        assertTrue(shadowOf(camera).isPreviewing());
        ((EditText) capture.findViewById(R.id.capture_manual_text)).setText("6222 0001");
        capture.findViewById(R.id.capture_manual_ok).performClick();
        // Typed text comes back unchanged, space included, under the result extra.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("6222 0001", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void emptyManualTextToastsAndBackCancels() {
        MipcaActivityCapture capture = capture(new Intent().putExtra("need_maunual_input", true));
        // Empty text only raises a toast and keeps the screen open; back then finishes the screen
        // with RESULT_CANCELED.
        capture.findViewById(R.id.capture_manual_ok).performClick();
        assertEquals("请输入二维码内容", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
        capture.onBackPressed();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }
}
