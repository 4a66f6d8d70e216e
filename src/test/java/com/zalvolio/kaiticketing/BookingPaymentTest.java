/*
 * Follows a booking from passenger entry to the payment page under Robolectric, calling
 * ScreenDriver.server() before each test and checking what each screen shows and stores. The tests
 * cover refusing a passenger with no name, filling forms from cached passengers and the account
 * holder, keeping a saved seat and showing it taken to the next booking, adding a payment method's
 * fee and writing the history entry, and refusing a method when too few hours are left before
 * departure.
 */
package com.zalvolio.kaiticketing;

import static com.zalvolio.kaiticketing.ScreenDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.zalvolio.kaiticketing.utility.Constant;
import com.zalvolio.kaiticketing.utility.GlobalClass;
import com.zalvolio.kaiticketing.utility.SessionManager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingPaymentTest {

    @Before
    public void startServer() {
        server();
    }

    @Test
    public void passengersAreBookedAndTheOrderShowsTheServerCodesAndTotals() {
        search(bookingSearch(home()), "GAMBIR", "BANDUNG", 5, 1, 2, 1);
        BookingPassenger passenger = passengers(agree(pick(next(BookingList.class), "21")));
        // Two adults and one infant were searched, so the screen builds one form per passenger,
        // three in all.
        assertEquals(3, ((LinearLayout) passenger.findViewById(R.id.passengerForms)).getChildCount());
        names(passenger, "ANI WIJAYA", "", "CICI");
        // The second name is empty, so the order is refused with a message and no screen starts.
        passenger.findViewById(R.id.buttonPesanPassenger).performClick();
        assertEquals(passenger.getString(R.string.passenger_nama_kosong), toast());
        assertNull(shadowOf(passenger.getApplication()).peekNextStartedActivity());

        names(passenger, "ANI WIJAYA", "BUDI", "CICI");
        passenger.findViewById(R.id.buttonPesanPassenger).performClick();
        BookingOrder order = next(BookingOrder.class);
        // The codes come from the server, so only their shape is checked: six capital letters or
        // digits, and thirteen digits with no leading zero.
        assertTrue(text(order, R.id.kodeBookingOrder).matches(" : [A-Z0-9]{6}"));
        assertTrue(text(order, R.id.kodePembayaran).matches(" : [1-9][0-9]{12}"));
        // Train 21's fares are 150000 for an adult and 15000 for an infant, so two adults and one
        // infant give 2 × 150000 + 15000 = 315000, with a discount of 0.
        assertEquals(" : IDR 315000", text(order, R.id.subTotalOrder));
        assertEquals(" : IDR 0", text(order, R.id.subDisc));
        assertEquals(" : IDR 315000", text(order, R.id.totalOrder));
        assertEquals("1. ANI WIJAYA\n2. BUDI", text(order, R.id.listNamaDewasa));
        assertEquals("1. CICI", text(order, R.id.listNamaBayi));
        // No children were booked, so their list is hidden rather than shown empty.
        assertEquals(View.GONE, order.findViewById(R.id.listNamaAnak).getVisibility());
        assertEquals(" : BANDUNG (BD)", text(order, R.id.tujuanStasiunOrder));
    }

    @Test
    public void cachedPassengerAndAccountHolderFillTheChosenForms() {
        search(bookingSearch(home()), "GAMBIR", "BANDUNG", 5, 1, 2, 0);
        BookingPassenger passenger = passengers(agree(pick(next(BookingList.class), "21")));
        passenger.findViewById(R.id.buttonCachePassenger).performClick();
        CachePassenger cache = next(CachePassenger.class);
        // Cache slot 1 is still empty, so choosing it only asks for data.
        cache.findViewById(R.id.radiodata1).performClick();
        assertEquals("Silahkan input data penumpang.", toast());

        cache.findViewById(R.id.buttonedit1).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.adult_name)).setText("DEWI LESTARI");
        ((EditText) form.findViewById(R.id.adult_birthdate)).setText("1992-03-04");
        ((EditText) form.findViewById(R.id.adult_id_no)).setText("3273010403920001");
        ((EditText) form.findViewById(R.id.adult_mobile)).setText("081311112222");
        form.findViewById(R.id.buttonSetData).performClick();
        // Saving the edit dialog brings CachePassenger back with slot 1 filled.
        cache = next(CachePassenger.class);
        cache.findViewById(R.id.radiodata1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioSet1).performClick();
        passenger = next(BookingPassenger.class);

        passenger.findViewById(R.id.buttonCachePassenger).performClick();
        // Slot 0 is the account holder and fills the first form, while slot 1's data stays in the
        // second form.
        next(CachePassenger.class).findViewById(R.id.radiodata0).performClick();
        passenger = next(BookingPassenger.class);
        assertForm(passenger, 0, "BUDI SANTOSO", "3171010101800001", "1980-01-01", MEMBER);
        assertForm(passenger, 1, "DEWI LESTARI", "3273010403920001", "1992-03-04", "081311112222");

        passenger.findViewById(R.id.buttonPesanPassenger).performClick();
        assertEquals("1. BUDI SANTOSO\n2. DEWI LESTARI", text(next(BookingOrder.class), R.id.listNamaDewasa));
    }

    @Test
    public void aSavedSeatIsShownTakenToTheNextBooking() {
        BookingOrder order = book(bookingSearch(home()), "GAMBIR", "BANDUNG", 5, 1, "21", 1, "ANI");
        BookingSeat seats = seats(order);
        // The seat screen shows the coach of the booked train, EKS-1.
        assertEquals(" : EKS-1", text(seats, R.id.gerbongSeat));
        seat(seats, "1A").performClick();
        seats.findViewById(R.id.buttonSimpanKursi).performClick();
        order = next(BookingOrder.class);
        assertEquals(order.getString(R.string.seat_tersimpan), toast());
        seats = seats(order);
        // Reopening the seat map for the same booking shows the saved seat checked.
        assertTrue(seat(seats, "1A").isChecked());

        seats.onBackPressed();
        // A new booking on the same train and date sees 1A as taken, so it is disabled and
        // unchecked, while 1B stays free.
        order = book(searchAgain(next(BookingOrder.class)), "GAMBIR", "BANDUNG", 5, 1, "21", 1, "BUDI");
        BookingSeat other = seats(order);
        assertFalse(seat(other, "1A").isEnabled());
        assertFalse(seat(other, "1A").isChecked());
        assertTrue(seat(other, "1B").isEnabled());
    }

    @Test
    public void aMethodAddsItsFeeAndOpensThePaymentPageWithTheHistoryEntry() {
        BookingOrder order = book(bookingSearch(home()), "GAMBIR", "BANDUNG", 5, 1, "21", 1, "ANI");
        String code = ((GlobalClass) order.getApplication()).getKodeBooking();
        MenuBookingPayment payment = paymentScreen(order);
        choose(payment, 2);
        assertEquals("150000", text(payment, R.id.labelBookNormalSales));
        assertEquals("7500", text(payment, R.id.labelBookExtraFee));
        // The fare of 150000 plus this method's fee of 7500 gives 157500.
        assertEquals("157500", text(payment, R.id.labelBookTotalSales));
        ImageView icon = (ImageView) payment.findViewById(R.id.imageIconPayment);
        // The icon arrives after the labels, so the test polls until it is set.
        waitUntil(() -> icon.getDrawable() != null);

        payment.findViewById(R.id.buttonNext).performClick();
        WebViewActivity page = next(WebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.wv_payment)).getLastLoadedUrl();
        // The payment page address is PaymentPage with the booking code and the method's name as
        // query parameters.
        assertEquals(Constant.Code.PaymentPage + "?booking_code=" + code + "&payment_method=MINIMARKET", url);
        assertTrue(payment.isFinishing());
        // One paid booking is stored as == followed by code, origin code, destination code, date
        // and time without a colon, joined by commas.
        assertEquals("==" + code + ",GMR,BD," + ymd(5) + ",0930",
                new SessionManager(RuntimeEnvironment.getApplication()).gethistoryBookingCode());
    }

    @Test
    public void aMethodNeedingMoreHoursThanAreLeftIsRefused() {
        // Departure is one day ahead, fewer hours than the 48 that the method at position 4 needs.
        BookingOrder order = book(bookingSearch(home()), "GAMBIR", "BANDUNG", 1, 1, "21", 1, "ANI");
        MenuBookingPayment payment = paymentScreen(order);
        choose(payment, 4);
        ShadowToast.reset();
        payment.findViewById(R.id.buttonNext).performClick();
        assertEquals("Pembayaran dengan Virtual Account hanya bisa paling lambat 48 jam sebelum keberangkatan", toast());
        assertNull(shadowOf(payment.getApplication()).peekNextStartedActivity());
        assertFalse(payment.isFinishing());
        // A refused method saves no history, so the value stays empty.
        assertEquals("", new SessionManager(RuntimeEnvironment.getApplication()).gethistoryBookingCode());
    }

    private static void assertForm(BookingPassenger passenger, int n, String name, String id, String birth, String phone) {
        View form = ((LinearLayout) passenger.findViewById(R.id.passengerForms)).getChildAt(n);
        assertEquals(name, ((EditText) form.findViewById(R.id.adult_name)).getText().toString());
        assertEquals(id, ((EditText) form.findViewById(R.id.adult_id_no)).getText().toString());
        assertEquals(birth, ((EditText) form.findViewById(R.id.adult_birthdate)).getText().toString());
        assertEquals(phone, ((EditText) form.findViewById(R.id.adult_mobile)).getText().toString());
    }

    /** The order's seat button; the seat screen once its map is shown. */
    private static BookingSeat seats(BookingOrder order) {
        order.findViewById(R.id.pilihKursiOrder).performClick();
        BookingSeat seats = next(BookingSeat.class);
        // The seat rows are added after the screen opens, so the helper waits until at least one
        // exists.
        waitUntil(() -> ((LinearLayout) seats.findViewById(R.id.seatRows)).getChildCount() > 0);
        return seats;
    }

    private static ToggleButton seat(BookingSeat seats, String id) {
        // Each seat button is tagged with its label, such as 1A, which is how it is found.
        ToggleButton seat = (ToggleButton) seats.findViewById(R.id.seatRows).findViewWithTag(id);
        assertNotNull(seat);
        return seat;
    }
}
