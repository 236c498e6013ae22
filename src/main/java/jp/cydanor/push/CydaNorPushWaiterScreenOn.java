/*
 * Activity that wakes the screen and then opens a notification dialog activity. onCreate asks the
 * window to turn the screen on and to show over the lock screen, then starts an AsyncTask that
 * polls PowerManager for about one second. On success it opens CydaNorPushDialogTWN if the
 * keyguard is still up, or CydaNorPushDialogTD otherwise, copies the notification extras into it,
 * and finishes.
 */
package jp.cydanor.push;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

public class CydaNorPushWaiterScreenOn extends Activity implements CydaNorPushloggable {
	WaitForScreenOn waitForScreenOn;
	/**
	 * Set true in onCreate and cleared by the first onNewIntent. Once it is cleared, later new
	 * intents go to super.
	 */
	boolean running;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		waitForScreenOn = new WaitForScreenOn();
		waitForScreenOn.execute();
		running = true;
	}


	@Override
	protected void onNewIntent(final Intent intent) {
		// 待機中なら待機を中止し、新しいインテントで起動し直す
		if (waitForScreenOn != null && running) {
			running = false;
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the old task
			// does not start a dialog or finish this activity again.
			waitForScreenOn.cancel(true);
			finish();
			startActivity(intent);
		}
		else
			super.onNewIntent(intent);
	}

	// Screen ONを待つ
	private class WaitForScreenOn extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result = true;
			CydaNorPushLogger.d(CydaNorPushWaiterScreenOn.this, "WaitForLight start");
			long curTime =System.currentTimeMillis();
			// Polls without sleeping. Once more than 999 ms have passed, the loop stops with
			// false.
			while(!CydaNorPushUtilities.isScreenOn(CydaNorPushWaiterScreenOn.this)) {
				// タイムアウトは1秒
				if (System.currentTimeMillis() - curTime > 999) {
					result = false;
					break;
				}
			}

			return result;
		}
		/**
		 * activityを起動しすぐにkillする
		 */
		@Override
		protected void onPostExecute(final Boolean result) {
			final Activity context = CydaNorPushWaiterScreenOn.this;
			CydaNorPushLogger.d(CydaNorPushWaiterScreenOn.this, "WaitForLight result.booleanValue : " + result);
			if (result) {
				Intent intent;
				if (CydaNorPushUtilities.isScreenLock(context)) {
					intent = new Intent(context.getApplicationContext(), CydaNorPushDialogTWN.class);
				} else {
					intent = new Intent(context.getApplicationContext(), CydaNorPushDialogTD.class);
				}
				intent = CydaNorPushUtilities.copyExtra
						(context.getIntent(), intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				context.startActivity(intent);
			}
			// finish runs on both outcomes. On failure, the retry relaunches with the same extras
			// plus retried=true, and a second failure then only finishes.
			context.finish();
			// 画面がつかなければ、一度だけ起動し直して待つ
			if (!result && !context.getIntent().getBooleanExtra("retried", false)) {
				context.startActivity(context.getIntent().putExtra("retried", true));
			}
		}
	}
}
