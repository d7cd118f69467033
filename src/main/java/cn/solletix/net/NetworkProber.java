/*
 * Answers two connectivity questions from the system services: activeNetwork asks
 * ConnectivityManager for the active network, which isWifi checks for the Wi-Fi type and setEnable
 * uses to decide whether to switch Wi-Fi on through WifiManager.
 */
package cn.solletix.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkProber {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/** Whether the active network is Wi-Fi. */
	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// No active network at all (null) counts as not Wi-Fi.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** With no network connected, turns Wi-Fi on. */
	public static void setEnable(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			// The Wi-Fi service is fetched through the application context, whichever context the
			// caller passed.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifi.setWifiEnabled(true);
		}
	}
}
