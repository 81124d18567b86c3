/*
 * Robolectric tests of BannerView against the local AdServer, which is started once per class.
 * They cover the first two ads and their impression reports, what a click does for each ad type,
 * and that an unknown device or a missing network shows nothing and logs one error each. Each test
 * builds a fresh activity and puts a banner in it. Time moves only by idling the main looper, and
 * background work is waited for through Await.
 */
package com.dorvarex.escore.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import adserver.AdServer;

import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.view.BannerView;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	private Activity activity;

	@BeforeClass
	public static void server() throws Exception {
		AdServer.start();
	}

	@Before
	public void app() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private BannerView banner() {
		LinearLayout page = new LinearLayout(activity);
		BannerView banner = new BannerView(activity);
		page.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(page);
		return banner;
	}

	/**
	 * Advances the main looper's clock by the given seconds so the flipper's delayed work runs,
	 * then returns the ad view on show; 0 seconds only runs what is already due.
	 */
	private static ViewGroup shownAd(BannerView banner, int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		return (ViewGroup) banner.getCurrentView();
	}

	@Test
	public void bannerShowsTheFirstAdSwitchesAfterItsIntervalAndReportsEachShown() {
		Await.registered(activity);
		final int before = AdServer.reports().size();
		final BannerView banner = banner();
		Await.until("the first banner", () -> banner.getChildCount() == 1);
		// Four seconds after the first ad appears, ad 400 is still shown, and one more second
		// shows 401, so the switch falls within that fifth second.
		assertEquals(400, ((WallInfo) shownAd(banner, 4).getTag()).id.intValue());
		assertNotNull(((ImageView) shownAd(banner, 0).getChildAt(0)).getDrawable());
		assertEquals(401, ((WallInfo) shownAd(banner, 1).getTag()).id.intValue());
		// Each shown ad is reported with type 6 and page_type 4. Only reports after the count
		// taken at the start are checked, because the server's list is shared with other tests.
		Await.until("the reports", () -> {
			List<String> reports = AdServer.reports();
			return reports.subList(before, reports.size()).containsAll(Arrays.asList(
					"type=6&ad_id=400&page_type=4&ids=400", "type=6&ad_id=401&page_type=4&ids=401"));
		});
	}

	@Test
	public void eachAdTypesClickDoesWhatBannerClickListenerSays() {
		Await.registered(activity);
		final BannerView banner = banner();
		Await.until("the first banner", () -> banner.getChildCount() == 1);
		shownAd(banner, 0).getChildAt(0).performClick();
		Intent detail = Await.started();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, detail.getIntExtra("adType", 0));
		// Five seconds later ad 401 is on show, and its click opens the web offer through
		// SdkConfig.currentWallInfo.
		shownAd(banner, 5).getChildAt(0).performClick();
		assertEquals(WebActivity.class.getName(), Await.started().getComponent().getClassName());
		assertEquals(401, SdkConfig.currentWallInfo.id.intValue());
		// On the third ad, the first click adds BannerManager.slideView as the ad's third child
		// without changing the banner's height. The second click hides it and leaves the ad with
		// one child, and after a third click a tap on the panel starts the install of app-402.apk.
		ViewGroup ad = shownAd(banner, 5);
		int height = banner.getHeight();
		ad.getChildAt(0).performClick();
		assertEquals(BannerManager.slideView, shownAd(banner, 0).getChildAt(2));
		assertEquals(height, banner.getHeight()); // the panel covers the banner only
		ad.getChildAt(0).performClick();
		assertEquals(View.GONE, BannerManager.slideView.getVisibility());
		assertEquals(1, ad.getChildCount());
		ad.getChildAt(0).performClick();
		BannerManager.slideView.performClick();
		assertTrue(Await.started().getData().getPath().endsWith("app-402.apk"));
		// The fourth ad's click starts the install of app-403.apk directly, with no panel.
		shownAd(banner, 5).getChildAt(0).performClick();
		assertTrue(Await.started().getData().getPath().endsWith("app-403.apk"));
	}

	@Test
	public void anUnknownDeviceOrNoNetworkShowsNoBanner() {
		final BannerView unknown = banner(); // the server does not know this device
		Await.until("the first error", () -> errors() == 1);
		// The first banner was made before any registration, and the second runs with no active
		// network; each logs "banner: no ads" once and neither gets a child.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final BannerView offline = banner();
		Await.until("the second error", () -> errors() == 2);
		assertEquals(0, unknown.getChildCount() + offline.getChildCount());
	}

	/**
	 * Counts the "[ERR]" log lines saying "banner: no ads"; ShadowLog keeps them through the test,
	 * so each failed banner adds one.
	 */
	private static long errors() {
		return ShadowLog.getLogsForTag("[ERR]").stream().filter(log -> log.msg.equals("banner: no ads")).count();
	}
}
