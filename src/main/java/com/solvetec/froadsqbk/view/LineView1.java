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
	public TextView tvTitle2;
	public Button btnSp;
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
		tvTitle2 = (TextView) findViewById(R.id.line_value);
		btnSp = (Button) findViewById(R.id.line_spinner);
		divider = findViewById(R.id.line_divider);
	}

	protected void registerViewEvents() {
	}

	public void setLabel(String label, LineViewType type) {
		tvLabel.setText(label);
		boolean spinner = type == LineViewType.SHOW2WITHSPINNER;
		tvTitle2.setVisibility(spinner ? GONE : VISIBLE);
		((View) btnSp.getParent()).setVisibility(spinner ? VISIBLE : GONE);
	}

	public void hideDiver() {
		divider.setVisibility(GONE);
	}

	public void setSpinnerPrompt(String prompt) {
		spinnerPrompt = prompt;
	}

	/**
	 * 点击选择按钮弹出单选对话框，选中项显示在按钮上并转交给listener
	 */
	public void bindData1ToSpinner(final Context context, final List data, String hint,
			final SingleChoiceDialog.OnSingleChoiceListener listener, boolean showHint) {
		btnSp.setText(hint);
		btnSp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new SingleChoiceDialog(context, spinnerPrompt, data, new SingleChoiceDialog.OnSingleChoiceListener() {
					public void onSingleClick(int position) {
						btnSp.setText((String) data.get(position));
						listener.onSingleClick(position);
					}
				}).show();
			}
		});
	}
}
