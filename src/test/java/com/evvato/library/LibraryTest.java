/*
 * Robolectric tests of the helpers in com.evvato.library: an alert dialog shown and dismissed
 * through Library's static methods, percent encoding and decoding, the connection-status code, web
 * video thumbnails, share-list rows and AppLog's on/off switch. Each test first sets the host
 * state it needs through Robolectric shadows, such as network info, media retriever frames and
 * captured logs. It then checks the value or the views the helper returns.
 */
package com.evvato.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvato.MainActivity;
import com.evvato.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The application context is enough for the helpers that only use system services and
     * resources; the dialog test builds a real Activity instead.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void alertDialogShowsItsButtonsAndIsDismissed() {
        // A dialog needs an activity window, which is why this test does not use the application
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No button gets a listener; this variable only gives each null the listener type.
        DialogInterface.OnClickListener none = null;
        // The neutral label is empty, and the test expects that button to be hidden (GONE), while
        // "OK" and "Later" become the positive and negative buttons.
        Library.showAlertDialog(activity, "Update?", "OK", none, "", none, "Later", none);

        // showAlertDialog returns nothing, so the shadow's record of the latest dialog is the way
        // to reach it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update?", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // A non-cancelable dialog can't be closed with back or by touching outside it, only by its
        // buttons or by dismissAlertDialog.
        assertFalse(shadowOf(dialog).isCancelable());

        // dismissAlertDialog takes no argument, so the dialog it closes has to be held by Library
        // from the show call.
        Library.dismissAlertDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void encodeAndDecode() {
        // Unlike URLEncoder's form encoding, a space is expected as %20 and a plus sign as %2B.
        assertEquals("a%20b%2Bc", Library.encode("a b+c"));
        assertEquals("a b+c", Library.decode("a%20b%2Bc"));
        // "%zz" has no valid hex digits, and decode is expected to return null rather than throw.
        assertNull(Library.decode("%zz"));
    }

    @Test
    public void connectionStatusIsNoneMobileOrWifi() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no network info for either type, the expected status is 0.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(0, Library.getConnectionStatus(app));

        // Arguments: detailed state, network type, subtype 0, available, state.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi alone reports 2.
        assertEquals(2, Library.getConnectionStatus(app));

        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // With mobile and Wi-Fi both connected the status is 1, so mobile is reported ahead of
        // Wi-Fi.
        assertEquals(1, Library.getConnectionStatus(app));
    }

    @Test
    public void thumbnailIsTheFrameOrNullOnFailure() {
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A solid colour lets sameAs tell the returned bitmap from an empty one.
        frame.eraseColor(Color.RED);
        String video = "https://www.evvato.com/v.mp4";
        // The frame is keyed by the URL with an empty header map and is placed at time 1000;
        // getWebVideoThumbNail has to use the same data source for the frame to be found.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video, new HashMap<String, String>()), 1000, frame);
        assertTrue(frame.sameAs(Library.getWebVideoThumbNail(app, Uri.parse(video))));

        String broken = "https://www.evvato.com/broken.mp4";
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken, new HashMap<String, String>()),
                new IllegalArgumentException("no video"));
        // The retriever is set to throw for this source, and the helper is expected to return null
        // rather than pass the exception on.
        assertNull(Library.getWebVideoThumbNail(app, Uri.parse(broken)));
    }

    /**
     * A minimal ResolveInfo with only the fields the share adapter is expected to read: package
     * name, label and icon resource.
     */
    private static ResolveInfo app(String packageName, String label, int icon) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo.icon = icon;
        return info;
    }

    @Test
    public void shareRowsShowEachAppsLabelAndIcon() {
        // Both entries use this app's package, so their icon resources resolve here.
        ShareListAdapter adapter = new ShareListAdapter(app, new Object[]{
                app("com.evvato", "Mail", R.drawable.noti_icon), app("com.evvato", "Chat", R.drawable.app_push_icon01)});
        FrameLayout parent = new FrameLayout(app);

        // A null convertView makes the adapter inflate a new row.
        View row = adapter.getView(0, null, parent);
        assertEquals("Mail", ((TextView) row.findViewById(R.id.shareName)).getText().toString());
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.shareImage)).getDrawable();
        // The two drawables have different widths (64 and 24), which is how the test tells which
        // icon a row shows.
        assertEquals(64, icon.getBitmap().getWidth());

        // Passing the first row back as convertView: the adapter is expected to reuse it and
        // rebind it with the second entry's label and icon.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("Chat", ((TextView) row.findViewById(R.id.shareName)).getText().toString());
        icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.shareImage)).getDrawable();
        assertEquals(24, icon.getBitmap().getWidth());
    }

    @Test
    public void appLogWritesOnlyWhileOnAndNotEmpty() {
        // isAppLog is static and is shared by every test in the process, so it is set here and
        // turned off again at the end.
        MainActivity.isAppLog = false;
        AppLog.e("push", "off");
        MainActivity.isAppLog = true;
        // Even while logging is on, an empty message is expected to write nothing.
        AppLog.e("push", "");
        AppLog.e("push", "on");
        MainActivity.isAppLog = false;

        // Of the three calls, only the one made while logging was on and with a non-empty message
        // is recorded.
        assertEquals(1, ShadowLog.getLogsForTag("push").size());
        assertEquals("on", ShadowLog.getLogsForTag("push").get(0).msg);
    }
}
