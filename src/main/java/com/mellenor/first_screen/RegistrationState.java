/*
 * Keeps one "Registered" flag in a private shared-preferences file, so MainActivity requests push
 * registration only once per install; each call reopens the preferences, and the getter returns
 * false until the flag is written.
 */
package com.mellenor.first_screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class RegistrationState
{
	private SharedPreferences preferences;
	private Context context;
	private Editor editor;

	public RegistrationState(Context context)
	{
		this.context = context;
	}

	public boolean getRegistrationState()
	{
		preferences = context.getSharedPreferences("PushNotificationRegistration", Context.MODE_PRIVATE);
		return preferences.getBoolean("Registered", false);
	}

	public void setRegistrationState(boolean state)
	{
		preferences = context.getSharedPreferences("PushNotificationRegistration", Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putBoolean("Registered", state);
		// commit() writes synchronously, so the flag is stored before the caller continues.
		editor.commit();
	}
}
