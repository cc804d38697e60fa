/*
 * Runs the whole app start once under Robolectric and prints what each screen shows, for a person
 * to read instead of asserting it. It takes the network state from a system property and a push's
 * JSON from another. It prints the splash state and any dialog. Then it prints the Home intent
 * that MainActivity started, and Home's texts, web page and dialog.
 */
package com.mellenor.first_screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellenor.home.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part: starts the app with Robolectric standing in for Android and
 * prints what each screen shows. Inputs: -Dpush='{"title":"..."}' and -Dnetwork=off.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		// This must run before the launch, because MainActivity checks the connection while it is
		// being set up.
		if ("off".equals(System.getProperty("network")))
		{
			ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(manager).setActiveNetworkInfo(null);
		}
		MainActivity main = Splash.launch(Splash.launchIntent(System.getProperty("push"))).get();
		View progress = main.findViewById(R.id.splashLoadProgress);
		System.out.println("[MainActivity] splash, progress bar " + (progress != null && progress.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		printDialog("MainActivity");
		// A dialog at this point is the no-network one, and no Home follows it, so the run ends
		// here instead of waiting for a Home that never starts.
		if (ShadowAlertDialog.getLatestAlertDialog() != null)
		{
			return;
		}
		Intent homeIntent = Splash.awaitHome(main);
		System.out.println("[MainActivity] finishing: " + main.isFinishing() + ", started " + homeIntent.getComponent().getClassName() + " with message " + homeIntent.getStringExtra("message"));
		// Clears the splash's dialog so that the dialog printed for Home is only one that Home
		// itself shows.
		ShadowAlertDialog.reset();
		Home home = Splash.openHome(homeIntent);
		printTexts("Home", home.getWindow().getDecorView());
		System.out.println("[Home] web page: " + shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
		printDialog("Home");
	}

	/** Prints each text that the screen shows, marking the chosen list item */
	private static void printTexts(String screen, View view)
	{
		// isShown is false when the view or any of its parents is hidden, so only text on screen
		// is printed. Activated is how the list marks the chosen category.
		if (view instanceof TextView && view.isShown())
		{
			System.out.println("[" + screen + "] " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"" + (view.isActivated() ? " (chosen)" : ""));
		}
		// Walks the view tree depth first. A leaf view fails the instanceof test, so the loop does
		// not run for it.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			printTexts(screen, ((ViewGroup) view).getChildAt(i));
		}
	}

	private static void printDialog(String screen)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
		{
			// Prints only a dialog that is still open. It expects a positive button, which both
			// the exit dialog and the push dialog have.
			System.out.println("[" + screen + "] dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
		}
	}
}
