/*
 * Gives the game static helpers for Android services: screen sizes, installed-app checks,
 * vibration, URL and share intents, dialogs and web-view screens, the clipboard, Google Analytics
 * and several ad networks. Nearly every method fetches the running Activity by casting
 * Cocos2dxActivity.getContext(), so that context must be an Activity when they are called. Four
 * native methods link back to the engine, and log consults one of them, getCocos2dDebug, before
 * writing. Clipboard writes go through reflection: setClip builds a ClipDescription, a
 * ClipData.Item and a ClipData by class name and calls setPrimaryClip, with the text
 * ClipboardManager as fallback. The class holds no state, so each call reads what it needs afresh.
 */
package jp.cydanor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Cydanor {
	
	// ===========================================================
	// Constants
	// ===========================================================
	public static final int NEGATIVE_BUTTON = 0;
	public static final int POSITIVE_BUTTON = 1;
	public static final int NEUTRAL_BUTTON = 2;
	/**
	 * Writes only when the native getCocos2dDebug() returns a positive value. The tag is the
	 * caller's method name: element 0 of a fresh stack trace is log itself, so element 1 is its
	 * caller; a call made from vibrate would be tagged "vibrate".
	 */
	public static void log(final String log) {
		if(getCocos2dDebug() > 0) {
			StackTraceElement[] stack = new Exception().getStackTrace();
			Log.i(stack[1].getMethodName(),log);
		}
	}

	public static String getPackageName() {
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		return activity.getPackageName();
	}

	/**
	 * Reads the app's generated BuildConfig.DEBUG by reflection, building the class name from the
	 * running package name. Any failure, such as a missing class or field or a value that is not a
	 * Boolean, falls through to true, so an unknown build counts as debug.
	 */
	public static boolean isDebug() {
		try {
			Class<?> clazz = Class.forName(getPackageName() + ".BuildConfig");
			Field field = clazz.getField("DEBUG");
			return (Boolean) field.get(null);
		} catch (Throwable t) {}
		return true;
	}

	public static native void openDialogCallback(int result);
	public static native int getCocos2dDebug();
	public static native void pauseAllTimer();
	public static native void resumeAllTimer();
	
	public static String getSystemVersion() {
    	return Build.VERSION.RELEASE;
	}

    /**
     * 仮想解像度の幅
     */
    public static int getDeviceScreenWidth() {
    	// The window's view of the default display; the hardware variants below try for the full
    	// panel size first and use this only as their last resort.
    	DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	return dm.widthPixels;
    }

    /**
     * 仮想解像度の高さ
     */
    public static int getDeviceScreenHeight() {
    	DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	return dm.heightPixels;
    }
    
    /**
     * 物理解像度の幅
     */
    public static int getHardwareScreenWidth() {
		// Tries three sources in order: getRawWidth by reflection, then getRealSize filling a
		// Point, then the window metrics. Methods are looked up at run time, so on a platform that
		// lacks one the Throwable is caught and the next source is tried.
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		final Display display = activity.getWindowManager().getDefaultDisplay();
        int width;
    	try {
    		Method method = Display.class.getMethod("getRawWidth");
    		width = (Integer) method.invoke(display);
    	} catch (Throwable t) {
		    Point size = new Point(0, 0);
    		try {
    	    	Method method = Display.class.getMethod("getRealSize", Point.class);
		        method.invoke(display, size);
    	    	width = size.x;
    		} catch (Throwable t2) {
	    		width = getDeviceScreenWidth();
    		}
    	}
    	return width;
    }

    /**
     * 物理解像度の高さ
     */
    public static int getHardwareScreenHeight() {
		// Same three-step fallback as the width, taking the y field from getRealSize.
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		final Display display = activity.getWindowManager().getDefaultDisplay();
	    int height;
    	try {
    		Method method = Display.class.getMethod("getRawHeight");
    		height = (Integer) method.invoke(display);
    	} catch (Throwable t) {
		    Point size = new Point(0, 0);
    		try {
    	    	Method method = Display.class.getMethod("getRealSize", Point.class);
		        method.invoke(display, size);
	    	    height = size.y;
    		} catch (Throwable t2) {
	    		height = getDeviceScreenHeight();
    		}
    	}
    	return height;
    }
	
	/**
	 * Lookup is only a probe: the returned ApplicationInfo is discarded, and NameNotFoundException
	 * or any other failure gives false.
	 */
	public static boolean hasApplication(final String packageName)
	{
    	Activity activity = (Activity)Cocos2dxActivity.getContext();
    	try {
    		PackageManager packageManager = activity.getPackageManager(); 
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (Throwable e) {
            return false;
        }
	}
	
	/**
	 * Runs on the caller's thread; the int is widened to the long that Vibrator.vibrate takes.
	 */
	public static void vibrate(int milliseconds) { 
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		Vibrator vibrator = (Vibrator)activity.getSystemService(
				Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
	
	public static void openURL(String url) {
		Activity activity = (Activity)Cocos2dxActivity.getContext();
	    // Hands the URL to whichever app handles ACTION_VIEW; if none does, startActivity throws
	    // ActivityNotFoundException, which is not caught here.
	    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	/**
	 * Builds a generic ACTION_SEND share intent rather than targeting one app. With a non-empty
	 * path the image is loaded from the APK's assets when the path starts with "assets/",
	 * otherwise from the file system, then turned into a content Uri and attached as EXTRA_STREAM
	 * with a MIME type derived from the path. Null or empty paths send text/plain only; the text
	 * rides in EXTRA_TEXT either way.
	 */
	public static void tweet(String str, String imageFullPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);

		if (imageFullPath != null && imageFullPath.length() > 0) {
			final ContentResolver cr = Cocos2dxActivity.getContext().getContentResolver();
			Bitmap image = null;
			if (imageFullPath.startsWith("assets/")) {
				// The prefix is stripped before the asset lookup, e.g. "assets/img/a.png" is read
				// as "img/a.png".
				image = CydanorUtil.getAssetsImage(Cocos2dxActivity.getContext(),
						imageFullPath.substring("assets/".length()));
			} else {
				image = BitmapFactory.decodeFile(imageFullPath);
			}
			// getName keeps only the last path segment, so "assets/img/a.png" is passed on as
			// "a.png".
			final Uri imageUri = CydanorUtil.getUri(Cocos2dxActivity.getContext(), cr, image, new File(imageFullPath).getName());
			final String mimeType = CydanorUtil.getMimeType(imageFullPath);
			intent.setType(mimeType);
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_TEXT, str);
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		activity.startActivity(intent);
	}
	
	public static void openDialog(String title, String message, String positiveButton, String neutralButton, String negativeButton) {
		// Delegates to the static CydanorActivity.openDialog; this class keeps no dialog state of
		// its own.
		CydanorActivity.openDialog(title, message, positiveButton, neutralButton, negativeButton);
	}
	
	public static void openModalWebView(String url, String title, String closeBtnName, 
			float bgRed, float bgGreen, float bgBlue, float bgAlpha, boolean useBrowser) {
		// Every setting travels as an Intent extra, so these key strings must match the ones
		// CydanorModalFullScreenWebViewActivity reads.
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		Intent intent = new Intent(activity, 
				CydanorModalFullScreenWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("closeBtnName", closeBtnName);
		intent.putExtra("bgRed", bgRed);
		intent.putExtra("bgGreen", bgGreen);
		intent.putExtra("bgBlue", bgBlue);
		intent.putExtra("bgAlpha", bgAlpha);
		intent.putExtra("useBrowser", useBrowser);
		activity.startActivity(intent);
	}
	
	public static void showPopUpAd(String url, int width, int height, float webViewScale) {
		// Size and scale go to CydanorModalPopUpWebViewActivity as extras; the keys must match
		// what that activity reads.
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		Intent intent = new Intent(activity, 
				CydanorModalPopUpWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		intent.putExtra("webViewScale", webViewScale);
		activity.startActivity(intent);
	}
	
	@SuppressLint("ServiceCast")
	@SuppressWarnings("deprecation")
	public static void setStringForClipBoad(final String text) {
		final Activity activity = (Activity) Cocos2dxActivity.getContext();
		// The clipboard work is posted to the UI thread, so this method returns before the text
		// has been set.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// SystemServiceを取得する
				Object systemService = activity.getSystemService(Context.CLIPBOARD_SERVICE);
				
				// Clipboardへ
				try {
					// android.content.ClipboardManager経由でセットする
					setClip(systemService, text);
				} catch (Throwable t) {
					// 上記セットが失敗したら android.text.ClipboardManager でセットする
					ClipboardManager clipboardManager = (ClipboardManager) systemService;
					// The cast holds for either service class, since
					// android.content.ClipboardManager extends android.text.ClipboardManager.
					clipboardManager.setText(text);
				}
			}
		});
	}
	
	/**
	 * 結果の文字列を{@link android.content.ClipboardManager}にセットする.。
	 * 
	 * @param clipboardManagerService
	 *            {@link android.content.ClipboardManager}のインスタンス。
	 * @param text
	 *            セットするテキスト。
	 */
	private static void setClip(Object clipboardManagerService, CharSequence text) {
		// Builds the clip in dependency order: the item and the description first, because the
		// ClipData constructor takes both.
		final String[] MIMETYPES = { ClipDescription.MIMETYPE_TEXT_PLAIN };
		// The helpers rethrow reflection failures as RuntimeException; that reaches the Throwable
		// catch in setStringForClipBoad, which then uses the text clipboard instead.
		Object clipDataItem = getClipDataItemInstance(text);
		Object clipDescription = getClipDescriptionInstance("text_data", MIMETYPES);
		Method setPrimaryClip = null;
		Object clipdata = null;
		try {
			clipdata = getClipDataInstance(clipDescription, clipDataItem);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		// setPrimaryClip is looked up on the runtime class of the service object. Lookup failures
		// are swallowed and leave setPrimaryClip null, so the invoke below throws
		// NullPointerException, which also reaches the caller's fallback.
		try {
	    	// android.content.ClipboardManagerクラスを取得する
			Class<?> clipboardManagerClazz = Class.forName("android.content.ClipboardManager");
	    	
	    	// 上記で取得したクラスのオブジェクトを取得する
			Object cast = clipboardManagerClazz.cast(clipboardManagerService);
			
			
	    	//上記でオブジェクトを取得したクラスのsetPrimaryClip()メソッドを取得する
			setPrimaryClip = cast.getClass().getMethod(
					"setPrimaryClip",
					Class.forName("android.content.ClipData"));

		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (ClassNotFoundException e) {
		}
		try {
			// Exceptions thrown inside setPrimaryClip arrive wrapped in InvocationTargetException
			// and are swallowed, so in that case the fallback does not run.
			setPrimaryClip.invoke(clipboardManagerService, clipdata);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}
	
	/**
	 * {@link android.content.ClipData.Item}のインスタンスを取得する.。
	 * 
	 * @param text
	 *            セットするテキスト。
	 * @return {@link android.content.ClipData.Item}のインスタンス。
	 */
	private static Object getClipDataItemInstance(CharSequence text) {
		// Resolves the nested class by its binary name, with '$' before Item, and uses its
		// CharSequence constructor; every reflection failure is rethrown unchecked.
		Class<?> itemClazz = null;
		try {
			itemClazz = Class.forName("android.content.ClipData$Item");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		Constructor<?> constructor = null;
		Class<?>[] params = new Class<?>[] { CharSequence.class };
		try {
			constructor = itemClazz.getConstructor(params);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
		Object[] args = new Object[] { text };
		Object clipDataitem = null;
		try {
			clipDataitem = constructor.newInstance(args);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
		return clipDataitem;
	}
	
	/**
	 * {@link android.content.ClipData}のインスタンスを取得する。
	 * 
	 * @param clipDescription
	 *            クリップの説明。
	 * @param clipDataItem
	 *            クリップデータ。
	 * @return {@link android.content.ClipData}のインスタンス。
	 * @throws ClassNotFoundException
	 *             {@link android.content.ClipData}がない場合。
	 */
	private static Object getClipDataInstance(Object clipDescription,
			Object clipDataItem) throws ClassNotFoundException {
		// The parameter classes are resolved by name as well, so a missing ClipDescription or Item
		// surfaces as the declared ClassNotFoundException, which setClip rethrows unchecked.
		Class<?> clipDataClazz = null;
		try {
			clipDataClazz = Class.forName("android.content.ClipData");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		Constructor<?> constructor = null;
		Class<?>[] params = new Class<?>[] {
				// ClipDescription
				Class.forName("android.content.ClipDescription"),
				Class.forName("android.content.ClipData$Item") };
		try {
			constructor = clipDataClazz.getConstructor(params);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
		Object[] args = new Object[] { clipDescription, clipDataItem };
		Object clipData = null;
		try {
			clipData = constructor.newInstance(args);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
		return clipData;
	}
	
	/**
	 * {@link android.content.ClipDescription}のインスタンスを取得する。
	 * 
	 * @param label
	 *            ラベル
	 * @param mimeTypes
	 *            mimetypes
	 * @return {@link android.content.ClipDescription}のインスタンス。
	 */
	private static Object getClipDescriptionInstance(CharSequence label,
			String[] mimeTypes) {
		// Uses the constructor taking a CharSequence label and a String[] of MIME types; setClip
		// passes the label "text_data" and text/plain alone.
		Class<?> clipDescriptionClazz = null;
		try {
			clipDescriptionClazz = Class
					.forName("android.content.ClipDescription");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		Constructor<?> constructor = null;
		Class<?>[] params = new Class<?>[] {
				CharSequence.class, String[].class };
		try {
			constructor = clipDescriptionClazz.getConstructor(params);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
		Object[] args = new Object[] { label, mimeTypes };
		Object clipDescription = null;
		try {
			clipDescription = constructor.newInstance(args);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
		return clipDescription;
	}
	
	/**
	 * The tracker returned here is not stored; the send methods below call getDefaultTracker, so
	 * this must run before them. interval is the local dispatch period in seconds for queued hits.
	 */
	public static void initGoogleAnalytics(String code, int interval) {
		GoogleAnalytics.getInstance(Cocos2dxActivity.getContext()).getTracker(code);
		GAServiceManager.getInstance().setLocalDispatchPeriod(interval);
	}
	
	public static void sendScreenTrackToGoogleAnalytics(String screen) {
		Tracker tracker = GoogleAnalytics.getInstance(Cocos2dxActivity.getContext()).getDefaultTracker();
		// Each call sends one app-view hit carrying the screen name.
		tracker.send(MapBuilder.createAppView().set(Fields.SCREEN_NAME, screen).build());
	}
	
	public static void sendEventTrackToGoogleAnalytics(
			String category, String action, String label, float value) {
		Tracker tracker = GoogleAnalytics.getInstance(Cocos2dxActivity.getContext()).getDefaultTracker();
		// The float is cast to long, so fractions are dropped: 2.9 is sent as 2 and -2.9 as -2.
		tracker.send(MapBuilder.createEvent(category, action, label, (long)value).build());
	}
	
	/**
	 * GameFeat calls are skipped unless CydanorUtil.getMetaString yields a non-empty string for
	 * the key gamefeat_site_id.
	 */
	private static boolean isGameFeatAvailable() {
		return CydanorUtil.getMetaString("gamefeat_site_id").length() > 0;
	}
	
	public static void showGameFeatOfferWallAd() {
		if (isGameFeatAvailable()) {
			GameFeatAppController.show((Activity) Cocos2dxActivity.getContext());
		}
	}

	public static void showGameFeatPopUpAd() {
		if (isGameFeatAvailable()) {
			// Set on every call, just before the popup request.
			GameFeatAppController.setPopupProbability(1);
			GameFeatAppController.showPopupAd((Activity) Cocos2dxActivity.getContext());
		}
	}
	
	/**
	 * These ad calls cast the current context to CydanorActivity and throw ClassCastException if the
	 * game runs under another activity.
	 */
	public static void showAidPopUpAd() {
		((CydanorActivity)Cocos2dxActivity.getContext()).showAidPopUpAd();
	}

	public static void showAidDialogAd() {
		((CydanorActivity)Cocos2dxActivity.getContext()).showAidDialogAd();
	}

	public static void showIMobilePopUpAd() {
		((CydanorActivity)Cocos2dxActivity.getContext()).showIMobilePopUpAd();
	}
	
	/**
	 * Calls go straight to the activity from the calling thread; unlike setStringForClipBoad,
	 * nothing here is posted with runOnUiThread.
	 */
	public static void showAppliPromotion() {
		((CydanorActivity)Cocos2dxActivity.getContext()).showAppliPromotion();
	}
}
