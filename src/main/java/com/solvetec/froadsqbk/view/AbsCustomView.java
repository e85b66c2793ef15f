/*
 * Base class for composite LinearLayout views. Each constructor calls init, which keeps the
 * context and an inflater, then calls inflateView and registerViewEvents in that order.
 */
package com.solvetec.froadsqbk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class AbsCustomView extends LinearLayout {
	protected Context mContext;
	protected LayoutInflater mInflater;

	public AbsCustomView(Context context) {
		super(context);
		init(context);
	}

	public AbsCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	protected void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// These hooks run inside the base constructor, before subclass field initializers, so an
		// initialized subclass field would overwrite what the hook set.
		inflateView();
		registerViewEvents();
	}

	/**
	 * set contentView and view initialization
	 */
	protected abstract void inflateView();

	/**
	 * register event, such as click
	 */
	protected abstract void registerViewEvents();

	/**
	 * inflate the given layout into this view
	 */
	protected void  setContentView(int resId) {
		// Passing this as the root attaches the inflated children directly inside this layout.
		mInflater.inflate(resId, this);
	}
	
	public void dLog(String message) {
	}
}
