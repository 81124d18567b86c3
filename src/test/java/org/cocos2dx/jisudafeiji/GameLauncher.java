/*
 * Runs the game's launcher activity under Robolectric with native graphics and waits for it to
 * register with AdServer. It then plays a preloaded sound, draws the window into a bitmap and
 * writes it to target/game.png. Setting ShadowLog.stream to System.out prints the Android log
 * while it runs.
 */
package org.cocos2dx.jisudafeiji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import adserver.AdServer;

import com.dorvarex.escore.sdk.util.CommonUtils;

import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import testsupport.Await;

/** The start: runs the game under Robolectric, saves its window as target/game.png and prints the log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		AdServer.start();
		Jisudafeiji game = Robolectric.buildActivity(Jisudafeiji.class).setup().get();
		Await.until("registration", () -> !CommonUtils.getUuid(game).isEmpty());
		Cocos2dxActivity.preloadEffect();
		Cocos2dxActivity.playEffect("click.mp3");
		View window = game.getWindow().getDecorView();
		// NATIVE graphics mode makes the draw produce real pixels; the bitmap takes the size the
		// window was laid out at.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target directory must already exist or the stream fails to open. PNG is lossless, so
		// the quality of 100 has no effect.
		try (FileOutputStream out = new FileOutputStream("target/game.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("uuid " + CommonUtils.getUuid(game) + ", window saved as target/game.png");
	}
}
