/*
 * Exposes two methods to WebView JavaScript: sendLog passes a hybrid log string to the
 * WCSLogEventAPI of the held activity, and getSdk returns the SDK version as one-field JSON.
 */
package com.naver.wcs;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class AndroidBridge {

	WebView mWebView;
	Activity curActivity = null;
	String params = "";

	public AndroidBridge(Activity actvt) {
		curActivity = actvt;
	}
	@JavascriptInterface
	public void sendLog(String hybridLog) {
		WCSLogEventAPI.getInstance(curActivity).onTrackHybrid(curActivity,hybridLog);
	}
	@JavascriptInterface
	public String getSdk() {
		return  "{\"version\" : \""+ WCSLogEventAPI.getVersion()+"\"}";
	}
	
}
