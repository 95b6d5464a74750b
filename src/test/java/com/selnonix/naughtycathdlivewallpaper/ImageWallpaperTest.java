package com.selnonix.naughtycathdlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageWallpaperTest
{
	static final String FIRST = "Bitmap scaled to 160 x 80 with filter true at (60,0) with width 40 and height 80";

	/* The wallpaper as the host starts it, on a 40x80 surface; Robolectric gives it no window, so the test allows drawing. */
	static WallpaperService.Engine start()
	{
		WallpaperService.Engine engine = Robolectric.setupService(ImageWallpaper.class).onCreateEngine();
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 40, 80);
		return engine;
	}

	/* What the engine has drawn since the last call. */
	static String drawn(WallpaperService.Engine engine)
	{
		shadowOf(android.os.Looper.getMainLooper()).idle();
		SurfaceHolder holder = engine.getSurfaceHolder();
		Canvas canvas = holder.lockCanvas();
		String description = shadowOf(canvas).getDescription();
		shadowOf(canvas).resetCanvasHistory();
		holder.unlockCanvasAndPost(canvas);
		return description;
	}

	@Test
	public void startsAndDrawsTheFirstPictureCropped()
	{
		WallpaperService.Engine engine = start();
		assertEquals(Arrays.asList("cat1.jpg", "cat2.jpg", "cat3.jpg"), ReflectionHelpers.getField(engine, "image_list"));
		assertEquals(FIRST, drawn(engine));
	}
}
