/*
 * Robolectric tests of the Cydanor static calls: device and package info, vibration, URL opening,
 * the clipboard, and sharing text or an image through tweet. They also cover the CydanorUtil
 * aspect-ratio flags. Each test first launches ImoutoRoom through AppHost and reads the results
 * back from that activity's shadows. Screen sizes come from the default configuration or from each
 * test's @Config qualifiers.
 */
package jp.cydanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.elvito.imoutoroom.AppHost;
import com.elvito.imoutoroom.ImoutoRoom;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Device info, share, and the aspect-ratio rules. */
@RunWith(RobolectricTestRunner.class)
public class CydanorTest {

	/** ImoutoRoom launched by the test host. */
	static ImoutoRoom start() throws Exception {
		// Starts the host and returns the activity its controller created.
		return AppHost.start(new Intent(Intent.ACTION_MAIN)).get();
	}

	@Test
	public void deviceInfo() throws Exception {
		Activity activity = start();
		// After the real display height is set to 520, the device size is expected to be 320x470
		// while the hardware size is 320x520, so the two pairs of getters read different measures.
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealHeight(520);
		assertEquals("com.elvito.imoutoroom", Cydanor.getPackageName());
		assertFalse(Cydanor.isDebug());
		// The expected version is the release string of the SDK Robolectric runs.
		assertEquals("15", Cydanor.getSystemVersion());
		assertEquals("320x470 320x520", Cydanor.getDeviceScreenWidth() + "x" + Cydanor.getDeviceScreenHeight() + " "
				+ Cydanor.getHardwareScreenWidth() + "x" + Cydanor.getHardwareScreenHeight());

		assertFalse(Cydanor.hasApplication("com.example.other"));
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		// Installing a package on the shadow PackageManager turns hasApplication from false to
		// true for that name.
		shadowOf(activity.getPackageManager()).installPackage(other);
		assertTrue(Cydanor.hasApplication("com.example.other"));

		Cydanor.vibrate(120);
		assertEquals(120, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());

		Cydanor.openURL("http://example.com/x");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://example.com/x", view.getAction() + " " + view.getData());

		Cydanor.setStringForClipBoad("copied");
		// The main looper is idled before reading the clip, as the copy only takes effect there.
		shadowOf(Looper.getMainLooper()).idle();
		ClipData clip = activity.getSystemService(ClipboardManager.class).getPrimaryClip();
		assertEquals("copied text/plain", clip.getItemAt(0).getText() + " " + clip.getDescription().getMimeType(0));
	}

	/** Shares through Cydanor.tweet; returns the shared image's format and size, read back through the ContentResolver. */
	private static String tweet(Activity activity, String path, String type) throws Exception {
		// The share intent is read from the activity, and its type separates a text-only share
		// from an image share.
		Cydanor.tweet("Hi", path);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND + " " + type + " Hi", send.getAction() + " " + send.getType() + " "
				+ send.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// An empty path gives a text-only share with no stream, so the helper returns null.
		if (stream == null) return null;
		BitmapFactory.Options image = new BitmapFactory.Options();
		// Decoding with Options fills outMimeType, outWidth and outHeight, and reading the stream
		// shows the shared URI can be opened through the ContentResolver.
		BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream), null, image);
		return image.outMimeType + " " + image.outWidth + "x" + image.outHeight;
	}

	@Test
	public void share() throws Exception {
		Activity activity = start();
		assertNull(tweet(activity, "", "text/plain"));
		// An asset path is shared as its PNG at its full 640x960 size.
		assertEquals("image/png 640x960", tweet(activity, "assets/LaunchImages/Default@2x.png", "image/png"));

		File file = new File(activity.getFilesDir(), "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 30x20 JPEG written to the files directory checks that a plain file path keeps its
			// format and size.
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		assertEquals("image/jpeg 30x20", tweet(activity, file.getPath(), "image/jpeg"));
	}

	/** The aspect-ratio rules that hold on this screen, after the app has started. */
	private static String ratios() throws Exception {
		start();
		// Each flag that holds adds its tag, in the order 4:3, 3:2, 16:9, so the string lists
		// exactly the rules that are true.
		return (CydanorUtil.aspectRatioIs4_3() ? "=4:3" : "") + (CydanorUtil.aspectRatioIsOver4_3() ? ">4:3" : "")
				+ (CydanorUtil.aspectRatioIs3_2() ? "=3:2" : "") + (CydanorUtil.aspectRatioIsOver3_2() ? ">3:2" : "")
				+ (CydanorUtil.aspectRatioIs16_9() ? "=16:9" : "") + (CydanorUtil.aspectRatioIsOver16_9() ? ">16:9" : "");
	}

	@Test
	@Config(qualifiers = "w482dp-h320dp")
	public void landscapeWithinToleranceIs3To2() throws Exception {
		// 482 by 320 is about 1.506, a little over 3:2 (1.5). It still counts as equal to 3:2 and
		// over 4:3, but not over 3:2.
		assertEquals(">4:3=3:2", ratios());
	}

	@Test
	@Config(qualifiers = "w320dp-h484dp")
	public void beyondToleranceIsOver3To2() throws Exception {
		// 484 by 320 is 1.5125, far enough past 1.5 to count as over 3:2 instead of equal to it.
		assertEquals(">4:3>3:2", ratios());
	}

	@Test
	@Config(qualifiers = "w320dp-h568dp")
	public void tallScreenCountsAs16To9() throws Exception {
		// 568 by 320 is 1.775, just under 16:9 (about 1.778). It is counted as 16:9 and over the
		// two smaller ratios.
		assertEquals(">4:3>3:2=16:9", ratios());
	}
}
