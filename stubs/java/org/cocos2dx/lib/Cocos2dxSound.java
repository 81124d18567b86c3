/*
 * Stand-in for the cocos2d-x engine's Cocos2dxSound: numbers each effect it is asked to preload
 * and logs each effect played; it plays no audio.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxSound {
	private final Map<String, Integer> effects = new HashMap<String, Integer>();

	public Cocos2dxSound(Context context) {
	}

	public int preloadEffect(String path) {
		Integer id = effects.get(path);
		if (id == null) {
			id = effects.size() + 1;
			effects.put(path, id);
			Log.d("Cocos2dxSound", "preloadEffect " + path);
		}
		return id;
	}

	public int playEffect(String path, boolean loop) {
		int id = preloadEffect(path);
		Log.d("Cocos2dxSound", "playEffect " + path + (loop ? " loop" : ""));
		return id;
	}
}
