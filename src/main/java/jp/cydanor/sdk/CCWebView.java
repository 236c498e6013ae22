/*
 * Wraps one CydanorWebView that sits in the web view layer of a CydanorActivity used with
 * cocos2d-x. All instances share the static sContext and sLayout; setContext must be called when
 * the activity changes, so that the next view looks up the new activity's layer. The no-argument
 * constructor blocks until the UI thread has created and attached the view, while each other
 * operation posts its work to the UI thread and returns at once. Page JavaScript calls
 * Cocos2dx.call, which forwards the string with the stored delegate to nativeCalledFromJS.
 */
package jp.cydanor.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CCWebView {
	private static Context sContext = null;
	private static FrameLayout sLayout = null;

	static final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	public static void setContext(Context context) {
		sContext = context;
		// the layer belongs to the activity: the next web view takes the new one's
		sLayout = null;
	}

	public CCWebView() {
		// Falls back to the cocos2d-x activity when no context is set. The cast below requires
		// that activity to be a CydanorActivity.
		if (sContext == null) {
			setContext(Cocos2dxActivity.getContext());
		}

		// The latch makes the constructor wait until mWebView is assigned. When called on the UI
		// thread, runOnUiThread runs the runnable immediately, so the latch is already open.
		final CountDownLatch signal = new CountDownLatch(1);

		final CydanorActivity activity = (CydanorActivity) sContext;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The layer is fetched once per context and reused until setContext clears it.
				if (sLayout == null) {
					sLayout = activity.getWebViewLayer();
				}
				mWebView = new CydanorWebView(activity);
				sLayout.addView(mWebView, new FrameLayout.LayoutParams(FP, FP));
				signal.countDown();
			}
		});
		try {
			signal.await();
		} catch (InterruptedException e) {
			mWebView = null;
		}

	}

	public CCWebView(int tag) {
		this();
		mWebView.setTag(tag);
	}

	/**
	 * Wraps an existing view without adding it to the layer, as findByTag needs. The cast requires
	 * a CydanorWebView.
	 */
	public CCWebView(WebView webView) {
		if (sContext == null) {
			setContext(Cocos2dxActivity.getContext());
		}

		this.mWebView = (CydanorWebView) webView;
	}

	/**
	 * Searches only the current layer, so a layer belonging to an earlier context is not searched.
	 * Each match returns a new wrapper around the same view.
	 */
	public static CCWebView findByTag(int tag) {
		if (sLayout != null) {
			WebView webView = sLayout.findViewWithTag(tag);
			if (webView != null) {
				return new CCWebView(webView);
			}
		}

		return null;
	}

	public void setJavascriptInterface(final long delegate) {
		if (sContext == null || mWebView == null) {
			return;
		}
		((Activity) sContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The delegate value is stored in the interface object and handed back unchanged
				// on every JavaScript call. JavaScript is enabled in the same UI-thread step.
				mWebView.addJavascriptInterface(new WebViewPluginInterface(
						delegate), "Cocos2dx");
				mWebView.getSettings().setJavaScriptEnabled(true);
			}
		});
	}

	public void destroy() {
		if (sContext == null || mWebView == null) {
			return;
		}
		
		((Activity) sContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Checked again on the UI thread because an earlier queued destroy may already
				// have cleared mWebView. The view is removed from the layer before
				// WebView.destroy.
				if (mWebView != null) {
					sLayout.removeView(mWebView);
					mWebView.destroy();
					mWebView = null;
				}
			}
		});
	}

	public void loadURL(final String url) {
		if (sContext == null || mWebView == null) {
			return;
		}
		((Activity) sContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		});
	}

	public void evaluateJavascript(final String js) {
		if (sContext == null || mWebView == null) {
			return;
		}
		
		((Activity) sContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs the script by loading a javascript: URL, so no result value comes back to
				// the caller.
				mWebView.loadUrl("javascript:" + js);
			}
		});
	}

	public void setRect(final int x, final int y, final int width,
			final int height) {
		if (sContext == null || mWebView == null) {
			return;
		}
		
		((Activity) sContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.setRect(x, y, width, height);
			}
		});
	}

	public void moveTo(int x, int y) {
		if (mWebView == null) {
			return;
		}
		
		// Width and height are read on the caller's thread, and the current size is kept.
		setRect(x, y, mWebView.getWidth(), mWebView.getHeight());
	}

	public void moveBy(int distanceX, int distanceY) {
		if (mWebView != null) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mWebView
					.getLayoutParams();
			// The y passed to setRect is bottomMargin plus distanceY. For example, leftMargin 10
			// and bottomMargin 20 moved by (5, -3) gives setRect(15, 17, width, height).
			setRect(distanceX + layoutParams.leftMargin, distanceY
					+ layoutParams.bottomMargin, mWebView.getWidth(),
					mWebView.getHeight());
		}
	}

	public void setVisibility(final boolean visibility) {
		if (sContext == null || mWebView == null) {
			return;
		}
		
		((Activity) sContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.setVisibility(visibility);
			}
		});
	}

	public void setScale(final float scale) {
		if (sContext == null || mWebView == null) {
			return;
		}
		
		((Activity) sContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.setScale(scale);
			}
		});
	}

	public void setBackgroundColor(final float red, final float green,
			final float blue, final float alpha) {
		if (sContext == null || mWebView == null) {
			return;
		}
		
		((Activity) sContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.setBackgroundColor(red, green, blue, alpha);
			}
		});
	}

	public void disableScroll() {
		if (sContext == null || mWebView == null) {
			return;
		}
		
		((Activity) sContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.disableScroll();
			}
		});
	}

	/**
	 * Implemented in native code. WebViewPluginInterface.call reaches it on the WebView's
	 * JavaScript bridge thread, not the UI thread.
	 */
	private native void nativeCalledFromJS(long delegate, String message);

	private CydanorWebView mWebView;

	class WebViewPluginInterface {
		private final long mDelegate;

		public WebViewPluginInterface(long delegate) {
			mDelegate = delegate;
		}

		@JavascriptInterface
		public void call(String message) {
			// A null message from script is sent to native code as an empty string.
			if (message == null) {
				message = "";
			}

			nativeCalledFromJS(mDelegate, message);
		}
	}
}
