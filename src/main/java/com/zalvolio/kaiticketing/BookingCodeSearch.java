/*
 * Looks up an earlier booking by its code. The search button checks that the trimmed code is not
 * empty, shows a progress dialog and calls doPost, which posts the code through AQuery. The
 * callback closes the dialog. On err_code "0" it copies the route, times, passenger counts,
 * amounts and name lists from the reply into the shared GlobalClass object and replaces this
 * screen with BookingOrder. Any other code shows a not-found toast, and exceptions show a toast
 * chosen by the request status.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalvolio.kaiticketing.utility.Constant;
import com.zalvolio.kaiticketing.utility.GlobalClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Looks up a booking by its code; a known booking fills the booking fields of GlobalClass and
 * opens BookingOrder.
 */
public class BookingCodeSearch extends Activity {
	/**
	 * Built on the application context and used for the single asynchronous post in doPost.
	 */
	private AQuery aq;
	Intent intent;
	ProgressDialog loading;
	EditText kodeBooking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_booking_code_search);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		aq = new AQuery(getApplicationContext());
		intent = getIntent();
		loading = new ProgressDialog(BookingCodeSearch.this);

		kodeBooking = (EditText) findViewById(R.id.editKodeBooking);
		Button btn_cari = (Button) findViewById(R.id.buttonCariKodeBooking);
		btn_cari.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input made only of whitespace counts as empty, and the same trimmed text is what
				// gets sent.
				if (kodeBooking.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.booking_code_search_kosong), Toast.LENGTH_SHORT).show();
				} else {
					loading.setMessage(getResources().getString(R.string.isi_loading));
					loading.setCanceledOnTouchOutside(false);
					loading.show();
					doPost(kodeBooking.getText().toString().trim());
				}
			}
		});
	}

	private void doPost(String kode) {
		// The cast works only when the app's Application class is GlobalClass. The variable is
		// final so the callback can write the reply into it.
		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();
		String FULL_URL_POST = Constant.Code.GetBookingCode;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("booking_code", kode);
		params.put("key", "YOUR_API_KEY");
		params.put("device", "oma-andro");

		aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is dismissed before the reply is looked at, so it closes on success,
				// on error codes and on exceptions alike.
				loading.dismiss();
				try {
					// A null json (request failed) throws here and goes to the status switch.
					Log.i("========json=========", json.toString());
					// err_code is compared as a string, and any value other than "0" counts as not
					// found. If a success reply lacks a key, getString throws JSONException, and
					// that also ends in the status switch below.
					if (json.getString("err_code").equals("0")) {
						globalVariable.setKodeBooking(json.getString("booking_code"));
						globalVariable.setKodePembayaran(json.getString("payment_code"));
						globalVariable.setSt_asal(json.getString("org_name"));
						globalVariable.setSt_asal_K(json.getString("org"));
						globalVariable.setSt_tujuan(json.getString("des_name"));
						globalVariable.setSt_tujuan_K(json.getString("des"));
						globalVariable.setSt_tglB(json.getString("dep_date"));
						globalVariable.setSt_jamB(json.getString("dep_time"));
						globalVariable.setSt_tglT(json.getString("arr_date"));
						globalVariable.setSt_jamT(json.getString("arr_time"));
						globalVariable.setJML_DEWASA(json.getString("adult"));
						globalVariable.setJML_ANAK(json.getString("child"));
						globalVariable.setJML_BAYI(json.getString("infant"));
						globalVariable.setSt_total(json.getString("total"));
						globalVariable.setDiscounts(json.getString("discount"));
						globalVariable.setTotalBayar(json.getString("total_payment"));
						// Each name array becomes a numbered list joined with <br>, the same
						// format BookingPassenger stores after a new booking.
						globalVariable.setListNamaDewasa(BookingPassenger.joinNames(json.getJSONArray("adult_names")));
						globalVariable.setListNamaAnak(BookingPassenger.joinNames(json.getJSONArray("child_names")));
						globalVariable.setListNamaBayi(BookingPassenger.joinNames(json.getJSONArray("infant_names")));

						Intent intents = new Intent(BookingCodeSearch.this, BookingOrder.class);
						// If BookingOrder is already in the task, CLEAR_TOP removes the activities
						// above it. finish also drops this search screen.
						intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intents);
						finish();
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.booking_code_search_tidak_ditemukan), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Status codes other than these four show no message. So a reply that arrived
					// but could not be read leaves no toast.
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

	@Override
	public void onBackPressed() {
		Intent intents = new Intent(BookingCodeSearch.this, MainActivity.class);
		startActivity(intents);
		finish();
	}
}
