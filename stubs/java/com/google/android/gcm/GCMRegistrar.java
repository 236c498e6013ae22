// Stand-in for Google's GCM client library class GCMRegistrar, which also plays the GCM service:
// register and unregister answer the app at once with the REGISTRATION broadcast the service would
// send. The registration state is kept in the app's SharedPreferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";

	private static final String PREFERENCES = "gcm";
	private static final String KEY_REGISTRATION_ID = "registrationId";
	private static final String KEY_ON_SERVER = "registeredOnServer";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		// Only the API level is checked, while the GCM library also throws when the Google
		// Services Framework is missing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			throw new UnsupportedOperationException("Device must be at least API level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	public static void checkManifest(Context context) {
		String packageName = context.getPackageName();
		String permissionName = packageName + ".permission.C2D_MESSAGE";
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get package info of " + packageName, e);
		}
		boolean declared = false;
		if (info.permissions != null) {
			for (PermissionInfo permission : info.permissions) {
				if (permissionName.equals(permission.name)) declared = true;
			}
		}
		boolean used = info.requestedPermissions != null
				&& Arrays.asList(info.requestedPermissions).contains(permissionName);
		if (!declared || !used) {
			throw new IllegalStateException("Application does not declare and use permission " + permissionName);
		}
		if (info.receivers != null) {
			for (ActivityInfo receiver : info.receivers) {
				if (PERMISSION_SEND.equals(receiver.permission)) return;
			}
		}
		throw new IllegalStateException("No receiver allowed to receive " + PERMISSION_SEND);
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = newRegistrationIntent(context);
		// The sender ids are ignored, and a fresh random UUID is broadcast at once as the id.
		intent.putExtra("registration_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static void unregister(Context context) {
		Intent intent = newRegistrationIntent(context);
		intent.putExtra("unregistered", context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void onDestroy(Context context) {
		// The stand-in holds no receiver or pending retry between calls, so nothing is released.
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	public static String getRegistrationId(Context context) {
		// Unlike the GCM library, a stored id is not cleared when the app's version changes.
		return getPreferences(context).getString(KEY_REGISTRATION_ID, "");
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		// This flag never expires, whereas the GCM library reports false once its default lifespan
		// has passed.
		return getPreferences(context).getBoolean(KEY_ON_SERVER, false);
	}

	static void setRegistrationId(Context context, String registrationId) {
		getPreferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	// Returns the id that was kept, so that onUnregistered can name it.
	static String clearRegistrationId(Context context) {
		String registrationId = getRegistrationId(context);
		getPreferences(context).edit().remove(KEY_REGISTRATION_ID).commit();
		return registrationId;
	}

	private static Intent newRegistrationIntent(Context context) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		return intent;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
