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
		
		float percent_dif = ((float)aWidth/(float)aHeight);
		float bmp_n = ((float)bitmap.getWidth()/(float)bitmap.getHeight());		
		
		if(percent_dif>bmp_n){
			bitmap = Bitmap.createScaledBitmap(bitmap, aWidth, (int)((float)aWidth / (float)bmp_n), true);
		}else{			
			bitmap = Bitmap.createScaledBitmap(bitmap, (int)((float)aHeight * bmp_n) , aHeight, true);
		}
		
		bitmap = Bitmap.createBitmap(bitmap, (int)((float)bitmap.getWidth()-aWidth)/2, (int)((float)bitmap.getHeight()-aHeight)/2, aWidth, aHeight);
		return bitmap;
	}

}
