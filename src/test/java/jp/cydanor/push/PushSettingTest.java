/*
 * Robolectric test of the push settings screen. It draws each settings section to check its look,
 * and it toggles the allow box to hide and show the sections. It then ticks two display options
 * and sends a GCM message to a reset host, checking that the saved choices shape the notification
 * and the started dialog. The order matters: the screen is paused so its choices are saved before
 * AppHost.reset, since the message is handled with only what was saved.
 */
package jp.cydanor.push;

import static com.elvito.imoutoroom.AppHost.await;
import static jp.cydanor.push.PushHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elvito.imoutoroom.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** The push settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingTest {

	@Test
	public void settingsAreSavedAndUsedByTheNextMessage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.start(new Intent(Intent.ACTION_MAIN));
		ActivityController<CydaNorPushSetting> controller = Robolectric.buildActivity(CydaNorPushSetting.class).setup();
		CydaNorPushSetting setting = controller.get();
		// find, from PushHost, collects the views showing this text, and exactly one "Setting"
		// title is expected.
		assertEquals(1, find(setting, "Setting").size());
		// The view with id 21 sits three levels below the sections' container, so its
		// great-grandparent is that container. The loop below then draws the container's first
		// four children.
		ViewGroup sections = (ViewGroup) setting.findViewById(21).getParent().getParent().getParent();
		for (int i = 0; i < 4; i++) {
			View section = sections.getChildAt(i);
			// Each section is drawn into a bitmap of its own laid-out size. A zero width or height
			// would make createBitmap throw, so this depends on setup having laid the screen out.
			Bitmap bitmap = Bitmap.createBitmap(section.getWidth(), section.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.translate(0.5f, 0.5f); // the 1px stroke on whole pixels
			section.draw(canvas);
			// The centre pixel must be the white fill, and the middle of the top row the #696969
			// border.
			assertEquals(Color.WHITE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
			assertEquals(Color.parseColor("#696969"), bitmap.getPixel(bitmap.getWidth() / 2, 0));
		}

		CheckBox allow = setting.findViewById(11);
		assertTrue(allow.isChecked());
		// Unchecking allow hides the whole sections container, and checking it again shows it.
		allow.performClick();
		assertEquals(View.GONE, sections.getVisibility());
		allow.performClick();
		assertEquals(View.VISIBLE, sections.getVisibility());

		// own app on top: banner on (the app's default), then dialog and default message added
		assertTrue(((CheckBox) setting.findViewById(31)).isChecked());
		assertFalse(((CheckBox) setting.findViewById(32)).isChecked());
		assertFalse(((CheckBox) setting.findViewById(33)).isChecked());
		setting.findViewById(32).performClick();
		setting.findViewById(33).performClick();
		// Pausing is what stores the two ticks, so the reset that follows starts from them.
		controller.pause();

		// the next message, in a new process that knows only what was saved
		AppHost.reset();
		// The app is marked as the top task, the case the three boxes above configure.
		AppHost.topTask(app.getPackageName());
		// The broadcast targets this package and carries the package as its category. Its extras,
		// id and message, are the payload.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("id", "m1").putExtra("message", "Hi"));
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		// One notification is expected. Its text is "Received Message", not "Hi", because box 33
		// added the default message, and box 32 makes the dialog activity start.
		assertTrue(await(() -> notifications.size() == 1));
		assertEquals("Received Message", notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(CydaNorPushDialogTD.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
