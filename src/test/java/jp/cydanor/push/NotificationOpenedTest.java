/*
 * Tests how the push library reports opened notifications. Each test starts ImoutoRoom through
 * AppHost and waits for registration, then stores notifications and reads them back as open,error
 * pairs with PushHost.row, next to the dispositions the server received. An open is reported both
 * at launch and on newIntent. A failed report leaves the error flag set until the next start
 * retries it. Only five rows outlive the activity's destroy, and a sender tells its listener
 * whether a send succeeded.
 */
package jp.cydanor.push;

import static com.elvito.imoutoroom.AppHost.await;
import static jp.cydanor.push.PushHost.dispositions;
import static jp.cydanor.push.PushHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.elvito.imoutoroom.AppHost;
import com.elvito.imoutoroom.ImoutoRoom;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An opened notification is reported, old notifications go, and a send's listener hears the result. */
@RunWith(RobolectricTestRunner.class)
public class NotificationOpenedTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The app ran before (registered), then the notifications came in. */
	private ActivityController<ImoutoRoom> received(String... ids) throws Exception {
		// AppHost.start resets statics and clears the server's lists, but rows stored here stay in
		// the database for the next start in the same test.
		ActivityController<ImoutoRoom> activity = AppHost.start(new Intent(Intent.ACTION_MAIN));
		assertTrue(await(() -> GCMRegistrar.isRegisteredOnServer(app)));
		for (String id : ids) new CydaNorPushNotificationModel(app).onCreate(id, "{}");
		return activity;
	}

	private Intent opened(String id) {
		return new Intent(app, ImoutoRoom.class).putExtra("notificationId", id);
	}

	/** Runs the work with the push server unreachable. */
	private static void serverDown(PushHost.Work work) throws Exception {
		// The old URL is put back in finally, so later steps reach the server again even if the
		// work fails.
		String server = System.getProperty(PushHost.SERVER_PROPERTY);
		System.setProperty(PushHost.SERVER_PROPERTY, PushHost.closedServer());
		try {
			work.run();
		} finally {
			System.setProperty(PushHost.SERVER_PROPERTY, server);
		}
	}

	@Test
	public void openedNotificationIsReported() throws Exception {
		received("n1", "n2");
		ActivityController<ImoutoRoom> activity = AppHost.start(opened("n1"));
		// 1,0 means opened with no error, which goes with the report reaching the server.
		assertTrue(await(() -> "1,0".equals(row("n1"))));
		assertEquals("n1", dispositions().get(0).get("notification_id"));

		// brought back by a notification with a link
		activity.newIntent(opened("n2").putExtra("url", "http://example.com/sale"));
		assertTrue(await(() -> "1,0".equals(row("n2"))));
		assertEquals("n2", dispositions().get(1).get("notification_id"));
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://example.com/sale"), browser.getData());
	}

	@Test
	public void failedReportIsRetriedAtTheNextStart() throws Exception {
		received("n1");
		serverDown(() -> {
			AppHost.start(opened("n1"));
			// 0,1 means the report failed: open stays unset, error is set, and the server holds no
			// disposition.
			assertTrue(await(() -> "0,1".equals(row("n1"))));
		});
		assertTrue(dispositions().isEmpty());
		AppHost.start(new Intent(Intent.ACTION_MAIN));
		assertTrue(await(() -> "1,0".equals(row("n1"))));
		assertEquals("n1", dispositions().get(0).get("notification_id"));
	}

	@Test
	public void onlyTheNewestFiveNotificationsOutliveTheApp() throws Exception {
		ActivityController<ImoutoRoom> activity = received("a", "b");
		// The pause separates the first two rows from the five stored after it; after destroy only
		// c to g remain.
		Thread.sleep(1000);
		for (String id : "c d e f g".split(" ")) new CydaNorPushNotificationModel(app).onCreate(id, "{}");
		activity.pause().stop().destroy();
		assertEquals("c,d,e,f,g", PushHost.query("SELECT group_concat(id) FROM (SELECT id FROM notifications ORDER BY id)"));
	}

	@Test
	public void senderTellsItsListener() throws Exception {
		AppHost.start(new Intent(Intent.ACTION_MAIN));
		List<String> heard = new ArrayList<String>();
		PushHost.Work send = () -> {
			CydaNorPushSender sender = new CydaNorPushDispositionNotificationRegister(app);
			sender.setListener(new CydaNorPushListener() {
				public void onSuccess() {
					heard.add("success");
				}

				public void onFail() {
					heard.add("fail");
				}
			});
			// An id holding a space and &x=2 comes back whole in the server's disposition, showing
			// it is sent encoded and not split into extra form fields.
			sender.send(new String[] { "n 1&x=2", "token" });
			// Taking the size before each send lets the same work wait for one new entry per run:
			// success first, then fail with the server down.
			int size = heard.size();
			assertTrue(await(() -> heard.size() > size));
		};
		send.run();
		assertEquals("n 1&x=2", dispositions().get(0).get("notification_id"));
		serverDown(send);
		assertEquals("[success, fail]", heard.toString());
	}
}
