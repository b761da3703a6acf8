/*
 * Weather data and graph bundles come either from a live source or from a cache. Live data is
 * fetched only while a network connection is active, and what it returns is written to the cache.
 * Cached data is discarded when it does not match the device's current locale. The live methods
 * return null when offline, and the cached methods return null when nothing is stored or the
 * locale differs.
 */
package com.taldavel.celinium.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.taldavel.celinium.dao.BitmapDAO;
import com.taldavel.celinium.dao.DAOLocator;
import com.taldavel.celinium.dao.UpdatableBitmapDAO;
import com.taldavel.celinium.dao.UpdatableWeatherDAO;
import com.taldavel.celinium.dao.WeatherDAO;
import com.taldavel.celinium.model.CurrentWeather;
import com.taldavel.celinium.model.ForecastWeather;

public class DataProvider {
	private DataProvider() {
		
	}
	
	public static CurrentWeather getCachedCurrentWeather(Context context) {
		WeatherDAO dao = DAOLocator.getCachedWeatherDAO(context);
		CurrentWeather weatherData = dao.getCurrentWeather();
		// The whole Locale is compared, language and country, so weather cached under en_US is
		// rejected under en_GB. The bitmap caches below compare only the language.
		if(weatherData != null && !context.getResources().getConfiguration().locale.equals(weatherData.getLocale())) {
			weatherData = null;
		}
		
		return weatherData;		
	}
	
	public static ForecastWeather getCachedForecastWeather(Context context) {
		WeatherDAO dao = DAOLocator.getCachedWeatherDAO(context);
		ForecastWeather weatherData = dao.getForecastWeather();
		if(weatherData != null && !context.getResources().getConfiguration().locale.equals(weatherData.getLocale())) {
			weatherData = null;
		}

		return weatherData;				
	}
		
	public static CurrentWeather getCurrentWeather(Context context) {
		// live data is only fetched online and then stored in cache
		CurrentWeather currentWeather = null;
		// Offline, nothing is fetched or stored and null is returned. The cache is written only
		// when the live fetch returns non-null, so a failed fetch does not overwrite the entry
		// already cached.
		if(hasNetworkConnectivity(context)) {
			WeatherDAO dao = DAOLocator.getLiveWeatherDAO(context);
			currentWeather = dao.getCurrentWeather();
			if(currentWeather != null) {
				UpdatableWeatherDAO uwDAO = DAOLocator.getCachedWeatherDAO(context);
				uwDAO.storeCurrentWeather(currentWeather);
			}
		}
		return currentWeather;		
	}
	
	public static ForecastWeather getForecastWeather(Context context) {
		ForecastWeather forecastWeather = null;
		if(hasNetworkConnectivity(context)) {
			WeatherDAO dao = DAOLocator.getLiveWeatherDAO(context);
			forecastWeather = dao.getForecastWeather();		
			if(forecastWeather != null) {
				UpdatableWeatherDAO uwDAO = DAOLocator.getCachedWeatherDAO(context);
				uwDAO.storeForecastWeather(forecastWeather);
			}
		}
		return forecastWeather;				
	}
	
	public static Bundle getGraph(Context context) {
		Bundle bitmap = null;
		if(hasNetworkConnectivity(context)) {
			BitmapDAO dao = DAOLocator.getLiveBitmapDAO(context);
			bitmap = dao.getGraph();
			// Unlike the weather methods, the graph is stored even when the live DAO returns null.
			UpdatableBitmapDAO ubDAO = DAOLocator.getCachedBitmapDAO(context);
			ubDAO.storeGraph(bitmap);
		}
		return bitmap;				
	}
	
	public static Bundle getMeteogram(Context context) {
		Bundle bitmap = null;
		if(hasNetworkConnectivity(context)) {
			BitmapDAO dao = DAOLocator.getLiveBitmapDAO(context);
			bitmap = dao.getMeteogram();		
			UpdatableBitmapDAO ubDAO = DAOLocator.getCachedBitmapDAO(context);
			ubDAO.storeMeteogram(bitmap);
		}
		return bitmap;
	}
	
	public static Bundle getCachedGraph(Context context) {
		BitmapDAO dao = DAOLocator.getCachedBitmapDAO(context);
		// The language is read from the bundle's "language" entry, so a bundle without that entry
		// fails the check and is treated as absent.
		Bundle bundle = dao.getGraph();
		// cache valid only in current locale 
		if(bundle != null && !context.getResources().getConfiguration().locale.getLanguage().equals(bundle.getString("language")))
			bundle = null;
		return bundle;				
	}
	
	public static Bundle getCachedMeteogram(Context context) {
		BitmapDAO dao = DAOLocator.getCachedBitmapDAO(context);
		Bundle bundle = dao.getMeteogram();
		if(bundle != null && !context.getResources().getConfiguration().locale.getLanguage().equals(bundle.getString("language")))
			bundle = null;
		return bundle;				
	}
	
	public static boolean hasNetworkConnectivity(Context context){
		   // A null manager is also treated as offline.
		   ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		   // no active or connected network means no connectivity
		   return connMgr != null && 
		   connMgr.getActiveNetworkInfo() != null &&
		   connMgr.getActiveNetworkInfo().isConnected();
	}
}
