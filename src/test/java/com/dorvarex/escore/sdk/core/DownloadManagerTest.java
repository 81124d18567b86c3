/*
 * Tests ScoreAdListSDK, which hands the ad list and download progress to a caller's Handler. Each
 * message is recorded as "what:mId", where mId is an ad id or 0. ads() registers, asks for the
 * first page of ten and waits for message 4 with mId 0 before it returns the list. The tests then
 * download one ad and check the message sequence, the installer intent and StateCache.
 */
package com.dorvarex.escore.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import adserver.AdServer;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.scorewall.ScoreAdListSDK;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Await;

/** The score wall's ad list for apps that draw their own (ScoreAdListSDK), and its downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	final Application app = RuntimeEnvironment.getApplication();
	final List<String> heard = new ArrayList<String>();
	/**
	 * Bound to the main looper, which Await.until idles, so messages are recorded while a test
	 * waits.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			heard.add(msg.what + ":" + msg.getData().getLong("mId"));
		}
	};
	ScoreAdListSDK sdk;

	@BeforeClass
	public static void server() throws Exception {
		AdServer.start();
	}

	@Before
	public void reset() throws Exception {
		ScoreAdListSDK.instance = null;
		StateCache.entries.clear();
		// its install receiver was registered with an earlier test's application
		Field manager = DownloadManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
	}

	List ads() {
		Await.registered(app);
		sdk = ScoreAdListSDK.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
		// Page size 10, page 1.
		sdk.getAdInitInfo(10, 1, handler);
		Await.until("message 4", () -> heard.contains("4:0"));
		// Clearing leaves only the messages caused by the test's own actions.
		heard.clear();
		return sdk.getAdList();
	}

	@Test
	public void adListIsReportedAndGotoDetailHandsTheAdOn() {
		// The ids are the first page's ten ads, in order.
		String report = "type=6&ad_id=0&page_type=0&ids=101,102,103,104,105,126,127,128,129,130";
		// Counted before and compared after, because reports() keeps the entries of earlier tests
		// in this JVM.
		int reported = Collections.frequency(AdServer.reports(), report);
		List ads = ads();
		WallInfo first = (WallInfo) ads.get(0);
		assertEquals("棋牌", first.catagory);
		// The third ad is in state 3, the installed app that ScoreWallTest's row 2 opens.
		assertEquals(3, ((WallInfo) ads.get(2)).state);
		Await.until("the report", () -> Collections.frequency(AdServer.reports(), report) > reported);
		sdk.gotoDetail(first);
		assertEquals(first.id, ((WallInfo) shadowOf(app).getNextStartedActivity().getParcelableExtra("wallInfo")).id);
	}

	@Test
	public void downloadTellsItsStatesStartsTheInstallerAndHearsTheInstall() {
		// Index 5 is ad 126.
		final WallInfo ad = (WallInfo) ads().get(5);
		sdk.downloadAd(ad);
		final Intent[] install = new Intent[1];
		Await.until("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null && heard.size() == 3);
		// States 0, 1 and 2 for ad 126 come before the installer starts, and the installer's file
		// must be the whole 187-byte download.
		assertEquals(Arrays.asList("0:126", "1:126", "2:126"), heard);
		assertEquals(187, new File(install[0].getData().getPath()).length());
		PackageInfo info = new PackageInfo();
		info.packageName = ad.packageName;
		// The package is installed in the shadow package manager before ACTION_PACKAGE_ADDED is
		// sent. State 3 must then follow and ad 126 must leave StateCache.
		shadowOf(app.getPackageManager()).installPackage(info);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ad.packageName)));
		Await.until("state 3", () -> heard.contains("3:126"));
		assertFalse(StateCache.entries.containsKey("126"));
	}

	@Test
	public void aMissingApkPutsTheAdBackToState0() {
		// Index 4 is ad 105, which has no APK. The test expects two state-0 messages, state 0 on
		// the ad, an empty cache and no installer.
		final WallInfo ad = (WallInfo) ads().get(4);
		sdk.downloadAd(ad);
		Await.until("the failure", () -> heard.size() == 2);
		assertEquals(Arrays.asList("0:105", "0:105"), heard);
		assertEquals(0, ad.state);
		assertTrue(StateCache.entries.isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
