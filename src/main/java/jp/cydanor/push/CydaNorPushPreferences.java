/*
 * Keeps push configuration in one private preferences file and syncs it with the
 * CydaNorPushManager singleton in both directions. The static setupPreferences and
 * updatePreferences copy manager values into the file, skipping unset ones (null strings, a zero
 * icon id, -1 styles) so earlier stored values survive. Only setupPreferences also writes the
 * styles, the notification permission and the installed flag that isInstalled reads. The instance
 * getters go the other way, filling an unset manager value from the file, so once a real value is
 * cached there later calls no longer read the file.
 */
package jp.cydanor.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Holds push settings in a private SharedPreferences file. Getters prefer the value already in
 * CydaNorPushManager and fall back to the stored one, then copy it back into the manager.
 */
public class CydaNorPushPreferences implements CydaNorPushloggable {

	/**
	 * Name of the preferences file; every method here opens this same file in MODE_PRIVATE, so
	 * keys written by the static methods are the ones the instance getters read.
	 */
	private static final String CYDANOR_PUSH_PREFERENCE = "CYDANOR_PUSH_PREFERENCE";
	
	/**
	 * Lazily created by getInstance and kept for the process; the context passed on later
	 * getInstance calls is ignored.
	 */
	private static CydaNorPushPreferences instance_ = null;
	private SharedPreferences preferences;
	/**
	 * Application context, used only by getActivity to look up the launcher intent; holding it
	 * instead of the caller's context keeps the long-lived singleton from retaining a screen.
	 */
	private Context context;
	
	/**
	 * Returns a fresh editor on each call; its changes stay pending until the caller commits, as
	 * setupPreferences and updatePreferences do.
	 */
	public static Editor getEditor(Context _context) {
		SharedPreferences preferences  = _context.getSharedPreferences(CydaNorPushPreferences.CYDANOR_PUSH_PREFERENCE,  Context.MODE_PRIVATE);
		return preferences.edit();
	}

	/**
	 * Full write for first setup: base values, notification styles and permission, then the
	 * installed flag, all in one synchronous commit so they land together.
	 */
	public static void setupPreferences(Context _context) {
		Editor editor = getEditor(_context);
		
		updateBase(editor);
		updateStyle(editor);
		
		editor.putBoolean("CYDANOR_PUSH_IS_INSTALLED", true);

		editor.commit();
	}
	
	/**
	 * Rewrites only the base values; the styles, the permission flag and the installed flag keep
	 * whatever the file already holds.
	 */
	public static void updatePreferences(Context _context) {
		Editor editor = getEditor(_context);
		
		updateBase(editor);

		editor.commit();
	}
	
	/**
	 * Each value is written only when the manager has it set, so a missing value in the manager
	 * never erases a stored one.
	 */
	private static void updateBase(Editor _editor) {
		Class<?> activity = CydaNorPushManager.getInstance().getActivity();
		String appName = CydaNorPushManager.getInstance().getAppName();
		String environment = CydaNorPushManager.getInstance().getEnvironment();
		String applicationKey = CydaNorPushManager.getInstance().getApplicationKey();
		String senderId = CydaNorPushManager.getInstance().getSenderId();
		String server = CydaNorPushManager.getInstance().getServer();
		String message = CydaNorPushManager.getInstance().getDefaultMessage();
		int resourceId = CydaNorPushManager.getInstance().getIconResourceId();

		if(activity != null) {
			// Stored as the fully qualified class name so getActivity can load it again with
			// Class.forName.
			_editor.putString("CYDANOR_PUSH_ACTIVITY_CLASS", activity.getName());
		}

		if(environment != null) {
			_editor.putString("CYDANOR_PUSH_ENVIRONMENT", environment);
		}

		if(appName != null) {
			_editor.putString("CYDANOR_PUSH_APP_NAME", appName);
		}

		if(message != null) {
			_editor.putString("CYDANOR_PUSH_DEFAULT_MESSAGE", message);
		}

		if(resourceId != 0) {
			_editor.putInt("CYDANOR_PUSH_ICON_RESOURCE_ID", resourceId);
		}
		
		if(applicationKey != null) {
			_editor.putString("CYDANOR_PUSH_APP_APPLICATIONKEY", applicationKey);
		}
		
		if(senderId != null) {
			_editor.putString("CYDANOR_PUSH_APP_SENDERID", senderId);
		}

		if(server != null) {
			_editor.putString("CYDANOR_PUSH_APP_SERVER", server);
		}

	}

