/*
 * Runs a QR scan screen. onCreate sets up the full-screen layout and the result-point hint,
 * onResume opens the shared CameraManager once the preview surface exists, and onPreviewFrame
 * decodes one frame at a time, asking for the next frame only after a miss. hasSurface ties the
 * surface callbacks to the lifecycle: while it is false, onResume registers this activity as the
 * holder's callback and surfaceCreated opens the camera. onPause always stops the preview and
 * releases the camera, so every resume starts again from scratch.
 */
package com.solvetec.app.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solvetec.app.zxing.camera.CameraManager;
import com.solvetec.app.zxing.view.ViewfinderPointCallback;
import com.solvetec.app.zxing.view.ViewfinderView;
import com.solvetec.qrscansdk.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描界面
 * <p>
 * Decodes the framing area of each preview frame on the preview callback thread, and returns the
 * first code read as extra "result" with RESULT_OK. With the extra need_maunual_input it also lets
 * the user type the code. Back leaves with the default RESULT_CANCELED.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	private SurfaceView surfaceView;

	private EditText manualText;

	/**
	 * True from surfaceCreated until surfaceDestroyed; it decides whether onResume opens the
	 * camera at once or waits for the surface.
	 */
	private boolean hasSurface;

	/**
	 * One reader is reused for every frame and is reset after each decode attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	/**
	 * The only hint is the result point callback, which passes the points the decoder finds on to
	 * the viewfinder view.
	 */
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
			DecodeHintType.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏，使扫描框的屏幕坐标与界面坐标一致
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// setContentView comes after requestWindowFeature, because the platform requires window
		// features to be requested before any content is added.
		setContentView(R.layout.capture);
		surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		ViewfinderView viewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
				new ViewfinderPointCallback(viewfinderView));

		//是否显示手动输入
		if (getIntent().getBooleanExtra("need_maunual_input", false)) {
			// The manual-entry views are only wired up here; without the extra, manualText stays
			// null and the OK button gets no click listener.
			findViewById(R.id.capture_manual_layout).setVisibility(View.VISIBLE);
			manualText = (EditText) findViewById(R.id.capture_manual_text);
			findViewById(R.id.capture_manual_ok).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = surfaceView.getHolder();
		// If the surface survived the pause, the camera can reopen at once; otherwise
		// surfaceCreated calls initCamera when the surface arrives.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CameraManager.getInstance().stopPreview();
		CameraManager.getInstance().closeDriver();
		// The callback is removed only when no surface ever arrived; once a surface exists, it
		// stays registered so surfaceDestroyed can still clear hasSurface.
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
	}

	private void initCamera(SurfaceHolder holder) {
		CameraManager manager = CameraManager.getInstance();
		try {
			manager.openDriver(this, holder);
		} catch (IOException | RuntimeException e) {
			// 相机被占用或无权限时Camera.open抛出RuntimeException
			Toast.makeText(this, R.string.capture_camera_error, Toast.LENGTH_SHORT).show();
			// On failure no preview is started and no frame is requested, so the screen shows no
			// preview until the next resume.
			return;
		}
		// Starts the preview and then asks for a single frame; every later frame is requested from
		// onPreviewFrame after a miss.
		manager.startPreview();
		manager.requestPreviewFrame(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second surfaceCreated, with no surfaceDestroyed in between, from
		// opening the camera again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; the camera itself is released in onPause.
		hasSurface = false;
	}

	/**
	 * Decodes the framing area of one frame. Without a code in it the next frame is requested.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				CameraManager.getInstance().buildLuminanceSource(data)));
		try {
			Result result = reader.decode(bitmap, hints);
			// A hit finishes the activity without asking for another frame.
			returnResult(result.getText());
		} catch (ReaderException e) {
			//未识别，继续扫描
			CameraManager.getInstance().requestPreviewFrame(this);
		} finally {
			// The reset runs on both paths so that decoder state never carries over from one frame
			// into the next.
			reader.reset();
		}
	}

	/**
	 * 手动输入确定
	 */
	@Override
	public void onClick(View v) {
		String text = manualText.getText().toString();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.capture_manual_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		returnResult(text);
	}

	/**
	 * Scanning and manual entry share this path; finish then leads to onPause, which releases the
	 * camera.
	 */
	private void returnResult(String text) {
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}
}
