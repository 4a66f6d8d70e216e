/*
 * On open it posts the session's phone number to request a code, and on each button press it posts
 * that number with the typed code. requestCode reacts only to a failed request and does not read
 * its reply body. On err_code "0", the doVerification callback records verification in the session
 * and opens MainActivity. showError maps the request status to a message for both calls.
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

import org.json.JSONObject;

/**
 * Asks the server to send a verification code to the session's phone on open, then checks the
 * code the member types; a right code marks the session verified.
 */
public class VerificationCode extends Activity {
	private AQuery aq;
	SessionManager session;
	ProgressDialog loading;
	EditText code;
	/**
	 * Read once from the session in onCreate and sent with both requests.
	 */
	String mobileNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_verification_code);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		aq = new AQuery(getApplicationContext());
		session = new SessionManager(getApplicationContext());
		loading = new ProgressDialog(VerificationCode.this);
		// Configured once here, because both requests share the dialog.
		loading.setMessage(getResources().getString(R.string.isi_loading));
		loading.setCanceledOnTouchOutside(false);
		mobileNumber = session.getUserDetails().get("mobilePhoneNumber");
		code = (EditText) findViewById(R.id.editTextVerificationCode);
		Button btn_verify = (Button) findViewById(R.id.buttonVerification);
		btn_verify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code field is not checked first; whatever is typed is posted.
				doVerification();
			}
		});
		// The request starts right after the views are set, so a code is requested each time this
		// screen is created.
		requestCode();
	}

	private void requestCode() {
		String FULL_URL_POST = Constant.Code.RequestVerification;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobilenumber", mobileNumber);
		params.put("key", "YOUR_API_KEY");
		params.put("device", "oma-andro");
		loading.show();
		aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				loading.dismiss();
				// Only a null reply counts as a failure here; a reply with any err_code shows
				// nothing.
				if (json == null) {
					showError(status);
				}
			}
		});
	}

	private void doVerification() {
		String FULL_URL_POST = Constant.Code.PostVerification;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobilenumber", mobileNumber);
		// The code is sent as typed, with no trimming.
		params.put("code", code.getText().toString());
		params.put("key", "YOUR_API_KEY");
		params.put("device", "oma-andro");
		loading.show();
		aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				loading.dismiss();
				try {
					Log.i("========json=========", json.toString());
					if (json.getString("err_code").equals("0")) {
						// The session is marked verified before MainActivity starts.
						session.createVerifiedSession();
						Intent newIntent = new Intent(VerificationCode.this, MainActivity.class);
						newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(newIntent);
						finish();
					} else {
						Toast.makeText(aq.getContext(), getResources().getString(R.string.verifikasi_kode_salah), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A null reply throws on toString and lands here, as does a reply lacking
					// err_code.
					showError(status);
				}
			}
		});
	}

	private void showError(AjaxStatus status) {
		// Shared by both requests. A code matching none of the cases shows nothing.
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
