/*
 * Sends feedback off the main thread and reports the outcome with toasts. onPreExecute shows a
 * progress dialog, doInBackground forwards to submit, which calls AdReporter.submitFeedback, and
 * onPostExecute casts the reply to a string and passes it to handleResult.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvarex.escore.sdk.core.AdReporter;

final class FeedbackSubmitTask extends AsyncTask {
	Activity activity;
	ProgressDialog progressDialog;
	String suggestion;
	String email;
	final ScoreDialogHelper dialogHelper;

	public FeedbackSubmitTask(ScoreDialogHelper scoreDialogHelper,
			String suggestion, String email, Activity activity) {
		this.dialogHelper= scoreDialogHelper;
		this.suggestion = suggestion;
		this.email = email;
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("数据正在提交,请稍候.....");
	}

	protected String submit(Void... params) {		
		return AdReporter.submitFeedback(activity, suggestion, email);
	}

	/**
	 * Hides the progress dialog, then picks a message. An empty or null reply gets a server-busy
	 * toast. The reply "ok" in any letter case thanks the user and cancels the feedback dialog
	 * kept in the helper's dialog field by showFeedbackDialog. Any other reply shows a busy toast
	 * and leaves the form open.
	 */
	protected void handleResult(String result) {
		progressDialog.cancel();
		if(TextUtils.isEmpty(result)){
			Toast.makeText(activity, "服务器忙,请稍后再试...", Toast.LENGTH_SHORT).show();
		}else{
			if("ok".equalsIgnoreCase(result)){
				Toast.makeText(activity, "谢谢您的反馈!", Toast.LENGTH_SHORT).show();
				dialogHelper.dialog.cancel();
			}else{
				Toast.makeText(activity, "服务器忙...", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return submit((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
		super.onPreExecute();
	}
}
