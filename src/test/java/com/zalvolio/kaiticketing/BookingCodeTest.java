/*
 * Drives the booking-code lookup and history screens under Robolectric, calling
 * ScreenDriver.server() before each test and clicking through the screens in the order a user
 * would. The lookup test snapshots an order's texts and code, books again so the shared booking
 * values change, then looks the first code up and expects the same texts back. The other tests
 * check the messages for an empty and an unknown code and that history lists paid bookings with
 * the newest first.
 */
package com.zalvolio.kaiticketing;

import static com.zalvolio.kaiticketing.ScreenDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.zalvolio.kaiticketing.utility.GlobalClass;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingCodeTest {

    /**
     * Compared as one list, so two orders count as equal only when every one of these texts
     * matches.
     */
    private static final int[] ORDER_FIELDS = { R.id.asalStasiunOrder, R.id.tujuanStasiunOrder,
            R.id.tglBerangkatOrder, R.id.tglTibaOrder, R.id.kodeBookingOrder, R.id.kodePembayaran,
            R.id.subTotalOrder, R.id.subDisc, R.id.totalOrder, R.id.listNamaDewasa, R.id.listNamaBayi };

    @Before
    public void startServer() {
        server();
    }

    @Test
    public void aBookingMadeInTheAppIsFoundAgainByItsCode() {
        BookingOrder first = book(bookingSearch(home()), "GAMBIR", "BANDUNG", 5, 1, "21", 2, "ANI", "BUDI", "CICI");
        // Taken now, before the second booking overwrites the booking code kept in GlobalClass.
        List<String> shown = texts(first);
        String code = ((GlobalClass) first.getApplication()).getKodeBooking();
        BookingOrder second = book(searchAgain(first), "GAMBIR", "YOGYAKARTA", 6, 0, "41", 1, "DODI");
        // Proves the second order differs, so the final match can only come from the lookup by
        // code and not from the last order on screen.
        assertNotEquals(shown, texts(second));

        MenuBookingSearch search = searchAgain(second);
        // Going back leaves the search for MainActivity, which has the booking-code button.
        search.onBackPressed();
        next(MainActivity.class).findViewById(R.id.buttonBookingCode).performClick();
        BookingCodeSearch codeSearch = next(BookingCodeSearch.class);
        type(codeSearch, R.id.editKodeBooking, code);
        codeSearch.findViewById(R.id.buttonCariKodeBooking).performClick();
        BookingOrder found = next(BookingOrder.class);
        assertEquals(shown, texts(found));
    }

    @Test
    public void anEmptyOrUnknownCodeShowsItsMessage() {
        home().findViewById(R.id.buttonBookingCode).performClick();
        BookingCodeSearch codeSearch = next(BookingCodeSearch.class);
        // Clicked with the code field still empty, which gives the empty-code message at once.
        codeSearch.findViewById(R.id.buttonCariKodeBooking).performClick();
        assertEquals(codeSearch.getString(R.string.booking_code_search_kosong), toast());

        // Clears the first toast so the next read sees only the lookup's message.
        ShadowToast.reset();
        type(codeSearch, R.id.editKodeBooking, "ZZ9999");
        codeSearch.findViewById(R.id.buttonCariKodeBooking).performClick();
        // The unknown-code message follows a server reply, so it is awaited rather than read at
        // once.
        assertEquals(codeSearch.getString(R.string.booking_code_search_tidak_ditemukan), awaitToast());
        assertFalse(codeSearch.isFinishing());
        assertNull(shadowOf(codeSearch.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void historyListsThePaidBookingsNewestFirst() {
        home().findViewById(R.id.buttonHistory).performClick();
        BookingCodeList none = next(BookingCodeList.class);
        // With nothing paid yet, the list shows both its empty message and its empty view.
        assertEquals(none.getString(R.string.booking_code_list_kosong), toast());
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptyBookingCode).getVisibility());

        none.onBackPressed();
        MainActivity home = next(MainActivity.class);
        WebViewActivity page = pay(book(bookingSearch(home), "GAMBIR", "BANDUNG", 5, 1, "21", 1, "ANI"), 1);
        String older = ((GlobalClass) page.getApplication()).getKodeBooking();
        page.onBackPressed();
        next(MainActivity.class).findViewById(R.id.buttonBooking).performClick();
        page = pay(book(next(MenuBookingSearch.class), "GAMBIR", "YOGYAKARTA", 7, 0, "41", 1, "BUDI"), 1);
        String newer = ((GlobalClass) page.getApplication()).getKodeBooking();
        page.onBackPressed();
        next(MainActivity.class).findViewById(R.id.buttonHistory).performClick();

        ListView list = (ListView) next(BookingCodeList.class).findViewById(R.id.listBookingCode);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the booking paid second and row 1 the first; each row reads code, station
        // codes, departure date as dd-MMM-yyyy and time.
        assertEquals(List.of(newer, "GMR - YK", date("dd-MMM-yyyy", 7), "21:00"), row(list, 0));
        assertEquals(List.of(older, "GMR - BD", date("dd-MMM-yyyy", 5), "09:30"), row(list, 1));
    }

    private static List<String> texts(BookingOrder order) {
        List<String> texts = new ArrayList<>();
        for (int id : ORDER_FIELDS) {
            texts.add(text(order, id));
        }
        return texts;
    }

    private static List<String> row(ListView list, int position) {
        // Builds the row from the adapter with no recycled view, so it works before the ListView
        // has laid out any rows.
        View row = list.getAdapter().getView(position, null, list);
        List<String> texts = new ArrayList<>();
        for (int id : new int[] { R.id.listKodeBooking, R.id.listRuteBooking, R.id.listTglBooking, R.id.listJamBooking }) {
            texts.add(((android.widget.TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
