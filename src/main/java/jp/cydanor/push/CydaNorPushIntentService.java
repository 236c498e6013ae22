/*
 * Handles GCM callbacks in a background service. A registration triggers a server register
 * request. An unregistration triggers a server unregister request only when the device is recorded
 * as registered. Each incoming message has its message, title, url and id extras logged and passed
 * to CydaNorPushNotifier. Error callbacks are only logged.
 */
package jp.cydanor.push;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * GCMからの登録・解除・メッセージ受信を処理するサービス
 */
public class CydaNorPushIntentService extends GCMBaseIntentService implements CydaNorPushloggable {

	public CydaNorPushIntentService() {
		super("0");
	}

	@Override
	protected String[] getSenderIds(Context context) {
		// The sender id is read from preferences on each call, so it must be stored before GCM
		// asks for it.
		return new String[] { CydaNorPushPreferences.getInstance(context).getSenderId() };
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Runs before the register request, which reads the application key and environment from
		// the same preferences.
		CydaNorPushPreferences.updatePreferences(context);
		new CydaNorPushDeviceRegister(context).send(new String[] { registrationId });

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// This flag is set only by CydaNorPushDeviceRegister.callback after a successful request.
		// A device the server never accepted is therefore not unregistered.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			new CydaNorPushDeviceUnregister(context).send(new String[] { registrationId });
		} else {
			CydaNorPushLogger.w(this, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		String title = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		String id = intent.getStringExtra("id");
		// Missing extras are null, and string concatenation logs them as "null".
		putLog(context, message, title, id, url);
		// The notifier receives the four extras in the order message, title, id, url.
		new CydaNorPushNotifier(context).sendNotice(message, title, id, url);
	}

	private void putLog(Context context, String message, String title, String id, String url) {
		CydaNorPushLogger.d(this, "title = " + title);
		CydaNorPushLogger.d(this, "id = " + id);
		CydaNorPushLogger.d(this, "url = " + url);
		CydaNorPushLogger.d(this, "message = " + message);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		CydaNorPushLogger.d(this, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		CydaNorPushLogger.e(this, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		CydaNorPushLogger.e(this, "Received recoverable error: " + errorId);
		// Returning the superclass result keeps GCM's default retry decision; this override only
		// adds logging.
		return super.onRecoverableError(context, errorId);
	}
}
