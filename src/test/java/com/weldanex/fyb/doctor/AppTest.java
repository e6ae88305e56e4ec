package com.weldanex.fyb.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.doctor.ui.login.LoginActivity;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helper: the stand-in server in-process on the app's address, and waits on the main looper.
 * Starting an activity that the manifest does not declare fails, as it would on a device, whose
 * system apps answer the camera, chooser and install intents that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		systemApp("Camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
		systemApp("Chooser", Intent.ACTION_CHOOSER, null);
		systemApp("PackageInstaller", Intent.ACTION_VIEW, "application/vnd.android.package-archive");
		server = new StubServer().start(StubServer.PORT);
	}

	private static void systemApp(String name, String action, String type) throws Exception {
		ComponentName app = new ComponentName("android", "android." + name);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (type != null) {
			filter.addDataType(type);
		}
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(app);
		pm.addIntentFilterForActivity(app, filter);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 10000);
	}

	public static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for a toast with this text. */
	public static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent waitStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	private static NetworkInfo network;

	/** Takes the device's network away, or gives it back: NetTask then answers 2 (no connection). */
	public static void offline(boolean off) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		if (off) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(off ? null : network);
	}

	public static APPDataPrefrences prefs() {
		return MainApp.getAppPrefrences();
	}

	/**
	 * Logs in as the seeded doctor through the login screen; returns the started MainActivity intent.
	 * With a saved account the screen logs in by itself: a second login would queue a second
	 * MainActivity intent that a later waitStarted could take.
	 */
	public static Intent login() {
		LoginActivity login = start(LoginActivity.class);
		if (prefs().getStrValue("last_user_account", "").isEmpty()
				|| prefs().getStrValue("last_user_password", "").isEmpty()) {
			type(login, R.id.login_name_value, "13800000001");
			type(login, R.id.password_value, "123456");
			click(login, R.id.login_btn);
		}
		return waitStarted(login);
	}

	/** Clicks the footer of the screen's list, 查看更多. */
	public static void loadMore(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}
}
