/*
 * Shows the signed-in member's profile from the session store, lets the user edit address and
 * city, and offers password change, passenger list and refresh actions. Both network calls post
 * form fields with AQuery and, when they succeed, rewrite the whole login session before returning
 * to MainActivity. doPost sends the on-screen values, while doRefresh takes the values from the
 * server's reply. The member status and gender code read in onCreate are kept in fields so either
 * call can write them back unchanged.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalvolio.kaiticketing.utility.Constant;
import com.zalvolio.kaiticketing.utility.GlobalClass;
import com.zalvolio.kaiticketing.utility.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuProfile extends Activity{
	/**
	 * Built on the application context and shared by both requests, and also used as the context
	 * for their error toasts.
	 */
	private AQuery aq;
	/**
	 * Filled only by doRefresh from the reply's "result" array.
	 */
	JSONArray profiles = null;
	/**
	 * jk holds the display label derived from the gender code; cachePos is the marker handed to
	 * GlobalClass before the passenger list opens.
	 */
	String jk,cachePos;
	SessionManager session;
	EditText phone, address, email, name, gender, identity, birthdate, city;
	/**
	 * Neither value is shown in an editable field, so both are kept here and written back
	 * unchanged when the session is rebuilt.
	 */
	String memStatus,sgender;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_profile);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		aq = new AQuery(getApplicationContext());
		session = new SessionManager(getApplicationContext());
		// Every screen value comes from this map. Its keys must match those used by
		// SessionManager, including "indentity".
		HashMap<String, String> user = session.getUserDetails();
		memStatus = user.get("memberStatus");
		String semail = user.get("email");
		String smobileno = user.get("mobilePhoneNumber");
		String saddress = user.get("address");
		String snames = user.get("fullName");
		sgender = user.get("gender");
		String sbirth = user.get("birthdate");
		String sidentity = user.get("indentity");
		String scity = user.get("city");
		phone =(EditText)findViewById(R.id.editTextPhone);
		name =(EditText)findViewById(R.id.editTextName);
		gender=(EditText)findViewById(R.id.editTextGender);
		identity=(EditText)findViewById(R.id.editTextIdentity);
		birthdate=(EditText)findViewById(R.id.editTextBirthDate);
		email=(EditText)findViewById(R.id.editTextEmail);
		address=(EditText)findViewById(R.id.editTextAddress);
		city=(EditText)findViewById(R.id.editTextCity);
		phone.setText(smobileno);
		// Phone, name, gender, identity, birthdate and email are locked, so the save request can
		// change only address and city.
		phone.setEnabled(false);
		name.setText(snames);
		name.setEnabled(false);
		// "L" becomes "Tuan" and "P" becomes "Nyonya". Any other code leaves jk unset, so the
		// gender field shows whatever jk already holds.
		if(sgender.toString().equals("L")){
			jk="Tuan";
		}else if(sgender.toString().equals("P")){
			jk="Nyonya";
		}
		gender.setText(jk);
		gender.setEnabled(false);
		identity.setText(sidentity);
		identity.setEnabled(false);
		birthdate.setText(sbirth);
		birthdate.setEnabled(false);
		email.setText(semail);
		email.setEnabled(false);
		address.setText(saddress);
		city.setText(scity);
		Button btn_changep = (Button) findViewById(R.id.buttonChangePassword);
		Button btn_saveprofile = (Button) findViewById(R.id.buttonSaveProfile);
		Button btn_refreshprofile = (Button) findViewById(R.id.buttonRefresh);			
		btn_changep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(MenuProfile.this,ChangePassword.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses a ChangePassword already on the back stack and
				// removes activities above it, rather than stacking a second copy.
				newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(newIntent, 0);
			}
		});			
		btn_saveprofile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPost();
			}
		});
		btn_refreshprofile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doRefresh();
			}
		});
		/*tambah penumpang*/
		Button btn_penumpang_tambahan = (Button) findViewById(R.id.buttonCachePassengerProfile);  
		btn_penumpang_tambahan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cache position is stored on the application object before the screen starts,
				// so CachePassenger can read it as "profile".
				GlobalClass globalVariable = (GlobalClass) getApplicationContext();					
				Intent intents = new Intent(MenuProfile.this,CachePassenger.class);
				cachePos="profile";
				globalVariable.setCachePosition(cachePos);
				startActivity(intents);
				// This screen is closed, so leaving the passenger list does not return to it.
				finish();
			}
		});
	}
	/**
	 * Posts the edited profile, sending the locked fields as they were loaded plus the edited
	 * address and city. On an "OK" result it rewrites the session and returns to MainActivity. Any
	 * other result shows the failure message and keeps the form open.
	 */
	private void doPost(){
		String FULL_URL_POST = Constant.Code.PostMemberEdit;
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("mobilenumber", phone.getText().toString());
        params.put("fullname", name.getText().toString());
        params.put("identitynumber", identity.getText().toString());
        params.put("birthdate", birthdate.getText().toString());
        params.put("email", email.getText().toString());
        params.put("address", address.getText().toString());
        params.put("city", city.getText().toString());
        params.put("device", "oma-andro");	
        params.put("key","YOUR_API_KEY");
        // the API key is left out of the log
        Map<String,Object> logParams = new HashMap<String, Object>(params);
        // Only the copy loses the key, so the request in params still sends it.
        logParams.remove("key");
        Log.e("========URL=========", String.valueOf(logParams));        
        aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A reply without "result", or no reply at all, falls through to the status-code
				// toasts below.
				if (json != null && json.has("result")) {
					// The single reply object is wrapped in brackets so it can be parsed as an
					// array. For example, {"result":"OK"} becomes [{"result":"OK"}], and the loop
					// runs once with len = 1.
					String hasil = "[" + json.toString() + "]";
					Log.i("========json=========", json.toString());
					try {
						JSONArray arr = new JSONArray(hasil);
						int len = arr.length();
					      for (int i = 0; i < len; i++)  {
					          JSONObject obj     = arr.getJSONObject(i);
					          if(obj.getString("result").toString().equals("OK")){
					        	  // The session gets the raw gender code sgender, not the display
					        	  // label jk, so later reads still see "L" or "P".
					        	  session.createLoginSession(memStatus.toString(), phone.getText().toString(), name.getText().toString(), sgender, address.getText().toString(), email.getText().toString(),city.getText().toString(), identity.getText().toString(), birthdate.getText().toString());
					              Toast.makeText(getApplicationContext(),getResources().getString(R.string.update_success), Toast.LENGTH_LONG).show();
								  Intent newIntent = new Intent(MenuProfile.this,MainActivity.class);
								  newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								  // MainActivity is started with CLEAR_TOP and this activity
								  // finishes, so back from MainActivity does not reopen the form.
								  startActivityForResult(newIntent, 0);
								  finish();
					          }else{
					        	  Toast.makeText(getApplicationContext(),getResources().getString(R.string.update_failed), Toast.LENGTH_LONG).show();
					          }
					      }
					} catch (Exception e) {
					      // A parse or runtime failure is reported through the request's status
					      // code. Codes not listed here show nothing.
					      switch (status.getCode()) {		      
					      case AjaxStatus.NETWORK: Toast.makeText(aq.getContext(), "NETWORK"+status.getCode(), Toast.LENGTH_LONG).show(); break;	      
					      case AjaxStatus.AUTH_ERROR: Toast.makeText(aq.getContext(), "AUTH_ERROR"+status.getCode(), Toast.LENGTH_LONG).show();break;
					      case AjaxStatus.NETWORK_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show(); break;
					      case AjaxStatus.TRANSFORM_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.transform_error), Toast.LENGTH_LONG).show(); break;
					      default: 
					      break;
					      }
					}        	
				} else {
					// This switch has no default, so a failed reply whose code is not one of these
					// four gives no message.
					switch (status.getCode()) {
					case AjaxStatus.NETWORK: Toast.makeText(aq.getContext(), "NETWORK"+status.getCode(), Toast.LENGTH_LONG).show(); break;
					case AjaxStatus.AUTH_ERROR: Toast.makeText(aq.getContext(), "AUTH_ERROR"+status.getCode(), Toast.LENGTH_LONG).show(); break;
					case AjaxStatus.NETWORK_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show(); break;
					case AjaxStatus.TRANSFORM_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.transform_error), Toast.LENGTH_LONG).show(); break;
					}
				}
			}
		  });
	}
	/**
	 * Asks the server for the member's current profile, keyed only by the phone number. It stores
	 * the returned fields in the session, then returns to MainActivity. Unlike doPost, it ignores
	 * the edited address and city.
	 */
	private void doRefresh(){
		String FULL_URL_POST = Constant.Code.PostRefresh;
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("mobilenumber", phone.getText().toString());
        params.put("key","YOUR_API_KEY");
        params.put("device", "oma-andro");			
        // the API key is left out of the log
        Map<String,Object> logParams = new HashMap<String, Object>(params);
        logParams.remove("key");
        Log.e("========URL=========", FULL_URL_POST + ">>>>>>>>>>>>>>>>>>>>>>" + logParams);
        
        aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null && json.has("result")) {
					Log.i("========json=========", json.toString());
					try {
						JSONObject jsonObj = new JSONObject(json.toString());
				        // Here "result" is an array of profile objects, not a status string as in
				        // doPost's reply.
				        profiles = jsonObj.getJSONArray("result");		 
				        JSONObject c;
				        for ( int j = 0; j < profiles.length(); j++) {
				        	c = profiles.getJSONObject(j);	
				        	// Each entry rebuilds the whole session, so with several entries only
				        	// the last one remains. memStatus is kept because the reply does not
				        	// supply it.
				        	session.createLoginSession(memStatus.toString(), c.getString("mobileNumber"), c.getString("fullName"), c.getString("gender"), c.getString("address"), c.getString("email"),c.getString("city"), c.getString("identityNumber"), c.getString("birthDate"));
				        }     	
				        Toast.makeText(getApplicationContext(),getResources().getString(R.string.update_success), Toast.LENGTH_LONG).show();
						Intent newIntent = new Intent(MenuProfile.this,MainActivity.class);
						newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(newIntent, 0);
						finish();
					} catch (Exception e) {
						// The exception text is shown first, then a second toast for the status
						// code when it is one of the listed ones.
						Toast.makeText(aq.getContext(), e.toString(), Toast.LENGTH_LONG).show();
					      switch (status.getCode()) {
					      
					      case AjaxStatus.NETWORK: Toast.makeText(aq.getContext(), "NETWORK"+status.getCode(), Toast.LENGTH_LONG).show(); break;	      
					      case AjaxStatus.AUTH_ERROR: Toast.makeText(aq.getContext(), "AUTH_ERROR"+status.getCode(), Toast.LENGTH_LONG).show();break;
					      case AjaxStatus.NETWORK_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show(); break;
					      case AjaxStatus.TRANSFORM_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.transform_error), Toast.LENGTH_LONG).show(); break;
					      default: 
					      break;
					      }
					}        	
				} else {
					switch (status.getCode()) {
					case AjaxStatus.NETWORK: Toast.makeText(aq.getContext(), "NETWORK"+status.getCode(), Toast.LENGTH_LONG).show(); break;
					case AjaxStatus.AUTH_ERROR: Toast.makeText(aq.getContext(), "AUTH_ERROR"+status.getCode(), Toast.LENGTH_LONG).show(); break;
					case AjaxStatus.NETWORK_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show(); break;
					case AjaxStatus.TRANSFORM_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.transform_error), Toast.LENGTH_LONG).show(); break;
					}
				}
			}
		  });
	}
	@Override
	public void onBackPressed() {
		// MainActivity is started without flags and this screen finishes, so back always lands
		// there, whatever screen opened the profile.
		Intent intents = new Intent(MenuProfile.this,MainActivity.class);
		startActivity(intents);
		finish();
	}
}
