/*
 * Validates the feedback dialog's two fields when the submit button is clicked and, only if every
 * check passes, starts a FeedbackSubmitTask to send them. Checks run in a fixed order (suggestion
 * empty, email empty, email format) and stop at the first failure with a toast.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvarex.escore.sdk.util.CommonUtils;

class FeedbackSubmitListener implements View.OnClickListener {
	private final EditText textInput;
	private final EditText emailInput;
	private final Activity activity;
	final ScoreDialogHelper dialogHelper;

	FeedbackSubmitListener(ScoreDialogHelper scoreDialogHelper, EditText textInput,
			EditText emailInput, Activity activity){
		this.dialogHelper = scoreDialogHelper;
		this.textInput = textInput;
		this.emailInput = emailInput;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Both values are trimmed, so input made only of spaces counts as empty and is rejected.
		String suggestion = textInput.getText().toString().trim();
		String email = emailInput.getText().toString().trim();

		if(TextUtils.isEmpty(suggestion)){
			Toast.makeText(activity, "亲,您还没有填写您的建议. ", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(email)){
			Toast.makeText(activity, "亲,邮箱不能为空. ",Toast.LENGTH_SHORT).show();
		}else if(!CommonUtils.isEmail(emailInput.getText().toString().trim())){
			Toast.makeText(activity, "亲,邮箱格式不正确. ",Toast.LENGTH_SHORT).show();
		}else{
			// A new task is built on each valid click, since an AsyncTask instance can be executed
			// only once.
			new FeedbackSubmitTask(dialogHelper, suggestion, email, activity).execute(new Void[0]);
		}
	}

}
