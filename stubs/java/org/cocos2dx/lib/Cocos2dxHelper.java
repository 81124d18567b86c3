/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine and its native library are not
 * part of this project), whose native side would call the listener for dialogs and GL events.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

	/**
	 * Stores no listener, so nothing calls it.
	 */
	public static void init(Context context, Cocos2dxHelperListener helperListener) {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public interface Cocos2dxHelperListener {
		void showDialog(String pTitle, String pMessage);

		void showEditTextDialog(String pTitle, String pMessage, int pInputMode, int pInputFlag, int pReturnType, int pMaxLength);

		void runOnGLThread(Runnable pRunnable);
	}
}
