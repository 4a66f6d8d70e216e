/*
 * Shows the payment methods for a Railink booking and passes the chosen one on to a web view.
 * onCreate shows a blocking progress dialog and calls async_array, whose AQuery callback fills
 * five parallel lists from a JSON array, binds the method names to a spinner and dismisses the
 * dialog. Choosing a real method loads its icon, shows the fare plus that method's extra fee,
 * stores both and the method code in GlobalClass, and arms the Next button. Next either warns that
 * departure is too close for the method's time limit, or opens WebViewActivity, records the
 * booking in the SessionManager history and finishes.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalvolio.kaiticketing.utility.Constant;
import com.zalvolio.kaiticketing.utility.GlobalClass;
import com.zalvolio.kaiticketing.utility.SessionManager;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuBookingPaymentRailink extends Activity implements OnItemSelectedListener  {
	private AQuery aq;
	Button btnNext;
	TextView labelBookNormalSales,labelBookExtraFee,labelBookTotalSales;
	ProgressDialog loading;
	/**
	 * Scratch holders for the fields of the JSON object being parsed; they are overwritten on
	 * every loop pass.
	 */
	String icon,extra_fee,payment_method,icon_big,payment_name,time_limit,paymentMethod;
	ImageView paymentImage;
	Intent intent;
	SessionManager history;
	/**
	 * Parallel lists indexed by spinner position, so index i in each list describes the same
	 * payment method, and index 0 is the placeholder row.
	 */
	ArrayList<String> PaymentExtraList,PaymentImageList,PaymentTypeList,PaymentMethodList,PaymentTimelimitList;
	/**
	 * Result of splitting the stored history string on "==".
	 */
	String[] separatedData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_payment_booking_railink);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		aq = new AQuery(getApplicationContext());
		history=new SessionManager(getApplicationContext());
	
		intent = getIntent();
		
		loading = new ProgressDialog(MenuBookingPaymentRailink.this);
		loading.setMessage(getResources().getString(R.string.isi_loading));
		loading.setCanceledOnTouchOutside(false);
		loading.setCancelable(false);
		// Shown before the request and dismissed only in the ajax callback; because it cannot be
		// cancelled, the user waits for the payment list.
		loading.show();
		// The labels and button found below are used only inside the spinner's selection listener,
		// which cannot fire until the callback has attached it.
		async_array();
		labelBookNormalSales = (TextView)findViewById(R.id.labelBookNormalSales);
		labelBookTotalSales = (TextView)findViewById(R.id.labelBookTotalSales);
		
		paymentImage = (ImageView)findViewById(R.id.imageIconPayment);
		btnNext = (Button)findViewById(R.id.buttonNext);
	}
	
	public void async_array(){
		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();
		String FULL_URL = Constant.Code.ChoicePaymentUrlRailink;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("device", "oma-andro");
		
		 // Posts the params to the payment list URL and expects a JSON array; the callback runs
		 // whether or not data arrived, and it dismisses the dialog in both cases.
		 aq.ajax(FULL_URL, params, JSONArray.class, new AjaxCallback<JSONArray>(){
			 @Override
			    public void callback(String url, JSONArray json, AjaxStatus status) {	
			        if(json != null){
			    	int max  = json.length();
			    	PaymentMethodList = new ArrayList<String>();
			    	PaymentExtraList = new ArrayList<String>();
			    	PaymentImageList = new ArrayList<String>();
			    	PaymentTypeList =  new ArrayList<String>();
			    	PaymentTimelimitList = new ArrayList<String>();
			    	// The placeholder row at position 0 holds "-" as its name and empty values in
			    	// the other lists, which keeps every list the same length as the spinner.
			    	PaymentTypeList.add("-");
			    	PaymentExtraList.add("");
			    	PaymentImageList.add("");
			    	PaymentMethodList.add("");
			    	PaymentTimelimitList.add("");
			    	for (int i=0;i<max;i++)       
		    		 {
		    		 
		    		   JSONObject DataJson;
						try 
						{           
							// All six getString calls run before any add, so an object with a
							// missing key throws first and is skipped in every list, leaving the
							// indices aligned.
							DataJson = json.getJSONObject(i);
			    		    Log.i("json", json.toString());
			    		    icon = DataJson.getString("icon");
			    		    extra_fee = DataJson.getString("extra_fee");
			    		    payment_method =DataJson.getString("payment_method");
			    		    icon_big = DataJson.getString("icon_big");
			    		    payment_name = DataJson.getString("payment_name");
			    		    time_limit = DataJson.getString("time_limit");	
			    		    
			    		    PaymentTypeList.add(payment_name);
			    		    
			    		    PaymentExtraList.add(extra_fee);
			    		    
			    		    PaymentImageList.add(icon_big);
			    		    PaymentMethodList.add(payment_method);
			    		    PaymentTimelimitList.add(time_limit);
			    		    
			                   }catch (Exception e) {
						       Log.i("json", "catch");
				    		e.printStackTrace();
				    		} 
				    		
		    		 }
			    	
			    	Spinner listPaymentType = (Spinner) findViewById(R.id.listPaymentType);
			    	ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(MenuBookingPaymentRailink.this, android.R.layout.simple_spinner_dropdown_item,PaymentTypeList);
					listPaymentType.setAdapter(spinnerArrayAdapter);
			    	listPaymentType.setOnItemSelectedListener(new OnItemSelectedListener() {
			    		protected Adapter initializedAdapter = null;
			    		
			    		@Override
						public void onItemSelected(AdapterView<?> parentView,
								View selectedItemView, final int position, long id)  {
			    			// ignore the selection fired when the adapter is first attached
			    			if (initializedAdapter != parentView.getAdapter()) {
			    				initializedAdapter = parentView.getAdapter();
			    				return;
			    			}
			    			
			    			parentView.getItemAtPosition(position).toString();
			    				// The selection is read from PaymentTypeList rather than from the
			    				// adapter; only the "-" placeholder skips the fee and listener
			    				// setup below.
			    				final String paymentType = PaymentTypeList.get(position).toString().trim();
			    				if(!paymentType.equals("-"))
		            			{
		            				//set foto
			    				 
			    					new DownloadImageTask(paymentImage).execute(Constant.Code.imagePaymentUrl+PaymentImageList.get(position));
			    					labelBookNormalSales.setText(globalVariable.getTotalBayar());
			    					// Fare plus surcharge as integers: a total of "50000" with an
			    					// extra fee of "2500" shows "52500". Either string being
			    					// non-numeric throws NumberFormatException.
			    					labelBookTotalSales.setText(String.valueOf(Integer.parseInt(globalVariable.getTotalBayar())+Integer.parseInt(PaymentExtraList.get(position))));
			    					
			    					globalVariable.setlabelBookTotalSales(labelBookTotalSales.getText().toString());
			    					globalVariable.setExtraFee(PaymentExtraList.get(position));
			    					paymentMethod = PaymentMethodList.get(position);
			    					
			    					 //TEMPO CEK
			    					Calendar todayDate = Calendar.getInstance();
			    					todayDate.setTimeInMillis(System.currentTimeMillis());
			    					int tahun  = todayDate.get(Calendar.YEAR);
			    					int bulan = todayDate.get(Calendar.MONTH);
			    					int hari = todayDate.get(Calendar.DATE);
			    					int jam = todayDate.get(Calendar.HOUR_OF_DAY);
			    					int menit = todayDate.get(Calendar.MINUTE);
			    					// Calendar.MONTH counts from zero, so one is added. Unpadded
			    					// parts such as "7:5" still parse with the yyyy-MM-dd,HH:mm
			    					// pattern.
			    					String dateOfToday = String.valueOf(tahun) + "-" + String.valueOf(bulan+1) + "-" + String.valueOf(hari);
			    					String timeOfToday = String.valueOf(jam) + ":" + String.valueOf(menit);
			    					String todayDates = dateOfToday+","+timeOfToday;
			    					SimpleDateFormat dateFormats = new SimpleDateFormat("yyyy-MM-dd,HH:mm");
			    					Date myDates = null;
			    					try {
			    						myDates = dateFormats.parse(todayDates);
									} catch (ParseException e1) {
										e1.printStackTrace();
									}	
						    		
			    					 // The departure time is the concatenated train date and time
			    					 // from GlobalClass, read as yyyyMMddHHmm.
			    					 String mydates = String.valueOf(globalVariable.getSt_tglBRail())+String.valueOf(globalVariable.getSt_jamBRail());
											SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
											Date myDate = null;
											try {
												myDate = dateFormat.parse(mydates);
											} catch (ParseException e1) {
												e1.printStackTrace();
											}	
								    		
											long timeDiff = myDate.getTime() - myDates.getTime();
							    			// Whole hours until departure, rounded down: a gap of
							    			// 5 h 50 min gives 5.
							    			long diffHours = timeDiff / (60 * 60 * 1000) ;
											long diffMinutes = (timeDiff - diffHours * 60 * 60 * 1000) / (60 * 1000) ;
											
											globalVariable.setPaymentMethod(paymentMethod);
			    					
											
									// Each non-placeholder selection replaces the click listener,
									// so Next acts on the most recent choice; it has no listener
									// until a real method is picked.
									btnNext.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View arg0) {
													// The four branches differ only in the position they
													// test. Each one compares the hours left with the
													// chosen method's time_limit.
													if(position == 3)
													{
														
														// The booking is blocked when too few whole hours
														// remain: with a limit of "3" and 2 h 50 min left,
														// diffHours is 2, so the warning toast shows.
														if(Integer.parseInt(String.valueOf(diffHours)) < Integer.parseInt(PaymentTimelimitList.get(position)))
															Toast.makeText(getApplicationContext(), getResources().getString(R.string.isi_warning_limit_time_book_payment)+ " "+PaymentTypeList.get(position) + " "+  getResources().getString(R.string.isi_warning_limit_time_book_payment2) +" "+ PaymentTimelimitList.get(position) + getResources().getString(R.string.isi_warning_limit_time_book_payment3)+ "", Toast.LENGTH_SHORT).show();
														else
														{
															// CLEAR_TOP is set before WebViewActivity is
															// started, and this activity then finishes after
															// saving history.
															Intent intents = new Intent(MenuBookingPaymentRailink.this,WebViewActivity.class);
															intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
															startActivityForResult(intents,0);
															
															// new entry first, followed by at most nine older entries
															String DataNew = "";
					 										// The history record is "==" followed by booking
					 										// code, origin, destination, date and time joined by
					 										// commas, and the new record goes in front.
					 										DataNew = DataNew+ "=="+globalVariable.getKodeBookingRailink()+","+globalVariable.getSt_asal_KRail()+","+globalVariable.getSt_tujuan_KRail()+","+globalVariable.getSt_tglBRail()+","+globalVariable.getSt_jamBRail();
					 										if (history.gethistoryBookingCodeRailink() != null)
					 										{
					 											
					 											String Data = history.gethistoryBookingCodeRailink();
					 											// The stored string starts with "==", so element 0
					 											// of the split is empty and the records start at
					 											// index 1.
					 											separatedData = Data.split("==");
					 											int size = separatedData.length;
					 											// With ten or more stored records (split length 11
					 											// or more), only records 1 to 9 are copied, so the
					 											// history holds at most ten; for example, 12 stored
					 											// records become the new one plus the nine most
					 											// recent.
					 											if (size > 9 ){
					 												for (int i = 1; i < 10; i++) {
					 													DataNew = DataNew+ "=="+separatedData[i];
					 												}
					 											}
					 											else
					 											{
					 												// Data already begins with "==", so appending it
					 												// whole keeps the separators correct.
					 												DataNew = DataNew+ Data;
					 											}
					 										}
					 										// On first use the history is null, and the new
					 										// record alone is stored.
					 										history.setHistoryBookingRailink(DataNew);
					 										Log.i("-------------", globalVariable.getTotalBayar());
															finish();
														}
													}
													else
													if(position == 1)
													{
														if(Integer.parseInt(String.valueOf(diffHours)) < Integer.parseInt(PaymentTimelimitList.get(position)))
															Toast.makeText(getApplicationContext(), getResources().getString(R.string.isi_warning_limit_time_book_payment)+ " "+PaymentTypeList.get(position) + " "+  getResources().getString(R.string.isi_warning_limit_time_book_payment2) +" "+ PaymentTimelimitList.get(position) + getResources().getString(R.string.isi_warning_limit_time_book_payment3)+ "", Toast.LENGTH_SHORT).show();
													else
														{
															Intent intents = new Intent(MenuBookingPaymentRailink.this,WebViewActivity.class);
															intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
															startActivityForResult(intents,0);
															
															String DataNew = "";
					 										DataNew = DataNew+ "=="+globalVariable.getKodeBookingRailink()+","+globalVariable.getSt_asal_KRail()+","+globalVariable.getSt_tujuan_KRail()+","+globalVariable.getSt_tglBRail()+","+globalVariable.getSt_jamBRail();
					 										if (history.gethistoryBookingCodeRailink() != null)
					 										{
					 											
					 											String Data = history.gethistoryBookingCodeRailink();
					 											separatedData = Data.split("==");
					 											int size = separatedData.length;
					 											if (size > 9 ){
					 												for (int i = 1; i < 10; i++) {
					 													DataNew = DataNew+ "=="+separatedData[i];
					 												}
					 											}
					 											else
					 											{
					 												DataNew = DataNew+ Data;
					 											}
					 										}
					 										history.setHistoryBookingRailink(DataNew);
					 										
					 										Log.i("-------------", DataNew);
					 										finish();
														}
													}
													else
													if(position == 2)
													{
														if(Integer.parseInt(String.valueOf(diffHours)) < Integer.parseInt(PaymentTimelimitList.get(position)))
															Toast.makeText(getApplicationContext(), getResources().getString(R.string.isi_warning_limit_time_book_payment)+ " "+PaymentTypeList.get(position) + " "+  getResources().getString(R.string.isi_warning_limit_time_book_payment2) +" "+ PaymentTimelimitList.get(position) + getResources().getString(R.string.isi_warning_limit_time_book_payment3)+ "", Toast.LENGTH_SHORT).show();
														else
														{
															Intent intents = new Intent(MenuBookingPaymentRailink.this,WebViewActivity.class);
															intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
															startActivityForResult(intents,0);
															
															String DataNew = "";
					 										DataNew = DataNew+ "=="+globalVariable.getKodeBookingRailink()+","+globalVariable.getSt_asal_KRail()+","+globalVariable.getSt_tujuan_KRail()+","+globalVariable.getSt_tglBRail()+","+globalVariable.getSt_jamBRail();
					 										if (history.gethistoryBookingCodeRailink() != null)
					 										{
					 											
					 											String Data = history.gethistoryBookingCodeRailink();
					 											separatedData = Data.split("==");
					 											int size = separatedData.length;
					 											if (size > 9 ){
					 												for (int i = 1; i < 10; i++) {
					 													DataNew = DataNew+ "=="+separatedData[i];
					 												}
					 											}
					 											else
					 											{
					 												DataNew = DataNew+ Data;
					 											}
					 										}
					 										history.setHistoryBookingRailink(DataNew);
					 										
					 										Log.i("-------------", DataNew);
					 											finish();
														}
													}
													else
													{
														if(Integer.parseInt(String.valueOf(diffHours)) < Integer.parseInt(PaymentTimelimitList.get(position)))
															Toast.makeText(getApplicationContext(), getResources().getString(R.string.isi_warning_limit_time_book_payment)+ " "+PaymentTypeList.get(position) + " "+  getResources().getString(R.string.isi_warning_limit_time_book_payment2) +" "+ PaymentTimelimitList.get(position) + getResources().getString(R.string.isi_warning_limit_time_book_payment3)+ "", Toast.LENGTH_SHORT).show();
														else
														{
															Intent intents = new Intent(MenuBookingPaymentRailink.this,WebViewActivity.class);
															intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
															startActivityForResult(intents,0);
															
															String DataNew = "";
					 										DataNew = DataNew+ "=="+globalVariable.getKodeBookingRailink()+","+globalVariable.getSt_asal_KRail()+","+globalVariable.getSt_tujuan_KRail()+","+globalVariable.getSt_tglBRail()+","+globalVariable.getSt_jamBRail();
					 										if (history.gethistoryBookingCodeRailink() != null)
					 										{
					 											
					 											String Data = history.gethistoryBookingCodeRailink();
					 											separatedData = Data.split("==");
					 											int size = separatedData.length;
					 											if (size > 9 ){
					 												for (int i = 1; i < 10; i++) {
					 													DataNew = DataNew+ "=="+separatedData[i];
					 												}
					 											}
					 											else
					 											{
					 												DataNew = DataNew+ Data;
					 											}
					 										}
					 										history.setHistoryBookingRailink(DataNew);
					 										Log.i("-------------", DataNew);
															finish();
														}
													}
												}												
											});			
												
			    				}else
			    				if (PaymentTypeList.get(position).equals("-"))
			    					{
			    							Toast.makeText(getApplicationContext(), getResources().getString(R.string.pilih_metode_pembayaran), Toast.LENGTH_SHORT).show();
			    					}	
					}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
				});
			    }else{
			    Log.i("=========", "Null");
			}
			    loading.dismiss();
				// Error codes are reported after the dialog closes; a normal success code falls to
				// the default case and shows nothing.
				switch (status.getCode()) {
				case AjaxStatus.NETWORK_ERROR:
					Toast.makeText(aq.getContext(), getResources().getString(R.string.network_error)+status.getCode(), Toast.LENGTH_SHORT).show();
					break;
				case AjaxStatus.TRANSFORM_ERROR:
					Toast.makeText(aq.getContext(), getResources().getString(R.string.transform_error)+status.getCode(), Toast.LENGTH_SHORT).show();
					break;
				case AjaxStatus.NETWORK:
					Toast.makeText(aq.getContext(), "NETWORK"+status.getCode(), Toast.LENGTH_SHORT).show();
					break;
				case AjaxStatus.AUTH_ERROR:
					Toast.makeText(aq.getContext(), "AUTH_ERROR"+status.getCode(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}	
			}
		});
	}
	
	/**
	 * Fetches one bitmap off the main thread and puts it into the given ImageView.
	 */
	class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    ImageView bmImage;

	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	        // Tagging the view with the newest task lets onPostExecute drop results from older
	        // downloads that finish late, so quick changes of selection show only the last icon.
	        bmImage.setTag(this);
	    }

	    @Override
		protected void onPreExecute() {
	        super.onPreExecute();
	    }

	    protected Bitmap doInBackground(String... urls) {
	        String urldisplay = urls[0];
	        Bitmap bitmap = null;
	        try {
	            InputStream in = new URL(urldisplay).openStream();
	            bitmap = BitmapFactory.decodeStream(in);
	            in.close();
	        } catch (Exception e) {
	            Log.e("Error", e.toString());
	            e.printStackTrace();
	        }
	        // Returns null when the URL cannot be opened or decoded, which clears the image in
	        // onPostExecute.
	        return bitmap;
	    }

	    @Override
		protected void onPostExecute(Bitmap result) {
	        super.onPostExecute(result);
	        // The bitmap is applied only if no later task has retagged the view.
	        if (this.bmImage.getTag() == this) this.bmImage.setImageBitmap(result);
	    }
	}
	
	/**
	 * The activity-level selection callbacks do nothing; the spinner uses its own listener set up
	 * in async_array.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parentView,
			View selectedItemView, int position, long id)  {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	@Override
	public void onBackPressed() {	
		// Back opens the Railink main menu and finishes this screen, so no payment choice is kept.
		Intent intents = new Intent(MenuBookingPaymentRailink.this,MenuMainRailink.class);
		startActivity(intents);
		finish();
	}
}
