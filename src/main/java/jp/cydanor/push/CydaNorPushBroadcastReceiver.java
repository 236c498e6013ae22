/*
 * Receives GCM broadcasts and names CydaNorPushIntentService as the service that handles them, by
 * returning its class name.
 */
package jp.cydanor.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * GCMでのBroadcast
 */
public class CydaNorPushBroadcastReceiver extends GCMBroadcastReceiver implements CydaNorPushloggable {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		// GCMBaseIntentServiceを継承したサービス名を指定
		return CydaNorPushIntentService.class.getName();
	}

}
