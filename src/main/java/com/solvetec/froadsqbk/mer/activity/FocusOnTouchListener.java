/*
 * Makes a view request focus from touch whenever it is pressed or released.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {
    final ValueAddedStandardMainActivity activity;

    FocusOnTouchListener(final ValueAddedStandardMainActivity act) {
        activity = act;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                v.requestFocusFromTouch();
                break;
        }
        // Returning false leaves the event unconsumed, so the view still gets its normal touch
        // handling after the focus request.
        return false;
    }
}
