/*
 * Live wallpaper that cycles through the .jpg files in the asset root, showing each for a
 * preference-set period and then fading or sliding to the next. The engine keeps two prepared
 * bitmaps, currentImage and nextImage, decoded at surface size in onSurfaceChanged. draw()
 * reschedules itself on a Handler about every 20 ms while visible. On each frame it either holds
 * the current image or steps a transition, switching on isDrawingImage and timing both phases from
 * startDraw.
 */
package com.selnonix.naughtycathdlivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.MelveVel.lwpEngine.C;
import com.MelveVel.lwpEngine.Drawables;
import com.airpush.android.Airpush;

import java.io.IOException;
import java.util.ArrayList;

public class ImageWallpaper extends WallpaperService 
{
	public ImageWallpaper() {}
	
	@Override
	public Engine onCreateEngine() 
	{
		return new ImageEngine(this);
	}
	class ImageEngine extends Engine
	{
		private final Handler handler = new Handler();
		/**
		 * Calls draw(), which posts this runnable again, so one pending callback keeps the frame
		 * loop alive.
		 */
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		private boolean visible = true;
		private Bitmap currentImage;
		private Bitmap nextImage;
		
		BitmapFactory.Options opts;
		ArrayList<String> image_list = new ArrayList<String>();
		int current_id = 0;
		/**
		 * True during the hold phase and false during a transition; drawImage clears it and draw()
		 * sets it again when a transition ends.
		 */
		boolean isDrawingImage = true;
		/**
		 * Transition milliseconds as measured on the previous frame; each transition method reads
		 * it before updating it, so a frame renders one step behind the clock.
		 */
		long transitionTime = 0;	
		/**
		 * Alpha units per millisecond: alpha reaches 255 once transitionTime passes 2032 ms.
		 */
		float speed_change = 0.125f;
		/**
		 * Pixels per millisecond: on a 1080-pixel-wide surface a slide completes after 360 ms.
		 */
		float speed_slide_change = 3f;
		
		/**
		 * 1 is fade, 2 slides in from the right, 3 from the left; any other value falls back to
		 * fade.
		 */
		int TRANSITION;
		/**
		 * Hold time in milliseconds, from the change_period preference given in seconds.
		 */
		int CHANGE_PERIOD;
		long startDraw;
		
		private int width, height;
		private Context context;
		
		public ImageEngine(Context context) {
			super();
			this.context = context;
			new Airpush(getApplicationContext() , 
					context.getResources().getString(R.string.AirPushAppId) , 
					context.getResources().getString(R.string.AirpushKey) , 
					C.AIRPUSH_TESTING , true , true);
			
			SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ImageWallpaper.this);
			
			TRANSITION = Integer.valueOf(sPref.getString("transition", "1"));
			CHANGE_PERIOD = Integer.valueOf(sPref.getString("change_period", "2")) * 1000;
			
			try
			{
				// The list order of matching asset names becomes the display cycle order.
				String[] lst = context.getAssets().list("");
				for(int i = 0; i < lst.length;i++)
				{
					if(lst[i].contains(".jpg"))
					{
						image_list.add(lst[i]);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}			
			startDraw = System.currentTimeMillis();
		}
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			
			// Starts the frame loop.
			handler.post(drawRunner);
		}
		
		private void draw() {
			long t1 = System.currentTimeMillis();
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			
			try {
				canvas = holder.lockCanvas();
				if (canvas != null)	{
					if(!isDrawingImage)
					{
						if(drawTransition(canvas))
						{
							// Transition finished: restart the hold timer, promote nextImage, and
							// decode the image after it.
							transitionTime = 0;
							startDraw = System.currentTimeMillis();
							isDrawingImage = true;
							currentImage = nextImage;
							
							// current_id always indexes the image held in nextImage, so +1 picks
							// the one after; e.g. with 3 images and current_id 2, index 0 is
							// loaded and current_id wraps to 0.
							nextImage = Drawables.getBitmap(context, 
									image_list.get((current_id+1==image_list.size())?(0):(current_id+1)), 
									width, height);
							
							if(current_id+1==image_list.size())
							{
								current_id = 0;
							}else{
								current_id++;
							}							
						}
					}else{
						drawImage(canvas);
					}
				}
			} finally {
				// Unlocking in finally releases the surface even if drawing throws.
				if (canvas != null)	holder.unlockCanvasAndPost(canvas);
			}
			long drawTime = System.currentTimeMillis()-t1;
			
			// Clearing any queued run first keeps at most one draw pending; the delay aims at a 20
			// ms frame, so a 7 ms draw waits 13 ms.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				long delay = 20-drawTime;
				if(delay<0)delay=0;
				handler.postDelayed(drawRunner, delay);				
			}
		}
		
