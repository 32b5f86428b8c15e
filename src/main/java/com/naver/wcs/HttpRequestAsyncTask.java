/*
 * Sends one HTTP GET on a background thread, with the URL and User-Agent passed to execute. The
 * response is never read, and every failure is swallowed; status codes and errors are only logged
 * when DEBUG_MODE is set.
 */
package com.naver.wcs;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequestAsyncTask extends AsyncTask <String, Void, Void> {
	private static boolean DEBUG_MODE;
	private HttpClient client; 
	/**
	 * Both the connect and socket-read timeouts are 10000 ms, so a stalled request ends after
	 * about ten seconds.
	 */
	public HttpRequestAsyncTask() {
		
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		client = new DefaultHttpClient(params);
	}
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(String... params) {
		// Callers must pass the URL first and the User-Agent second; with fewer than two arguments
		// this throws before the try block.
		String urlstring = params[0];
		String userAgent = params[1];
		
		HttpGet httpget = new HttpGet(urlstring);
		httpget.setHeader("User-Agent",userAgent);
		HttpResponse response;
		
		// A 405 status is logged as an error and any other status at debug level. Nothing is
		// retried, and the task always returns null whether the request succeeds or fails.
		try {
			response = client.execute(httpget);
			if (DEBUG_MODE) {
				int code = response.getStatusLine().getStatusCode();
				if ( code == HttpStatus.SC_METHOD_NOT_ALLOWED ) {
					Log.e("WCSLogEventAPI http response code :", Integer.toString(code));
				} else {
					Log.d("WCSLogEventAPI http response code :", Integer.toString(code));
				}
				Log.d( "WCSLogEventAPI urlstring : ", httpget.getURI().toString() );
			}
		} catch (ClientProtocolException e) {
			if(DEBUG_MODE)e.printStackTrace();
		} catch (IOException e) {
			if(DEBUG_MODE)e.printStackTrace();
		} catch (Exception e) {
			if(DEBUG_MODE)if (e.getMessage() == null) {Log.e("WCSLogging ERROR", "NETWORK ERROR");} else {Log.e("WCSLogging ERROR", e.getMessage());}
		}
		return null;
	}

}
