package com.mellenor.first_screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.arellomobile.android.push.PushManager;
import com.mellenor.home.Home;
import com.mellenor.home.TitleListFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does: a launch intent for MainActivity, its splash
 * task and splash delay, then the Home intent that it starts.
 */
final class Splash
{
	/** A launcher's intent for MainActivity, with a push's JSON when one is given */
	static Intent launchIntent(String pushJson)
	{
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		// Only a non-null push adds the extra, so hasExtra is false otherwise.
		if (pushJson != null)
		{
			intent.putExtra(PushManager.PUSH_RECEIVE_EVENT, pushJson);
		}
		return intent;
	}

	static ActivityController<MainActivity> launch(Intent intent) throws Exception
	{
		// Each start is a new process: the push dialog has not been shown yet.
		java.lang.reflect.Field dialogDisplayCheck = TitleListFragment.class.getDeclaredField("dialogDisplayCheck");
		dialogDisplayCheck.setAccessible(true);
		// Static field, so it is set with a null instance.
		dialogDisplayCheck.set(null, false);
		// setup runs create, start, resume and visible, so the splash work begins here.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Runs the main looper until the splash thread has started Home; null if it did not within 10 s */
	static Intent awaitHome(Activity main) throws InterruptedException
	{
		// 200 rounds of a 50 ms sleep make the 10 s limit; the sleep gives the splash thread time
		// to run.
		for (int i = 0; i < 200; i++)
		{
			// Idle before looking, so work the splash thread posted to the main looper has run.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next != null)
			{
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	static Home openHome(Intent homeIntent)
	{
		Home home = Robolectric.buildActivity(Home.class, homeIntent).setup().get();
		// Runs what Home posted while starting, so its page and any dialog can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}
}
