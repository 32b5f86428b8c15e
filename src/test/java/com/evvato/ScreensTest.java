/*
 * Robolectric tests of the app's screens. Each test starts a fresh local gather server in setUp,
 * and AppStart.prepareHost points the app's analytics at it, so the site hit that
 * MainActivity.onResume sends can be read back with gather.next; tearDown stops the server. The
 * tests check which URL the WebView loads on launch and on a push intent, that the JavaScript
 * bridge is attached, and what state the video player is in.
 */
package com.evvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.VideoView;

import com.evvato.application.Application;
import com.naver.wcs.AndroidBridge;

import gather.GatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * A new server for each test, on a free loopback port, so a hit left over from one test never
     * reaches another test's queue.
     */
    private GatherServer gather;

    @Before
    public void setUp() throws Exception {
        gather = new GatherServer();
        // This must run before any activity is built, because MainActivity.onResume calls
        // WCSLogEventAPI.getInstance, and the gather URL and device id have to be in place by
        // then.
        AppStart.prepareHost(gather);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once instead of waiting for open exchanges.
        gather.stop();
    }

    private static ShadowWebView webView(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void launchShowsStartPageWithBridgeAndSendsSiteHit() throws Exception {
        // setup() drives the activity through onCreate, onStart and onResume, so the start page is
        // loaded and the site hit has been sent by the time it returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getString(R.string.start_url), webView(activity).getLastLoadedUrl());
        assertTrue(webView(activity).getJavascriptInterface("AndroidBridge") instanceof AndroidBridge);
        // The hit travels over HTTP, so next waits up to 10 seconds rather than reading the queue
        // once.
        GatherServer.Hit hit = gather.next(10);
        assertEquals("st", hit.param("t"));
        // onResume passes an empty screen name, and the test expects the hit to name the screen as
        // package/Activity, with the slash encoded as %2F.
        assertEquals("com.evvato%2FMainActivity", hit.param("sn"));
    }

    @Test
    public void pushLinkIsLoadedOnCreateAndOnNewIntent() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("category_url", "https://www.evvato.com/a");
        // Building with the push intent makes onCreate take the category_url branch rather than
        // the start_url one.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, push).setup();
        assertEquals("https://www.evvato.com/a", webView(controller.get()).getLastLoadedUrl());

        // newIntent hands the intent to the same activity's onNewIntent. The copy keeps the push's
        // component and swaps only category_url, so the check shows the existing WebView
        // reloading.
        controller.newIntent(new Intent(push).putExtra("category_url", "https://www.evvato.com/b"));
        assertEquals("https://www.evvato.com/b", webView(controller.get()).getLastLoadedUrl());
    }

    @Test
    public void videoPlayerPlaysTheUrlWithScreenKeptOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomVideoView.class)
                .putExtra("playUrl", "https://www.evvato.com/v.mp4");
        // CustomVideoView takes the address to play from the "playUrl" extra.
        CustomVideoView activity = Robolectric.buildActivity(CustomVideoView.class, intent).setup().get();

        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.mVideoView));
        assertEquals("https://www.evvato.com/v.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The window holds other flags as well, so the bitwise AND isolates FLAG_KEEP_SCREEN_ON.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The activity is expected to have added itself to the static activity list while it runs.
        assertTrue(Application.actList.contains(activity));
    }
}
