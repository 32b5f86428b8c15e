package com.evvato.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * FCM 푸쉬 및 디바이스의 값을 클래스 입니다.
 * @see PUSH_TYPE
 * */
public class FCMControl
{
    /**
     * Created lazily in ShareInstance. The class holds no state of its own; every value lives in
     * the SharedPreferences file named after the package.
     */
    private static FCMControl fcmControl;

    public enum PUSH_TYPE
    {
        PUSH_RECEIVE,
        PUSH_SOUND,
        PUSH_VIBRATE,
    }

    /**
     * FCMControl 클래스를  접근할 수 있는 singleton pattern
     */
    public static FCMControl ShareInstance()
    {
        if(fcmControl == null)
            fcmControl = new FCMControl();

        return fcmControl;
    }


    /**
     * PUSH_TYPE.PUSH_RECEIVE  : 푸쉬 설정을 SharedPreferences에 저장 합니다.
     * PUSH_TYPE.PUSH_SOUND    : 푸쉬 소리 설정을 SharedPreferences에 저장 합니다.
     * PUSH_TYPE.PUSH_VIBRATE  : 푸쉬 진동 설정을 SharedPreferences에 저장 합니다.
     * @see #setPushReceive(Context, PUSH_TYPE, String, boolean)
     *
     */
    public void setPushReceive(Context context, PUSH_TYPE type, String sub_key, boolean onOff)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String pushType = "pushReceive";

        // Any other type, including null, falls back to the receive key.
        if(type == PUSH_TYPE.PUSH_SOUND)
            pushType = "pushSound";
        else if(type == PUSH_TYPE.PUSH_VIBRATE)
            pushType = "pushVibrate";

        // The key is the prefix plus sub_key with every character that is not a letter, digit,
        // underscore or whitespace removed. For example, PUSH_SOUND with "app-01" gives
        // "pushSoundapp01". Ids that differ only in punctuation share one key, and sub_key must
        // not be null.
        editor.putBoolean(pushType + sub_key.replaceAll("[^\\w\\s]", ""), onOff);
        editor.apply();
    }
    /**
     * PUSH_TYPE.PUSH_RECEIVE  : 푸쉬 설정 값을  SharedPreferences에서 가져옵니다.
     * PUSH_TYPE.PUSH_SOUND    : 푸쉬 소리 설정 값을 을  SharedPreferences에서 가져옵니다.
     * PUSH_TYPE.PUSH_VIBRATE  : 푸쉬 진동 설정 값을  SharedPreferences에서 가져옵니다.
     * @see #getPushReceive(Context, PUSH_TYPE, String)
     *
     */
    public boolean getPushReceive(Context context, PUSH_TYPE type, String sub_key)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        String pushType = "pushReceive";

        if(type == PUSH_TYPE.PUSH_SOUND)
            pushType = "pushSound";
        else if(type == PUSH_TYPE.PUSH_VIBRATE)
            pushType = "pushVibrate";


        // The key must be built exactly as setPushReceive builds it. A key that was never written
        // reads as false.
        return prefs.getBoolean(pushType + sub_key.replaceAll("[^\\w\\s]", ""), false);
    }

    /**
     * 8.0 이상 이하 결정된 후 NotificationChannel 등록 여부를 기록하여 중복 NotificationChannel 을 방지 합니다.
     * @see #setNotificationChannel(Context context)
     *
     */
    public void setNotificationChannel(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // This is one flag for the whole app, not one per channel id. Once it is true, channel
        // creation is skipped even if the channel string resources change.
        editor.putBoolean("VobeNotiChannel", true);
        editor.apply();
    }
    /**
     * 8.0 이상 이하 결정된 후 NotificationChannel 등록 여부를 기록된값을 가져 옵니다.
     * @see #getNotificationChannel(Context context)
     *
     */
    public boolean getNotificationChannel(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        return prefs.getBoolean("VobeNotiChannel", false);
    }
    /**
     * 단말기의 기기 고유 아이디 값을 가져 옵니다.
     * @see #getDeviceId(Context context)
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceId(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // String concatenation turns a null result into the text "null", so hashCode is never
        // called on null.
        tmDevice = "" + telephonyManager.getDeviceId();
        tmSerial = "" + telephonyManager.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The UUID depends only on the hashes of the three strings, so it stays the same as long
        // as they do.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());

        return deviceUuid.toString();
    }

    /**
     * 단말기의 제조사와 단말기의 모델명을 가져 옵니다.
     * @see #getDeviceModel()
     */
    public String getDeviceModel()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        return manufacturer + " / " + model;
    }

    /**
     * 단말기의 OS Ver 를 가져 옵니다.
     * @see #getDeviceOSVer()
     */
    public String getDeviceOSVer()
    {
        return Build.VERSION.RELEASE;
    }
}
