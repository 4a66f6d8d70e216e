/*
 * Fetches the server config on launch, stores its fields in GlobalClass, fills the station lists
 * from the local database and opens the next screen. The getConfig callback drives the order:
 * config first, then loadStations, then openNext, which picks the next screen from the stored
 * session. If any config field fails to read, a message shows, the callback returns, and the
 * splash stays open with no retry.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalvolio.kaiticketing.database.DatabaseHelper;
import com.zalvolio.kaiticketing.database.TabelDes;
import com.zalvolio.kaiticketing.database.TabelOrg;
import com.zalvolio.kaiticketing.utility.Constant;
import com.zalvolio.kaiticketing.utility.GlobalClass;
import com.zalvolio.kaiticketing.utility.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Launcher: loads the app config and the stored station lists into GlobalClass, then opens Login
 * when the session has no member status, else MainActivity.
 */
public class SplashScreen extends Activity {
	private AQuery aq;
	/**
	 * Local SQLite helper that loadStations reads the stored stations from.
	 */
	DatabaseHelper db;
	/**
	 * Read by openNext to choose between Login and MainActivity.
	 */
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_splash);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		aq = new AQuery(getApplicationContext());
		db = new DatabaseHelper(getApplicationContext());
		session = new SessionManager(getApplicationContext());
		// Nothing else moves on from this screen; everything proceeds from this request's
		// callback.
		getConfig();
	}

	private void getConfig() {
		String FULL_URL_POST = Constant.Code.GetConfig;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", "YOUR_API_KEY");
		params.put("device", "oma-andro");
		aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The cast succeeding shows that GlobalClass is the Application object, so these
				// values outlive this activity.
				GlobalClass globalVariable = (GlobalClass) getApplicationContext();
				try {
					// A null json (failed request) throws here and lands in the catch.
					Log.i("========json config=========", json.toString());
					// Each getString throws if its key is missing, so setters that ran before a
					// missing key keep their new values and the rest are not updated.
					globalVariable.setVersi(json.getString("versi"));
					globalVariable.setVersiMandatory(json.getString("mandatory"));
					globalVariable.setVersiDesc(json.getString("deskripsi"));
					globalVariable.setstatusView(json.getString("status_view"));
					globalVariable.setflagmenuBook(json.getString("menu_book"));
					globalVariable.setflagmenuCheckCode(json.getString("menu_check_code"));
					globalVariable.setflagmenuARSBook(json.getString("menu_ars_book"));
					globalVariable.setflagmenuAbout(json.getString("menu_about"));
					globalVariable.setflagmenuMap(json.getString("menu_map"));
					globalVariable.setflagmenuNews(json.getString("menu_news"));
					globalVariable.setflagmenuProfil(json.getString("menu_profil"));
					globalVariable.setflagmenuHistory(json.getString("menu_history"));
				} catch (Exception e) {
					// A reply that parses but lacks a key also falls to default here and shows the
					// network error text.
					switch (status.getCode()) {
					case AjaxStatus.AUTH_ERROR:
						Toast.makeText(aq.getContext(), "AUTH_ERROR" + status.getCode(), Toast.LENGTH_SHORT).show();
						break;
					case AjaxStatus.TRANSFORM_ERROR:
						Toast.makeText(aq.getContext(), getResources().getString(R.string.transform_error), Toast.LENGTH_SHORT).show();
						break;
					// the network error and every other failure of the request
					default:
						Toast.makeText(aq.getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
						break;
					}
					// Returning here leaves the stations unloaded and the splash on screen.
					return;
				}
				// Stations load before openNext, so the screen it opens finds the lists already in
				// GlobalClass.
				loadStations();
				openNext();
			}
		});
	}

	/**
	 * Fills the station lists from the SQLite tables; MenuBookingSearch refreshes them from the
	 * server.
	 */
	private void loadStations() {
		GlobalClass globalVariable = (GlobalClass) getApplicationContext();
		// Names and codes go into parallel lists, so index i of a name list matches index i of its
		// code list. This holds because both lists are filled in the same loop.
		ArrayList<String> stOrigination = new ArrayList<String>();
		ArrayList<String> stOriginationCode = new ArrayList<String>();
		ArrayList<String> stDestination = new ArrayList<String>();
		ArrayList<String> stDestinationCode = new ArrayList<String>();
		// An empty table leaves the lists empty, and they are still stored.
		List<TabelOrg> allOrgs = db.getAllOrgs();
		for (TabelOrg tagOrg : allOrgs) {
			stOrigination.add(tagOrg.getOrgName());
			stOriginationCode.add(tagOrg.getOrgId());
		}
		List<TabelDes> allDess = db.getAllDess();
		for (TabelDes tagDes : allDess) {
			stDestination.add(tagDes.getDesName());
			stDestinationCode.add(tagDes.getDesId());
		}
		globalVariable.setStOrigination(stOrigination);
		globalVariable.setStOriginationCode(stOriginationCode);
		globalVariable.setStDestination(stDestination);
		globalVariable.setStDestinationCode(stDestinationCode);
	}

	private void openNext() {
		// A null memberStatus means there is no stored login. Any stored value goes to
		// MainActivity.
		String memStatus = session.getUserDetails().get("memberStatus");
		Intent newIntent;
		if (memStatus == null) {
			newIntent = new Intent(SplashScreen.this, Login.class);
		} else {
			newIntent = new Intent(SplashScreen.this, MainActivity.class);
		}
		startActivity(newIntent);
		// finish keeps the splash out of the back stack.
		finish();
	}
}
