/*
 * Shows the confirmation screen for a rail booking and builds every value from the
 * application-wide GlobalClass, not from the launching intent. onCreate fills in the route and the
 * departure and arrival fields. It shows stored yyyyMMdd dates as dd-MMM-yyyy and HHmm times as
 * HH:mm, lists passenger counts with their unit prices, and multiplies counts by prices into a
 * total that it writes back to GlobalClass as St_total. The confirm button empties the three
 * passenger-detail slots and then opens BookingPassenger, and Back explicitly reopens
 * BookingInfoRailink.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zalvolio.kaiticketing.utility.GlobalClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookingConfirmRailink extends Activity{
	 	/**
	 	 * Fare rows are kept as fields so they can be hidden when their passenger count is "0".
	 	 */
	 	TextView Jml_Dewasa,Jml_Anak,Jml_Bayi,Total;
	 	Intent intent;
	 	int subTotal;
	 	
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			final GlobalClass globalVariable = (GlobalClass) getApplicationContext();
			setContentView(R.layout.v_confirm_booking_railink);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			intent = getIntent();
	        
	        TextView Jurusan = (TextView) findViewById(R.id.jurusan);   
	        TextView Tgl_Berangkat = (TextView) findViewById(R.id.tgl_berangkat_confirm); 
	        TextView Jam_Berangkat = (TextView) findViewById(R.id.jam_berangkat); 
	        TextView Tgl_Tiba = (TextView) findViewById(R.id.tgl_tibat); 
	        TextView Jam_Tiba = (TextView) findViewById(R.id.jam_tiba); 
	        
	        TextView Konfirmasi_Jurusan = (TextView) findViewById(R.id.konfirmasi_jurusan); 
	        TextView Jml_Pesan = (TextView) findViewById(R.id.jumlah_pemesan);
	        Jml_Dewasa = (TextView) findViewById(R.id.jumlah_dewasa);
	        Jml_Anak = (TextView) findViewById(R.id.jumlah_anak);
	        Jml_Bayi = (TextView) findViewById(R.id.jumlah_bayi);
	        Total = (TextView) findViewById(R.id.total_pembayaran);
	        Log.e("test",  globalVariable.getSt_jamBRail()+globalVariable.getSt_tglBRail());
	        // The route text is the origin name with its code in parentheses, a dash, then the
	        // destination name with its code; the same string is shown again in the confirmation
	        // section below.
	        Jurusan.setText(globalVariable.getSt_asalRail()+" ("+globalVariable.getSt_asal_KRail()+") - " + globalVariable.getSt_tujuanRail() +" ("+globalVariable.getSt_tujuan_KRail()+")");
	   
	        String mydates = String.valueOf(globalVariable.getSt_tglBRail());
	        // The compact stored form is parsed and then shown with dd-MMM-yyyy, so the month
	        // appears as an abbreviated name in the device's default locale.
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");              
	        Date myDate = null;
			try {
				myDate = dateFormat.parse(mydates);
			} catch (ParseException e) {
				e.printStackTrace();
			}     
	        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMM-yyyy");
	        // A date that is not exactly yyyyMMdd digits is shown as stored.
	        String finalDate = myDate == null ? mydates : timeFormat.format(myDate);
	        Tgl_Berangkat.setText(finalDate);
	       
	        String stjamBerangkat = new String(globalVariable.getSt_jamBRail());
	        // Inserts a colon after the second character, so "0815" becomes "08:15"; the stored
	        // time needs at least two characters, or insert throws
	        // StringIndexOutOfBoundsException.
	        String st_jamBerangkat = new StringBuffer(stjamBerangkat).insert(2, ":").toString();
	        Jam_Berangkat.setText(st_jamBerangkat);
	        
	        String dateTiba = String.valueOf(globalVariable.getSt_tglTRail());
	        try {
	        	// Reuses myDate, which a failed parse clears.
	        	myDate = dateFormat.parse(dateTiba);
			} catch (ParseException e) {
				e.printStackTrace();
				myDate = null;
			}     
	        String finalDateTiba = myDate == null ? dateTiba : timeFormat.format(myDate);
	        Tgl_Tiba.setText(finalDateTiba);
	        
	        String stjamTiba = new String(globalVariable.getSt_jamTRail());
	        String st_jamTiba = new StringBuffer(stjamTiba).insert(2, ":").toString();
	        Jam_Tiba.setText(st_jamTiba);
	        
	        Konfirmasi_Jurusan.setText(globalVariable.getSt_asalRail()+" ("+globalVariable.getSt_asal_KRail()+") - " + globalVariable.getSt_tujuanRail() +" ("+globalVariable.getSt_tujuan_KRail()+")");
	        // The head count adds adults, children and infants, while the bracket lists only the
	        // adult and child counts; a count that does not parse as an int throws
	        // NumberFormatException out of onCreate.
	        Jml_Pesan.setText(String.valueOf(Integer.parseInt(globalVariable.getJML_DEWASA())+ Integer.parseInt(globalVariable.getJML_ANAK())+ Integer.parseInt(globalVariable.getJML_BAYI()))+" " + getResources().getString(R.string.orang)+ ", ["+String.valueOf(Integer.parseInt(globalVariable.getJML_DEWASA()))+ getResources().getString(R.string.dws) +", "+ String.valueOf(Integer.parseInt(globalVariable.getJML_ANAK())) + getResources().getString(R.string.chld)+"]" );
	        Jml_Dewasa.setText(globalVariable.getJML_DEWASA()+" " + getResources().getString(R.string.dewasa_with_idr)+" "+globalVariable.getSt_hargaDewasa());
	        Jml_Anak.setText(globalVariable.getJML_ANAK()+" " +getResources().getString(R.string.anak_with_idr)+" "+globalVariable.getSt_hargaAnak());
	        // The infant row's text is always blank; only its visibility depends on the infant
	        // count.
	        Jml_Bayi.setText("");

	        // Only an exact "0" after trimming hides a row, so "00" would still show it; INVISIBLE
	        // keeps the row's layout space.
	        if(globalVariable.getJML_DEWASA().trim().equals("0")){
	        	Jml_Dewasa.setVisibility(View.INVISIBLE);
	        }
	        if(globalVariable.getJML_ANAK().trim().equals("0")){
	        	Jml_Anak.setVisibility(View.INVISIBLE);
	        } 
	        if(globalVariable.getJML_BAYI().trim().equals("0")){
	        	Jml_Bayi.setVisibility(View.INVISIBLE);
	        }  
	        // Example: 2 adults at 50000 and 1 child at 30000 with 0 infants give 100000 + 30000 +
	        // 0 = 130000; all three prices must parse as ints, including the infant price when no
	        // infants are booked.
	        int subDewasa = Integer.parseInt(globalVariable.getJML_DEWASA()) * Integer.parseInt(globalVariable.getSt_hargaDewasa());
	        int subAnak	  = Integer.parseInt(globalVariable.getJML_ANAK()) * Integer.parseInt(globalVariable.getSt_hargaAnak());
	        int subBayi   = Integer.parseInt(globalVariable.getJML_BAYI()) * Integer.parseInt(globalVariable.getSt_hargaBayi());
	        subTotal = subDewasa + subAnak +subBayi;
	        Total.setText(getResources().getString(R.string.total_harga_tiket_with_idr)+" "+ String.valueOf(subTotal));
	        // The shared total is overwritten each time this screen is created.
	        globalVariable.setSt_total(String.valueOf(subTotal));
	        Button btn_pesan3 = (Button) findViewById(R.id.pesan3);
	        // clear previously entered passenger data and go to passenger entry
	        btn_pesan3.setOnClickListener(new OnClickListener() {
	                   @Override
	            public void onClick(View v) {
	            	// Slots 1 to 3 of name, Tgl, IDN and Tlp are reset to empty so passenger entry
	            	// starts blank.
	            	globalVariable.setNama1("");
				 	globalVariable.setNama2("");
				 	globalVariable.setNama3("");
				 	globalVariable.setTgl1("");globalVariable.setTgl2("");globalVariable.setTgl3("");
				 	globalVariable.setIDN1("");globalVariable.setIDN2("");globalVariable.setIDN3("");
				 	globalVariable.setTlp1("");globalVariable.setTlp2("");globalVariable.setTlp3("");
	            	Intent intents = new Intent(BookingConfirmRailink.this, BookingPassenger.class); 	         
	            	// CLEAR_TOP removes any activities above an existing BookingPassenger in the
	            	// task instead of stacking a second copy; finish() then closes this screen.
	            	intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intents);
					finish();
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
	            }
	        });	  
	}     
	
	/**
	 * Replaces the default Back, which would pop the back stack, by starting BookingInfoRailink
	 * anew and finishing this screen.
	 */
	public void onBackPressed() {
	    Intent intents = new Intent(BookingConfirmRailink.this, BookingInfoRailink.class); 	         
		startActivity(intents);
		finish();
	}
}
