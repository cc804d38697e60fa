package com.mellenor.first_screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.mellenor.home.Home;
import com.mellenor.internet_utils.InternetConnectivitiy;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the starting point of the application.<br>It shows the
 * splash screen, registers for Pushwoosh push notifications and then directs
 * the user to the menu screen <b>Home.java</b>, passing on the title of a
 * received push message.
 * <p>
 * If the internet is not switched ON during the start of the application, a
 * dialog saying so is displayed after which the application exits.
 */
public class MainActivity extends Activity
{
	/**
	 * This stores the title from the push notification that user clicks when he
	 * gets one.
	 */
	private String message;

	/**
	 * The "no internet" dialog, dismissed when Ok is clicked
	 */
	private AlertDialog alert;

	/** The splash screen keeps waiting only while this is true */
	private boolean isActiveOrNot = true;

	/**
	 * This stores a boolean value to let us know if we have already registered
	 * our app with Push Woosh for receiving push notifications.
	 */
	private RegistrationState registrationState;

	/**
	 * Unused list of category names
	 */
	private ArrayList<String> categorylist = new ArrayList<String>();

	/**
	 * Unused list of category url links
	 */
	private ArrayList<String> categoryUrlLinkList = new ArrayList<String>();

	/**
	 * Unused list of featured images
	 */
	private ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();

	/**
	 * Receives the Push Woosh registration broadcasts and checks them for a
	 * push message.
	 */
	BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver()
	{
		@Override
		public void onRegisterActionReceive(Context context, Intent intent)
		{
			checkMessage(intent);
		}
	};

