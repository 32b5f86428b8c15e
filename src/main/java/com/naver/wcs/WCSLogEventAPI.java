package com.naver.wcs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends analytics hits for the app. Config and device data are loaded once into static fields,
 * per-hit fields are filled by each onTrack call, and those per-hit fields are reset after every
 * send.
 */
public class WCSLogEventAPI {
    // page parameters 
    private static String pageName = ""; // 페이지 명
    private static String hitType = ""; // 기록(site, event..)
    
    
    private static String gcode = "";  // manifest meta-data WCS_GCODE
    private static String uniqueId = ""; // 기기 고유값정보, 
    private static String wifiState = "";  // 추가, 네트웍 정보 wifi|0|1
    private static String networkProvider = ""; // 추가, 네트웍 공급자
    private static String newSessionTime = ""; // s 기록
    private static String baseSessionTime = ""; // bs 기록
    private static String locale = ""; // 추가, user locale    
    private static String screenResolution = ""; // 추가, 기록, 화면 가로*세로 320*480
        
	private static String GATHER_URL = "";  // manifest meta-data WCS_GATHER_URL
	private static String timeout = ""; // manifest meta-data WCS_TIMEOUT default value : 60
	private static String dev = "";
	private static String brandid = "";
	private static String osVersion = ""; //Android 2.4.5
	private static String appVersion = ""; // versionCode
	private static String versionName = ""; // 1.2.3 형태의 apk 버전명
	private static String packageName = ""; // package name
	private static String ua_str = ""; // user Agent
    private static String order_str = ""; // ecommerce
	private static String urlstring = "";
    private static String e_string = "";
    private static int hybrid = 0;
    private static String hy_param = "";
    private static String reUrlString = "";        
	
	/**
	 * Sent with every hit as the version parameter.
	 */
	private static final String API_VERSION = "1.1.0";
	/* IMEI 등을 얻을 수 없을 때 사용하는 android id 중 무효한 값 */
	private static final String DEVICE_ID_BY_EMULATOR	= "000000000000000";
	// returned by some devices
	private static final String DEVICE_ID_BY_BUG		= "9774d56d682e549c";
	/* EOU */
	private static final String WCS_EOU = "&EOU";
	
	private static final int GATHER_DEFAULT_HTTPS_PORT = 443;
	private static final int GATHER_DEFAULT_HTTP_PORT = 80;
	private static final String GATHER_DEFAULT_URL = "http://nac.naver.com/m"; 
	private static final String GATHER_DEFAULT_TIMEOUT = "60";
	
	/* local parameter */
	private static final int DEVICE_ID_LENGTH = 16;
	/* end local parameter */


	private static LogParam logParam = new LogParam();
	/**
	 * One list is reused by every track call, and each call clears it before adding its own pairs.
	 */
	private List<NameValuePair> option = new ArrayList<NameValuePair>();
	
    /* static instance */
    private static WCSLogEventAPI logObj = null;
    /**
     * When on, the device ids and config values are written to the log.
     */
    private static boolean DEBUG_MODE = false;

	
    WCSLogEventAPI() {
    }
    
    /**
     * @Title: onTerminate
     * @Description: 어플리케이션 종료시 싱글톤 객체 초기화 
     */
    public static void onTerminate() {
    	// Only the reference is dropped, so the next getInstance reloads config and device data.
    	logObj = null;
    } 
    
