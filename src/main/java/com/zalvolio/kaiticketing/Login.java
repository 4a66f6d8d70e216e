/*
 * Checks that both fields are filled, posts them, and on err_code "0" copies the first member
 * record of the reply into SessionManager before opening MainActivity. A wrong login shows one
 * fixed message. A failed request or an unreadable reply lands in the catch, where the status code
 * picks the message.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.zalvolio.kaiticketing.utility.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Member login by phone number and password; a good reply is stored as the login session.
 */
public class Login extends Activity {
	private AQuery aq;
	SessionManager session;
	ProgressDialog loading;
	EditText phone, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		aq = new AQuery(getApplicationContext());
		session = new SessionManager(getApplicationContext());
		// Its message is set in doPost on each call, just before show.
		loading = new ProgressDialog(Login.this);
		phone = (EditText) findViewById(R.id.editTextLoginPhone);
		password = (EditText) findViewById(R.id.editTextLoginPassword);
		Button btn_login = (Button) findViewById(R.id.buttonLogin);
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty. Spaces count as content, since nothing is
				// trimmed.
				if (phone.getText().toString().equals("") || password.getText().toString().equals("")) {
					Toast.makeText(aq.getContext(), getResources().getString(R.string.login_form_kosong), Toast.LENGTH_SHORT).show();
				} else {
					doPost();
				}
			}
		});
	}

	private void doPost() {
		String FULL_URL_POST = Constant.Code.PostLogin;
		Map<String, Object> params = new HashMap<String, Object>();
		// The phone number is sent exactly as typed.
		params.put("mobilenumber", phone.getText().toString());
		params.put("password", password.getText().toString());
		params.put("key", "YOUR_API_KEY");
		params.put("device", "oma-andro");
		loading.setMessage(getResources().getString(R.string.isi_loading));
		loading.setCanceledOnTouchOutside(false);
		loading.show();
		aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				loading.dismiss();
				try {
					Log.i("========json=========", json.toString());
					// Any err_code other than "0" is treated as a failed login, and the server's
					// own message is not shown.
					if (json.getString("err_code").equals("0")) {
						JSONArray result = json.getJSONArray("result");
						// Only the first record of result is used. An empty array throws and falls
						// to the catch.
						JSONObject c = result.getJSONObject(0);
						// The arguments are positional, so their order must match
						// createLoginSession's parameters. SplashScreen later reads memberStatus
						// from this session to skip the login screen.
						session.createLoginSession(c.getString("memberStatus"), c.getString("mobileNumber"), c.getString("fullName"),
								c.getString("gender"), c.getString("address"), c.getString("email"), c.getString("city"),
								c.getString("identityNumber"), c.getString("birthDate"));
						Intent newIntent = new Intent(Login.this, MainActivity.class);
						// CLEAR_TOP closes any activities above an existing MainActivity in the
						// task, and finish removes this screen so back won't return to it.
						newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(newIntent);
						finish();
					} else {
						Toast.makeText(aq.getContext(), getResources().getString(R.string.login_gagal), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A code matching none of these cases shows nothing, so a reply that parses
					// but lacks a field gives no message.
					switch (status.getCode()) {
					case AjaxStatus.NETWORK_ERROR:
						Toast.makeText(aq.getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
						break;
					case AjaxStatus.AUTH_ERROR:
						Toast.makeText(aq.getContext(), "AUTH_ERROR" + status.getCode(), Toast.LENGTH_SHORT).show();
						break;
					case AjaxStatus.TRANSFORM_ERROR:
						Toast.makeText(aq.getContext(), getResources().getString(R.string.transform_error), Toast.LENGTH_SHORT).show();
						break;
					case AjaxStatus.NETWORK:
						Toast.makeText(aq.getContext(), "NETWORK" + status.getCode(), Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		});
	}
}
