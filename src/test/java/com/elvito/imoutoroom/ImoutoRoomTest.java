/*
 * Checks the game's start at two screen sizes. The GL surface must be shown with a 5-6-5 colour,
 * 16-bit depth and 8-bit stencil config. A splash layer must sit above the web-view layer and stay
 * through 2.9 s, then be gone and emptied by 3.6 s. The height of the launch image's bitmap shows
 * which image the screen's aspect ratio picked.
 */
package com.elvito.imoutoroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game start. */
@RunWith(RobolectricTestRunner.class)
public class ImoutoRoomTest {

	/**
	 * Walks from the runtime class up through each superclass, since the named field may be
	 * declared on a parent; it throws only when no class in the chain has it.
	 */
	private static int field(Object object, String name) throws Exception {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.getInt(object);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Starts the app and returns the launch image's height; checks the splash goes after the fade. */
	private int splashHeight() throws Exception {
		ImoutoRoom activity = AppHost.start(new Intent(Intent.ACTION_MAIN)).get();
		Cocos2dxGLSurfaceView game = Cocos2dxGLSurfaceView.getInstance();
		assertTrue(game.isShown());
		// GLSurfaceView keeps its config chooser in a private field, so it is read by reflection.
		Field chooserField = GLSurfaceView.class.getDeclaredField("mEGLConfigChooser");
		chooserField.setAccessible(true);
		Object chooser = chooserField.get(game);
		int[] config = { field(chooser, "mRedSize"), field(chooser, "mGreenSize"), field(chooser, "mBlueSize"),
				field(chooser, "mAlphaSize"), field(chooser, "mDepthSize"), field(chooser, "mStencilSize") };
		assertEquals("[5, 6, 5, 0, 16, 8]", java.util.Arrays.toString(config));

		// web-view layer, then the splash layer over it
		ViewGroup layers = (ViewGroup) activity.getWebViewLayer().getParent();
		assertEquals(activity.getWebViewLayer(), layers.getChildAt(0));
		FrameLayout splashLayer = (FrameLayout) layers.getChildAt(1);
		assertEquals(View.VISIBLE, splashLayer.getVisibility());
		ImageView splash = (ImageView) splashLayer.getChildAt(0);
		assertEquals(ImageView.ScaleType.CENTER_CROP, splash.getScaleType());
		int height = ((BitmapDrawable) splash.getDrawable()).getBitmap().getHeight();

		// The two waits add up to 3600 ms, bracketing the fade's end between 2900 ms and 3600 ms;
		// by then the layer is GONE and its image removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, splashLayer.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(View.GONE, splashLayer.getVisibility());
		assertEquals(0, splashLayer.getChildCount());
		return height;
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void threeToTwoScreenShowsDefaultImage() throws Exception {
		// 480 over 320 is 1.5, within the 0.01 tolerance of 3:2, so the default image is used.
		assertEquals(960, splashHeight());
	}

	@Test
	@Config(qualifiers = "w320dp-h568dp")
	public void tallScreenShowsTallImage() throws Exception {
		// 568 over 320 is about 1.775, well over 3:2, so the taller image is picked.
		assertEquals(1136, splashHeight());
	}
}
