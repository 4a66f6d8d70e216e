/*
 * Shows a booked order from GlobalClass using its Rail and Railink getters for stations, dates,
 * times and codes. It adds the train number, the subtotal, discount and total, and the name list
 * for each passenger category. A category whose count is "0" has its heading and list hidden and
 * is not filled. The payment button opens MenuBookingPaymentRailink and finishes this screen, and
 * back is overridden to do nothing.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class BookingOrderRailink extends Activity {

    Intent intent;
    SessionManager history;
    ProgressDialog loading;
    TextView stAwal,stTujuan,tglStAwal,tglStTujuan,noKereta,listNamaDewasa,listNamaAnak,listNamaBayi;
    TextView noGerbong,noKursi,kodePembayaran,kodeBooking, subTotal, diskon, totalBayar;
    Button btn_pilihKursi;

    String[] separated;
    String noKursiArray = "id";
    String arrayGerbongNew = "gerbong";
    String arrayKursiNew = "kursi";
    String[] splitSeatWagon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_info_order_railink);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final GlobalClass globalVariable = (GlobalClass) getApplicationContext();

        intent = getIntent();
        loading = new ProgressDialog(BookingOrderRailink.this);

        stAwal = (TextView) findViewById(R.id.asalStasiunOrder);
        stTujuan = (TextView) findViewById(R.id.tujuanStasiunOrder);
        tglStAwal = (TextView) findViewById(R.id.tglBerangkatOrder);
        tglStTujuan = (TextView) findViewById(R.id.tglTibaOrder);

        kodePembayaran = (TextView)findViewById(R.id.kodePembayaran);
        kodeBooking = (TextView)findViewById(R.id.kodeBookingOrder);
        noKereta = (TextView)findViewById(R.id.noKeretaOrder);

        subTotal = (TextView) findViewById(R.id.subTotalOrder);
        diskon = (TextView) findViewById(R.id.subDisc);
        totalBayar = (TextView) findViewById(R.id.totalOrder);

        listNamaDewasa = (TextView)findViewById(R.id.listNamaDewasa);
        listNamaAnak =(TextView)findViewById(R.id.listNamaAnak);
        listNamaBayi = (TextView)findViewById(R.id.listNamaBayi);

        // hide passenger lists for categories without passengers

        if (globalVariable.getJML_DEWASA().toString().trim().equals("0"))
        {
            ((TextView) findViewById(R.id.listDewasa)).setVisibility(View.GONE);
            // The heading and the list are hidden together, so an empty category leaves no visible
            // trace.
            listNamaDewasa.setVisibility(View.GONE);
        }

        if (globalVariable.getJML_ANAK().toString().trim().equals("0"))
        {
            ((TextView) findViewById(R.id.listAnak)).setVisibility(View.GONE);
            listNamaAnak.setVisibility(View.GONE);
        }

        if (globalVariable.getJML_BAYI().toString().trim().equals("0"))
        {
            ((TextView) findViewById(R.id.listBayi)).setVisibility(View.GONE);
            listNamaBayi.setVisibility(View.GONE);
        }

        btn_pilihKursi = (Button)findViewById(R.id.pilihKursiOrder);

        // SET TEXT

        stAwal.setText(" : "+globalVariable.getSt_asalRail()+" ("+globalVariable.getSt_asal_KRail()+")");
        // Each station is shown as its name followed by its code in parentheses, both taken from
        // the Rail getters.
        stTujuan.setText(" : "+globalVariable.getSt_tujuanRail()+" ("+globalVariable.getSt_tujuan_KRail()+")");

        // The stored date must be "yyyyMMdd". It is shown as "dd-MMM-yyyy", using the device
        // locale for the month name; a date that does not parse is shown as stored.
        String mydates = String.valueOf(globalVariable.getSt_tglBRail());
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
        String stjamBerangkat = new String(globalVariable.getSt_jamBRail());
        // insert(2, ":") turns a time such as 1415 into 14:15. The stored time needs at least two
        // characters, or insert throws StringIndexOutOfBoundsException.
        String st_jamBerangkat = new StringBuffer(stjamBerangkat).insert(2, ":").toString();

        tglStAwal.setText(" : "+finalDate+" "+st_jamBerangkat);

        String dateTiba = String.valueOf(globalVariable.getSt_tglTRail());
        try {
            myDate = dateFormat.parse(dateTiba);
        } catch (ParseException e) {
            e.printStackTrace();
            // This reset clears the departure date left in myDate. Otherwise an arrival date that
            // fails to parse would show the departure date.
            myDate = null;
        }
        String finalDateTiba = myDate == null ? dateTiba : timeFormat.format(myDate);
        String stjamTiba = new String(globalVariable.getSt_jamTRail());
        String st_jamTiba = new StringBuffer(stjamTiba).insert(2, ":").toString();

        tglStTujuan.setText(" : "+finalDateTiba+" "+st_jamTiba);

        // The payment and booking codes come from the Railink getters. The subtotal, discount and
        // total below are read from the same getters the other order screen uses.
        kodePembayaran.setText(" : "+globalVariable.getKodePembayaranRailink());
        kodeBooking.setText(" : "+globalVariable.getKodeBookingRailink());
        // The train number is shown as stored, after the " : " prefix.
        noKereta.setText(" : "+globalVariable.getSt_noKA());
        subTotal.setText(" : IDR "+globalVariable.getSt_total());
        diskon.setText(" : IDR "+globalVariable.getDiscounts());
        totalBayar.setText(" : IDR "+globalVariable.getTotalBayar());

        // Name lists are parsed as HTML so markup in the stored strings is rendered. Categories
        // with a count of "0" are skipped because their views are hidden.
        if(!globalVariable.getJML_DEWASA().toString().trim().equals("0")) listNamaDewasa.setText(Html.fromHtml(globalVariable.getListNamaDewasa()));
        if(!globalVariable.getJML_ANAK().toString().trim().equals("0")) listNamaAnak.setText(Html.fromHtml(globalVariable.getListNamaAnak()));
        if(!globalVariable.getJML_BAYI().toString().trim().equals("0")) listNamaBayi.setText(Html.fromHtml(globalVariable.getListNamaBayi()));

        // ----------------------------------------------------------- BUTTON PEMBAYARAN
        Button btn_payment = (Button)findViewById(R.id.buttonPembayaran);
        btn_payment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CLEAR_TOP removes any activities above an existing MenuBookingPaymentRailink.
                // finish() then takes this summary off the back stack before the slide animation
                // runs.
                Intent intents =new Intent(BookingOrderRailink.this, MenuBookingPaymentRailink.class);
                intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intents);
                finish();
                BookingOrderRailink.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }

    // the back button does nothing on this screen
    @Override
    public void onBackPressed() {
    }
}
