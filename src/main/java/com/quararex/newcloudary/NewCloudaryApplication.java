/*
 * Application subclass that keeps its single instance in a static field so static getters can
 * reach the application context and two SharedPreferences stores. onCreate fills these fields, so
 * every getter returns null before it has run. getSystemParasmeter copies the display metrics into
 * static fields. On API 11 to 13 it also subtracts the status bar height, looked up through
 * reflection.
 */
package com.quararex.newcloudary;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.google.image.ImageCache;
import com.quararex.newcloudary.core.Constants;

import java.lang.reflect.Field;

public class NewCloudaryApplication extends Application
{

    private static NewCloudaryApplication mInstance = null;

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static Context getContext()
    {
        if (mInstance != null)
            return mInstance.getApplicationContext();
        else
            return null;
    }

    public static NewCloudaryApplication getInstance()
    {
        return mInstance;
    }

    public static boolean mIsUsePhoneMemory = false;

    public static int mZh_CN_OR_TW = Constants.TYPE_LANGUAGE_JIANTI;

    private static SharedPreferences m_userpreference = null;

    private static SharedPreferences m_preferences = null;

    public ImageCache mImageCache = null;

    public static int mScreenWidth = 0;

    public static int mScreenHeight = 0;

    public static float mDensity = 0;

    public static int mDensityDpi = 0;

    @Override
    public void onCreate()
    {
        super.onCreate();

        mInstance = this;
        m_preferences = getSharedPreferences("CLOUDARYMOBILE", MODE_PRIVATE);
        m_userpreference = PreferenceManager.getDefaultSharedPreferences(this);

    }

    /**
     * Must be called after onCreate, since it dereferences mInstance without a null check.
     */
    public static void getSystemParasmeter()
    {
        DisplayMetrics dm = mInstance.getResources().getDisplayMetrics();
        NewCloudaryApplication.mScreenWidth = dm.widthPixels;
        NewCloudaryApplication.mScreenHeight = dm.heightPixels;
        NewCloudaryApplication.mDensity = dm.density;
        NewCloudaryApplication.mDensityDpi = dm.densityDpi;
        // 在API 11-13上减去系统状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            int sbar = 0;
            try
            {
                // The status bar height resource id is read by reflection. If any step throws,
                // sbar stays 0 and the height is left unchanged.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                sbar = mInstance.getResources().getDimensionPixelSize(x);
            }
            catch (Exception e1)
            {

                e1.printStackTrace();
            }
            // Example: an 800-pixel height with a 48-pixel bar is stored as 752.
            NewCloudaryApplication.mScreenHeight -= sbar;
        }
    }

    /**
     * Named store opened in private mode; null before onCreate.
     */
    public static SharedPreferences getPreferences()
    {
        return m_preferences;
    }

    /**
     * The app's default preference store; null before onCreate.
     */
    public static SharedPreferences getUserPreferences()
    {
        return m_userpreference;
    }

}
