/*
 * Stand-in for the options picker library: a dialog listing the first-level options; tapping
 * one calls the listener with its index (and 0, 0 for the unused levels).
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final Context mContext;
	private String mTitle;
	private ArrayList<T> mOptions = new ArrayList<T>();
	private int mSelected;
	private OnOptionsSelectListener mListener;

	public OptionsPickerView(Context context) {
		mContext = context;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Only the first level is kept here, and options2, options3 and linkage are ignored, whereas
	 * the library shows linked wheels for all three levels.
	 */
	public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
			ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
		mOptions = options1;
	}

	/** A list does not wrap around, so there is nothing to set. */
	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		mSelected = option1;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		mListener = listener;
	}

	public void show() {
		CharSequence[] items = new CharSequence[mOptions.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(mOptions.get(i));
		}
		new AlertDialog.Builder(mContext)
				.setTitle(mTitle)
				.setSingleChoiceItems(items, mSelected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSelected = which;
						dialog.dismiss();
						if (mListener != null) {
							mListener.onOptionsSelect(which, 0, 0);
						}
					}
				})
				.show();
	}
}
