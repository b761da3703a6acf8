package com.taldavel.celinium.dao;

import android.content.Context;

import com.taldavel.celinium.model.CurrentWeather;
import com.taldavel.celinium.model.ForecastWeather;

public abstract class WeatherDAO {
	// TODO: keep this server list in a single place to avoid replication
	// (BitmapDAO declares the same list)
	protected static final String[] CELINIUM_WEATHER_SERVERS = { "www.weather-data.example", "mirror.weather-data.example" };

	public abstract ForecastWeather getForecastWeather();

	public abstract CurrentWeather getCurrentWeather();

	protected Context getContext() {
		return this.context;
	}

	protected Context context;

	public WeatherDAO(Context ctx) {
		this.context = ctx;
	}

}
