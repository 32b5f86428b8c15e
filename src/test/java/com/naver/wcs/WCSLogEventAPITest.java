/*
 * Robolectric tests of the analytics client end to end. Each test starts a local gather server,
 * has AppStart.prepareHost write its URL and a device id into the host, and reads the HTTP hits
 * the client sends from the server's queue. next() fails unless a hit arrives within 10 seconds
 * and its query ends with the &EOU marker, so a cut-off query fails too. Some tests call
 * WCSLogEventAPI.onTerminate and then change the meta-data, so the next getInstance reads the new
 * setup. Parameters are compared in their raw, still-encoded form.
 */
package com.naver.wcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evvato.AppStart;

import gather.GatherServer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class WCSLogEventAPITest {

    private GatherServer gather;
    /**
     * A plain Activity is enough here, because the tracking calls only take an activity.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        gather = new GatherServer();
        AppStart.prepareHost(gather);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        gather.stop();
    }

    private GatherServer.Hit next() throws InterruptedException {
        GatherServer.Hit hit = gather.next(10);
        assertTrue("no hit reached the gather server", hit != null);
        // Using the query as the failure message shows the whole query when the marker is missing.
        assertTrue(hit.query, hit.query.endsWith("&EOU"));
        return hit;
    }

    @Test
    public void siteHitReachesGatherServerWithBaseParameters() throws Exception {
        // The expected user agent carries the 15 from this fingerprint as the Android version.
        ShadowBuild.setFingerprint("maker/product/device:15/AP4A.1/123:user/release-keys");
        WCSLogEventAPI api = WCSLogEventAPI.getInstance(activity);
        api.onTrackSite(activity, "home page");

        GatherServer.Hit hit = next();
        assertEquals("/m", hit.path);
        // The space in the screen name is expected as %20, as in UrlHelper.encodeURIComponent.
        assertEquals("home%20page", hit.param("sn"));
        assertEquals("st", hit.param("t"));
        // wa carries the WCS_GCODE meta-data value, the one the setup test removes and then
        // restores.
        assertEquals("s_evvato", hit.param("wa"));
        // ni is the 32-character id saved under wcs_uqid.
        assertEquals(PrefHelper.loadPrefS(activity, "wcs_uqid"), hit.param("ni"));
        assertEquals(32, hit.param("ni").length());
        assertEquals("-1", hit.param("bt"));
        assertEquals(Locale.getDefault().toString(), hit.param("ln"));
        assertEquals("1.1.0", hit.param("va"));
        assertEquals("naApps(Android 15; " + Build.MANUFACTURER + " " + Build.MODEL
                + "; com.evvato; 1.0)", hit.userAgent);
        // rSt returns the full URL of the last request sent: the gather URL, "?" and the query.
        assertEquals(gather.url() + "?" + hit.query, api.rSt());
    }

    @Test
    public void otherHitTypesSendTheirEncodedOptions() throws Exception {
        WCSLogEventAPI api = WCSLogEventAPI.getInstance(activity);

        Locale locale = Locale.getDefault();
        // Under this locale a plain format of 2.50 would give "2,5".
        Locale.setDefault(Locale.GERMANY); // a locale with a decimal comma
        api.onTrackTiming(activity, "p", "load", "image", 2.50);
        // The default locale is put back before next(), so the value has already been formatted
        // inside onTrackTiming.
        Locale.setDefault(locale);
        GatherServer.Hit hit = next();
        assertEquals("tm", hit.param("t"));
        // The value is sent with a decimal point and no trailing zero.
        assertEquals("2.5", hit.param("e_val"));

        api.onTrackException(activity, "p", "error", "crash");
        hit = next();
        assertEquals("ex", hit.param("t"));
        assertEquals("crash", hit.param("e_act"));

        api.onTrackEvent(activity, "p", "버튼 클릭", "it's (ok)! ~");
        hit = next();
        assertEquals("ev", hit.param("t"));
        assertEquals("%EB%B2%84%ED%8A%BC%20%ED%81%B4%EB%A6%AD", hit.param("e_cat"));
        // As in encodeURIComponent, the characters ' ( ) ! ~ stay as they are, and spaces become
        // %20.
        assertEquals("it's%20(ok)!%20~", hit.param("e_act"));

        api.onTrackCampaign(activity, "p", "spring sale", "mail", "c1");
        hit = next();
        assertEquals("cp", hit.param("t"));
        assertEquals("spring%20sale", hit.param("na_name"));
        assertEquals("c1", hit.param("na_campaign"));

        // Both products carry the same order id, and an integral price is given alongside a
        // fractional one.
        api.onTrackEcom(activity, "p", new ArrayList<LogProduct>(Arrays.asList(
                new LogProduct("p1", "shoe", 2, 1000), new LogProduct("p2", "cap", 1, 9.5))), "o-1");
        hit = next();
        assertEquals("ec", hit.param("t"));
        // Each product gets the order id; cnt stays an integer, and price is a double, so 1000
        // appears as 1000.0. The parameter is decoded with URLDecoder before it is compared.
        assertEquals("[{\"oid\":\"o-1\",\"pid\":\"p1\",\"name\":\"shoe\",\"cnt\":2,\"price\":1000.0},"
                + "{\"oid\":\"o-1\",\"pid\":\"p2\",\"name\":\"cap\",\"cnt\":1,\"price\":9.5}]",
                URLDecoder.decode(hit.param("order"), "UTF-8"));
    }

    @Test
    public void webPageLogGoesThroughTheBridge() throws Exception {
        AndroidBridge bridge = new AndroidBridge(activity);
        // The web page's log string arrives as query pairs, and its "a" value is expected to
        // become the screen name sn.
        bridge.sendLog("a=home&t=ev&e_cat=x&e_act=y");

        GatherServer.Hit hit = next();
        assertEquals("home", hit.param("sn"));
        assertEquals("ev", hit.param("t"));
        assertEquals("x", hit.param("e_cat"));
        assertEquals("y", hit.param("e_act"));
        // getSdk returns the SDK version as a small JSON object.
        assertEquals("{\"version\" : \"1.1.0\"}", bridge.getSdk());

        // A pair without '=' is a blank value, which is not sent; a value keeps its own '='.
        bridge.sendLog("a=home&t=ev&flag");
        // next() below reads this call's hit, so the call just above put nothing in the queue. The
        // pair is split at its first '=', and the second '=' is sent encoded as %3D.
        bridge.sendLog("a=home&t=ev&e_cat=x=1&e_act=y");
        assertEquals("x%3D1", next().param("e_cat"));
    }

    @Test
    public void setupCopesWithBadConfigAndDevicesWithoutPhoneState() throws Exception {
        // No group code stops the analytics, not the app.
        WCSLogEventAPI.onTerminate();
        // Without WCS_GCODE, getInstance and onTrackSite run without throwing.
        AppStart.metaData().remove("WCS_GCODE");
        WCSLogEventAPI.getInstance(activity).onTrackSite(activity, "p");
        // The server waits one second and receives nothing.
        assertEquals(null, gather.next(1));

        // A gather URL without a path, and a device that refuses its phone id: the id comes from
        // android_id.
        WCSLogEventAPI.onTerminate();
        AppStart.metaData().putString("WCS_GCODE", "s_evvato");
        // Removing "/m" leaves a gather URL with no path, and the hit is expected at "/".
        AppStart.metaData().putString("WCS_GATHER_URL", gather.url().replace("/m", ""));
        // Once the phone state permission is refused, the device id can no longer come from the
        // telephony manager.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.System.putString(activity.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4e5f60718");
        // Clearing wcs_uqid makes the client build a new id from the android_id set above.
        PrefHelper.savePrefS(activity, "wcs_uqid", "");
        WCSLogEventAPI.getInstance(activity).onTrackSite(activity, "p");
        GatherServer.Hit hit = next();
        // A URL without a path is sent to the root path.
        assertEquals("/", hit.path);
        assertEquals(32, hit.param("ni").length());
        // No fingerprint is set in this test, so only the start of the user agent is checked.
        assertTrue(hit.userAgent, hit.userAgent.startsWith("naApps(Android "));
    }

    @Test
    public void emptyOptionIsNotSentAndSessionsFollowTimeoutAndVersion() throws Exception {
        WCSLogEventAPI api = WCSLogEventAPI.getInstance(activity);
        // An event with an empty category sends no hit at all, so the next hit read is the second
        // call's.
        api.onTrackEvent(activity, "p", "", "act");
        api.onTrackEvent(activity, "p", "cat", "act");
        assertEquals("cat", next().param("e_cat"));

        // A session older than WCS_TIMEOUT (60 s by default) starts a new one.
        long now = System.currentTimeMillis();
        // The session time is 45 seconds old, which is still within the default 60-second timeout.
        PrefHelper.savePref(activity, "ppt", now - 45000);
        api.onTrackSite(activity, "p");
        next();
        // The session is kept, so ppt still holds the old time.
        assertEquals(now - 45000, PrefHelper.loadPref(activity, "ppt"));

        WCSLogEventAPI.onTerminate();
        // After onTerminate, getInstance reads WCS_TIMEOUT again; with 30 seconds, the
        // 45-second-old session has expired.
        AppStart.metaData().putInt("WCS_TIMEOUT", 30);
        WCSLogEventAPI.getInstance(activity).onTrackSite(activity, "p");
        // The new session's start time is sent as nt and is saved as ppt.
        assertEquals(next().param("nt"), Long.toString(PrefHelper.loadPref(activity, "ppt")));

        // getST: first run flags -1, later 1; a changed app version starts a new session.
        LogParam logParam = new LogParam();
        // getST returns "time|flag"; this puts a session time one second old in place before it is
        // called.
        PrefHelper.savePref(activity, "ppt", now - 1000);
        // With version "1" the session continues: the flag is 1 and ppt is left as it was.
        assertEquals("1", logParam.getST(activity, "60", "1", "x").split("\\|")[1]);
        assertEquals(now - 1000, PrefHelper.loadPref(activity, "ppt"));
        // Version "2" starts a new session, so the time in the first field replaces ppt, and "2"
        // is saved under av.
        String st = logParam.getST(activity, "60", "2", "x");
        assertEquals(st.split("\\|")[0], Long.toString(PrefHelper.loadPref(activity, "ppt")));
        assertEquals("2", PrefHelper.loadPrefS(activity, "av"));
        // The old session time is gone from ppt.
        assertNotEquals(now - 1000, PrefHelper.loadPref(activity, "ppt"));
    }
}
