/*
 * A lazily created shared instance that starts the vivo ad manager once and offers unit
 * conversions and screen size helpers.
 */
package com.norneVio.VivoUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vivo.mobilead.manager.VivoAdManager;

public class VivoADAPI {
	
	private static VivoADAPI instance = null;
	
	private boolean inited = false;
	
	public static VivoADAPI getInstance(){
		if(instance==null){
			instance = new VivoADAPI();
		}
		return instance;
	}
	
	public void init(Activity activity, String appKey){
		if (inited) {
			return;
		}
		
		// Bad input returns without setting inited, so a later call with a valid Activity and key
		// can still initialize.
		if (activity == null || appKey == null ||  appKey.length() < 2) {
			return;
		}
		
		VivoAdManager.getInstance().init(activity.getApplication(), appKey);
		inited = true;
	}
	
	public boolean isInited(){
		return inited;
	}
	

	//将dp转化为px
    public int dpToPx(float valueInDp){ 
    	DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics(); 
    	// Uses the system density and rounds: 10 dp at density 2.75 gives 27.5, rounded to 28.
    	return Math.round( valueInDp * displayMetrics.density);
    }

    public int dip2px(float dpValue, Context context) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, using the
        // given context's density.
        return (int) (dpValue * scale + 0.5f);  
    }
    
    public int sp2px(float spValue) {  
        // scaledDensity includes the user's font size setting, so the result follows it.
        final float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;  
        return (int) (spValue * scale + 0.5f);  
    }
    
    /**
     * Height and width are read from the default display's metrics.
     */
    public int getScreenHeight(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
    
    public int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
       
    }
}
