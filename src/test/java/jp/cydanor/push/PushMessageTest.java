package jp.cydanor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import com.elvito.imoutoroom.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed message, as GCM delivers it through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	private static final String PKG = "com.elvito.imoutoroom";
	private Application app;
	private NotificationManager nm;

	/** Starts the app (first install: every style is banner). */
	private void start() throws Exception {
		AppHost.start(new Intent(Intent.ACTION_MAIN));
		app = RuntimeEnvironment.getApplication();
		nm = app.getSystemService(NotificationManager.class);
	}

	/** Sets what the settings screen sets, and saves it as the screen does. */
	private void settings(boolean allowed, int home, int own, int other, int off) {
		CydaNorPushManager.getInstance().setAllowedNotification(allowed).setNotificationStyleHome(home)
				.setNotificationStyleOwn(own).setNotificationStyleOther(other).setNotificationStyleOff(off);
		CydaNorPushPreferences.setupPreferences(app);
	}

	/** GCM delivers a message while top's app is on top; returns the activity it started. */
	private Intent push(String top, String id, String title) throws Exception {
		AppHost.topTask(top);
		nm.cancelAll();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(PKG).addCategory(PKG)
				.putExtra("message", "Hi").putExtra("title", title).putExtra("url", "u").putExtra("id", id));
		AppHost.await(() -> true);
		return shadowOf(app).getNextStartedActivity();
	}

	/** The status-bar banner's title and text, or null. */
	private String banner() {
		Notification n = shadowOf(nm).getNotification(0);
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	/** The started activity's name and its extras. */
	private static String opened(Intent i) {
		return i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("notificationId") + " "
				+ i.getStringExtra("title") + " " + i.getStringExtra("message") + " " + i.getStringExtra("url");
	}

	@Test
	public void styleFollowsDeviceState() throws Exception {
		start();
		// home: banner; own: dialog; other: both; screen off or locked: both, with the default message
		settings(true, 1, 2, 3, 7);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "launcher";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);

		assertNull(push("launcher", "1", "T"));
		assertEquals("T: Hi", banner());
		shadowOf(nm).getNotification(0).contentIntent.send();
		assertEquals("ImoutoRoom 1 T Hi u", opened(shadowOf(app).getNextStartedActivity()));

		assertEquals("CydaNorPushDialogTD 2 T Hi u", opened(push(PKG, "2", "T")));
		assertNull(banner());
		assertEquals("CydaNorPushDialogTD 3 T Hi u", opened(push("other", "3", "T")));
		assertEquals("T: Hi", banner());
		// no task reported (newer devices list only the app's own): as for another app
		assertEquals("CydaNorPushDialogTD 6 T Hi u", opened(push(null, "6", "T")));
		assertEquals("T: Hi", banner());

		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		assertEquals("CydaNorPushWaiterScreenOn 4 T Received Message u", opened(push("other", "4", "T")));
		assertEquals("T: Received Message", banner());
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
		shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		assertEquals("CydaNorPushDialogTWN 5 T Received Message u", opened(push(PKG, "5", "T")));
		assertEquals("T: Received Message", banner());
	}

	/** With no activity class stored, or one that is gone, the banner opens the launcher activity. */
	@Test
	public void bannerOpensLauncherWithoutStoredActivity() throws Exception {
		start();
		for (String stored : new String[] { null, "gone.Main" }) {
			CydaNorPushManager.getInstance().setActivity(null);
			app.getSharedPreferences("CYDANOR_PUSH_PREFERENCE", 0).edit().putString("CYDANOR_PUSH_ACTIVITY_CLASS", stored).commit();
			push(PKG, "id " + stored, "T");
			shadowOf(nm).getNotification(0).contentIntent.send();
			assertEquals("ImoutoRoom id " + stored + " T Hi u", opened(shadowOf(app).getNextStartedActivity()));
		}
	}

	@Test
	public void missingTitleFallsBackToAppName() throws Exception {
		start();
		push(PKG, "1", null);
		assertEquals("ImoutoRoom: Hi", banner());
		push(PKG, "2", "");
		assertEquals("ImoutoRoom: Hi", banner());
	}

	/** Nothing shows, or is saved, while disallowed; a repeated id is dropped. */
	@Test
	public void disallowedOrRepeatedShowsNothing() throws Exception {
		start();
		settings(false, 3, 3, 3, 3);
		assertNull(push(PKG, "1", "T"));
		assertNull(banner());
		settings(true, 3, 3, 3, 3);
		assertNotNull(push(PKG, "1", "T"));
		assertEquals("T: Hi", banner());
		assertNull(push(PKG, "1", "U"));
		assertNull(banner());
	}
}
