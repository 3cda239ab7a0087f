/*
 * Copies the activity's display density and its pixel width and height into static fields of
 * Global, returning true on success and false if any step throws.
 */
package com.quararex.newcloudary.utility;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quararex.newcloudary.widget.Global;

public class ScreenUtil
{
    
    public static boolean setGlobalScreenDensity(Activity act)
    {
        boolean flag = false;
        try
        {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = act.getWindowManager();
            wm.getDefaultDisplay().getMetrics(dm);
            Global.screen_density = dm.density;
            Global.screen_width = dm.widthPixels;
            Global.screen_height = dm.heightPixels;
            // Reached only after all three Global fields have been written.
            flag = true;
        }
        catch (Exception e)
        {
        }
        return flag;
    }
}