	/**
	 * This object is used by Push Woosh SDK for receiving the notification and
	 * its values.
	 */
	private BasePushMessageReceiver mReceiver = new BasePushMessageReceiver()
	{
		@Override
		protected void onMessageReceive(Intent intent)
		{
			Log.i("PushWoosh", intent.getExtras().getString("pw_data_json_string"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window feature and fullscreen flag are set before super.onCreate() and before any
		// setContentView(), because requestWindowFeature() throws once content has been added.
		super.onCreate(savedInstanceState);

		registrationState = new RegistrationState(this);
		registerReceivers();

		PushManager pushManager = PushManager.getInstance(this);
		try
		{
			// Any failure in the push SDK startup is swallowed so that the splash and connectivity
			// check still run.
			pushManager.onStartup(this);
		} catch (Exception e)
		{

		}
		// Registration is requested only once per install; the flag is persisted in shared
		// preferences, so later launches skip registration.
		if (!registrationState.getRegistrationState())
		{
			pushManager.registerForPushNotifications();
			registrationState.setRegistrationState(true);
		}
		// A push message that launched the app is read on every launch, before Home is started, so
		// its title can be passed on as the "message" extra.
		checkMessage(getIntent());

		InternetConnectivitiy internet = new InternetConnectivitiy();
		boolean isNetworkAvailable = internet.isNetworkAvailable(getApplicationContext());
		if (isNetworkAvailable == true)
		{
			// The splash layout is set inside the task's onPreExecute(), so this branch sets no
			// content view itself.
			new LoadDataFromURLsInAsync().execute(0);
		} else
		{
			setContentView(R.layout.activity_splash);
			// The dialog is not cancelable, so Ok is the only way out, and it ends the process.
			showMessageDialog("Early Times News", "There is no internet connection, " + "please switch it on and start the application " + "again.", this);
		}
	}

	/**
	 * Back is ignored so the splash cannot be left before Home starts or the no-internet dialog is
	 * answered.
	 */
	@Override
	public void onBackPressed()
	{
	}

	public void registerReceivers()
	{
		// Both actions are prefixed with the package name, so only broadcasts addressed to this
		// app match.
		IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
		// Called in onCreate() and again in onResume(), so the earlier registration is removed
		// first and each receiver is registered once.
		unregisterReceivers();
		registerReceiver(mReceiver, intentFilter);
		registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
	}

	public void unregisterReceivers()
	{
		try
		{
			// Each unregister is wrapped separately so that a receiver that is not registered does
			// not stop the other from being removed.
			unregisterReceiver(mReceiver);
		} catch (Exception e)
		{
		}

		try
		{
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		registerReceivers();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		unregisterReceivers();
	}

	private void checkMessage(Intent intent)
	{
		if (null != intent)
		{
			// Only the push-receive case is acted on; the registration and error events are
			// recognised but ignored.
			if (intent.hasExtra(PushManager.PUSH_RECEIVE_EVENT))
			{
				showMessage(intent.getExtras().getString(PushManager.PUSH_RECEIVE_EVENT));
			} else if (intent.hasExtra(PushManager.REGISTER_EVENT))
			{

			} else if (intent.hasExtra(PushManager.UNREGISTER_EVENT))
			{

			} else if (intent.hasExtra(PushManager.REGISTER_ERROR_EVENT))
			{

			} else if (intent.hasExtra(PushManager.UNREGISTER_ERROR_EVENT))
			{

			}

			// Extras are stripped from the activity's intent so the same push is not handled again
			// when the intent is re-read.
			resetIntentValues();
		}
	}

	private void resetIntentValues()
	{
		Intent mainAppIntent = getIntent();

		// Only the first matching extra is removed per call.
		if (mainAppIntent.hasExtra(PushManager.PUSH_RECEIVE_EVENT))
		{
			mainAppIntent.removeExtra(PushManager.PUSH_RECEIVE_EVENT);
		} else if (mainAppIntent.hasExtra(PushManager.REGISTER_EVENT))
		{
			mainAppIntent.removeExtra(PushManager.REGISTER_EVENT);
		} else if (mainAppIntent.hasExtra(PushManager.UNREGISTER_EVENT))
		{
			mainAppIntent.removeExtra(PushManager.UNREGISTER_EVENT);
		} else if (mainAppIntent.hasExtra(PushManager.REGISTER_ERROR_EVENT))
		{
			mainAppIntent.removeExtra(PushManager.REGISTER_ERROR_EVENT);
		} else if (mainAppIntent.hasExtra(PushManager.UNREGISTER_ERROR_EVENT))
		{
			mainAppIntent.removeExtra(PushManager.UNREGISTER_ERROR_EVENT);
		}

		setIntent(mainAppIntent);
	}

	private void showMessage(String message)
	{
		JSONObject jsonObject;
		try
		{
			jsonObject = new JSONObject(message);
			// A payload that is not JSON or has no "title" key leaves the previous message
			// unchanged, which may be null.
			this.message = jsonObject.getString("title");
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		checkMessage(intent);
		// The intent is replaced with an empty one after handling so a later getIntent() finds no
		// push extras.
		setIntent(new Intent());
	}

	private void callOnDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Calls onDestroy() of the activity when it is constructed.
	 */
	public class DoDestruction
	{
		Context context;

		public DoDestruction()
		{
			callOnDestroy();
		}

	}

	/**
	 * Shows the splash layout with a progress bar and then starts
	 * <b>Home.java</b> after the splash delay.
	 */
	private class LoadDataFromURLsInAsync extends AsyncTask<Integer, Void, Void>
	{
		/**
		 * Initalizing the ProgressBar *
		 */
		ProgressBar progressBar;

		/**
		 * onPreExecute() will involve operations to be answered before the code
		 * in doInBackground.
		 */
		@Override
		protected void onPreExecute()
		{
			/** Setting the layout to splash **/
			setContentView(R.layout.activity_splash);

			/*** Initializing Progress Bar ***/
			progressBar = (ProgressBar) findViewById(R.id.splashLoadProgress);
		}

		/**
		 * Nothing is loaded in the background.
		 */
		@Override
		protected Void doInBackground(Integer... params)
		{
			return null;
		}

		/**
		 * Hides the progress bar and starts <b>Home.java</b> after the splash
		 * delay.
		 */
		@Override
		protected void onPostExecute(Void result)
		{
			/*** Making visibility as GONE and invisible ***/
			progressBar.setVisibility(View.GONE);

			/** The time our Splash Screen should stay, in milli-seconds **/
			final int splash_duration = 2500;

			Thread splashThread = new Thread()
			{
				@Override
				public void run()
				{
					int waitedHowLong = 0;
					try
					{
						// Waits in 100 ms steps for up to 2500 ms, for example 25 full steps; time
						// is counted only while isActiveOrNot is true.
						while (isActiveOrNot && (waitedHowLong < splash_duration))
						{
							sleep(100);
							if (isActiveOrNot)
							{
								waitedHowLong += 100;
							}
						}
					} catch (InterruptedException e)
					{
					} finally
					{
						// Runs even when interrupted, so Home is always started; the call happens
						// off the main thread.
						finish();
						Intent intent = new Intent(MainActivity.this, Home.class);
						// message is null when no push title was received; the fragment shows its
						// dialog only for a non-null value.
						intent.putExtra("message", message);
						startActivity(intent);
					}
				}
			};
			splashThread.start();
		}
	}

	/**
	 * 
	 * Method to call the Dialog to display the message that there is no
	 * Internet.
	 * 
	 * @param title
	 *            Title of the Dialog
	 * 
	 * @param message
	 *            Message of the Dialog body
	 * 
	 * @param context
	 *            /this keyword of the class calling this function
	 */
	public void showMessageDialog(String title, String message, Context context)
	{
		Builder dialog = new Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		
		/** Calling a dialog function of Android ***/
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				/*** Dismissing Alert Dialog when Ok is clicked ***/
				alert.dismiss();
				
				/*** Calling Finish() to finish the application ***/
				finish();
				
				/*** Killing the process of the app on phone memory ***/
				android.os.Process.killProcess(android.os.Process.myPid());
				
				/*** Calling the onDestroy() method of this class ***/
				onDestroy();
			}
		});
		
		/*** Alert Dialog is created using Builder ***/
		alert = dialog.create();
		
		/*** Showing the alert dialog ***/
		alert.show();
	}

}
