// Stand-in for the AID ad SDK's AdController (an ad service): preloading marks content as loaded
// once it has run, and showDialog shows a plain placeholder dialog.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class AdController {

	public enum CreativeStyle {
		POPUP_IMAGE,
		PLAIN_TEXT
	}

	public enum DialogType {
		ON_DEMAND
	}

	private final String mMediaCode;
	private final Activity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CreativeStyle mCreativeStyle = CreativeStyle.POPUP_IMAGE;
	private boolean mLoaded = false;

	private final Runnable mPreload = new Runnable() {
		@Override
		public void run() {
			mLoaded = true;
		}
	};

	public AdController(String mediaCode, Activity activity) {
		mMediaCode = mediaCode;
		mActivity = activity;
	}

	public void setCreativeStyle(CreativeStyle creativeStyle) {
		mCreativeStyle = creativeStyle;
	}

	public void startPreloading() {
		mHandler.removeCallbacks(mPreload);
		mHandler.post(mPreload);
	}

	public void stopPreloading() {
		mHandler.removeCallbacks(mPreload);
	}

	public boolean hasLoadedContent() {
		return mLoaded;
	}

	public void showDialog(DialogType dialogType) {
		String word = mCreativeStyle == CreativeStyle.POPUP_IMAGE ? "AID pop-up ad" : "AID dialog ad";
		new AlertDialog.Builder(mActivity)
				.setMessage(word + " " + mMediaCode)
				.show();
	}
}
