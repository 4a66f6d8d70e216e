/*
 * Loads the coach seat layout for the booking code held in GlobalClass, builds it as rows of
 * toggle buttons, and posts the checked seat ids back. onCreate sets up the dialog and views and
 * then calls getSeat. The getSeat callback sets gerbong and fills seatButtons through showSeats,
 * and saveSeat later reads both to build its request. Each network call shows the shared loading
 * dialog, and its callback dismisses it before doing anything else.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalvolio.kaiticketing.utility.Constant;
import com.zalvolio.kaiticketing.utility.GlobalClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seat map of the booking's coach from the server. Seats of other bookings are disabled, the
 * booking's own seats start checked; saving makes the booking hold exactly the checked seats.
 */
public class BookingSeat extends Activity {
	private AQuery aq;
	/**
	 * Shared by getSeat and saveSeat. Back and outside touches cannot dismiss it, so only a
	 * callback's dismiss closes it.
	 */
	ProgressDialog loading;
	TextView gerbongSeat;
	LinearLayout seatRows;
	/**
	 * Coach from the seat reply, which saveSeat sends back unchanged. It stays null until a reply
	 * with err_code "0" arrives.
	 */
	String gerbong;
	/**
	 * Holds every seat button, enabled or not, in the order of the server's kursi array. saveSeat
	 * walks this list to collect the checked ids.
	 */
	ArrayList<ToggleButton> seatButtons = new ArrayList<ToggleButton>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_seat_booking);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		aq = new AQuery(getApplicationContext());
		loading = new ProgressDialog(this);
		loading.setMessage(getResources().getString(R.string.isi_loading));
		loading.setCanceledOnTouchOutside(false);
		loading.setCancelable(false);

		gerbongSeat = (TextView) findViewById(R.id.gerbongSeat);
		seatRows = (LinearLayout) findViewById(R.id.seatRows);

		Button btnSimpan = (Button) findViewById(R.id.buttonSimpanKursi);
		btnSimpan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSeat();
			}
		});

		// The seat map is fetched once per creation. Until this reply fills seatButtons, the save
		// button has nothing to send.
		getSeat();
	}

	private void getSeat() {
		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();
		String FULL_URL_POST = Constant.Code.GetSeat;
		Map<String, Object> params = new HashMap<String, Object>();
		// The booking code is read from GlobalClass, so an earlier screen must have stored it
		// there.
		params.put("booking_code", globalVariable.getKodeBooking());
		params.put("key", "YOUR_API_KEY");
		params.put("device", "oma-andro");

		loading.show();
		aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				loading.dismiss();
				if (json != null) {
					try {
						String errCode = json.getString("err_code");
						// err_code "0" carries gerbong and the kursi array, and "1" carries a
						// message to show. Any other code shows nothing here.
						if (errCode.equals("0")) {
							gerbong = json.getString("gerbong");
							gerbongSeat.setText(" : " + gerbong);
							showSeats(json.getJSONArray("kursi"));
						} else if (errCode.equals("1")) {
							Toast.makeText(getApplicationContext(), json.getString("message"),
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						// A missing field stops handling partway, so a bad kursi entry leaves on
						// screen the rows built before it.
						e.printStackTrace();
					}
				}
				// This runs whether or not json was handled. A code that matches none of the cases
				// shows nothing.
				switch (status.getCode()) {
				case AjaxStatus.NETWORK: Toast.makeText(aq.getContext(), "NETWORK" + status.getCode(), Toast.LENGTH_LONG).show(); break;
				case AjaxStatus.AUTH_ERROR: Toast.makeText(aq.getContext(), "AUTH_ERROR" + status.getCode(), Toast.LENGTH_LONG).show(); break;
				case AjaxStatus.NETWORK_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show(); break;
				case AjaxStatus.TRANSFORM_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.transform_error), Toast.LENGTH_LONG).show(); break;
				default:
				break;
				}
			}
		});
	}

	// One row per seat number: "1A", "1B", .. share the row of "1". Status "0" free, "1" taken by
	// another booking, "2" held by this booking.
	private void showSeats(JSONArray kursi) throws JSONException {
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout row = null;
		String rowNo = null;
		for (int i = 0; i < kursi.length(); i++) {
			JSONObject seat = kursi.getJSONObject(i);
			String id = seat.getString("id");
			String seatStatus = seat.getString("status");
			// Keeps only the digits to find the row, so "12A" gives "12" and "12A" and "12B" share
			// a row.
			String no = id.replaceAll("[^0-9]", "");
			// A new row starts whenever the number differs from the previous seat's, so only
			// consecutive seats group. For example, ids in the order 1A, 1B, 2A, 1C give three
			// rows, and the last row holds 1C alone.
			if (row == null || !no.equals(rowNo)) {
				row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				seatRows.addView(row);
				rowNo = no;
			}
			// Inflated with row as the parent for its layout params but not attached (false).
			// addView below attaches it.
			ToggleButton btnSeat = (ToggleButton) inflater.inflate(R.layout.v_seat_item, row, false);
			btnSeat.setTextOn(id);
			btnSeat.setTextOff(id);
			// The tag carries the id that saveSeat sends, apart from the displayed text.
			btnSeat.setTag(id);
			btnSeat.setChecked(seatStatus.equals("2"));
			// A disabled seat starts unchecked and can't be toggled, so it never reaches the save
			// list.
			btnSeat.setEnabled(!seatStatus.equals("1"));
			row.addView(btnSeat);
			seatButtons.add(btnSeat);
		}
	}

	private void saveSeat() {
		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();
		// Joins the checked seat ids with commas in seatButtons order, so checked 1A and 2B give
		// "1A,2B". With none checked, the parameter is empty.
		String kursi = "";
		for (ToggleButton btnSeat : seatButtons) {
			if (btnSeat.isChecked()) {
				if (!kursi.equals(""))
					kursi = kursi + ",";
				kursi = kursi + btnSeat.getTag();
			}
		}
		String FULL_URL_POST = Constant.Code.PostSeat;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("booking_code", globalVariable.getKodeBooking());
		// The coach from the last seat reply is sent along with the seat list.
		params.put("gerbong", gerbong);
		params.put("kursi", kursi);
		params.put("key", "YOUR_API_KEY");
		params.put("device", "oma-andro");

		loading.show();
		aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				loading.dismiss();
				if (json != null) {
					try {
						String errCode = json.getString("err_code");
						if (errCode.equals("0")) {
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.seat_tersimpan),
									Toast.LENGTH_SHORT).show();
							// CLEAR_TOP closes any activities above an existing BookingOrder in
							// the task, and finish removes this screen.
							Intent intents = new Intent(BookingSeat.this, BookingOrder.class);
							intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intents);
							finish();
						} else if (errCode.equals("1")) {
							Toast.makeText(getApplicationContext(), json.getString("message"),
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				switch (status.getCode()) {
				case AjaxStatus.NETWORK: Toast.makeText(aq.getContext(), "NETWORK" + status.getCode(), Toast.LENGTH_LONG).show(); break;
				case AjaxStatus.AUTH_ERROR: Toast.makeText(aq.getContext(), "AUTH_ERROR" + status.getCode(), Toast.LENGTH_LONG).show(); break;
				case AjaxStatus.NETWORK_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show(); break;
				case AjaxStatus.TRANSFORM_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.transform_error), Toast.LENGTH_LONG).show(); break;
				default:
				break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back starts BookingOrder without CLEAR_TOP, unlike a save, and then closes this screen.
		// The seat choice is not posted.
		Intent intents = new Intent(BookingSeat.this, BookingOrder.class);
		startActivity(intents);
		finish();
	}
}
