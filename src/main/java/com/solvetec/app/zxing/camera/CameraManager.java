package com.solvetec.app.zxing.camera;

import android.graphics.Rect;

public final class CameraManager {
	private static final CameraManager INSTANCE = new CameraManager();

	public static CameraManager getInstance() {
		return INSTANCE;
	}

	public Rect getFramingRect() {
		return null;
	}
}
