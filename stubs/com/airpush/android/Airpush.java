package com.airpush.android;

import android.content.Context;
import android.util.Log;

/* A stand-in for the Airpush ad SDK: it shows no ads, and only logs that it was started. */
public class Airpush
{
	public Airpush(Context aContext, String aAppId, String aKey, boolean aTest, boolean aDialog, boolean aPush)
	{
		Log.i("Airpush", "started for app id " + aAppId);
	}
}
