package com.evvato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import gather.GatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app as Android would, under Robolectric (the host), with the gather server
 * stand-in running: launches MainActivity once plain and once from a push, and prints what it
 * loaded and the hit the stand-in received. Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Gives the device an id, as a phone has, and points the app's analytics at the stand-in. */
    public static void prepareHost(GatherServer gather) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        metaData().putString("WCS_GATHER_URL", gather.url());
    }

    /** The app's manifest meta-data, as the host hands it to WCSLogEventAPI.getInstance. */
    public static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void start() throws Exception {
        GatherServer gather = new GatherServer();
        prepareHost(gather);
        show("launcher", Robolectric.buildActivity(MainActivity.class).setup().get(), gather);

        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("category_url", "https://www.evvato.com/event/1");
        show("push", Robolectric.buildActivity(MainActivity.class, push).setup().get(), gather);
        gather.stop();
    }

    private static void show(String how, MainActivity activity, GatherServer gather) throws InterruptedException {
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        GatherServer.Hit hit = gather.next(10);
        System.out.println("[" + how + "] WebView loaded: " + webView.getLastLoadedUrl());
        System.out.println("[" + how + "] JavaScript interface AndroidBridge: " + webView.getJavascriptInterface("AndroidBridge"));
        System.out.println("[" + how + "] gather hit: " + (hit == null ? "none" : hit.path + " sn=" + hit.param("sn")
                + " t=" + hit.param("t") + " wa=" + hit.param("wa") + " ni=" + hit.param("ni") + " nt=" + hit.param("nt")
                + " bt=" + hit.param("bt") + " va=" + hit.param("va")));
    }
}
