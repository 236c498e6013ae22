/*
 * Posts the token, application key and platform to the unregister endpoint. On success it clears
 * the GCM registrar's registered-on-server flag.
 */
package jp.cydanor.push;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Map;

public class CydaNorPushDeviceUnregister extends CydaNorPushSender implements CydaNorPushloggable {
	private final static String ACTION = "/1.0/api/devices/unregister.json";

	public CydaNorPushDeviceUnregister(Context context) {
		super(context);
	}

	@Override
	public void send(String[] ids) {
		CydaNorPushLogger.d(this, "Device registered: regId = " + ids[0]);
		CydaNorPushSenderParams params = new CydaNorPushSenderParams();
		params.setUrl(CydaNorPushUtilities.getServerUrl(context) + ACTION);
		Map<String, String> param = new HashMap<String, String>();
		// Unlike registration, no environment or version fields are sent, and ids[0] must exist.
		param.put("token", ids[0]);
		param.put("application_key", CydaNorPushPreferences.getInstance(context).getApplicationKey());
		param.put("type", "android");
		params.setParams(param);
		execute(params);
	}

	@Override
	protected void callback() {
		if (send) {
			// The flag is cleared only when send is true, so a failed request leaves the device
			// still counted as registered.
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}
}
