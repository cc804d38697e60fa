/*
 * Shows the page for one menu position in a WebView and handles back navigation for whichever
 * fragment was created last. The constructor stores the position and link array as arguments,
 * onCreate reads them back, and onCreateView loads the link, shows the push-message dialog at most
 * once and routes link clicks. Static fields hold the latest WebView, root view, context and
 * position, so the static reloadWebView, loadHome and backFunctionality work without a fragment
 * reference; each new fragment or view replaces them. backFunctionality goes back in history,
 * returns to the index page, or asks to exit.
 */
package com.mellenor.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellenor.first_screen.MainActivity;
import com.mellenor.first_screen.R;

@SuppressLint("ValidFragment")
public class TitleListFragment extends Fragment
{
	/**
	 * Store position value from the slider menu list clicked
	 */
	private int position;

	/**
	 * Counts the returns to the home page through the back button
	 */
	private static int count = 0;

	/**
	 * Links indexed by menu position; onCreateView reads only the entry at position.
	 */
	private String[] categoryUrlLinkList;

	/**
	 * Progress Bar Object
	 */
	private ProgressBar progressDialog;

	/**
	 * WebView of the latest onCreateView, shared with the static methods; it is null until
	 * onCreateView has run, so those methods need a created view first.
	 */
	private static WebView webView;

	/**
	 * Application's context/this keyword is stored in this object
	 */
	private Context context;

	/**
	 * Set once the push dialog has been shown or back has returned to the index page; being
	 * static, it stays set for later fragments.
	 */
	private static boolean dialogDisplayCheck = false;

	private static View rootViewReuse;

	/**
	 * Position of the last constructed fragment; 0 is the index page, so back with no history
	 * there offers exit instead of reloading.
	 */
	private static int positionForBackFunctionality;

	/**
	 * Context from the last constructor, used by the static exit dialog and to delete the web
	 * databases.
	 */
	private static Context contextReuse;

	private View rootView;

	private String url, message;

	private AlertDialog alert;

	/**
	 * Used by the framework when it recreates the fragment; onCreate() reads its values back from
	 * the arguments.
	 */
	public TitleListFragment()
	{
	}

	/**
	 * Puts position and links into the arguments so a fragment the framework recreates gets them
	 * back in onCreate.
	 */
	public TitleListFragment(Context context, int position, String[] categoryUrlLinkList)
	{
		this.context = context;
		this.position = position;
		positionForBackFunctionality = position;
		this.categoryUrlLinkList = categoryUrlLinkList;
		contextReuse = context;
		Bundle arguments = new Bundle();
		arguments.putInt("position", position);
		arguments.putStringArray("categoryUrlLinkList", categoryUrlLinkList);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Replaced by the attached activity, since a recreated fragment never ran the
		// three-argument constructor.
		context = getActivity();
		position = getArguments().getInt("position");
		categoryUrlLinkList = getArguments().getStringArray("categoryUrlLinkList");
	}

	public static void reloadWebView()
	{
		webView.reload();
	}

	public static void loadHome(String url)
	{
		webView.loadUrl("about:blank");
		webView.loadUrl(url);
	}

	/**
	 * Returns the position after handling back: on menu page 3 with no history, the index page is
	 * loaded and 0 returned; with history, the WebView goes back and 3 is returned.
	 */
	public static int backFunctionality()
	{
		if (webView.canGoBack())
		{
			// On the index page back asks to exit even when earlier pages are in history.
			if (webView.getUrl().equals("http://news-portal.example/mobile/index.aspx"))
			{
				callExitDialog();
			} else
			{
				webView.goBack();
			}
		} else
		{
			if (positionForBackFunctionality == 0)
			{
				callExitDialog();
			} else
			{
				// The WebView is found again from the saved root view, then blanked and stripped
				// of history, cache and databases, so the index page starts with no back history.
				webView = null;
				webView = (WebView) rootViewReuse.findViewById(R.id.webview);
				webView.loadUrl("about:blank");
				webView.clearHistory();
				webView.clearCache(true);
				contextReuse.deleteDatabase("webview.db");
				contextReuse.deleteDatabase("webviewCache.db");
				webView.loadUrl("http://news-portal.example/mobile/index.aspx");
				count += 1;
				positionForBackFunctionality = 0;
				dialogDisplayCheck = true;
			}
		}
		return positionForBackFunctionality;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.web_fragment, container, false);
		rootViewReuse = rootView;

		// An empty array leaves url unset; a position past the end throws
		// ArrayIndexOutOfBoundsException.
		if (categoryUrlLinkList.length > 0)
		{
			url = categoryUrlLinkList[position];
		}
		webView = (WebView) rootView.findViewById(R.id.webview);
		progressDialog = (ProgressBar) rootView.findViewById(R.id.titleListProgress);

		// The "message" extra MainActivity put on the Home intent; it holds a push title read at
		// launch, otherwise null.
		message = ((Activity) context).getIntent().getStringExtra("message");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);

		if (message != null)
		{
			if (!dialogDisplayCheck)
				showDialog();
		}

		// Registered after the first loadUrl; page start and finish or error toggle the progress
		// bar.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.i("Early Times", "Processing webview url click...");
				// Links with these prefixes open in another app through ACTION_VIEW; others load
				// in this WebView, and returning true stops the WebView loading the URL itself.
				if (url.startsWith("https://www.facebook.com") || url.startsWith("whatsapp://") || url.startsWith("https://twitter.com"))
				{
					Uri uri = Uri.parse(url);
					Intent intentFacebook = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intentFacebook);

				} else
				{
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				Log.i("Jammu Express", "Finished loading URL: " + url);
				progressDialog.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				Log.e("Jammu Express", "Error: " + description);
				progressDialog.setVisibility(View.GONE);
				Toast.makeText(context, "Oh no! Something went wrong.\n" + description, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				progressDialog.setVisibility(View.VISIBLE);
			}
		});

		return rootView;
	}

	/**
	 * Shows the title of the received push message in a dialog.
	 */
	private void showDialog()
	{
		// The flag is set before showing, so views created later skip this dialog.
		Builder dialog = new Builder(context);
		dialog.setTitle("Early Times News");
		dialog.setMessage(message);

		dialogDisplayCheck = true;

		/** Calling a dialog function of Android ***/
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				/*** Dismissing Alert Dialog when Ok is clicked ***/
				alert.dismiss();
			}
		});

		/*** Alert Dialog is created using Builder ***/
		alert = dialog.create();

		/*** Showing the alert dialog ***/
		alert.show();
	}

	/**
	 * Static, so it builds on contextReuse; Yes finishes that activity and ends the process, No
	 * only closes the dialog.
	 */
	private static void callExitDialog()
	{
		Builder dialog = new Builder(contextReuse);
		dialog.setTitle("Early Times News");
		dialog.setMessage("Do you want to exit?");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				((Activity) contextReuse).finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				(new MainActivity()).new DoDestruction();
			}

		});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alert = dialog.create();
		alert.show();
	}

}
