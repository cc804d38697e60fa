/*
 * Checks MainActivity's splash start from launch to the Home it starts. The tests cover the online
 * and offline starts, registration on the first launch, and the three ways a push can arrive: in
 * the launch intent, by a new intent, and by a registration broadcast. Each test launches through
 * Splash, which resets the once-only push dialog flag, and then waits for the Home intent.
 * homeDialog then builds that Home to see whether it shows the push as a dialog.
 */
package com.mellenor.first_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.arellomobile.android.push.PushManager;
import com.mellenor.home.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * A push whose title is the text the tests expect to travel into Home's message and dialog.
	 */
	private static final String PUSH = "{\"title\":\"Budget passed\"}";

	/**
	 * The broadcast action, the package name plus a fixed suffix, that these tests send so that
	 * MainActivity's registration receiver gets the intent.
	 */
	private static String registrationAction(Context context)
	{
		return context.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION";
	}

	/** Opens the Home that MainActivity started and returns the push dialog it shows, or null */
	private static AlertDialog homeDialog(Intent homeIntent)
	{
		// Clears dialogs left from the splash, so that a non-null result can only be Home's push
		// dialog.
		ShadowAlertDialog.reset();
		Splash.openHome(homeIntent);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The message extra is expected to be present but null when no push came. Home then shows no
	 * dialog.
	 */
	@Test
	public void launchWithNetworkShowsSplashThenStartsHome() throws Exception
	{
		MainActivity main = Splash.launch(Splash.launchIntent(null)).get();
		View progress = main.findViewById(R.id.splashLoadProgress);
		assertNotNull(progress);

		Intent home = Splash.awaitHome(main);
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertTrue(home.hasExtra("message"));
		assertNull(home.getStringExtra("message"));
		assertEquals(View.GONE, progress.getVisibility());
		assertTrue(main.isFinishing());
		assertNull(homeDialog(home));
	}

	@Test
	public void launchWithoutNetworkShowsDialogAndOkFinishes() throws Exception
	{
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity check reports offline before MainActivity
		// decides what to do.
		shadowOf(manager).setActiveNetworkInfo(null);
		MainActivity main = Splash.launch(Splash.launchIntent(null)).get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(shadowOf(dialog).getTitle());
		assertEquals("There is no internet connection, please switch it on and start the application again.", shadowOf(dialog).getMessage());
		// The dialog must not be cancelable, so back cannot close it and leave the app running
		// without a network.
		assertFalse(shadowOf(dialog).isCancelable());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click handler, which is expected to finish the activity and kill the process
		// without starting Home.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * The first launch is expected to store that registration was done. A second launch must still
	 * hand its push to Home and remove the push from its own intent.
	 */
	@Test
	public void firstLaunchRegistersAndLaterLaunchesStillPassOnTheLaunchPush() throws Exception
	{
		MainActivity first = Splash.launch(Splash.launchIntent(null)).get();
		assertTrue(new RegistrationState(first).getRegistrationState());
		Splash.awaitHome(first);

		MainActivity second = Splash.launch(Splash.launchIntent(PUSH)).get();
		assertEquals("Budget passed", Splash.awaitHome(second).getStringExtra("message"));
		assertFalse(second.getIntent().hasExtra(PushManager.PUSH_RECEIVE_EVENT));
	}

	@Test
	public void pushInLaunchIntentIsShownOnceOnHome() throws Exception
	{
		MainActivity main = Splash.launch(Splash.launchIntent(PUSH)).get();
		assertFalse(main.getIntent().hasExtra(PushManager.PUSH_RECEIVE_EVENT));
		Intent homeIntent = Splash.awaitHome(main);
		assertEquals("Budget passed", homeIntent.getStringExtra("message"));

		AlertDialog dialog = homeDialog(homeIntent);
		assertEquals("Budget passed", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// Another Home in the same process shows it no more.
		Splash.openHome(homeIntent);
		// Only one dialog is ever shown in the test, the first Home's, so a second Home in the
		// same process shows none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void pushByNewIntentDuringSplashReachesHome() throws Exception
	{
		ActivityController<MainActivity> controller = Splash.launch(Splash.launchIntent(null));
		controller.newIntent(new Intent().putExtra(PushManager.PUSH_RECEIVE_EVENT, PUSH));
		// The push handed to onNewIntent is expected to be taken off the activity's intent,
		// leaving it without extras.
		assertNull(controller.get().getIntent().getExtras());

		Intent homeIntent = Splash.awaitHome(controller.get());
		assertEquals("Budget passed", shadowOf(homeDialog(homeIntent)).getMessage());
	}

	@Test
	public void pushByRegistrationBroadcastReachesHomeAndRegisterEventsChangeNothing() throws Exception
	{
		MainActivity main = Splash.launch(Splash.launchIntent(null)).get();
		main.sendBroadcast(new Intent(registrationAction(main)).putExtra(PushManager.PUSH_RECEIVE_EVENT, PUSH));
		// A register event arrives after the push. Home must still receive the push's title, so a
		// register event may not overwrite the stored message.
		main.sendBroadcast(new Intent(registrationAction(main)).putExtra(PushManager.REGISTER_EVENT, "{\"title\":\"registered\"}"));
		// Broadcasts are delivered on the main looper, so they reach the receivers only once it
		// idles.
		shadowOf(Looper.getMainLooper()).idle();

		Intent homeIntent = Splash.awaitHome(main);
		assertEquals("Budget passed", shadowOf(homeDialog(homeIntent)).getMessage());
	}

	@Test
	public void pushReceiveBroadcastIsLogged() throws Exception
	{
		MainActivity main = Splash.launch(Splash.launchIntent(null)).get();
		main.sendBroadcast(new Intent(main.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", PUSH));
		shadowOf(Looper.getMainLooper()).idle();

		// The raw JSON, unparsed, is expected as the first entry under this log tag.
		assertEquals(PUSH, ShadowLog.getLogsForTag("PushWoosh").get(0).msg);
		// Waits for Home so the splash thread does not run past the end of the test.
		Splash.awaitHome(main);
	}

	@Test
	public void badPayloadsLeaveNoMessageAndNoDialog() throws Exception
	{
		// A launch payload that is not JSON, and a broadcast payload with no title, must both be
		// ignored without a crash.
		MainActivity main = Splash.launch(Splash.launchIntent("not json")).get();
		main.sendBroadcast(new Intent(registrationAction(main)).putExtra(PushManager.PUSH_RECEIVE_EVENT, "{\"text\":\"no title\"}"));
		shadowOf(Looper.getMainLooper()).idle();

		Intent homeIntent = Splash.awaitHome(main);
		assertNull(homeIntent.getStringExtra("message"));
		assertNull(homeDialog(homeIntent));
	}
}
