/*
 * Robolectric tests for the map and news screens reached from home, run against the stub server.
 * The map tests set up Robolectric's shadow LocationManager before MenuMap opens: they enable or
 * disable providers and set a last known GPS position. They then read the URL the map WebView
 * loaded. The news test waits for the list to fill, opens one row and checks the detail screen's
 * subject and the HTML handed to its WebView.
 */
package com.zalvolio.kaiticketing;

import static com.zalvolio.kaiticketing.ScreenDriver.home;
import static com.zalvolio.kaiticketing.ScreenDriver.next;
import static com.zalvolio.kaiticketing.ScreenDriver.toast;
import static com.zalvolio.kaiticketing.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MapNewsTest {

    /**
     * The map WebView loads this base URL, with latitude and longitude query parameters added only
     * when a position is known.
     */
    private static final String MAP_PAGE = "http://mobile.train-map.example/map.php";

    @Before
    public void standIn() {
        // Called for its effect only. No test here uses the server handle.
        ScreenDriver.server();
    }

    @Test
    public void mapPageCarriesTheKnownLocationOrNone() {
        ShadowLocationManager gps = locations();
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home().findViewById(R.id.buttonMap).performClick();
        // The intent started by the map button is built by hand into a controller, so the test
        // keeps the controller and can destroy the activity later.
        ActivityController<MenuMap> opened = Robolectric.buildActivity(MenuMap.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MenuMap map = opened.get();
        assertEquals(MAP_PAGE, shadowOf((WebView) map.findViewById(R.id.wv_map)).getLastLoadedUrl());

        map.onBackPressed();
        opened.destroy();
        // Destroying the map must leave no location listener registered with the manager.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.1767);
        here.setLongitude(106.8306);
        // A last known GPS position set now is picked up by the next map opening and appended as
        // query parameters.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Back from the map returns to MainActivity, and the map is opened again from there.
        map = map(next(MainActivity.class));
        assertEquals(MAP_PAGE + "?citylatitude=-6.1767&citylongitude=106.8306",
                shadowOf((WebView) map.findViewById(R.id.wv_map)).getLastLoadedUrl());
    }

    @Test
    public void mapWithoutProviderAsksForGpsAndGoesHome() {
        ShadowLocationManager gps = locations();
        // Disabling every provider the manager lists leaves the map with no location source.
        for (String provider : manager().getAllProviders()) {
            gps.setProviderEnabled(provider, false);
        }
        MenuMap map = map(home());
        // Without a provider the map asks for GPS in a toast, finishes, and home starts again.
        assertEquals(map.getString(R.string.gps_aktif), toast());
        assertTrue(map.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void newsAreListedAndOneOpens() {
        home().findViewById(R.id.buttonNews).performClick();
        NewsList news = next(NewsList.class);
        ListView list = news.listView;
        // Rows appear only after the news has loaded, so the test waits for three visible
        // children. Index 1 below is the second item.
        waitUntil(() -> list.getChildCount() == 3);
        View row = list.getChildAt(1);
        assertEquals("Pembayaran Lewat Virtual Account", text(row, R.id.txt_pubdate_list_news_header));
        assertEquals("Kini tiket dapat dibayar lewat virtual account.", text(row, R.id.txtmenu));

        row.performClick();
        NewsListDetails details = next(NewsListDetails.class);
        assertEquals("Pembayaran Lewat Virtual Account", ScreenDriver.text(details, R.id.tv_news_detail_subject));
        // The body reaches the WebView as raw HTML through loadDataWithBaseURL, so the markup is
        // compared as is.
        assertEquals("<p>Pembayaran lewat virtual account harus selesai paling lambat 48 jam sebelum keberangkatan.</p>",
                shadowOf((WebView) details.findViewById(R.id.wv_news_detail_body)).getLastLoadDataWithBaseURL().data);
    }

    private static LocationManager manager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static ShadowLocationManager locations() {
        return shadowOf(manager());
    }

    private static MenuMap map(MainActivity home) {
        home.findViewById(R.id.buttonMap).performClick();
        return next(MenuMap.class);
    }

    /**
     * Takes any View, so it can read from a list row. ScreenDriver.text is named in full above
     * where an activity is at hand.
     */
    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
