/*
 * Fills the about screen from the app_name string and the installed package's versionName,
 * formatted into the about_versi string.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and its version name from the package.
 */
public class MenuAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_about);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		TextView appName = (TextView) findViewById(R.id.textViewAboutName);
		TextView version = (TextView) findViewById(R.id.textViewAboutVersion);
		appName.setText(getResources().getString(R.string.app_name));
		// Stays at its initial value if the package lookup throws, so the version line still
		// formats.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// getString with an argument puts versionName into the string's format placeholder.
		version.setText(getResources().getString(R.string.about_versi, versionName));
	}

	@Override
	public void onBackPressed() {
		// Back starts MainActivity rather than returning to the caller, then closes this screen.
		Intent intents = new Intent(MenuAbout.this, MainActivity.class);
		startActivity(intents);
		finish();
	}
}
