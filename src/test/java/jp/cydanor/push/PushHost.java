package jp.cydanor.push;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.elvito.imoutoroom.ImoutoRoom;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.cydanor.push.server.CydaNorPushServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The test host (com.elvito.imoutoroom.AppHost, package-private) reached from this package, and what the push tests read. */
final class PushHost {
	static final String SERVER_PROPERTY = "cydanor.push.server";

	interface Work {
		void run() throws Exception;
	}

	private static Object call(String name, Object... args) throws Exception {
		for (Method m : Class.forName("com.elvito.imoutoroom.AppHost").getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	@SuppressWarnings("unchecked")
	static ActivityController<ImoutoRoom> start(Intent intent) throws Exception {
		return (ActivityController<ImoutoRoom>) call("start", intent);
	}

	static boolean await(BooleanSupplier done) throws Exception {
		return (Boolean) call("await", done);
	}

	static void topTask(String packageName) throws Exception {
		call("topTask", packageName);
	}

	static void reset() throws Exception {
		call("reset");
	}

	static List<Map<String, String>> dispositions() throws Exception {
		Field server = Class.forName("com.elvito.imoutoroom.AppHost").getDeclaredField("SERVER");
		server.setAccessible(true);
		return ((CydaNorPushServer) server.get(null)).getDispositions();
	}

	/** A server URL on which nothing listens. */
	static String closedServer() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}
	}

	/** The first column of the first row of the query on pappspush.db, or null. */
	static String query(String sql, String... args) {
		String path = RuntimeEnvironment.getApplication().getDatabasePath("pappspush.db").getPath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	/** "open,error" of the stored notification. */
	static String row(String id) {
		return query("SELECT open || ',' || error FROM notifications WHERE id = ?", id);
	}

	/** The activity's views showing the text. */
	static List<View> find(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		return views;
	}
}
