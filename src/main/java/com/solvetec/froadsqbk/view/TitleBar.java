/*
 * A title bar with left and right buttons and a centre title, inflated from a layout; changeStyle
 * recolours the bar's first child view and the title text.
 */
package com.solvetec.froadsqbk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.cn.solvetec.xtnx.sh.R;

/**
 * 标准标题栏：左侧返回按钮、中间标题、右侧按钮
 */
public class TitleBar extends AbsCustomView implements IViewStyle {
	public Button leftBtn;
	public Button rightBtn;
	public TextView centerTextView;

	public TitleBar(Context context) {
		super(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void inflateView() {
		setContentView(R.layout.title_bar);
		leftBtn = (Button) findViewById(R.id.btn_left);
		rightBtn = (Button) findViewById(R.id.btn_right);
		centerTextView = (TextView) findViewById(R.id.title_center_text);
	}

	protected void registerViewEvents() {
	}

	/**
	 * 1为深色标题栏，其他值为浅色标题栏
	 */
	public void changeStyle(int style) {
		// Every value other than 1, including 0 and negatives, takes the light branch.
		// getChildAt(0) and centerTextView are only set after inflateView has run, so this must
		// not be called before it.
		if (style == 1) {
			getChildAt(0).setBackgroundColor(Color.parseColor("#1E6FBF"));
			centerTextView.setTextColor(Color.WHITE);
		} else {
			getChildAt(0).setBackgroundColor(Color.parseColor("#F5F5F5"));
			centerTextView.setTextColor(Color.BLACK);
		}
	}
}
