/*
 * Runs the game's launch under Robolectric against a local push server and prints what happens
 * rather than asserting it: the view tree after launch, the push registration, the devices the
 * server recorded, and the view tree again after the splash time. Services the app starts are only
 * recorded by Robolectric, so a polling loop runs them by hand.
 */
package com.elvito.imoutoroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;

import jp.cydanor.push.CydaNorPushIntentService;
import jp.cydanor.push.server.CydaNorPushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the host would: the push-server stand-in on 127.0.0.1, ImoutoRoom launched from
 * the launcher under Robolectric, the services it starts run as Android runs them. Prints the views
 * on screen and what the push server received. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class ImoutoRoomStart {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; the property then points the app at this
		// server, and the finally block stops it even if the launch throws.
		CydaNorPushServer server = new CydaNorPushServer(0);
		System.setProperty("cydanor.push.server", server.getUrl());
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			ActivityController<ImoutoRoom> controller = Robolectric.buildActivity(ImoutoRoom.class, launch).setup();
			ImoutoRoom activity = controller.get();
			System.out.println("== ImoutoRoom started; screen:");
			print(activity.getWindow().getDecorView(), "  ");

			Application app = RuntimeEnvironment.getApplication();
			// Polls for up to 10 s, 50 ms apart: each pass drains the main looper and runs every
			// started service, stopping once GCMRegistrar reports the device registered on the
			// server.
			for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
					&& !GCMRegistrar.isRegisteredOnServer(app); Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idle();
				Intent service;
				// Services started while another is handled are picked up by this inner loop in
				// the same pass.
				while ((service = shadowOf(app).getNextStartedService()) != null) {
					System.out.println("== service started: " + service);
					Robolectric.buildIntentService(CydaNorPushIntentService.class, service).create().handleIntent();
				}
			}
			System.out.println("== registration id: " + GCMRegistrar.getRegistrationId(app)
					+ ", registered on server: " + GCMRegistrar.isRegisteredOnServer(app));
			System.out.println("== push server devices: " + server.getDevices());

			// 3600 ms of main-looper time covers the splash fade, which ImoutoRoomTest finds still
			// showing at 2900 ms and gone by 3600 ms.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3600));
			System.out.println("== after the splash fade:");
			print(activity.getWindow().getDecorView(), "  ");
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}

	/**
	 * Prints the tree depth-first, two spaces deeper per level: visible views with their laid-out
	 * size, others as gone or invisible, and image views with their drawable's intrinsic size.
	 */
	private static void print(View view, String indent) {
		String name = view.getClass().getSimpleName();
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			name += " showing a " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
					+ ((ImageView) view).getDrawable().getIntrinsicHeight() + " image";
		}
		if (view.getVisibility() == View.VISIBLE) {
			System.out.println(indent + name + " " + view.getWidth() + "x" + view.getHeight());
		} else {
			System.out.println(indent + name + " (" + (view.getVisibility() == View.GONE ? "gone" : "invisible") + ")");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
