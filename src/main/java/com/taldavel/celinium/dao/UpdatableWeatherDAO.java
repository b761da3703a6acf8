/*
 * Adds store methods to the weather DAO so current and forecast weather objects can be saved and
 * read back later.
 */
package com.taldavel.celinium.dao;

import android.content.Context;

import com.taldavel.celinium.model.CurrentWeather;
import com.taldavel.celinium.model.ForecastWeather;

public abstract class UpdatableWeatherDAO extends WeatherDAO {

	public UpdatableWeatherDAO(Context ctx) {
		super(ctx);
	}

	public abstract void storeCurrentWeather(CurrentWeather vo);

	public abstract void storeForecastWeather(ForecastWeather vo);

}
