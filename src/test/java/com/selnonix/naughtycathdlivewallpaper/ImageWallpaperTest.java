/*
 * Drives the image wallpaper engine under Robolectric and checks what it draws, read back as the
 * shadow canvas's text description. Each test starts an engine through start, then calls drawn
 * repeatedly; each call reads and clears the canvas history and advances the main looper by 20 ms,
 * so calls count as frames. A one-line description is a single picture, and a two-line one is a
 * transition frame with the incoming picture second. The tests cover the picture list, the cycle
 * and its timing, slide and fade transitions, and settings picked up when the engine becomes
 * visible.
 */
package com.selnonix.naughtycathdlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageWallpaperTest
{
	/**
	 * On a 40 x 80 surface the first picture is scaled to height 80, and the offset 60 equals (160
	 * - 40) / 2, the centred position.
	 */
	static final String FIRST = "Bitmap scaled to 160 x 80 with filter true at (60,0) with width 40 and height 80";
	/**
	 * On a 400 x 80 surface the second picture is scaled to width 400, and 360 equals (800 - 80) /
	 * 2.
	 */
	static final String SECOND_WIDE = "Bitmap scaled to 400 x 800 with filter true at (0,360) with width 400 and height 80";

	/* The wallpaper as the host starts it, on a surface width x 80; Robolectric gives it no window, so the test allows drawing. */
	static WallpaperService.Engine start(int width)
	{
		WallpaperService.Engine engine = Robolectric.setupService(ImageWallpaper.class).onCreateEngine();
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onCreate(engine.getSurfaceHolder());
		// Height is 80 in every test; only the width varies.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, 80);
		// Idling runs the work posted by the surface change before the first frame is read.
		shadowOf(Looper.getMainLooper()).idle();
		return engine;
	}

	/* What the engine has drawn since the last call. */
	static String drawn(WallpaperService.Engine engine)
	{
		SurfaceHolder holder = engine.getSurfaceHolder();
		Canvas canvas = holder.lockCanvas();
		String description = shadowOf(canvas).getDescription();
		// Clearing the history makes the next call see only newly drawn pictures.
		shadowOf(canvas).resetCanvasHistory();
		holder.unlockCanvasAndPost(canvas);
		// Advancing 20 ms lets the engine's next scheduled frame run; frame counts in the tests
		// rely on this step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return description;
	}

	@Test
	public void startsAndDrawsTheFirstPictureCropped()
	{
		WallpaperService.Engine engine = start(40);
		assertEquals(Arrays.asList("cat1.jpg", "cat2.jpg", "cat3.jpg"), ReflectionHelpers.getField(engine, "image_list"));
		assertEquals(FIRST, drawn(engine));
	}

	@Test
	public void movesThroughThePicturesAndBackToTheFirst()
	{
		WallpaperService.Engine engine = start(40);
		List<String> shown = new ArrayList<String>();
		List<Integer> frames = new ArrayList<Integer>();
		// Stops once four distinct pictures are seen, the fourth being the first again, or after
		// 1000 frames (20 s).
		for (int frame = 0; frame < 1000 && shown.size() < 4; frame++)
		{
			String description = drawn(engine);
			// Frames with a line break are transitions drawing two pictures, so they are not
			// counted.
			if (!description.contains("\n"))
			{
				// Identical consecutive descriptions are one picture's stay; a new one starts a
				// new count.
				if (shown.isEmpty() || !description.equals(shown.get(shown.size() - 1)))
				{
					shown.add(description);
					frames.add(0);
				}
				frames.set(frames.size() - 1, frames.get(frames.size() - 1) + 1);
			}
		}
		/* each picture stands alone for the default change period of 2 s, 100 frames of 20 ms */
		for (int picture = 0; picture < 3; picture++)
		{
			assertTrue("frames each picture stood: " + frames, frames.get(picture) >= 100);
		}
		// The second picture fits 40 x 80 with no offset; the third is scaled to 80 x 80 and
		// offset by (80 - 40) / 2 = 20.
		assertEquals(Arrays.asList(FIRST,
				"Bitmap scaled to 40 x 80 with filter true",
				"Bitmap scaled to 80 x 80 with filter true at (20,0) with width 40 and height 80",
				FIRST), shown);
	}

	/* Where the next picture is drawn in each frame of the first transition, on a 400x80 surface. */
	static List<Integer> firstTransition(String transition)
	{
		// commit writes synchronously, so the value is stored before start creates the engine.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("transition", transition).commit();
		WallpaperService.Engine engine = start(400);
		List<Integer> offsets = new ArrayList<Integer>();
		for (int frame = 0; frame < 1000; frame++)
		{
			String[] pictures = drawn(engine).split("\n");
			if (pictures.length == 2)
			{
				// Takes the x offset of the incoming picture; a description without " at" is taken
				// as drawn at 0.
				Matcher at = Pattern.compile(" at \\((-?\\d+),0\\)$").matcher(pictures[1]);
				offsets.add(at.find() ? Integer.valueOf(at.group(1)) : 0);
			}
			else if (!offsets.isEmpty())
			{
				// The first single-picture frame after transition frames ends the transition, and
				// the wide second picture must then stand alone.
				assertEquals(SECOND_WIDE, pictures[0]);
				return offsets;
			}
		}
		throw new AssertionError("the transition never ended: " + offsets.size() + " frames");
	}

	@Test
	public void slidesFromTheRightOrLeftAndFadesOtherwise()
	{
		// "2" brings the picture in from the right edge in steps of 60; the last step is 40 to 0,
		// not 60. "3" mirrors it from the left, and "7" draws both pictures at 0 for 103 frames.
		assertEquals(Arrays.asList(400, 340, 280, 220, 160, 100, 40, 0), firstTransition("2"));
		assertEquals(Arrays.asList(-400, -340, -280, -220, -160, -100, -40, 0), firstTransition("3"));
		assertEquals(Collections.nCopies(103, 0), firstTransition("7"));
	}

	@Test
	public void usesTheSettingsChosenOnceVisibleAgain() throws Exception
	{
		WallpaperService.Engine engine = start(40);
		Context context = RuntimeEnvironment.getApplication();
		// Finds the wallpaper service declared with its metadata, to check that it names
		// WallpaperSettings as its settings screen.
		ResolveInfo service = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		assertEquals(WallpaperSettings.class.getName(), new WallpaperInfo(context, service).getSettingsActivity());
		WallpaperSettings settings = Robolectric.setupActivity(WallpaperSettings.class);
		((ListPreference) settings.findPreference("transition")).setValue("3");
		((ListPreference) settings.findPreference("change_period")).setValue("5");
		// Setting the list values stores them, and the engine reads them when it becomes visible.
		engine.onVisibilityChanged(true);
		assertEquals(3, (int) ReflectionHelpers.getField(engine, "TRANSITION"));
		// The change period is given in seconds: "5" becomes 5000.
		assertEquals(5000, (int) ReflectionHelpers.getField(engine, "CHANGE_PERIOD"));
	}
}
