/*
 * Loads an image from the app's assets, then scales and center-crops it so it exactly fills a
 * requested width and height.
 */
package com.MelveVel.lwpEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Drawables
{	
	public static Bitmap getBitmap(Context aContext,
								String aPath, 
								int aWidth, 
								int aHeight)
	{
		Bitmap bitmap = null;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			InputStream is = aContext.getAssets().open(aPath);
			bitmap = BitmapFactory.decodeStream(is,null,options);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		float screen_ratio = (float)aWidth/aHeight;
		float bitmap_ratio = (float)bitmap.getWidth()/bitmap.getHeight();		
		
		if(screen_ratio>bitmap_ratio){
			bitmap = Bitmap.createScaledBitmap(bitmap, aWidth, (int)(aWidth / bitmap_ratio), true);
		}else{			
			bitmap = Bitmap.createScaledBitmap(bitmap, (int)(aHeight * bitmap_ratio) , aHeight, true);
		}
		
		bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth()-aWidth)/2, (bitmap.getHeight()-aHeight)/2, aWidth, aHeight);
		return bitmap;
	}

}
