/*
 * Tests the game after its start. Each test starts Jisudafeiji, waits for its registration, then
 * makes the static calls of Cocos2dxActivity and Cocos2dxClickHelper that the native side makes.
 * Results are read from toasts, dialogs, started intents, AdServer's balances and reports, and the
 * Cocos2dxSound and MobclickAgent log tags. settled() waits for the threads a call starts, and
 * assertExits() turns System.exit into an exception that can be checked.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import adserver.AdServer;

import com.dorvarex.escore.sdk.util.CommonUtils;

import java.security.Permission;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.cocos2dx.jisudafeiji.Jisudafeiji;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

/** The game's jobs past its start, run from the launcher activity and the native side's static calls. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		AdServer.start();
	}

	/**
	 * The uuid appears only after setup() returns, so it is awaited before any test step.
	 */
	static Jisudafeiji start() {
		Jisudafeiji game = Robolectric.buildActivity(Jisudafeiji.class).setup().get();
		Await.until("registration", () -> !CommonUtils.getUuid(game).isEmpty());
		return game;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the call, then waits for the SDK threads that it starts and for their messages. */
	static void settled(Runnable call) {
		// getAllStackTraces lists only live threads, so this is the set alive before the call.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		call.run();
		// Done once no new thread with the default "Thread-N" name is alive. The HttpServer's pool
		// threads get "pool-" names from the Executors default factory, so they never hold up the
		// wait.
		Await.until("threads", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
		// Idling after the threads end delivers what they posted to the main looper, such as a
		// toast.
		idle();
	}

	static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	static int closes() {
		// Counts type 7 reports, the type both exit paths add. Tests compare the count before and
		// after, since earlier tests' reports remain.
		return (int) AdServer.reports().stream().filter(r -> r.startsWith("type=7&")).count();
	}

	/** Runs the call with System.exit intercepted, and asserts that it exits with 0. */
	static void assertExits(Runnable call) {
		SecurityManager old = System.getSecurityManager();
		// Grants every permission so the test can go on, and refuses only exit, putting the status
		// in the message.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkPermission(Permission p, Object context) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			call.run();
			// Reached only if the call returned without calling System.exit.
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restores the old manager even on failure; otherwise later System.exit calls in this
			// JVM would throw.
			System.setSecurityManager(old);
		}
	}

	@Test
	public void refrushWallGivesTheBalanceOnceAndSpendsIt() {
		String uuid = CommonUtils.getUuid(start());
		AdServer.credit(uuid, 30);
		// Credit 30, then refresh: the toast shows 30, the game's score becomes 30 and the server
		// balance is spent down to 0.
		settled(Cocos2dxActivity::refrushWall);
		assertEquals("获得:30金币", ShadowToast.getTextOfLatestToast());
		assertTrue(Cocos2dxActivity.getScore_YJF());
		assertEquals(30, Cocos2dxActivity.score_YJF());
		assertEquals(0, AdServer.balance(uuid));
		// A second refresh with 0 on the server shows no toast (the count stays 1) and keeps the
		// 30.
		settled(Cocos2dxActivity::refrushWall);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(30, Cocos2dxActivity.score_YJF());
		AdServer.credit(uuid, 20);
		// Another 20 adds to what the game holds: 30 + 20 = 50.
		settled(Cocos2dxActivity::refrushWall);
		assertEquals(50, Cocos2dxActivity.score_YJF());
		// setScore_YJF clears both the flag and the score.
		Cocos2dxActivity.setScore_YJF();
		assertFalse(Cocos2dxActivity.getScore_YJF());
		assertEquals(0, Cocos2dxActivity.score_YJF());
	}

	@Test
	public void aRestartKeepsTheDeviceAndItsBalance() {
		String uuid = CommonUtils.getUuid(start());
		AdServer.credit(uuid, 30);
		// A second launcher activity is built and settled, and the next refresh still pays the
		// same uuid's 30 points, so the restart kept the device.
		settled(() -> Robolectric.buildActivity(Jisudafeiji.class).setup());
		settled(Cocos2dxActivity::refrushWall);
		assertEquals("获得:30金币", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playEffectPlaysAPreloadedSound() {
		start();
		Cocos2dxActivity.preloadEffect();
		Cocos2dxActivity.playEffect("click.mp3");
		List<String> sounds = log("Cocos2dxSound");
		// 20 lines under Cocos2dxSound, the last being the play; the file name is given a sound/
		// prefix.
		assertEquals(20, sounds.size());
		assertEquals("playEffect sound/click.mp3", sounds.get(19));
	}

	@Test
	public void exitDialogAndExitGameReportTheCloseAndEndTheProcess() {
		Jisudafeiji game = start();
		// keyExitEx shows its dialog through the main looper, hence the idle before it is read.
		Cocos2dxActivity.keyExitEx();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle());
		assertEquals("是否退出？", shadowOf(dialog).getMessage());
		int closes = closes();
		// The positive button adds one close report, finishes the activity and exits with 0.
		assertExits(() -> {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		});
		assertEquals(closes + 1, closes());
		assertTrue(game.isFinishing());
		assertExits(() -> {
			// exitGame adds the same report and exits, with no dialog.
			Cocos2dxClickHelper.exitGame();
			idle();
		});
		assertEquals(closes + 2, closes());
	}

	@Test
	public void engineDialogsAndTheGlThread() throws Exception {
		Jisudafeiji game = start();
		game.showDialog("标题", "内容");
		idle();
		assertEquals("内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		game.showEditTextDialog("名字", "abc", 1, 0, 0, 10);
		idle();
		assertEquals("abc", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		CountDownLatch ran = new CountDownLatch(1);
		// The latch proves the task ran within 5 seconds, on whichever thread runOnGLThread uses.
		game.runOnGLThread(ran::countDown);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void eventsCarryTheirAttributesAndDurations() {
		start();
		// Pairs are split on ';' and then on ','. Only parts with exactly a key and a value are
		// kept, so "bad" and "k2,v2,x" drop out, which leaves {k1=v1, k3=v3}.
		Cocos2dxClickHelper.eventthree("shoot", "k1,v1;bad;k2,v2,x;k3,v3");
		// A begin and an end with the same name log one event with a measured duration; the
		// three-argument form also carries attributes.
		Cocos2dxClickHelper.begineventone("level");
		Cocos2dxClickHelper.endeventone("level");
		Cocos2dxClickHelper.begineventthree("boss", "k,v", "p");
		Cocos2dxClickHelper.endeventthree("boss", "p");
		// The duration is taken as given (5), and "c" drops out for lack of a value.
		Cocos2dxClickHelper.eventowntimethree("fly", 5, "a,b;c");
		String events = String.join("\n", log("MobclickAgent"));
		assertTrue(events, events.contains("event shoot {k1=v1, k3=v3}\n"));
		assertTrue(events, events.matches("(?s).*event level duration=\\d+\n.*"));
		assertTrue(events, events.matches("(?s).*event boss \\{k=v} duration=\\d+\n.*"));
		assertTrue(events, events.endsWith("event fly {a=b} duration=5"));
	}

	@Test
	public void onlineParametersEmptyAndSet() {
		Jisudafeiji game = start();
		// Missing parameters read as 0 and "". The values come from the umeng_online_params
		// preferences and are read on each call, as the change after commit shows.
		assertEquals(0, Cocos2dxActivity.um_on_off("Coins"));
		assertEquals(0, Cocos2dxClickHelper.getOnlineIntFlag("Coins"));
		assertEquals("", Cocos2dxClickHelper.getOnlineStringFlag("Notice"));
		game.getSharedPreferences("umeng_online_params", Context.MODE_PRIVATE).edit()
				.putString("Coins", "3").putString("Notice", "hi").commit();
		assertEquals(3, Cocos2dxActivity.um_on_off("Coins"));
		assertEquals(3, Cocos2dxClickHelper.getOnlineIntFlag("Coins"));
		assertEquals("hi", Cocos2dxClickHelper.getOnlineStringFlag("Notice"));
	}

	@Test
	public void redirectUrlViewsTheUrl() {
		Jisudafeiji game = start();
		Cocos2dxClickHelper.redirectURL("http://game.example/more");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://game.example/more", view.getDataString());
	}
}
