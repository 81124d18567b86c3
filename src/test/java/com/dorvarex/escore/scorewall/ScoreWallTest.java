/*
 * Drives the score wall screens under Robolectric against AdServer. Each test registers the
 * device, or leaves it unregistered on purpose, then asks the SDK or the game to show the wall. It
 * builds ShowWallActivity from the intent the app started and waits for the first page of ten
 * rows. Rows, the detail page, the 说明 dialog and the feedback form are found by their text or hint
 * and clicked as a user would. The results are read back from started intents, toasts and dialogs.
 */
package com.dorvarex.escore.scorewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import adserver.AdServer;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.List;

import org.cocos2dx.jisudafeiji.Jisudafeiji;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class ScoreWallTest {
	final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		AdServer.start();
	}

	@Before
	public void reset() {
		// Both are static, so they outlive a single test; clearing them keeps one test's SDK
		// instance and cached ad states out of the next.
		ScoreAdListSDK.instance = null;
		StateCache.entries.clear();
	}

	/**
	 * Builds the wall from the next intent the app starts, so a call that starts ShowWallActivity
	 * (showAdlist or the game's scoreWall) must come first; Await.started fails when its wait runs
	 * out.
	 */
	ShowWallActivity wall() {
		return Robolectric.buildActivity(ShowWallActivity.class, Await.started()).setup().get();
	}

	/**
	 * Ten rows is the first page the tests expect; the scroll test's second page brings the count
	 * to 13.
	 */
	static ShowWallActivity loaded(final ShowWallActivity wall) {
		Await.until("page 1", () -> wall.adapter.getCount() == 10);
		return wall;
	}

	/**
	 * Registration comes first so that the ad list request carries a uuid and sid the server
	 * knows.
	 */
	ShowWallActivity registeredWall() {
		Await.registered(app);
		ScoreWallSDK.getInstance(app).showAdlist(null);
		return loaded(wall());
	}

	/**
	 * Asks for a fresh row view (null convertView) and casts it, so the adapter's rows must be
	 * ItemViewHolder views.
	 */
	static ItemViewHolder row(ShowWallActivity wall, int index) {
		return (ItemViewHolder) wall.adapter.getView(index, null, wall.wallLayout.listView);
	}

	/** The text view showing the text or hint under the view. */
	static TextView find(View view, String text) {
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			return text.equals(t.getText().toString()) || text.equals(String.valueOf(t.getHint())) ? t : null;
		}
		// The instanceof test in the condition lets a plain View fall through to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	DetailActivity detail(int index) {
		// With the first page's ids 101..105 and 126..130 in that order, detail(7) opens ad 128
		// and detail(0) opens ad 101.
		row(registeredWall(), index).container.performClick();
		return Robolectric.buildActivity(DetailActivity.class, Await.started()).setup().get();
	}

	/** The game opens the score wall; rows once showed "null|..." and the title bar's 说明 button got no width. */
	@Test
	public void gameOpensTheWallAndScrollingToItsEndLoadsPage2() {
		Jisudafeiji game = Robolectric.buildActivity(Jisudafeiji.class).setup().get();
		// Starting the game registers the device on its own, so the test only waits for the uuid
		// before making the native side's scoreWall call.
		Await.until("registration", () -> !CommonUtils.getUuid(game).isEmpty());
		Cocos2dxActivity.scoreWall(0);
		final ShowWallActivity wall = loaded(wall());
		assertEquals("棋牌|3.5M", row(wall, 0).categoryView.getText().toString());
		assertTrue(find(wall.getWindow().getDecorView(), "说明").getWidth() > 0);
		ListView list = wall.wallLayout.listView;
		// A first visible item of 5 plus 6 visible items equals the 11 in total, so the end is on
		// screen; the idle scroll state that follows is what asks for the next page.
		wall.onScroll(list, 5, 6, 11);
		wall.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 13 rows: the 10 of page 1 plus 3 on page 2.
		Await.until("page 2", () -> wall.adapter.getCount() == 13);
		// No footer may remain once the page has arrived.
		assertEquals(0, list.getFooterViewsCount());
	}

	/** The row actions, and the web page. */
	@Test
	public void rowsDownloadOpenTheInstalledAppOrTheWebOfferAndTapOpensTheDetail() {
		ShowWallActivity wall = registeredWall();
		List ads = wall.adapter.getWallInfos();
		// Row 0 is ad 101: its button is expected to start an install intent with the APK MIME
		// type and to toast the ad's name.
		row(wall, 0).clickView.performClick();
		assertEquals("application/vnd.android.package-archive", Await.started().getType());
		assertEquals("应用101 下载完成,请安装", ShadowToast.getTextOfLatestToast());
		// Row 2 is an installed app; its button launches that package, which here is the test
		// app's own package name.
		row(wall, 2).clickView.performClick();
		assertEquals(app.getPackageName(), Await.started().getPackage());
		// Row 1 is a web offer: its button starts WebActivity, whose WebView is the first child of
		// the content view and is expected to load the ad's ad_url.
		row(wall, 1).clickView.performClick();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, Await.started()).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(((WallInfo) ads.get(1)).ad_url, shadowOf(view).getLastLoadedUrl());
		// Row 5 is ad 126, the sixth id on the first page. Tapping the row itself, not its button,
		// opens the detail with the WallInfo and index 5.
		ItemViewHolder row = row(wall, 5);
		row.container.performClick();
		Intent detail = Await.started();
		assertEquals(126, ((WallInfo) detail.getParcelableExtra("wallInfo")).id.intValue());
		assertEquals(5, detail.getIntExtra("adIndex", -1));
		// The long click must be consumed (performLongClick returns true) and must leave the title
		// selected.
		assertTrue(row.container.performLongClick() && row.titleView.isSelected());
	}

	@Test
	public void detailPageShowsTheAdAndItsButtonDownloads() {
		// Ad 128 is expected to show its name and its +30金币 reward.
		View page = detail(7).getWindow().getDecorView();
		assertTrue(find(page, "应用128") != null && find(page, "+30金币") != null);
		TextView button = find(page, "下载");
		// The click relabels the button 下载中 at once, before the install intent is awaited.
		button.performClick();
		assertEquals("下载中", button.getText().toString());
		assertEquals("application/vnd.android.package-archive", Await.started().getType());
	}

	@Test
	public void descButtonShowsThePointsPage() {
		// 说明 sits in the wall's title bar. Its dialog holds a title TextView and, as the second
		// child of the same parent, the WebView that loads the points page.
		find(registeredWall().getWindow().getDecorView(), "说明").performClick();
		TextView title = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "赠送积分说明");
		WebView page = (WebView) ((ViewGroup) title.getParent()).getChildAt(1);
		assertEquals("https://sdk.scorewall.example/EScore_Service/common/getScoreDesc.do", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void feedbackChecksItsFieldsThenThanksAndCloses() {
		// The feedback button is on the detail page, here for ad 101; the form's fields are found
		// by their hints.
		find(detail(0).getWindow().getDecorView(), "问题反馈").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View form = dialog.getWindow().getDecorView();
		TextView text = find(form, "请输入您的反馈意见"), email = find(form, "请输入您的邮箱"), submit = find(form, "提交反馈");
		// Submit checks in order: empty text, then empty email, then email format. Each failure
		// toasts a message.
		submit.performClick();
		assertEquals("亲,您还没有填写您的建议. ", ShadowToast.getTextOfLatestToast());
		text.setText("很好");
		submit.performClick();
		assertEquals("亲,邮箱不能为空. ", ShadowToast.getTextOfLatestToast());
		email.setText("me@mail");
		submit.performClick();
		assertEquals("亲,邮箱格式不正确. ", ShadowToast.getTextOfLatestToast());
		// Length limits are toasted while typing, with no submit. This email has 22 characters
		// against a limit of 20, and %0101d pads 1 to 101 digits against a limit of 100.
		email.setText("me@mail.example.com.cn");
		assertEquals("不能超过20个字符", ShadowToast.getTextOfLatestToast());
		text.setText(String.format("%0101d", 1));
		assertEquals("不能超过100个字符", ShadowToast.getTextOfLatestToast());
		// The thanks toast is awaited rather than checked at once; after it the dialog must be
		// closed.
		email.setText("me@mail.cn");
		submit.performClick();
		Await.until("thanks", () -> "谢谢您的反馈!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withoutNetworkTheWallSaysSoAndCloses() {
		Await.registered(app);
		// The network is removed before the wall starts, and the wall is expected to toast and
		// finish itself.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ScoreWallSDK.getInstance(app).showAdlist(null);
		ShowWallActivity wall = wall();
		assertEquals("当前网络不可用, 请检查网络!", ShadowToast.getTextOfLatestToast());
		assertTrue(wall.isFinishing());
	}

	@Test
	public void anUnregisteredDeviceSeesTheServersMessage() throws Exception {
		// Without Await.registered the ad list request has no uuid and sid that the server knows,
		// so the wall shows the server's message.
		ScoreWallSDK.getInstance(app).showAdlist(null);
		final ShowWallActivity wall = wall();
		Await.until("the server's message", () -> ShadowToast.showedToast("设备未注册"));
		// The sleep and the extra idle give a second toast time to appear, so a count of 1 shows
		// the message came only once. The wall stays open, unlike in the no-network case.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(wall.isFinishing());
	}
}
