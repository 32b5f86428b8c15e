package com.evvato.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.naver.wcs.WCSLogEventAPI;

import java.util.ArrayList;

/**
 * The app's Application. Its preferences live in the SharedPreferences file named after the
 * package, the same file FCMControl uses.
 */
public class Application extends android.app.Application
{
    public static Application application;

    /** Activities that add themselves while they run, such as CustomVideoView. */
    public static ArrayList<Activity> actList = new ArrayList<Activity>();

    @Override
    public void onCreate()
    {
        super.onCreate();
        application = this;
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        // Resets the analytics singleton when the app ends.
        WCSLogEventAPI.onTerminate();
    }

    private SharedPreferences getAppPreferences()
    {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    public void setAppPreferences(String key, String value)
    {
        getAppPreferences().edit().putString(key, value).apply();
    }

    public void setAppPreferences(String key, boolean value)
    {
        getAppPreferences().edit().putBoolean(key, value).apply();
    }

    /** A key that was never written reads as false. */
    public boolean getAppPreferencesBoolean(String key)
    {
        return getAppPreferences().getBoolean(key, false);
    }
}
