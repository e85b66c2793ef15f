/*
 * Wraps an AlertDialog that lists strings and reports which one the user picks. The constructor
 * builds the dialog at once, show displays it, and hideMe dismisses and discards it. This object
 * is the item-click listener: it forwards the chosen index to OnSingleChoiceListener, then
 * dismisses the dialog.
 */
package com.solvetec.froadsqbk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.util.SignatureUtil;
import com.solvetec.froadsqbk.util.ToastUtil;

import java.util.List;

public class SingleChoiceDialog implements DialogInterface.OnClickListener {
	private AlertDialog.Builder builder;
    private AlertDialog alert;
    private List dataList;
    private Context mContext;
    private OnSingleChoiceListener mOnSingleChoiceListener;
    private String title;

    public SingleChoiceDialog(Context context, String title , List data, OnSingleChoiceListener singleChoiceListener) {
        this.dataList = data;
        this.mContext = context;
        this.mOnSingleChoiceListener = singleChoiceListener;
        this.title = title;
        this.buildDialog();
    }

    private void buildDialog() {
        try {
            // An empty list only shows a toast, and building continues with no items. A null list
            // throws here; the catch below shows a toast and leaves alert null, so show does
            // nothing.
            if (this.dataList.size() == 0) {
                ToastUtil.showToast(this.mContext, this.mContext.getString(R.string.singlechoice_no_list));
            }

            this.builder = new AlertDialog.Builder(this.mContext);
            if (!TextUtils.isEmpty(this.title)) {
                this.builder.setTitle(this.title);
            }

            if (SignatureUtil.isNotEmpty(this.dataList)) {
                // Every element must be a String; any other type throws ArrayStoreException, which
                // is caught below and leaves alert null.
                String[] items = (String[]) this.dataList.toArray(new String[0]);

                for(int i = 0; i < items.length; ++i) {
                    this.builder.setItems(items, this);
                }
            }

            this.alert = this.builder.create();
            // Touches outside the dialog do not close it, but the back key still cancels it.
            this.alert.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            ToastUtil.showToast(this.mContext, e);
        }

    }

    public void setTitle(String newTitle) {
        if (this.builder != null) {
            this.builder.setTitle(newTitle);
        }

    }

    public void show() {
        if (this.alert != null) {
            this.alert.show();
        }

    }

    public void hideMe() {
        if (this.alert != null) {
            this.alert.dismiss();
            // After this, show and onClick do nothing, because buildDialog runs only from the
            // constructor.
            this.alert = null;
        }

    }

    /**
     * For item clicks, whichButton is the zero-based position in dataList; for example, the first
     * entry gives 0.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        if (this.mOnSingleChoiceListener != null && this.alert != null) {
            this.mOnSingleChoiceListener.onSingleClick(whichButton);
            this.alert.dismiss();
        }

    }

    public interface OnSingleChoiceListener {
        void onSingleClick(int position);
    }

    public interface OnSingleGroupChoiceListener {
        void onSingleClick(int groupPosition, int childPosition);
    }
}
