/*
 * Wraps two SharedPreferences stores, one from the application's getPreferences and one from
 * getUserPreferences, behind typed getters and setters keyed by fixed strings, and also keeps a
 * few values only in memory. Each setter opens an editor, writes one key and commits
 * synchronously, so the value is on disk when the call returns. Each getter supplies its own
 * default for a key that was never written. One shared instance is created on first request and
 * fetches both stores in its constructor, so the application must already hold them at that point.
 */
package com.quararex.newcloudary.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.newcloudary.NewCloudaryApplication;

public class CloudaryPreference {
    private static CloudaryPreference mInstance = null;
    /**
     * Static and kept only in memory, so it goes back to false whenever the process restarts.
     */
    private static boolean mAlreadyClickRecommend = false;
    /**
     * Stays 0 until setShelfRefreshTimestamp first runs in this process, and is never persisted.
     */
    public static long mShelfRefreshTimestamp = 0;
    /**
     * Holds whatever was last passed to setServerSystemTime; it is kept in memory only and is 0
     * until then.
     */
    public long mServerSystemTime = 0;
    private SharedPreferences                               m_preferences       = null;
    private SharedPreferences                              m_userpreference= null;

    /**
     * The first call builds the shared instance and later calls return it; the context argument is
     * not read.
     */
    public static CloudaryPreference getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new CloudaryPreference();
        }
        return mInstance;
    }

    public CloudaryPreference()
    {
        m_preferences = NewCloudaryApplication.getPreferences();
        m_userpreference= NewCloudaryApplication.getUserPreferences();
    }

	/**
	 * commit writes on the calling thread and returns whether the write reached storage; only this
	 * path hands that result back, because the typed setters below drop it.
	 */
	private boolean set(SharedPreferences preferences,String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		return editor.commit();
	}

    public boolean setUserPreference(String key, String value) {
        return set(m_userpreference,key,value);
    }
    
    public boolean setAppPreference(String key, String value) {
       return set(m_preferences,key,value);
    }
    
    public long getClickSendCouponEventLastTime() {
        return m_userpreference.getLong("click_send_coupon_event_last_time", 0L);
    }
    
    public void setClickSendCouponEventLastTime() {
        long timestamp = System.currentTimeMillis();
        SharedPreferences.Editor edit = m_userpreference.edit();
        edit.putLong("click_send_coupon_event_last_time", timestamp);
        edit.commit();
    }
    
    /**
     * Writes 0 instead of removing the key, and 0 is also the getter's default for a missing key,
     * so a cleared timestamp and a never-set one read the same.
     */
    public void setClickSendCouponEventLastTimeClear() {
        SharedPreferences.Editor edit = m_userpreference.edit();
        edit.putLong("click_send_coupon_event_last_time", 0L);
        edit.commit();
    }
    
    public long getShelfActivityEventCloseLastTime() {
        return m_userpreference.getLong("shelf_activity_event_close_last_time", 0L);
    }
    
    public void setShelfActivityEventCloseLastTime()
    {
        long timestamp = System.currentTimeMillis();
        SharedPreferences.Editor edit = m_userpreference.edit();
        edit.putLong("shelf_activity_event_close_last_time", timestamp);
        edit.commit();
    }
    
    /**
     * Defaults to true, so a device that never stored this key is told to show the guide.
     */
    public boolean shouldShowUserGuard() {
        return m_preferences.getBoolean("should_show_user_guard_from_2.5.2", true);
    }
    
    /**
     * Stores the argument exactly as given and shouldShowUserGuard returns it unchanged, so
     * passing false turns the guide off from then on.
     */
    public void setShouldShowUserGuard(boolean hasShown)
    {
        SharedPreferences.Editor edit = m_preferences.edit();
        edit.putBoolean("should_show_user_guard_from_2.5.2", hasShown);
        edit.commit();
    }
    
    public boolean isAppWidgetEnable() {
        return m_preferences.getBoolean("app_widget_enable", false);
    }
    
    public void setAppWidgetEnable(boolean enbale) {
        SharedPreferences.Editor edit = m_preferences.edit();
        edit.putBoolean("app_widget_enable", enbale);
        edit.commit();
    }
    
    public String getAppFunctionConfigJsonString() {
        return m_preferences.getString("app_function_config_json", "");
    }
    
    public void setAppFunctionConfigJsonString(String config)
    {
        SharedPreferences.Editor edit = m_preferences.edit();
        edit.putString("app_function_config_json", config);
        edit.commit();
    }

    public boolean isCurrentDeviceHasUserLoginSuccessBefore() {
        return m_preferences.getBoolean("already_has_user_login_success", false);
    }
    
    public void setCurrentDeviceHasUserLoginSuccessBefore(boolean enable) {
        SharedPreferences.Editor edit = m_preferences.edit();
        edit.putBoolean("already_has_user_login_success", enable);
        edit.commit();
    }
    
    /**
     * A static setter paired with an instance getter; both read and write the same static field.
     */
    public static void setAlreadClickAppRecommend(boolean click) {
        mAlreadyClickRecommend = click;
    }
    
    public boolean getAlreadClickAppRecommend() {
        return mAlreadyClickRecommend;
    }
    
    public void setShelfRefreshTimestamp() {
        mShelfRefreshTimestamp = System.currentTimeMillis();
    }
    
    /**
     * Returns a fixed false without reading either store.
     */
    public boolean canAutoStartPushService() {
        return false;
    }
    
    public boolean shouldShowSendGiftRemindDialog() {
        return m_userpreference.getBoolean("gift_coupon_remind", true);
    }
    
    public void setShouldShowGiftRemindDialog(boolean value) {
        SharedPreferences.Editor edit = m_userpreference.edit();
        edit.putBoolean("gift_coupon_remind", value);
        edit.commit();
    }
    
    public long getServerSystemTime() {
        return mServerSystemTime;
    }
    
    public void setServerSystemTime(long systemtime) {
        mServerSystemTime = systemtime;
    }
    
    /**
     * Defaults to true when the key has never been written.
     */
    public boolean isCryptKeyValidate() {
        return m_userpreference.getBoolean("key_base_isok",true);
    }
    
    public void setCryptKeyValidate(boolean isOk) {
        SharedPreferences.Editor edit = m_userpreference.edit();
        edit.putBoolean("key_base_isok", isOk);
        edit.commit();
    }
}
