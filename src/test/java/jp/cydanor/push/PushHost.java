package jp.cydanor.push;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.elvito.imoutoroom.AppHost;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** What the push tests read: the server's reports, the stored notifications, the views showing a text. */
final class PushHost {
	static final String SERVER_PROPERTY = "cydanor.push.server";

	interface Work {
		void run() throws Exception;
	}

	static List<Map<String, String>> dispositions() {
		return AppHost.SERVER.getDispositions();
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
