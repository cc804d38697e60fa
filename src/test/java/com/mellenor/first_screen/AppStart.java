package com.mellenor.first_screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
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
		if ("off".equals(System.getProperty("network")))
		{
			ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(manager).setActiveNetworkInfo(null);
		}
		MainActivity main = Splash.launch(Splash.launchIntent(System.getProperty("push"))).get();
		View progress = main.findViewById(R.id.splashLoadProgress);
		System.out.println("[MainActivity] splash, progress bar " + (progress != null && progress.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		printDialog("MainActivity");
		if (ShadowAlertDialog.getLatestAlertDialog() != null)
		{
			return;
		}
		Intent homeIntent = Splash.awaitHome(main);
		System.out.println("[MainActivity] finishing: " + main.isFinishing() + ", started " + homeIntent.getComponent().getClassName() + " with message " + homeIntent.getStringExtra("message"));
		ShadowAlertDialog.reset();
		Home home = Splash.openHome(homeIntent);
		ListView list = (ListView) home.findViewById(R.id.slider_list);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
		{
			titles.append(i == list.getCheckedItemPosition() ? " [" : " ").append(list.getItemAtPosition(i)).append(i == list.getCheckedItemPosition() ? "]" : "");
		}
		System.out.println("[Home] categories:" + titles);
		System.out.println("[Home] web page: " + shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
		printDialog("Home");
	}

	private static void printDialog(String screen)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("[" + screen + "] dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage() + " [" + ((TextView) dialog.getButton(AlertDialog.BUTTON_POSITIVE)).getText() + "]");
		}
	}
}
