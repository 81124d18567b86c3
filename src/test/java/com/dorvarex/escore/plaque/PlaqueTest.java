/*
 * Robolectric tests of the plaque ad: PlaqueSDK.getPlaque and preloadingPlaque run against the
 * local AdServer. Results are read through PlaqueAdLoader's static state and the words an
 * UpdateScordNotifier hears. Each test clears the prepared image and the StateCache before
 * building a fresh activity, since that state is static and would carry over between tests. A
 * plaque call counts as done only once the notifier has spoken and the loader has finished
 * preparing the next plaque, so each step starts from an idle loader.
 */
package com.dorvarex.escore.plaque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import adserver.AdServer;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class PlaqueTest {
	/**
	 * Every notifier call in order, as "type text" on success and "type/code text" on failure; a
	 * copy-on-write list lets the test thread read it while other threads add to it.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<String>();
	private final UpdateScordNotifier notifier = new UpdateScordNotifier() {
		public void updateScoreSuccess(int type, int score, int change, String text) {
			heard.add(type + " " + text);
		}

		public void updateScoreFailed(int type, int code, String text) {
			heard.add(type + "/" + code + " " + text);
		}
	};
	private Activity activity;

	@BeforeClass
	public static void server() throws Exception {
		AdServer.start();
	}

	@Before
	public void nothingPrepared() {
		PlaqueAdLoader.gifStream = null;
		StateCache.entries.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Runs pending main-looper work first, notes how many words were heard, asks for a plaque of
	 * type 1, and returns the first new word.
	 */
	private String plaque() {
		shadowOf(Looper.getMainLooper()).idle();
		final int size = heard.size();
		PlaqueSDK.getInstance(activity, notifier).getPlaque(1);
		return shown(size);
	}

	/** The notifier's word after the first {@code size}, once the next plaque is prepared too. */
	private String shown(final int size) {
		// The notifier speaks before the next plaque is prepared in the background. In the second
		// wait, loadState and fetchState 0 mean no load or fetch is running, and a gifStream with
		// bytes still available is an image fetched but not yet shown.
		Await.until("the notifier", () -> heard.size() > size);
		// and the preparation of the next plaque: none, or an image not yet read
		Await.until("the next plaque", () -> PlaqueAdLoader.loadState == 0 && PlaqueAdLoader.fetchState == 0
				&& (PlaqueAdLoader.gifStream == null || ((ByteArrayInputStream) PlaqueAdLoader.gifStream).available() > 0));
		return heard.get(size);
	}

	@Test
	public void getPlaqueShowsTheAdClosingTellsSixAndTheNextShowsThePreparedAd() {
		Await.registered(activity);
		// A shown plaque reports type 5. Its image and the controls at children 1 and 2 have
		// content, and child 1 closes the plaque, which reports type 6.
		assertEquals("5 插屏加载成功!", plaque());
		assertTrue(PlaqueAdLoader.plaqueDialog.isShowing());
		RelativeLayout plaque = PlaqueAdLoader.containerLayout;
		assertNotNull(((ImageView) plaque.getChildAt(0)).getDrawable());
		assertNotNull(plaque.getChildAt(1).getBackground());
		assertNotNull(plaque.getChildAt(2).getBackground());
		plaque.getChildAt(1).performClick();
		Await.until("the close", () -> heard.contains("6 插屏关闭!"));
		// The next call shows the plaque prepared after the first one, ad 501.
		assertEquals("5 插屏加载成功!", plaque());
		assertEquals(501, PlaqueAdLoader.displayInfo.id.intValue());
	}

	@Test
	public void aPreloadDuringALoadLeavesTheImpressionWithTheShownAd() {
		Await.registered(activity);
		plaque();
		final PlaqueSDK sdk = PlaqueSDK.getInstance(activity, notifier);
		sdk.getPlaque(1);
		// getPlaque followed at once by preloadingPlaque still yields one success word, and the
		// latest type 6 report must name the ad actually displayed, not the preloaded one.
		sdk.preloadingPlaque(1);
		assertEquals("5 插屏加载成功!", shown(1));
		// reduce((a, b) -> b) keeps the last type 6 report sent.
		String impression = AdServer.reports().stream().filter(r -> r.startsWith("type=6&")).reduce((a, b) -> b).get();
		assertTrue(impression, impression.startsWith("type=6&ad_id=" + PlaqueAdLoader.displayInfo.id + "&"));
	}

	@Test
	public void tappingTheImageDoesWhatItsAdTypeSays() {
		Await.registered(activity);
		// The plaques arrive as ad 500, which opens DetailActivity with adType 5, then 501, which
		// opens the web offer, then a third ad with a download button, then ad 503, which installs
		// directly.
		plaque();
		PlaqueAdLoader.containerLayout.getChildAt(0).performClick();
		Intent detail = Await.started();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(500, ((WallInfo) detail.getParcelableExtra("wallInfo")).id.intValue());
		assertEquals(5, detail.getIntExtra("adType", 0));
		plaque();
		PlaqueAdLoader.containerLayout.getChildAt(0).performClick();
		assertEquals(WebActivity.class.getName(), Await.started().getComponent().getClassName());
		assertEquals(501, SdkConfig.currentWallInfo.id.intValue());
		plaque();
		View image = PlaqueAdLoader.containerLayout.getChildAt(0);
		image.performClick();
		// The first tap on the image adds downloadButton as child 3. The second removes it,
		// hidden, leaving three children, and after a third tap pressing the button closes the
		// plaque and starts an APK install.
		assertEquals(PlaqueAdLoader.downloadButton, PlaqueAdLoader.containerLayout.getChildAt(3));
		image.performClick();
		assertEquals(View.GONE, PlaqueAdLoader.downloadButton.getVisibility());
		assertEquals(3, PlaqueAdLoader.containerLayout.getChildCount());
		image.performClick();
		PlaqueAdLoader.downloadButton.performClick();
		assertFalse(PlaqueAdLoader.plaqueDialog.isShowing());
		assertEquals("application/vnd.android.package-archive", Await.started().getType());
		plaque();
		PlaqueAdLoader.containerLayout.getChildAt(0).performClick();
		assertFalse(PlaqueAdLoader.plaqueDialog.isShowing());
		assertTrue(Await.started().getData().getPath().endsWith("app-503.apk"));
	}

	@Test
	public void preloadingPreparesThePlaqueThatThenShowsOfflineAndAfterItNoNetwork() {
		Await.registered(activity);
		PlaqueSDK.getInstance(activity, notifier).preloadingPlaque(1);
		// preloadingPlaque alone fetches the list and the image. With the network then off,
		// getPlaque still shows the prepared ad 500, and the call after it, with nothing prepared,
		// fails with code 400 and the network text.
		Await.until("the prepared plaque", () -> PlaqueAdLoader.gifStream != null && PlaqueAdLoader.fetchState == 0);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("5 插屏加载成功!", plaque());
		assertEquals(500, PlaqueAdLoader.displayInfo.id.intValue());
		assertEquals("5/400 网络异常!", plaque());
	}

	@Test
	public void preloadingBeforeTheSdkIsInitialisedInitialisesThenPrepares() {
		// With appId cleared the SDK is uninitialised. Given appId and appKey in the preferences,
		// the preload initialises first, which stores a non-empty uuid, and then prepares the
		// plaque.
		SdkConfig.appId = null;
		CommonUtils.getPreferences(activity).edit().putString("appId", "demo_app_id").putString("appKey", "demo_app_key").commit();
		PlaqueSDK.getInstance(activity, notifier).preloadingPlaque(1);
		Await.until("the prepared plaque", () -> PlaqueAdLoader.gifStream != null && PlaqueAdLoader.fetchState == 0);
		assertFalse(CommonUtils.getUuid(activity).isEmpty());
	}

	@Test
	public void withoutUuidItInitialisesFirstAndSaysWhenTheServerRefuses() {
		// With no registration and no keys saved, the initialisation that the plaque call starts
		// is refused with code 400; once keys are saved, the next call initialises and succeeds.
		assertEquals("5/400 初始化异常!", plaque());
		CommonUtils.getPreferences(activity).edit().putString("appId", "demo_app_id").putString("appKey", "demo_app_key").commit();
		assertEquals("5 插屏加载成功!", plaque());
		assertFalse(CommonUtils.getUuid(activity).isEmpty());
	}

	@Test
	public void aMissingImageIsSaidAndAnUnknownDeviceGetsNoData() {
		Await.registered(activity);
		for (int i = 0; i < 4; i++) {
			PlaqueAdLoader.fetchWallList(activity, -1, 5, 3); // the server's rotation then starts at ad 504
		}
		// Ad 504's image cannot be fetched, which gives the image failure with code 400. A uuid
		// the server does not know then gets the data failure.
		assertEquals("5/400 获取图片失败!", plaque());
		CommonUtils.getPreferences(activity).edit().putString("uuid", "gone").commit();
		assertEquals("5/400 获取数据失败!", plaque());
	}
}
