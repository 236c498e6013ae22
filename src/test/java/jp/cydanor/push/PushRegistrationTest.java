package jp.cydanor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.elvito.imoutoroom.ImoutoRoom;
import com.google.android.gcm.GCMRegistrar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.cydanor.push.server.CydaNorPushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: push registration. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	/** Calls the named static method of the app's test host (package-private there), or reads its field. */
	static Object host(String name, Object... args) throws Exception {
		Class<?> host = Class.forName("com.elvito.imoutoroom.AppHost");
		for (Method m : host.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		}
		Field f = host.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static boolean await(BooleanSupplier done) throws Exception {
		return (Boolean) host("await", done);
	}

	@Test
	public void startRegistersWithServer() throws Exception {
		host("start", new Intent(Intent.ACTION_MAIN));
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences stored = app.getSharedPreferences("CYDANOR_PUSH_PREFERENCE", 0);
		assertTrue(stored.getBoolean("CYDANOR_PUSH_IS_INSTALLED", false));
		assertEquals(1, stored.getInt("CYDANOR_PUSH_NOTIFICATION_STYLE_OFF", 0));

		assertTrue(await(() -> GCMRegistrar.isRegisteredOnServer(app)));
		String token = GCMRegistrar.getRegistrationId(app);
		Map<String, Map<String, String>> devices = ((CydaNorPushServer) host("SERVER")).getDevices();
		assertEquals(Map.of("token", token, "application_key", "YOUR_APPLICATION_KEY", "type", "android",
				"environment", "production", "os_version", Build.VERSION.RELEASE, "application_version", "1.0"),
				devices.get(token));
	}

	/** A later start keeps the stored choice and takes the device off GCM and the server. */
	@Test
	public void disallowedNotificationsUnregister() throws Exception {
		host("start", new Intent(Intent.ACTION_MAIN));
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(await(() -> GCMRegistrar.isRegisteredOnServer(app)));
		app.getSharedPreferences("CYDANOR_PUSH_PREFERENCE", 0).edit()
				.putBoolean("CYDANOR_PUSH_APP_ALLOWED_NOTIFICATION", false).commit();

		Map<String, Map<String, String>> devices = ((CydaNorPushServer) host("SERVER")).getDevices();
		assertEquals(1, devices.size());
		Robolectric.buildActivity(ImoutoRoom.class).setup();
		assertTrue(await(() -> devices.isEmpty() && !GCMRegistrar.isRegisteredOnServer(app)));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}
}
