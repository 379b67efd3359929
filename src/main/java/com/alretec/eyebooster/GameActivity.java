/*
 * Shows an HTML game from the app's bundled assets in a full-screen, keep-awake WebView with
 * JavaScript, DOM storage and database storage enabled. Before that it records the application
 * context through EyeAppSettings and marks ads as initialized in Utils. A JSInterface is attached
 * under the name "Android" so the page can save and read a score in preferences. A fresh start
 * loads the page with the device language, while a recreated activity restores the WebView from
 * the saved bundle instead.
 */
package com.alretec.eyebooster;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.Toast;

import com.alretec.eyebooster.utils.Utils;

import java.util.Locale;

public class GameActivity extends Activity
{

	private static boolean DEF_FULLSCREEN = true;
	private static final String MAIN_ACTIVITY_TAG = "brickbreaker";
	public static final String TAG = "BrickBreaker";
	private static final String IS_FULLSCREEN_PREF = "is_fullscreen_pref";
	private WebView mWebView;

	// Touch and back press delays
	private static final long mTouchThreshold = 2000;
	private static final long mBackPressThreshold = 3500;
	private long mLastTouch;
	private long mLastBackPress;
	private Toast pressBackToast;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_activity_view);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		EyeAppSettings.initApplication(this);

		Utils.setAdmobInitialized(true);

		// Project rotation settings
		int accelereometerSet = 0;
		try
		{
			// Reads whether system auto-rotate is on (1); if the setting is missing the value
			// stays 0 and the orientation is left alone.
			accelereometerSet = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		}
		catch (SettingNotFoundException e)
		{
			Log.d(MAIN_ACTIVITY_TAG, "Settings could not be loaded");
		}

		int screenLayout = getResources().getConfiguration().screenLayout;
		// Masking keeps only the size bits. A large or xlarge screen with auto-rotate set to 1
		// follows the sensor; any other screen keeps its declared orientation.
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		if ((screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) && accelereometerSet == 1)
		{

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		mWebView = findViewById(R.id.mainWebView);

		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setDatabaseEnabled(true);
		mWebSettings.setRenderPriority(RenderPriority.HIGH);
		// The parent of the files directory is the app's data directory, so WebView databases are
		// stored under its databases folder.
		mWebSettings.setDatabasePath(getFilesDir().getParentFile().getPath() + "/databases");

		JSInterface jsInter = new JSInterface(this);

		mWebView.addJavascriptInterface(jsInter, "Android");

		if (savedInstanceState != null)
			mWebView.restoreState(savedInstanceState);
		else
		{
			String language = Locale.getDefault().getLanguage();
			// For example, a device language of "fr" loads index.html?lang=fr from the bricks
			// asset folder.
			mWebView.loadUrl("file:///android_asset/bricks/" + "index.html" + "?lang=" + language);
			// Show a toast on starting point
			Toast.makeText(this, getString(R.string.touch_to_start), Toast.LENGTH_LONG).show();

		}

	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		// Saves the WebView's state into the bundle that onCreate later passes to restoreState.
		mWebView.saveState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

}
