package com.zalvolio.kaiticketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kaistub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user does, from its launcher, against the stand-in server.
 */
public class ScreenDriver {

    public static final String MEMBER = "081234567890";
    public static final String UNVERIFIED_MEMBER = "081298765432";
    public static final String PASSWORD = "rahasia";

    /** The stand-in server on the app's default address, with its data fresh from the files. */
    public static StubServer server() {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        server.reset();
        return server;
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The next screen the app starts, opened as the system would open it. */
    public static Activity next() {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    /** The next screen, which must be of the given class. */
    public static <T extends Activity> T next(Class<T> screen) {
        Activity activity = next();
        assertEquals(screen, activity.getClass());
        return screen.cast(activity);
    }

    public static Activity open(Intent intent) {
        assertNotNull(intent.getComponent());
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from its launcher. */
    public static Activity launch() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        return next();
    }

    /** Starts the app and logs in; the screen that login leads to. */
    public static Activity login(String phone, String password) {
        Login login = (Login) launch();
        type(login, R.id.editTextLoginPhone, phone);
        type(login, R.id.editTextLoginPassword, password);
        login.findViewById(R.id.buttonLogin).performClick();
        return next();
    }

    /** Starts the app and logs in the member; the home screen. */
    public static MainActivity home() {
        Activity home = login(MEMBER, PASSWORD);
        assertEquals(MainActivity.class, home.getClass());
        return (MainActivity) home;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast, then gives its text. */
    public static String awaitToast() {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- the booking flow ----

    /** The home screen's booking button, then both station refreshes (SQLite is empty on a fresh install). */
    public static MenuBookingSearch bookingSearch(MainActivity home) {
        home.findViewById(R.id.buttonBooking).performClick();
        return refreshStations(next(MenuBookingSearch.class));
    }

    /** Both refresh buttons of the search; the screen that the second refresh reopens. */
    public static MenuBookingSearch refreshStations(MenuBookingSearch search) {
        search.findViewById(R.id.buttonRefreshOrg).performClick();
        MenuBookingSearch withOrigins = next(MenuBookingSearch.class);
        withOrigins.findViewById(R.id.buttonRefreshDes).performClick();
        return next(MenuBookingSearch.class);
    }

    /** Chooses a station as a tap on its suggestion does. */
    public static void station(Activity activity, int id, String name) {
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(id);
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(adapter.getItem(i))) {
                ListView suggestions = new ListView(activity);
                suggestions.setAdapter(adapter);
                field.setText(name, false);
                field.getOnItemClickListener().onItemClick(suggestions, null, i, i);
                return;
            }
        }
        throw new AssertionError("no station " + name);
    }

    /** The date some days from today as the search's date fields show it. */
    public static String day(int daysAhead) {
        return date("dd-MMMM-yyyy", daysAhead);
    }

    /** The same date as the server and GlobalClass keep it (yyyyMMdd). */
    public static String ymd(int daysAhead) {
        return date("yyyyMMdd", daysAhead);
    }

    /** The date some days ahead in the given pattern. */
    public static String date(String pattern, int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(day.getTime());
    }

    public static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
    }

    /** Fills the search (class spinner position: 0 all, 1 E, 2 B, 3 K) and presses search. */
    public static void search(MenuBookingSearch search, String org, String des, int daysAhead, int kelas, int adults, int infants) {
        station(search, R.id.autoCompleteTextView1, org);
        station(search, R.id.autoCompleteTextView2, des);
        type(search, R.id.tgl_berangkat, day(daysAhead));
        select(search, R.id.kelas, kelas);
        select(search, R.id.dewasa, adults - 1);
        select(search, R.id.bayi, infants);
        search.findViewById(R.id.btn_search).performClick();
    }

    /** Waits for the schedule and taps the train with that number. */
    public static BookingInfo pick(BookingList list, String trainNo) {
        ListView trains = (ListView) list.findViewById(R.id.listBookingList);
        waitUntil(() -> trains.getAdapter().getCount() > 0);
        for (int i = 0; i < trains.getAdapter().getCount(); i++) {
            View row = trains.getAdapter().getView(i, null, trains);
            if (((TextView) row.findViewById(R.id.listNoKA)).getText().toString().endsWith(" " + trainNo)) {
                shadowOf(trains).performItemClick(i);
                return next(BookingInfo.class);
            }
        }
        throw new AssertionError("no train " + trainNo);
    }

    /** Agrees to the terms and goes on to the confirmation (booking mode). */
    public static BookingConfirm agree(BookingInfo info) {
        ((CheckBox) info.findViewById(R.id.checkBox1)).setChecked(true);
        info.findViewById(R.id.pesan2).performClick();
        return next(BookingConfirm.class);
    }

    /** From the confirmation to the passenger forms. */
    public static BookingPassenger passengers(BookingConfirm confirm) {
        confirm.findViewById(R.id.pesan3).performClick();
        return next(BookingPassenger.class);
    }

    /** Writes the names into the forms (adults, then infants) with ids, birth dates and phones. */
    public static void names(BookingPassenger passenger, String... names) {
        LinearLayout forms = (LinearLayout) passenger.findViewById(R.id.passengerForms);
        for (int i = 0; i < names.length; i++) {
            View form = forms.getChildAt(i);
            EditText adult = (EditText) form.findViewById(R.id.adult_name);
            if (adult != null) {
                adult.setText(names[i]);
                ((EditText) form.findViewById(R.id.adult_id_no)).setText("31710101019" + (10000 + i));
                ((EditText) form.findViewById(R.id.adult_birthdate)).setText("1985-05-0" + (i + 1));
                ((EditText) form.findViewById(R.id.adult_mobile)).setText("08120000000" + i);
            } else {
                ((EditText) form.findViewById(R.id.infant_name)).setText(names[i]);
                ((EditText) form.findViewById(R.id.infant_birthdate)).setText("2025-01-0" + (i + 1));
            }
        }
    }

    /** The picked train through confirmation and passenger entry to the order. */
    public static BookingOrder book(BookingInfo info, String... names) {
        BookingPassenger passenger = passengers(agree(info));
        names(passenger, names);
        passenger.findViewById(R.id.buttonPesanPassenger).performClick();
        return next(BookingOrder.class);
    }

    /** Searches and picks a train, then books it for the names; the order screen. */
    public static BookingOrder book(MenuBookingSearch search, String org, String des, int daysAhead, int kelas,
            String trainNo, int adults, String... names) {
        search(search, org, des, daysAhead, kelas, adults, names.length - adults);
        return book(pick(next(BookingList.class), trainNo), names);
    }

    /** Leaves the order with Back and "Ya": the booking search. */
    public static MenuBookingSearch searchAgain(BookingOrder order) {
        order.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return next(MenuBookingSearch.class);
    }

    /** The order's payment button; the payment screen once its methods are in the spinner. */
    public static MenuBookingPayment paymentScreen(BookingOrder order) {
        order.findViewById(R.id.buttonPembayaran).performClick();
        MenuBookingPayment payment = next(MenuBookingPayment.class);
        Spinner methods = (Spinner) payment.findViewById(R.id.listPaymentType);
        waitUntil(() -> methods.getAdapter() != null);
        // the selection that setAdapter makes is swallowed on this idle
        shadowOf(Looper.getMainLooper()).idle();
        return payment;
    }

    /** Chooses the payment method at that spinner position (1..4 as the server lists them). */
    public static void choose(MenuBookingPayment payment, int position) {
        ((Spinner) payment.findViewById(R.id.listPaymentType)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pays the order with the method at that position; the payment page. */
    public static WebViewActivity pay(BookingOrder order, int position) {
        MenuBookingPayment payment = paymentScreen(order);
        choose(payment, position);
        payment.findViewById(R.id.buttonNext).performClick();
        return next(WebViewActivity.class);
    }
}
