package com.elvito.imoutoroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import jp.cydanor.push.CydaNorPushIntentService;
import jp.cydanor.push.server.CydaNorPushServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part around the app in tests: the push-server stand-in on 127.0.0.1, the statics that
 * outlive a test in the sandbox, and the services that the app starts, run as Android runs them.
 */
public final class AppHost {
	public static final CydaNorPushServer SERVER = startServer();

	private static CydaNorPushServer startServer() {
		try {
			CydaNorPushServer server = new CydaNorPushServer(0);
			System.setProperty("cydanor.push.server", server.getUrl());
			return server;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Forgets what earlier tests left in static fields and on the server. */
	public static void reset() throws Exception {
		String[][] statics = {
				{ "jp.cydanor.push.CydaNorPushManager", "instance_" },
				{ "jp.cydanor.push.CydaNorPushPreferences", "instance_" },
				{ "jp.cydanor.push.CydaNorPushNotificationModelOpenHelper", "sSingleton" },
				{ "jp.cydanor.sdk.CCWebView", "sContext" },
				{ "jp.cydanor.sdk.CCWebView", "sLayout" },
				{ "jp.cydanor.sdk.CydanorActivity", "aidAdControllerPopup" },
				{ "jp.cydanor.sdk.CydanorActivity", "aidAdControllerDialog" } };
		for (String[] s : statics) {
			Field field = Class.forName(s[0]).getDeclaredField(s[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		jp.co.imobile.sdkads.android.ImobileSdkAd.activityDestory();
		SERVER.getDevices().clear();
		SERVER.getDispositions().clear();
	}

	/** ImoutoRoom launched with the intent, after a reset. */
	public static ActivityController<ImoutoRoom> start(Intent intent) throws Exception {
		reset();
		return Robolectric.buildActivity(ImoutoRoom.class, intent).setup();
	}

	/** Makes the package's activity the top running task, as the device would report it; null: no task. */
	public static void topTask(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = packageName == null ? null : new ComponentName(packageName, packageName + ".Main");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setTasks(packageName == null ? Collections.emptyList() : Collections.singletonList(task));
	}

	/**
	 * Delivers broadcasts and runs each service the app started, until done holds or 5 s pass;
	 * returns done's last answer.
	 */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		for (long end = System.currentTimeMillis() + 5000;; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Robolectric.buildIntentService(CydaNorPushIntentService.class, service).create().handleIntent();
			}
			if (done.getAsBoolean() || System.currentTimeMillis() > end) return done.getAsBoolean();
		}
	}
}
