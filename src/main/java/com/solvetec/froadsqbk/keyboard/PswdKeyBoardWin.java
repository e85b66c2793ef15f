/*
 * Shows a password keyboard in a full-width popup anchored to the bottom of a parent view. Each
 * call to show builds a fresh PswdKeyboard and wraps its OK and cancel callbacks. OK is forwarded
 * only when the entity's length lies within the bounds given to show; otherwise a toast states the
 * range. The listeners set on this window are read when a callback fires, so they can be set
 * before or after show.
 */
package com.solvetec.froadsqbk.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * 在页面底部弹出的密码键盘
 */
public class PswdKeyBoardWin extends PopupWindow {
	private final Context context;
	private PswdKeyboard.OnOKClickListener okListener;
	private PswdKeyboard.OnCancelListener cancelListener;

	public PswdKeyBoardWin(String title, Context context) {
		super(context);
		this.context = context;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 按type创建键盘并显示在parent底部；确定时密码长度须在min到max之间
	 */
	public void show(View parent, final int min, final int max, int type, boolean plaintext) {
		PswdKeyboard keyboard = new PswdKeyboard(context, 0, 0, type, plaintext);
		keyboard.setOnOKClickListener(new PswdKeyboard.OnOKClickListener() {
			public void onOKClick(PswdEntity entity) {
				int length = entity.getLength();
				// Both bounds are inclusive: with min 6 and max 6, only a length of exactly 6
				// passes.
				if (length < min || length > max) {
					Toast.makeText(context, "请输入" + min + "到" + max + "位密码", Toast.LENGTH_SHORT).show();
				} else if (okListener != null) {
					okListener.onOKClick(entity);
				}
			}
		});
		keyboard.setOnCancelListener(new PswdKeyboard.OnCancelListener() {
			public void onCancel() {
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
			}
		});
		setContentView(keyboard);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void setOnOKClickListener(PswdKeyboard.OnOKClickListener listener) {
		okListener = listener;
	}

	public void setOnCancelListener(PswdKeyboard.OnCancelListener listener) {
		cancelListener = listener;
	}
}
