/*
 * Checks that a boot-completed broadcast starts the Airpush client with the app id from string
 * resources, judged by the first message logged under the Airpush tag.
 */
package com.MelveVel.lwpEngine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selnonix.naughtycathdlivewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest
{
	@Test
	public void bootStartsAirpush()
	{
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so it must be drained before the log is
		// read or the list would be empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("started for app id " + context.getString(R.string.AirPushAppId),
				ShadowLog.getLogsForTag("Airpush").get(0).msg);
	}
}
