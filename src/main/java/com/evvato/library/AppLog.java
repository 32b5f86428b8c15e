/*
 * Error logging that writes only while MainActivity.isAppLog is true. It drops calls with an empty
 * tag, activity or message.
 */
package com.evvato.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvato.MainActivity;

public class AppLog {

    public static void e(String tag, String message) {
        if (MainActivity.isAppLog) {
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
                Log.e(tag, message);
            }
        }
    }

    /**
     * Uses the activity's class name, relative to its package, as the log tag.
     */
    public static void e(Activity activity, String message) {
        if (MainActivity.isAppLog) {
            if ((activity != null) && !TextUtils.isEmpty(message)) {
                Log.e(activity.getLocalClassName(), message);
            }
        }
    }

}
