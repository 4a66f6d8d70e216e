/*
 * Shows the details of a chosen train journey from GlobalClass values and makes the user tick a
 * terms checkbox before going on. onCreate title-cases the train name, maps the one-letter class
 * code to a class name, works out travel time from departure and arrival date-time strings, and
 * shows prices and the seat value. When the box is ticked, push value "schedule" opens a
 * passenger-count dialog that validates the counts before opening BookingConfirm. Push value
 * "booking" goes straight to BookingConfirm, and any other push value does nothing. Back
 * explicitly reopens MenuBookingSearch.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvolio.kaiticketing.utility.GlobalClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookingInfo extends Activity{
	Intent intent;
	CheckBox chkAgree; 
	Spinner dewasa_sch,bayi_sch,anak_sch;
    /**
     * Kept as a field because inside the anonymous listeners `this` is the listener, and the
     * Dialog needs the activity as its Context.
     */
    final Context context = this;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();		
		setContentView(R.layout.v_info_booking);
		intent = getIntent();
        TextView NamaKA = (TextView) findViewById(R.id.infonama);
        TextView NoKA = (TextView) findViewById(R.id.infonokereta);
        TextView Kelas = (TextView) findViewById(R.id.infokelas);
        TextView SubKelas = (TextView) findViewById(R.id.infosubkelas);
        TextView Durasi = (TextView) findViewById(R.id.infolama);
        TextView Dewasa = (TextView) findViewById(R.id.infodewasa);
        TextView Bayi = (TextView) findViewById(R.id.infobayi);
        TextView Seat = (TextView) findViewById(R.id.infoseat);
        TextView termC = (TextView) findViewById(R.id.termcondition);
        // Opens the terms page on top of this screen without finishing it, so Back returns here.
        termC.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(BookingInfo.this, TermConditionActivity.class); 	         
				startActivity(intents);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}});
		
		String namaka = null;
		String namaKelas=null;
		// Lower-cases the name and capitalises each word, e.g. "SOME NAME" becomes "Some Name".
		namaka = globalVariable.getSt_namaKA().toLowerCase();
        namaka= capalizedFirstCharOne(namaka);
        NamaKA.setText(" : "+namaka);
        NoKA.setText(" : "+ globalVariable.getSt_noKA());
        
   
		// After trimming, the class code "E", "B" or "K" maps to Eksekutif, Bisnis or Ekonomi; any
		// other value shows "Unknown".
		if(globalVariable.getSt_kelasKA().toString().trim().equals("E")){
			namaKelas = "Eksekutif";
		}
		else if (globalVariable.getSt_kelasKA().toString().trim().equals("B")) {
			namaKelas = "Bisnis";
		}
		else if(globalVariable.getSt_kelasKA().toString().trim().equals("K")){
			namaKelas = "Ekonomi";
		}
		else{
			namaKelas = "Unknown";
		}
        
        Kelas.setText(" : " +namaKelas);
        SubKelas.setText(" : " +globalVariable.getSt_subkelasKA());
		
		// Date and time are joined before parsing, so a yyyyMMdd date followed by an HHmm time
		// forms one yyyyMMddHHmm value; a failed parse leaves the Date null.
		String mydates = String.valueOf(globalVariable.getSt_tglB())+String.valueOf(globalVariable.getSt_jamB());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
      
        Date myDate = null;
		try {
			myDate = dateFormat.parse(mydates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
      
		String mydates2 = String.valueOf(globalVariable.getSt_tglT())+String.valueOf(globalVariable.getSt_jamT());
       
		Date myDate2 = null;
		try {
			myDate2 = dateFormat.parse(mydates2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// travel duration split into hours and remaining minutes; left out when a time does not parse
		if (myDate != null && myDate2 != null) {
			long diff = myDate2.getTime() - myDate.getTime();
			// Example on one day: departure 0800 and arrival 1130 give a diff of 12,600,000 ms, so
			// diffHours is 3 and (12,600,000 - 10,800,000) / 60,000 gives 30 minutes; an arrival
			// on a later date is also counted, because full date-times are subtracted.
			long diffHours = diff / (60 * 60 * 1000);
			long diffMinutes = (diff - (60* 60 * 1000 * diffHours)) / (60 * 1000);
			Durasi.setText(" : "+ diffHours + " " + getResources().getString(R.string.jam) + " " + diffMinutes+ " " + getResources().getString(R.string.menit) );
		}
		
        // Prices carry a fixed "IDR " prefix; no child price is shown on this screen.
        Dewasa.setText(" : "+"IDR " + globalVariable.getSt_hargaDewasa());
        Bayi.setText(" : "+"IDR " + globalVariable.getSt_hargaBayi());
        Seat.setText(" : "+globalVariable.getSt_seat());
        
			
	    chkAgree = (CheckBox) findViewById(R.id.checkBox1);
		
		Button btn_pesan2 = (Button) findViewById(R.id.pesan2);
		btn_pesan2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {	 
            	if (chkAgree.isChecked()) {
            		// The push value is compared exactly; only "schedule" asks the user for
            		// passenger counts.
            		if(globalVariable.getPush().toString().equals("schedule")){
            			final Dialog dialog = new Dialog(context);
                		dialog.setContentView(R.layout.v_passenger_count);
                		dialog.setTitle(getResources().getString(R.string.jumlah_penumpang));
                		
                				dewasa_sch = (Spinner) dialog.findViewById(R.id.dewasa_sch);
                				bayi_sch = (Spinner) dialog.findViewById(R.id.bayi_sch);
  		                 		 
                		Button dialogButton = (Button) dialog.findViewById(R.id.btn_passenger_count);
                    	// validate passenger counts; on success continue and close the dialog
                		dialogButton.setOnClickListener(new OnClickListener() {
                    	@Override
                    	public void onClick(View v) {
                    	// The child count is forced to "0", so jumlahPemesan equals the adult
                    	// count, and the two infant checks below compare against the same number.
                    	globalVariable.setJML_DEWASA(dewasa_sch.getSelectedItem().toString());
                        globalVariable.setJML_ANAK("0");
                        globalVariable.setJML_BAYI(bayi_sch.getSelectedItem().toString());
                        
                        int jumlahDewasa = Integer.parseInt(globalVariable.getJML_DEWASA());
                        int jumlahAnak = Integer.parseInt(globalVariable.getJML_ANAK());
                        int jumlahPemesan = jumlahDewasa+jumlahAnak;
                    	// The checks run in order, and the first one that fails shows its warning
                    	// while the dialog stays open: none chosen, more than 4, more infants than
                    	// adults, then fewer seats than jumlahPemesan. Infants are not counted
                    	// against seats, so 2 adults and 1 infant with a seat value of "2" pass.
                    	if(jumlahDewasa + jumlahAnak == 0){
        	        		Toast.makeText(getApplicationContext(), 
        		                  getResources().getString(R.string.warning_jumlah_penumpang), 
        		                  Toast.LENGTH_SHORT).show();
                    	} else if (jumlahDewasa+jumlahAnak > 4) {
                    		Toast.makeText(getApplicationContext(), 
        			                  getResources().getString(R.string.warning_jumlah_penumpang2), 
        			                  Toast.LENGTH_SHORT).show();
                    	}
                    	else if (Integer.parseInt(globalVariable.getJML_BAYI()) > (jumlahDewasa+jumlahAnak)) {
                    		Toast.makeText(getApplicationContext(), 
        			                  getResources().getString(R.string.warning_jumlah_penumpang3), 
        			                  Toast.LENGTH_SHORT).show();
                    	} else if (Integer.parseInt(globalVariable.getJML_BAYI()) > jumlahDewasa) {
                    		Toast.makeText(getApplicationContext(), 
        			                  getResources().getString(R.string.warning_jumlah_penumpang3), 
        			                  Toast.LENGTH_SHORT).show();
                    	} else if (Integer.parseInt(globalVariable.getSt_seat()) < jumlahPemesan) {
                    		Toast.makeText(getApplicationContext(), 
        			                  getResources().getString(R.string.kursi_kurang), 
        			                  Toast.LENGTH_SHORT).show();
                    	}
                    	else {
                    	Intent intents = new Intent(BookingInfo.this, BookingConfirm.class); 	         
                    	intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        				startActivity(intents);
        				overridePendingTransition(R.anim.right_in, R.anim.left_out);
        				finish();
        				dialog.dismiss();
                    	}
                    	}
                		});
                		
                		dialog.show();
            		}
            		else if(globalVariable.getPush().toString().equals("booking")){
            			// In "booking" mode no counts are asked for or checked here, and the JML
            			// values already in GlobalClass are left unchanged.
            			Intent intents = new Intent(BookingInfo.this, BookingConfirm.class); 	         
                    	intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        				startActivity(intents);
        				finish();
        				overridePendingTransition(R.anim.right_in, R.anim.left_out);
            		}
            	}else{
            		// Both paths run only after the terms checkbox is ticked.
            		Toast.makeText(getApplicationContext(), 
		                  getResources().getString(R.string.centang_dahulu), 
		                  Toast.LENGTH_SHORT).show();
            	}
            }
		});
	}
	
	/**
	 * Replaces the default Back by starting MenuBookingSearch and finishing this screen, rather
	 * than returning to whatever screen opened it.
	 */
	public void onBackPressed() {
	    Intent intents = new Intent(BookingInfo.this, MenuBookingSearch.class); 	         
		startActivity(intents);
		finish();
	}
	
	/**
	 * Lower-cases the whole string, then upper-cases the first character and each character that
	 * follows a space; str must not be empty, because index 0 is written without a check, and a
	 * trailing space is left unchanged.
	 */
	public String capalizedFirstCharOne(String str) {

        char[] charArray = str.toLowerCase().toCharArray();
        charArray[0] = Character.toUpperCase(charArray[0]);
        for (int i = 1; i < charArray.length; i++) {
            if (charArray[i] == ' ' && i + 1 < charArray.length) {
                charArray[i + 1] = Character.toUpperCase(charArray[i + 1]);
            }
        }
        String result = new String(charArray);

        return result;
    }

}
