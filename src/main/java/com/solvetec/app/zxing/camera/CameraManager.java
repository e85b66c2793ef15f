/*
 * Keeps one process-wide camera session. openDriver opens the camera, records the screen and
 * preview sizes and clears the cached rects; startPreview, requestPreviewFrame, stopPreview and
 * closeDriver act only while a camera is held. buildLuminanceSource maps the on-screen framing
 * square into preview coordinates, caches the result until the next openDriver, and crops each
 * frame to it. The expected call order is openDriver, startPreview, frame requests, stopPreview,
 * closeDriver.
 */
package com.solvetec.app.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Holds the back camera (old android.hardware.Camera API) for the scanner, and the square in the
 * middle of the screen whose part of each preview frame is decoded.
 */
public final class CameraManager {
	private static final CameraManager INSTANCE = new CameraManager();

	private Camera camera;

	private Point screenResolution;//屏幕分辨率

	private Point previewResolution;//预览分辨率

	/**
	 * Set when the camera opens on a portrait screen. The preview is then turned 90 degrees, so
	 * screen x runs along preview y and screen y along preview x.
	 */
	private boolean portrait;

	private Rect framingRect;//扫描框，屏幕坐标

	private Rect framingRectInPreview;//扫描框，预览坐标

	private CameraManager() {
	}

	public static CameraManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Opens the back camera and sends its preview to the holder's surface. The screen size is read
	 * here, so the framing rect follows the current orientation.
	 */
	public void openDriver(Context context, SurfaceHolder holder) throws IOException {
		// Camera.open with no argument opens the first back-facing camera, and it throws
		// RuntimeException when the camera is busy or access is denied.
		camera = Camera.open();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewResolution = new Point(size.width, size.height);
		// Orientation is inferred from the screen's proportions; for example, 1080x1920 counts as
		// portrait.
		portrait = screenResolution.x < screenResolution.y;
		if (portrait) {
			//竖屏时预览画面旋转90度
			camera.setDisplayOrientation(90);
		}
		// Both rects are cleared so they are rebuilt from the new sizes after a rotation.
		framingRect = null;
		framingRectInPreview = null;
		camera.setPreviewDisplay(holder);
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void stopPreview() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame is delivered after the stop.
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
	}

	/**
	 * Asks for the next preview frame only. The callback must ask again for each further frame.
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	/**
	 * The square in the middle of the screen, two thirds of the shorter side. Null until the camera
	 * has been opened once.
	 */
	public Rect getFramingRect() {
		if (framingRect == null && screenResolution != null) {
			// Worked example for a 1080x1920 screen: side is 1080*2/3 = 720, left is (1080-720)/2
			// = 180 and top is (1920-720)/2 = 600, which gives (180,600)-(900,1320).
			int side = Math.min(screenResolution.x, screenResolution.y) * 2 / 3;
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing rect in preview frame coordinates. The preview is stretched over the whole
	 * screen, so each axis is scaled on its own.
	 */
	private Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			// Relies on the sizes recorded by openDriver, so it must not run before the camera has
			// been opened.
			Rect frame = getFramingRect();
			int sw = screenResolution.x;
			int sh = screenResolution.y;
			int pw = previewResolution.x;
			int ph = previewResolution.y;
			// Portrait example: a 1080x1920 screen, a 1920x1080 preview and the frame
			// (180,600,900,1320) give 600*1920/1920 = 600, (1080-900)*1080/1080 = 180, 1320 and
			// (1080-180) = 900, so the preview rect is (600,180)-(1320,900).
			if (portrait) {
				// 预览顺时针转了90度：屏幕y对应预览x，屏幕x从右往左对应预览y
				framingRectInPreview = new Rect(frame.top * pw / sh, (sw - frame.right) * ph / sw,
						frame.bottom * pw / sh, (sw - frame.left) * ph / sw);
			} else {
				// Landscape example: a 1920x1080 screen with a 1280x720 preview has the frame
				// (600,180,1320,900), which maps to (400,120)-(880,600); each product is taken
				// before dividing, so little precision is lost.
				framingRectInPreview = new Rect(frame.left * pw / sw, frame.top * ph / sh,
						frame.right * pw / sw, frame.bottom * ph / sh);
			}
		}
		return framingRectInPreview;
	}

	/**
	 * Wraps an NV21 preview frame, cropped to the framing rect, for the decoder.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data) {
		Rect rect = getFramingRectInPreview();
		// The width and height are those of the unrotated preview, because setDisplayOrientation
		// does not rotate the callback data; the final false means no horizontal flip.
		return new PlanarYUVLuminanceSource(data, previewResolution.x, previewResolution.y,
				rect.left, rect.top, rect.width(), rect.height(), false);
	}
}
