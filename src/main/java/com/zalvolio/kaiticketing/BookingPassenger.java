/*
 * Collects passenger details and submits the booking. onCreate reads the adult and infant counts
 * from GlobalClass and inflates one form per passenger, keeping each form's fields in parallel
 * arrays. It then copies the three cached slots into forms 1..3 through helpers that map a running
 * form number to the right array. The cache button saves forms 1..3 back into the slots before
 * leaving. The order button requires a name in every form, then doBooking posts the trip, the
 * account's mobile number and every field, and on success stores the codes, amounts and name
 * lists.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passenger entry: one form per adult and one per infant. Forms 1..3 (adults first) are filled
 * from the Nama/Tgl/IDN/Tlp slots that CachePassenger fills; submit posts the booking and opens
 * BookingOrder.
 */
public class BookingPassenger extends Activity {
	private AQuery aq;
	ProgressDialog loading;
	SessionManager session;
	LinearLayout formContainer;
	/**
	 * Counts parsed once in onCreate. They size every array and bound the form numbering.
	 */
	int jmlDewasa, jmlBayi;
	/**
	 * Parallel arrays: index i of namaDewasa, idDewasa, tglDewasa and tlpDewasa belongs to adult
	 * form i + 1, and namaBayi and tglBayi work the same way for infants.
	 */
	EditText[] namaDewasa, idDewasa, tglDewasa, tlpDewasa, namaBayi, tglBayi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_passenger_booking);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();

		aq = new AQuery(getApplicationContext());
		session = new SessionManager(getApplicationContext());

		loading = new ProgressDialog(this);
		loading.setMessage(getResources().getString(R.string.isi_loading));
		loading.setCanceledOnTouchOutside(false);
		// Neither a touch outside nor back closes the dialog. Only doBooking's callback dismisses
		// it.
		loading.setCancelable(false);

		// Both counts must be decimal integer strings, because parseInt throws otherwise. No child
		// forms are built, though JML_ANAK is still sent in doBooking.
		jmlDewasa = Integer.parseInt(globalVariable.getJML_DEWASA());
		jmlBayi = Integer.parseInt(globalVariable.getJML_BAYI());
		namaDewasa = new EditText[jmlDewasa];
		idDewasa = new EditText[jmlDewasa];
		tglDewasa = new EditText[jmlDewasa];
		tlpDewasa = new EditText[jmlDewasa];
		namaBayi = new EditText[jmlBayi];
		tglBayi = new EditText[jmlBayi];

		formContainer = (LinearLayout) findViewById(R.id.passengerForms);
		LayoutInflater inflater = getLayoutInflater();
		// Adult forms are added before infant forms. The form numbering in nameField and
		// birthField depends on that order.
		for (int i = 0; i < jmlDewasa; i++) {
			View form = inflater.inflate(R.layout.v_passenger_adult, formContainer, false);
			((TextView) form.findViewById(R.id.passengerTitle)).setText(getResources()
					.getString(R.string.passenger_dewasa) + " " + (i + 1));
			namaDewasa[i] = (EditText) form.findViewById(R.id.adult_name);
			idDewasa[i] = (EditText) form.findViewById(R.id.adult_id_no);
			tglDewasa[i] = (EditText) form.findViewById(R.id.adult_birthdate);
			tlpDewasa[i] = (EditText) form.findViewById(R.id.adult_mobile);
			formContainer.addView(form);
		}
		for (int i = 0; i < jmlBayi; i++) {
			View form = inflater.inflate(R.layout.v_passenger_infant, formContainer, false);
			((TextView) form.findViewById(R.id.passengerTitle)).setText(getResources()
					.getString(R.string.passenger_bayi) + " " + (i + 1));
			namaBayi[i] = (EditText) form.findViewById(R.id.infant_name);
			tglBayi[i] = (EditText) form.findViewById(R.id.infant_birthdate);
			formContainer.addView(form);
		}

		// Slots left null are not shown; BookingConfirm clears them to "" before the first visit.
		String[] slotNama = { globalVariable.getNama1(), globalVariable.getNama2(), globalVariable.getNama3() };
		String[] slotTgl = { globalVariable.getTgl1(), globalVariable.getTgl2(), globalVariable.getTgl3() };
		String[] slotIDN = { globalVariable.getIDN1(), globalVariable.getIDN2(), globalVariable.getIDN3() };
		String[] slotTlp = { globalVariable.getTlp1(), globalVariable.getTlp2(), globalVariable.getTlp3() };
		// Only three slots exist, so forms after the third start empty. Example: with 1 adult and
		// 2 infants, slot 1 fills the adult and slots 2 and 3 fill the infants' name and birth
		// date. Their ID and phone values are dropped because idField and phoneField return null
		// there.
		for (int n = 1; n <= 3; n++) {
			setField(nameField(n), slotNama[n - 1]);
			setField(birthField(n), slotTgl[n - 1]);
			setField(idField(n), slotIDN[n - 1]);
			setField(phoneField(n), slotTlp[n - 1]);
		}

		Button btnCache = (Button) findViewById(R.id.buttonCachePassenger);
		btnCache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CachePassenger reopens this screen, so forms 1..3 are kept in the slots first.
				globalVariable.setNama1(getField(nameField(1)));
				globalVariable.setNama2(getField(nameField(2)));
				globalVariable.setNama3(getField(nameField(3)));
				globalVariable.setTgl1(getField(birthField(1)));
				globalVariable.setTgl2(getField(birthField(2)));
				globalVariable.setTgl3(getField(birthField(3)));
				globalVariable.setIDN1(getField(idField(1)));
				globalVariable.setIDN2(getField(idField(2)));
				globalVariable.setIDN3(getField(idField(3)));
				globalVariable.setTlp1(getField(phoneField(1)));
				globalVariable.setTlp2(getField(phoneField(2)));
				globalVariable.setTlp3(getField(phoneField(3)));
				globalVariable.setCachePosition("passenger");
				Intent intents = new Intent(BookingPassenger.this, CachePassenger.class);
				startActivity(intents);
				finish();
			}
		});

		Button btnPesan = (Button) findViewById(R.id.buttonPesanPassenger);
		btnPesan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only names are required; birth dates, ID numbers and phones may be empty. The
				// first empty name stops the loop with one toast, so doBooking runs only when
				// every form has a name.
				for (int n = 1; n <= jmlDewasa + jmlBayi; n++) {
					if (nameField(n).getText().toString().trim().equals("")) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.passenger_nama_kosong),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				doBooking();
			}
		});
	}

	// Form n (from 1) counts the adult forms first, then the infant forms; null past the last form.
	private EditText nameField(int n) {
		// Example with 2 adults and 1 infant: n = 2 gives namaDewasa[1], n = 3 gives namaBayi[0],
		// and n = 4 gives null.
		if (n <= jmlDewasa)
			return namaDewasa[n - 1];
		if (n <= jmlDewasa + jmlBayi)
			return namaBayi[n - 1 - jmlDewasa];
		return null;
	}

	private EditText birthField(int n) {
		if (n <= jmlDewasa)
			return tglDewasa[n - 1];
		if (n <= jmlDewasa + jmlBayi)
			return tglBayi[n - 1 - jmlDewasa];
		return null;
	}

	// infant forms have no identity number or phone
	private EditText idField(int n) {
		// Every form number above jmlDewasa returns null, including numbers in the infant range.
		return n <= jmlDewasa ? idDewasa[n - 1] : null;
	}

	private EditText phoneField(int n) {
		return n <= jmlDewasa ? tlpDewasa[n - 1] : null;
	}

	/**
	 * Null fields (forms that do not exist, or infant ID and phone) and null slot values are
	 * skipped, so nothing is overwritten with null.
	 */
	private void setField(EditText field, String value) {
		if (field != null && value != null)
			field.setText(value);
	}

	private String getField(EditText field) {
		return field == null ? "" : field.getText().toString();
	}

	private void doBooking() {
		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();
		// The mobile number comes from the logged-in session map. HashMap.get gives null when the
		// key is missing.
		HashMap<String, String> user = session.getUserDetails();
		String FULL_URL_POST = Constant.Code.PostBooking;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("train_no", globalVariable.getSt_noKA());
		params.put("date", globalVariable.getSt_tglB());
		params.put("org", globalVariable.getSt_asal_K());
		params.put("des", globalVariable.getSt_tujuan_K());
		params.put("adult", globalVariable.getJML_DEWASA());
		params.put("child", globalVariable.getJML_ANAK());
		params.put("infant", globalVariable.getJML_BAYI());
		params.put("mobilenumber", user.get("mobilePhoneNumber"));
		// Keys are numbered per type from 1, matching the form titles: adult_name_1, adult_id_1,
		// and so on, then infant_name_1, infant_birth_1.
		for (int i = 0; i < jmlDewasa; i++) {
			params.put("adult_name_" + (i + 1), namaDewasa[i].getText().toString());
			params.put("adult_id_" + (i + 1), idDewasa[i].getText().toString());
			params.put("adult_birth_" + (i + 1), tglDewasa[i].getText().toString());
			params.put("adult_phone_" + (i + 1), tlpDewasa[i].getText().toString());
		}
		for (int i = 0; i < jmlBayi; i++) {
			params.put("infant_name_" + (i + 1), namaBayi[i].getText().toString());
			params.put("infant_birth_" + (i + 1), tglBayi[i].getText().toString());
		}
		params.put("key", "YOUR_API_KEY");
		params.put("device", "oma-andro");

		loading.show();
		aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				loading.dismiss();
				// A null json means no reply could be read, so only the status switch below
				// reports anything.
				if (json != null) {
					try {
						String errCode = json.getString("err_code");
						// "0" means success and "1" shows the server's message. Any other code
						// shows nothing.
						if (errCode.equals("0")) {
							globalVariable.setKodeBooking(json.getString("booking_code"));
							globalVariable.setKodePembayaran(json.getString("payment_code"));
							// The server's total replaces the one BookingConfirm computed.
							// discount and total_payment are stored beside it.
							globalVariable.setSt_total(json.getString("total"));
							globalVariable.setDiscounts(json.getString("discount"));
							globalVariable.setTotalBayar(json.getString("total_payment"));
							globalVariable.setListNamaDewasa(joinNames(json.getJSONArray("adult_names")));
							globalVariable.setListNamaAnak(joinNames(json.getJSONArray("child_names")));
							globalVariable.setListNamaBayi(joinNames(json.getJSONArray("infant_names")));
							Intent intents = new Intent(BookingPassenger.this, BookingOrder.class);
							intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intents);
							finish();
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						} else if (errCode.equals("1")) {
							Toast.makeText(getApplicationContext(), json.getString("message"),
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The switch runs after the JSON handling in every case, so a status matching one
				// of these four codes adds a toast even after a parsed reply.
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

	// "1. NAME<br>2. NAME": BookingOrder shows the lists through Html.fromHtml
	static String joinNames(JSONArray names) throws JSONException {
		// <br> goes only between entries, so one name gives "1. NAME" and an empty array gives an
		// empty list.
		String list = "";
		for (int i = 0; i < names.length(); i++) {
			if (i > 0)
				list = list + "<br>";
			list = list + (i + 1) + ". " + names.getString(i);
		}
		return list;
	}

	@Override
	public void onBackPressed() {
		// BookingConfirm is opened anew and recomputes the total. Its order button clears the
		// slots before coming back here.
		Intent intents = new Intent(BookingPassenger.this, BookingConfirm.class);
		startActivity(intents);
		finish();
	}
}
