/*
 * Checks the booking search and the screens after it under Robolectric, calling
 * ScreenDriver.server() before each test. One test walks from a search to a train's info and its
 * terms, and another fixes one invalid entry at a time, which shows the order in which the search
 * checks its fields. Others check that refreshing writes the server's stations into the database
 * and the station lists, that schedule mode checks the counts against infants and free seats, and
 * that the confirm screen totals the fares and clears the passenger slots. The private helpers
 * pick calendar dates, find the picker view, read station lists and assert refusals.
 */
package com.zalvolio.kaiticketing;

import static com.zalvolio.kaiticketing.ScreenDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.squareup.timessquare.CalendarPickerView;
import com.zalvolio.kaiticketing.database.DatabaseHelper;
import com.zalvolio.kaiticketing.database.TabelDes;
import com.zalvolio.kaiticketing.database.TabelOrg;
import com.zalvolio.kaiticketing.utility.GlobalClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingSearchTest {

    @Before
    public void startServer() {
        server();
    }

    @Test
    public void searchListsTheClassTrainsAndAPickOpensItsInfo() {
        MenuBookingSearch search = bookingSearch(home());
        calendar(search, R.id.tgl_berangkat, 5);
        station(search, R.id.autoCompleteTextView1, "GAMBIR");
        station(search, R.id.autoCompleteTextView2, "BANDUNG");
        select(search, R.id.kelas, 1);
        search.findViewById(R.id.btn_search).performClick();

        BookingList list = next(BookingList.class);
        // Class position 1 is passed on to the list as the ST_KELAS extra "E".
        assertEquals("E", list.getIntent().getStringExtra("ST_KELAS"));
        ListView trains = (ListView) list.findViewById(R.id.listBookingList);
        // The trains arrive from the server after the list opens, so the test waits before
        // counting them.
        waitUntil(() -> trains.getAdapter().getCount() > 0);
        assertEquals(3, trains.getAdapter().getCount());

        BookingInfo info = pick(list, "21");
        assertEquals(" : Priangan Ekspres", text(info, R.id.infonama));
        assertEquals(" : 21", text(info, R.id.infonokereta));
        assertEquals(" : Eksekutif", text(info, R.id.infokelas));
        assertEquals(" : A", text(info, R.id.infosubkelas));
        assertEquals(" : 3 jam 17 menit", text(info, R.id.infolama));
        assertEquals(" : IDR 150000", text(info, R.id.infodewasa));
        assertEquals(" : IDR 15000", text(info, R.id.infobayi));
        assertEquals(" : 50", text(info, R.id.infoseat));
        assertEquals(ymd(5), ((GlobalClass) info.getApplication()).getSt_tglT());

        info.findViewById(R.id.termcondition).performClick();
        TermConditionActivity terms = next(TermConditionActivity.class);
        assertEquals(terms.getString(R.string.term_condition_isi), text(terms, R.id.textTermCondition));
        // The terms box is not checked, so ordering is refused and no screen starts.
        info.findViewById(R.id.pesan2).performClick();
        assertEquals(info.getString(R.string.centang_dahulu), toast());
        assertNull(shadowOf(info.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void searchRefusesEachInvalidEntryThenFindsNoTrainForAnEmptyRoute() {
        MenuBookingSearch search = bookingSearch(home());
        // Infant position 2 is refused before any station is entered, so the count check runs
        // first; each later step fixes one fault to reach the next check.
        select(search, R.id.bayi, 2);
        assertRefused(search, R.string.warning_jumlah_penumpang3);
        select(search, R.id.bayi, 0);
        assertRefused(search, R.string.stasiun_asal_kosong);
        station(search, R.id.autoCompleteTextView1, "BANDUNG");
        assertRefused(search, R.string.stasiun_tujuan_kosong);
        station(search, R.id.autoCompleteTextView2, "BANDUNG");
        assertRefused(search, R.string.stasiun_asal_tujuan_sama);
        station(search, R.id.autoCompleteTextView2, "SURABAYA GUBENG");
        // Yesterday is refused as a past date.
        type(search, R.id.tgl_berangkat, day(-1));
        assertRefused(search, R.string.jadwal_kemarin);
        // Day 91 is one day past the 90-day limit.
        type(search, R.id.tgl_berangkat, day(91));
        assertRefused(search, R.string.max90hari);
        type(search, R.id.tgl_berangkat, day(3));
        // Choosing the round trip shows the return date field, which is checked against the same
        // limit.
        search.findViewById(R.id.radio1).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.tgl_kembali).getVisibility());
        type(search, R.id.tgl_kembali, day(91));
        assertRefused(search, R.string.max90hari);
        // A return on day 2 comes before the departure on day 3.
        type(search, R.id.tgl_kembali, day(2));
        assertRefused(search, R.string.warning_tgl_kembali_sebelum_berangkat);

        calendar(search, R.id.tgl_kembali, 4);
        search.findViewById(R.id.btn_search).performClick();
        BookingList list = next(BookingList.class);
        // No train runs from BANDUNG to SURABAYA GUBENG, so the list shows its empty message and
        // view.
        assertEquals(list.getString(R.string.booking_list_kosong), awaitToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyBookingList).getVisibility());
        assertEquals(0, ((ListView) list.findViewById(R.id.listBookingList)).getAdapter().getCount());
    }

    @Test
    public void refreshWritesTheServerStationsIntoTheDatabaseAndTheLists() {
        home().findViewById(R.id.buttonBooking).performClick();
        MenuBookingSearch search = next(MenuBookingSearch.class);
        // The station lists start empty until a refresh.
        assertEquals(0, stations(search, R.id.autoCompleteTextView1).size());

        search.findViewById(R.id.buttonRefreshOrg).performClick();
        // Each refresh opens a fresh search screen, so the test continues on the new one.
        MenuBookingSearch withOrigins = next(MenuBookingSearch.class);
        assertEquals(search.getString(R.string.penambahan_st_asal), toast());
        // Origins are refreshed a second time; the lists below still hold five stations, so a
        // repeat adds no duplicates.
        withOrigins.findViewById(R.id.buttonRefreshOrg).performClick();
        withOrigins = next(MenuBookingSearch.class);
        withOrigins.findViewById(R.id.buttonRefreshDes).performClick();
        MenuBookingSearch withBoth = next(MenuBookingSearch.class);
        assertEquals(search.getString(R.string.penambahan_st_tujuan), toast());

        List<String> all = List.of("GAMBIR", "BANDUNG", "YOGYAKARTA", "SURABAYA GUBENG", "SEMARANG TAWANG");
        assertEquals(all, stations(withBoth, R.id.autoCompleteTextView1));
        assertEquals(all, stations(withBoth, R.id.autoCompleteTextView2));
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        List<String> codes = new ArrayList<>();
        for (TabelOrg org : db.getAllOrgs()) {
            codes.add(org.getOrgId());
        }
        // The codes come back in the same order as the names in the lists.
        assertEquals(List.of("GMR", "BD", "YK", "SGU", "SMT"), codes);
        codes.clear();
        for (TabelDes des : db.getAllDess()) {
            codes.add(des.getDesId());
        }
        assertEquals(List.of("GMR", "BD", "YK", "SGU", "SMT"), codes);
    }

    @Test
    public void scheduleModeChecksTheCountsAgainstInfantsAndFreeSeats() {
        // another booking takes four of the six seats of train 71
        MenuBookingSearch search = searchAgain(book(bookingSearch(home()), "GAMBIR", "SEMARANG TAWANG", 5, 3, "71", 4,
                "ANI", "BUDI", "CICI", "DODI"));
        search.onBackPressed();
        next(MainActivity.class).findViewById(R.id.buttonSchedule).performClick();
        search = next(MenuBookingSearch.class);
        search(search, "GAMBIR", "SEMARANG TAWANG", 5, 3, 1, 0);
        BookingInfo info = pick(next(BookingList.class), "71");
        // Four of train 71's six seats are taken, leaving 2.
        assertEquals(" : 2", text(info, R.id.infoseat));
        ((CheckBox) info.findViewById(R.id.checkBox1)).setChecked(true);
        info.findViewById(R.id.pesan2).performClick();
        Dialog counts = ShadowDialog.getLatestDialog();

        // Adult position p means p + 1 adults and infant position p means p infants: 1 adult with
        // 2 infants is refused, and 3 adults need more than the 2 free seats.
        assertCount(counts, 0, 2, R.string.warning_jumlah_penumpang3);
        assertCount(counts, 2, 0, R.string.kursi_kurang);
        ((Spinner) counts.findViewById(R.id.dewasa_sch)).setSelection(1);
        ((Spinner) counts.findViewById(R.id.bayi_sch)).setSelection(1);
        counts.findViewById(R.id.btn_passenger_count).performClick();
        next(BookingConfirm.class);
        GlobalClass globals = (GlobalClass) info.getApplication();
        assertEquals("2", globals.getJML_DEWASA());
        assertEquals("1", globals.getJML_BAYI());
        // Accepting the counts closes the dialog.
        assertFalse(counts.isShowing());
    }

    @Test
    public void confirmTotalsTheFaresAndClearsThePassengerSlots() {
        MenuBookingSearch search = bookingSearch(home());
        search(search, "GAMBIR", "BANDUNG", 5, 1, 2, 1);
        BookingInfo info = pick(next(BookingList.class), "23");
        GlobalClass globals = (GlobalClass) info.getApplication();
        // passengers left in the slots by an earlier booking
        globals.setNama1("LAMA");
        globals.setIDN1("3171");

        BookingConfirm confirm = agree(info);
        assertEquals("GAMBIR (GMR) - BANDUNG (BD)", text(confirm, R.id.jurusan));
        assertEquals(confirm.getString(R.string.total_harga_tiket_with_idr) + " 345000",
                text(confirm, R.id.total_pembayaran));
        // The total is also stored in GlobalClass as a plain digit string.
        assertEquals("345000", globals.getSt_total());
        // No children were chosen, so their count is hidden.
        assertEquals(View.INVISIBLE, confirm.findViewById(R.id.jumlah_anak).getVisibility());

        BookingPassenger passenger = passengers(confirm);
        // The values set in slot 1 before confirming do not reach the passenger form.
        assertEquals("", text(passenger, R.id.adult_name));
        assertEquals("", text(passenger, R.id.adult_id_no));
    }

    /** Picks the date some days ahead in the field's calendar dialog. */
    private static void calendar(Activity activity, int field, int daysAhead) {
        activity.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // selectDate returns false for a date the picker does not allow, which fails the test
        // here.
        assertTrue(find(dialog.getWindow().getDecorView()).selectDate(day.getTime()));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the work waiting on the main thread so the field shows the date before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day(daysAhead), text(activity, field));
    }

    /**
     * Searches the views depth first and returns the first picker found, or null if there is none.
     */
    private static CalendarPickerView find(View view) {
        if (view instanceof CalendarPickerView) {
            return (CalendarPickerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarPickerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> stations(MenuBookingSearch search, int field) {
        AutoCompleteTextView view = (AutoCompleteTextView) search.findViewById(field);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Reads the adapter's items in order, so the list keeps the order the screen offers.
            names.add((String) view.getAdapter().getItem(i));
        }
        return names;
    }

    /** The search shows the message and stays. */
    private static void assertRefused(MenuBookingSearch search, int message) {
        // Clears earlier toasts so the check sees only this click's message.
        ShadowToast.reset();
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(search.getString(message), toast());
        assertFalse(search.isFinishing());
        assertNull(shadowOf(search.getApplication()).peekNextStartedActivity());
    }

    /** The passenger-count dialog shows the message for these spinner positions and stays. */
    private static void assertCount(Dialog counts, int adults, int infants, int message) {
        ((Spinner) counts.findViewById(R.id.dewasa_sch)).setSelection(adults);
        ((Spinner) counts.findViewById(R.id.bayi_sch)).setSelection(infants);
        ShadowToast.reset();
        counts.findViewById(R.id.btn_passenger_count).performClick();
        assertEquals(counts.getContext().getString(message), toast());
        assertTrue(counts.isShowing());
        // A dialog has no getApplication(), so the started activity is read from the runtime's
        // application.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
