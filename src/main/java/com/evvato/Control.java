package com.evvato;

import android.content.Context;

/**
 * Reads back the app's stored values.
 * @see Control
 * */
public class Control
{
    private static Control control;

    public static Control singleInstance()
    {
        if(control == null)
            control = new Control();

        return control;
    }

    /**
     * The push token that MyFirebaseMessagingService.onNewToken stores under "registration_Id";
     * "" before the first token.
     */
    public String getAppPre_Id(Context context)
    {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("registration_Id", "");
    }
}
