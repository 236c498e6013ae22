/*
 * Static helpers for the push feature: bit flags that choose how an arriving notification is
 * shown, with a test and a setter for each bit, the choice of server URL, network and screen
 * checks, and packing of notification fields into Intent extras or JSON. The extras keys
 * notificationId, url, title and message are written by setupIntent and carried on by copyExtra,
 * which the waiter activities use to pass a notification along. getDeviceState combines screen
 * state, keyguard state and the top task's package into one of the four STATE constants. The
 * private instance self is passed as the first argument to every CydaNorPushLogger call here.
 */
package jp.cydanor.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class CydaNorPushUtilities implements CydaNorPushloggable {
	static final String DEVELOPMENT_VPS_SERVER_URL = "https://203.0.113.10/pushnotification";
	static final String PRODUCTION_SERVER_URL = "https://push.service.example";
	/** このシステムプロパティがあれば、そのURLを両方のサーバの代わりに使う */
	static final String SERVER_URL_PROPERTY = "cydanor.push.server";
	
	
	/**
	 * Results of getDeviceState: HOME when the top task belongs to any launcher, OWN when it is
	 * this app, OTHER for any other app, and OFF when the screen is off or the keyguard is up.
	 */
	public static final int STATE_HOME = 1;
	public static final int STATE_OWN = 2;
	public static final int STATE_OTHER = 3;
	public static final int STATE_OFF = 4;

	/**
	 * 通知がきたことを表現する方法を表すフラグ。
	 * 使う通知方式にこのフラグをビット和でいれる。
	 */
	public static final int FLAG_CYDANOR_PUSH_NONE = 0x00000000;
	/**
	 * Each flag is a separate bit, so flags combine. For example, banner plus default message is
	 * 0x1 | 0x4 = 5, which makes useBanner(5) and showDefaultMessage(5) true and useDialog(5)
	 * false.
	 */
	public static final int FLAG_CYDANOR_PUSH_USE_BANNER = 0x00000001;
	public static final int FLAG_CYDANOR_PUSH_USE_DIALOG = 0x00000002;
	public static final int FLAG_CYDANOR_PUSH_SHOW_DEFAULT_MESSAGE = 0x00000004;
	
	
	private final static CydaNorPushUtilities self = new CydaNorPushUtilities();
	
	/**
	 * 指定したフラグがバナーを表示するかどうか判定
	 * @param type 判定したいフラグ
	 * @return フラグがたっていればtrue
	 */
	public static boolean useBanner(final int type) {
		return (type & FLAG_CYDANOR_PUSH_USE_BANNER) != 0;
	}
	
	/**
	 * 指定したフラグがダイアログを表示するか判定
	 * @param type 判定したいフラグ
	 * @return フラグがたっていればtrue
	 */
	public static boolean useDialog(final int type) {
		return (type & FLAG_CYDANOR_PUSH_USE_DIALOG) != 0;
	}
	
	/**
	 * 規定メッセージを表示するかどうかの判定
	 * @param type 判定したいフラグ
	 * @return フラグがたっていればtrue
	 */
	public static boolean showDefaultMessage(final int type) {
		return (type & FLAG_CYDANOR_PUSH_SHOW_DEFAULT_MESSAGE) != 0;
	}
	
	/**
	 * 表示モードによってメッセージを変換（規定メッセージ表示なら規定値）
	 * @param message 生のメッセージ
	 * @param type 表示モードのフラグ
	 * @param context 規定メッセージを取得するため
	 * @return 表示するメッセージ
	 */
	public static String convertMessage(final String message, final int type, final Context context) {
		// When bit 0x4 is set, the stored default message replaces the incoming text entirely.
		// Otherwise message is returned unchanged, even if it is null.
		return showDefaultMessage(type) ? CydaNorPushPreferences.getInstance(context).getDefaultMessage() : message;
	}
	
	/** サーバURLを取得します
	 * @param context
	 * @return cydanor.push.serverが設定されていればそのURLを、なければ本番用なら本番用URLを、開発用なら開発用URLを
	 */
	public static String getServerUrl(final Context context) {
		// The system property wins over the preference. Without it, only the exact server value
		// "development_vps" selects the development URL; any other value, null included, falls
		// back to production.
		return System.getProperty(SERVER_URL_PROPERTY, "development_vps".equals(CydaNorPushPreferences.getInstance(context).getServer()) ? DEVELOPMENT_VPS_SERVER_URL : PRODUCTION_SERVER_URL);
	}
	/**
	 * @return yyyy-MM-dd HH:mm:ss形式で現在時刻を取得
	 */
	public static String getCurrentDatetime() {
		// A new SimpleDateFormat is built on each call, so no formatter instance is shared between
		// threads. Fields are zero-padded, hours run 0 to 23, and the default locale and time zone
		// apply.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(new Date());
	}
	
	/**
	 * ネットにつながっているかどうかを取得
	 * @param context contextを受け取る
	 * @return つながっていたらtrue
	 */
	public static boolean isConnected(final Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Checks Wi-Fi first, then mobile, then whichever network is active. A connecting network
		// counts as online. getNetworkInfo returns null for a network type the device does not
		// support, hence the null checks.
		if (wifi == null || !wifi.isConnectedOrConnecting()) {
			final NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobile == null || !mobile.isConnectedOrConnecting()) {
				NetworkInfo active = connectivityManager.getActiveNetworkInfo();
				return active != null && active.isConnectedOrConnecting();
			}
		}
		
		// Reached when either Wi-Fi or mobile is connected or connecting.
		return true;

	}
	

	
	/**
	 * Puts the four extras on the given intent and returns that same intent, not a copy. The
	 * context parameter is not read.
	 */
	public static Intent setupIntent(final Intent intent, final Context context, final String message, final String title, final String notificationId, final String url) {
		intent.putExtra("notificationId", notificationId).
				putExtra("url", url).
				putExtra("title", title).
				putExtra("message", message);
		return intent;
		
	}
	public static String toJson(final String message, final String title, final String url){
		final JSONObject param = new JSONObject();
		try {
			param.put("url", url);
			param.put("title", title);
			param.put("message", message);
		} catch (JSONException e) {
			CydaNorPushLogger.e(self, "Could not json: " + e.getMessage());
		}
		// If a put throws, the error is logged and the object is serialized with the keys added so
		// far. A null value is left out of the output, because JSONObject.put with null removes
		// the key.
		return param.toString();
	}
	
	public static Intent copyExtra(final Intent from, final Intent to) {
		// Copies exactly the keys that setupIntent writes. A key missing on from is still put on
		// to, as a null String extra.
		final String[] pushables = {"notificationId", "url", "title", "message"};
		for (final String key : pushables) {
			to.putExtra(key, from.getStringExtra(key));
		}
		return to;
	}
	
	public static int getDeviceState(final Context context) {
		final String own = context.getPackageName();
		CydaNorPushLogger.d(self, "isScreenOn : " + isScreenOn(context));
		CydaNorPushLogger.d(self, "isLock : " + isScreenLock(context));
		// A screen that is off, or a keyguard that is showing, gives STATE_OFF before any task
		// lookup.
		if (isScreenOn(context) && !isScreenLock(context)) {
			final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			@SuppressWarnings("deprecation")
			final List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);
			// 新しい端末では自アプリのタスクしか返らず、無いときは空
			final String topActivityPackageName = task.isEmpty() ? "" : task.get(0).topActivity.getPackageName();
			CydaNorPushLogger.d(self, "Own PackageName = " + own);
			CydaNorPushLogger.d(self, "RunningTask PackageName = " + topActivityPackageName);
			// The empty name from the empty-task-list case never equals own, so it falls through
			// to the launcher check below.
			if (topActivityPackageName.equals(own)) {
				return STATE_OWN;
			} else {
				final PackageManager packageManager = context.getPackageManager();
				// Resolving MAIN with CATEGORY_HOME lists every installed launcher, so the top app
				// counts as home if it is any of them, not only the default one.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				final List<ResolveInfo> appInfoList = packageManager.queryIntentActivities(intent, 0);
				for (final ResolveInfo appInfo : appInfoList) {
					CydaNorPushLogger.d(self, "ResolveInfo PackageName = " + appInfo.activityInfo.packageName);
					if (topActivityPackageName.equals(appInfo.activityInfo.packageName)) {
						return STATE_HOME;
					}
				}
				return STATE_OTHER;
			}
		} else {
			return STATE_OFF;
		}	
	}
	public static boolean isScreenOn(final Context context) {
		@SuppressWarnings("deprecation")
		final boolean isScreenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
		return isScreenOn;
	}
	
	public static boolean isScreenLock(final Context context) {
		
		return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
	}



	/**
	 * Clearing uses flag ^ (flag & bit): the AND isolates the bit if it is set, and the XOR
	 * removes only that bit. For example, updateUseBanner(false, 7) gives 7 ^ 1 = 6, and
	 * updateUseBanner(false, 6) gives 6 ^ 0 = 6.
	 */
	public static int updateUseBanner (final boolean use, final int flag) {
		if (use)
			return flag | FLAG_CYDANOR_PUSH_USE_BANNER;
		else
			return flag ^ (flag & FLAG_CYDANOR_PUSH_USE_BANNER);
	}
	
	/**
	 * Same set-or-clear pattern as updateUseBanner, applied to bit 0x2.
	 */
	public static int updateUseDialog (final boolean use, final int flag) {
		if (use)
			return flag | FLAG_CYDANOR_PUSH_USE_DIALOG;
		else
			return flag ^ (flag & FLAG_CYDANOR_PUSH_USE_DIALOG);
	}
	
	/**
	 * Same set-or-clear pattern as updateUseBanner, applied to bit 0x4.
	 */
	public static int updateShowDefaultMessage (final boolean show, final int flag) {
		if (show)
			return flag | FLAG_CYDANOR_PUSH_SHOW_DEFAULT_MESSAGE;
		else
			return flag ^ (flag & FLAG_CYDANOR_PUSH_SHOW_DEFAULT_MESSAGE);
	}
	
}
