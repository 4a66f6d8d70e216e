/*
 * Robolectric tests that drive the app's launch, login, verification and home screens against a
 * StubServer whose config properties are set before each screen starts. Each test sets properties
 * such as menu flags or version numbers and reaches MainActivity through the ScreenDriver helpers.
 * It then checks toasts, dialogs, the fields stored in the GlobalClass application object and the
 * next intent Robolectric recorded. Server properties must be set before home() or launch(),
 * because the checks depend on values the screens read while starting. Reading the next started
 * activity removes that intent, so the order of clicks and checks matters.
 */
package com.zalvolio.kaiticketing;

import static com.zalvolio.kaiticketing.ScreenDriver.MEMBER;
import static com.zalvolio.kaiticketing.ScreenDriver.PASSWORD;
import static com.zalvolio.kaiticketing.ScreenDriver.UNVERIFIED_MEMBER;
import static com.zalvolio.kaiticketing.ScreenDriver.awaitToast;
import static com.zalvolio.kaiticketing.ScreenDriver.home;
import static com.zalvolio.kaiticketing.ScreenDriver.launch;
import static com.zalvolio.kaiticketing.ScreenDriver.login;
import static com.zalvolio.kaiticketing.ScreenDriver.next;
import static com.zalvolio.kaiticketing.ScreenDriver.server;
import static com.zalvolio.kaiticketing.ScreenDriver.text;
import static com.zalvolio.kaiticketing.ScreenDriver.toast;
import static com.zalvolio.kaiticketing.ScreenDriver.type;
import static com.zalvolio.kaiticketing.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalvolio.kaiticketing.database.DatabaseHelper;
import com.zalvolio.kaiticketing.database.TabelOrg;
import com.zalvolio.kaiticketing.utility.GlobalClass;

import java.util.Arrays;

