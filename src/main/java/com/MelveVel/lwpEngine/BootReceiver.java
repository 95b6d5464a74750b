/*
 * Whenever this receiver gets a broadcast, it constructs an Airpush client with the app id and key
 * from string resources and the shared testing flag from C.
 */
package com.MelveVel.lwpEngine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.airpush.android.Airpush;
import com.selnonix.naughtycathdlivewallpaper.R;

public class BootReceiver extends BroadcastReceiver 
{
    @Override
    public void onReceive(Context context, Intent intent) 
    {                        
    	new Airpush(context , context.getString(R.string.AirPushAppId) , context.getString(R.string.AirpushKey) ,C.AIRPUSH_TESTING ,true,true);
    }
}