	/**
	 * A style of -1 marks it unset in the manager and is not written. The permission boolean has
	 * no unset marker and is always written, so setupPreferences replaces any stored permission
	 * with the manager's current value.
	 */
	private static void updateStyle(Editor _editor) {
		
		// 通知スタイル
		int home = CydaNorPushManager.getInstance().getNotificationStyleHome();
		int own = CydaNorPushManager.getInstance().getNotificationStyleOwn();
		int other = CydaNorPushManager.getInstance().getNotificationStyleOther();
		int off = CydaNorPushManager.getInstance().getNotificationStyleOff();
		
		boolean allowed = CydaNorPushManager.getInstance().getAllowedNotification();
		
		if (home != -1) {
			_editor.putInt("CYDANOR_PUSH_NOTIFICATION_STYLE_HOME",
					home);
		}
		
		if (own != -1) {
			_editor.putInt("CYDANOR_PUSH_NOTIFICATION_STYLE_OWN",
					own);
		}
		
		if (other != -1) {
			_editor.putInt("CYDANOR_PUSH_NOTIFICATION_STYLE_OTHER",
					other);
		}
		
		if (off != -1) {
			_editor.putInt("CYDANOR_PUSH_NOTIFICATION_STYLE_OFF",
					off);
		}
		
		_editor.putBoolean("CYDANOR_PUSH_APP_ALLOWED_NOTIFICATION",
				allowed);
	}
	

	/**
	 * インスタンス取得
	 * @return PAppPushPreferences
	 */
	public static CydaNorPushPreferences getInstance(Context _context) {
		if(instance_ == null) {
			instance_ = new CydaNorPushPreferences(_context);
		}
		
		return instance_;
	}
	
	/**
	 * コンストラクタ
	 * @param _context Context
	 */
	public CydaNorPushPreferences(Context _context) {
		context = _context.getApplicationContext();
		// The platform returns one shared object per file name within a process, so commits made
		// through getEditor after construction are visible here.
		preferences = _context.getSharedPreferences(CYDANOR_PUSH_PREFERENCE,  Context.MODE_PRIVATE);
	}
	
	/**
	 * Activityクラス取得
	 * @return Class<?>
	 */
	public Class<?> getActivity() {

		// Read up front, though it is used only when the manager has no activity.
		String className = preferences.getString("CYDANOR_PUSH_ACTIVITY_CLASS", null);
		
		Class<?> activity = null;
		// The manager's class wins. Otherwise the stored class name is loaded by reflection and
		// cached in the manager. If no name is stored or the class cannot be loaded, the error is
		// logged, the app's launcher activity is returned and the manager is left unset.
		if(CydaNorPushManager.getInstance().getActivity() == null) {
			try {
				activity = Class.forName(className);
				CydaNorPushManager.getInstance().setActivity(activity);
			} catch(ClassNotFoundException e) {
				CydaNorPushLogger.e(this, "Activity class not found: " + className);
			} catch(Exception e) {
				CydaNorPushLogger.e(this, "No activity class: " + e);
			}
			if(activity == null) {
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				try {
					// A null launch intent or component ends in the catch, leaving activity null
					// as the return value.
					activity = Class.forName(launch.getComponent().getClassName());
				} catch(Exception e) {
					CydaNorPushLogger.e(this, "No launcher activity: " + e);
				}
			}
		} else {
			activity = CydaNorPushManager.getInstance().getActivity();
		}
		
		return activity;
	}

	/**
	 * 環境取得
	 * @return String
	 */
	public String getEnvironment() {

		String environment;

		if(CydaNorPushManager.getInstance().getEnvironment() != null) {
			environment = CydaNorPushManager.getInstance().getEnvironment();
		} else {
			// Falls back to "production" when nothing is stored, and that default is cached in the
			// manager, so the next call takes the first branch.
			environment = preferences.getString("CYDANOR_PUSH_ENVIRONMENT",  "production");
			CydaNorPushManager.getInstance().setEnvironment(environment);
		}
		return environment;
	}

	
	public String getAppName() {

		String appName;

		if(CydaNorPushManager.getInstance().getAppName() != null) {
			appName = CydaNorPushManager.getInstance().getAppName();
		} else {
			// A stored null is also copied into the manager, so the file is read again on each
			// call until a name is stored.
			appName = preferences.getString("CYDANOR_PUSH_APP_NAME",  null);
			CydaNorPushManager.getInstance().setAppName(appName);
		}
		return appName;
	}

	/**
	 * デフォルトメッセージ取得
	 * @return String
	 */
	public String getDefaultMessage() {

		String message;

		if(CydaNorPushManager.getInstance().getDefaultMessage() != null) {
			message = CydaNorPushManager.getInstance().getDefaultMessage();
		} else {
			message = preferences.getString("CYDANOR_PUSH_DEFAULT_MESSAGE",  null);
			CydaNorPushManager.getInstance().setDefaultMessage(message);
		}
		return message;
	}

