/*
 * Turns a received push data message into one system notification that opens the given activity.
 * showNotificationMessage reads title, message and link from the data map and stops unless title,
 * message and a stored app id are all present. settingNotification then turns on the receive,
 * sound and vibrate flags for that id on first use, creates the notification channel once on
 * Android 8.0 and later, and posts only if the receive flag for the id is on. showNotification
 * reads the sound and vibrate flags and either plays them directly (8.0+) or attaches them to the
 * notification (older versions).
 */
package com.evvato.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.evvato.Control;
import com.evvato.R;
import com.evvato.application.Application;

/**
 * 푸쉬 Noti 보여주는 클래스 입니다.
 * @see NotificationUtils
 * */
public class NotificationUtils
{
    private Context mContext;

    /**
     * Serves as both the notification id and the PendingIntent request code, so each new push
     * replaces the one already shown instead of stacking.
     */
    private final static int NOTIFICATION_MSG_ID = 12110101;

    public NotificationUtils(Context mContext)
    {
        this.mContext = mContext;
    }

    /**
     *  푸시를 받았을때 받은 푸시 내용중 title / message 리턴 값을 Noti로 발생 시킵니다.
     * @see #showNotificationMessage(RemoteMessage, Class)
     * */
    public void showNotificationMessage(RemoteMessage message, Class activityClass)
    {
        Intent intent = new Intent(mContext, activityClass);

        String title = message.getData().get("title");
        String msg = message.getData().get("message");
        String category_url = message.getData().get("link");

        // A push missing either title or message shows nothing; the link is optional and may be
        // null.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(msg))
            return;

        // FCMControl keys each push setting by this id, so receive, sound and vibrate are stored
        // per id; with no id there is nothing to look up, so nothing is shown.
        String appInfoId = Control.singleInstance().getAppPre_Id(mContext);

        if (TextUtils.isEmpty(appInfoId))
            return;

        // The opened activity reads the link under "category_url".
        intent.putExtra("category_url", category_url);
        settingNotification(appInfoId, title, msg, intent);
    }

    /**
     *  푸시 셋팅값 (소리/진동) 및 NotificationChannel 설정 후 Noti 발생 합니다
     * @see #settingNotification(String, String, String, Intent)
     * */
    private void settingNotification(String appInfoId, String title, String msg, Intent intent)
    {
        // The first push after the isUseApp flag is unset turns all three settings on for this id;
        // setting isUseApp afterwards keeps later user choices from being reset.
        if (!Application.application.getAppPreferencesBoolean("isUseApp"))
        {
            FCMControl.ShareInstance().setPushReceive(mContext, FCMControl.PUSH_TYPE.PUSH_RECEIVE, appInfoId, true);
            FCMControl.ShareInstance().setPushReceive(mContext, FCMControl.PUSH_TYPE.PUSH_SOUND, appInfoId, true);
            FCMControl.ShareInstance().setPushReceive(mContext, FCMControl.PUSH_TYPE.PUSH_VIBRATE, appInfoId, true);

            Application.application.setAppPreferences("isUseApp", true);
        }

        // Stays empty below 8.0, where no channel is created.
        String channelId = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            channelId = mContext.getString(R.string.channel_id);

            String channelName = mContext.getString(R.string.channel_name);
            String channelDesc = mContext.getString(R.string.channel_desc);


            // A stored preference, not the NotificationManager, decides whether to create the
            // channel. It is written only after createNotificationChannel returns, so a throw
            // there leaves it unset and creation is retried on the next push.
            if (!FCMControl.ShareInstance().getNotificationChannel(mContext))
            {
                NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel mNotificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationChannel.setDescription(channelDesc);
                mNotificationChannel.enableLights(true);
                mNotificationChannel.enableVibration(true);
                mNotificationChannel.setShowBadge(false);
                mNotificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
                // showNotification plays sound and vibration by this id's settings, so the channel
                // itself makes neither (the pattern above would turn vibration back on).
                mNotificationChannel.setSound(null, null);
                mNotificationChannel.enableVibration(false);
                mNotificationManager.createNotificationChannel(mNotificationChannel);

                FCMControl.ShareInstance().setNotificationChannel(mContext);
            }
        }

        // With receive off for this id, nothing is posted and no sound or vibration plays either,
        // since both happen inside showNotification.
        if (FCMControl.ShareInstance().getPushReceive(mContext, FCMControl.PUSH_TYPE.PUSH_RECEIVE, appInfoId))
        {
            // CLEAR_TOP with SINGLE_TOP hands the intent to an existing instance of the activity
            // rather than starting another; FLAG_CANCEL_CURRENT swaps out the earlier pending
            // intent so the newest category_url is the one delivered.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, NOTIFICATION_MSG_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            showNotification(title, msg, resultPendingIntent, appInfoId, channelId);
        }
    }

    /**
     *  푸시 settingNotification() 에서 생성한 값을 가지고 Noti 발생 합니다.
     * @see #showNotification(String, String, PendingIntent, String, String)
     * */
    private void showNotification(String title, String msg, PendingIntent intent, String appInfoId, String channelId)
    {
        // Both default to false for an id whose settings were never written.
        boolean isSound  = FCMControl.ShareInstance().getPushReceive(mContext, FCMControl.PUSH_TYPE.PUSH_SOUND, appInfoId);
        boolean isVibrate = FCMControl.ShareInstance().getPushReceive(mContext, FCMControl.PUSH_TYPE.PUSH_VIBRATE, appInfoId);

        Bitmap largeIcon;
        BitmapDrawable drawable;

        // The cast requires noti_icon to resolve to a bitmap drawable.
        drawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.noti_icon);
        largeIcon = drawable.getBitmap();

        AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.app_push_icon01)
                .setContentTitle(title)
                .setContentText(msg)
                .setChannelId(channelId)
                .setAutoCancel(true)
                .setContentIntent(intent);


        // The 8.0+ channel is created silent, so sound and vibration are produced here at posting
        // time instead of through the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            builder.setChannelId(channelId);

            if(audioManager != null)
            {
                // Silent mode skips both effects; vibrate mode still allows vibration, while sound
                // needs normal mode.
                if ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) || (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE))
                {
                    if (isSound && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                    {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(mContext, notification);
                        r.play();
                    }

                    if (isVibrate)
                    {
                        // Vibrates once for 400 ms.
                        Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

                        if(v != null)
                             v.vibrate(400);
                    }
                }
            }
        }
        else
        {
            if(audioManager != null)
            {
                if ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) || (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE))
                {
                    // Below 8.0 the system plays the attached sound and vibration when the
                    // notification is posted.
                    if (isSound && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                    if (isVibrate)
                        builder.setVibrate(new long[]{400, 400});
                }
            }
        }

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing the fixed id replaces any notification from an earlier push.
        notificationManager.notify(NOTIFICATION_MSG_ID, builder.build());
    }
}
