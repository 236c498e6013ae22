/*
 * Tests the push dialogs and the waiter activities, each started with the extras
 * CydaNorPushUtilities.setupIntent builds, while Robolectric's keyguard and power shadows set the
 * lock and screen state. The dialog shows the title, the message and the launcher icon, and either
 * closes or opens ImoutoRoom. While the device is locked, Open goes through the unlock waiter,
 * which opens the app once unlocked or gives up when the screen goes off. The screen-on waiter
 * opens the dialog, or restarts itself once before giving up, and button texts follow a Japanese
 * default locale.
 */
package jp.cydanor.push;

import static com.elvito.imoutoroom.AppHost.await;
import static jp.cydanor.push.PushHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvito.imoutoroom.AppHost;
import com.elvito.imoutoroom.ImoutoRoom;
import com.elvito.imoutoroom.R;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;

/** The push dialogs and the waiters before them, and their texts in Japanese. */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowKeyguardManager keyguard = shadowOf(app.getSystemService(KeyguardManager.class));
	private final ShadowPowerManager power = shadowOf(app.getSystemService(PowerManager.class));

	@Before
	public void appStartedBefore() throws Exception {
		// Starting the app before each test makes AppHost reset what earlier tests left in statics
		// and on the server.
		AppHost.start(new Intent(Intent.ACTION_MAIN));
	}

	/** Started with the extras CydaNorPushNotifier gives it. */
	private <T extends Activity> ActivityController<T> pushed(Class<T> activity) {
		// The third and fourth arguments come back as message Half price and title Sale, as
		// assertOpened reads them.
		Intent intent = CydaNorPushUtilities.setupIntent(new Intent(app, activity), app, "Half price", "Sale", "n1", "http://example.com/sale");
		return Robolectric.buildActivity(activity, intent).setup();
	}

	private Intent assertOpened(Class<?> activity) {
		// Takes the next start off Robolectric's queue, so each call consumes one; with nothing
		// started, the null fails on getComponent.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(activity.getName(), started.getComponent().getClassName());
		assertEquals("n1 http://example.com/sale Sale Half price", started.getStringExtra("notificationId") + " " + started.getStringExtra("url")
				+ " " + started.getStringExtra("title") + " " + started.getStringExtra("message"));
		return started;
	}

	private static ImageView icon(View view) {
		// Searches depth-first and returns the first ImageView it finds, looking at children
		// before the view itself.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ImageView icon = icon(((ViewGroup) view).getChildAt(i));
			if (icon != null) return icon;
		}
		return view instanceof ImageView ? (ImageView) view : null;
	}

	@Test
	public void dialogShowsThePushAndOpensTheApp() {
		CydaNorPushDialogTD dialog = pushed(CydaNorPushDialogTD.class).get();
		assertEquals(1, find(dialog, "Sale").size());
		assertEquals(1, find(dialog, "Half price").size());
		// Comparing constant states checks that the icon is the launcher drawable without
		// comparing bitmaps.
		assertSame(app.getDrawable(R.drawable.ic_launcher).getConstantState(), icon(dialog.getWindow().getDecorView()).getDrawable().getConstantState());
		find(dialog, "Close").get(0).performClick();
		assertTrue(dialog.isFinishing());
		// Close only finishes the dialog; no activity is started.
		assertNull(shadowOf(app).getNextStartedActivity());

		dialog = pushed(CydaNorPushDialogTD.class).get();
		find(dialog, "Open").get(0).performClick();
		assertTrue(dialog.isFinishing());
		assertOpened(ImoutoRoom.class);
	}

	@Test
	public void openWhileLockedWaitsForTheUnlock() throws Exception {
		// Restricted input mode makes the keyguard report the device as locked.
		keyguard.setinRestrictedInputMode(true);
		find(pushed(CydaNorPushDialogTWN.class).get(), "Open").get(0).performClick();
		assertOpened(CydaNorPushWaiterUnlock.class);

		CydaNorPushWaiterUnlock waiter = pushed(CydaNorPushWaiterUnlock.class).get();
		// The sleep and idle give the waiter a chance to act while still locked; nothing may be
		// opened yet.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		keyguard.setinRestrictedInputMode(false);
		assertTrue(await(waiter::isFinishing));
		assertOpened(ImoutoRoom.class);

		// the screen goes off while locked: the waiter gives up
		keyguard.setinRestrictedInputMode(true);
		// With the screen off while still locked, the waiter finishes without opening the app.
		power.setIsScreenOn(false);
		waiter = pushed(CydaNorPushWaiterUnlock.class).get();
		assertTrue(await(waiter::isFinishing));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screenOnWaiterOpensTheDialog() throws Exception {
		keyguard.setinRestrictedInputMode(true);
		power.setIsScreenOn(false);
		CydaNorPushWaiterScreenOn waiter = pushed(CydaNorPushWaiterScreenOn.class).get();
		power.setIsScreenOn(true);
		assertTrue(await(waiter::isFinishing));
		assertOpened(CydaNorPushDialogTWN.class);

		// the screen stays off for a second: the waiter starts over once, then gives up
		power.setIsScreenOn(false);
		// With the screen kept off, the first waiter starts a fresh copy of itself; that copy,
		// built from the same intent, then gives up without starting anything.
		waiter = pushed(CydaNorPushWaiterScreenOn.class).get();
		assertTrue(await(waiter::isFinishing));
		Intent again = assertOpened(CydaNorPushWaiterScreenOn.class);
		waiter = Robolectric.buildActivity(CydaNorPushWaiterScreenOn.class, again).setup().get();
		assertTrue(await(waiter::isFinishing));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void japaneseDeviceShowsJapaneseButtons() {
		Locale locale = Locale.getDefault();
		// The default locale is set before the dialog is built and restored in finally, so later
		// tests keep their own.
		Locale.setDefault(Locale.JAPAN);
		try {
			CydaNorPushDialogTWN dialog = pushed(CydaNorPushDialogTWN.class).get();
			assertEquals(1, find(dialog, "閉じる").size());
			assertEquals(1, find(dialog, "表示").size());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
