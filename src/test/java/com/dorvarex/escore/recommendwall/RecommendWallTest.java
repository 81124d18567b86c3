/*
 * Robolectric tests of the recommend wall and its helpers against the local AdServer. They cover
 * paging and impression reports, what rows and their action buttons start, the wall's errors, the
 * badge on a host view, and the list SDK that hands ads to an app's Handler. Started activities
 * are taken from the application's shadow queue, one per next() call. Static fields such as
 * ShowWallRecommendActivity.currentPage, wallLoading and the SDK instances are set by hand where a
 * test needs a known start, because they outlive each activity.
 */
package com.dorvarex.escore.recommendwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adserver.AdServer;

import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.jisudafeiji.Jisudafeiji;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class RecommendWallTest {
	/**
	 * The impression report for page 1: ad_id 0, page_type 1 and the ten ids 201 to 210 the wall
	 * lists first.
	 */
	static final String PAGE1 = "type=6&ad_id=0&page_type=1&ids=201,202,203,204,205,206,207,208,209,210";
	/**
	 * Field initialisers give each test its own context and set-up host activity, since JUnit
	 * creates a new instance for every test method.
	 */
	final Context app = RuntimeEnvironment.getApplication();
	final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	@BeforeClass
	public static void server() throws Exception {
		AdServer.start();
	}

	/**
	 * showAdlist only queues the wall's start intent; Robolectric then builds the wall from that
	 * intent, so its onCreate runs inside the test.
	 */
	ShowWallRecommendActivity open() {
		RecommendSDK.getInstance(host).showAdlist();
		return Robolectric.buildActivity(ShowWallRecommendActivity.class, next()).setup().get();
	}

	Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * How many times exactly this report reached the server, so tests can compare against a count
	 * taken before they act.
	 */
	static long reported(String report) {
		return AdServer.reports().stream().filter(report::equals).count();
	}

	/** Waits for the list answer with this code, and for what its thread does after it. */
	static void answered(String code) throws Exception {
		// The SDK logs each answer under "[SDK]". After that line appears, the sleep and one more
		// Await pass give the receiving thread time to finish what follows, such as a toast.
		Await.until(code, () -> ShadowLog.getLogsForTag("[SDK]").stream().anyMatch(l -> l.msg.contains("\"code\":\"" + code)));
		Thread.sleep(300);
		Await.until("idle", () -> true);
	}

	/**
	 * Builds row i fresh from the adapter with no recycled view, so its texts reflect the ad's
	 * current state.
	 */
	static RecommendItemView row(ShowWallRecommendActivity wall, int i) {
		return (RecommendItemView) wall.adapter.getView(i, null, wall.wallLayout.listView);
	}

	@Test
	public void wallShowsTwoPagesWithoutTheRepeatAndReportsTheShownIds() {
		Await.registered(app);
		long before = reported(PAGE1);
		ShowWallRecommendActivity wall = open();
		// Page 1 is done when the adapter holds ten ads and PAGE1 has been reported once more than
		// before.
		Await.until("page 1", () -> wall.adapter.getCount() == 10 && reported(PAGE1) == before + 1);
		ListView list = wall.wallLayout.listView;
		WallScrollListener scroll = new WallScrollListener(wall);
		// With the first visible item at 5 and 6 items visible, the end reaches the total of 11
		// (ten ads plus the footer); going idle there asks for page 2.
		scroll.onScroll(list, 5, 6, 11);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Await.until("page 2", () -> wall.adapter.getCount() == 12);
		// Page 2 adds only ads 300 and 301 and removes the footer, and its report lists just those
		// two ids.
		assertEquals(300, ((WallInfo) wall.adapter.getItem(10)).id.intValue());
		assertEquals(301, ((WallInfo) wall.adapter.getItem(11)).id.intValue());
		assertEquals(0, list.getFooterViewsCount());
		Await.until("page 2 report", () -> reported("type=6&ad_id=0&page_type=1&ids=300,301") > 0);
	}

	@Test
	public void rowsOpenTheDetailOrTheWebOfferAndActionsDownloadOrOpen() {
		Await.registered(app);
		ShowWallRecommendActivity wall = open();
		Await.until("page 1", () -> wall.adapter.getCount() == 10);
		// Row 0 (ad 201) opens the detail page from its body, and row 1 (ad 202) opens the web
		// offer from its action. Row 2 is installed, labelled open, and its action starts the
		// launcher activity. Row 0's action downloads, shows a toast ending with
		// WallStrings.INSTALL_NEXT, starts an APK install and leaves the row labelled download.
		row(wall, 0).rootLayout.performClick();
		Intent detail = next();
		assertEquals(DetailActivity.class.getName(), started(detail));
		assertEquals(201, ((WallInfo) detail.getParcelableExtra("wallInfo")).id.intValue());
		row(wall, 1).actionContainer.performClick();
		assertEquals(WebActivity.class.getName(), started(next()));
		assertEquals(202, SdkConfig.currentWallInfo.id.intValue());
		RecommendItemView installed = row(wall, 2);
		assertEquals("打开", installed.actionText.getText().toString());
		installed.actionContainer.performClick();
		assertEquals(Jisudafeiji.class.getName(), started(next()));
		row(wall, 0).actionContainer.performClick();
		Await.until("download", () -> "应用201 下载完成,请安装".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("application/vnd.android.package-archive", next().getType());
		assertEquals("下载", row(wall, 0).actionText.getText().toString());
	}

	@Test
	public void wallErrorsNoNetworkUnregisteredAndPastTheLastPage() throws Exception {
		Await.registered(app);
		// A stale sid makes the server answer 1001. One toast says the device is not registered,
		// and the wall stays open with no footer.
		String sid = CommonUtils.getSid(app);
		CommonUtils.getPreferences(app).edit().putString("sid", "stale").commit();
		ShowWallRecommendActivity wall = open();
		answered("1001");
		assertEquals("设备未注册", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(wall.isFinishing());
		assertEquals(0, wall.wallLayout.listView.getFooterViewsCount());

		// With the real sid back and currentPage at 3 with no load pending, a new wall asks past
		// the last page. The server answers 5002, and no further toast is shown.
		CommonUtils.getPreferences(app).edit().putString("sid", sid).commit();
		ShowWallRecommendActivity.currentPage = 3;
		ShowWallRecommendActivity.wallLoading = false;
		ShowWallRecommendActivity past = Robolectric.buildActivity(ShowWallRecommendActivity.class).setup().get();
		answered("5002");
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(past.isFinishing());

		// With no active network the wall finishes at once and toasts the network warning.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(open().isFinishing());
		assertEquals("当前网络不可用, 请检查网络!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Puts the targets in a fresh root as the host's content and clears RecommendSDK.instance, so
	 * that getInstance builds a new SDK for this host.
	 */
	LinearLayout badgeHost(TextView... targets) {
		LinearLayout root = new LinearLayout(host);
		for (TextView target : targets) {
			root.addView(target);
		}
		host.setContentView(root);
		RecommendSDK.instance = null;
		return root;
	}

	@Test
	public void badgeShowsANumberUntilTheWallIsOpenedThatDay() {
		TextView button = new TextView(host), later = new TextView(host);
		LinearLayout root = badgeHost(button, later);
		RecommendSDK sdk = RecommendSDK.getInstance(host);
		sdk.showYiJiHuaNum(host, button);
		// showYiJiHuaNum puts a BadgeView as second child of the button's new parent, showing a
		// number from 5 to 9. showYiJiHuaWall hides it and starts the wall, and a later call that
		// same day leaves its target in place with no badge.
		BadgeView badge = (BadgeView) ((ViewGroup) button.getParent()).getChildAt(1);
		int number = Integer.parseInt(badge.getText().toString());
		assertTrue(badge.isShown() && number >= 5 && number <= 9);
		sdk.showYiJiHuaWall(host, 0, 0, 0);
		assertFalse(badge.isShown());
		assertEquals(ShowWallRecommendActivity.class.getName(), started(next()));
		sdk.showYiJiHuaNum(host, later);
		assertSame(root, later.getParent());
	}

	@Test
	public void adListSdkGivesMessage4ReportsOnceAndHandsTheAdOn() throws Exception {
		Await.registered(app);
		// Resets the instance for a fresh SDK. getAdInitInfo sends message 4 when ads are ready,
		// and getAdList reports the impression once however often it is called; the 300 ms wait
		// checks that no second report comes.
		RecommendAdListSDK.instance = null;
		RecommendAdListSDK sdk = RecommendAdListSDK.getInstance(host);
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		long before = reported(PAGE1);
		sdk.getAdInitInfo(10, 1, handler);
		Await.until("message 4", () -> messages.contains(4));
		List ads = sdk.getAdList();
		assertEquals(10, ads.size());
		sdk.getAdList();
		Await.until("report", () -> reported(PAGE1) == before + 1);
		Thread.sleep(300);
		assertEquals(before + 1, reported(PAGE1));

		// gotoDetail opens DetailActivity with adType 1. downloadAd opens the web offer for ad 202
		// and downloads ad 201, which ends in message 2.
		sdk.gotoDetail((WallInfo) ads.get(0));
		Intent detail = next();
		assertEquals(201, ((WallInfo) detail.getParcelableExtra("wallInfo")).id.intValue());
		assertEquals(1, detail.getIntExtra("adType", 0));
		sdk.downloadAd((WallInfo) ads.get(1));
		assertEquals(WebActivity.class.getName(), started(next()));
		sdk.downloadAd((WallInfo) ads.get(0));
		Await.until("downloaded", () -> messages.contains(2));

		// After onDestroy the list is null. A new request with 3 as its second argument is
		// answered 5002, leaves the list null and sends neither message 5 nor 6.
		sdk.onDestroy();
		assertNull(sdk.getAdList());
		sdk.getAdInitInfo(10, 3, handler);
		answered("5002");
		assertFalse(messages.contains(5) || messages.contains(6));
		assertNull(sdk.getAdList());
	}
}
