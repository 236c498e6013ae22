/*
 * Shows a push message as a dialog built in code, which can wake the screen and appear over the
 * lock screen. The title and message come from the launching intent's "title" and "message"
 * extras, the icon from CydaNorPushPreferences and the button labels from CydaNorPushText. The
 * negative button just closes it. The positive button opens CydaNorPushWaiterUnlock while the
 * screen is locked, or the stored activity otherwise. Every size is derived from the display width
 * and height read once in onCreate.
 */
package jp.cydanor.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CydaNorPushDialogTD extends Activity implements CydaNorPushloggable {
	/**
	 * Set in onCreate and read later by the positive button's click handler, after onCreate has
	 * returned.
	 */
	Context context;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;
		intent = this.getIntent();
		// ディスプレイのサイズ情報を取得します
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// Passing the same value as flag and mask switches each flag on, so the dialog can wake
		// the screen and draw over the keyguard.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// Raw display pixels; every layout size below is computed from these two values.
		int iWidth = disp.getWidth();
		int iHeight = disp.getHeight();

		// ボタン初期化
		Button negative = new Button(this);
		negative.setText(CydaNorPushText.getInstance().get("dialog_negative_button"));
		// Each button gets half of the 90% dialog width, less 10px. On a 720px-wide display that
		// is 720*0.9/2-10 = 314px.
		negative.setLayoutParams(new LinearLayout.LayoutParams((int) ((iWidth * 0.9) / 2 - 10), LinearLayout.LayoutParams.MATCH_PARENT));
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining only closes the dialog and launches nothing.
				finish();
			}
		});

		Button positive = new Button(this);
		positive.setText(CydaNorPushText.getInstance().get("dialog_positive_button"));
		positive.setLayoutParams(new LinearLayout.LayoutParams((int) ((iWidth * 0.9) / 2 - 10), LinearLayout.LayoutParams.MATCH_PARENT));
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When the screen is locked, CydaNorPushWaiterUnlock opens first instead of the
				// configured activity. NEW_TASK is needed because the launch goes through the
				// application context.
				Intent launchIntent = new Intent(getApplicationContext(), CydaNorPushUtilities.isScreenLock(context) ? CydaNorPushWaiterUnlock.class
						: CydaNorPushPreferences.getInstance(context).getActivity()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// copyExtra receives both intents before startActivity, so anything it puts on
				// launchIntent reaches the target activity.
				CydaNorPushUtilities.copyExtra(intent, launchIntent);
				getApplicationContext().startActivity(launchIntent);
				// Finishing right after the launch keeps the dialog from staying behind the opened
				// activity.
				finish();
			}
		});

		// The dialog's nominal height is half the display. On a 1280px-tall display that is 640,
		// which gives a 128px title row and a 640/5+640/20 = 160px button row.
		int dialogHeight = iHeight / 2;
		// レイアウトwrap
		LinearLayout wrap = new LinearLayout(this);
		wrap.setOrientation(LinearLayout.VERTICAL);
		// The wrapper fills the whole display. It sets no gravity, so the dialog sits at its
		// top-left.
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(iWidth, iHeight);
		wrap.setLayoutParams(wrapParams);

		// レイアウト（ダイアログ幅はdisplayの幅の90%）
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		// Width is fixed at 90% of the display, and height follows the content.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (iWidth * 0.90), LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(layoutParams);

		// タイトル部分
		LinearLayout titlelayout = new LinearLayout(this);
		titlelayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dialogHeight / 5);
		titlelayout.setLayoutParams(titleParams);
		titlelayout.setGravity(Gravity.CENTER_VERTICAL);
		titlelayout.setPadding(15, 0, 15, 0);

		TextView title = new TextView(this);
		// A missing "title" extra gives null, which the TextView shows as empty text.
		title.setText(intent.getStringExtra("title"));
		title.setTextColor(Color.WHITE);

		title.setTextSize(20);
		titlelayout.addView(title);
		ll.addView(titlelayout);

		// 中身部分
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(contentParams);
		// Alpha 230 of 255 makes the content area white at about 90% opacity.
		contentLayout.setBackgroundColor(Color.argb(230, 255, 255, 255));
		// The minimum height is the icon side plus 20. On a 720px display that is
		// (int)(720*0.8/5)+20 = 115+20 = 135px.
		contentLayout.setMinimumHeight((int) ((iWidth * 0.80) / 5) + 20);

		LinearLayout imageArea = new LinearLayout(this);
		// The icon column is a quarter of 80% of the width: 144px on a 720px display. After the
		// 15px and 5px padding, 124px is left, which fits the 115px icon.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) ((iWidth * 0.80) / 4), LinearLayout.LayoutParams.MATCH_PARENT);
		imageArea.setLayoutParams(imageParams);
		imageArea.setGravity(Gravity.CENTER);
		imageArea.setPadding(15, 0, 5, 0);

		ImageView icon = new ImageView(this);
		icon.setImageResource(CydaNorPushPreferences.getInstance(this).getIconResourceId());
		icon.setScaleType(ImageView.ScaleType.FIT_START);
		icon.setLayoutParams(new LinearLayout.LayoutParams((int) ((iWidth * 0.80) / 5), (int) ((iWidth * 0.80) / 5)));
		imageArea.addView(icon);
		contentLayout.addView(imageArea);

		LinearLayout messageArea = new LinearLayout(this);
		// In this horizontal row, MATCH_PARENT takes the width left over after the icon column.
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		messageArea.setLayoutParams(messageParams);
		messageArea.setGravity(Gravity.CENTER_VERTICAL);

		TextView text = new TextView(this);
		text.setText(intent.getStringExtra("message"));
		text.setTextColor(Color.rgb(50, 50, 50));
		text.setTextSize(20);
		// Long messages are cut off after ten lines.
		text.setMaxLines(10);
		messageArea.addView(text);
		messageArea.setPadding(15, 15, 15, 15);

		contentLayout.addView(messageArea);
		ll.addView(contentLayout);

		// ボタン部分
		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (dialogHeight / 5) + (dialogHeight / 20));
		buttonLayout.setLayoutParams(buttonlayoutParams);

		LinearLayout buttonArea = new LinearLayout(this);
		buttonArea.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams buttonAreaLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonArea.setLayoutParams(buttonAreaLayoutParams);
		// The 5px top padding separates the buttons from the content area above.
		buttonArea.setPadding(0, 5, 0, 0);
		buttonArea.addView(negative);
		buttonArea.addView(positive);
		// Centres the pair of buttons inside the full-width button row.
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.addView(buttonArea);

		ll.addView(buttonLayout);
		wrap.addView(ll);

		setContentView(wrap);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// addFlags keeps the flags set in onCreate and also dismisses the keyguard. It runs on
		// every resume, not only on the first one.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}
}
