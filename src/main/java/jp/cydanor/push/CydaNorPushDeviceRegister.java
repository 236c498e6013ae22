/*
 * Reports a GCM registration token to the push server. send builds a form with the token,
 * application key, platform, environment, OS version and app version, then posts it through the
 * inherited execute. callback records on the GCM registrar whether the server accepted it.
 * CydaNorPushIntentService calls send from onRegistered.
 */
package jp.cydanor.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Map;

public class CydaNorPushDeviceRegister extends CydaNorPushSender implements CydaNorPushloggable {
	private final static String ACTION = "/1.0/api/devices/register.json";

	public CydaNorPushDeviceRegister(Context context) {
		super(context);
	}

	@Override
	public void send(String[] ids) {
		// ids must hold at least one element, and ids[0] is the token; an empty array throws
		// ArrayIndexOutOfBoundsException.
		CydaNorPushLogger.d(this, "Device registered: regId = " + ids[0]);
		CydaNorPushSenderParams params = new CydaNorPushSenderParams();
		params.setUrl(CydaNorPushUtilities.getServerUrl(context) + ACTION);
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", ids[0]);
		param.put("application_key", CydaNorPushPreferences.getInstance(context).getApplicationKey());
		param.put("type", "android");
		param.put("environment", CydaNorPushPreferences.getInstance(context).getEnvironment());
		param.put("os_version", Build.VERSION.RELEASE);

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // If the package lookup fails, application_version is left out of the form and the
            // request is still sent.
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            String version = packageInfo.versionName;
            param.put("application_version", version);
        } catch (PackageManager.NameNotFoundException e) {
        }
		params.setParams(param);
		execute(params);
	}

	@Override
	protected void callback() {
		if (send) {
			// Only a successful send marks the device as registered; on failure the flag keeps its
			// old value. CydaNorPushIntentService.onUnregistered checks this flag before
			// unregistering.
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
	}
}
