/*
 * Shows a short toast about the 100-character limit after each edit of the feedback text field
 * once its text reaches that length; the other two callbacks are empty.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class FeedbackLengthWatcher implements TextWatcher {

	private final Activity activity;
	final ScoreDialogHelper dialogHelper;

	FeedbackLengthWatcher(ScoreDialogHelper scoreDialogHelper, Activity activity){
		this.dialogHelper = scoreDialogHelper;
		this.activity = activity;
	}

	public void afterTextChanged(Editable editable) {
		// The field's LengthFilter stops input at 100, so the toast appears on each edit that
		// leaves the text full.
		if(editable.toString().length() >= 100){
			Toast.makeText(activity, "不能超过100个字符", Toast.LENGTH_SHORT).show();
		}
	}

	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	}
}
