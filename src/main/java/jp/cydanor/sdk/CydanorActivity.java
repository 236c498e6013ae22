/*
 * Hosts the Cocos2d-x game and stacks native Android layers over it: onCreate adds a full-screen
 * root holding a web-view layer and, above it, a hidden splash layer, then sets up AID and
 * i-mobile ads from manifest meta strings. Views, ad controllers and the handler live in static
 * fields, so the static openDialog and the show methods reach the state built by the latest
 * onCreate. Lifecycle hooks pause and resume Cydanor timers and ad preloading in step with the
 * activity. onDestroy drops the ad controllers and the web-view context so a later activity builds
 * fresh ones. UI work is posted to the shared handler or runOnUiThread, and dialog results go back
 * to the game through runOnGLThread.
 */
package jp.cydanor.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.live_aid.aid.AdController;
import jp.live_aid.aid.AdController.CreativeStyle;
import jp.live_aid.aid.AdController.DialogType;

import org.cocos2dx.lib.Cocos2dxActivity;

// Cydanor Activity

public class CydanorActivity extends Cocos2dxActivity {

	//
	// Constants
	//
	
	public static final int			FP						= ViewGroup.LayoutParams.FILL_PARENT;
	/**
	 * Shorthand for full-size and wrap-content layout params; FILL_PARENT is the older name of
	 * MATCH_PARENT.
	 */
	public static final int			WC						= ViewGroup.LayoutParams.WRAP_CONTENT;	
	
	
	//
	// Resolution Scale Types
	//
	
	public static final ScaleType	RESOLUTION_EXACT_FIT	= ScaleType.FIT_XY;		// width, height
	public static final ScaleType	RESOLUTION_NO_BORDER	= ScaleType.CENTER_CROP;	// no margin, zoom
	public static final ScaleType	RESOLUTION_SHOW_ALL		= ScaleType.CENTER;			// center, no-zoom
	
	/**
	 * Same three scale types under k-prefixed names; each pair is the same object, so either form
	 * can be passed to showSplash.
	 */
	public static final ScaleType	kResolutionExactFit		= RESOLUTION_EXACT_FIT;
	public static final ScaleType	kResolutionNoBorder		= RESOLUTION_NO_BORDER;
	public static final ScaleType	kResolutionShowAll		= RESOLUTION_SHOW_ALL;
	
	
	//
	// Variables
	//
	
	private static FrameLayout container;
	/**
	 * Replaced on every onCreate; splashLayer is added to the root after webViewLayer, so it draws
	 * above it.
	 */
	private static FrameLayout webViewLayer;
	private static FrameLayout splashLayer;
	/**
	 * Bound to the activity that built them: initAid only builds a controller while its field is
	 * still null, and onDestroy lets them (and CCWebView's context) go so that the next activity
	 * builds its own.
	 */
	private static AdController aidAdControllerPopup;
	private static AdController aidAdControllerDialog;
	
	/**
	 * Shared by openDialog, the AID show methods and the splash fade, so their UI work runs
	 * through one queue.
	 */
	private static Handler		handler = new Handler();
	
