/*
 * Shows a preference screen built from the settings XML resource, where the user changes the
 * wallpaper's options.
 */
package com.selnonix.naughtycathdlivewallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class WallpaperSettings extends PreferenceActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