import kaistub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Kept so tests can change its config, stop it, or read the verification code it issued to a
     * member.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Fetched before every test method, so each test holds the server handle for its own run.
        server = server();
    }

    @Test
    public void launcherLeadsToLoginThenHomeAndLaterStraightHome() {
        // Seeds one origin row in the local database before home starts. The checks below then
        // show that the home flow loaded it into GlobalClass as matching one-item name and code
        // lists.
        new DatabaseHelper(app()).createOrg(new TabelOrg("GMR", "GAMBIR"));
        // The menu_map value set here is expected back unchanged from getflagmenuMap, showing that
        // the home flow copies server flags into the application object.
        server.config().setProperty("menu_map", "4");
        MainActivity home = home();
        assertFalse(home.isFinishing());
        assertEquals("4", app().getflagmenuMap());
        assertEquals(Arrays.asList("GAMBIR"), app().getStOrigination());
        assertEquals(Arrays.asList("GMR"), app().getStOriginationCode());
        // A dialog still up here would mean a version prompt or error appeared on an ordinary
        // start.
        assertFalse(alertShowing());

        // After the first run reached home, a second launch must land directly on MainActivity
        // without passing through Login.
        Activity again = launch();
        assertEquals(MainActivity.class, again.getClass());
        assertFalse(again.isFinishing());
    }

    @Test
    public void launcherWithoutServerShowsNetworkErrorAndStays() {
        // Stopping the server first makes the splash screen's request fail.
        server.stop();
        // Built directly so the splash activity itself stays in hand for the finishing check
        // below.
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(string(R.string.network_error), awaitToast());
        assertFalse(splash.isFinishing());
        // No started activity means the splash moved on neither to login nor to home.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsMessageAndStays() {
        // No login has happened yet in this test, so launch() ends on the Login screen, hence the
        // cast.
        Login login = (Login) launch();
        type(login, R.id.editTextLoginPhone, MEMBER);
        type(login, R.id.editTextLoginPassword, "salah");
        login.findViewById(R.id.buttonLogin).performClick();
        // The wrong-password result is waited for with awaitToast, while the empty-field case
        // below is read with toast() straight after the click.
        assertEquals(string(R.string.login_gagal), awaitToast());

        type(login, R.id.editTextLoginPhone, "");
        type(login, R.id.editTextLoginPassword, PASSWORD);
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals(string(R.string.login_form_kosong), toast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void unverifiedMemberEntersHomeOnlyWithTheSentCode() {
        // Login finishes itself even for an unverified member, but the next screen must be
        // VerificationCode, not home.
        assertTrue(login(UNVERIFIED_MEMBER, PASSWORD).isFinishing());
        VerificationCode verification = next(VerificationCode.class);
        // The code is polled for until the server has recorded one for this member, then read.
        waitUntil(() -> server.verificationCode(UNVERIFIED_MEMBER) != null);
        String code = server.verificationCode(UNVERIFIED_MEMBER);

        // Picks whichever of two six-digit strings differs from the sent code, so this first entry
        // is always wrong.
        type(verification, R.id.editTextVerificationCode, code.equals("000000") ? "111111" : "000000");
        verification.findViewById(R.id.buttonVerification).performClick();
        assertEquals(string(R.string.verifikasi_kode_salah), awaitToast());

        type(verification, R.id.editTextVerificationCode, code);
        verification.findViewById(R.id.buttonVerification).performClick();
        // Only the real code moves on to MainActivity and closes the verification screen.
        assertFalse(next(MainActivity.class).isFinishing());
        assertTrue(verification.isFinishing());
    }

    @Test
    public void mandatoryVersionDialogUpdatesOrLeaves() {
        // Server version 2 with mandatory set to 1 makes home show an update dialog the user
        // cannot cancel.
        server.config().setProperty("versi", "2");
        server.config().setProperty("mandatory", "1");
        MainActivity home = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.mandatory_version), shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // The positive button opens the store listing with ACTION_VIEW and finishes home.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zalvolio.kaiticketing", store.getDataString());
        assertTrue(home.isFinishing());

        // The config still demands the update, so launching again shows the same dialog. Its
        // negative button sends the user to the launcher home and finishes the activity.
        home = (MainActivity) launch();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    @Test
    public void optionalVersionDialogCancelsAndShowsOnlyWithStatusView() {
        // Only versi is set here and mandatory is left unset, which gives the optional dialog
        // instead.
        server.config().setProperty("versi", "2");
        MainActivity home = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.optional_version), shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        // Dismissing the optional dialog leaves status view recorded as "0" in GlobalClass.
        assertEquals("0", app().getStatusView());

        // With status_view "0" on the server, the next launch shows no prompt even though versi is
        // still 2.
        server.config().setProperty("status_view", "0");
        launch();
        assertFalse(alertShowing());
    }

    @Test
    public void promosFillTheFlipperAndOpenTheirDetailAndShare() {
        MainActivity home = home();
        ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.flipper1);
        // Promos arrive after home is up, so the test waits for all three in the flipper. Each
        // child is a TextView holding the title, a newline, then the body.
        waitUntil(() -> flipper.getChildCount() == 3);
        TextView first = (TextView) flipper.getChildAt(0);
        assertEquals("Diskon 20% Priangan Ekspres\nNikmati diskon 20% untuk perjalanan Gambir - Bandung dengan Priangan Ekspres."
                + " Berlaku untuk pemesanan lewat aplikasi sampai akhir bulan.", first.getText().toString());

        first.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.textViewDetailPromo)).getText().toString()
                .startsWith("Nikmati diskon 20% untuk perjalanan"));
        TextView image = (TextView) dialog.findViewById(R.id.imgDetailPromo);
        // The detail image is held as an ImageSpan inside spanned text, and exactly one is
        // expected.
        ImageSpan[] spans = ((Spanned) image.getText()).getSpans(0, image.getText().length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The drawable's bounds stay empty until the picture has loaded, so a positive width shows
        // the load finished.
        waitUntil(() -> spans[0].getDrawable().getBounds().width() > 0);

        // Share starts a chooser wrapping a text intent and closes the dialog. The shared text
        // joins title and body with a space, not the newline shown in the flipper.
        dialog.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Diskon 20% Priangan Ekspres Nikmati diskon 20%"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void menuFlagsShowTheirToastsAndOpenNothing() {
        // Each flag value gives its own toast: 3 gives development, 4 maintenance, 2 coming soon
        // and 0 closed. menu_ars_book governs the schedule button, and none of the four buttons
        // starts a screen.
        server.config().setProperty("menu_book", "3");
        server.config().setProperty("menu_check_code", "4");
        server.config().setProperty("menu_ars_book", "2");
        server.config().setProperty("menu_news", "0");
        MainActivity home = home();
        assertEquals(string(R.string.layanan_development), click(home, R.id.buttonBooking));
        assertEquals(string(R.string.maintenance), click(home, R.id.buttonBookingCode));
        assertEquals(string(R.string.ARScoming_soon), click(home, R.id.buttonSchedule));
        assertEquals(string(R.string.menu_closed), click(home, R.id.buttonNews));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aboutMenuShowsNameAndVersion() {
        home().findViewById(R.id.buttonAbout).performClick();
        MenuAbout about = next(MenuAbout.class);
        assertEquals(string(R.string.app_name), text(about, R.id.textViewAboutName));
        // The version label is expected to read exactly "Versi 1.0".
        assertEquals("Versi 1.0", text(about, R.id.textViewAboutVersion));
    }

    @Test
    public void eachOpenMenuStartsItsScreenAndBookingAndScheduleSetPush() {
        // With default flags every menu button opens its screen. started() takes each intent off
        // Robolectric's list, so every check sees only its own click's intent.
        MainActivity home = home();
        assertEquals(MenuBookingSearch.class.getName(), started(home, R.id.buttonBooking));
        // Booking records push "booking". Schedule opens the same search screen but records
        // "schedule".
        assertEquals("booking", app().getPush());
        assertEquals(BookingCodeSearch.class.getName(), started(home, R.id.buttonBookingCode));
        assertEquals(MenuMap.class.getName(), started(home, R.id.buttonMap));
        assertEquals(NewsList.class.getName(), started(home, R.id.buttonNews));
        assertEquals(MenuProfile.class.getName(), started(home, R.id.buttonProfile));
        assertEquals(BookingCodeList.class.getName(), started(home, R.id.buttonHistory));
        // None of the buttons clicked so far finishes home. Only schedule, clicked last, does.
        assertFalse(home.isFinishing());
        assertEquals(MenuBookingSearch.class.getName(), started(home, R.id.buttonSchedule));
        assertEquals("schedule", app().getPush());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() {
        // Back opens a confirmation dialog. Negative keeps home running, and positive goes to the
        // launcher home and finishes the activity.
        MainActivity home = home();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.apakah_anda_yakin), shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());

        home.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    /** Clicks a dialog button; its handler runs on the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling before returning lets callers check the handler's effects straight after press.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether an alert is up (Login's dismissed ProgressDialog is an AlertDialog too). */
    private static boolean alertShowing() {
        // Null when no alert has been created during this test, so it is checked before isShowing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    private static GlobalClass app() {
        // The cast relies on the test application being a GlobalClass. Tests read its fields to
        // see what screens stored.
        return (GlobalClass) RuntimeEnvironment.getApplication();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Clicks a menu button; the toast it shows. */
    private static String click(Activity home, int id) {
        home.findViewById(id).performClick();
        // Reads the current toast at once, without waiting, which suits menu flags that toast
        // without a server round trip.
        return toast();
    }

    /** Clicks a menu button; the class name of the screen it starts. */
    private static String started(Activity home, int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so successive calls each see the
        // next click's screen. If the click started nothing, this throws on the null intent.
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }
}
