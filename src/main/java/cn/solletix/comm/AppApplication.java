package cn.solletix.comm;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: its context for code that has none, the activities to finish on quit, and the
 * notices in the status bar.
 */
public class AppApplication extends Application {
	private static Context appContext;
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	public static Context getAppContext() {
		return appContext;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every recorded activity and ends the process. */
	@Override
	public void onTerminate() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		super.onTerminate();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** Posts notice id; tapping it opens activityClass. */
	public static void showNotification(int id, int icon, String tickerText, String contentTitle,
			String contentText, Class<?> activityClass) {
		PendingIntent intent = PendingIntent.getActivity(appContext, 0, new Intent(appContext, activityClass), 0);
		Notification notification = new Notification.Builder(appContext)
				.setSmallIcon(icon)
				.setTicker(tickerText)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(intent)
				.setAutoCancel(true)
				.build();
		notificationManager().notify(id, notification);
	}

	public static void cancelNotification(int id) {
		notificationManager().cancel(id);
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
