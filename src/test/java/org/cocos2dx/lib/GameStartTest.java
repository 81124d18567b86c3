/*
 * Checks the launcher's start: it registers the device with AdServer and stores uuid and sid. It
 * runs the update check only when the online parameter NewVerPush is "1". The check shows up as
 * any log under the UmengUpdateAgent tag.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import adserver.AdServer;

import com.dorvarex.escore.sdk.util.CommonUtils;

import org.cocos2dx.jisudafeiji.Jisudafeiji;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@BeforeClass
	public static void server() throws Exception {
		AdServer.start();
	}

	@Test
	public void startRegistersTheDeviceWithTheAdServer() {
		final Activity game = Robolectric.buildActivity(Jisudafeiji.class).setup().get();
		Await.until("uuid", () -> !CommonUtils.getUuid(game).isEmpty());
		assertFalse(CommonUtils.getSid(game).isEmpty());
		assertTrue(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());
	}

	@Test
	public void updateCheckRunsWhenNewVerPushIsOne() {
		// Set before the activity is built so that its start reads it. Robolectric gives each test
		// a fresh application, so the other test sees no such parameter.
		RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_params", Context.MODE_PRIVATE).edit()
				.putString("NewVerPush", "1").commit();
		final Activity game = Robolectric.buildActivity(Jisudafeiji.class).setup().get();
		Await.until("uuid", () -> !CommonUtils.getUuid(game).isEmpty());
		assertFalse(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());
	}
}