		private void drawImage(Canvas canvas)
		{
			canvas.drawBitmap(currentImage, 0, 0, null);
			long current_time = System.currentTimeMillis();
			// Resetting startDraw here makes the transition's elapsed time count from zero.
			if((current_time- startDraw )>CHANGE_PERIOD){
				startDraw = current_time;
				isDrawingImage = false;
				
			}
		}
		
		private boolean drawTransition(Canvas canvas)
		{
			boolean isEnd = false;
			switch (TRANSITION) {
			case 1:				
				isEnd = drawFadeTransition(canvas);
				break;
			case 2:				
				isEnd = drawRightSlideTransition(canvas);
				break;
			case 3:				
				isEnd = drawLeftSlideTransition(canvas);
				break;
			default:
				isEnd = drawFadeTransition(canvas);
				break;
			}
			return isEnd;
			
		}
		
		private boolean drawFadeTransition(Canvas canvas)
		{
			// E.g. at transitionTime 800 ms alpha is 100, so the current image is drawn at 155 and
			// the next at 100.
			int alpha = (int)Math.ceil(transitionTime * speed_change);
			if(alpha > 255)alpha = 255;
			
			Paint p = new Paint();
			p.setAlpha(255-alpha);
			
			Paint p2= new Paint();
			p2.setAlpha(alpha);
			
			canvas.drawBitmap(currentImage, 0, 0, p);
			canvas.drawBitmap(nextImage, 0, 0, p2);
			
			transitionTime = System.currentTimeMillis() - startDraw;
			
			// Ends only on the frame where alpha was clamped to 255.
			return (alpha==255);
		}
		
		private boolean drawRightSlideTransition(Canvas canvas)
		{
			int offset = (int)Math.ceil(transitionTime * speed_slide_change);
			if(offset > width)offset = width;
			
			canvas.drawBitmap(currentImage, 0, 0, null);
			// nextImage starts one width to the right and moves left until aligned at x 0.
			canvas.drawBitmap(nextImage, width-offset, 0, null);
			
			transitionTime = System.currentTimeMillis() - startDraw;
			
			return (offset==width);
		}
		
		private boolean drawLeftSlideTransition(Canvas canvas)
		{
			int offset = (int)Math.ceil(transitionTime * speed_slide_change);
			if(offset > width)offset = width;
			
			canvas.drawBitmap(currentImage, 0, 0, null);
			// nextImage starts one width to the left and moves right until aligned at x 0.
			canvas.drawBitmap(nextImage, -width+offset, 0, null);
			
			transitionTime = System.currentTimeMillis() - startDraw;
			
			return (offset==width);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			// Preferences are reread whenever the wallpaper becomes visible, so changed settings
			// take effect then; hiding it cancels the pending frame.
			this.visible = visible;
			if (visible){
				
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ImageWallpaper.this);
				
				TRANSITION = Integer.valueOf(sPref.getString("transition", "1"));
				CHANGE_PERIOD = Integer.valueOf(sPref.getString("change_period", "2")) * 1000;
				
				handler.post(drawRunner);
			}
			else handler.removeCallbacks(drawRunner);
		}
	
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			
			// Each size change decodes both bitmaps again at the new size and moves current_id on,
			// so the former nextImage becomes the shown image.
			this.width = width;
			this.height = height;
			currentImage = Drawables.getBitmap(context, 
					image_list.get(current_id), 
					width, height);
			
			nextImage = Drawables.getBitmap(context, 
					image_list.get((current_id+1==image_list.size())?(0):(current_id+1)), 
					width, height);
			
			// wrap around so the index stays inside the image list
			current_id = (current_id+1==image_list.size())?(0):(current_id+1);
			super.onSurfaceChanged(holder, format, width, height);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing visible and the pending callback stops draw() from running after the
			// surface is gone.
			visible = false;
			handler.removeCallbacks(drawRunner);
		}		
	}
	
}
