/*
 * Shows a summary of the selected train trip, read from the shared GlobalClass application object:
 * train name and number, class, subclass, travel time, adult and child fares, and seat count.
 * Travel time is computed here from departure and arrival dates and times, each joined into one
 * string and parsed. To go on, the agreement checkbox must be ticked. In "schedule" mode a dialog
 * first collects the adult and child counts, stores them in GlobalClass and validates them before
 * BookingConfirmRailink opens; in "booking" mode it opens directly. Back always leads to
 * MenuBookingSearch.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvolio.kaiticketing.utility.GlobalClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookingInfoRailink extends Activity {

	/**
	 * Spinners of the passenger dialog. dewasa_sch and anak_sch are looked up again each time the
	 * dialog is built, and they are read when its button is pressed.
	 */
	Spinner dewasa_sch, anak_sch, bayi_sch;
    Intent intent;
    CheckBox chkAgree;
    /**
     * Kept because inside the click listeners "this" is the listener, while the Dialog needs the
     * activity as its context.
     */
    final Context context = this;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Supplies all the trip data shown here and receives the passenger counts from the dialog.
        // The cast holds only if the app's Application object is a GlobalClass.
        final GlobalClass globalVariable = (GlobalClass) getApplicationContext();
		setContentView(R.layout.v_info_booking_railink);
		intent = getIntent();
        final TextView NamaKA = (TextView) findViewById(R.id.infonama);
        final TextView NoKA = (TextView) findViewById(R.id.infonokereta);
        final TextView Kelas = (TextView) findViewById(R.id.infokelas);
        final TextView SubKelas = (TextView) findViewById(R.id.infosubkelas);
        final TextView Durasi = (TextView) findViewById(R.id.infolama);
        final TextView Dewasa = (TextView) findViewById(R.id.infodewasa);
        final TextView Anak = (TextView) findViewById(R.id.infoanak);
        final TextView Seat = (TextView) findViewById(R.id.infoseat);
        TextView termC = (TextView) findViewById(R.id.termcondition);
        // Opens the terms screen with a slide animation. This activity is not finished, so the
        // user comes back to it.
        termC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intents =new Intent(BookingInfoRailink.this, TermConditionActivity.class);
                startActivity(intents);
                BookingInfoRailink.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        NamaKA.setText(" : " + globalVariable.getSt_namaKA());
        NoKA.setText(" : " + globalVariable.getSt_noKA());
        // Class codes E, B and K are matched after trimming; any other code is shown as "Unknown".
        String namaKelas = "Unknown";
        if (globalVariable.getSt_kelasKA().toString().trim().equals("E")) {

            namaKelas = "Eksekutif";

        } else if (globalVariable.getSt_kelasKA().toString().trim().equals("B")) {

            namaKelas = "Bisnis";

        } else if (globalVariable.getSt_kelasKA().toString().trim().equals("K")) {

            namaKelas = "Ekonomi";

        }

        Kelas.setText(" : " + namaKelas);
        SubKelas.setText(" : " + globalVariable.getSt_subkelasKA());
        // Date and time are joined into one string for the "yyyyMMddHHmm" pattern. The date part
        // must be 8 digits and the time part 4 digits, or the parse fails and the duration is left
        // out.
        String mydates = String.valueOf(globalVariable.getSt_tglBRail())
                + String.valueOf(globalVariable.getSt_jamBRail());
        String pattern = "yyyyMMddHHmm";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date myDate = null;
        try {
            myDate = dateFormat.parse(mydates);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        String mydates2 = String.valueOf(globalVariable.getSt_tglTRail())
                + String.valueOf(globalVariable.getSt_jamTRail());
        Date myDate2 = null;
        try {
            myDate2 = dateFormat.parse(mydates2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If either parse failed, the duration view keeps whatever text the layout gave it.
        if (myDate != null && myDate2 != null) {
            long diff = myDate2.getTime() - myDate.getTime();
            // Whole hours come from integer division by 3,600,000 ms, and the leftover
            // milliseconds become minutes. For example, 08:30 to 11:15 on the same day gives diff
            // 9,900,000, diffHours 2, and diffMinutes (9,900,000 − 7,200,000) / 60,000 = 45.
            long diffHours = diff / (60 * 60 * 1000);
            long diffMinutes = (diff - 60 * diffHours * 60 * 1000) / (60 * 1000);

            Durasi.setText(" : " + diffHours + " " + getResources().getString(R.string.jam) + " " + diffMinutes + " " + getResources().getString(R.string.menit));
        }
        Dewasa.setText(" : IDR " + globalVariable.getSt_hargaDewasa());
        Anak.setText(" : IDR " + globalVariable.getSt_hargaAnak());
        Seat.setText(" : " + globalVariable.getSt_seat());

		chkAgree = (CheckBox)findViewById(R.id.checkBox1);

        Button btn_pesan2 = (Button)findViewById(R.id.pesan2);
        btn_pesan2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The agreement checkbox gates both modes. Without it only a toast is shown.
                if (chkAgree.isChecked()) {
                    // The push value picks the flow. Any value other than "schedule" or "booking"
                    // makes the button do nothing.
                    if(globalVariable.getPush().toString().equals("schedule")) {
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.v_passenger_count_railink);
                        dialog.setTitle(getResources().getString(R.string.jumlah_penumpang));
                        dewasa_sch = (Spinner) dialog.findViewById(R.id.dewasa_sch);
                        anak_sch = (Spinner) dialog.findViewById(R.id.anak_sch);
                        Button dialogButton = (Button) dialog.findViewById(R.id.btn_passenger_count);
                        // validate the passenger count before continuing to the confirmation screen
                        dialogButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The counts are written to GlobalClass before they are validated,
                                // so a rejected choice still stays stored. In this flow the infant
                                // count is always fixed at "0".
                                globalVariable.setJML_DEWASA(dewasa_sch.getSelectedItem().toString());
                                globalVariable.setJML_ANAK(anak_sch.getSelectedItem().toString());
                                globalVariable.setJML_BAYI("0");
                                int jumlahDewasa = Integer.parseInt(globalVariable.getJML_DEWASA());
                                int jumlahAnak = Integer.parseInt(globalVariable.getJML_ANAK());
                                int jumlahPemesan = jumlahDewasa + jumlahAnak;

                                // Checks run in order and only the first failing one shows its
                                // toast; the dialog stays open for a new choice. For example, 3
                                // adults and 2 children make 5, which passes the zero check and
                                // fails the more-than-four check.
                                if (jumlahDewasa + jumlahAnak == 0) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_jumlah_penumpang), Toast.LENGTH_SHORT).show();
                                } else if ((jumlahDewasa + jumlahAnak) > 4) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_jumlah_penumpang2), Toast.LENGTH_SHORT).show();
                                } else if (Integer.parseInt(globalVariable.getJML_BAYI()) > (jumlahDewasa + jumlahAnak)) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_jumlah_penumpang3), Toast.LENGTH_SHORT).show();
                                } else if (Integer.parseInt(globalVariable.getJML_BAYI()) > jumlahDewasa) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_jumlah_penumpang3), Toast.LENGTH_SHORT).show();
                                } else if (Integer.parseInt(globalVariable.getSt_seat()) < jumlahPemesan) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.kursi_kurang), Toast.LENGTH_SHORT).show();
                                } else {
                                    // CLEAR_TOP clears any activities above an existing
                                    // BookingConfirmRailink in the task. This screen is then
                                    // finished and the dialog dismissed.
                                    Intent intents = new Intent(BookingInfoRailink.this, BookingConfirmRailink.class);
                                    intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intents);
                                    BookingInfoRailink.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                    finish();
                                    dialog.dismiss();
                                }
                            }
                        });

                        dialog.show();
                    }else if(globalVariable.getPush().toString().equals("booking")){
                        // Booking mode needs no passenger dialog, so the counts already in
                        // GlobalClass are used as they are.
                        Intent intents =new Intent(BookingInfoRailink.this, BookingConfirmRailink.class);
                        intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intents);
                        finish();
                        BookingInfoRailink.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }else{
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.centang_dahulu), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intents =new Intent(this, MenuBookingSearch.class);
        startActivity(intents);
        finish();
    }

}
