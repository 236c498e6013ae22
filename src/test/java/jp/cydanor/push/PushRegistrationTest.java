/*
 * Robolectric tests of push registration, run through the AppHost test host. The first test starts
 * the app and checks three things: the push preferences it stores, its GCM registration, and the
 * device record the host's server keeps under the token. The second test turns notifications off
 * in the stored preferences and checks that the next launch removes the device from both GCM and
 * the server. Registration is checked by polling with AppHost.await, so each test waits for it
 * before reading the token or the device map.
 */
package jp.cydanor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.elvito.imoutoroom.AppHost;
import com.elvito.imoutoroom.ImoutoRoom;
import com.google.android.gcm.GCMRegistrar;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	@Test
	public void startRegistersWithServer() throws Exception {
		AppHost.start(new Intent(Intent.ACTION_MAIN));
		Application app = RuntimeEnvironment.getApplication();
		// Mode 0 is Context.MODE_PRIVATE. The file name and keys must match the ones the push code
		// writes, or the reads fall back to their defaults and the assertions fail.
		SharedPreferences stored = app.getSharedPreferences("CYDANOR_PUSH_PREFERENCE", 0);
		assertTrue(stored.getBoolean("CYDANOR_PUSH_IS_INSTALLED", false));
		// With a default of 0, this check passes only if the start itself stored 1 under this key.
		assertEquals(1, stored.getInt("CYDANOR_PUSH_NOTIFICATION_STYLE_OFF", 0));

		// The token is read only after the server registration is seen, so it is the same token
		// the server recorded.
		assertTrue(AppHost.await(() -> GCMRegistrar.isRegisteredOnServer(app)));
		String token = GCMRegistrar.getRegistrationId(app);
		Map<String, Map<String, String>> devices = AppHost.SERVER.getDevices();
		// The server keys its devices by token. The record must equal exactly these six fields,
		// with os_version taken from the running build, so any added or renamed field fails the
		// check.
		assertEquals(Map.of("token", token, "application_key", "YOUR_APPLICATION_KEY", "type", "android",
				"environment", "production", "os_version", Build.VERSION.RELEASE, "application_version", "1.0"),
				devices.get(token));

		// without the setting, the push server is reached over HTTPS
		String server = System.clearProperty(PushHost.SERVER_PROPERTY);
		// clearProperty returned the previous value, and the finally block puts it back so later
		// tests in the same JVM keep the host's server address.
		try {
			assertTrue(CydaNorPushUtilities.getServerUrl(app).startsWith("https://"));
		} finally {
			System.setProperty(PushHost.SERVER_PROPERTY, server);
		}
	}

	/** A later start keeps the stored choice and takes the device off GCM and the server. */
	@Test
	public void disallowedNotificationsUnregister() throws Exception {
		AppHost.start(new Intent(Intent.ACTION_MAIN));
		Application app = RuntimeEnvironment.getApplication();
		// Waiting for the first registration leaves exactly one device for the later launch to
		// remove.
		assertTrue(AppHost.await(() -> GCMRegistrar.isRegisteredOnServer(app)));
		// commit writes synchronously, so the flag is stored before the activity launched below
		// reads it.
		app.getSharedPreferences("CYDANOR_PUSH_PREFERENCE", 0).edit()
				.putBoolean("CYDANOR_PUSH_APP_ALLOWED_NOTIFICATION", false).commit();

		Map<String, Map<String, String>> devices = AppHost.SERVER.getDevices();
		assertEquals(1, devices.size());
		// setup drives create, start and resume, which plays the later app start.
		Robolectric.buildActivity(ImoutoRoom.class).setup();
		// The wait relies on this map showing the server's later removal of the device.
		assertTrue(AppHost.await(() -> devices.isEmpty() && !GCMRegistrar.isRegisteredOnServer(app)));
		// Once unregistered, the stored registration id is empty.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}
}
