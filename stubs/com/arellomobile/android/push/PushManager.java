/*
 * Stand-in for the push-notification SDK's PushManager: there is no push server here, so
 * startup and registration do nothing. A push reaches the app as the SDK would deliver it: an
 * Intent that carries the push's JSON under PUSH_RECEIVE_EVENT, or a broadcast.
 */
package com.arellomobile.android.push;

import android.content.Context;

public class PushManager
{
	public static final String PUSH_RECEIVE_EVENT = "PUSH_RECEIVE_EVENT";
	public static final String REGISTER_EVENT = "REGISTER_EVENT";
	public static final String UNREGISTER_EVENT = "UNREGISTER_EVENT";
	public static final String REGISTER_ERROR_EVENT = "REGISTER_ERROR_EVENT";
	public static final String UNREGISTER_ERROR_EVENT = "UNREGISTER_ERROR_EVENT";

	private static PushManager instance;

	public static synchronized PushManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new PushManager();
		}
		return instance;
	}

	public void onStartup(Context context)
	{
	}

	/**
	 * Does nothing here, unlike the SDK, which registers the device.
	 */
	public void registerForPushNotifications()
	{
	}
}
