/*
 * Drives the forecast tab (index 1) with the stub server and the weather and bitmap caches. The
 * tests check the forecast views, the meteogram image and when each is fetched. The forecast and
 * the meteogram are cached and fetched separately, so one can be reused while the other is
 * requested again. cache() sets up that split with a fresh forecast and a meteogram of a chosen
 * age.
 */
package com.taldavel.celinium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldavel.celinium.dao.DAOLocator;
import com.taldavel.celinium.model.ForecastWeather;
import com.taldavel.celinium.util.DataProvider;
import com.taldavel.celinium.view.MultiScrollsView;

import org.junit.Test;

import java.util.Locale;

public class ForecastActivityTest extends AppTest {

    @Test
    public void showsTheServedForecastAndMeteogram() throws Exception {
        serve(WWW, FORECAST);
        serve(WWW, METEOGRAM);
        // The app opens on the current tab. show(1) switches to the forecast tab and waits for its
        // forecast and meteogram fetches.
        start();
        Activity forecast = show(1);

        assertEquals(R.drawable.light_snow, imageResource(forecast, R.id.img_today_forecast));
        assertEquals("Periods of light snow", text(forecast, R.id.desc_today_forecast));
        assertEquals("Friday, December 18", text(forecast, R.id.today_date));
        assertEquals("High", text(forecast, R.id.current_forecast_label));
        assertEquals("-9\u00b0C", text(forecast, R.id.current_forecast_value));
        assertEquals("P.O.P.", text(forecast, R.id.today_pop_label));
        assertEquals("60%", text(forecast, R.id.today_pop_value));
        assertEquals("Normal: high -4, low -12", text(forecast, R.id.normal_temp));
        assertEquals("Generated December 18, 2026 - 10:30 AM", text(forecast, R.id.current_updated));

        // One row is built per served day, three here. The second day has no P.O.P., so both its
        // label and its value are empty.
        ViewGroup days = (ViewGroup) forecast.findViewById(R.id.long_term_forecast);
        assertEquals(3, days.getChildCount());
        View saturday = days.getChildAt(0);
        assertEquals(R.drawable.mostly_cloudy, imageResource(saturday, R.id.img_forecast));
        assertEquals("Saturday", text(saturday, R.id.forecast_day));
        assertEquals("-7\u00b0C", text(saturday, R.id.forecast_max));
        assertEquals("-15\u00b0C", text(saturday, R.id.forecast_min));
        assertEquals("P.O.P.", text(saturday, R.id.forecast_pop_label));
        assertEquals("30%", text(saturday, R.id.forecast_pop));
        assertEquals("", text(days.getChildAt(1), R.id.forecast_pop_label));
        assertEquals("", text(days.getChildAt(1), R.id.forecast_pop));
        assertEquals("Monday", text(days.getChildAt(2), R.id.forecast_day));

        assertEquals(0x803366ff, ((GradientDrawable) forecast.getWindow().getDecorView().getBackground()).getColors()[5]);
        // A width of 240 shows that the served meteogram, not the 48-pixel cached placeholder, is
        // displayed. The cached copy records the language as en.
        assertEquals(240, imageWidth(forecast, R.id.meteogram));
        assertTrue(requests(METEOGRAM).contains("v=1.0&d=android&lang=en&uuid="));
        assertEquals("Periods of light snow", DataProvider.getCachedForecastWeather(context()).getCurrText());
        assertEquals("en", DataProvider.getCachedMeteogram(context()).getString("language"));
    }

    @Test
    public void aPopOfZeroLeavesTodaysPopUnset() throws Exception {
        // With currPoP set to 0, today's P.O.P. label and value stay empty while the high still
        // shows.
        serve(WWW, FORECAST, "\"currPoP\":\"60\"", "\"currPoP\":\"0\"");
        start();
        Activity forecast = show(1);
        assertEquals("-9\u00b0C", text(forecast, R.id.current_forecast_value));
        assertEquals("", text(forecast, R.id.today_pop_label));
        assertEquals("", text(forecast, R.id.today_pop_value));
    }

    @Test
    public void freshCachedForecastAndMeteogramAreShownWithoutARequest() throws Exception {
        cache(System.currentTimeMillis());
        start();
        Activity forecast = show(1);
        assertEquals("Cached", text(forecast, R.id.desc_today_forecast));
        // The cached image bytes are decoded into a BitmapDrawable rather than a resource
        // drawable, and neither file is requested.
        assertTrue(((ImageView) forecast.findViewById(R.id.meteogram)).getDrawable() instanceof BitmapDrawable);
        assertEquals("", requests(FORECAST));
        assertEquals("", requests(METEOGRAM));
    }

    @Test
    public void aStaleMeteogramIsFetchedAgainWhileAFreshForecastIsNot() throws Exception {
        // A meteogram 181 minutes old is requested again, but the forecast, stored now, is not.
        // The fetched image is 240 pixels wide instead of the 48-pixel placeholder.
        cache(System.currentTimeMillis() - 181 * 60 * 1000);
        serve(WWW, METEOGRAM);
        start();
        Activity forecast = show(1);
        assertEquals(240, imageWidth(forecast, R.id.meteogram));
        assertEquals("", requests(FORECAST));
        assertTrue(requests(METEOGRAM).startsWith(WWW));
    }

    @Test
    public void refreshFetchesTheForecastAndTheMeteogramAgain() throws Exception {
        serve(WWW, FORECAST);
        serve(WWW, METEOGRAM);
        start();
        shadowOf(show(1)).clickMenuItem(R.id.menu_item_refresh);
        Host.settle();
        // Refresh fetches both again, so each path has two log lines: one from opening the tab and
        // one from the refresh.
        assertEquals(2, requests(FORECAST).split("\n").length);
        assertEquals(2, requests(METEOGRAM).split("\n").length);
    }

    @Test
    public void aScrollViewBuiltInCodeLetsATouchThrough() {
        // A view built with only a Context must not intercept an ACTION_DOWN at (0, 0), so the
        // touch reaches its children.
        MultiScrollsView view = new MultiScrollsView(context());
        assertFalse(view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
    }

    /** Caches a forecast obtained now and a meteogram obtained at the given time. */
    private static void cache(long meteogramObtained) throws Exception {
        // The forecast is stamped now in the default locale so that it counts as fresh. Only the
        // meteogram's age varies between tests.
        ForecastWeather weather = new ForecastWeather();
        weather.setCurrIcon("snow");
        weather.setCurrText("Cached");
        weather.setDateObtainedToNow(Locale.getDefault());
        DAOLocator.getCachedWeatherDAO(context()).storeForecastWeather(weather);
        DAOLocator.getCachedBitmapDAO(context()).storeMeteogram(bitmapBundle(meteogramObtained));
    }
}
