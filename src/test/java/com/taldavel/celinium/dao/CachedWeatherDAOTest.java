/*
 * Checks that the cached weather store starts empty and gives back stored current and forecast
 * readings intact: the current reading by its string form, and the forecast by its text, fetch
 * date, locale and week entries.
 */
package com.taldavel.celinium.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taldavel.celinium.model.CurrentWeather;
import com.taldavel.celinium.model.ForecastWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CachedWeatherDAOTest {

    @Test
    public void storesWeatherAndReadsItBack() {
        // Nothing has been stored yet, so both getters are expected to return null.
        UpdatableWeatherDAO dao = DAOLocator.getCachedWeatherDAO(RuntimeEnvironment.getApplication());
        assertNull(dao.getCurrentWeather());
        assertNull(dao.getForecastWeather());

        CurrentWeather current = new CurrentWeather();
        current.setTemp("-12.4");
        current.setAlertMsg("Freezing rain warning");
        current.setDaygustmaxhr("08:45");
        current.setDateObtainedToNow(Locale.CANADA_FRENCH);
        ForecastWeather forecast = new ForecastWeather();
        forecast.setCurrText("Light snow");
        forecast.setDateObtainedToNow(Locale.CANADA_FRENCH);
        // Two week entries with one field set on each; the string comparison below needs both
        // kept, in this order.
        forecast.addWeekForecast().setHigh("-7");
        forecast.addWeekForecast().setPoP("30");
        dao.storeCurrentWeather(current);
        dao.storeForecastWeather(forecast);

        assertEquals(current.toString(), dao.getCurrentWeather().toString());
        ForecastWeather read = dao.getForecastWeather();
        assertEquals("Light snow", read.getCurrText());
        // Date and locale both come from setDateObtainedToNow, so this checks that the stored
        // forecast keeps the fetch time and its Canadian French locale.
        assertEquals(forecast.getDateObtained(), read.getDateObtained());
        assertEquals(Locale.CANADA_FRENCH, read.getLocale());
        assertEquals(forecast.getWeekForecast().toString(), read.getWeekForecast().toString());
    }
}
