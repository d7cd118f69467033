/*
 * Drives the app in ticks of about 100 ms. Each tick advances the main looper, fires the alarm
 * when due, starts requested services, opens requested activities, drops finished ones, runs at
 * most one queued command and prints the screen when it changes. Activity controllers form a stack
 * whose last entry is on top. When a dialog is showing, commands go to it and it is printed below
 * the activity. The app's data folder is restored from target/start-data before launch, then
 * copied back every ten ticks and at the end.
 */
package cn.valvonix.x4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

/**
 * Starts the app under Robolectric as Android starts it: the manifest's application, its
 * permissions granted, the launcher activity created and resumed, each activity it starts, and
 * AlarmService each time the repeating alarm comes due. It prints what the screen shows, each
 * toast and notice, and takes commands on standard input: tap LABEL, type ID TEXT, back.
 * System properties: seconds (0 runs until stopped), net (wifi or mobile).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Oldest activity first; the last entry is the one resumed, shown and given commands.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Keyed by object identity, so each notice object prints once even if another notice is equal
	 * to it.
	 */
	private final Map<Notification, Boolean> notices = new IdentityHashMap<Notification, Boolean>();
	/**
	 * The reader thread adds to this queue, and the main loop takes one line per tick.
	 */
	private final LinkedBlockingQueue<String> input = new LinkedBlockingQueue<String>();
	/**
	 * Created on the first start request; later requests reuse this service.
	 */
	private ServiceController<AlarmService> service;
	private int startId;
	/**
	 * Wall-clock time at which the alarm fires next; 0 makes it fire on the first tick it is seen.
	 */
	private long alarmDue;
	/**
	 * The number of toasts already printed, compared with the shadow's running count.
	 */
	private int toasts;
	/**
	 * The text printed last, so that an unchanged screen is not printed again.
	 */
	private String screen = "";
	private int ticks;
	/** The app's data (settings, stored alarms) kept from one start to the next. */
	private final Path saved = Paths.get("target/start-data");

	@Test
	public void run() throws Exception {
		long seconds = Long.getLong("seconds", 0);
		// With seconds 0 or less the run has no end; with seconds=30 it ends 30000 ms from now.
		long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		// Any value other than "mobile", unset included, gives Wi-Fi.
		boolean wifi = !"mobile".equals(System.getProperty("net"));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Code that asks ConnectivityManager for the active network sees it connected and of the
		// chosen type.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		System.out.println("start: " + (wifi ? "on Wi-Fi" : "on a mobile network"));
		readInput();
		// The data is restored before the launcher activity is created, so that it reads the saved
		// settings.
		copy(saved, app.getDataDir().toPath());
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(launcher);
		// The loop ends when the last activity has closed, when time is up, or when the app has
		// killed its own process.
		while (!stack.isEmpty() && System.currentTimeMillis() < end && !ShadowProcess.wasKilled(android.os.Process.myPid())) {
			// Runs 100 ms of the main looper's posted work; the real sleep that follows gives
			// background threads time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			runAlarm();
			runStartedServices();
			Intent intent;
			// Requested activities open in the order they were started.
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				open(intent);
			}
			closeFinished();
			String command = input.poll();
			// A command left after the last activity has closed is dropped.
			if (command != null && !stack.isEmpty()) {
				command(command);
			}
			print();
			if (++ticks % 10 == 0) {
				copy(app.getDataDir().toPath(), saved);
			}
		}
		copy(app.getDataDir().toPath(), saved);
		System.out.println(stack.isEmpty() ? "start: the app has ended" : "start: stopped");
		// Ends the JVM at once, without waiting for threads the app left running.
		System.exit(0);
	}

	private void readInput() {
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
					String line;
					// When input ends, reading stops but the loop keeps running.
					while ((line = in.readLine()) != null) {
						input.add(line.trim());
					}
				} catch (Exception e) {
					// no more input
				}
			}
		};
		// As a daemon, the reader does not keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	private static void copy(Path from, Path to) throws IOException {
		// A missing source, as on a first run, copies nothing.
		if (!Files.isDirectory(from)) {
			return;
		}
		// Files.walk lists each folder before its contents, so target folders exist before files
		// are copied into them.
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				// Each path keeps its place below the root, so from/a/b.xml goes to to/a/b.xml;
				// files that exist only in the target are left alone.
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** Sends the repeating alarm's PendingIntent each time it comes due, as the system does. */
	private void runAlarm() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Only the next scheduled alarm is looked at.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		if (alarm == null) {
			// With no alarm scheduled, the due time resets, so a newly set alarm fires on the
			// first tick it appears.
			alarmDue = 0;
		} else if (System.currentTimeMillis() >= alarmDue) {
			// The alarm's own trigger time is not used: the next firing is one interval of wall
			// time from now, so an interval of 60000 gives one minute later.
			alarmDue = System.currentTimeMillis() + alarm.interval;
			alarm.operation.send();
		}
	}

	private void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Only AlarmService requests are run; every other started service is taken from the
			// queue and ignored.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(AlarmService.class.getName())) {
				if (service == null) {
					service = Robolectric.buildService(AlarmService.class, intent).create();
				}
				// Each request delivers its intent to the same service object, with ids counting
				// up from 1.
				service.withIntent(intent).startCommand(0, ++startId);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		// Implicit intents, and those for other packages, only print their action.
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			System.out.println("start: the system opens " + intent.getAction());
			return;
		}
		if (!stack.isEmpty()) {
			// The covered activity is paused before the new one is set up.
			top().pause();
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup takes the new activity through create, start and resume.
		stack.add(Robolectric.buildActivity(type, intent).setup());
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	private void closeFinished() {
		boolean topClosed = false;
		// The walk runs from the top down, so removing an entry does not shift the indexes still
		// to be visited.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				// Records whether the top activity closed, because only then does the activity it
				// uncovers need resuming.
				topClosed |= i == stack.size() - 1;
				stack.remove(i).pause().stop().destroy();
			}
		}
		if (topClosed && !stack.isEmpty()) {
			top().resume();
		}
	}

	/**
	 * Only the latest dialog is considered, and only while it is showing.
	 */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View window() {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : top().get().getWindow().getDecorView();
	}

	private void command(String command) {
		// Splits into at most three words, so the TEXT of type keeps its spaces: "type name a b"
		// gives name and "a b".
		String[] words = command.split(" ", 3);
		System.out.println("> " + command);
		// back cancels a showing dialog; otherwise the top activity gets a key down and a key up.
		if (words[0].equals("back")) {
			Dialog dialog = dialog();
			Activity activity = top().get();
			if (dialog != null) {
				dialog.cancel();
			} else {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		} else if (words[0].equals("tap") && words.length > 1 && !tap(window(), command.substring(4))) {
			System.out.println("start: nothing shows " + command.substring(4));
		} else if (words[0].equals("type") && words.length > 2) {
			// ID is an id resource name in the app's package; an unknown name gives 0, which
			// matches no view.
			View field = window().findViewById(app.getResources().getIdentifier(words[1], "id", app.getPackageName()));
			if (field instanceof EditText) {
				((EditText) field).setText(words[2]);
			} else {
				System.out.println("start: no field " + words[1]);
			}
		} else if (!words[0].equals("tap") && !words[0].equals("type")) {
			System.out.println("start: commands are tap LABEL, type ID TEXT, back");
		}
	}

	/** Clicks the view that shows label, or the list item that holds it. */
	private boolean tap(View view, String label) {
		if (!view.isShown()) {
			return false;
		}
		// List rows are matched on text from freshly built rows, and the first row containing the
		// label is clicked with position and id both i.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				List<String> lines = new ArrayList<String>();
				describe(list.getAdapter().getView(i, null, list), lines);
				if (String.join("\n", lines).contains(label)) {
					list.performItemClick(view, i, i);
					return true;
				}
			}
			return false;
		}
		// Views outside lists need a label exactly equal to the one asked for.
		if (label.equals(label(view))) {
			// a view with no click listener gets a touch: two taps in a row are a double tap
			long now = SystemClock.uptimeMillis();
			// performClick is true only when a click listener exists; otherwise the result of
			// dispatching an ACTION_DOWN at (0, 0) decides.
			return view.performClick() || view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		}
		// The search is depth first, and the first match in child order wins.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tap(((ViewGroup) view).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	private String label(View view) {
		// A tag overrides every other label.
		if (view.getTag() != null) {
			return view.getTag().toString();
		}
		// EditText is left out so typed text never serves as a label; fields are addressed by id
		// instead.
		if (view instanceof TextView && !(view instanceof EditText)) {
			return ((TextView) view).getText().toString();
		}
		// An image with an id is labelled by that id's name; an id with no resource name gives
		// null.
		if (view.getId() > 0 && view instanceof ImageView) {
			try {
				return app.getResources().getResourceEntryName(view.getId());
			} catch (Exception e) {
				return null;
			}
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			int picture = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			// Without an id, an image is named after its drawable's resource, or "picture" when
			// the drawable was not made from one.
			return picture > 0 ? app.getResources().getResourceEntryName(picture) : "picture";
		}
		return null;
	}

	private void describe(View view, List<String> lines) {
		// INVISIBLE and GONE views are skipped along with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			EditText field = (EditText) view;
			// An empty field shows its hint in parentheses, and a password field shows *** in
			// place of its text.
			CharSequence text = field.getText().length() == 0 ? "(" + field.getHint() + ")"
					: field.getTransformationMethod() instanceof PasswordTransformationMethod ? "***" : field.getText();
			lines.add("[" + app.getResources().getResourceEntryName(field.getId()) + ": " + text + "]");
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				// Items are numbered from 1, and each row is built anew with no view to reuse.
				lines.add("item " + (i + 1) + ":");
				describe(list.getAdapter().getView(i, null, list), lines);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), lines);
			}
		} else {
			String label = label(view);
			if (label != null && label.length() > 0) {
				// Labels of views that are not text, such as images, are put in parentheses.
				lines.add(view instanceof TextView ? label : "(" + label + ")");
			}
		}
	}

	private void print() {
		List<String> lines = new ArrayList<String>();
		if (!stack.isEmpty()) {
			lines.add("== " + top().get().getClass().getSimpleName() + " ==");
			try {
				describe(top().get().getWindow().getDecorView(), lines);
			} catch (IndexOutOfBoundsException e) {
				// Returning here also postpones this tick's toast and notice printing until the
				// next tick.
				return; // a list reloaded off the UI thread shrank while it was read: read again next tick
			}
			Dialog dialog = dialog();
			if (dialog != null) {
				lines.add("-- dialog --");
				describe(dialog.getWindow().getDecorView(), lines);
			}
		}
		// Each line after the first is indented by two spaces under the header.
		String now = String.join("\n  ", lines);
		if (!now.equals(screen)) {
			screen = now;
			System.out.println(now);
		}
		// Only the latest toast text is printed, so when two toasts come in one tick only the
		// second is seen, though the count catches up.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notice : shadowOf(manager).getAllNotifications()) {
			// put returns null only the first time a notice object is seen.
			if (notices.put(notice, true) == null) {
				System.out.println("notice: " + notice.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
						+ notice.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}
}
