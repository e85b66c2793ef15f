/*
 * Simulates a tap on the activity's webView by dispatching a DOWN event and then an UP event at
 * the same point near its top-left corner.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.MotionEvent;

class TouchSimulationRunnable implements Runnable {
    final ValueAddedStandardMainActivity activity;

    TouchSimulationRunnable(final ValueAddedStandardMainActivity act) {
        activity = act;
    }

    @SuppressLint("Recycle")
    @Override
    public void run() {
        // The point is left plus 4 and top plus 4, taken from the view's position in its parent.
        // For example, left 0 and top 120 gives (4, 124). Both events use the current uptime as
        // their down time and event time, with no meta state.
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, activity.webView.getLeft() + 4, activity.webView.getTop() + 4, 0));
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, activity.webView.getLeft() + 4, activity.webView.getTop() + 4, 0));
    }
}
