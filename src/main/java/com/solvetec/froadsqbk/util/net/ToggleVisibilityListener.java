/*
 * Toggles a TextView between GONE and VISIBLE on each click.
 */
package com.solvetec.froadsqbk.util.net;

import android.view.View;
import android.widget.TextView;

class ToggleVisibilityListener implements android.view.View.OnClickListener {
	ToggleVisibilityListener(UpdateUtil updateUtil, TextView targetView) {
		this.updateUtil = updateUtil;
		this.targetView = targetView;
	}

	public void onClick(View view) {
		// isShown is also false when an ancestor is hidden, so in that case the target is set
		// VISIBLE even if it already is.
		if (targetView.isShown())
			targetView.setVisibility(View.GONE);
		else
			targetView.setVisibility(View.VISIBLE);
	}

	private final TextView targetView;

    private final UpdateUtil updateUtil;
}
