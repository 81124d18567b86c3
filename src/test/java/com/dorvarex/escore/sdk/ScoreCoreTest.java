/*
 * Checks registration and the score calls of YjfSDK and ScoreWallSDK by recording what the
 * UpdateScordNotifier hears. Each answer is flattened to a string: "type score change unit" on
 * success and "type/code error" on failure. answer() returns the first string that a call adds.
 * The types seen are 0 for init, 1 for query and 2 for consume.
 */
package com.dorvarex.escore.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import adserver.AdServer;

import com.dorvarex.escore.scorewall.ScoreWallSDK;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Await;

/** Registration, and the balance queried and spent through ScoreWallSDK. */
@RunWith(RobolectricTestRunner.class)
public class ScoreCoreTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final List<String> told = new ArrayList<String>();
	private final UpdateScordNotifier notifier = new UpdateScordNotifier() {
		public synchronized void updateScoreSuccess(int type, int score, int change, String unit) {
			told.add(type + " " + score + " " + change + " " + unit);
		}

		public synchronized void updateScoreFailed(int type, int code, String error) {
			told.add(type + "/" + code + " " + error);
		}
	};

	@BeforeClass
	public static void server() throws Exception {
		AdServer.start();
	}

	/** Makes the call and returns the notifier's next answer. */
	private String answer(Runnable call) {
		// The size before the call marks where the call's answer will land, so earlier answers are
		// skipped.
		int seen = told.size();
		call.run();
		Await.until("the notifier", () -> told.size() > seen);
		return told.get(seen);
	}

	private void forgetDevice() {
		// Removes only uuid and sid; commit() writes at once, so the next call sees the device as
		// unregistered.
		CommonUtils.getPreferences(app).edit().remove("uuid").remove("sid").commit();
	}

	@Test
	public void emptyArgumentsReuseTheStoredCredentials() {
		Await.registered(app);
		String first = CommonUtils.getUuid(app);
		forgetDevice();
		// The empty arguments succeed after an earlier registration, unlike in
		// failuresAreReportedAs400. The uuid was removed, so a new one comes back.
		assertEquals("0 0 0 初始化成功!", answer(() -> YjfSDK.getInstance(app, notifier).initInstance("", "", "", "")));
		assertNotEquals("", CommonUtils.getUuid(app));
		assertNotEquals(first, CommonUtils.getUuid(app));
	}

	@Test
	public void scoreIsQueriedAndSpentDownToTheBalanceLeft() {
		Await.registered(app);
		AdServer.credit(CommonUtils.getUuid(app), 10);
		ScoreWallSDK wall = ScoreWallSDK.getInstance(app);
		assertEquals("1 10 0 金币", answer(() -> wall.getScore(app, notifier)));
		// Consuming 4 of 10 reports the new balance 6 and a change of -4.
		assertEquals("2 6 -4 金币", answer(() -> wall.consumeScore(app, notifier, 4)));
	}

	@Test
	public void withoutUuidTheDeviceRegistersFirst() {
		Await.registered(app);
		forgetDevice();
		// With uuid and sid removed, the query registers first and then answers with the new
		// device's balance of 0.
		assertEquals("1 0 0 金币", answer(() -> ScoreWallSDK.getInstance(app).getScore(app, notifier)));
		assertNotEquals("", CommonUtils.getUuid(app));
	}

	@Test
	public void failuresAreReportedAs400() {
		ScoreWallSDK wall = ScoreWallSDK.getInstance(app);
		// Nothing has been registered here, so init with empty arguments fails. Every failure
		// carries code 400, including the final consume of 1 from a registered device whose
		// balance is 0.
		assertEquals("0/400 初始化失败!", answer(() -> YjfSDK.getInstance(app, notifier).initInstance("", "", "", "")));
		assertEquals("1/400 查询失败!", answer(() -> wall.getScore(app, notifier)));
		assertEquals("2/400 消耗失败!", answer(() -> wall.consumeScore(app, notifier, 1)));
		CommonUtils.getPreferences(app).edit().putString("uuid", "unknown").putString("sid", "unknown").commit();
		assertEquals("1/400 查询失败!", answer(() -> wall.getScore(app, notifier)));
		Await.registered(app);
		assertEquals("2/400 消耗失败!", answer(() -> wall.consumeScore(app, notifier, 1)));
	}
}
