/*
 * Runs the home screen: a session check, eight menu image buttons sized to the screen, an update
 * prompt, and a rotating strip of promotions loaded from a server. onCreate does the work in
 * order: it may finish the activity based on the SessionManager checks, sets button heights from
 * display density, wires each button to a gate on a flag string read from GlobalClass, compares
 * the installed version code, and finally starts getPromo. getPromo posts asynchronously and, in
 * its callback, fills two parallel title and message lists, then hands each pair to
 * setFlipperPromo. setFlipperPromo adds one clickable TextView per promotion to the ViewFlipper,
 * and each of those opens a detail dialog with a share button.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalvolio.kaiticketing.utility.Constant;
import com.zalvolio.kaiticketing.utility.GlobalClass;
import com.zalvolio.kaiticketing.utility.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class MainActivity extends Activity {
    /**
     * AQuery bound to the application context; it issues the promotion request, and its context is
     * used for every Toast on this screen.
     */
    private AQuery aq;
    /**
     * Receives one TextView per promotion from setFlipperPromo; it is looked up in onCreate before
     * getPromo runs, so the async callback can add to it.
     */
    ViewFlipper flipper;
    LinearLayout layoutPromo;
    SessionManager sessionVerified;
    JSONArray promo = null;
    JSONArray limitTime = null;
    /**
     * Keeps the activity itself, not the application context, for building promotion dialogs.
     */
    final Context context = this;
    /**
     * Parallel lists filled by the getPromo callback: index i of the title list belongs with index
     * i of the detail list, because both are appended in the same loop pass.
     */
    ArrayList<String> listOfTitlePromo = new ArrayList<String>() ;
    ArrayList<String> listOfDetailPromo = new ArrayList<String>() ;


   

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Locks the screen to portrait, so the height-based button sizing below only has to handle
        // the portrait height.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        aq = new AQuery(getApplicationContext());

        // Casting the application context works only if the manifest declares GlobalClass as the
        // application class; the menu flags, version data and booking mode all come from this
        // shared object.
        final GlobalClass globalVariable = (GlobalClass) getApplicationContext();
        sessionVerified = new SessionManager(getApplicationContext());
        // get user data from session
        String memStatus = sessionVerified.getUserDetails().get("memberStatus");
        // Members with status "1" or "2" are checked with checkLogin, and anyone else with
        // checkVerified. When the check returns true the activity is finished, but finish() only
        // schedules teardown, so the rest of onCreate still runs.
        if (memStatus.equals("1") || memStatus.equals("2")) {
            if (sessionVerified.checkLogin()) {
                finish();
            }
        } else if (sessionVerified.checkVerified()) {
            finish();
        }

        final ImageView btn_book = (ImageView) findViewById(R.id.buttonBooking);
        final ImageView btn_code = (ImageView) findViewById(R.id.buttonBookingCode);
        final ImageView btn_sch = (ImageView) findViewById(R.id.buttonSchedule);
        final ImageView btn_about = (ImageView) findViewById(R.id.buttonAbout);
        final ImageView btn_map = (ImageView) findViewById(R.id.buttonMap);
        final ImageView btn_news = (ImageView) findViewById(R.id.buttonNews);
        final ImageView btn_profile = (ImageView) findViewById(R.id.buttonProfile);
        final ImageView btn_history = (ImageView) findViewById(R.id.buttonHistory);


        // menu button heights depend on screen density and height
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the raw density bucket and pixel height of the default display; the heights set
        // below are plain pixels, not dp.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Each case rewrites the height on the buttons' existing LayoutParams objects. This runs
        // in onCreate before the first layout pass, so the new heights are used without a further
        // requestLayout call. Densities that match no case keep the heights from the layout file.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:

                int heightSS = metrics.heightPixels;
                Log.e("SIZE SCREEN HEIGHT", String.valueOf(heightSS));
                Log.e("DENSITY", "HIGH");

                // High density sets all eight buttons to 140 pixels, whatever the screen height;
                // the height is only logged.
                android.widget.LinearLayout.LayoutParams seveninc = (android.widget.LinearLayout.LayoutParams) btn_profile.getLayoutParams();
                seveninc.height = 140; // value in pixel
                android.widget.LinearLayout.LayoutParams seveninc2 = (android.widget.LinearLayout.LayoutParams) btn_news.getLayoutParams();
                seveninc2.height = 140; // value in pixel
                android.widget.LinearLayout.LayoutParams seveninc3 = (android.widget.LinearLayout.LayoutParams) btn_book.getLayoutParams();
                seveninc3.height = 140; // value in pixel
                android.widget.LinearLayout.LayoutParams seveninc4 = (android.widget.LinearLayout.LayoutParams) btn_sch.getLayoutParams();
                seveninc4.height = 140;
                android.widget.LinearLayout.LayoutParams seveninc5 = (android.widget.LinearLayout.LayoutParams) btn_code.getLayoutParams();
                seveninc5.height = 140;
                android.widget.LinearLayout.LayoutParams seveninc6 = (android.widget.LinearLayout.LayoutParams) btn_history.getLayoutParams();
                seveninc6.height = 140;
                android.widget.LinearLayout.LayoutParams seveninc7 = (android.widget.LinearLayout.LayoutParams) btn_map.getLayoutParams();
                seveninc7.height = 140;
                android.widget.LinearLayout.LayoutParams seveninc8 = (android.widget.LinearLayout.LayoutParams) btn_about.getLayoutParams();
                seveninc8.height = 140;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:

                int heightS = metrics.heightPixels;
                Log.e("SIZE SCREEN HEIGHT", String.valueOf(heightS));
                Log.e("DENSITY", "MEDIUM");
                // Medium density is the only case that also looks at the exact pixel height: a 976
                // px tall screen gets 160 px buttons, a 1232 px screen gets 220 px, and any other
                // height, for example 800, falls to the else branch and gets 80 px.
                if (heightS == 976) {
                    android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) btn_profile.getLayoutParams();
                    params.height = 160; // value in pixel
                    android.widget.LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) btn_news.getLayoutParams();
                    params2.height = 160; // value in pixel
                    android.widget.LinearLayout.LayoutParams params3 = (android.widget.LinearLayout.LayoutParams) btn_book.getLayoutParams();
                    params3.height = 160; // value in pixel
                    android.widget.LinearLayout.LayoutParams params4 = (android.widget.LinearLayout.LayoutParams) btn_sch.getLayoutParams();
                    params4.height = 160;
                    android.widget.LinearLayout.LayoutParams params5 = (android.widget.LinearLayout.LayoutParams) btn_code.getLayoutParams();
                    params5.height = 160;
                    android.widget.LinearLayout.LayoutParams params6 = (android.widget.LinearLayout.LayoutParams) btn_history.getLayoutParams();
                    params6.height = 160;
                    android.widget.LinearLayout.LayoutParams params7 = (android.widget.LinearLayout.LayoutParams) btn_map.getLayoutParams();
                    params7.height = 160;
                    android.widget.LinearLayout.LayoutParams params8 = (android.widget.LinearLayout.LayoutParams) btn_about.getLayoutParams();
                    params8.height = 160;

                } else if (heightS == 1232) {
                    android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) btn_profile.getLayoutParams();
                    params.height = 220; // value in pixel
                    android.widget.LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) btn_news.getLayoutParams();
                    params2.height = 220; // value in pixel
                    android.widget.LinearLayout.LayoutParams params3 = (android.widget.LinearLayout.LayoutParams) btn_book.getLayoutParams();
                    params3.height = 220; // value in pixel
                    android.widget.LinearLayout.LayoutParams params4 = (android.widget.LinearLayout.LayoutParams) btn_sch.getLayoutParams();
                    params4.height = 220;
                    android.widget.LinearLayout.LayoutParams params5 = (android.widget.LinearLayout.LayoutParams) btn_code.getLayoutParams();
                    params5.height = 220;
                    android.widget.LinearLayout.LayoutParams params6 = (android.widget.LinearLayout.LayoutParams) btn_history.getLayoutParams();
                    params6.height = 220;
                    android.widget.LinearLayout.LayoutParams params7 = (android.widget.LinearLayout.LayoutParams) btn_map.getLayoutParams();
                    params7.height = 220;
                    android.widget.LinearLayout.LayoutParams params8 = (android.widget.LinearLayout.LayoutParams) btn_about.getLayoutParams();
                    params8.height = 220;
                } else {
                    android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) btn_profile.getLayoutParams();
                    params.height = 80; // value in pixel
                    android.widget.LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) btn_news.getLayoutParams();
                    params2.height = 80; // value in pixel
                    android.widget.LinearLayout.LayoutParams params3 = (android.widget.LinearLayout.LayoutParams) btn_book.getLayoutParams();
                    params3.height = 80; // value in pixel
                    android.widget.LinearLayout.LayoutParams params4 = (android.widget.LinearLayout.LayoutParams) btn_sch.getLayoutParams();
                    params4.height = 80;
                    android.widget.LinearLayout.LayoutParams params5 = (android.widget.LinearLayout.LayoutParams) btn_code.getLayoutParams();
                    params5.height = 80;
                    android.widget.LinearLayout.LayoutParams params6 = (android.widget.LinearLayout.LayoutParams) btn_history.getLayoutParams();
                    params6.height = 80;
                    android.widget.LinearLayout.LayoutParams params7 = (android.widget.LinearLayout.LayoutParams) btn_map.getLayoutParams();
                    params7.height = 80;
                    android.widget.LinearLayout.LayoutParams params8 = (android.widget.LinearLayout.LayoutParams) btn_about.getLayoutParams();
                    params8.height = 80;
                }

                break;

            case DisplayMetrics.DENSITY_LOW:
                Log.e("SIZE SCREEN HEIGHT", String.valueOf(metrics.heightPixels));
                Log.e("DENSITY", "LOW");

                // Low density uses 48 px buttons for every screen height.
                android.widget.LinearLayout.LayoutParams paramsm = (android.widget.LinearLayout.LayoutParams) btn_profile.getLayoutParams();
                paramsm.height = 48; // value in pixel
                android.widget.LinearLayout.LayoutParams paramsm2 = (android.widget.LinearLayout.LayoutParams) btn_news.getLayoutParams();
                paramsm2.height = 48; // value in pixel
                android.widget.LinearLayout.LayoutParams paramsm3 = (android.widget.LinearLayout.LayoutParams) btn_book.getLayoutParams();
                paramsm3.height = 48; // value in pixel
                android.widget.LinearLayout.LayoutParams paramsm4 = (android.widget.LinearLayout.LayoutParams) btn_sch.getLayoutParams();
                paramsm4.height = 48;
                android.widget.LinearLayout.LayoutParams paramsm5 = (android.widget.LinearLayout.LayoutParams) btn_code.getLayoutParams();
                paramsm5.height = 48;
                android.widget.LinearLayout.LayoutParams paramsm6 = (android.widget.LinearLayout.LayoutParams) btn_history.getLayoutParams();
                paramsm6.height = 48;
                android.widget.LinearLayout.LayoutParams paramsm7 = (android.widget.LinearLayout.LayoutParams) btn_map.getLayoutParams();
                paramsm7.height = 48;
                android.widget.LinearLayout.LayoutParams paramsm8 = (android.widget.LinearLayout.LayoutParams) btn_about.getLayoutParams();
                paramsm8.height = 48;

                break;

            case DisplayMetrics.DENSITY_XHIGH:

                // Extra-high density gives every button 220 px. Control then runs into the default
                // label, which only breaks, so nothing else changes.
                android.widget.LinearLayout.LayoutParams teninc = (android.widget.LinearLayout.LayoutParams) btn_profile.getLayoutParams();
                teninc.height = 220; // value in pixel
                android.widget.LinearLayout.LayoutParams teninc2 = (android.widget.LinearLayout.LayoutParams) btn_news.getLayoutParams();
                teninc2.height = 220; // value in pixel
                android.widget.LinearLayout.LayoutParams teninc3 = (android.widget.LinearLayout.LayoutParams) btn_book.getLayoutParams();
                teninc3.height = 220; // value in pixel
                android.widget.LinearLayout.LayoutParams teninc4 = (android.widget.LinearLayout.LayoutParams) btn_sch.getLayoutParams();
                teninc4.height = 220;
                android.widget.LinearLayout.LayoutParams teninc5 = (android.widget.LinearLayout.LayoutParams) btn_code.getLayoutParams();
                teninc5.height = 220;
                android.widget.LinearLayout.LayoutParams teninc6 = (android.widget.LinearLayout.LayoutParams) btn_history.getLayoutParams();
                teninc6.height = 220;
                android.widget.LinearLayout.LayoutParams teninc7 = (android.widget.LinearLayout.LayoutParams) btn_map.getLayoutParams();
                teninc7.height = 220;
                android.widget.LinearLayout.LayoutParams teninc8 = (android.widget.LinearLayout.LayoutParams) btn_about.getLayoutParams();
                teninc8.height = 220;

            default:
                break;
        }

        // Booking button: the flag from getflagmenuBook picks the result. "3", "4" and "0" each
        // show a different message and stay on this screen, and any other value opens the search
        // screen. The other menu buttons follow the same pattern with their own flag getters.
        btn_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalVariable.getflagmenuBook().equals("3")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.layanan_development), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuBook().equals("4")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuBook().equals("0")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.menu_closed), Toast.LENGTH_SHORT).show();
                } else {
                    // Writes the trip mode and the entry point into GlobalClass before the search
                    // screen starts, so MenuBookingSearch can read them in its own setup. Booking
                    // passes "booking", and the schedule button passes "schedule" to the same
                    // screen.
                    globalVariable.setTwoWay("oneWay");
                    globalVariable.setPush("booking");
                    Intent newIntent = new Intent(MainActivity.this, MenuBookingSearch.class);
                    // Unlike the other buttons, booking starts the search screen without
                    // FLAG_ACTIVITY_CLEAR_TOP and keeps this activity on the stack.
                    startActivityForResult(newIntent, 0);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);

                }
            }
        });


        // Booking-code lookup, gated by getflagmenuCheckCode with the same "3", "4" and "0"
        // messages.
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalVariable.getflagmenuCheckCode().equals("3")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.layanan_development), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuCheckCode().equals("4")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuCheckCode().equals("0")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.menu_closed), Toast.LENGTH_SHORT).show();
                } else {
                    Intent newIntent = new Intent(MainActivity.this, BookingCodeSearch.class);
                    // FLAG_ACTIVITY_CLEAR_TOP means that if a BookingCodeSearch instance is
                    // already on the back stack, the activities above it are removed instead of a
                    // second copy being stacked.
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(newIntent, 0);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });

        btn_sch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schedule flag has one more blocking value than the others: "2" shows the
                // ARScoming_soon message before the usual "3", "4" and "0" checks.
                if (globalVariable.getflagmenuARSBook().equals("2")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.ARScoming_soon), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuARSBook().equals("3")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.layanan_development), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuARSBook().equals("4")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuARSBook().equals("0")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.menu_closed), Toast.LENGTH_SHORT).show();
                } else {
                    globalVariable.setTwoWay("oneWay");
                    globalVariable.setPush("schedule");
                    Intent newIntent = new Intent(MainActivity.this, MenuBookingSearch.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(newIntent, 0);
                    // This path finishes the home screen right after starting the search, so
                    // pressing Back from the schedule search does not return here.
                    MainActivity.this.finish();
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }

            }
        });


        // About screen, gated by getflagmenuAbout; it opens MenuAbout only when the flag is not
        // "3", "4" or "0".
        btn_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalVariable.getflagmenuAbout().equals("3")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.layanan_development), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuAbout().equals("4")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuAbout().equals("0")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.menu_closed), Toast.LENGTH_SHORT).show();
                } else {
                    Intent newIntent = new Intent(MainActivity.this, MenuAbout.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(newIntent, 0);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });


        // Map screen, gated by getflagmenuMap in the same way.
        btn_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalVariable.getflagmenuMap().equals("3")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.layanan_development), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuMap().equals("4")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuMap().equals("0")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.menu_closed), Toast.LENGTH_SHORT).show();
                } else {
                    Intent newIntent = new Intent(MainActivity.this, MenuMap.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(newIntent, 0);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }

            }
        });


        // News list, gated by getflagmenuNews.
        btn_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalVariable.getflagmenuNews().equals("3")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.layanan_development), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuNews().equals("4")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuNews().equals("0")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.menu_closed), Toast.LENGTH_SHORT).show();
                } else {
                    Intent newIntent = new Intent(MainActivity.this, NewsList.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(newIntent, 0);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });


        // Profile screen, gated by getflagmenuProfil.
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalVariable.getflagmenuProfil().equals("3")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.layanan_development), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuProfil().equals("4")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuProfil().equals("0")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.menu_closed), Toast.LENGTH_SHORT).show();
                } else {
                    Intent newIntent = new Intent(MainActivity.this, MenuProfile.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(newIntent, 0);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });


        // History button, gated by getflagmenuHistory; it opens BookingCodeList.
        btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (globalVariable.getflagmenuHistory().equals("3")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.layanan_development), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuHistory().equals("4")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
                } else if (globalVariable.getflagmenuHistory().equals("0")) {
                    Toast.makeText(aq.getContext(), getResources().getString(R.string.menu_closed), Toast.LENGTH_SHORT).show();
                } else {
                    Intent newIntent = new Intent(MainActivity.this, BookingCodeList.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(newIntent, 0);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }

            }
        });


        // The check is plain string inequality after trimming, so any difference from
        // Constant.Code.VERSIONCODE triggers the prompt, whether the stored value is higher or
        // lower. All four arguments come from GlobalClass.
        if (!globalVariable.getVersi().toString().trim().equals(Constant.Code.VERSIONCODE)) {
            versionNotification(globalVariable.getVersi(), globalVariable.getVersiMandatory(),
                    globalVariable.getVersiDesc(), globalVariable.getStatusView());

        }


        // The flipper must be found before getPromo, because the network callback adds views to it
        // and would otherwise hit a null field.
        flipper = (ViewFlipper) findViewById(R.id.flipper1);
        layoutPromo = (LinearLayout) findViewById(R.id.layoutPromo);

        getPromo();

        // Flipping starts at once, while the flipper may still be empty; promotion views added
        // later by the callback join the rotation.
        flipper.startFlipping();
    }
    
    /**
     * Shows one of two update dialogs. Neither can be dismissed with Back, because both use
     * setCancelable(false). The mandatory flag and statusView are compared as trimmed strings
     * against "1".
     */
    public void versionNotification(String versi_, String mandatory_, String desc_,String statusView_) {
        final GlobalClass globalVariable = (GlobalClass) getApplicationContext();
        // When the update is optional, the dialog appears only if statusView is "1". For example,
        // mandatory "0" with statusView "0" shows nothing, and mandatory "1" always shows the
        // forced dialog, whatever statusView is.
        if (!mandatory_.toString().trim().equals("1")) {
            if (statusView_.toString().trim().equals("1")) {
            new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(getResources().getString(R.string.optional_version))
                .setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store URL from Constant.Code.PlayStore in whatever app handles
                        // ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is set first, and then CLEAR_TOP is
                        // added on top of it.
                        String url = Constant.Code.PlayStore;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(i, 0);
                        // The home screen closes after the store is launched, so returning from
                        // the store does not land back on the stale menu.
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining the optional update stores "0" as statusView in
                                // GlobalClass, and onCreate passes that stored value back into
                                // this method.
                                globalVariable.setstatusView("0");
                                dialog.dismiss();

                            }
                        }).show();
            }
        } else {
            // Forced update: the dialog offers only Update or Exit, so the menu stays blocked
            // until one is chosen.
            new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getResources().getString(R.string.mandatory_version))
                    .setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String url = Constant.Code.PlayStore;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(i, 0);
                            MainActivity.this.finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.keluar),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Exit sends the user to the launcher through a HOME-category
                                    // intent and then finishes this activity. The app process
                                    // itself is not killed.
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            }).show();
        }
    }
    
    /**
     * Posts the key and device parameters to Constant.Code.GetPromotional and expects a JSON
     * object. The result arrives later in the callback, after onCreate has returned.
     */
    private void getPromo() {
        String FULL_URL_POST = Constant.Code.GetPromotional;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", "YOUR_API_KEY");
        params.put("device", "oma-andro");

        // The callback handles both parsing and error reporting. The try block covers a null or
        // malformed body: a null json throws on toString, the exception is only printed, and the
        // status switch below still runs.
        aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {

                    // Re-parses through toString to get a separate JSONObject. The promotions must
                    // sit in an array under "hasil", and each entry needs "title" and "message"
                    // strings, or getString throws and the remaining entries are skipped.
                    JSONObject jsonObj = new JSONObject(json.toString());
                    promo = jsonObj.getJSONArray("hasil");
                    // For example, {"hasil":[{"title":"A","message":"<p>x</p>"}]} appends "A" to
                    // the title list and "<p>x</p>" to the detail list.
                    for (int i = 0; i < promo.length(); i++) {
                        JSONObject c = promo.getJSONObject(i);
                        listOfTitlePromo.add(c.getString("title"));
                        listOfDetailPromo.add(c.getString("message"));

                    }

                    // Flipper views are built only after every entry has parsed. A failure
                    // anywhere in the first loop therefore skips this loop, and no promotion is
                    // shown at all.
                    for (int j = 0; j < listOfTitlePromo.size(); j++) {
                        setFlipperPromo(listOfTitlePromo.get(j), listOfDetailPromo.get(j));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reports AQuery's special status codes as Toasts. A normal HTTP code, such as
                // 200, matches no case and shows nothing.
                switch (status.getCode()) {
                    case AjaxStatus.AUTH_ERROR:
                        Toast.makeText(aq.getContext(), "AUTH_ERROR" + status.getCode(), Toast.LENGTH_LONG).show();
                        break;
                    case AjaxStatus.TRANSFORM_ERROR:
                        Toast.makeText(aq.getContext(), getResources().getString(R.string.transform_error), Toast.LENGTH_SHORT).show();
                        break;
                    case AjaxStatus.NETWORK_ERROR:
                        Toast.makeText(aq.getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        break;
                    case AjaxStatus.NETWORK:
                        Toast.makeText(aq.getContext(), "NETWORK" + status.getCode(), Toast.LENGTH_LONG).show();
                        break;

                }

            }
        });

    }

    /**
     * Builds one flipper page for a promotion: a three-line preview and, on tap, a dialog with the
     * full HTML message, a separate image line and a share button.
     */
    private void setFlipperPromo(String title, String message) {
      Log.i("Set Filpper Called", title + "");
      // One Dialog per promotion, created up front and captured by the click listener; its content
      // view is set again on each tap.
      final Dialog dialog = new Dialog(context);

      // The white text and orange link colours are set explicitly, so the preview does not depend
      // on the theme of the application context it is built with.
      TextView contentPromo = new TextView(getApplicationContext());
      contentPromo.setLinkTextColor(Color.parseColor("#FFFF8800"));
      contentPromo.setTextColor(Color.parseColor("#FFFFFF"));
      contentPromo.setPadding(10, 0, 0, 0);
      
      // The preview shows the title in bold, a line break, then the message reduced to plain text
      // by Jsoup. For example, title "A" and message "<p>x</p>" display as a bold A above an x.
      contentPromo.setText(Html.fromHtml("<b>" + title + "</b>" + "<br>"+ Jsoup.parse(message).text()));
      // setLines(3) fixes the view at exactly three lines, so long messages are cut off and short
      // ones are padded, keeping every flipper page the same height.
      contentPromo.setLines(3);
     
      
     
      contentPromo.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              // The layout is inflated only when tapped, and the views below must be looked up
              // from the dialog, not the activity, because they belong to v_detailpromo.
              dialog.setContentView(R.layout.v_detailpromo);

              TextView detailsPromo = (TextView) dialog.findViewById(R.id.textViewDetailPromo);
              TextView imgdetailsPromo = (TextView) dialog.findViewById(R.id.imgDetailPromo);
              
              final Button btnShare = (Button) dialog.findViewById(R.id.buttonShare);
              // Sharing sends the title and the de-tagged message as plain text through a chooser,
              // then closes the detail dialog.
              btnShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// The intent is created with ACTION_VIEW, but setAction on the next line
                	// replaces that with ACTION_SEND before it is used.
                	Intent shareIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // strip markup from the promo text before sharing
                    String resnew= message.replace("<div>","").replace("</div>","").replace("<br>","").replace("<br />", "").replace("<b>","").replace("<p>","").replace("</p>","").replace("</b>","").replace("<i>","").replace("</i>","").replace("<u>","").replace("</u>","")
                            .replace("<a href=\"","").replace("</a>","").replace("\">"," ").replace("&amp;", "&").replace("http://", "").replace("</span>","").replace("<b>","").replace("<span style=\"font-style: italic;","").replace("<span style=\"text-decoration: underline;","").replace("<span style=\"font-weight: bold;","");
                    String parse = Jsoup.parse(resnew).text();

                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"PROMO PT.KAI");
                    // The shared text is the title, a space, then the cleaned message; the subject
                    // line is a fixed string.
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,""+title+" "+parse);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, "Share your thoughts"));

                    dialog.dismiss();
                }
              });
              
              // text before the first image goes to the details view, the last image to the image view
              if (message.contains("<img src=")) {
                  // Text before the first image goes through split, so arrHtml[0] is everything
                  // before the first occurrence of the image tag.
                  String[] arrHtml = message.split("<img");
                  // lastIndexOf finds the final "img src=", and the minus one steps back to its
                  // opening bracket. In "Hi<img src=\"a.png\">" the match is at 3, so the
                  // substring starts at 2 and yields the whole last img tag.
                  String htmls = message.substring(message.lastIndexOf("img src=") - 1);
                  Log.d("string html:", arrHtml[0]);
                  Log.d("string gambar:", htmls);
                  detailsPromo.setText(Html.fromHtml(arrHtml[0]));
                  // URLImageParser acts as the Html image getter for the image TextView, so the
                  // img tag is drawn as a picture rather than left as text.
                  URLImageParser p1 = new URLImageParser(imgdetailsPromo, MainActivity.this);
                  Spanned htmlSpan1 = Html.fromHtml(htmls, p1, null);
                  imgdetailsPromo.setText(htmlSpan1);
              } else {
                  detailsPromo.setText(Html.fromHtml(message));
                  Log.d("gambarnya", "g ada");
              }
              // LinkMovementMethod makes links in the detail text respond to taps.
              detailsPromo.setMovementMethod(LinkMovementMethod.getInstance());
              dialog.setTitle("" + String.valueOf(title));
              dialog.setCancelable(true);
              dialog.show();
          }
      });
      // Each call appends one page. Calls happen in list order, so the flipper shows the
      // promotions in the order the server returned them.
      flipper.addView(contentPromo);
  }

    /**
     * Back does not close the screen directly: it asks for confirmation, and only Yes leaves for
     * the launcher. No just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        onResume();
        new AlertDialog.Builder(MainActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.keluar))
                .setMessage(getResources().getString(R.string.apakah_anda_yakin))
                .setPositiveButton(getResources().getString(R.string.ya), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming exit goes to the home screen through a HOME-category intent
                        // and then finishes this activity.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton(getResources().getString(R.string.tidak), null).show();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
