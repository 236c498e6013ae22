// Stand-in for the i-mobile ad SDK's ImobileSdkAd (an ad service): spots are registered, started
// (ready when the network is up) and shown as a plain placeholder dialog.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImobileSdkAd {

	private static final Map<String, Activity> sSpots = new HashMap<String, Activity>();
	private static final Map<String, ImobileSdkAdListener> sListeners = new HashMap<String, ImobileSdkAdListener>();
	private static final Set<String> sReadySpots = new HashSet<String>();

	private ImobileSdkAd() {
	}

	public static void registerSpot(Activity activity, String publisherId, String mediaId, String spotId) {
		sSpots.put(spotId, activity);
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		sListeners.put(spotId, listener);
	}

	public static void start(String spotId) {
		Activity activity = sSpots.get(spotId);
		if (activity == null) {
			fail(spotId, FailNotificationReason.PARAM);
			return;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivityManager.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			fail(spotId, FailNotificationReason.NETWORK_NOT_READY);
			return;
		}
		sReadySpots.add(spotId);
		ImobileSdkAdListener listener = sListeners.get(spotId);
		if (listener != null) listener.onAdReadyCompleted();
	}

	public static boolean isShowAd(String spotId) {
		return sReadySpots.contains(spotId);
	}

	public static void showAd(Activity activity, String spotId) {
		new AlertDialog.Builder(activity)
				.setMessage("i-mobile pop-up ad " + spotId)
				.show();
		ImobileSdkAdListener listener = sListeners.get(spotId);
		if (listener != null) listener.onAdShowCompleted();
	}

	public static void activityDestory() {
		sSpots.clear();
		sListeners.clear();
		sReadySpots.clear();
	}

	private static void fail(String spotId, FailNotificationReason reason) {
		ImobileSdkAdListener listener = sListeners.get(spotId);
		if (listener != null) listener.onFailed(reason);
	}
}