    /**
     * @Title: getInstance
     * @Description: WCSLogEventAPI 이벤트 로깅 객체(getInstance) 생성 
     * @param context : 전 어플리케이션을 통제하는 최상위 컨텍스트 정보, 생명주기가 어플리케이션과 동일
     * @return 싱글톤 로깅 객체
     */
    public static WCSLogEventAPI getInstance(Context context) {
    	if(DEBUG_MODE) Log.d("WCSLogging getInstance", "in");
    	
		/* clear resource */
    	clearPageParameters();
    	
	    
		/* create new WCS_log object */		
		if (logObj == null) { 
			// Config and device data load only on the first call. Later calls return the existing
			// object at once, although the per-hit fields above are still cleared.
			logObj = new WCSLogEventAPI();
		} else { /* do nothing. Object is already exist */ return logObj; }

	    /* load config */
		/* get parameters from AndroidManifest.xml */
		try{
			if(DEBUG_MODE) Log.d("WCSLogging getInstance", "try in");
	    
			Bundle bundle = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;

			
			GATHER_URL = (String) bundle.get("WCS_GATHER_URL");
			GATHER_URL = (GATHER_URL != null)?GATHER_URL:GATHER_DEFAULT_URL;

			// WCS_TIMEOUT is read as an int and stored as a string. "60" is used when it is
			// absent.
			timeout = (bundle.get("WCS_TIMEOUT") == null)?GATHER_DEFAULT_TIMEOUT:Integer.toString(bundle.getInt("WCS_TIMEOUT"));
			
			/* WCS_TIMEOUT이 0이면 이후 실행을 중단 */
			
			if (timeout.equals("0")) {
				throw new Exception("WCS_GCODE is not valid");
			}
			
			/* WCS_GCODE가 누락되었거나 빈 값이면 이후 실행을 중단 */
			
			if (bundle.get("WCS_GCODE") == null || bundle.get("WCS_GCODE").toString().equals("")) {
				throw new Exception("WCS_GCODE is not valid");
			} else {
				gcode = bundle.get("WCS_GCODE").toString();				
			}						

			if(DEBUG_MODE) Log.d("WCSLogging load xml", GATHER_URL+"|"+gcode+"|"+timeout);
		} catch(Exception e){
			if(DEBUG_MODE) Log.d("WCSLogging getInstance", e.getMessage() );
			 // Any failure above stops the logging, not the app: with no group code every hit is
			 // dropped. This covers no meta-data bundle, a missing or empty WCS_GCODE, and
			 // WCS_TIMEOUT of 0.
			 gcode = "";
			 return logObj;
		}
				
		/* ni 생성. 환경정보를 이용하여 고유한 아이디 생성 */
		try {			
	    	// The id is generated only when nothing is stored under "wcs_uqid", so it stays the
	    	// same across launches. An exception here skips all device and app fields below, and
	    	// the instance is still returned.
	    	String prev_device_id = PrefHelper.loadPrefS(context, "wcs_uqid"); 
			if (prev_device_id.equals("")) {
				uniqueId = getNVUniqueDeviceId(context);
				PrefHelper.savePrefS(context, "wcs_uqid", uniqueId);
			} else {
				uniqueId = prev_device_id;
			}

			if(DEBUG_MODE){
				Log.e("WCSLogging","ni - prev_device_id : "+ prev_device_id);
				Log.e("WCSLogging","ni - getNVUniqueDeviceId : "+ getNVUniqueDeviceId(context));
				Log.e("WCSLogging","ni - ni : "+ uniqueId);
			}

		    /** 터미널 정보 생성 **/
			dev = Build.MODEL;
			brandid = Build.MANUFACTURER;
			
			try {
				// Index 3 is tried first, and if that segment has no colon, [1] throws and index 2
				// is used. For "b/p/d:4.4/KOT49/123:user/keys", "KOT49" has no colon, so "d:4.4"
				// gives "Android 4.4".
				osVersion = "Android " + Build.FINGERPRINT.split("/")[3].split(":")[1]; // android version
			} catch(Exception aex) {
				try {
					osVersion = "Android " + Build.FINGERPRINT.split("/")[2].split(":")[1]; // android version
				} catch(Exception bex) {
					osVersion = "Android Unknown";
				}
			}
			
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        	appVersion = Integer.toString(pi.versionCode);
	         	versionName = pi.versionName;    
	         	packageName = pi.packageName; 
	        } catch(Exception e){
	        	// package info is optional
	        }
	        
	        
		    locale = Locale.getDefault().toString();
		    
			if(DEBUG_MODE) Log.d("WCSLogging getInstance", "ul : "+locale);
		    
		    // Brand and model are URL-encoded before being joined into the user agent, e.g.
		    // "naApps(Android 4.4; brand model; package; 1.2.3)".
		    brandid = UrlHelper.encodeURIComponent(brandid);
		    dev = UrlHelper.encodeURIComponent(dev);
		    // packageName and versionName are still "" here if the package lookup above failed.
		    ua_str = "naApps(" + osVersion + "; " + brandid + " " + dev  + "; " + packageName + "; " + versionName + ")" ;
		    if (DEBUG_MODE) Log.d("WCSLogging getInstance", "User-Agent String : " + ua_str);
		} catch(Exception e) {
			// device information could not be collected; the instance is still returned
		} 
	    return logObj;    
	}
	
    /** get Android unique device ID **/
    private static String getAmazingUniqueDeviceId(Context context)
    {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = "";
		try {
			deviceId = tm.getDeviceId(); // Requires READ_PHONE_STATE
		}
		catch (Exception ex) {
			// incase we cannot get the device ID we'll just proceed and try to
			// get the android_id instead
		}

		String androidId = Settings.System.getString(context.getContentResolver(),
				Settings.System.ANDROID_ID);

		if (androidId != null) {
			deviceId += androidId;
		}

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e) {
		}

		byte[] b_deviceId = deviceId.getBytes();
		md.update(b_deviceId, 0, deviceId.length());

		byte[] md5 = md.digest();

		String newId = "";
		for(int i = 0;
			i < md5.length && i < 64;
			i++) {
		  // Each byte is padded to two hex digits, so 16 MD5 bytes always give 32 characters, e.g.
		  // 0x0A becomes "0a".
		  int b = (0xFF & md5[i]);
		  if (b <= 0xF) {
		    newId += "0";
		  }
		  newId += Integer.toHexString(b);
		}

		return newId; // 32 letters length
    }
    
    /**
     * @title getNVUniqueDeviceId
     * @param context
     * @return MD5 hex of the device id, or null if none is available
     */
    private static String getNVUniqueDeviceId(Context context)
    {
    	String deviceId = null;
    	try{ 
    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				deviceId = tm.getDeviceId(); // Requires READ_PHONE_STATE
			} catch (Exception ex) {
				// no permission or no telephony: the android_id below is used instead
			}
    		if (DEBUG_MODE) Log.e("WCSLogging DEviceID :", deviceId);

			// no telephony device id: fall back to android_id
			if(deviceId == null) {
				// alternative method
				deviceId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
				// These two android_id values are treated as no id, so the method returns null for
				// them.
				if(DEVICE_ID_BY_EMULATOR.equals(deviceId) 
						|| DEVICE_ID_BY_BUG.equals(deviceId)) {
					deviceId = null;
				}
			}

			if (deviceId != null) {					
				MessageDigest mdEnc = MessageDigest.getInstance("MD5");
				byte[] b_deviceId = deviceId.getBytes();
				mdEnc.update(b_deviceId, 0, deviceId.length());
				// BigInteger drops leading zeros, so the hex can be shorter than 32 characters. A
				// digest starting with 0x0F gives 31 characters.
				deviceId = new BigInteger(1, mdEnc.digest()).toString(16);
			}
		} catch (NoSuchAlgorithmException e) {
			// Only this exception is caught here; apart from the device id lookup above, anything
			// else propagates to the caller.
			e.printStackTrace();
		}
    	return deviceId;
    }
	
    

    /**
     * @title getNetworkProviderName
     * @Description 단말의 Network Provider Name을 반환
     * @param context
     * @return
     */
    private String getNetworkProviderName (Context context)
    {
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = "";
		try { 
			networkOperator = tm.getNetworkOperatorName(); 
		} catch (Exception ne) { }
		return networkOperator;
    }
    
    
    /**
     * @Title onTrackSite
     * @Desc site(default)이벤트를 로깅처리,path, activity명, gcode, unique id , wifi정보, screen resolution, user local 전송 
     * @param activity
     * @param path 
     */
    public void onTrackSite(Activity activity, String path) {
    	// getST must return two values joined by '|', new session then base session. Without a
    	// '|', [1] throws before the try below, and the exception reaches the caller.
    	String getST = logParam.getST(activity, timeout, appVersion, Long.toString(PrefHelper.loadPref(activity, "ppt")));
    	newSessionTime = getST.split("\\|")[0];
    	baseSessionTime = getST.split("\\|")[1];		    	
    	
		hitType = logParam.TYPE_SITE;
		pageName = logParam.getPageName(activity, path);
    	screenResolution = logParam.getDim(activity);
    	wifiState = logParam.getWifi(activity);
		// The provider is looked up only when wifi is "0". Otherwise it stays "" because
		// clearPageParameters runs after every send.
		if (wifiState.equals("0")) {
			networkProvider = getNetworkProviderName(activity);
		}
    	
    	// site tracking의 경우 extended parameter가 필요없음
    	option.clear(); /* clear previous options */
    	try {
      		sendToServerAsync(option);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    
    
    /**
     * @Title onTrackTiming
     * @Desc timing값이 필요한 이벤트를 로깅처리,path, activity명, gcode, unique id , wifi정보, screen resolution, user local 전송
     * @param activity
     * @param path 
     */
    public void onTrackTiming(Activity activity, String path, String eCat, String eAct, double eval) {	

    	String getST = logParam.getST(activity, timeout, appVersion, Long.toString(PrefHelper.loadPref(activity, "ppt")));
    	newSessionTime = getST.split("\\|")[0];
    	baseSessionTime = getST.split("\\|")[1];		    	
    	
		hitType = logParam.TYPE_TIMING;
		pageName = logParam.getPageName(activity, path);
    	screenResolution = logParam.getDim(activity);
    	wifiState = logParam.getWifi(activity);
		if (wifiState.equals("0")) {
			networkProvider = getNetworkProviderName(activity);
		}
    	
    	// extended parameter
    	option.clear(); /* clear previous options */
    	option.add(new BasicNameValuePair("e_cat", eCat));
    	option.add(new BasicNameValuePair("e_act", eAct));
    	// trimFloatZero turns the double into the e_val text.
    	option.add(new BasicNameValuePair("e_val", StringHelper.trimFloatZero(eval)));


    	try {
      		sendToServerAsync(option);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * @Title onTrackException
     * @Desc exception값이 발생된 이벤트를 로깅처리,path, activity명, gcode, unique id , wifi정보, screen resolution, user local 전송 
     * @param activity
     * @param path 
     */
    public void onTrackException(Activity activity, String path, String eCat, String eAct) {
    	String getST = logParam.getST(activity, timeout, appVersion, Long.toString(PrefHelper.loadPref(activity, "ppt")));
    	newSessionTime = getST.split("\\|")[0];
    	baseSessionTime = getST.split("\\|")[1];		    	
    	
		hitType = logParam.TYPE_EXCEPTION;
		pageName = logParam.getPageName(activity, path);
    	screenResolution = logParam.getDim(activity);
    	wifiState = logParam.getWifi(activity);
		if (wifiState.equals("0")) {
			networkProvider = getNetworkProviderName(activity);
		}
    
    	// extended parameter
    	option.clear(); /* clear previous options */
    	option.add(new BasicNameValuePair("e_cat", eCat));
    	option.add(new BasicNameValuePair("e_act", eAct));
    	try {
     		sendToServerAsync(option);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * @Title onTrackEvent
     * @Desc leafActivity에 이벤트가 발생될때 
     * @param activity
     * @param path 
     */
    public void onTrackEvent(Activity activity, String path, String eCat, String eAct) {
    	String getST = logParam.getST(activity, timeout, appVersion, Long.toString(PrefHelper.loadPref(activity, "ppt")));
    	newSessionTime = getST.split("\\|")[0];
    	baseSessionTime = getST.split("\\|")[1];		    	
    	
		hitType = logParam.TYPE_EVENT;
		pageName = logParam.getPageName(activity, path);
    	screenResolution = logParam.getDim(activity);
    	wifiState = logParam.getWifi(activity);
		if (wifiState.equals("0")) {
			networkProvider = getNetworkProviderName(activity);
		}

    	// extended parameter
    	option.clear(); /* clear previous options */
    	option.add(new BasicNameValuePair("e_cat", eCat));
    	option.add(new BasicNameValuePair("e_act", eAct));
    	try {
      		sendToServerAsync(option);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * @Title onTrackCampaign
     * @Desc 캠페인에 대한 광고 수집
     * @param activity
     * @param path 
     */
    public void onTrackCampaign(Activity activity, String path, String naName, String naSrc, String naCampaign) {
    	String getST = logParam.getST(activity, timeout, appVersion, Long.toString(PrefHelper.loadPref(activity, "ppt")));
    	newSessionTime = getST.split("\\|")[0];
    	baseSessionTime = getST.split("\\|")[1];		    	
    	
		hitType = logParam.TYPE_CAMPAIGN;
		pageName = logParam.getPageName(activity, path);
    	screenResolution = logParam.getDim(activity);
    	wifiState = logParam.getWifi(activity);
		if (wifiState.equals("0")) {
			networkProvider = getNetworkProviderName(activity);
		}
    
    	// extended parameter
    	option.clear(); /* clear previous options */
    	option.add(new BasicNameValuePair("na_name", naName));
    	option.add(new BasicNameValuePair("na_src", naSrc));		
    	option.add(new BasicNameValuePair("na_campaign", naCampaign));		    	

    	try {
      		sendToServerAsync(option);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }    
    
    /** 
     * @Title: onTrackEcom 
     * @Desc: 주문 정보를 로깅처리
     * @param activity
     * @param path
     * @param products
     * @param transaction_id 
     * @return: void 
     */
    public void onTrackEcom(Activity activity, String path, ArrayList<LogProduct> products, String transaction_id) {
    	String getST = logParam.getST(activity, timeout, appVersion, Long.toString(PrefHelper.loadPref(activity, "ppt")));
    	newSessionTime = getST.split("\\|")[0];
    	baseSessionTime = getST.split("\\|")[1];		    	
    	
		hitType = logParam.TYPE_ECOM;
		pageName = logParam.getPageName(activity, path);
    	screenResolution = logParam.getDim(activity);
    	wifiState = logParam.getWifi(activity);
		if (wifiState.equals("0")) {
			networkProvider = getNetworkProviderName(activity);
		}
    
		// order_str is kept in a static field and is not reset by clearPageParameters.
		order_str = logParam.getOrder(products, transaction_id);

    	// extended parameter
    	option.clear(); /* clear previous options */
    	option.add(new BasicNameValuePair("order", order_str));	    	

    	try {
      		sendToServerAsync(option);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }    
    
    
    /**
     * @Title onTrackHybrid 
     * @Desc hybrid이벤트를 받아서 반환
     * @param eParam 첫 번째 값은 페이지 명, 두 번째 값은 type, 나머지는 extended parameter
     */
    public void onTrackHybrid(Activity activity, String eParam) {
    	
   		String getST = logParam.getST(activity, timeout, appVersion, Long.toString(PrefHelper.loadPref(activity, "ppt")));
   		newSessionTime = getST.split("\\|")[0];
   		baseSessionTime = getST.split("\\|")[1];

   		screenResolution = logParam.getDim(activity);
   		wifiState = logParam.getWifi(activity);
   		if (wifiState.equals("0")) {
   			networkProvider = getNetworkProviderName(activity);
   		}

   		// extended parameter
   		option.clear(); /* clear previous options */

   		// Pairs are read by position, not by key. For "a=home&t=event&e_cat=x", pageName is
   		// "home", hitType is "event", and e_cat=x becomes an extended option.
   		String arrParam[] = eParam.split("&");
   		for(int i=0;i<arrParam.length;i++){
   			// Only the first '=' splits, so a value keeps its own '='. A pair with no '=' has an
   			// empty value.
   			String arrData[] = arrParam[i].split("=", 2);
   			if (arrData.length < 2) arrData = new String[] {arrData[0], ""};
   			if (i == 0) {
   				try {
   					pageName = URLDecoder.decode(arrData[1],"UTF-8");
   				} catch (UnsupportedEncodingException e) {
   					e.printStackTrace();
   				}
   			} else if (i == 1) {
   				// Unlike the page name and options, the type is used without URL-decoding.
   				hitType = arrData[1];  // type
   			} else {
   				try {
   					option.add(new BasicNameValuePair(arrData[0], URLDecoder.decode(arrData[1],"UTF-8")));
   				} catch (UnsupportedEncodingException e) {
   					e.printStackTrace();
   				}
   			}
    	}


   		try {
   			sendToServerAsync(option);
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
    }   
    

    public String rSt () {
    	return reUrlString;
    }
    
    /**
     * @title clearPageParameters
     * @desc 한번의 로깅처리후 해당 이벤트 값들을 초기화함
     */
    public static void clearPageParameters() {
    	// Only per-hit fields are reset. gcode, uniqueId, locale, order_str and the device strings
    	// persist until the process ends.
    	pageName = "";
    	hitType = "";
    	screenResolution = "";
    	wifiState = "";
    	networkProvider = "";
    	newSessionTime = "";
    	baseSessionTime = "";
    	hybrid = 0;
    }    
    
    /**
     * @Title: parseGatherPort 
     * @Desc: 수집 URL의 포트를 반환, 기본 포트(80, 443)는 -1
     * @param url
     * @return
     */
    
    private int parseGatherPort(URL url) {
    	int port;
    	
		if (url.getPort() < 0 && url.getProtocol().equals("http")) {
			port = GATHER_DEFAULT_HTTP_PORT;
		} else if (url.getPort() < 0 && url.getProtocol().equals("https")) {
			port = GATHER_DEFAULT_HTTPS_PORT;
		} else {
			port = url.getPort();
		}
		
		// default ports are left out of the URI, each only for its own protocol
		if ((port == GATHER_DEFAULT_HTTP_PORT && url.getProtocol().equals("http"))
				|| (port == GATHER_DEFAULT_HTTPS_PORT && url.getProtocol().equals("https"))) {
			port = -1;
		}
		return port;	
    }
    
    /**
     * @title sendToServerAsync
     * @desc Asynchronous call of the gather request
     * @param option
     * @throws Exception
     */
    private void sendToServerAsync(List<NameValuePair> option) throws Exception {
    	/* param list 생성 */
    	List<NameValuePair> nvps = logParam.getParamList(pageName, hitType, gcode, uniqueId, newSessionTime, baseSessionTime, locale, screenResolution, wifiState, networkProvider, getVersion(), option);
    	List<NameValuePair> encodedNvps = logParam.toUrlEncode(nvps);
    	String qs = logParam.buildQueryString(encodedNvps);
    	
    	try {
    		if (nvps.isEmpty()) {
    			throw new Exception("nvps is Empty");
    		}
    		else {
    			URL lbUrl = new URL(GATHER_URL);

    			// The leading '/' is removed because URIUtils.createURI adds one back, so "/m"
    			// becomes "m" and then "/m" again. An empty path stays empty and gives "/".
    			String urlPath = lbUrl.getPath().replaceFirst("^/", "");

    			URI uri = URIUtils.createURI(lbUrl.getProtocol(), lbUrl.getHost(),
    					parseGatherPort(lbUrl), urlPath, qs+WCS_EOU, null);
    			
    			reUrlString = uri.toString();
    			HttpRequestAsyncTask	requestTask = new HttpRequestAsyncTask();
					// The request runs on an AsyncTask with ua_str passed as the User-Agent
					// argument, so this method returns before the hit is sent.
					requestTask.execute(uri.toString(), ua_str);
    		}
    	} catch (Exception e) {
    		// Failures are printed only in debug mode, and the hit is not retried.
    		if (DEBUG_MODE) e.printStackTrace();
    	} finally {
    		/* clear page parameters */
    		clearPageParameters();
    	}
    }	

    public static String getVersion() {
    	return API_VERSION;
    }
	
    
}
