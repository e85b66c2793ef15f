/*
 * Shows one row with a label and either a text value or a choice button. inflateView binds the
 * row's views, setLabel picks which of the two is visible, and bindDataToSpinner wires the button
 * to a single-choice dialog. The dialog's pick is written back onto the button and passed on to
 * the caller's listener.
 */
package com.solvetec.froadsqbk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.solvetec.xtnx.sh.R;

import java.util.List;

/**
 * 一行标签加内容的视图，内容为文字或选择按钮
 */
public class LineView1 extends AbsCustomView {
	public TextView tvValue;
	public Button btnSpinner;
	private TextView tvLabel;
	private View divider;
	private String spinnerPrompt;

	public enum LineViewType {
		SHOW2WITHLABEL, SHOW2WITHSPINNER
	}

	public LineView1(Context context) {
		super(context);
	}

	public LineView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void inflateView() {
		setOrientation(VERTICAL);
		setContentView(R.layout.line_view1);
		tvLabel = (TextView) findViewById(R.id.line_label);
		tvValue = (TextView) findViewById(R.id.line_value);
		btnSpinner = (Button) findViewById(R.id.line_spinner);
		divider = findViewById(R.id.line_divider);
	}

	protected void registerViewEvents() {
	}

	public void setLabel(String label, LineViewType type) {
		tvLabel.setText(label);
		// The type only switches visibility: SHOW2WITHSPINNER hides the value text and shows the
		// button's parent container, and any other type does the reverse.
		boolean spinner = type == LineViewType.SHOW2WITHSPINNER;
		tvValue.setVisibility(spinner ? GONE : VISIBLE);
		((View) btnSpinner.getParent()).setVisibility(spinner ? VISIBLE : GONE);
	}

	public void hideDivider() {
		divider.setVisibility(GONE);
	}

	public void setSpinnerPrompt(String prompt) {
		spinnerPrompt = prompt;
	}

	/**
	 * 点击选择按钮弹出单选对话框，选中项显示在按钮上并转交给listener
	 */
	public void bindDataToSpinner(final Context context, final List data, String hint,
			final SingleChoiceDialog.OnSingleChoiceListener listener, boolean showHint) {
		btnSpinner.setText(hint);
		btnSpinner.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// spinnerPrompt is read when the button is clicked, not when it is bound, so a
				// later setSpinnerPrompt still reaches the dialog. Items of data are cast to
				// String, so the list must hold strings.
				new SingleChoiceDialog(context, spinnerPrompt, data, new SingleChoiceDialog.OnSingleChoiceListener() {
					public void onSingleClick(int position) {
						btnSpinner.setText((String) data.get(position));
						listener.onSingleClick(position);
					}
				}).show();
			}
		});
	}
}
