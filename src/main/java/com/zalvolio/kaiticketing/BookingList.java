/*
 * Fetches and lists the trains matching the search values that earlier screens stored in
 * GlobalClass, plus the class passed in the "ST_KELAS" extra. onCreate sets up the list and a
 * progress dialog, then calls getSchedule. Its AQuery callback turns each entry of the reply's
 * schedule array into a Jadwal and adds it to ItemAdapter. Tapping a row copies that train's
 * number, class, times, arrival date, fares and seats into GlobalClass for BookingInfo and later
 * screens, then replaces this screen.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalvolio.kaiticketing.utility.Constant;
import com.zalvolio.kaiticketing.utility.GlobalClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Trains for the searched route, date, class (extra "ST_KELAS") and passenger counts. A tap puts
 * the chosen train into GlobalClass and opens BookingInfo.
 */
public class BookingList extends Activity {
	private AQuery aq;
	Intent intent;
	ProgressDialog loading;
	ListView listView;
	TextView emptyText;
	ItemAdapter adapterList;
	/**
	 * Class filter taken from the launching intent. It is null when the extra is absent and is
	 * sent as the kelas parameter either way.
	 */
	String stKelas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_booking_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		aq = new AQuery(getApplicationContext());
		intent = getIntent();
		stKelas = intent.getStringExtra("ST_KELAS");

