/*
 * A loading indicator built from the loading_view layout. updateLoadingInfo shows it with a
 * message, or hides it when the message is null.
 */
package com.solvetec.froadsqbk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.solvetec.xtnx.sh.R;

public class LoadingView extends AbsCustomView {
	private ProgressBar progressBar;
	private TextView loadingInfo;
	
	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void inflateView() {
		setContentView(R.layout.loading_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		loadingInfo = (TextView) findViewById(R.id.loadingInfo);
	}

	protected void registerViewEvents() {
	}
	
	public void updateLoadingInfo(String message) {
		// Null hides the whole view with GONE, which frees its layout space. An empty string still
		// shows the view, with blank text.
		if (message == null) {
			super.setVisibility(GONE);
		} else {
			super.setVisibility(VISIBLE);
			loadingInfo.setText(message);
		}
	}
}
