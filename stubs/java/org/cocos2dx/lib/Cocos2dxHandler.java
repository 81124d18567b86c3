/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHandler: message 1 shows a dialog, 2 an edit box
 * (its text is logged, as the engine has no native side here), 3 the exit dialog, whose confirm
 * button calls the activity's onKeyExit.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;

public class Cocos2dxHandler extends Handler {
	private final Cocos2dxActivity activity;

	public Cocos2dxHandler(Cocos2dxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Message 2 shows a plain EditText dialog that only logs the entered text and ignores
		// inputFlag, returnType and maxLength, whereas the engine's edit-box dialog applies them
		// and hands the text back to the native side.
		if (msg.what == 2) {
			EditBoxMessage box = (EditBoxMessage) msg.obj;
			final EditText input = new EditText(activity);
			input.setText(box.content);
			input.setInputType(box.inputMode);
			builder.setTitle(box.title).setView(input).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.d("Cocos2dxHandler", "editbox " + input.getText());
				}
			});
		} else {
			DialogMessage dialog = (DialogMessage) msg.obj;
			builder.setTitle(dialog.titile).setMessage(dialog.message);
			if (msg.what == 3) {
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.onKeyExit();
					}
				}).setNegativeButton("取消", null);
			} else {
				builder.setPositiveButton("Ok", null);
			}
		}
		builder.create().show();
	}

	public static class DialogMessage {
		public String titile;
		public String message;

		public DialogMessage(String title, String message) {
			this.titile = title;
			this.message = message;
		}
	}

	public static class EditBoxMessage {
		public String title;
		public String content;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;

		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
