/*
 * Collects a search from this screen: origin and destination names picked from autocomplete lists,
 * the et_dob date, the et_bob date when that field is visible, and the dewasa, bayi and kelas
 * spinner choices. getCari checks the input and, on success, copies it into the GlobalClass
 * application object and the session, then opens BookingList. Names and codes come from parallel
 * GlobalClass lists, which onCreate turns into parallel arrays so that a picked name's index finds
 * its code. Each refresh button downloads one list, rebuilds its local table and global lists, and
 * restarts this activity so onCreate reads the new lists. The radio group toggles et_bob's
 * visibility, and getCari treats that visibility as the two-way flag.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalvolio.kaiticketing.database.DatabaseHelper;
import com.zalvolio.kaiticketing.database.TabelDes;
import com.zalvolio.kaiticketing.database.TabelOrg;
import com.zalvolio.kaiticketing.utility.Constant;
import com.zalvolio.kaiticketing.utility.GlobalClass;
import com.zalvolio.kaiticketing.utility.SessionManager;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own radio-group listener, so onCheckedChanged below handles switching between the
 * oneWay and twoWay modes.
 */
public class MenuBookingSearch extends Activity implements
RadioGroup.OnCheckedChangeListener {
	Spinner kelas, dewasa, anak, bayi;
	ProgressDialog loading;
	EditText et_dob, et_bob;
	RadioGroup rgOpinion;
	String Asal, Tujuan;
	String kodeAsal, kodeTujuan;
	TextView text_kembali;
	String finalDate, finalDate2;
	private AlertDialog theDialog;
	private CalendarPickerView dialogView, dialogView2;
	/**
	 * Parallel arrays copied from the GlobalClass lists. Index i of a names array and index i of
	 * the matching id array describe the same entry, and the item-click handlers rely on that.
	 */
	public String[] choicesstasiunOrg, idchoicestasiunOrg, choicesstasiunDes,
			idchoicestasiunDes;
	/**
	 * getCari indexes this by the kelas spinner position, so the spinner's entries must line up
	 * with these four values in this order.
	 */
	public String[] idchoiceskelas = { "0", "E", "B", "K" };
	ArrayList<String> stOrigination, stOriginationCode, stDestination,
			stDestinationCode;
	int flagAsal, flagTujuan;
	AutoCompleteTextView st_awal, st_tuju;
	String sta, DepDate, ArrDate, desSt, orgSt, cdasalCache, cdtujuanCache, dateOrg, dateDes, idAsal, idTujuan;
	DatabaseHelper db;
	SessionManager session;
	private AQuery aq;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_booking);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		aq = new AQuery(getApplicationContext());
		db = new DatabaseHelper(getApplicationContext());
		loading = new ProgressDialog(this);
		session = new SessionManager(getApplicationContext());

		// Calendar.add on DAY_OF_WEEK moves the date by days, so this is 91 days from now. It is
		// the upper bound handed to both calendar pickers.
		final Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.DAY_OF_WEEK, 91);

		// Adding zero keeps the current moment, which both pickers use as their lower bound.
		final Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.DAY_OF_WEEK, 0);

		GlobalClass globalVariable = ((GlobalClass) getApplicationContext());

		// These are the values session.setSetST stored after the last successful search. The two
		// dates are kept in yyyyMMdd form.
		HashMap<String, String> cacheSt = session.getSt();
		cdasalCache = cacheSt.get("codeorgst");
		orgSt = cacheSt.get("orgst");
		cdtujuanCache = cacheSt.get("codedesst");
		desSt = cacheSt.get("desst");
		dateOrg = cacheSt.get("dateorg");
		dateDes = cacheSt.get("datedes");

		/* ******************** SPINNER ASAL DAN TUJUAN ******************** */
		stOrigination = globalVariable.getStOrigination();
		stOriginationCode = globalVariable.getStOriginationCode();
		stDestination = globalVariable.getStDestination();
		stDestinationCode = globalVariable.getStDestinationCode();

		st_awal = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		st_tuju = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);

		// These arrays are snapshots. A refresh replaces the global lists and restarts the
		// activity instead of updating these arrays in place.
		choicesstasiunOrg = stOrigination.toArray(new String[stOrigination.size()]);
		idchoicestasiunOrg = stOriginationCode.toArray(new String[stOriginationCode.size()]);
		choicesstasiunDes = stDestination.toArray(new String[stDestination.size()]);
		idchoicestasiunDes = stDestinationCode.toArray(new String[stDestinationCode.size()]);

		ArrayAdapter<String> adapterOrg = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, stOrigination);
		ArrayAdapter<String> adapterDes = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, stDestination);

		// Suggestions start appearing after one typed character.
		st_awal.setThreshold(1);
		st_awal.setAdapter(adapterOrg);
		sta = st_awal.getText().toString();
		if (orgSt == "") {
			st_awal.setText("");
		}
		

		st_tuju.setThreshold(1);
		st_tuju.setAdapter(adapterDes);
		if (desSt == "") {
			st_tuju.setText("");
		}
		
		// Maps the picked text back to its index with a linear scan for the first equal name, then
		// takes the code at that same index. If names are duplicated, the first match's code wins.
		st_awal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selection = (String) parent.getItemAtPosition(position);
				int pos = -1;

				for (int i = 0; i < choicesstasiunOrg.length; i++) {
					if (choicesstasiunOrg[i].equals(selection)) {
						pos = i;
						break;
					}
				}

				kodeAsal = idchoicestasiunOrg[pos].toString();
				Asal = choicesstasiunOrg[pos].toString();
				// Picking from the dropdown is the only way kodeAsal and Asal get set. A name typed
				// by hand is not the picked one, so the search refuses to continue.
				flagAsal = 1;
				Log.v("asal", Asal + flagAsal + kodeAsal);
			}
		});

		// Same lookup as the origin handler, run against the destination arrays.
		st_tuju.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selection = (String) parent.getItemAtPosition(position);
				int pos = -1;

				for (int i = 0; i < choicesstasiunDes.length; i++) {
					if (choicesstasiunDes[i].equals(selection)) {
						pos = i;
						break;
					}
				}

				kodeTujuan = idchoicestasiunDes[pos].toString();
				Tujuan = choicesstasiunDes[pos].toString();
				flagTujuan = 1;
				Log.v("tujuan", Tujuan + flagTujuan + kodeTujuan);
			}
		});
		kelas = (Spinner) findViewById(R.id.kelas);
		dewasa = (Spinner) findViewById(R.id.dewasa);
		bayi = (Spinner) findViewById(R.id.bayi);

		// The listener reacts only to later checks. The initial visibility of et_bob and its label
		// comes from the layout.
		rgOpinion = (RadioGroup) findViewById(R.id.radioGroup1);
		rgOpinion.setOnCheckedChangeListener(this);

		// Shows the progress dialog before the request starts. The callback in getRefreshOrg
		// dismisses it on both its normal and exception paths.
		final Button btn_refresh_org = (Button) findViewById(R.id.buttonRefreshOrg);
		btn_refresh_org.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.setMessage(getResources().getString(R.string.isi_loading));
				loading.setCanceledOnTouchOutside(false);
				loading.show();
				getRefreshOrg();
			}
		});

		final Button btn_refresh_des = (Button) findViewById(R.id.buttonRefreshDes);
		btn_refresh_des.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.setMessage(getResources().getString(R.string.isi_loading));
				loading.setCanceledOnTouchOutside(false);
				loading.show();
				getRefreshDes();
			}
		});
		// All validation happens in getCari. Nothing is checked while the user types.
		final Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCari();
			}
		});
		/* ******************** DIALOG DOB ******************** */
		et_dob = (EditText) findViewById(R.id.tgl_berangkat);
		Calendar c = Calendar.getInstance();
		// df is the display format for both date fields and must match the format getCari parses
		// back. timeFormatCal is the yyyyMMdd form kept in the session. Month names follow the
		// device's default locale.
		SimpleDateFormat df = new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault());
		SimpleDateFormat timeFormatCal = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		ArrDate = df.format(c.getTime());
		// With no cached date the field shows today. Otherwise the cached yyyyMMdd value is
		// reformatted into the display form.
		if (dateOrg == "") {
			et_dob.setText(ArrDate);
		} else {
			String mydatearr = String.valueOf(dateOrg);
			Date myDateArr = null;
			try {
				myDateArr = timeFormatCal.parse(mydatearr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			finalDate = df.format(myDateArr);
			et_dob.setText(finalDate);
		}
		// Each tap inflates a fresh picker limited to the range computed above. It is preselected
		// on today, not on the date already in the field.
		et_dob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.dialog_calendar, null, false);
				dialogView.init(lastYear.getTime(), nextYear.getTime()).withSelectedDate(new Date());

				theDialog = new AlertDialog.Builder(MenuBookingSearch.this).setTitle(getResources().getString(R.string.judul_tgl_berangkat)).setView(dialogView)
						.setNeutralButton(getResources().getString(R.string.pilih), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

								SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault());
								// The chosen date is carried only in the field's text; getCari
								// parses it back from et_dob.
								DepDate = timeFormat.format(dialogView.getSelectedDate());
								et_dob.setText(DepDate);
								dialogInterface.dismiss();
							}
						}).create();
				// fixDialogDimens runs once the dialog is showing, after the picker is attached to
				// the dialog's window.
				theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						dialogView.fixDialogDimens();
					}
				});
				theDialog.show();
			}
		});

		/* ******************** DIALOG BOB ******************** */
		
		et_bob = (EditText) findViewById(R.id.tgl_kembali);
		// This default for et_bob is the same day as the et_dob default.
		DepDate = df.format(c.getTime());
		if (dateDes == "") {
			et_bob.setText(DepDate);
		} else {
			String mydatedep = String.valueOf(dateDes);
			Date myDateDep = null;
			try {
				myDateDep = timeFormatCal.parse(mydatedep);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			finalDate2 = df.format(myDateDep);
			et_bob.setText(finalDate2);
		}

		// Same picker setup as et_dob, but the result is written into et_bob.
		et_bob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialogView2 = (CalendarPickerView) getLayoutInflater().inflate(R.layout.dialog_calendar, null, false);
				dialogView2.init(lastYear.getTime(), nextYear.getTime()).withSelectedDate(new Date());
				theDialog = new AlertDialog.Builder(MenuBookingSearch.this).setTitle(getResources().getString(R.string.judul_tgl_kembali)).setView(dialogView2)
						.setNeutralButton(getResources().getString(R.string.pilih), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault());
								// This local hides the field of the same name, so the choice lives
								// only in et_bob's text.
								String finalDate2 = timeFormat.format(dialogView2.getSelectedDate());
								et_bob.setText(finalDate2);
								dialogInterface.dismiss();
							}
						}).create();
				theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						dialogView2.fixDialogDimens();
					}
				});
				theDialog.show();
			}
		});

	}

	/**
	 * Shows or hides et_bob and its label and records the mode string in GlobalClass. getCari
	 * later reads et_bob's visibility rather than that string.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		GlobalClass globalVariable = ((GlobalClass) getApplicationContext());
		switch (checkedId) {
		case R.id.radio0:
			// checked radio0
			text_kembali = (TextView) findViewById(R.id.textViewu);
			text_kembali.setVisibility(View.GONE);
			et_bob = (EditText) findViewById(R.id.tgl_kembali);
			et_bob.setVisibility(View.GONE);
			globalVariable.setTwoWay("oneWay");
			// Clears only this instance's copy of the cached date. The session copy is rewritten
			// only by the next successful search.
			dateDes = "";
			break;

		case R.id.radio1:
			// checked radio1
			et_bob = (EditText) findViewById(R.id.tgl_kembali);
			et_bob.setVisibility(View.VISIBLE);
			text_kembali = (TextView) findViewById(R.id.textViewu);
			text_kembali.setVisibility(View.VISIBLE);
			globalVariable.setTwoWay("twoWay");
			break;
		}
	}

	/**
	 * Runs its checks in a fixed order and stops at the first failure with a toast. Only when
	 * every check passes does it publish the search and leave. Both date fields are parsed even in
	 * one-way mode, because et_bob keeps its text while hidden.
	 */
	public void getCari() {
		int jmldewasa, jmlanak, jmlbayi;
		jmldewasa = Integer.parseInt(dewasa.getSelectedItem().toString());
		// anak is fixed at zero, so each sum below reduces to the dewasa count.
		jmlanak = Integer.parseInt("0");
		jmlbayi = Integer.parseInt(bayi.getSelectedItem().toString());
		SimpleDateFormat timeFormatCal = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		SimpleDateFormat dateFormatCal = new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault());
		
		String mydatearr = String.valueOf(et_dob.getText().toString());
		Date myDateArr = null;
		try {
			myDateArr = dateFormatCal.parse(mydatearr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Turns the displayed day, full month name and year back into the yyyyMMdd form used by
		// GlobalClass and the session.
		String finalDate = timeFormatCal.format(myDateArr);
		String mydatedep = String.valueOf(et_bob.getText().toString());
		Date myDateDep = null;
		try {
			myDateDep = dateFormatCal.parse(mydatedep);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String finalDate2 = timeFormatCal.format(myDateDep);

		//get tanggal hari ini
		final Calendar todayDate = Calendar.getInstance();
		todayDate.setTimeInMillis(System.currentTimeMillis());
		final int tahun = todayDate.get(Calendar.YEAR);
		final int bulan = todayDate.get(Calendar.MONTH);
		final int hari = todayDate.get(Calendar.DAY_OF_MONTH);
		
		// Months and days are not zero-padded here: a month value of 2 becomes "3", not "03". The
		// yyyy-MM-dd parser below still accepts this. The result is midnight today, which compares
		// evenly with the field dates, since those also parse to midnight.
		String dateOfToday = String.valueOf(tahun)+"-"+ String.valueOf(bulan+1)+"-"+ String.valueOf(hari);
		String todayDates = dateOfToday;
		SimpleDateFormat dateFormats = new SimpleDateFormat("yyyy-MM-dd");
		Date myDates = null;
		try {
			myDates = dateFormats.parse(todayDates);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		Calendar cal3 = Calendar.getInstance();
		cal1.setTime(myDates);
		cal2.setTime(myDateArr);
		cal3.setTime(myDateDep);

		// Whole hours from midnight today to each chosen date. The limit of 2160 below is 90 × 24:
		// a date 90 days ahead gives 2160 and passes, while 91 days ahead gives 2184 and is
		// refused.
		long diffHours = (myDateArr.getTime() - myDates.getTime()) / (60 * 60 * 1000);
		long diffHours2 = (myDateDep.getTime() - myDates.getTime()) / (60 * 60 * 1000);
		// Count checks: dewasa must be between one and four, and bayi may not exceed dewasa.
		if (jmldewasa + jmlanak == 0) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_jumlah_penumpang), Toast.LENGTH_SHORT).show();
		} else if (jmldewasa + jmlanak > 4) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_jumlah_penumpang2), Toast.LENGTH_SHORT).show();
		} else if (jmlbayi > jmldewasa+jmlanak) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_jumlah_penumpang3), Toast.LENGTH_SHORT).show();
		} else if (jmlbayi > jmldewasa) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_jumlah_penumpang3), Toast.LENGTH_SHORT).show();
		} else if (kodeAsal == null || !st_awal.getText().toString().equals(Asal)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.stasiun_asal_kosong), Toast.LENGTH_SHORT).show();
		} else if (kodeTujuan == null || !st_tuju.getText().toString().equals(Tujuan)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.stasiun_tujuan_kosong), Toast.LENGTH_SHORT).show();
		} else if (Asal == null || Tujuan == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.coba_lagi), Toast.LENGTH_SHORT).show();
		} else if (kodeAsal.toString().equals(kodeTujuan)){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.stasiun_asal_tujuan_sama), Toast.LENGTH_SHORT).show();
		}else if(cal1.after(cal2)){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.jadwal_kemarin), Toast.LENGTH_SHORT).show();
		}else if(et_bob.getVisibility() == View.VISIBLE && cal2.after(cal3)){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_tgl_kembali_sebelum_berangkat), Toast.LENGTH_SHORT).show();
		}else if (diffHours > 2160){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.max90hari), Toast.LENGTH_SHORT).show();
		}
		else if (diffHours2 > 2160){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.max90hari), Toast.LENGTH_SHORT).show();
		}
		else {
			// Publishes the search: GlobalClass receives the names, codes, counts and yyyyMMdd
			// dates that BookingList reads.
			GlobalClass globalVariable = ((GlobalClass) getApplicationContext());
			globalVariable.setJML_DEWASA(dewasa.getSelectedItem().toString());
			globalVariable.setJML_ANAK("0");
			globalVariable.setJML_BAYI(bayi.getSelectedItem().toString());
			globalVariable.setSt_asal(Asal);
			globalVariable.setSt_asal_K(kodeAsal);
			globalVariable.setSt_tujuan(Tujuan);
			globalVariable.setSt_tujuan_K(kodeTujuan);
			globalVariable.setSt_tglB(finalDate);
			// setSt_tglK is called only in two-way mode.
			if (et_bob.getVisibility() == View.VISIBLE) {
				globalVariable.setSt_tglK(finalDate2);
			}
			
			// Both dates are saved regardless of mode. onCreate reads them back on the next visit
			// to prefill the fields.
			session.setSetST(Asal, kodeAsal, Tujuan, kodeTujuan, finalDate, finalDate2);

			Intent intent = new Intent(this, BookingList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// ST_KELAS carries the idchoiceskelas entry at the kelas spinner's selected position.
			intent.putExtra("ST_KELAS", idchoiceskelas[kelas.getSelectedItemPosition()].toString());
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}
	/**
	 * Downloads the origin list and replaces the local table and the GlobalClass lists with it.
	 * The work happens in the AQuery callback once the response arrives.
	 */
	private void getRefreshOrg(){
		String FULL_URL_POST = Constant.Code.GetOrg;
		GlobalClass globalVariable = ((GlobalClass) getApplicationContext());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", "YOUR_API_KEY");
		params.put("device", "oma-andro");

		// A failed request reaches the callback with a null json, which the catch block turns into
		// a status-based message.
		aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				ArrayList<String> stOrigination = new ArrayList<String>();
				ArrayList<String> stOriginationCode = new ArrayList<String>();
				try {
					Log.i("========json reOrg=========", json.toString());

					// The response is a single object. Wrapping it in brackets makes a one-element
					// array, so the loop below runs once.
					String hasil = "[" + json.toString() + "]";
					JSONArray arr = new JSONArray(hasil);
					int len = arr.length();

					for (int i = 0; i < len; i++) {
						JSONObject obj = arr.getJSONObject(i);

						// Only an err_code of "0" counts as success. Any other value leaves the
						// table and lists untouched and shows the retry message.
						if (obj.getString("err_code").toString().equals("0")) {
							JSONArray origination = obj.getJSONArray("origination");
							// The table is emptied before the inserts, so afterwards it holds only
							// the rows from this response.
							db.deleteOrg();
							Log.e("========json reOrg=========", "JSON");

							String orgCode, orgName, error_status;
							int lenOrigination = origination.length();
							for (int j = 0; j < lenOrigination; j++) {

								// Each row is an array read by position: the code at index 0, the
								// name at index 1, and a status at index 2.
								JSONArray originationArray = (JSONArray) origination.get(j);
								orgCode = originationArray.get(0).toString();
								orgName = originationArray.get(1).toString();
								error_status = originationArray.get(2).toString();

								TabelOrg tb_orgs = new TabelOrg(orgCode, orgName);
								db.createOrg(tb_orgs);

							}

							// Reading all orgs
							List<TabelOrg> allOrgs = db.getAllOrgs();
							// The lists are rebuilt from the table rather than straight from the
							// response, so their order is whatever getAllOrgs returns.
							for (TabelOrg tagOrg : allOrgs) {
								Log.d("Tag Name", tagOrg.getOrgName());
								stOrigination.add(tagOrg.getOrgName());
								stOriginationCode.add(tagOrg.getOrgId());
							}
							globalVariable.setStOrigination(stOrigination);
							globalVariable.setStOriginationCode(stOriginationCode);
							// Restarting makes a new onCreate copy the updated global lists into
							// the arrays and adapters. This instance then finishes.
							Intent newIntent = new Intent(MenuBookingSearch.this, MenuBookingSearch.class);
							startActivityForResult(newIntent,0);
							finish();
							Toast toast = Toast.makeText(aq.getContext(), getResources().getString(R.string.penambahan_st_asal), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.show();
						} else {
							Toast.makeText(aq.getContext(), getResources().getString(R.string.coba_lagi), Toast.LENGTH_SHORT).show();
						}
					}
					// Reached after the success or err_code branch. On success, finish has already
					// been requested, so the dialog is dismissed as this instance closes.
					loading.dismiss();
				} catch (Exception e) {
					loading.dismiss();
					// Any exception lands here, including a null json object when the request
					// fails. The listed status codes have their own message; any other failure
					// asks the user to try again.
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
					default:
						Toast.makeText(aq.getContext(), getResources().getString(R.string.coba_lagi), Toast.LENGTH_SHORT).show();
						break;
					}
				}
			
			}
		});
	
	}
	/**
	 * Mirror of getRefreshOrg for the destination list, its table and its GlobalClass lists.
	 */
	private void getRefreshDes(){
		String FULL_URL_POST = Constant.Code.GetDes;
		GlobalClass globalVariable = ((GlobalClass) getApplicationContext());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", "YOUR_API_KEY");
		params.put("device", "oma-andro");
		aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				ArrayList<String> stDestination = new ArrayList<String>();
				ArrayList<String> stDestinationCode = new ArrayList<String>();
				try {
					Log.i("========json=========", json.toString());

					// Same single-object wrapping as the origin refresh, so the loop runs once.
					String hasil = "[" + json.toString() + "]";
					final JSONArray arr = new JSONArray(hasil);
					int len = arr.length();

					for (int i = 0; i < len; i++) {
						JSONObject obj = arr.getJSONObject(i);

						if (obj.getString("err_code").toString().equals("0")) {
							JSONArray destination = obj.getJSONArray("destination");
							// As with origins, clearing first leaves the table holding only this
							// response's rows.
							db.deleteDes();
							Log.e("========json Des=========", "JSON");
							String desCode, desName, error_status;
							int lenDestination = destination.length();

							for (int j = 0; j < lenDestination; j++) {

								JSONArray destinationArray = (JSONArray) destination.get(j);
								desCode = destinationArray.get(0).toString();
								desName = destinationArray.get(1).toString();
								error_status = destinationArray.get(2).toString();
								TabelDes tb_dess = new TabelDes(desCode, desName);
								db.createDes(tb_dess);
							}
							// Reading all Dess
							List<TabelDes> allDess = db.getAllDess();
							for (TabelDes tagDes : allDess) {
								Log.d("Tag Name", tagDes.getDesName());
								stDestination.add(tagDes.getDesName());
								stDestinationCode.add(tagDes.getDesId());
							}
							globalVariable.setStDestination(stDestination);
							globalVariable.setStDestinationCode(stDestinationCode);
							// Restarting lets the new instance's onCreate pick up the refreshed
							// destination lists.
							Intent newIntent = new Intent(MenuBookingSearch.this, MenuBookingSearch.class);
							startActivityForResult(newIntent, 0);
							finish();
							Toast toast = Toast.makeText(aq.getContext(), getResources().getString(R.string.penambahan_st_tujuan), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.show();

						} else {
							Toast.makeText(aq.getContext(), getResources().getString(R.string.coba_lagi), Toast.LENGTH_SHORT).show();
						}
					}
					loading.dismiss();
				} catch (Exception e) {
					loading.dismiss();
					// Same status-code mapping as getRefreshOrg. It applies to any exception,
					// including a null response.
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
					default:
						Toast.makeText(aq.getContext(), getResources().getString(R.string.coba_lagi), Toast.LENGTH_SHORT).show();
						break;
					}

				}
			
			}
		});
	
	}
	
	/**
	 * Back opens MainActivity and finishes this screen instead of returning to whatever was below
	 * it in the stack.
	 */
	@Override
	public void onBackPressed() {

		Intent intents = new Intent(this, MainActivity.class);
		startActivity(intents);
		finish();
	}
}
