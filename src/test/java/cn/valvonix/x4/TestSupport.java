/*
 * Base for the Robolectric tests. Before each test it gets the application, grants every
 * permission it requests and turns Wi-Fi on. It also puts back the static fields that an earlier
 * test may have changed, shutting down any executors they held. After each test it closes the
 * host, if one was started. Helpers save settings, start the host with a sample video, build alarm
 * texts, poll the main looper, tap items by tag and read notices.
 */
package cn.valvonix.x4;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.solletix.object.BinMap;
import cn.valvonix.x4.comm.C;
import cn.valvonix.x4.model.AgentApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import standin.AlarmHost;

/** The app as the system starts it, with the state that outlives one test put back. */
public abstract class TestSupport {
	protected Application app;
	protected AlarmHost host;

	@Before
	public void startApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Every requested permission is granted up front, so code that checks permissions runs as
		// on a device where they were accepted.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		setWifi(true);
		// Statics outlive a test in the shared JVM, so each executor is taken out and shut down,
		// stopping tasks an earlier test left running.
		for (String name : new String[] {"stateExec", "alarmExec"}) {
			ExecutorService exec = (ExecutorService) set(AlarmService.class, name, null);
			if (exec != null) {
				exec.shutdownNow();
			}
		}
		set(AlarmService.class, "socket", null);
		set(AlarmService.class, "onLine", false);
		set(AlarmService.class, "openAFlag", false);
		ExecutorService heart = (ExecutorService) set(RVCActivity.class, "heartExec", null);
		if (heart != null) {
			heart.shutdownNow();
		}
		set(AgentApplication.class, "message", "");
		set(MainMenuActivity.class, "manager", null);
		set(MainMenuActivity.class, "pendingIntent", null);
		// These match what the tests assume at a fresh start: no host, net kind 1 and version 0.0.
		C.host = "";
		C.netKind = 1;
		C.version = "0.0";
	}

	@After
	public void stopHost() throws Exception {
		if (host != null) {
			host.close();
		}
	}

	/**
	 * Sets a static field, private or not, and returns its old value so callers can shut down what
	 * it held; the null target to get and set works only for static fields.
	 */
	static Object set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, value);
		return old;
	}

	protected void setWifi(boolean wifi) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is connected as either Wi-Fi or mobile data, and that is the network
		// the code under test sees.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	protected static void saveSettings(String host, String user, String password) {
		BinMap settings = new BinMap();
		settings.put("host", host);
		settings.put("username", user);
		settings.put("userpwd", password);
		// The keys host, username and userpwd match those the settings dialog saves, as
		// MainMenuTest reads userpwd back.
		C.saveSerialFile(settings);
	}

	protected AlarmHost startHost() throws Exception {
		// Files under stubs are read relative to the working directory.
		host = new AlarmHost(Files.readAllBytes(Paths.get("stubs/sample.264")));
		return host;
	}

	/** An alarm as the host sends it, with the stand-in's picture. */
	protected static String alarm(String channel, String time) throws Exception {
		// The format is channel;time;picture in Base64;<EOF>, the same form as the alarm row
		// stored in MainMenuTest.
		return channel + ";" + time + ";" + Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("stubs/alarm.jpg"))) + ";<EOF>";
	}

	/** Runs the main looper until the condition holds, for at most 10 seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each pass idles the main looper so posted work runs, then tests the condition, sleeping
		// 20 ms between passes; after 10000 ms it fails.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		fail("timed out");
	}

	/** Clicks the view tagged with the label, as the menus tag their items. */
	protected static void tap(Activity activity, String label) {
		// findViewWithTag searches the whole window; a missing tag gives null and a
		// NullPointerException.
		activity.getWindow().getDecorView().findViewWithTag(label).performClick();
	}

	protected Notification notice(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	protected static String text(Notification notice) {
		// A missing notice gives null instead of an exception, so waitFor can poll before the
		// notice exists.
		return notice == null ? null : String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
