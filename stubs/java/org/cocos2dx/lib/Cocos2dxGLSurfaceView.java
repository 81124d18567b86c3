/*
 * Stand-in for the cocos2d-x engine's GL surface: a black view whose "GL thread" runs the queued
 * events in order; the native engine that would draw on it is not part of this project.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends View {
	private final ExecutorService glThread = Executors.newSingleThreadExecutor();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
	}

	public void setCocos2dxEditText(Cocos2dxEditText editText) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Runs events on a plain thread without a GL context.
	 */
	public void queueEvent(Runnable event) {
		glThread.execute(event);
	}
}
