/*
 * Lets the user pick a payment method for a booking. It fetches the method list from the server,
 * fills a spinner, and on each selection shows the fare, the method's extra fee and their sum,
 * storing them in the shared GlobalClass. Five parallel lists hold each method's name, fee, icon,
 * code and time limit, with a placeholder at index 0 so a spinner position indexes every list
 * directly. The Next button is rebound at each selection and compares the whole hours until the
 * date and time held in GlobalClass with the method's limit. It then either warns, or opens
 * WebViewActivity, prepends the booking to a saved history string and finishes.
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
import android.widget.Adapter;
import android.widget.AdapterView;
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

public class MenuBookingPayment extends Activity implements AdapterView.OnItemSelectedListener{
	Intent intent;
	
	/**
	 * Created with the application context; it sends the payment-list request and supplies the
	 * context for the status toasts.
	 */
	private AQuery aq;
	/**
	 * Shown in onCreate and closed only by the request callback, which dismisses it whether or not
	 * the response parsed.
	 */
	ProgressDialog loading;
	
	/**
	 * Parallel lists indexed by spinner position: index 0 is the placeholder row ("-" in the type
	 * list, empty strings elsewhere), and JSON element i lands at index i+1 when it parses.
	 */
	ArrayList<String> PaymentExtraList, PaymentImageList, PaymentMethodList, PaymentTypeList, PaymentTimelimitList;
	
	/**
	 * Scratch values overwritten for each JSON element while the lists are built; after the loop
	 * they hold the last element that parsed.
	 */
	String icon, extra_fee,payment_method, icon_big, payment_name,time_limit;
	
	/**
	 * Method code of the current selection, copied into GlobalClass before Next can act on it.
	 */
	String  paymentMethod;
	/**
	 * Reused by every Next branch to hold the stored history split on "==".
	 */
	String[] separatedData;
	
	TextView labelBookNormalSales, labelBookExtraFee, labelBookTotalSales;
	Button btnNext;
	ImageView paymentImage;
	
	/**
	 * Holds the booking-history string that the Next handler reads, extends and writes back.
	 */
	SessionManager history;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_payment_booking);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //for portrait mode
		
		aq = new AQuery(getApplicationContext());
		history = new SessionManager(getApplicationContext());
		
		intent = getIntent();
		
		// The dialog is built with the activity itself because it needs a window, while AQuery and
		// SessionManager use the application context.
		loading = new ProgressDialog(this);
    	
    	loading.setMessage(getResources().getString(R.string.isi_loading));
		loading.setCanceledOnTouchOutside(false);
		// With both cancel paths off, neither back nor an outside touch closes it; only
		// loading.dismiss in the callback does.
		loading.setCancelable(false);
        loading.show();
		
		// The views below are read only inside the response callback, which runs after the reply
		// arrives, so looking them up after starting the request is enough.
		async_array();
		
		labelBookNormalSales  = (TextView) findViewById(R.id.labelBookNormalSales);
		labelBookExtraFee     = (TextView) findViewById(R.id.labelBookExtraFee);
		labelBookTotalSales   = (TextView) findViewById(R.id.labelBookTotalSales);
		paymentImage 		  = (ImageView) findViewById(R.id.imageIconPayment);
		btnNext 			  = (Button) findViewById(R.id.buttonNext);
	}
	
	/**
	 * Requests the payment methods and, in the callback, builds the lists, fills the spinner and
	 * installs the selection logic, then reports the request status.
	 */
	public void async_array(){
		// Final so the nested spinner and button listeners can read and update the shared booking
		// values through it.
		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();
		String FULL_URL = Constant.Code.ChoicePaymentUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("device", "oma-andro");
		
		// Asking for JSONArray.class makes AQuery parse the body as an array; json arrives null
		// when the request fails or the body cannot be parsed that way.
		aq.ajax(FULL_URL, params, JSONArray.class, new AjaxCallback<JSONArray>() {
		    @Override
		    public void callback(String url, JSONArray json, AjaxStatus status) {	        	
		        // On a null array the lists stay null and the spinner is never filled; only the
		        // log, the dismiss and the status toast follow.
		        if(json != null)
		        {
		        	int max = json.length();
		            //Do Json stuff here
        			PaymentMethodList = new ArrayList<String>();
        			PaymentExtraList = new ArrayList<String>();
        			PaymentImageList = new ArrayList<String>();
        			PaymentTypeList = new ArrayList<String>();
        			PaymentTimelimitList = new ArrayList<String>();
        			
    				// Placeholder row added first so spinner position 0 is "-" and real methods
    				// start at 1.
    				PaymentTypeList.add("-");
    				PaymentExtraList.add("");
    				PaymentImageList.add("");
    				PaymentMethodList.add("");
    				PaymentTimelimitList.add("");
        			for (int i=0; i<max; i++){
        				// getString throws when a key is missing, and all six reads come before
        				// any add, so a bad element is left out of all five lists together and
        				// they stay aligned.
        				try {
        					JSONObject dataJson = json.getJSONObject(i);
        					// Logs the whole array, once per element.
        					Log.i("json", json.toString());
        					icon = dataJson.getString("icon");
        					extra_fee = dataJson.getString("extra_fee");
        					payment_method = dataJson.getString("payment_method");
        					icon_big = dataJson.getString("icon_big");
        					payment_name = dataJson.getString("payment_name");
        					time_limit = dataJson.getString("time_limit");
        					PaymentTypeList.add(payment_name);
        					PaymentExtraList.add(extra_fee);
        					PaymentImageList.add(icon_big);
        					PaymentMethodList.add(payment_method);
        					PaymentTimelimitList.add(time_limit);
        				} catch (Exception e) {
        					Log.i("json", "catch");
        					e.printStackTrace();
        				}
        			}
        			
        			Spinner listPaymentType = (Spinner)findViewById(R.id.listPaymentType);
        			// The spinner shows only names; the other lists are looked up by the same
        			// position.
        			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(MenuBookingPayment.this, android.R.layout.simple_spinner_dropdown_item,PaymentTypeList);
        			listPaymentType.setAdapter(spinnerArrayAdapter);		
        			
        			listPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        				// Remembers the adapter seen on the first callback, so later callbacks for
        				// the same adapter count as user choices.
        				protected Adapter initializedAdapter = null;
        				@Override
        				public void onItemSelected(AdapterView<?> parentView,View selectedItemView, final int position,
        			            long id) {
        					
        					// the first call after setting the adapter is the initial selection and is ignored
        					if(initializedAdapter != parentView.getAdapter() ) {
        						initializedAdapter = parentView.getAdapter();
        			        } else {
        			        	
        			        	parentView.getItemAtPosition(position).toString();
        			        	// Only the placeholder row carries "-", unless the server sends a
        			        	// name that trims to "-".
        			        	if(!PaymentTypeList.get(position).toString().trim().equals("-")){
        			        	// The shared ImageView shows only the latest task's icon.
        			        	new DownloadImageTask(paymentImage).execute(Constant.Code.imagePaymentUrl + PaymentImageList.get(position));
        			    		
        			        	// The fare and fee are whole-number strings; for a fare "150000"
        			        	// and fee "7500", the total label reads "157500".
        			        	labelBookNormalSales.setText(globalVariable.getTotalBayar());
        			        	labelBookExtraFee.setText(PaymentExtraList.get(position));
        			        	
        			        	labelBookTotalSales.setText(String.valueOf((Integer.parseInt(globalVariable.getTotalBayar()))+ (Integer.parseInt(PaymentExtraList.get(position)))));
        			        	
        			        	// Taken from the label so GlobalClass holds exactly the string
        			        	// shown.
        			        	globalVariable.setlabelBookTotalSales(labelBookTotalSales.getText().toString());
        			        	globalVariable.setExtraFee(PaymentExtraList.get(position));
        			        	paymentMethod = PaymentMethodList.get(position);
        			        	
        			        	/* timedifference */
        			        	
        			        	Calendar todayDate = Calendar.getInstance();
        			        	todayDate.setTimeInMillis(System.currentTimeMillis());
        			        	int tahun	= todayDate.get(Calendar.YEAR);
        			        	int bulan	= todayDate.get(Calendar.MONTH);
        			        	int hari	= todayDate.get(Calendar.DATE);
        			        	int jam		= todayDate.get(Calendar.HOUR_OF_DAY);
        			        	int menit	= todayDate.get(Calendar.MINUTE);
        			        	
        			        	// Calendar.MONTH counts from 0, hence the +1; fields are not
        			        	// zero-padded, so month 3 day 7 gives "-3-7", which the numeric
        			        	// pattern below still parses.
        			        	String dateOfToday   	= String.valueOf(tahun) + "-" + String.valueOf(bulan+1) + "-" + String.valueOf(hari);
        			        	String timeOfToday 	 	= String.valueOf(jam) + ":" + String.valueOf(menit);
        			        	
        			        	String todayDates 		= dateOfToday + "," + timeOfToday;
        			        	
        			        	// Formatting and reparsing drops seconds and milliseconds, so
        			        	// "now" is truncated to the minute.
        			        	SimpleDateFormat dateFormats = new SimpleDateFormat("yyyy-MM-dd,HH:mm");
        			        	Date myDates = null;
        						try {
        							myDates = dateFormats.parse(todayDates);
        						} catch (ParseException e1) {
        							e1.printStackTrace();
        						}
        			        	
        						
        			        	// The date and time strings are joined and must together fit
        			        	// yyyyMMddHHmm, eight date digits then four time digits; on a
        			        	// parse failure myDate stays null.
        			        	String mydates = String.valueOf(globalVariable.getSt_tglB()) + String.valueOf(globalVariable.getSt_jamB());
        			        	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        			        	Date myDate = null;
        						try {
        							myDate = dateFormat.parse(mydates);
        						} catch (ParseException e1) {
        							e1.printStackTrace();
        						}
        			        	
        						// Milliseconds from now to that moment, negative when it has
        						// already passed.
        						long diff		 = myDate.getTime()	- myDates.getTime();
        						// Integer division keeps whole hours: 5 h 30 min is 19,800,000 ms,
        						// giving diffHours 5 and diffMinutes 30.
        						long diffHours	 = diff / (60 * 60 * 1000);
        						long diffMinutes = (diff - diffHours * 60 * 60 * 1000) / (60 * 1000); 
        						
        			        	globalVariable.setPaymentMethod(paymentMethod);
        			        	
        			        	// A new listener replaces the old one at each real selection and
        			        	// captures that selection's position and diffHours, so the time
        			        	// check uses the moment of selection, not of the click.
        			        	btnNext.setOnClickListener(new View.OnClickListener() {
        				            @Override
        				            public void onClick(View v) {
        				            	// Positions 3, 1, 2 and the rest all run the same check
        				            	// and save; they differ only in what gets logged.
        				            	if(position==3 ){
        				            		// A method is refused when fewer whole hours remain
        				            		// than its limit: with limit "3", 2 hours left shows
        				            		// the warning, while 3 or more proceeds.
        				            		if (Integer.parseInt(String.valueOf(diffHours)) < Integer.parseInt(PaymentTimelimitList.get(position))){
        				            			Toast.makeText(getApplicationContext(), 
                									getResources().getString(R.string.isi_warning_limit_time_book_payment)
                									+" "+PaymentTypeList.get(position)
                									+" "+getResources().getString(R.string.isi_warning_limit_time_book_payment2)
													+" "+PaymentTimelimitList.get(position)+ getResources().getString(R.string.isi_warning_limit_time_book_payment3), 
                									Toast.LENGTH_SHORT).show();
        				            		}else{
        				            			// The web view is started before the history is
        				            			// written, and this screen finishes right after.
        				            			Intent intents = new Intent(MenuBookingPayment.this, WebViewActivity.class);
        				    	            intents.setFlags(intents.FLAG_ACTIVITY_CLEAR_TOP);
        				    	            startActivityForResult(intents, 0);
        				    	            String Data = "";
        				    				
        				    	            // Each history entry is "==" followed by code, origin,
        				    	            // destination, date and time joined by commas.
        				    	            Data = Data + "==" + globalVariable.getKodeBooking()+","+globalVariable.getSt_asal_K()+","+globalVariable.getSt_tujuan_K()+","+globalVariable.getSt_tglB()+","+globalVariable.getSt_jamB(); 
        				    				if(history.gethistoryBookingCode()!=null){
        				    					
        				    					String storedHistory = history.gethistoryBookingCode();
	        				    				// The stored string begins with "==", so element 0
	        				    				// of the split is empty and real entries start at
	        				    				// index 1.
	        				    				separatedData = storedHistory.split("==");
	        				    				
	        				    				int size = separatedData.length;
	        				    				
	        				    				// keep at most nine earlier entries after the new one
	        				    				if (size>9){
	        				    					// With 10 stored entries the split has 11 elements;
	        				    					// entries 1 to 9 are kept and the tenth is dropped,
	        				    					// so the saved string holds 10 entries.
	        				    					for (int i=1; i<10; i++){
	        				    						Data = Data + "==" + separatedData[i]; 
	        				    					}
	        				    				}else{
	        				    					// With nine or fewer entries the stored string
	        				    					// already starts with "==", so plain concatenation
	        				    					// keeps the separator.
	        				    					Data = Data + storedHistory;
	        				    				}
        				    				}
        				    				
        				    	            // The new entry is first, so the history is kept
        				    	            // newest first.
        				    	            history.setHistoryBooking(Data);
        				    	            
        				    	            Log.i("-------------", globalVariable.getTotalBayar());
        				    	            // Leaves this screen after launching the web view.
        				    	            finish();
        				            		}
        			              	   }else if ( position==1 ){
        			              		// Same hours-versus-limit rule, using this position's
        			              		// limit.
        			              		if (Integer.parseInt(String.valueOf(diffHours)) < Integer.parseInt(PaymentTimelimitList.get(position))){
        			              			Toast.makeText(getApplicationContext(), 
        									getResources().getString(R.string.isi_warning_limit_time_book_payment)
        									+" "+PaymentTypeList.get(position)
        									+" "+getResources().getString(R.string.isi_warning_limit_time_book_payment2)
											+" "+PaymentTimelimitList.get(position)+ getResources().getString(R.string.isi_warning_limit_time_book_payment3), 
        									Toast.LENGTH_SHORT).show();
        			              		}else{
        			              			// Same launch, history merge and finish as the
        			              			// position 3 branch.
        			              			Intent intents = new Intent(MenuBookingPayment.this, WebViewActivity.class);
        			                      	intents.setFlags(intents.FLAG_ACTIVITY_CLEAR_TOP);
        			    	            	startActivityForResult(intents, 0);
        			    	            	String Data = "";
        			    					
        			    	            	Data = Data + "==" + globalVariable.getKodeBooking()+","+globalVariable.getSt_asal_K()+","+globalVariable.getSt_tujuan_K()+","+globalVariable.getSt_tglB()+","+globalVariable.getSt_jamB(); 
        			    					if(history.gethistoryBookingCode()!=null){
        			    						
        			    						String storedHistory = history.gethistoryBookingCode();
	        				    				separatedData = storedHistory.split("==");
	        				    				
	        				    				int size = separatedData.length;
	        				    				
	        				    				if (size>9){
	        				    					for (int i=1; i<10; i++){
	        				    						Data = Data + "==" + separatedData[i]; 
	        				    					}
	        				    				}else{
	        				    					Data = Data + storedHistory;
	        				    				}
        			    					}
        			    					
        			    	            	history.setHistoryBooking(Data);
        			    	            	
        			    	            	Log.i("-------------", Data);
        			    	            	finish();
        			              		}
        			              		
        			              	  }else if ( position==2){
        			              		if (Integer.parseInt(String.valueOf(diffHours)) < Integer.parseInt(PaymentTimelimitList.get(position))){
        			              			Toast.makeText(getApplicationContext(), 
        									getResources().getString(R.string.isi_warning_limit_time_book_payment)
        									+" "+PaymentTypeList.get(position)
        									+" "+getResources().getString(R.string.isi_warning_limit_time_book_payment2)
											+" "+PaymentTimelimitList.get(position)+ getResources().getString(R.string.isi_warning_limit_time_book_payment3), 
        									Toast.LENGTH_SHORT).show();
        			              		}else{
        			              			Intent intents = new Intent(MenuBookingPayment.this, WebViewActivity.class);
        			                      	intents.setFlags(intents.FLAG_ACTIVITY_CLEAR_TOP);
        			    	            	startActivityForResult(intents, 0);
        			    	            	String Data = "";
        			    					
        			    	            	Data = Data + "==" + globalVariable.getKodeBooking()+","+globalVariable.getSt_asal_K()+","+globalVariable.getSt_tujuan_K()+","+globalVariable.getSt_tglB()+","+globalVariable.getSt_jamB(); 
        			    					if(history.gethistoryBookingCode()!=null){
        			    						
        			    						String storedHistory = history.gethistoryBookingCode();
	        				    				separatedData = storedHistory.split("==");
	        				    				
	        				    				int size = separatedData.length;
	        				    				
	        				    				if (size>9){
	        				    					for (int i=1; i<10; i++){
	        				    						Data = Data + "==" + separatedData[i]; 
	        				    					}
	        				    				}else{
	        				    					Data = Data + storedHistory;
	        				    				}
        			    					}
        			    					
        			    	            	history.setHistoryBooking(Data);
        			    	            	Log.i("-------------", Data);
        			    	            	finish();
        			              		}
        			              		
        			              	  }else {
        			              		if (Integer.parseInt(String.valueOf(diffHours)) < Integer.parseInt(PaymentTimelimitList.get(position))){
        			              			Toast.makeText(getApplicationContext(), 
        									getResources().getString(R.string.isi_warning_limit_time_book_payment)
        									+" "+PaymentTypeList.get(position)
        									+" "+getResources().getString(R.string.isi_warning_limit_time_book_payment2)
											+" "+PaymentTimelimitList.get(position)+ getResources().getString(R.string.isi_warning_limit_time_book_payment3), 
        									Toast.LENGTH_SHORT).show();
        			              		}else{	
	        			              		Intent intents = new Intent(MenuBookingPayment.this, WebViewActivity.class);
	        			              		intents.setFlags(intents.FLAG_ACTIVITY_CLEAR_TOP);
	        			              		startActivityForResult(intents, 0);
	        			              		String Data = "";
	        			              		Data = Data + "==" + globalVariable.getKodeBooking()+","+globalVariable.getSt_asal_K()+","+globalVariable.getSt_tujuan_K()+","+globalVariable.getSt_tglB()+","+globalVariable.getSt_jamB(); 
	        	  					
	        			              		if(history.gethistoryBookingCode()!=null){
	        			              			
	        			              			String storedHistory = history.gethistoryBookingCode();
	        				    				separatedData = storedHistory.split("==");
	        				    				
	        				    				int size = separatedData.length;
	        				    				
	        				    				if (size>9){
	        				    					for (int i=1; i<10; i++){
	        				    						Data = Data + "==" + separatedData[i]; 
	        				    					}
	        				    				}else{
	        				    					Data = Data + storedHistory;
	        				    				}
	        			              		}
	        	  					
	        			              		history.setHistoryBooking(Data );
	        			              		Log.i("-------------", Data);
	        			              		finish();
	        			              		}
        			              	  }     	   
        				            	}
        				          });
        			        	}else{
        			        		// Choosing the placeholder only shows a prompt and leaves the
        			        		// Next listener alone; before any real choice Next has no
        			        		// listener, and afterwards it keeps acting on the last real
        			        		// method chosen.
        			        		if(PaymentTypeList.get(position).equals("-")){
        			        			Toast.makeText(getApplicationContext(), getResources().getString(R.string.pilih_metode_pembayaran), Toast.LENGTH_SHORT).show();
        			        		}
        			        	}
        					}
        				}

        				@Override
        				public void onNothingSelected(AdapterView<?> arg0) {					
        					
        				}
        			});
		        } else {
		        	Log.i("==== ====", "Null");
		        	
		        }
				// Closed on both the parsed and the null path, before the status code is checked.
				loading.dismiss();
				
				// Shows a toast with the code for these four AjaxStatus values; any other code
				// passes without a message.
				switch(status.getCode()){
				case	AjaxStatus.TRANSFORM_ERROR:
				        Toast.makeText(aq.getContext(), getResources().getString(R.string.transform_error)+status.getCode(), Toast.LENGTH_SHORT).show();
				        break;	        	
				 		case	AjaxStatus.NETWORK_ERROR: Toast.makeText(aq.getContext(), getResources().getString(R.string.network_error)+status.getCode(), Toast.LENGTH_SHORT).show(); 	
				        break;
				 		case	AjaxStatus.AUTH_ERROR:		Toast.makeText(aq.getContext(), "AUTH_ERROR"+status.getCode(), Toast.LENGTH_LONG).show(); 	
				 		break;
				 		case	AjaxStatus.NETWORK:		Toast.makeText(aq.getContext(), "NETWORK"+status.getCode(), Toast.LENGTH_LONG).show(); 	
			 		break;
				
			}
				
		    }
		});
	}
	
    /**
     * Downloads one payment icon off the main thread and puts it in the given ImageView.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
            // Tagging the view with this task marks it as the latest request; a newer task
            // replaces the tag.
            bmImage.setTag(this);
        }
        
        @Override
   	 	protected void onPreExecute() {
   	 		super.onPreExecute();
   	 		
   	    }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // A missing or unreachable icon gives a null bitmap, which clears the ImageView.
                Log.e("Error", e.toString());
                e.printStackTrace();
            }
            return bitmap;
        }
        
        @Override
		protected void onPostExecute(Bitmap result) {
        	super.onPostExecute(result);
        	// An older download that finishes late finds a newer task in the tag and is discarded.
        	if (bmImage.getTag() == this) bmImage.setImageBitmap(result);
		}
    }
  
	/**
	 * The spinner uses its own anonymous listener set in async_array; this activity-level listener
	 * body does nothing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * Back opens a new BookingOrder screen and closes this one instead of returning through the
	 * back stack.
	 */
	@Override
	public void onBackPressed() {
		Intent intents = new Intent(MenuBookingPayment.this,BookingOrder.class);
    	startActivity(intents);	
    	finish();
	}
}
