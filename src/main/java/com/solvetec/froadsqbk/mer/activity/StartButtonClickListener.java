/*
 * Forwards a click to activity.startbutton along with the clicked view.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.view.View;

class StartButtonClickListener implements View.OnClickListener {
    final ShowNewFunctionActivity activity;

    StartButtonClickListener(final ShowNewFunctionActivity act) {
        activity = act;
    }

    @Override
    public void onClick(final View v) {
        activity.startbutton(v);
    }
}
