// Stand-in for Google's GCM client library class GCMBroadcastReceiver: hands each GCM broadcast to
// the app's GCMBaseIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(service);
	}

	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
