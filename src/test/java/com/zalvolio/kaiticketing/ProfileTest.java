/*
 * Robolectric tests for the profile area: editing and refreshing member data, changing the
 * password, and the cached passenger form. Each test opens MenuProfile from home and moves to
 * whichever screen each action starts. One test writes to the server directly over HTTP with
 * post() to imitate an edit made elsewhere, then checks that refresh brings it in. The cached
 * passenger tests work inside the edit dialog. edit() clears earlier toasts first, so a toast read
 * after a click belongs to that click.
 */
package com.zalvolio.kaiticketing;

import static com.zalvolio.kaiticketing.ScreenDriver.MEMBER;
import static com.zalvolio.kaiticketing.ScreenDriver.PASSWORD;
import static com.zalvolio.kaiticketing.ScreenDriver.home;
import static com.zalvolio.kaiticketing.ScreenDriver.next;
import static com.zalvolio.kaiticketing.ScreenDriver.text;
import static com.zalvolio.kaiticketing.ScreenDriver.toast;
import static com.zalvolio.kaiticketing.ScreenDriver.type;
import static com.zalvolio.kaiticketing.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalvolio.kaiticketing.utility.Constant;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void standIn() {
        // Called for its effect only. These tests reach the server through the screens or post().
        ScreenDriver.server();
    }

    @Test
    public void profileEditIsKeptByTheStandInAndShownAfterRefresh() throws Exception {
        MenuProfile profile = profile(home());
        // These are the values the server holds for MEMBER before any edit.
        assertEquals(MEMBER, text(profile, R.id.editTextPhone));
        assertEquals("BUDI SANTOSO", text(profile, R.id.editTextName));
        assertEquals("Tuan", text(profile, R.id.editTextGender));
        assertEquals("JAKARTA", text(profile, R.id.editTextCity));

        type(profile, R.id.editTextAddress, "Jl. Kenanga No. 3");
        type(profile, R.id.editTextCity, "BOGOR");
        // Saving returns to MainActivity with a success toast. Reopening the profile then shows
        // the saved address and city.
        profile.findViewById(R.id.buttonSaveProfile).performClick();
        MainActivity home = next(MainActivity.class);
        assertEquals(profile.getString(R.string.update_success), toast());
        profile = profile(home);
        assertEquals("Jl. Kenanga No. 3", text(profile, R.id.editTextAddress));
        assertEquals("BOGOR", text(profile, R.id.editTextCity));

        // the member changes the city on another phone; refresh brings that in beside the kept address
        post(Constant.Code.PostMemberEdit, "mobilenumber=" + MEMBER + "&city=DEPOK");
        // Refresh returns to home, so the profile is reopened to read it. The address kept from
        // the earlier save survives, while the city becomes the posted one.
        profile.findViewById(R.id.buttonRefresh).performClick();
        profile = profile(next(MainActivity.class));
        assertEquals("Jl. Kenanga No. 3", text(profile, R.id.editTextAddress));
        assertEquals("DEPOK", text(profile, R.id.editTextCity));
    }

    @Test
    public void profileSaveRefusedShowsTheFailureAndStays() {
        MenuProfile profile = profile(home());
        // The profile is saved with a phone number other than the member's, and the save is
        // expected to be refused.
        type(profile, R.id.editTextPhone, "089999999999");
        profile.findViewById(R.id.buttonSaveProfile).performClick();
        // The failure toast is polled for until it shows up.
        waitUntil(() -> profile.getString(R.string.update_failed).equals(toast()));
        assertFalse(profile.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void changedPasswordIsNeededAtTheNextLogin() {
        ChangePassword change = changePassword();
        type(change, R.id.editTextOldPassword, PASSWORD);
        type(change, R.id.editTextNewPassword, "sandibaru");
        type(change, R.id.editTextRepeatPassword, "sandibaru");
        change.findViewById(R.id.buttonSavePassword).performClick();
        // ChangePassword finishes once the change succeeds, and only then is the success toast
        // read.
        waitUntil(change::isFinishing);
        assertEquals(change.getString(R.string.ganti_password_sukses), toast());

        // Login is opened directly so the new password can be shown to be the one that now leads
        // to MainActivity.
        Login login = (Login) ScreenDriver.open(new Intent(RuntimeEnvironment.getApplication(), Login.class));
        type(login, R.id.editTextLoginPhone, MEMBER);
        type(login, R.id.editTextLoginPassword, "sandibaru");
        login.findViewById(R.id.buttonLogin).performClick();
        next(MainActivity.class);
    }

    @Test
    public void refusedPasswordChangeSaysWhy() {
        ChangePassword change = changePassword();
        type(change, R.id.editTextOldPassword, PASSWORD);
        type(change, R.id.editTextNewPassword, "sandibaru");
        type(change, R.id.editTextRepeatPassword, "sandilain");
        change.findViewById(R.id.buttonSavePassword).performClick();
        // A mismatched repeat is reported at once, read with toast() right after the click.
        assertEquals(change.getString(R.string.ganti_password_tidak_sama), toast());

        type(change, R.id.editTextNewPassword, "");
        type(change, R.id.editTextRepeatPassword, "");
        change.findViewById(R.id.buttonSavePassword).performClick();
        // Unlike the mismatch, this message and the wrong-old-password one below are plain text
        // checked after waiting, not resource strings read at once.
        waitUntil(() -> "Password baru kosong".equals(toast()));

        type(change, R.id.editTextOldPassword, "salah");
        type(change, R.id.editTextNewPassword, "sandibaru");
        type(change, R.id.editTextRepeatPassword, "sandibaru");
        change.findViewById(R.id.buttonSavePassword).performClick();
        waitUntil(() -> "Password lama salah".equals(toast()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void cachedPassengerIsSavedAndShown() {
        CachePassenger cache = cachePassenger();
        // buttonedit2 opens the form for the second slot, so the first slot stays empty and shows
        // the kosong string.
        Dialog form = edit(cache, R.id.buttonedit2);
        fill(form, R.id.adult_name, "ANI LESTARI");
        fill(form, R.id.adult_birthdate, "2001-04-09");
        fill(form, R.id.adult_id_no, "3171014904010003");
        fill(form, R.id.adult_mobile, "081311112222");
        form.findViewById(R.id.buttonSetData).performClick();

        // Setting the data brings up CachePassenger again, and that new screen is read below.
        cache = next(CachePassenger.class);
        assertEquals("ANI LESTARI", text(cache, R.id.radiodata2));
        assertEquals(cache.getString(R.string.kosong), text(cache, R.id.radiodata1));
        form = edit(cache, R.id.buttonedit2);
        // Reopening the second slot's form shows the saved values.
        assertEquals("2001-04-09", ((EditText) form.findViewById(R.id.adult_birthdate)).getText().toString());
        assertEquals("081311112222", ((EditText) form.findViewById(R.id.adult_mobile)).getText().toString());
    }

    @Test
    public void futureBirthDateOrEmptyFormIsRefused() {
        CachePassenger cache = cachePassenger();
        Dialog form = edit(cache, R.id.buttonedit1);
        // An empty form is refused with the mandatory-fields warning.
        form.findViewById(R.id.buttonSetData).performClick();
        assertEquals(cache.getString(R.string.warning_form_wajib_diisi), toast());

        fill(form, R.id.adult_name, "ANI LESTARI");
        // Clicking the birthdate field opens a DatePickerDialog, which is set to tomorrow.
        form.findViewById(R.id.adult_birthdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar.MONTH is zero-based like DatePicker's month, so it is passed through unchanged.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback, which fills the field before the save click.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.buttonSetData).performClick();
        assertEquals(cache.getString(R.string.warning_tgl_lahir_lebih_besar_hari_ini), toast());
        assertFalse(cache.isFinishing());
        // After the refusal the first slot is still empty.
        assertEquals(cache.getString(R.string.kosong), text(cache, R.id.radiodata1));
    }

    private static MenuProfile profile(MainActivity home) {
        home.findViewById(R.id.buttonProfile).performClick();
        return next(MenuProfile.class);
    }

    private static ChangePassword changePassword() {
        profile(home()).findViewById(R.id.buttonChangePassword).performClick();
        return next(ChangePassword.class);
    }

    private static CachePassenger cachePassenger() {
        profile(home()).findViewById(R.id.buttonCachePassengerProfile).performClick();
        return next(CachePassenger.class);
    }

    private static Dialog edit(CachePassenger cache, int button) {
        // Clearing recorded toasts stops a toast from an earlier step from being read as this
        // step's.
        ShadowToast.reset();
        cache.findViewById(button).performClick();
        // The latest dialog is the form the edit button just opened.
        return ShadowDialog.getLatestDialog();
    }

    private static void fill(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static void post(String url, String form) throws Exception {
        // Sends the form body as UTF-8 straight to the server URL from Constant.Code, without
        // going through the app.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 reply fails here, rather than later as a puzzling profile mismatch.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