	/**
	 * アイコンリソースID取得
	 * @return int
	 */
	public int getIconResourceId() {

		int resourceId;

		// Zero means unset for the icon, matching updateBase, which never stores 0.
		if(CydaNorPushManager.getInstance().getIconResourceId() != 0) {
			resourceId = CydaNorPushManager.getInstance().getIconResourceId();
		} else {
			resourceId = preferences.getInt("CYDANOR_PUSH_ICON_RESOURCE_ID",  0);
			CydaNorPushManager.getInstance().setIconResourceId(resourceId);
		}
		return resourceId;
	}
	
	/**
	 * 通知スタイル取得
	 * @return int
	 */
	public int getNotificationStyleHome() {

		int style;

		// The manager uses -1 for unset but the stored fallback is 0. For example, with nothing
		// stored the first call returns 0 and caches it, so later calls stop reading the file.
		if(CydaNorPushManager.getInstance().getNotificationStyleHome() != -1) {
			style = CydaNorPushManager.getInstance().getNotificationStyleHome();
		} else {
			style = preferences.getInt("CYDANOR_PUSH_NOTIFICATION_STYLE_HOME",  0);
			CydaNorPushManager.getInstance().setNotificationStyleHome(style);
		}
		return style;
	}

	/**
	 * 通知スタイル取得
	 * @return int
	 */
	public int getNotificationStyleOwn() {

		int style;

		if(CydaNorPushManager.getInstance().getNotificationStyleOwn() != -1) {
			style = CydaNorPushManager.getInstance().getNotificationStyleOwn();
		} else {
			style = preferences.getInt("CYDANOR_PUSH_NOTIFICATION_STYLE_OWN",  0);
			CydaNorPushManager.getInstance().setNotificationStyleOwn(style);
		}
		return style;
	}

	/**
	 * 通知スタイル取得
	 * @return int
	 */
	public int getNotificationStyleOther() {

		int style;

		if(CydaNorPushManager.getInstance().getNotificationStyleOther() != -1) {
			style = CydaNorPushManager.getInstance().getNotificationStyleOther();
		} else {
			style = preferences.getInt("CYDANOR_PUSH_NOTIFICATION_STYLE_OTHER",  0);
			CydaNorPushManager.getInstance().setNotificationStyleOther(style);
		}
		return style;
	}

	/**
	 * 通知スタイル取得
	 * @return int
	 */
	public int getNotificationStyleOff() {

		int style;

		if(CydaNorPushManager.getInstance().getNotificationStyleOff() != -1) {
			style = CydaNorPushManager.getInstance().getNotificationStyleOff();
		} else {
			style = preferences.getInt("CYDANOR_PUSH_NOTIFICATION_STYLE_OFF",  0);
			CydaNorPushManager.getInstance().setNotificationStyleOff(style);
		}
		return style;
	}
	

	/**
	 * 通知許可フラグ取得
	 * @return boolean
	 */
	public boolean getAllowedNotification() {

		// Unlike the other getters this one always reads the file and overwrites the manager's
		// flag, giving false when setupPreferences has never run.
		boolean isAllowed = preferences.getBoolean("CYDANOR_PUSH_APP_ALLOWED_NOTIFICATION", false);
		CydaNorPushManager.getInstance().setAllowedNotification(isAllowed);

		return isAllowed;
	}


	public String getApplicationKey() {

		String applicationKey;

		if(CydaNorPushManager.getInstance().getApplicationKey() != null) {
			applicationKey = CydaNorPushManager.getInstance().getApplicationKey();
		} else {
			applicationKey = preferences.getString("CYDANOR_PUSH_APP_APPLICATIONKEY",  null);
			CydaNorPushManager.getInstance().setApplicationKey(applicationKey);
		}
		return applicationKey;
	}

	public String getSenderId() {
		String senderId;
		
		if (CydaNorPushManager.getInstance().getSenderId() != null) {
			senderId = CydaNorPushManager.getInstance().getSenderId();
		} else {
			senderId = preferences.getString("CYDANOR_PUSH_APP_SENDERID", null);
			CydaNorPushManager.getInstance().setSenderId(senderId);
		}
		
		return senderId;
	}
	
	public String getServer() {
		String server;
		
		if (CydaNorPushManager.getInstance().getServer() != null) {
			server = CydaNorPushManager.getInstance().getServer();
		} else {
			// As with getEnvironment, a missing value becomes "production" and is cached in the
			// manager.
			server = preferences.getString("CYDANOR_PUSH_APP_SERVER", 
					"production");
			CydaNorPushManager.getInstance().setServer(server);
		}
		
		
		return server;
	}
	
	/**
	 * True only after setupPreferences has committed; updatePreferences never sets this flag.
	 */
	public static boolean isInstalled(Context _context) {
		SharedPreferences preferences  = _context.getSharedPreferences(CYDANOR_PUSH_PREFERENCE,  Context.MODE_PRIVATE);
		return preferences.getBoolean("CYDANOR_PUSH_IS_INSTALLED", false);
	}
}
