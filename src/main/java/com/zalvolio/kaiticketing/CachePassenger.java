/*
 * Lets the user pick or edit stored passenger details. On creation it reads the account holder
 * from the session's user details and three cached passenger slots from the session cache. It
 * labels four radio buttons with their names and records the current minute for birth-date checks.
 * When the application's cache position is "passenger", tapping a row copies its data into a
 * passenger slot on GlobalClass and opens BookingPassenger; otherwise taps return to MenuProfile.
 * Edit buttons open a shared dialog; saving writes a slot back through SessionManager and restarts
 * this activity so the labels reload.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.zalvolio.kaiticketing.utility.GlobalClass;
import com.zalvolio.kaiticketing.utility.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CachePassenger extends Activity {
	/**
	 * Captured by the anonymous listeners below, where this would refer to the listener, so
	 * intents and dialogs get the activity as their context.
	 */
	final Context context = this;
	Button buttonData0, buttonData1, buttonData2, buttonData3;
	Intent intent;
	/**
	 * Views of whichever edit dialog was opened last; both the save handler and the date-picker
	 * listener read them, so they must point at the dialog currently shown.
	 */
	EditText detailsDatanama1, detailsDatabirth1, detailsDataid1,
			detailsDatamobile1;
	/**
	 * Account holder's phone, name, birth date and identity, read from the session's user details;
	 * they fill row 0 and its read-only dialog.
	 */
	String mobileno, names, birth, identity;
	/**
	 * Cache slot 1 as read at creation, under keys nama, tgl, idn and tlp; the slot 2 and slot 3
	 * sets below use the same keys with suffixes 2 and 3. These copies are not refreshed after a
	 * save, which is why saving restarts the activity.
	 */
	String namas, births, ids, mobiles;
	String namas2, births2, ids2, mobiles2;
	String namas3, births3, ids3, mobiles3;
	private Calendar mCalen;

	/**
	 * Date the picker opens on: today at first, then whatever was last chosen. month follows
	 * Calendar and is zero-based.
	 */
	private int year, month, day;


	/**
	 * Id passed to showDialog and matched in onCreateDialog for the birth-date picker.
	 */
	static final int DATE_DIALOG_ID = 1;
	/**
	 * Current time truncated to the minute, the bound a birth date may not pass.
	 */
	Date myDates;
	/**
	 * One dialog shared by every row and edit button; each use replaces its content view, so views
	 * and listeners from an earlier use are dropped with it.
	 */
	Dialog dialog;
	RadioButton rgData0, rgData1, rgData2, rgData3;
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_cache_passenger);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		session = new SessionManager(getApplicationContext());
		// The Application object is cast to GlobalClass; it carries the cache position and the
		// passenger slots shared with the booking screens.
		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();

		HashMap<String, String> user = session.getUserDetails();
		intent = getIntent();
		// Seeds the picker's starting date with today.
		mCalen = Calendar.getInstance();
		day = mCalen.get(Calendar.DAY_OF_MONTH);
		month = mCalen.get(Calendar.MONTH);
		year = mCalen.get(Calendar.YEAR);
		HashMap<String, String> cacheData = session.getCacheDataAll();
		// get user data from session
		mobileno = user.get("mobilePhoneNumber");
		names = user.get("fullName");
		birth = user.get("birthdate");
		identity = user.get("indentity");
		namas = cacheData.get("nama");
		births = cacheData.get("tgl");
		ids = cacheData.get("idn");
		mobiles = cacheData.get("tlp");
		namas2 = cacheData.get("nama2");
		births2 = cacheData.get("tgl2");
		ids2 = cacheData.get("idn2");
		mobiles2 = cacheData.get("tlp2");
		namas3 = cacheData.get("nama3");
		births3 = cacheData.get("tgl3");
		ids3 = cacheData.get("idn3");
		mobiles3 = cacheData.get("tlp3");

		dialog = new Dialog(context);
		Calendar todayDate = Calendar.getInstance();
		todayDate.setTimeInMillis(System.currentTimeMillis());

		int tahun = todayDate.get(Calendar.YEAR);
		int bulan = todayDate.get(Calendar.MONTH);
		int hari = todayDate.get(Calendar.DAY_OF_MONTH);
		int jam = todayDate.get(Calendar.HOUR_OF_DAY);
		int menit = todayDate.get(Calendar.MINUTE);
		// Month is shifted by one because Calendar.MONTH starts at zero. Parts are not
		// zero-padded: at 9 hours 5 minutes the time reads 9:5, and the parse below still reads it
		// as 09:05 because SimpleDateFormat ignores field width when parsing digits split by
		// delimiters.
		String dateOfToday = String.valueOf(tahun) + "-"
				+ String.valueOf(bulan + 1) + "-" + String.valueOf(hari);
		String timeOfToday = String.valueOf(jam) + ":" + String.valueOf(menit);
		String todayDates = dateOfToday + "," + timeOfToday;
		SimpleDateFormat dateFormats = new SimpleDateFormat("yyyy-MM-dd,HH:mm");
		myDates = null;
		// Round-tripping through text drops seconds and milliseconds, so myDates is the start of
		// the current minute. If parsing fails, myDates stays null.
		try {
			myDates = dateFormats.parse(todayDates);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		rgData0 = (RadioButton) findViewById(R.id.radiodata0);
		// Row 0 always shows the account holder's name.
		rgData0.setText(names);

		rgData1 = (RadioButton) findViewById(R.id.radiodata1);
		// An empty cached name shows the R.string.kosong text instead; the row listeners compare
		// their label against that text to tell an unused slot from a filled one.
		if ("".equals(namas)) {
			rgData1.setText(getResources().getString(R.string.kosong));
		} else {
			rgData1.setText(namas);
		}
		rgData2 = (RadioButton) findViewById(R.id.radiodata2);
		if ("".equals(namas2)) {
			rgData2.setText(getResources().getString(R.string.kosong));
		} else {
			rgData2.setText(namas2);
		}
		rgData3 = (RadioButton) findViewById(R.id.radiodata3);
		if ("".equals(namas3)) {
			rgData3.setText(getResources().getString(R.string.kosong));
		} else {
			rgData3.setText(namas3);
		}

		// Row 0, the account holder, is treated as filled without any check.
		rgData0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The four buttons are cleared and set by hand so only the tapped one shows
				// checked.
				rgData0.setChecked(true);
				rgData1.setChecked(false);
				rgData2.setChecked(false);
				rgData3.setChecked(false);
				// In passenger mode the holder always goes into passenger slot 1 with no choice
				// dialog; in any other mode the tap only returns to MenuProfile.
				if (globalVariable.getCachePosition().toString().trim()
						.equals("passenger")) {
					// the account holder is passenger 1
					globalVariable.setNama1(names);
					globalVariable.setTgl1(birth);
					globalVariable.setIDN1(identity);
					globalVariable.setTlp1(mobileno);
					Intent intents = new Intent(context,
							com.zalvolio.kaiticketing.BookingPassenger.class);
					startActivity(intents);
					finish();
				} else {
					Intent intents = new Intent(context,
							com.zalvolio.kaiticketing.MenuProfile.class);
					startActivity(intents);
					finish();
				}
			}
		});

		rgData1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rgData0.setChecked(false);
				rgData1.setChecked(true);
				rgData2.setChecked(false);
				rgData3.setChecked(false);
				if (globalVariable.getCachePosition().toString().trim()
						.equals("passenger")) {
					// Only a row whose label differs from the kosong text opens the choice dialog;
					// an unused slot shows a toast and the user stays here.
					if (!rgData1.getText().toString()
							.equals(getResources().getString(R.string.kosong))) {
						// set_passenger offers three targets: radioSet0, radioSet1 and radioSet2
						// write this row's data into GlobalClass passenger 1, 2 and 3, then leave
						// for BookingPassenger.
						dialog.setContentView(R.layout.set_passenger);
						RadioButton RadioGroupSet0 = (RadioButton) dialog
								.findViewById(R.id.radioSet0);
						RadioButton RadioGroupSet1 = (RadioButton) dialog
								.findViewById(R.id.radioSet1);
						RadioButton RadioGroupSet2 = (RadioButton) dialog
								.findViewById(R.id.radioSet2);
						RadioGroupSet0
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										globalVariable.setNama1(namas);
										globalVariable.setTgl1(births);
										globalVariable.setIDN1(ids);
										globalVariable.setTlp1(mobiles);
										Intent intents = new Intent(context,
												BookingPassenger.class);
										startActivity(intents);
										finish();
									}
								});

						RadioGroupSet1
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										globalVariable.setNama2(namas);
										globalVariable.setTgl2(births);
										globalVariable.setIDN2(ids);
										globalVariable.setTlp2(mobiles);
										Intent intents = new Intent(context,
												BookingPassenger.class);
										startActivity(intents);
										finish();
									}
								});

						RadioGroupSet2
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										globalVariable.setNama3(namas);
										globalVariable.setTgl3(births);
										globalVariable.setIDN3(ids);
										globalVariable.setTlp3(mobiles);
										Intent intents = new Intent(context,
												BookingPassenger.class);
										startActivity(intents);
										finish();
									}
								});
						// The title is a literal here; row 3 reads it from
						// R.string.pilih_penumpang.
						dialog.setTitle("Pilih Penumpang");
						dialog.setCancelable(true);
						dialog.show();
					} else {
						Toast.makeText(getApplicationContext(),
								"Silahkan input data penumpang.",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intents = new Intent(context,
							com.zalvolio.kaiticketing.MenuProfile.class);
					startActivity(intents);
					finish();
				}
			}

		});
		// Same flow as row 1, but copying cache slot 2 into the chosen passenger slot.
		rgData2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rgData0.setChecked(false);
				rgData1.setChecked(false);
				rgData2.setChecked(true);
				rgData3.setChecked(false);
				if (globalVariable.getCachePosition().toString().trim()
						.equals("passenger")) {
					if (!rgData2.getText().toString()
							.equals(getResources().getString(R.string.kosong))) {
						dialog.setContentView(R.layout.set_passenger);
						RadioButton RadioGroupSet0 = (RadioButton) dialog
								.findViewById(R.id.radioSet0);
						RadioButton RadioGroupSet1 = (RadioButton) dialog
								.findViewById(R.id.radioSet1);
						RadioButton RadioGroupSet2 = (RadioButton) dialog
								.findViewById(R.id.radioSet2);
						RadioGroupSet0
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										globalVariable.setNama1(namas2);
										globalVariable.setTgl1(births2);
										globalVariable.setIDN1(ids2);
										globalVariable.setTlp1(mobiles2);
										Intent intents = new Intent(context,
												BookingPassenger.class);
										startActivity(intents);
										finish();
									}
								});

						RadioGroupSet1
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										globalVariable.setNama2(namas2);
										globalVariable.setTgl2(births2);
										globalVariable.setIDN2(ids2);
										globalVariable.setTlp2(mobiles2);
										Intent intents = new Intent(context,
												BookingPassenger.class);
										startActivity(intents);
										finish();
									}
								});

						RadioGroupSet2
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										globalVariable.setNama3(namas2);
										globalVariable.setTgl3(births2);
										globalVariable.setIDN3(ids2);
										globalVariable.setTlp3(mobiles2);
										Intent intents = new Intent(context,
												BookingPassenger.class);
										startActivity(intents);
										finish();
									}
								});
						dialog.setTitle("Pilih Penumpang");
						dialog.setCancelable(true);
						dialog.show();
					} else {

						Toast.makeText(getApplicationContext(),
								"Silahkan input data penumpang.",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intents = new Intent(context,
							com.zalvolio.kaiticketing.MenuProfile.class);
					startActivity(intents);
					finish();
				}
			}

		});

		// Same flow for cache slot 3; its title and toast text come from string resources.
		rgData3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rgData0.setChecked(false);
				rgData1.setChecked(false);
				rgData2.setChecked(false);
				rgData3.setChecked(true);
				if (globalVariable.getCachePosition().toString().trim()
						.equals("passenger")) {
					if (!rgData3.getText().toString()
							.equals(getResources().getString(R.string.kosong))) {
						dialog.setContentView(R.layout.set_passenger);
						RadioButton RadioGroupSet0 = (RadioButton) dialog
								.findViewById(R.id.radioSet0);
						RadioButton RadioGroupSet1 = (RadioButton) dialog
								.findViewById(R.id.radioSet1);
						RadioButton RadioGroupSet2 = (RadioButton) dialog
								.findViewById(R.id.radioSet2);
						RadioGroupSet0
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										globalVariable.setNama1(namas3);
										globalVariable.setTgl1(births3);
										globalVariable.setIDN1(ids3);
										globalVariable.setTlp1(mobiles3);
										Intent intents = new Intent(context,
												BookingPassenger.class);
										startActivity(intents);
										finish();
									}
								});

						RadioGroupSet1
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										globalVariable.setNama2(namas3);
										globalVariable.setTgl2(births3);
										globalVariable.setIDN2(ids3);
										globalVariable.setTlp2(mobiles3);
										Intent intents = new Intent(context,
												BookingPassenger.class);
										startActivity(intents);
										finish();
									}
								});

						RadioGroupSet2
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										globalVariable.setNama3(namas3);
										globalVariable.setTgl3(births3);
										globalVariable.setIDN3(ids3);
										globalVariable.setTlp3(mobiles3);
										Intent intents = new Intent(context,
												BookingPassenger.class);
										startActivity(intents);
										finish();
									}
								});
						dialog.setTitle(getResources().getString(
								R.string.pilih_penumpang));
						dialog.setCancelable(true);
						dialog.show();
					} else {

						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.warning_penumpang_kosong),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intents = new Intent(context,
							com.zalvolio.kaiticketing.MenuProfile.class);
					startActivity(intents);
					finish();
				}
			}

		});
		buttonData0 = (Button) findViewById(R.id.buttonedit0);

		buttonData0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row 0's dialog shows the holder's details with every field and the save button
				// disabled, so these values cannot be changed here.
				dialog.setContentView(R.layout.v_data_cache_passenger);

				EditText detailsDatanama0 = (EditText) dialog
						.findViewById(R.id.adult_name);
				EditText detailsDatabirth0 = (EditText) dialog
						.findViewById(R.id.adult_birthdate);
				EditText detailsDataid0 = (EditText) dialog
						.findViewById(R.id.adult_id_no);
				EditText detailsDatamobile0 = (EditText) dialog
						.findViewById(R.id.adult_mobile);
				Button buttonSetData0 = (Button) dialog
						.findViewById(R.id.buttonSetData);
				detailsDatanama0.setText(names);
				detailsDatanama0.setEnabled(false);

				detailsDatabirth0.setText(birth);
				detailsDatabirth0.setEnabled(false);

				detailsDataid0.setText(identity);
				detailsDataid0.setEnabled(false);

				detailsDatamobile0.setText(mobileno);
				detailsDatamobile0.setEnabled(false);
				buttonSetData0.setEnabled(false);
				dialog.setTitle(getResources()
						.getString(R.string.data_penumpang) + " 1");
				dialog.setCancelable(true);
				dialog.show();
			}
		});

		// button edit1
		buttonData1 = (Button) findViewById(R.id.buttonedit1);
		buttonData1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setContentView(R.layout.v_data_cache_passenger);
				// Reassigning the fields makes the save handler and the date listener act on this
				// dialog's views.
				detailsDatanama1 = (EditText) dialog
						.findViewById(R.id.adult_name);
				detailsDatabirth1 = (EditText) dialog
						.findViewById(R.id.adult_birthdate);

				// Tapping the birth-date field opens the managed date picker; its listener writes
				// the chosen date into detailsDatabirth1.
				detailsDatabirth1.setOnClickListener(new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View arg0) {
						showDialog(DATE_DIALOG_ID);

					}
				});
				detailsDataid1 = (EditText) dialog
						.findViewById(R.id.adult_id_no);
				detailsDatamobile1 = (EditText) dialog
						.findViewById(R.id.adult_mobile);
				// Prefilled from cache slot 1 as read in onCreate.
				detailsDatanama1.setText(namas);
				detailsDatabirth1.setText(births);
				detailsDataid1.setText(ids);
				detailsDatamobile1.setText(mobiles);

				Button buttonSetData = (Button) dialog
						.findViewById(R.id.buttonSetData);
				buttonSetData.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String mydates = String.valueOf(detailsDatabirth1
								.getText().toString());
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						// an empty or unreadable birth date counts as today
						Date myDate = myDates;
						// The text must follow yyyy-MM-dd; unpadded month and day, as the picker
						// writes them, still parse. A parsed date falls at midnight of that day.
						try {
							myDate = dateFormat.parse(mydates);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar cal1 = Calendar.getInstance();
						Calendar cal2 = Calendar.getInstance();

						// Only a birth date after the current minute is rejected: today parses to
						// midnight, which is not after now, so it passes, while tomorrow fails. A
						// failed parse leaves myDate equal to myDates and so also passes.
						cal1.setTime(myDates);
						cal2.setTime(myDate);
						if (cal2.after(cal1)) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.warning_tgl_lahir_lebih_besar_hari_ini),
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							// The form is refused only when all four fields are empty; any one
							// filled field is enough to save.
							if ((detailsDatanama1.getText().toString()
									.equals(""))
									&& (detailsDatabirth1.getText().toString()
											.equals(""))
									&& (detailsDataid1.getText().toString()
											.equals(""))
									&& (detailsDatamobile1.getText().toString()
											.equals(""))) {
								Toast.makeText(
										getApplicationContext(),
										getResources()
												.getString(
														R.string.warning_form_wajib_diisi),
										Toast.LENGTH_SHORT).show();
								return;
							}

							// Writes the four texts as cache slot 1.
							session.setCache01(detailsDatanama1.getText()
									.toString(), detailsDatabirth1.getText()
									.toString(), detailsDataid1.getText()
									.toString(), detailsDatamobile1.getText()
									.toString());
							// Restarting this activity and finishing the current one makes
							// onCreate re-read the cache, so row labels and prefilled values show
							// the saved data.
							Intent intents = new Intent(context,
									com.zalvolio.kaiticketing.CachePassenger.class);
							startActivity(intents);
							finish();

						}

					}
				});
				// Titled 2 because row 0 is passenger 1; edit buttons 1 to 3 map to cache slots 1
				// to 3 and titles 2 to 4.
				dialog.setTitle(getResources()
						.getString(R.string.data_penumpang) + " 2");

				dialog.setCancelable(true);
				dialog.show();
			}
		});

		// button edit2
		buttonData2 = (Button) findViewById(R.id.buttonedit2);
		// Same edit flow as button 1, bound to cache slot 2 and setCache02.
		buttonData2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setContentView(R.layout.v_data_cache_passenger);
				detailsDatanama1 = (EditText) dialog
						.findViewById(R.id.adult_name);
				detailsDatabirth1 = (EditText) dialog
						.findViewById(R.id.adult_birthdate);

				detailsDatabirth1.setOnClickListener(new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View arg0) {
						showDialog(DATE_DIALOG_ID);

					}
				});
				detailsDataid1 = (EditText) dialog
						.findViewById(R.id.adult_id_no);
				detailsDatamobile1 = (EditText) dialog
						.findViewById(R.id.adult_mobile);
				// Prefilled from cache slot 2 as read in onCreate.
				detailsDatanama1.setText(namas2);
				detailsDatabirth1.setText(births2);
				detailsDataid1.setText(ids2);
				detailsDatamobile1.setText(mobiles2);

				Button buttonSetData = (Button) dialog
						.findViewById(R.id.buttonSetData);
				buttonSetData.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String mydates = String.valueOf(detailsDatabirth1
								.getText().toString());
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						// an empty or unreadable birth date counts as today
						Date myDate = myDates;
						try {
							myDate = dateFormat.parse(mydates);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar cal1 = Calendar.getInstance();
						Calendar cal2 = Calendar.getInstance();

						cal1.setTime(myDates);
						cal2.setTime(myDate);
						if (cal2.after(cal1)) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.warning_tgl_lahir_lebih_besar_hari_ini),
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							if ((detailsDatanama1.getText().toString()
									.equals(""))
									&& (detailsDatabirth1.getText().toString()
											.equals(""))
									&& (detailsDataid1.getText().toString()
											.equals(""))
									&& (detailsDatamobile1.getText().toString()
											.equals(""))) {
								Toast.makeText(
										getApplicationContext(),
										getResources()
												.getString(
														R.string.warning_form_wajib_diisi),
										Toast.LENGTH_SHORT).show();
								return;
							}

							// Writes the four texts as cache slot 2.
							session.setCache02(detailsDatanama1.getText()
									.toString(), detailsDatabirth1.getText()
									.toString(), detailsDataid1.getText()
									.toString(), detailsDatamobile1.getText()
									.toString());
							Intent intents = new Intent(context,
									com.zalvolio.kaiticketing.CachePassenger.class);
							startActivity(intents);
							finish();

						}

					}

				});
				dialog.setTitle(getResources()
						.getString(R.string.data_penumpang) + " 3");

				dialog.setCancelable(true);
				dialog.show();
			}

		});

		// button edit3
		buttonData3 = (Button) findViewById(R.id.buttonedit3);
		// Same edit flow for cache slot 3 and setCache03.
		buttonData3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setContentView(R.layout.v_data_cache_passenger);
				detailsDatanama1 = (EditText) dialog
						.findViewById(R.id.adult_name);
				detailsDatabirth1 = (EditText) dialog
						.findViewById(R.id.adult_birthdate);

				detailsDatabirth1.setOnClickListener(new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View arg0) {
						showDialog(DATE_DIALOG_ID);

					}
				});
				detailsDataid1 = (EditText) dialog
						.findViewById(R.id.adult_id_no);
				detailsDatamobile1 = (EditText) dialog
						.findViewById(R.id.adult_mobile);
				// Prefilled from cache slot 3 as read in onCreate.
				detailsDatanama1.setText(namas3);
				detailsDatabirth1.setText(births3);
				detailsDataid1.setText(ids3);
				detailsDatamobile1.setText(mobiles3);

				Button buttonSetData = (Button) dialog
						.findViewById(R.id.buttonSetData);
				buttonSetData.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String mydates = String.valueOf(detailsDatabirth1
								.getText().toString());
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						// an empty or unreadable birth date counts as today
						Date myDate = myDates;
						try {
							myDate = dateFormat.parse(mydates);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar cal1 = Calendar.getInstance();
						Calendar cal2 = Calendar.getInstance();

						cal1.setTime(myDates);
						cal2.setTime(myDate);
						if (cal2.after(cal1)) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.warning_tgl_lahir_lebih_besar_hari_ini),
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							if ((detailsDatanama1.getText().toString()
									.equals(""))
									&& (detailsDatabirth1.getText().toString()
											.equals(""))
									&& (detailsDataid1.getText().toString()
											.equals(""))
									&& (detailsDatamobile1.getText().toString()
											.equals(""))) {
								Toast.makeText(
										getApplicationContext(),
										getResources()
												.getString(
														R.string.warning_form_wajib_diisi),
										Toast.LENGTH_SHORT).show();
								return;
							}

							// Writes the four texts as cache slot 3.
							session.setCache03(detailsDatanama1.getText()
									.toString(), detailsDatabirth1.getText()
									.toString(), detailsDataid1.getText()
									.toString(), detailsDatamobile1.getText()
									.toString());
							Intent intents = new Intent(context,
									com.zalvolio.kaiticketing.CachePassenger.class);
							startActivity(intents);
							finish();

						}

					}
				});
				dialog.setTitle(getResources()
						.getString(R.string.data_penumpang) + " 4");

				dialog.setCancelable(true);
				dialog.show();
			}
		});
	}

	/**
	 * Called by the deprecated showDialog the first time DATE_DIALOG_ID is shown; the activity
	 * keeps and reshows that dialog afterwards, so year, month and day set the starting date only
	 * once per activity instance. Any other id yields null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		return null;
	}

	/**
	 * Keeps the picked date in year, month and day, then writes it into the birth-date field of
	 * the edit dialog opened last, adding one to the zero-based month and without zero padding.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			detailsDatabirth1.setText(new StringBuilder().append(year)
					.append("-").append(month + 1).append("-").append(day));
		}
	};

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the shared dialog from outliving the activity's window when the
		// activity is destroyed while it is showing.
		dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Back does not simply pop this screen: it opens BookingPassenger in passenger mode or
	 * MenuProfile otherwise, mirroring the row taps, and finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();

		if (globalVariable.getCachePosition().toString().trim()
				.equals("passenger")) {
			Intent intents = new Intent(context,
					com.zalvolio.kaiticketing.BookingPassenger.class);
			startActivity(intents);
			finish();
		} else {
			Intent intents = new Intent(context,
					com.zalvolio.kaiticketing.MenuProfile.class);
			startActivity(intents);
			finish();
		}
	}
}
