package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorvarex.escore.sdk.YjfSDK;
import com.dorvarex.escore.sdk.util.CommonUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Waits for the SDK's background threads, running the main looper meanwhile. */
public final class Await {

	/** Registers the device with the ad-server stand-in, as the game does at its start. */
	public static void registered(final Context context) {
		// A null notifier means nothing is told about the result, so this waits for the stored
		// uuid instead.
		YjfSDK.getInstance(context, null).initInstance("demo_app_id", "demo_app_key", "demo_dev_id", "demo_channel");
		until("registration", () -> !CommonUtils.getUuid(context).isEmpty());
	}

	public static void until(String what, BooleanSupplier condition) {
		// The deadline is 10 seconds. The main looper is idled before each check so that callbacks
		// posted by background threads have run.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The short sleep lets the SDK's own threads make progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity that the app starts. */
	public static Intent started() {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent, so the lambda keeps it. Idling once more runs
		// whatever the start posted.
		until("an activity", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		shadowOf(Looper.getMainLooper()).idle();
		return next[0];
	}
}
