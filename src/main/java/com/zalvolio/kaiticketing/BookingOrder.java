/*
 * Shows a booked order read from GlobalClass: origin and destination stations with their codes,
 * departure and arrival date and time, payment and booking codes, subtotal, discount, total, and
 * the name list for each passenger category. A category whose count is "0" has its heading and
 * list hidden, and its list is left unfilled. One button opens BookingSeat and another opens
 * MenuBookingPayment, and each finishes this screen. Back asks for confirmation before it goes to
 * MenuBookingSearch.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvolio.kaiticketing.utility.GlobalClass;
import com.zalvolio.kaiticketing.utility.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookingOrder extends Activity {

	Intent intent;
	SessionManager history;
	ProgressDialog loading;
	TextView stAwal, stTujuan, tglStAwal, tglStTujuan, noKereta,
			listNamaDewasa, listNamaAnak, listNamaBayi;
	TextView noGerbong, noKursi, kodePembayaran, kodeBooking, subTotal,
			diskon, totalBayar;
	Button btn_pilihKursi;

	String[] separated;
	String noKursiArray = "id";
	String arrayGerbongNew = "gerbong";
	String arrayKursiNew = "kursi";
	String[] splitSeatWagon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_info_order);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();

		intent = getIntent();
		loading = new ProgressDialog(BookingOrder.this);

		stAwal = (TextView) findViewById(R.id.asalStasiunOrder);
		stTujuan = (TextView) findViewById(R.id.tujuanStasiunOrder);
		tglStAwal = (TextView) findViewById(R.id.tglBerangkatOrder);
		tglStTujuan = (TextView) findViewById(R.id.tglTibaOrder);

		kodePembayaran = (TextView) findViewById(R.id.kodePembayaran);
		kodeBooking = (TextView) findViewById(R.id.kodeBookingOrder);

		subTotal = (TextView) findViewById(R.id.subTotalOrder);
		diskon = (TextView) findViewById(R.id.subDisc);
		totalBayar = (TextView) findViewById(R.id.totalOrder);

		listNamaDewasa = (TextView) findViewById(R.id.listNamaDewasa);
		listNamaAnak = (TextView) findViewById(R.id.listNamaAnak);
		listNamaBayi = (TextView) findViewById(R.id.listNamaBayi);

		// hide passenger lists for categories without passengers

		if (globalVariable.getJML_DEWASA().toString().trim().equals("0")) {
			((TextView) findViewById(R.id.listDewasa)).setVisibility(View.GONE);
			// The heading and the name list are hidden together, so no empty heading is left
			// behind.
			listNamaDewasa.setVisibility(View.GONE);
		}

		if (globalVariable.getJML_ANAK().toString().trim().equals("0")) {
			((TextView) findViewById(R.id.listAnak)).setVisibility(View.GONE);
			listNamaAnak.setVisibility(View.GONE);
		}

		if (globalVariable.getJML_BAYI().toString().trim().equals("0")) {
			((TextView) findViewById(R.id.listBayi)).setVisibility(View.GONE);
			listNamaBayi.setVisibility(View.GONE);
		}

		btn_pilihKursi = (Button) findViewById(R.id.pilihKursiOrder);

		// SET TEXT

		stAwal.setText(" : " + globalVariable.getSt_asal() + " ("
				+ globalVariable.getSt_asal_K() + ")");
		// Each station is shown as its name followed by its code in parentheses.
		stTujuan.setText(" : " + globalVariable.getSt_tujuan() + " ("
				+ globalVariable.getSt_tujuan_K() + ")");

		// The stored date must be "yyyyMMdd". It is reformatted to "dd-MMM-yyyy", so "MMM" shows a
		// month name in the device locale; a date that does not parse is shown as stored.
		String mydates = String.valueOf(globalVariable.getSt_tglB());
		String pattern = "yyyyMMdd";
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		Date myDate = null;
		try {
			myDate = dateFormat.parse(mydates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMM-yyyy");
		String finalDate = myDate == null ? mydates : timeFormat.format(myDate);
		String stjamBerangkat = new String(globalVariable.getSt_jamB());
		// insert(2, ":") turns a four-digit time such as 0830 into 08:30. The stored time needs at
		// least two characters, or insert throws StringIndexOutOfBoundsException.
		String st_jamBerangkat = new StringBuffer(stjamBerangkat)
				.insert(2, ":").toString();

		tglStAwal.setText(" : " + finalDate + " " + st_jamBerangkat);

		String dateTiba = String.valueOf(globalVariable.getSt_tglT());
		try {
			myDate = dateFormat.parse(dateTiba);
		} catch (ParseException e) {
			e.printStackTrace();
			// This reset is needed because myDate still holds the departure date. Without it, an
			// arrival date that fails to parse would be shown as the departure date.
			myDate = null;
		}
		String finalDateTiba = myDate == null ? dateTiba : timeFormat.format(myDate);
		String stjamTiba = new String(globalVariable.getSt_jamT());
		String st_jamTiba = new StringBuffer(stjamTiba).insert(2, ":")
				.toString();

		tglStTujuan.setText(" : " + finalDateTiba + " " + st_jamTiba);

		// Codes and amounts are shown exactly as stored, with only a prefix; amounts get no number
		// formatting.
		kodePembayaran.setText(" : " + globalVariable.getKodePembayaran());
		kodeBooking.setText(" : " + globalVariable.getKodeBooking());
		subTotal.setText(" : IDR " + globalVariable.getSt_total());
		diskon.setText(" : IDR " + globalVariable.getDiscounts());
		totalBayar.setText(" : IDR " + globalVariable.getTotalBayar());

		// Name lists are parsed as HTML, so markup in the stored strings is rendered as styled
		// text. A category with a count of "0" is skipped because its view is hidden.
		if (!globalVariable.getJML_DEWASA().toString().trim().equals("0"))
			listNamaDewasa.setText(Html.fromHtml(globalVariable
					.getListNamaDewasa()));
		if (!globalVariable.getJML_ANAK().toString().trim().equals("0"))
			listNamaAnak.setText(Html.fromHtml(globalVariable
					.getListNamaAnak()));
		if (!globalVariable.getJML_BAYI().toString().trim().equals("0"))
			listNamaBayi.setText(Html
					.fromHtml(globalVariable.getListNamaBayi()));

		// ----------------------------------------------------- PILIH KURSI

		btn_pilihKursi.setVisibility(View.VISIBLE);
		btn_pilihKursi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens seat selection. CLEAR_TOP removes any activities above an existing
				// BookingSeat, and finish() takes this summary off the back stack.
				Intent intent = new Intent(BookingOrder.this, BookingSeat.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
				finish();
			}
		});
		// ----------------------------------------------------------- BUTTON
		// PEMBAYARAN
		Button btn_payment = (Button) findViewById(R.id.buttonPembayaran);
		btn_payment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes on to payment with the same CLEAR_TOP flag and slide animation. This
				// summary is finished.
				Intent intents = new Intent(BookingOrder.this,
						MenuBookingPayment.class);
				intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intents);
				finish();
				BookingOrder.this.overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}
		});
	}

	// ask for confirmation before leaving the order screen
	@Override
	public void onBackPressed() {

		onResume();

		// Only "Yes" leaves the screen. "No" has a null listener, so the dialog just closes and
		// the order stays on screen.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(
						getResources().getString(R.string.keluar_bookingorder))
				.setMessage(
						getResources().getString(
								R.string.apakah_anda_yakin_booking_order))

				.setPositiveButton(getResources().getString(R.string.ya),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirmed exit opens a new MenuBookingSearch and finishes this
								// order screen.
								Intent intent = new Intent(BookingOrder.this,
										MenuBookingSearch.class);
								startActivity(intent);
								finish();
							}
						})// setPositiveButton

				.setNegativeButton(getResources().getString(R.string.tidak),
						null).show();

	}

}
