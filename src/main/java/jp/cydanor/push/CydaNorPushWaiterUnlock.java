/*
 * Activity that asks the window to dismiss the keyguard, then polls every 100 ms on a background
 * thread until the device is unlocked. If the screen turns off during the wait, it gives up.
 * Otherwise it starts the activity class held in CydaNorPushPreferences, with the notification
 * extras copied from its own intent. It finishes itself in both cases.
 */
package jp.cydanor.push;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

public class CydaNorPushWaiterUnlock extends Activity implements CydaNorPushloggable {
	WaitForUnlock waitForUnlock;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		CydaNorPushLogger.d(this, "WaitForUnlock onCreate");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		waitForUnlock = new WaitForUnlock();
		waitForUnlock.execute();
	}

	private class WaitForUnlock extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			CydaNorPushLogger.d(CydaNorPushWaiterUnlock.this, "WaitForUnlock start");
			// If the keyguard is already gone, the body never runs and the result is true at once.
			// The screen check follows each sleep, so a screen that turns off ends the wait within
			// about 100 ms.
			while(CydaNorPushUtilities.isScreenLock(CydaNorPushWaiterUnlock.this)) {
				try {
					// An interrupted sleep is ignored and polling continues.
					Thread.sleep(100);
				} catch (Exception e) {}
				if (!CydaNorPushUtilities.isScreenOn(CydaNorPushWaiterUnlock.this)) {
					return false;
				}
			}
			return true;
		}
		@Override
		protected void onPostExecute(final Boolean result) {
			final Activity context = CydaNorPushWaiterUnlock.this;
			CydaNorPushLogger.d(CydaNorPushWaiterUnlock.this, "WaitForUnlock onPostExecute");
			CydaNorPushLogger.d(CydaNorPushWaiterUnlock.this, "WaitForUnlock result = " + result);

			if (result) {
				CydaNorPushLogger.d(CydaNorPushWaiterUnlock.this, "startActivity : " + CydaNorPushPreferences.getInstance(context).getActivity().getSimpleName());
				// With NEW_TASK, CLEAR_TOP clears any activities above an existing instance of the
				// target in its task, so the notification reaches that instance.
				context.startActivity(
						CydaNorPushUtilities.copyExtra(context.getIntent(),
								new Intent(context.getApplicationContext(), CydaNorPushPreferences.getInstance(context)
										.getActivity()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)));
			}
			context.finish();
		}
	}
}
