/*
 * Reports network state at two strengths. getStatus asks ConnectivityManager whether an active
 * network is connected and whether it is Wi-Fi. isConnected runs that cheap check first through
 * isNetworkAvailable, then makes a real HTTP round trip to the accounts API to confirm the server
 * can be reached.
 */
package au.com.welmetix.stemsone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import au.com.welmetix.stemsone.config.StemsAccountsConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public final class ConnectivityHelper {
	
	public static boolean isNetworkAvailable(Context context) {
		return ConnectivityHelper.getStatus(context).isConnected();
    }
	
	public static ConnectivityStatus getStatus(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    ConnectivityStatus cs = new ConnectivityStatus();
	    // A null active network counts as neither connected nor Wi-Fi.
	    cs.connected = (activeNetwork != null && activeNetwork.isConnected());
	    Utils.Log("stems net connect helper status= "+cs.connected);
	    cs.wifi = (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
	    return cs;
	}
	
	/**
	 * This blocks on network I/O, so it must run off the main thread.
	 */
	public static boolean isConnected(Context context) {
		boolean isConnected = isNetworkAvailable(context);
		
		if (isConnected == false) return false;
		
		// make sure we DO have connectivity
        HttpURLConnection urlConnection = null;
        URL pingUrl;
        int responseCode = 0;
		try {
            StemsAccountsConfig accountsConf = StemsAccountsConfig.get(context);
            // Without an accounts config there is no URL to probe, so the answer is false.
            if (accountsConf == null) return false;
            
			pingUrl = new URL(String.format(
					Locale.getDefault(),
					"%s/clients/nocontent",
					accountsConf.getAccountsApiBaseUri()));
			urlConnection = (HttpURLConnection) pingUrl.openConnection();
	        urlConnection.setRequestProperty("User-Agent", "Android");
	        urlConnection.setRequestProperty("Connection", "close");
	        urlConnection.setConnectTimeout(1000); 
	        urlConnection.connect();
	        responseCode = urlConnection.getResponseCode();
		} catch (IOException e) {
			Utils.LogError(e);
		} finally {
			if (urlConnection != null) urlConnection.disconnect();
		}
		
		// Only HTTP 204 counts as connected. Any other status, or the 0 left by a failed
		// connection, yields false, so a proxy or portal page that answers 200 or 302 also reads
		// as offline.
		isConnected = (responseCode == 204);		
		Utils.Log("ConnectivityHelper.isConnected return %s", isConnected);
		
		return isConnected;
	}

	/**
	 * getStatus fills this object by setting its private fields directly, and both fields default
	 * to false.
	 */
	public static class ConnectivityStatus {
	    private boolean connected = false;
	    private boolean wifi = false;

	    public boolean isConnected() {
			return this.connected;
		}
	    
	    public boolean isWifi() {
			return this.wifi;
		}
	}	
}