	/**
	 * Current splash image; non-null only between showSplash and the end of its fade-out.
	 */
	private ImageView splash;
	
	
	//
	// Activity Overrides
	//
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// volume control
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// set root
		container = new FrameLayout(getApplicationContext());
		// addContentView adds the root after the content the Cocos2d-x base set up, so these
		// layers draw over the game.
		addContentView(container, new LayoutParams(FP, FP));
		// web view
		webViewLayer = new FrameLayout(getApplicationContext());
		container.addView(webViewLayer, new LayoutParams(FP, FP));
		// splash
		splashLayer = new FrameLayout(getApplicationContext());
		container.addView(splashLayer, new LayoutParams(FP, FP));
		// The splash layer starts hidden and only showSplash makes it visible.
		splashLayer.setVisibility(View.GONE);
		// ads
		initAid();
		// Both ad set-ups run after the layers exist; each returns without doing anything when its
		// meta strings are empty.
		initIMobilePopUpAd();
	}
	
    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
	public void onResume() {
		super.onResume();
		// timers
		Cydanor.resumeAllTimer();
		// ad
		if (aidAdControllerPopup != null) aidAdControllerPopup.startPreloading();
		// Preloading runs only while the activity is in the foreground and onPause stops it; a
		// null controller means no media code was configured.
		if (aidAdControllerDialog != null) aidAdControllerDialog.startPreloading();
	}
	
    @Override
	public void onPause() {
		super.onPause();
		// timers
		Cydanor.pauseAllTimer();
		// ad
		if (aidAdControllerPopup != null) aidAdControllerPopup.stopPreloading();
		if (aidAdControllerDialog != null) aidAdControllerDialog.stopPreloading();
	}
	
	@Override
	protected void onDestroy() {
		// References are released before super.onDestroy, and the next onCreate's initAid sees
		// null fields and builds new controllers.
		destroyIMobilePopUpAd();
		aidAdControllerPopup = null;
		aidAdControllerDialog = null;
		CCWebView.setContext(null);
		super.onDestroy();
	}
	
	
	
	//
	// Utils
	//
	
	
	protected float getAspectRatio() {
		// Each aspect-ratio helper below delegates to CydanorUtil so subclasses can pick assets by
		// screen shape.
		return CydanorUtil.getAspectRatio();
	}
	
	protected boolean aspectRatioIs3_2() {
		return CydanorUtil.aspectRatioIs3_2();
	}
	
	protected boolean aspectRatioIsOver3_2() {
		return CydanorUtil.aspectRatioIsOver3_2();
	}
	
	protected boolean aspectRatioIs4_3() {
		return CydanorUtil.aspectRatioIs4_3();
	}
	
	protected boolean aspectRatioIsOver4_3() {
		return CydanorUtil.aspectRatioIsOver4_3();
	}
	
	protected boolean aspectRatioIs16_9() {
		return CydanorUtil.aspectRatioIs16_9();
	}
	
	protected boolean aspectRatioIsOver16_9() {
		return CydanorUtil.aspectRatioIsOver16_9();
	}
	
	
	
	//
	// Layers
	//
	
	public FrameLayout getWebViewLayer() {
		// Static field, so this is the layer created by the most recent onCreate.
		return webViewLayer;
	}
	
	
	
	//
	// Dialog
	//
	
	static public void openDialog(final String title, final String msg, final String positiveBtn, final String neutralBtn, final String negativeBtn) {
		// The dialog is built on the handler's thread, not the caller's; an empty title or button
		// label leaves that part out, e.g. ("", msg, "OK", "", "") shows a message with only a
		// positive button. It is not cancelable, so the back key cannot close it and each
		// dismissal comes from a button.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// dialog
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
				// title
				if (title.length() > 0) dialogBuilder.setTitle(title);
				// message
				dialogBuilder.setMessage(msg);
				// positive button
				if (positiveBtn.length() > 0) dialogBuilder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((CydanorActivity) getContext()).runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cydanor.openDialogCallback(Cydanor.POSITIVE_BUTTON);
							}
						});
					}
				});
				// negative button
				if (negativeBtn.length() > 0) dialogBuilder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((CydanorActivity) getContext()).runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cydanor.openDialogCallback(Cydanor.NEGATIVE_BUTTON);
							}
						});
					}
				});
				// neutral button
				if (neutralBtn.length() > 0) dialogBuilder.setNeutralButton(neutralBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((CydanorActivity) getContext()).runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cydanor.openDialogCallback(Cydanor.NEUTRAL_BUTTON);
							}
						});
					}
				});
				// cancelable
				dialogBuilder.setCancelable(false);
				// create dialog
				final AlertDialog dialog = dialogBuilder.create();
				// show dialog
				if (dialog != null) dialog.show();
			}
		});
	}
	
	
	
	//
	// Ad
	//
	
	
	private void initAid() {
		// pop-up
		String mediaCode = CydanorUtil.getMetaString("AID_MEDIA_CODE_POPUP");
		// A controller is built only for a non-empty media code and only if none is left from
		// before; e.g. an empty AID_MEDIA_CODE_DIALOG leaves the dialog controller null and
		// showAidDialogAd does nothing.
		if (mediaCode.length() > 0 && aidAdControllerPopup == null) {
			aidAdControllerPopup = new AdController(mediaCode, this);
			aidAdControllerPopup.setCreativeStyle(CreativeStyle.POPUP_IMAGE);
			// Preloading starts at once so content may be ready by the first show call.
			aidAdControllerPopup.startPreloading();
		}
		// dialog
		mediaCode = CydanorUtil.getMetaString("AID_MEDIA_CODE_DIALOG");
		if (mediaCode.length() > 0 && aidAdControllerDialog == null) {
			aidAdControllerDialog = new AdController(mediaCode, this);
			aidAdControllerDialog.setCreativeStyle(CreativeStyle.PLAIN_TEXT);
			aidAdControllerDialog.startPreloading();
		}
	}
	
	
	public void showAidPopUpAd() {
		// hasLoadedContent is checked on the caller's thread, then the show is posted to the
		// handler; any throwable from showDialog is dropped, so a failed show leaves no trace.
		// With no controller nothing is logged either.
		if (aidAdControllerPopup != null) {
			if (aidAdControllerPopup.hasLoadedContent()) {
				handler.post(new Runnable() {
					public void run() {
						try {
							aidAdControllerPopup.showDialog(DialogType.ON_DEMAND);
						} catch (Throwable ex) {}
					}
				});
			}
			else {
				Cydanor.log("AID Error: No Pop-up Ad");
			}
		}
	}
	
	
	public void showAidDialogAd() {
		// Same flow as showAidPopUpAd, using the plain-text controller.
		if (aidAdControllerDialog != null) {
			if (aidAdControllerDialog.hasLoadedContent()) {
				handler.post(new Runnable() {
					public void run() {
						try {
							aidAdControllerDialog.showDialog(DialogType.ON_DEMAND);
						} catch (Throwable ex) {}
					}
				});
			}
			else {
				Cydanor.log("AID Error: No Dialog Ad");
			}
		}
	}
	
	
	/**
	 * All three meta values are required; if any one is empty, set-up is skipped.
	 */
	private void initIMobilePopUpAd() {
		// get meta
		String publisherId	= CydanorUtil.getMetaString("IMOBILE_PUBLISHER_ID_POPUP");
		String mediaId		= CydanorUtil.getMetaString("IMOBILE_MEDIA_ID_POPUP");
		final String spotId	= CydanorUtil.getMetaString("IMOBILE_SPOT_ID_POPUP");
		// check
		if (publisherId.length() == 0 || mediaId.length() == 0 || spotId.length() == 0) return;
		// init ads
		CydanorActivity act = (CydanorActivity) getContext();
		// The spot is registered with the activity from getContext and the listener is set before
		// start, so failures from start onward reach the log.
		ImobileSdkAd.registerSpot(act, publisherId, mediaId, spotId);
		ImobileSdkAd.setImobileSdkAdListener(spotId, new ImobileSdkAdListener() {
			@Override
			public void onAdReadyCompleted() {
			}
			@Override
			public void onAdShowCompleted() {
			}
			public void onAdCliclkCompleted() {
			}
			public void onAdCloseCompleted() {
			}
			@Override
			public void onFailed(FailNotificationReason reason) {
				// Only failures are acted on, each reason mapped to its own log line; unlisted
				// reasons fall to Unknown.
				switch (reason) {
					case PARAM:
						Cydanor.log("i-mobile Pop-up Ad Error: Wrong Parameters"); break;
					case AUTHORITY:
						Cydanor.log("i-mobile Pop-up Ad Error: No Permission"); break;
					case RESPONSE:
						Cydanor.log("i-mobile Pop-up Ad Error: Invalid Response"); break;
					case NETWORK_NOT_READY:
						Cydanor.log("i-mobile Pop-up Ad Error: Cannot Connect"); break;
					case NETWORK:
						Cydanor.log("i-mobile Pop-up Ad Error: Network Error"); break;
					case AD_NOT_READY:
						Cydanor.log("i-mobile Pop-up Ad Error: Ad Not Ready"); break;
					case NOT_DELIVERY_AD:
						Cydanor.log("i-mobile Pop-up Ad Error: Cannot Deliver Ad"); break;
					default:
						Cydanor.log("i-mobile Pop-up Ad Error: Unknown"); break;
				}
			}
		});
		ImobileSdkAd.start(spotId);
	}
	
	
	public void showIMobilePopUpAd() {
		// The spot id is read again from meta rather than stored; showAd runs on the UI thread
		// only when isShowAd returns true for that spot.
		final String spotId = CydanorUtil.getMetaString("IMOBILE_SPOT_ID_POPUP");
		if (spotId.length() > 0 && ImobileSdkAd.isShowAd(spotId)) {
			final CydanorActivity a = (CydanorActivity) getContext();
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ImobileSdkAd.showAd(a, spotId);
				}
			});
		}
	}
	
	
	private void destroyIMobilePopUpAd() {
		// Called first in onDestroy, before the activity is released.
		ImobileSdkAd.activityDestory();
	}
	
	
	public void showAppliPromotion() {
		// Opens the AMoAd wall as a new activity, launched from the UI thread.
		final CydanorActivity a = (CydanorActivity) getContext();
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(a, AMoAdSdkWallActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	
	//
	// Splash
	//
	
	
	protected void showSplash(String resourceFilePath, ScaleType scaleType, final long displayTimeInMSec, final long fadeOutTimeInMSec) {
		// Shows the image over the root's other layers, waits displayTimeInMSec, then fades the
		// whole root from opaque to clear over fadeOutTimeInMSec; e.g. (path, CENTER_CROP, 3000,
		// 500) starts the fade at 3 s and ends it near 3.5 s.
		splashLayer.setVisibility(View.VISIBLE);
		splash = new ImageView(getApplicationContext());
		splash.setImageBitmap(CydanorUtil.getAssetsImage(this, resourceFilePath));
		splash.setScaleType(scaleType);
		splashLayer.addView(splash, new LayoutParams(FP, FP));
		// fade out
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
		        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		        alphaAnimation.setDuration(fadeOutTimeInMSec);
		        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						// Hides, detaches and drops the image so its bitmap can be collected;
						// System.gc only asks for a collection.
						splash.setVisibility(View.GONE);
						splashLayer.setVisibility(View.GONE);
						splashLayer.removeView(splash);
						splash = null;
						System.gc();
					}
				});
				// The fade runs on container, so the web-view layer fades with the splash;
				// fillAfter is not set, so the container returns to full opacity when the
				// animation ends, after the splash is gone.
				container.startAnimation(alphaAnimation);
			}
		}, displayTimeInMSec);
	}
	
	
	protected void showSplash(String resourceFilePath, ScaleType scaleType, long displayTimeInMSec) {
		// Default fade-out of 500 ms.
		showSplash(resourceFilePath, scaleType, displayTimeInMSec, 500);
	}
	
	
	protected void showSplash(String resourceFilePath, ScaleType scaleType) {
		// Default display time of 3000 ms before the fade.
		showSplash(resourceFilePath, scaleType, 3000);
	}
	
	
	protected void showSplash(String resourceFilePath) {
		// Default CENTER_CROP scaling fills the screen with no border and crops the overflow.
		showSplash(resourceFilePath, kResolutionNoBorder);
	}
	
	
	protected void showSplash() {
		try {
			String imageName = "Default@2x.png";
			// Screens wider than 3:2 get the 568h image; any throwable, such as a failed asset
			// load, is swallowed so start-up goes on.
			if (aspectRatioIsOver3_2()) {
				imageName = "Default-568h@2x.png";
			}
			showSplash("LaunchImages/" + imageName);
		} catch (Throwable e) {}
	}
	
	
}
