/*
 * Drives the current-conditions tab through the stub server and the weather cache. Each test
 * checks which source the screen ends up showing, and which requests and toasts that takes. A test
 * either serves the example JSON, optionally with edited values, or preloads the cache through
 * cache(). It then starts the app and reads the views, the request log and the toast list.
 */
package com.taldavel.celinium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.taldavel.celinium.dao.DAOLocator;
import com.taldavel.celinium.model.CurrentWeather;
import com.taldavel.celinium.util.DataProvider;
import com.taldavel.celinium.util.Installation;

import org.junit.Test;

import java.util.Date;
import java.util.Locale;

public class CurrentActivityTest extends AppTest {

    @Test
    public void showsTheServedConditionsAndDailyReport() throws Exception {
        serve(WWW, CURRENT);
        Activity current = start();

        // Exactly one request is expected, to WWW, carrying version, platform, language and the
        // installation id as its query. Installation.id creates the id file on its first call and
        // returns the same content afterwards, so this id matches the app's.
        assertEquals(WWW + " /" + CURRENT + " v=1.0&d=android&lang=en&uuid=" + Installation.id(context()) + "\n",
                requests(CURRENT));
        assertEquals(R.drawable.light_snow, imageResource(current, R.id.img_current));
        assertEquals("Light snow", text(current, R.id.desc_current));
        assertEquals("-12.4\u00b0C", text(current, R.id.temp_current));
        assertEquals(0xff3366ff, ((TextView) current.findViewById(R.id.temp_current)).getCurrentTextColor());
        assertEquals("-19\u00b0C", text(current, R.id.feels_like));
        assertEquals("(-0.8 \u00b0C/h)", text(current, R.id.temp_delta));
        assertEquals(R.drawable.arrow_blue_down_icon, imageResource(current, R.id.img_tempdelta));
        assertEquals("22 km/h", text(current, R.id.wind));
        assertEquals("NNE", text(current, R.id.winddir));
        assertEquals(R.drawable.nne, imageResource(current, R.id.img_winddir));
        assertEquals("1021.3 hPa", text(current, R.id.barometer));
        assertEquals(R.drawable.up, imageResource(current, R.id.img_barometerdelta));
        assertEquals("Cloudy (85 W/m\u00b2)", text(current, R.id.sun));
        assertEquals("0.4 mm", text(current, R.id.rain));
        assertEquals("07:28", text(current, R.id.sunrise));
        assertEquals("16:12", text(current, R.id.sunset));
        assertEquals("Updated 2026-12-18 10:45", text(current, R.id.current_updated));
        assertEquals(0xff99ccff, ((TextView) current.findViewById(R.id.label)).getCurrentTextColor());
        assertEquals("Freezing rain warning in effect", text(current, R.id.alert_message));
        assertEquals(0xffcc0000, ((ColorDrawable) current.findViewById(R.id.alert_message).getBackground()).getColor());
        assertEquals(View.VISIBLE, current.findViewById(R.id.alert_message_container).getVisibility());
        assertEquals(0x803366ff, ((GradientDrawable) current.getWindow().getDecorView().getBackground()).getColors()[5]);
        // The fetched reading is also written to the cache, which the cached temperature string
        // shows.
        assertEquals("-12.4", DataProvider.getCachedCurrentWeather(context()).getTemp());

        // The daily-report views are filled from the same response. Units are compared exactly as
        // the app formats them, for example "Km/h" for gusts and "km/h" for wind.
        assertEquals("Freezing rain warning in effect", text(current, R.id.dr_alert_message));
        assertEquals("-14.1\u00b0C", text(current, R.id.dr_temp_10m_min));
        assertEquals("06:10", text(current, R.id.dr_temp_10m_min_hr));
        assertEquals("-9.8\u00b0C", text(current, R.id.dr_temp_10m_max));
        assertEquals("-10.2\u00b0C", text(current, R.id.dr_temp_1_5m_max));
        assertEquals("1015.2", text(current, R.id.dr_barometer_min));
        assertEquals("88%", text(current, R.id.dr_humid_10m_max));
        assertEquals("63%", text(current, R.id.dr_humid_1_5m_min));
        assertEquals("142 W/m\u00b2", text(current, R.id.dr_solar_rad_max));
        assertEquals("41 Km/h", text(current, R.id.dr_wind_gust_max));
        assertEquals("08:45", text(current, R.id.dr_wind_gust_max_hr));
        assertEquals("Updated 2026-12-18 10:45", text(current, R.id.dr_updated));
    }

