/*
 * Robolectric tests of the web views the game opens: the full-screen and pop-up modal activities
 * started by Cydanor, and CCWebView views placed in ImoutoRoom's web view layer. The modal tests
 * take the intent the game started, build that activity from it and read its views by position.
 * The checks therefore rely on the order overlay then content, and within the page, bar then web
 * view. The in-game test drives one CCWebView by tag through loading, layout, appearance, the
 * JavaScript bridge and destroy, then checks a recreated activity.
 */
package jp.cydanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvito.imoutoroom.AppHost;
import com.elvito.imoutoroom.ImoutoRoom;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Modal web views and in-game web views. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		// Checks that the intent targets the expected activity before building it, so a wrong
		// target fails here rather than as a cast error.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The modal's own layer: the background overlay, then its content. */
	private static ViewGroup layer(Activity modal) {
		// The content frame's first child is the modal's own layer. The tests index its children
		// as 0 for the overlay and 1 for the content.
		return (ViewGroup) ((ViewGroup) modal.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static boolean back(Activity modal) {
		// Sends Back as a key-down event straight to the activity and returns whether the activity
		// consumed it.
		return modal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void modalWebViews() throws Exception {
		Activity game = CydanorTest.start();
		// The colour arguments are red 1, green 0.2, blue 0 and alpha 1, followed by useBrowser
		// true.
		Cydanor.openModalWebView("http://example.com/page", "News", "Done", 1, 0.2f, 0, 1, true);
		Intent intent = shadowOf(game).getNextStartedActivity();
		CydanorModalFullScreenWebViewActivity full = build(CydanorModalFullScreenWebViewActivity.class, intent);
		Bitmap overlay = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		layer(full).getChildAt(0).draw(new Canvas(overlay));
		// 0.2 of 255 is 51, so the 1x1 overlay draws as rgb(255, 51, 0) at full alpha.
		assertEquals(Color.rgb(255, 51, 0), overlay.getPixel(0, 0));
		// The page holds the bar (title, then close button) at index 0 and the web view at index
		// 1.
		ViewGroup page = (ViewGroup) layer(full).getChildAt(1);
		ViewGroup bar = (ViewGroup) page.getChildAt(0);
		assertEquals("News", ((TextView) bar.getChildAt(0)).getText().toString());
		Button close = (Button) bar.getChildAt(1);
		assertEquals("Done", close.getText().toString());
		WebView web = (WebView) page.getChildAt(1);
		assertEquals("http://example.com/page", shadowOf(web).getLastLoadedUrl());
		// useBrowser: a link the page opens goes to the browser
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/link"));
		Intent view = shadowOf(full).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://example.com/link", view.getAction() + " " + view.getData());
		close.performClick();
		assertTrue(full.isFinishing());
		// without useBrowser the link loads in place; Back closes
		full = build(CydanorModalFullScreenWebViewActivity.class, intent.putExtra("useBrowser", false));
		web = (WebView) ((ViewGroup) layer(full).getChildAt(1)).getChildAt(1);
		// Returning false lets the web view load the link itself, and no activity is started.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/link"));
		assertNull(shadowOf(full).getNextStartedActivity());
		// Back is not reported as consumed, yet the modal still finishes.
		assertFalse(back(full));
		assertTrue(full.isFinishing());

		Cydanor.showPopUpAd("http://example.com/ad", 300, 250, 1.5f);
		CydanorModalPopUpWebViewActivity popUp = build(CydanorModalPopUpWebViewActivity.class, shadowOf(game).getNextStartedActivity());
		// The pop-up has no bar, so its web view sits directly in the layer at index 1, after the
		// overlay.
		web = (WebView) layer(popUp).getChildAt(1);
		assertEquals("http://example.com/ad", shadowOf(web).getLastLoadedUrl());
		FrameLayout.LayoutParams size = (FrameLayout.LayoutParams) web.getLayoutParams();
		// The layout keeps the given 300x250 size and centres the view.
		assertEquals("300x250 " + Gravity.CENTER, size.width + "x" + size.height + " " + size.gravity);
		assertFalse(back(popUp));
		assertTrue(popUp.isFinishing());
	}

	@Test
	public void inGameWebView() throws Exception {
		ActivityController<ImoutoRoom> game = AppHost.start(new Intent(Intent.ACTION_MAIN));
		// The layer belongs to this activity, so after recreate it has to be fetched again from
		// the new one.
		FrameLayout layer = game.get().getWebViewLayer();
		// Creating a CCWebView with tag 7 makes it findable by that tag and puts a WebView tagged
		// 7 in the layer, while an unused tag gives null.
		new CCWebView(7);
		assertNull(CCWebView.findByTag(8));
		CCWebView found = CCWebView.findByTag(7);
		WebView web = (WebView) layer.findViewWithTag(7);

		found.loadURL("http://example.com/game");
		assertEquals("http://example.com/game", shadowOf(web).getLastLoadedUrl());
		found.evaluateJavascript("f(1)");
		// evaluateJavascript loads the script as a javascript: URL.
		assertEquals("javascript:f(1)", shadowOf(web).getLastLoadedUrl());

		// placed from the bottom-left (the host's WebView keeps no frame, so moves keep no size here)
		found.setRect(10, 20, 100, 50);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
		// x and y become the left and bottom margins, and width and height the layout size.
		assertEquals("10 20 100x50", params.leftMargin + " " + params.bottomMargin + " " + params.width + "x" + params.height);
		found.moveTo(30, 40);
		found.moveBy(5, -10);
		params = (FrameLayout.LayoutParams) web.getLayoutParams();
		// moveTo sets 30, 40 and moveBy then adds 5, -10, giving 35, 30, so moveTo is absolute and
		// moveBy relative.
		assertEquals("35 30", params.leftMargin + " " + params.bottomMargin);

		found.setVisibility(false);
		// A hidden view is INVISIBLE rather than GONE, so it keeps its place in the layout.
		assertEquals(View.INVISIBLE, web.getVisibility());
		found.setVisibility(true);
		assertEquals(View.VISIBLE, web.getVisibility());
		found.setScale(2);
		assertEquals(2f, web.getScaleY(), 0);
		found.setBackgroundColor(1, 0, 1, 1);
		// Colour parts run from 0 to 1, so red 1, green 0, blue 1 and alpha 1 give opaque magenta.
		assertEquals(Color.MAGENTA, shadowOf(web).getBackgroundColor());
		found.disableScroll();
		assertFalse(web.isVerticalScrollBarEnabled());
		// After disableScroll a move event is still reported as handled, so the view consumes it.
		assertTrue(web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0)));

		// 42 is the id that comes back with each JavaScript call, as the log lines below show.
		found.setJavascriptInterface(42);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The bridge is registered under the name Cocos2dx.
		CCWebView.WebViewPluginInterface js = (CCWebView.WebViewPluginInterface) shadowOf(web).getJavascriptInterface("Cocos2dx");
		// a page reaches only the methods marked for JavaScript
		assertTrue(js.getClass().getMethod("call", String.class).isAnnotationPresent(JavascriptInterface.class));
		js.call("hello");
		// A null message reaches the game as an empty string, so the last line ends right after
		// the id.
		js.call(null);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("cocos2dcpp");
		assertEquals("nativeCalledFromJS 42 hello", logs.get(logs.size() - 2).msg);
		assertEquals("nativeCalledFromJS 42 ", logs.get(logs.size() - 1).msg);

		found.destroy();
		// destroy removes the WebView from the layer and the tag from the lookup.
		assertEquals(0, layer.getChildCount());
		assertNull(CCWebView.findByTag(7));

		// an activity created anew (a configuration change) gets the next web view in its own layer
		game.recreate();
		// After recreate, a new view goes into the new activity's layer, which then holds only
		// that view.
		new CCWebView(9);
		assertEquals(1, game.get().getWebViewLayer().getChildCount());
	}
}
