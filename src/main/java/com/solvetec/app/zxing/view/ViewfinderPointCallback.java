package com.solvetec.app.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * This class attaches a viewfinder to a decode callback handler.
 */
public final class ViewfinderPointCallback implements ResultPointCallback {

	private final ViewfinderView viewfinder;

	public ViewfinderPointCallback(ViewfinderView viewfinder) {
		this.viewfinder = viewfinder;
	}

	/**
	 * Forwards each candidate point to the view. It appears on the view's next draw.
	 */
	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinder.addPossibleResultPoint(point);
	}

}
