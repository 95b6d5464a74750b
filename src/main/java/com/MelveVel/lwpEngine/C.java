/*
 * Holds shared constants; AIRPUSH_TESTING is the testing argument for both Airpush setups.
 */
package com.MelveVel.lwpEngine;

public class C 
{
	
	public static final boolean AIRPUSH_TESTING = false;
			
			
}
