package com.taldavel.celinium.dao;

import android.content.Context;

import com.taldavel.celinium.model.CurrentWeather;
import com.taldavel.celinium.model.ForecastWeather;
import com.taldavel.celinium.util.SerializationHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Permits caching and retrieval of weather information within local
 * storage.
 */
class CachedWeatherDAO extends UpdatableWeatherDAO {

	private static final String CURRENT_WEATHER_FILENAME = "CurrentWeather.bin";

	private static final String FORECAST_WEATHER_FILENAME = "ForecastWeather.bin";

	public CachedWeatherDAO(Context ctx) {
		super(ctx);
	}

	/**
	 * Stores a data object containing current weather information.
	 * 
	 * @param weatherData the CurrentWeather model object
	 */
	public void storeCurrentWeather(CurrentWeather weatherData) {
		if (weatherData != null) {
			FileOutputStream fos = null;
			try {
				fos = getContext().openFileOutput(CURRENT_WEATHER_FILENAME, Context.MODE_PRIVATE);
				byte[] serializedData = SerializationHelper.serialize(weatherData);
				fos.write(serializedData);
			} catch (IOException e) {
				throw new RuntimeException("filenamme=" + CURRENT_WEATHER_FILENAME, e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Stores a data object containing forecast weather information.
	 * 
	 * @param weatherData the ForecastWeather model object
	 */
	public void storeForecastWeather(ForecastWeather weatherData) {
		if (weatherData != null) {
			FileOutputStream fos = null;
			try {
				fos = getContext().openFileOutput(FORECAST_WEATHER_FILENAME, Context.MODE_PRIVATE);
				byte[] serializedData = SerializationHelper.serialize(weatherData);
				fos.write(serializedData);
			} catch (IOException e) {
				throw new RuntimeException("filenamme=" + FORECAST_WEATHER_FILENAME, e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Retrieves current weather information from the local cache.
	 * 
	 * @return the CurrentWeather model object
	 */
	public CurrentWeather getCurrentWeather() {
		CurrentWeather vo = null;
		FileInputStream fis = null;
		try {
			fis = getContext().openFileInput(CURRENT_WEATHER_FILENAME);
			vo = (CurrentWeather) SerializationHelper.deserialize(fis);
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return vo;
	}

	/**
	 * Retrieves forecast weather information from the local cache.
	 * 
	 * @return the ForecastWeather model object
	 */
	public ForecastWeather getForecastWeather() {
		ForecastWeather vo = null;
		FileInputStream fis = null;
		try {
			fis = getContext().openFileInput(FORECAST_WEATHER_FILENAME);
			vo = (ForecastWeather) SerializationHelper.deserialize(fis);
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return vo;
	}

}