    @Test
    public void theMirrorAnswersWhenTheFirstServerHasNothing() throws Exception {
        // Only MIRROR has the file, so the request to WWW fails and the app retries on the mirror.
        // The log shows the WWW request first.
        serve(MIRROR, CURRENT);
        Activity current = start();
        assertEquals("-12.4\u00b0C", text(current, R.id.temp_current));
        assertTrue(requests(CURRENT).startsWith(WWW));
        assertTrue(requests(CURRENT).contains(MIRROR));
    }

    @Test
    public void freshCachedConditionsAreShownWithoutARequest() throws Exception {
        // A cache obtained now in the default locale counts as fresh, so -3.0 is shown and no
        // request is made. The cached reading has no alert, so the alert container stays
        // INVISIBLE.
        cache(new Date(), Locale.getDefault());
        Activity current = start();
        assertEquals("-3.0\u00b0C", text(current, R.id.temp_current));
        assertEquals(View.INVISIBLE, current.findViewById(R.id.alert_message_container).getVisibility());
        assertEquals("", requests(CURRENT));
    }

    @Test
    public void offlineStaleConditionsStayWithTheUnableToRefreshToast() throws Exception {
        // A reading ten minutes old is stale enough that the app tries to refresh. With no active
        // network, no request is made, and the toast names the obtained time.
        Date obtained = new Date(System.currentTimeMillis() - 10 * 60 * 1000);
        cache(obtained, Locale.getDefault());
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity current = start();
        assertEquals("-3.0\u00b0C", text(current, R.id.temp_current));
        assertTrue(Host.toasts().contains(context().getString(R.string.toast_unable_to_refresh, obtained)));
        assertEquals("", requests(CURRENT));
    }

    @Test
    public void noServerAnsweringGivesTheNotAvailableToast() throws Exception {
        // Nothing is served on either host, so both requests fail and the not-available toast
        // appears.
        start();
        assertTrue(Host.toasts().contains(context().getString(R.string.toast_update_not_available)));
        assertTrue(requests(CURRENT).contains(MIRROR));
    }

    @Test
    public void conditionsCachedInAnotherLocaleAreFetchedAnew() throws Exception {
        // A fresh cache stored in French does not match the default locale, so the app fetches
        // anyway, and the served -12.4 replaces the cached -3.0.
        cache(new Date(), Locale.FRENCH);
        serve(WWW, CURRENT);
        Activity current = start();
        assertEquals("-12.4\u00b0C", text(current, R.id.temp_current));
    }

    @Test
    public void refreshFetchesAgain() throws Exception {
        serve(WWW, CURRENT);
        Activity current = start();
        // The file is rewritten after the first load, so a second fetch shows up as -11.9. The
        // absence of a not-available toast shows that the refresh succeeded.
        serve(WWW, CURRENT, "\"temp\":\"-12.4\"", "\"temp\":\"-11.9\"");
        shadowOf(current).clickMenuItem(R.id.menu_item_refresh);
        Host.settle();
        assertEquals("-11.9\u00b0C", text(current, R.id.temp_current));
        assertFalse(Host.toasts().contains(context().getString(R.string.toast_update_not_available)));
    }

    /**
     * Stores a CurrentWeather with only temperature, icon, wind direction and both deltas set. It
     * is stamped with the given time and locale, which decide whether the app reuses it.
     */
    private static void cache(Date obtained, Locale locale) {
        CurrentWeather weather = new CurrentWeather();
        weather.setTemp("-3.0");
        weather.setIcon("snow");
        weather.setWindDir("N");
        weather.setTempDelta("0");
        weather.setBarometerDelta("0");
        weather.setDateObtained(obtained);
        weather.setLocale(locale);
        DAOLocator.getCachedWeatherDAO(context()).storeCurrentWeather(weather);
    }
}
