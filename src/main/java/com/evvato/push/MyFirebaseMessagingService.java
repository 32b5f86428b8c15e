package com.evvato.push;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvato.MainActivity;
import com.evvato.application.Application;

/**
 * SDP FireBase 서비스를 받도록 해주는 클래스 입니다.
 * @see MyFirebaseMessagingService
 * */
public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     *  푸시 토큰을 update & SharedPreferences에 저장 합니다
     * @see #onNewToken(String)
     * */
    @Override
    public void onNewToken(String token)
    {
        Log.e("##FirebaseMsgService##", "FirebaseInstanceIDService : token refreshed");
        // The token is stored under "registration_Id", and whatever reads it must use the same
        // key.
        Application.application.setAppPreferences("registration_Id", token);
    }

    /**
     *  푸시를 받았을때 받은 푸시 내용중 title / message 리턴 값을 Noti로 발생 시킵니다.
     * @see #onMessageReceived(RemoteMessage)
     * */
    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        Log.e("!!!!!!!!!!!", "onMessageReceived!!!!!!!!!!!!!!!");

        if(message == null)
            return;

        // check any notification is there or not
        if (message.getData().size() > 0)
        {
            // Only data payloads are handled. A message with an empty data map shows nothing here.
            NotificationUtils notificationUtils = new NotificationUtils(this);
            notificationUtils.showNotificationMessage(message, MainActivity.class);
        }
    }
}
