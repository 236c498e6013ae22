/*
 * Posts a notification id and token to the disposition_notifications register endpoint. The
 * outcome then goes to CydaNorPushNotificationModel as onSuccess or onError for that id.
 */
package jp.cydanor.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CydaNorPushDispositionNotificationRegister extends CydaNorPushSender implements CydaNorPushloggable {
	private final static String ACTION = "/1.0/api/disposition_notifications/register.json";
	/**
	 * Stored by send because callback runs separately and needs the same id. If callback ran
	 * before send, it would pass null.
	 */
	private String id;

	public CydaNorPushDispositionNotificationRegister(Context context) {
		super(context);
	}

	@Override
	public void send(String[] ids) {
		id = ids[0];
		CydaNorPushLogger.d(this, "notificationId = " + id);
		CydaNorPushSenderParams params = new CydaNorPushSenderParams();
		params.setUrl(CydaNorPushUtilities.getServerUrl(context) + ACTION);
		Map<String, String> param = new HashMap<String, String>();
		param.put("notification_id", id);
		// ids needs two elements: [0] is the notification id and [1] is the token. A shorter array
		// throws ArrayIndexOutOfBoundsException.
		param.put("token", ids[1]);
		param.put("application_key", CydaNorPushPreferences.getInstance(context).getApplicationKey());
		param.put("type", "android");
		params.setParams(param);
		execute(params);
	}

	@Override
	protected void callback() {
		CydaNorPushNotificationModel manager = new CydaNorPushNotificationModel(context);
		if (send) {
			// The inherited send flag decides which model method receives the id.
			manager.onSuccess(id);
		} else {
			manager.onError(id);
		}
	}
}
