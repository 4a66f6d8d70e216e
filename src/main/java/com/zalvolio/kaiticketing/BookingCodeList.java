/*
 * Shows the booking history kept on the device as a list. onCreate reads the stored history string
 * from SessionManager, cuts it into one entry per booking and one field per comma, and adds each
 * entry to ItemAdapter as a String array. ItemAdapter turns each array into a row with the code,
 * the route, the date and the time. When no entry is found, an empty-state text and a short toast
 * are shown. Back always opens MainActivity.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvolio.kaiticketing.utility.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Booking history kept by MenuBookingPayment: "==code,origin,destination,yyyyMMdd,HHmm" repeated,
 * newest first. Rows are shown in that order.
 */
public class BookingCodeList extends Activity {
	Intent intent;
	SessionManager history;
	ListView listView;
	TextView emptyText;
	ItemAdapter adapterList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_booking_code_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		intent = getIntent();
		history = new SessionManager(getApplicationContext());

		listView = (ListView) findViewById(R.id.listBookingCode);
		emptyText = (TextView) findViewById(R.id.emptyBookingCode);
		adapterList = new ItemAdapter(BookingCodeList.this);
		listView.setAdapter(adapterList);

		// The stored string starts with "==", so the first piece of the split is empty.
		String[] separatedData = history.gethistoryBookingCode().split("==");
		// Empty pieces, such as the leading one, are skipped. Every other piece, for example
		// "K1,A,B,d,t", becomes a five-element array, and rows are added in the order they are
		// stored.
		for (int i = 0; i < separatedData.length; i++) {
			if (!separatedData[i].equals("")) {
				adapterList.add(separatedData[i].split(","));
			}
		}
		// The count is checked only after all entries are added, so an empty history leaves just
		// the empty-state text and the toast.
		if (adapterList.getCount() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.booking_code_list_kosong), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// This starts a new MainActivity and finishes this screen, instead of going back to
		// whatever screen launched it.
		Intent intents = new Intent(BookingCodeList.this, MainActivity.class);
		startActivity(intents);
		finish();
	}

	/**
	 * One row per entry {code, origin, destination, yyyyMMdd, HHmm}.
	 */
	public class ItemAdapter extends ArrayAdapter<String[]> {

		public ItemAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A layout is inflated only when the list has no old view to reuse. Every field is set
			// again below, so no value from an earlier row can show.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_booking_code, parent, false);
			}
			String[] data = getItem(position);
			TextView Kode = (TextView) convertView.findViewById(R.id.listKodeBooking);
			TextView Rute = (TextView) convertView.findViewById(R.id.listRuteBooking);
			TextView Tgl = (TextView) convertView.findViewById(R.id.listTglBooking);
			TextView Jam = (TextView) convertView.findViewById(R.id.listJamBooking);

			Kode.setText(data[0]);
			Rute.setText(data[1] + " - " + data[2]);

			// SimpleDateFormat is built for each row with the device's default locale, so the
			// month abbreviation in dd-MMM-yyyy follows that locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			Date myDate = null;
			try {
				myDate = dateFormat.parse(data[3]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMM-yyyy");
			Tgl.setText(timeFormat.format(myDate));
			// "0735" becomes "07:35"
			Jam.setText(new StringBuffer(data[4]).insert(2, ":").toString());
			return convertView;
		}
	}
}
