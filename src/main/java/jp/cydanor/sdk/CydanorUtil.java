package jp.cydanor.sdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

// Cydanor Util

public class CydanorUtil {

	//
	// Constants
	//
	
	// Aspect ratios closer than this count as equal.
	private static final float		ASPECT_RATIO_TOLERANCE	= 0.01f;
	
	
	//
	// Meta Data
	//
	
	public static String getMetaString(String key) {
		Context context = Cocos2dxActivity.getContext();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Read with get, not getString: a numeric android:value is stored as a number.
			Object value = (info.metaData != null) ? info.metaData.get(key) : null;
			if (value != null) return value.toString();
		} catch (PackageManager.NameNotFoundException e) {}
		// Absent keys read as an empty string, which callers test with length().
		return "";
	}
	
	
	
	//
	// Images
	//
	
	public static Bitmap getAssetsImage(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
	
	
	public static Uri getUri(Context context, ContentResolver contentResolver, Bitmap bitmap, String name) {
		// Written to a file the receiving app can read; a file Uri may be shared while the
		// app targets an SDK below 24.
		File dir = context.getExternalCacheDir();
		if (dir == null) dir = context.getCacheDir();
		Uri uri = Uri.fromFile(new File(dir, name));
		// The format follows the name's extension, as the MIME type sent with it does.
		Bitmap.CompressFormat format = "image/jpeg".equals(getMimeType(name)) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		try {
			OutputStream out = contentResolver.openOutputStream(uri);
			bitmap.compress(format, 100, out);
			out.close();
		} catch (IOException e) {
			return null;
		}
		return uri;
	}
	
	
	public static String getMimeType(String path) {
		String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}
	
	
	
	//
	// Aspect Ratio
	//
	
	public static float getAspectRatio() {
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Long side over short side, so the ratio is the same in portrait and landscape.
		return (float)Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
	}
	
	private static boolean aspectRatioIs(float ratio) {
		return Math.abs(getAspectRatio() - ratio) < ASPECT_RATIO_TOLERANCE;
	}
	
	private static boolean aspectRatioIsOver(float ratio) {
		return getAspectRatio() > ratio + ASPECT_RATIO_TOLERANCE;
	}
	
	public static boolean aspectRatioIs3_2() {
		return aspectRatioIs(3f / 2f);
	}
	
	public static boolean aspectRatioIsOver3_2() {
		return aspectRatioIsOver(3f / 2f);
	}
	
	public static boolean aspectRatioIs4_3() {
		return aspectRatioIs(4f / 3f);
	}
	
	public static boolean aspectRatioIsOver4_3() {
		return aspectRatioIsOver(4f / 3f);
	}
	
	public static boolean aspectRatioIs16_9() {
		return aspectRatioIs(16f / 9f);
	}
	
	public static boolean aspectRatioIsOver16_9() {
		return aspectRatioIsOver(16f / 9f);
	}
	
	
}