		listView = (ListView) findViewById(R.id.listBookingList);
		emptyText = (TextView) findViewById(R.id.emptyBookingList);
		adapterList = new ItemAdapter(BookingList.this);
		listView.setAdapter(adapterList);
		// The listener is set before any data arrives, and rows become tappable as the callback
		// adds them.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The departure date is not copied. St_tglB keeps the searched date, which is the
				// date the schedule request sent.
				Jadwal jadwal = adapterList.getItem(position);
				GlobalClass globalVariable = (GlobalClass) getApplicationContext();
				globalVariable.setSt_namaKA(jadwal.namaKA);
				globalVariable.setSt_noKA(jadwal.noKA);
				globalVariable.setSt_kelasKA(jadwal.kelas);
				globalVariable.setSt_subkelasKA(jadwal.subkelas);
				globalVariable.setSt_jamB(jadwal.jamB);
				globalVariable.setSt_jamT(jadwal.jamT);
				globalVariable.setSt_tglT(jadwal.tglT);
				globalVariable.setSt_hargaDewasa(jadwal.hargaDewasa);
				globalVariable.setSt_hargaAnak(jadwal.hargaAnak);
				globalVariable.setSt_hargaBayi(jadwal.hargaBayi);
				globalVariable.setSt_seat(jadwal.seat);
				Intent intents = new Intent(BookingList.this, BookingInfo.class);
				intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intents);
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});

		// The dialog is shown before the request starts and is dismissed only at the end of the
		// callback, so it covers the whole fetch.
		loading = new ProgressDialog(BookingList.this);
		loading.setMessage(getResources().getString(R.string.isi_loading));
		loading.setCanceledOnTouchOutside(false);
		loading.show();
		getSchedule();
	}

	private void getSchedule() {
		GlobalClass globalVariable = (GlobalClass) getApplicationContext();
		String FULL_URL_POST = Constant.Code.GetSchedule;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("org", globalVariable.getSt_asal_K());
		params.put("des", globalVariable.getSt_tujuan_K());
		// Route codes, date and counts are sent as strings, exactly as earlier screens stored them
		// in GlobalClass.
		params.put("date", globalVariable.getSt_tglB());
		params.put("kelas", stKelas);
		params.put("adult", globalVariable.getJML_DEWASA());
		params.put("child", globalVariable.getJML_ANAK());
		params.put("infant", globalVariable.getJML_BAYI());
		params.put("key", "YOUR_API_KEY");
		params.put("device", "oma-andro");

		aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {
					// A null json (request failed) throws here and goes to the status switch.
					Log.i("========json schedule=========", json.toString());
					// An err_code other than "0" adds nothing, so the empty-state check below also
					// covers replies the server refused.
					if (json.getString("err_code").equals("0")) {
						JSONArray schedule = json.getJSONArray("schedule");
						// Entries are added in reply order. If any entry lacks a field,
						// JSONException is thrown. Entries added before it stay in the list, the
						// empty-state check is skipped, and the status switch picks the message.
						for (int i = 0; i < schedule.length(); i++) {
							JSONObject c = schedule.getJSONObject(i);
							adapterList.add(new Jadwal(c.getString("train_name"), c.getString("train_no"),
									c.getString("kelas"), c.getString("subkelas"), c.getString("dep_time"),
									c.getString("arr_date"), c.getString("arr_time"), c.getString("adult_fare"),
									c.getString("child_fare"), c.getString("infant_fare"), c.getString("seat")));
						}
					}
					// Reached only when the reply was read without an exception. An empty list
					// then shows the empty-state text and a toast.
					if (adapterList.getCount() == 0) {
						emptyText.setVisibility(View.VISIBLE);
						Toast.makeText(aq.getContext(), getResources().getString(R.string.booking_list_kosong), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Status codes outside these four cases show nothing, for example a readable
					// reply whose JSON lacked a field.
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
				// Placed after the try/catch so the dialog closes whether or not the reply was
				// usable.
				loading.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Opens MenuBookingSearch as a new activity and finishes this one, instead of going back
		// to the previous screen.
		Intent intents = new Intent(BookingList.this, MenuBookingSearch.class);
		startActivity(intents);
		finish();
	}

	/**
	 * One train of the schedule reply; dates yyyyMMdd, times HHmm, fares and seats as strings.
	 */
	private class Jadwal {
		/**
		 * Each field holds one key of a schedule entry: train_name, train_no, kelas, subkelas,
		 * dep_time, arr_date, arr_time, the three fares and seat.
		 */
		public String namaKA, noKA, kelas, subkelas, jamB, tglT, jamT, hargaDewasa, hargaAnak, hargaBayi, seat;

		public Jadwal(String namaKA, String noKA, String kelas, String subkelas, String jamB, String tglT,
				String jamT, String hargaDewasa, String hargaAnak, String hargaBayi, String seat) {
			this.namaKA = namaKA;
			this.noKA = noKA;
			this.kelas = kelas;
			this.subkelas = subkelas;
			this.jamB = jamB;
			this.tglT = tglT;
			this.jamT = jamT;
			this.hargaDewasa = hargaDewasa;
			this.hargaAnak = hargaAnak;
			this.hargaBayi = hargaBayi;
			this.seat = seat;
		}
	}

	/**
	 * Builds rows from Jadwal items. Values are shown as received, except the times, which get a
	 * colon.
	 */
	public class ItemAdapter extends ArrayAdapter<Jadwal> {

		public ItemAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Old views are reused when the list offers them, and every text is set below, so
			// nothing from an earlier row remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_booking_list, parent, false);
			}
			Jadwal jadwal = getItem(position);
			TextView NamaKA = (TextView) convertView.findViewById(R.id.listNamaKA);
			TextView NoKA = (TextView) convertView.findViewById(R.id.listNoKA);
			TextView Kelas = (TextView) convertView.findViewById(R.id.listKelasKA);
			TextView Jam = (TextView) convertView.findViewById(R.id.listJamKA);
			TextView Harga = (TextView) convertView.findViewById(R.id.listHargaDewasa);
			TextView Seat = (TextView) convertView.findViewById(R.id.listSeat);

			NamaKA.setText(jadwal.namaKA);
			NoKA.setText(getResources().getString(R.string.lbl_no_kereta) + " : " + jadwal.noKA);
			Kelas.setText(getResources().getString(R.string.lbl_kelas) + " : " + jadwal.kelas + " (" + jadwal.subkelas + ")");
			// "0735" becomes "07:35"
			String jamB = new StringBuffer(jadwal.jamB).insert(2, ":").toString();
			String jamT = new StringBuffer(jadwal.jamT).insert(2, ":").toString();
			Jam.setText(jamB + " - " + jamT);
			Harga.setText(getResources().getString(R.string.lbl_harga_dewasa) + " : IDR " + jadwal.hargaDewasa);
			Seat.setText(getResources().getString(R.string.lbl_kursi_tersedia) + " : " + jadwal.seat);
			return convertView;
		}
	}
}
