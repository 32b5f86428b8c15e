/*
 * Builds the query parameters for a log hit. getParamList assembles the fixed fields and checks
 * that none are empty, toUrlEncode encodes selected values, and buildQueryString joins the pairs
 * into a query string. getST keeps session state in PrefHelper under "ppt" (session start time in
 * ms) and "av" (app version). The other methods derive single fields: screen size, page name,
 * Wi-Fi state and the order JSON.
 */
package com.naver.wcs;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LogParam {

	/**
	 * Gates every debug log in this class; it is false unless set from outside.
	 */
	public static boolean DEBUG_MODE;
	public String TYPE_EVENT           = "ev";
	public String TYPE_TIMING          = "tm";
	public String TYPE_CAMPAIGN        = "cp";
	public String TYPE_ECOM            = "ec";
	public String TYPE_EXCEPTION       = "ex";
	public String TYPE_SITE            = "st";
	/**
	 * Only values whose keys appear here are percent-encoded by toUrlEncode; all other values pass
	 * through unchanged.
	 */
	public String URLENCODE_KEYS[]     =  {"sn", "np", "e_cat", "e_act", "e_val", "order", "na_name", "na_src","na_campaign"};

	/**
	 * substring(9, 13) keeps the last four digits of a 13-digit millisecond value, e.g.
	 * 1234567890123 gives "0123"; a shorter number throws StringIndexOutOfBoundsException.
	 */
	public void writeLogST(long temp_user_session_time, long cur_ts, long user_session_time) {
		String st = "getST: prev_page_ts-" + Long.toString(temp_user_session_time).substring(9, 13);
		st += "-cur_ts-" + Long.toString(cur_ts).substring(9, 13);
		st += "- cur_ts-" + Long.toString(user_session_time).substring(9, 13);
		if (DEBUG_MODE) Log.d("WCSLogging getST", st);
	}
	
	/**
	 * Returns "current ms|flag". The flag is "1" if an app version was already stored and "-1" on
	 * the first run. session_interval is in seconds and must parse as an int, or a
	 * NumberFormatException is thrown.
	 */
	public  String getST(Context context, String session_interval, String app_version, String pre_app_version) {
		
		if (DEBUG_MODE) Log.d("WCSLogging getST", "getS:in================");
		long cur_ts = System.currentTimeMillis();
		long SESSION_INTERVAL = Integer.parseInt(session_interval);
		long user_session_time = 0;
		String user_session_flag = "";
		String stored_app_version = PrefHelper.loadPrefS(context, "av");
		long temp_user_session_time = PrefHelper.loadPref(context, "ppt");
		
		if (DEBUG_MODE)Log.d("WCSLogging getST" , "getST:"+stored_app_version+"|"+temp_user_session_time+"|"+cur_ts);
			
		// A missing "ppt" loads as 0, so now is used and the interval below becomes 0 instead of
		// the whole epoch.
		if(temp_user_session_time == 0) temp_user_session_time = cur_ts;
		
		long interval_ts  = cur_ts - temp_user_session_time;
		// The gap is converted to whole seconds, truncating, and a clock that moved backwards
		// counts as 0. For example, 1,000,500 ms becomes 1000 s.
		if (interval_ts > 0) interval_ts = (long) (interval_ts / 1000.0);
		else interval_ts = 0;
		if (DEBUG_MODE) Log.d("WCSLogging getST","getST:"+temp_user_session_time+"-"+cur_ts+"- ="+interval_ts);
		
		// A new session starts if there is no previous app version, the version has changed, or
		// more than SESSION_INTERVAL seconds have passed. For example, with "1800", a gap of 1000
		// s keeps the session.
		if(pre_app_version == null || pre_app_version.equals("") || !app_version.equals(stored_app_version) || interval_ts > SESSION_INTERVAL) {
			if (DEBUG_MODE)Log.d("WCSLogging getST" , "getST : new session"+cur_ts);
			temp_user_session_time = cur_ts;
			PrefHelper.savePref(context, "ppt", temp_user_session_time);
			PrefHelper.savePrefS(context, "av", app_version);
		}
		// In a continuing session this writes back the same start time, so "ppt" marks when the
		// session began, not the last call, and sessions expire a fixed time after they start.
		user_session_time = temp_user_session_time;
		PrefHelper.savePref(context, "ppt", user_session_time);
		boolean app_version_old = !stored_app_version.equals("");
		if (app_version_old) user_session_flag = "1";
		else user_session_flag = "-1";

		if (DEBUG_MODE) Log.d("WCSLogging getST", "getST:out================cur_ts : "+cur_ts);
		return	Long.toString(cur_ts) + "|" + user_session_flag;
	}
	
	public  String getDim(Activity actvt) {
		DisplayMetrics metrics = new DisplayMetrics();
		actvt.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Pixel size of the default display as "WIDTHxHEIGHT", e.g. "1080x1920".
		return metrics.widthPixels+"x"+metrics.heightPixels;
	}
	
	/**
	 * A non-empty pageName is returned as given. Otherwise the name comes from the context class:
	 * for package "com.example.app" and class "com.example.app.ui.Main" the result is
	 * "com.example.app/ui/Main". The package prefix is cut by length only, and a class name
	 * shorter than the package gives "".
	 */
	public String getPageName(Context context, String pageName) {
		String cls = context.getPackageName();
		
		if ( pageName == null ||pageName.equals("")) {
			String name = context.getClass().getName();
			try {
				name = name.substring(cls.length());
			} catch ( Exception e) {
				return "";
			}
			
			try {
				name = name.replaceAll( "[.]", "/" );
				pageName = cls + name;
			} catch ( Exception e) {
				pageName = name;
			}
		}
		
		return pageName;
	}
	
	/**
	 * Returns "1" only when the active network exists, is available and connected, and is Wi-Fi;
	 * every other case returns "0".
	 */
	public String getWifi(Context context) {
		 ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 String wifi = "0";
		 boolean isConnected = false;
		 boolean isWiFi = false;
		 if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			 isConnected = true;
			 isWiFi = (cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI);
			 if (isWiFi){
				 if (DEBUG_MODE) Log.d("WCSLogging getInstance", "isWiFi if in");
				 wifi = "1";
			 } else {
				 if (DEBUG_MODE) Log.d("WCSLogging getInstance", "isWiFi else in");
			 } 
		 } else if(!isConnected) {
			 if (DEBUG_MODE) Log.d("WCSLogging getInstance", "isWiFi cm is not Connected");
		 }
		 return wifi;
	}

	/**
	 * Each product becomes an object with oid, pid and name inside quotes as given, and cnt and
	 * price unquoted. Objects are separated by commas, and an empty list yields "[]".
	 */
	public String getOrder(ArrayList<LogProduct> found_products,String oid) {
		String order="";
		for(int i=0; i < found_products.size(); i ++){
            LogProduct entry = found_products.get(i);
            order += "{";
            order += "\"oid\":\""+oid+"\"";
            order += ",\"pid\":\""+entry.getPid()+"\"";
            order += ",\"name\":\""+entry.getName()+"\"";
            order += ",\"cnt\":" +entry.getCnt();
            order += ",\"price\":"+entry.getPrice();
            order += "}";
            
            if (i < found_products.size()-1) order +=",";
            if(DEBUG_MODE) Log.d( "WCSLogging getOrder",order+"\n");
		}
		order = "["+order+"]";
		if(DEBUG_MODE)Log.d( "WCSLogging getOrder",order);
		
		return  order;
	}
	

	/**
	 * Returns a new list in the same order and does not modify the input.
	 */
	public List toUrlEncode(List<NameValuePair> pairs){
		List pairsEncoded = new ArrayList<BasicNameValuePair>();
		Iterator<NameValuePair> iterator = pairs.iterator();
		while (iterator.hasNext()){
			NameValuePair pair = iterator.next();
			String key = pair.getName();
			String value = pair.getValue();
			if (Arrays.asList(URLENCODE_KEYS).contains(key)){
				value = UrlHelper.encodeURIComponent(value);
			}
			pairsEncoded.add(new BasicNameValuePair(key, value));
		}
		return pairsEncoded;
	}

	/**
	 * Pairs with empty values are skipped and the trailing "&" is removed. For example, sn=home,
	 * np="", t=ev gives "sn=home&t=ev". Values are not encoded here, so toUrlEncode should be
	 * applied first.
	 */
	public String buildQueryString(List<NameValuePair> pairs) {
		String strQuery = "";
			Iterator<NameValuePair> iterator = pairs.iterator();
			while (iterator.hasNext()){
				NameValuePair pair = iterator.next();
				String nameLog = pair.getName();
				String valueLog = pair.getValue();
				
				if (!pair.getValue().equals("")) strQuery += nameLog+"="+valueLog+"&";
			}
			if (strQuery != "") strQuery = strQuery.substring(0, strQuery.length()-1);
		return strQuery;
	}
	
	/**
	 * Synchronized on this instance. tt is sent as "nt" and pt as "bt", and the caller's options
	 * are appended after the fixed fields.
	 */
	public synchronized List<NameValuePair> getParamList(String sn, String t, String wa, String ni, String tt, String pt,
			String ln, String sr, String wi, String np,String va,List<NameValuePair> nameValuePairs) throws Exception {
		List<NameValuePair> logParams = new ArrayList<NameValuePair>();
		logParams.add( new BasicNameValuePair("sn", sn)); //Screen Name
        logParams.add( new BasicNameValuePair("t", 	t)); //Type : timing,  campaign, exception, ecommerce, event
        logParams.add( new BasicNameValuePair("wa", wa));//Web Account
        logParams.add( new BasicNameValuePair("ni", ni));
        logParams.add( new BasicNameValuePair("wi", wi));
        // "np" is only included when wi is "0", i.e. not on Wi-Fi.
        if (wi.equals("0")) logParams.add( new BasicNameValuePair("np", np));
        logParams.add( new BasicNameValuePair("nt", tt));
        logParams.add( new BasicNameValuePair("bt", pt));
        logParams.add( new BasicNameValuePair("ln", ln));
        logParams.add( new BasicNameValuePair("sr", sr));
        logParams.add( new BasicNameValuePair("va", va));
        boolean d_val = false;
		for(int i=0; i<logParams.size(); i++){
			if (DEBUG_MODE) Log.d("LogParam", "for in : "+logParams.get(i).getValue());
			// An empty value for any fixed field except "np" invalidates the whole hit.
			if(logParams.get(i).getValue().equals("") || logParams.get(i).getValue() == null){
				if (DEBUG_MODE) Log.d("LogParam i : ", i+"");
				if(!logParams.get(i).getName().equals("np")) d_val = true;
			}
		}

        boolean d_val_custom = false;
        for(int i = 0; i< nameValuePairs.size(); i++){
            if(DEBUG_MODE) Log.d("LogParam","for in : "+ nameValuePairs.get(i).getValue());
            if(nameValuePairs.get(i).getValue().equals("") || nameValuePairs.get(i).getValue() == null){
                if(DEBUG_MODE) Log.d("LogParam ERROR option empty - ", nameValuePairs.get(i).getName()+"");
                d_val_custom = true;
            }
        }

		// The fixed-field check comes first, so if both lists have empty values "Empty ERROR
		// params" is thrown and the caller's options are not cleared.
		if (d_val) {
			logParams.clear();
			throw new Exception("Empty ERROR params");
		}

        if(d_val_custom){
            // This empties the caller's own list before throwing.
            nameValuePairs.clear();
            throw new Exception("Empty ERROR options");
        }

        logParams.addAll(nameValuePairs);

		if (DEBUG_MODE) Log.d("LogParam", "d_val : "+(d_val ? 1 : 0));
		return logParams;
	}
}
