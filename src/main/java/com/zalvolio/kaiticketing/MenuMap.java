/*
 * Opens a web page map centred on the device's last known location, or the plain map page when no
 * location is available. onCreate shows a cancellable progress dialog, registers for GPS updates
 * and reads a last known fix from the best enabled provider. It then builds the page address from
 * latitude and longitude and loads it in a JavaScript-enabled WebView. The dialog closes when page
 * progress reaches 100, and the GPS registration is removed in onDestroy.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class MenuMap extends Activity{
	public Location location;
	private WebView map;
	ProgressDialog mProgress;
	LocationManager mlocManager;
	LocationListener mlocListener;
	
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_map);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mProgress = ProgressDialog.show(this, getResources().getString(R.string.judul_loading), getResources().getString(R.string.isi_loading));
        mProgress.setCancelable(true);
        mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        mlocListener = new MyLocationListener();     
        // A minimum time and distance of 0 ask for every GPS update, but the listener ignores
        // them; the map uses only the single last-known fix read below.
        mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
        Criteria criteria = new Criteria();
        // Passing true limits the choice to enabled providers, so null means none is on. In that
        // case a toast with the gps_aktif string is shown, the dialog is dismissed, and
        // MainActivity is started while this activity finishes.
        String bestProvider = mlocManager.getBestProvider(criteria, true);
		if (bestProvider != null) {
			location = mlocManager.getLastKnownLocation(bestProvider);
		}
		else{
			Toast toast = Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.gps_aktif), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            mProgress.dismiss();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 0);
            finish();
        }
        String loc_url = null;
		// location stays null when no provider was enabled or the provider has no cached fix, and
		// the page is then requested without coordinates.
		if(location!=null)
        {
        	loc_url = "http://mobile.train-map.example/map.php?citylatitude="+location.getLatitude()+"&citylongitude="+location.getLongitude();
        }
		else
		{
			loc_url = "http://mobile.train-map.example/map.php";
		}
	    map = (WebView) findViewById(R.id.wv_map);
	    map.getSettings().setJavaScriptEnabled(true);
	    map.getSettings().setUseWideViewPort(true);
	    map.getSettings().setLoadWithOverviewMode(true);
	    map.getSettings().setBuiltInZoomControls(true);
	    map.getSettings().setSupportZoom(true);
	    map.setWebChromeClient(new WebChromeClient() {  
            public void onProgressChanged(WebView view, int progress) {
                // Progress is reported from 0 to 100, and only the final value closes the loading
                // dialog.
                if(progress == 100) {
                    mProgress.dismiss();
                }
            }
        });
	    map.setWebViewClient(new MyBrowser());
	    map.getSettings().setLoadsImagesAutomatically(true);
	    map.loadUrl(loc_url);
    }
	private class MyBrowser extends WebViewClient {
	    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // Every link followed from the page loads in this same WebView; returning true
		        // stops the system from handing it to another app.
		        view.loadUrl(url);
		     return true;
	    }
	}
	public class MyLocationListener implements LocationListener
	{

		@Override
		public void onLocationChanged(Location loc)
		{

		}

		@Override
		public void onProviderDisabled(String provider)
		{

		}

		
		@Override
		public void onProviderEnabled(String provider)
		{
		}
		
		@Override
		public void onStatusChanged(String provider,int status, Bundle extras)
		{
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here balances the requestLocationUpdates call in onCreate, so the location
		// manager does not keep delivering updates to a destroyed activity.
		mlocManager.removeUpdates(mlocListener);
		super.onDestroy();
	}

	public void onBackPressed(){
		 Intent intents = new Intent(this,MainActivity.class);
		 startActivity(intents);
	     finish();
	}
}
