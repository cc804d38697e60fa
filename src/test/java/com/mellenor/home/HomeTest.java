/*
 * Checks Home's category list, options menu, back handling and web page client, all through the
 * WebView that the category fragment shows. Each test starts from a Home on category 0.
 * Robolectric's WebView shadow records loads, reloads, back steps and cleared history, and the
 * tests build history on it by hand. back() presses back and returns the exit dialog if one
 * showed, so tests can tell the back paths apart.
 */
package com.mellenor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.mellenor.first_screen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
	/**
	 * The portal index, expected as the first category's url. Back handling treats it as the place
	 * from which only exit is offered.
	 */
	private static final String INDEX = "http://news-portal.example/mobile/index.aspx";

	private Home home;

	private String[] urls;

	@Before
	public void openHome()
	{
		// setup() runs create, start and resume, but the fragment transaction from commit() is
		// only queued. Idling the looper runs it, so the WebView exists.
		home = Robolectric.buildActivity(Home.class).setup().get();
		idle();
		urls = home.getResources().getStringArray(R.array.urls);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private WebView webView()
	{
		return (WebView) home.findViewById(R.id.webview);
	}

	private ListView list()
	{
		return (ListView) home.findViewById(R.id.slider_list);
	}

	private void choose(int position)
	{
		// A null view is enough: it still fires the item click listener, which shows that category
		// and checks its row.
		list().performItemClick(null, position, position);
		idle();
	}

	/** Presses back and returns the exit dialog that shows, or null */
	private AlertDialog back()
	{
		// Clears older dialogs so that a null result means this back press showed none.
		ShadowAlertDialog.reset();
		home.onBackPressed();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void opensOnTheHomeCategoryAndChoosingOneLoadsItsUrl()
	{
		assertEquals(INDEX, urls[0]);
		// Titles and urls must be the same length, because a list position indexes straight into
		// urls.
		assertEquals(urls.length, home.getResources().getStringArray(R.array.titles).length);
		assertEquals(urls[0], shadowOf(webView()).getLastLoadedUrl());

		choose(2);
		assertEquals(urls[2], shadowOf(webView()).getLastLoadedUrl());
		assertEquals(2, list().getCheckedItemPosition());
	}

	@Test
	public void recreatedHomeShowsItsPageAndBackWorksOnIt()
	{
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		home = controller.get();
		idle();
		choose(2);
		home = controller.recreate().get();
		idle();

		// onCreate always shows category 0, so the category chosen before recreation is not
		// restored.
		assertEquals(urls[0], shadowOf(webView()).getLastLoadedUrl());
		AlertDialog exit = back();
		assertEquals("Do you want to exit?", shadowOf(exit).getMessage());
		assertTrue(exit.isShowing());
	}

	@Test
	public void menuRefreshReloadsThePage()
	{
		assertTrue(shadowOf(home).clickMenuItem(R.id.refreshButton));
		assertEquals(1, shadowOf(webView()).getReloadInvocations());
	}

	@Test
	public void menuHomeLoadsTheHomeCategory()
	{
		choose(3);
		assertTrue(shadowOf(home).clickMenuItem(R.id.homeButton));
		assertEquals(urls[0], shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void backGoesThroughTheHistory()
	{
		choose(1);
		ShadowWebView shadow = shadowOf(webView());
		// Two history entries let the WebView go back. Loading the story then makes the current
		// page a story rather than the index.
		shadow.pushEntryToHistory(urls[1]);
		shadow.pushEntryToHistory(urls[1] + "?story=7");
		webView().loadUrl(urls[1] + "?story=7");

		// With history to go back through, back steps back once, shows no dialog and keeps
		// category 1 checked.
		assertNull(back());
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(1, list().getCheckedItemPosition());
	}

	@Test
	public void backAtThePortalIndexWithHistoryOffersExitAndNoStays()
	{
		// The last entry pushed, the index, is the current page. Even with an earlier entry to go
		// back to, back at the index must offer exit instead of stepping back.
		shadowOf(webView()).pushEntryToHistory(urls[1]);
		shadowOf(webView()).pushEntryToHistory(INDEX);

		AlertDialog exit = back();
		assertEquals("Do you want to exit?", shadowOf(exit).getMessage());
		assertEquals(0, shadowOf(webView()).getGoBackInvocations());

		// The negative button only closes the dialog, and Home keeps running.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void backOnTheHomeCategoryWithoutHistoryOffersExitAndYesEnds()
	{
		AlertDialog exit = back();
		assertEquals("Do you want to exit?", shadowOf(exit).getMessage());

		// Under Robolectric killProcess returns, so the line after it runs: what it does
		// past the kill is not checked.
		try
		{
			exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		} catch (RuntimeException afterKill)
		{
		}
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backOnAnotherCategoryWithoutHistoryReturnsToThePortalIndex()
	{
		// With no history on a category other than 0, back loads the index, clears history and
		// checks category 0. A second back, now at the index, offers exit.
		choose(4);
		assertNull(back());
		assertEquals(INDEX, shadowOf(webView()).getLastLoadedUrl());
		assertTrue(shadowOf(webView()).wasClearHistoryCalled());
		assertEquals(0, list().getCheckedItemPosition());

		assertTrue(back() != null);
	}

	@Test
	public void socialLinksOpenAnotherAppAndOtherLinksStay()
	{
		WebViewClient client = shadowOf(webView()).getWebViewClient();
		// A true return means the WebView does not load the link. The link goes to another app
		// through an ACTION_VIEW intent, and the page stays as it was.
		assertTrue(client.shouldOverrideUrlLoading(webView(), "https://twitter.com/news"));
		Intent external = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, external.getAction());
		assertEquals(Uri.parse("https://twitter.com/news"), external.getData());
		assertEquals(urls[0], shadowOf(webView()).getLastLoadedUrl());

		// A link on the site also returns true, but the client loads it into the same WebView and
		// starts no activity.
		assertTrue(client.shouldOverrideUrlLoading(webView(), urls[0] + "?story=7"));
		assertEquals(urls[0] + "?story=7", shadowOf(webView()).getLastLoadedUrl());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void progressShowsWhileAPageLoadsAndAnErrorIsToasted()
	{
		WebViewClient client = shadowOf(webView()).getWebViewClient();
		View progress = home.findViewById(R.id.titleListProgress);
		// The progress bar shows from page start to page finish. An error also hides it and shows
		// a toast ending with the error description.
		client.onPageStarted(webView(), urls[0], null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(webView(), urls[0]);
		assertEquals(View.GONE, progress.getVisibility());

		client.onPageStarted(webView(), urls[1], null);
		client.onReceivedError(webView(), WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", urls[1]);
		assertEquals(View.GONE, progress.getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("net::ERR_NAME_NOT_RESOLVED"));
	}
}
