/*
 * Checks that Drawables.getBitmap returns bitmaps of exactly the requested 30 x 30 size for two
 * asset pictures.
 */
package com.MelveVel.lwpEngine;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawablesTest
{
	@Test
	public void widerAndTallerPicturesComeBackAtTheTargetSize()
	{
		Context context = RuntimeEnvironment.getApplication();
		for (String picture : new String[] {"cat1.jpg", "cat2.jpg"})
		{
			Bitmap bitmap = Drawables.getBitmap(context, picture, 30, 30);
			// The picture name is the assertion message, so a failure tells which asset came back
			// at the wrong size.
			assertEquals(picture, 30, bitmap.getWidth());
			assertEquals(picture, 30, bitmap.getHeight());
		}
	}
}
