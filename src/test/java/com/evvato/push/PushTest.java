/*
 * Robolectric tests of push handling. MyFirebaseMessagingService is built and created for each
 * test, and its onNewToken and onMessageReceived are called directly with a RemoteMessage that
 * carries title, message and link. The stored token is read back through Control, posted
 * notifications through the shadow NotificationManager, and per-id settings through FCMControl.
 * Call order matters inside a test: a push only posts after a token has been stored.
 */
package com.evvato.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;

import com.evvato.Control;
import com.evvato.MainActivity;
import com.evvato.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * A new service for each test comes from setUp; the application and its system services are
     * Robolectric's for the test process.
     */
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        // The host has no ringtone to play, so pushes arrive in vibrate mode.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // create() runs onCreate, so the service is ready as if the system had started it.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * The "link" data item is expected to come back as the category_url extra that MainActivity
     * opens.
     */
    private void push(String title, String message) {
        service.onMessageReceived(new RemoteMessage.Builder("evvato@gcm.googleapis.com")
                .addData("title", title).addData("message", message)
                .addData("link", "https://www.evvato.com/sale").build());
    }

    private int posted() {
        // Counts the notifications the shadow holds; the cancelAll in the no-post test relies on
        // this count being emptied.
        return shadowOf(notificationManager).getAllNotifications().size();
    }

    @Test
    public void newTokenIsStoredAndReadBackByControl() {
        service.onNewToken("token-1");
        // The token is read back under the key onNewToken wrote, through the separate Control
        // reader.
        assertEquals("token-1", Control.singleInstance().getAppPre_Id(app));
    }

    @Test
    public void pushPostsNotificationThatOpensTheLink() {
        // The stored token becomes the id that FCMControl's per-id settings are checked against
        // later in this test.
        service.onNewToken("token:1");
        push("Sale", "Today only");

        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today only", notification.extras.getString(Notification.EXTRA_TEXT));
        // The small icon is a resource id; the large icon only has to be present.
        assertEquals(R.drawable.app_push_icon01, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertEquals(app.getString(R.string.channel_id), notification.getChannelId());
        // The channel stays silent; sound and vibration follow this id's settings alone.
        NotificationChannel channel = notificationManager.getNotificationChannel(app.getString(R.string.channel_id));
        // With sound and vibration off, the channel never makes noise by itself.
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());
        // FCMControl is expected to record that the channel has been created.
        assertTrue(FCMControl.ShareInstance().getNotificationChannel(app));

        // getSavedIntent reads the Intent wrapped inside the notification's PendingIntent.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.evvato.com/sale", intent.getStringExtra("category_url"));

        // The first push turned every setting on for the id, so it vibrated.
        assertTrue(FCMControl.ShareInstance().getPushReceive(app, FCMControl.PUSH_TYPE.PUSH_SOUND, "token:1"));
        // setUp put the ringer in vibrate mode, so the expected effect of this push is a 400 ms
        // vibration.
        assertEquals(400, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void nothingIsPostedWithoutIdTitleMessageOrReceive() {
        // No token has been stored yet, so nothing is posted.
        push("Sale", "Today only");
        assertEquals(0, posted());

        service.onNewToken("token-1");
        // An empty title or an empty message each blocks the notification.
        push("", "Today only");
        push("Sale", "");
        assertEquals(0, posted());

        // With a token, a title and a message, exactly one notification is posted.
        push("Sale", "Today only");
        assertEquals(1, posted());
        notificationManager.cancelAll();
        // Turning off PUSH_RECEIVE for the token stops later pushes from posting.
        FCMControl.ShareInstance().setPushReceive(app, FCMControl.PUSH_TYPE.PUSH_RECEIVE, "token-1", false);
        push("Sale", "Today only");
        assertEquals(0, posted());
    }

    @Test
    public void settingsAreKeptPerIdAndDeviceInfoIsStable() {
        FCMControl control = FCMControl.ShareInstance();
        control.setPushReceive(app, FCMControl.PUSH_TYPE.PUSH_VIBRATE, "app-01", true);
        // A setting written for "app-01" is read back for "app01", so the stored key does not
        // depend on the hyphen.
        assertTrue(control.getPushReceive(app, FCMControl.PUSH_TYPE.PUSH_VIBRATE, "app01"));
        assertFalse(control.getPushReceive(app, FCMControl.PUSH_TYPE.PUSH_SOUND, "app-01"));
        // Another id and another setting type each read as false, since nothing was written for
        // them.
        assertFalse(control.getPushReceive(app, FCMControl.PUSH_TYPE.PUSH_VIBRATE, "app-02"));

        String deviceId = control.getDeviceId(app);
        // Parsing and printing again gives back the same string only if the id is in canonical
        // UUID form.
        assertEquals(deviceId, UUID.fromString(deviceId).toString());
        // A second call returns the same id, so it is kept, not made fresh each time.
        assertEquals(deviceId, control.getDeviceId(app));
        // The model reads as maker, " / ", model.
        assertEquals(Build.MANUFACTURER + " / " + Build.MODEL, control.getDeviceModel());
        assertEquals(Build.VERSION.RELEASE, control.getDeviceOSVer());
    }
}
