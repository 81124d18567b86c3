/*
 * Shows a short toast about the 20-character limit after each edit of the feedback dialog's email
 * field once its text reaches that length; the other two TextWatcher callbacks do nothing.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class EmailLengthWatcher implements TextWatcher {
	private final Activity activity;
	final ScoreDialogHelper dialogHelper;

	EmailLengthWatcher(ScoreDialogHelper scoreDialogHelper, Activity activity){
		this.dialogHelper = scoreDialogHelper;
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The field also has a LengthFilter of 20, so the text never goes past 20 and the toast
		// appears on every edit that leaves it at the cap.
		if(editable.toString().length() >= 20){
			Toast.makeText(activity, "不能超过20个字符", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	}

}
