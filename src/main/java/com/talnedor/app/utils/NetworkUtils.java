/*
 * Stateless helpers: a coarse label for the active connection, a text description of the default
 * time zone, and a blocking HTTP GET. httpGet runs its network I/O on the calling thread and
 * returns at most 64 KB of body as text.
 */
package com.talnedor.app.utils;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;

public class NetworkUtils {
	
    public static String getNetworkType(Activity activity) {
    	String netType = "No Internet";
    	ConnectivityManager conn = (ConnectivityManager)activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
    	NetworkInfo net = conn.getActiveNetworkInfo();
    	if(net == null || !net.isConnected()) {
    		return netType;
    	}
    	int type = net.getType(); 
    	// Only Wi-Fi and mobile are classified. Any other connected type keeps "No Internet".
    	if(type == ConnectivityManager.TYPE_WIFI) { 
    		netType = "WIFI";
    	} else if (type == ConnectivityManager.TYPE_MOBILE) {
    		
    		// The raw subtype name is kept as the fallback that the default case inspects.
    		netType = net.getSubtypeName();
    		
    		switch (net.getSubtype()) {
    		
    			// 1xRTT, CDMA, EDGE, GPRS and iDEN map to 2G. The EVDO, eHRPD, HSPA and UMTS types
    			// map to 3G, and LTE maps to 4G.
    			case TelephonyManager.NETWORK_TYPE_1xRTT:
    			    	netType = "2G";
    			    	break;
    			
    			case TelephonyManager.NETWORK_TYPE_CDMA:
    					netType = "2G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_EDGE:
    					netType = "2G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_EHRPD:
    					netType = "3G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_EVDO_0:
    					netType = "3G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_EVDO_A:
    					netType = "3G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_EVDO_B:
    					netType = "3G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_GPRS:
    					netType = "2G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_HSDPA:
    					netType = "3G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_HSPA:
    					netType = "3G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_HSPAP:
    					netType = "3G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_HSUPA:
    					netType = "3G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_IDEN:
    					netType = "2G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_LTE:
    					netType = "4G";
    		            break;
    			case TelephonyManager.NETWORK_TYPE_UMTS:
    					netType = "3G";
    		            break;
    			default:
    		    	    // Unlisted subtypes are matched by name, ignoring case: TD-SCDMA, WCDMA
    		    	    // and CDMA2000 become 3G, and any other name is returned unchanged.
    		    	    String _strSubTypeName = netType;
    					if (
    							(_strSubTypeName.equalsIgnoreCase("TD-SCDMA"))
    							|| _strSubTypeName.equalsIgnoreCase("WCDMA")
    							|| _strSubTypeName.equalsIgnoreCase("CDMA2000")
    					   ) {
    						netType = "3G";
    					} else {
    						netType = _strSubTypeName;
    					}
    					break;
    			 }                   
        }
    	
		return netType;
    }
    
    public static String getTimeZoneInfo() {
        TimeZone tz = TimeZone.getDefault();
        // The string joins the zone's short standard-time name and its id around fixed labels.
        String tzInfo = "TimeZone " + "  "
                + tz.getDisplayName(false, tz.SHORT)
                + " Timezon id :: " + tz.getID();
        return tzInfo;
    }
    
    
    /**
     * Throws IOException on a malformed URL or a failed connection. The limits are 10 s to connect
     * and 20 s to read.
     */
    public static String httpGet(String url) throws IOException {
        URL u = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        byte[] data;
        
        u = new URL(url);
        connection = (HttpURLConnection) u.openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setRequestMethod("GET");
        connection.setReadTimeout(20 * 1000);
        String appKey = com.talnedor.analytics.StatSdk.getCommonInfo(null).getProductKey();
        connection.setRequestProperty("OI-APPKEY", appKey);
        
        int responseCode = connection.getResponseCode();
        // Any status but 200 returns the code as text, such as "404", instead of a body.
        if (responseCode == 200) {
            int bytesAvailable;
            
            // bodies larger than 64 KB are rejected
            bytesAvailable = connection.getContentLength() >= 0 ? connection.getContentLength() : 1024 * 64;
            // An unknown length (-1) counts as exactly 65536 and passes. A declared 70000 bytes
            // returns null without reading.
            if(bytesAvailable > 1024 * 64) return null;
            
            is = connection.getInputStream();
            data = new byte[1024 * 64];
            int read = 0;
            int count;
            // read until the buffer is full or the stream ends
            try {
                while (read < data.length && (count = is.read(data, read, data.length - read)) > 0) {
                    read += count;
                }
            } finally {
                is.close();
            }
            // An empty body returns "error empty". Shorter reads are trimmed to length, and bytes
            // are decoded with the platform default charset.
            if( read <=0) return "error empty";
            if(read < data.length) {
            	byte[] r = new byte[read];
            	System.arraycopy(data, 0, r, 0, read);
            	return new String(r);
            }else return new String(data);
            
        }else
        	return responseCode+"";
    }
    
}
