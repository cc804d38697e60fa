/*
 * Reports whether the device is online by asking the system connectivity service for its active
 * network.
 */
package com.mellenor.internet_utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks whether the device has a connected network.
 */
public class InternetConnectivitiy
{
	public boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network, meaning none, counts as offline, as does one that exists but is
		// not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
