/*
 * Sends the old and new password with the session's phone number once the two new entries match,
 * then reports the server's answer. The click handler compares the fields locally, and doPost
 * builds the request. The doPost callback closes the screen when result is "OK"; otherwise it
 * shows the server message or a status message.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.ProgressDialog;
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
 * Changes the member's password: the old one, the new one and the new one repeated. Success goes
 * back to MenuProfile.
 */
public class ChangePassword extends Activity {
	private AQuery aq;
	/**
	 * Supplies the phone number for the request from the stored login details.
	 */
	SessionManager session;
	/**
	 * Its message and touch setting are applied in doPost on each call, just before show.
	 */
	ProgressDialog loading;
	EditText oldPassword, newPassword, repeatPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_change_password);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		aq = new AQuery(getApplicationContext());
		session = new SessionManager(getApplicationContext());
		loading = new ProgressDialog(ChangePassword.this);
		oldPassword = (EditText) findViewById(R.id.editTextOldPassword);
		newPassword = (EditText) findViewById(R.id.editTextNewPassword);
		repeatPassword = (EditText) findViewById(R.id.editTextRepeatPassword);
		Button btn_save = (Button) findViewById(R.id.buttonSavePassword);
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the two new fields are compared, as exact strings with no trimming. An
				// empty pair counts as equal and is posted.
				if (!newPassword.getText().toString().equals(repeatPassword.getText().toString())) {
					Toast.makeText(aq.getContext(), getResources().getString(R.string.ganti_password_tidak_sama), Toast.LENGTH_SHORT).show();
				} else {
					doPost();
				}
			}
		});
	}

	private void doPost() {
		String FULL_URL_POST = Constant.Code.PostChangePassword;
		Map<String, Object> params = new HashMap<String, Object>();
		// The phone number comes from the session under mobilePhoneNumber, not from a field on
		// this screen.
		params.put("mobilenumber", session.getUserDetails().get("mobilePhoneNumber"));
		params.put("password", oldPassword.getText().toString());
		params.put("new_password", newPassword.getText().toString());
		params.put("key", "YOUR_API_KEY");
		params.put("device", "oma-andro");
		loading.setMessage(getResources().getString(R.string.isi_loading));
		// Outside touches don't close the dialog, but it is left cancelable, so back can still
		// dismiss it while the request runs.
		loading.setCanceledOnTouchOutside(false);
		loading.show();
		aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				loading.dismiss();
				try {
					// A null json from a failed request throws here, so failures reach the catch
					// and show a status message.
					Log.i("========json=========", json.toString());
					// This endpoint reports success with result "OK", unlike the err_code checks
					// on the other screens.
					if (json.getString("result").equals("OK")) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.ganti_password_sukses), Toast.LENGTH_LONG).show();
						// Closing returns to whichever screen opened this one.
						finish();
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Reached for a null reply and for a reply missing result or message. A code
					// matching none of the cases shows nothing.
					switch (status.getCode()) {
					case AjaxStatus.NETWORK: Toast.makeText(aq.getContext(), "NETWORK" + status.getCode(), Toast.LENGTH_LONG).show(); break;
					case AjaxStatus.AUTH_ERROR: Toast.makeText(aq.getContext(), "AUTH_ERROR" + status.getCode(), Toast.LENGTH_LONG).show(); break;
					case AjaxStatus.NETWORK_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show(); break;
					case AjaxStatus.TRANSFORM_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.transform_error), Toast.LENGTH_LONG).show(); break;
					default:
					break;
					}
				}
			}
		});
	}
}
