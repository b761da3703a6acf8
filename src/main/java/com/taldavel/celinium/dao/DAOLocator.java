package com.taldavel.celinium.dao;

import android.content.Context;

/**
 * DAOLocator is the factory class that permits component decoupling.
 */
public class DAOLocator {
	private DAOLocator() {
	}

	/**
	 * Returns the default weather DAO provider (web service)
	 * @param ctx the Android context to use
	 * @return a WeatherDAO (web service implementation)
	 */
	public static WeatherDAO getLiveWeatherDAO(Context ctx) {
		return new JsonWeatherDAO(ctx);
	}

	/**
	 * Returns the default cached weather DAO provider.
	 * @param ctx the Android context to use
	 * @return a WeatherDAO (cached)
	 */
	public static UpdatableWeatherDAO getCachedWeatherDAO(Context ctx) {
		return new CachedWeatherDAO(ctx);
	}

	/**
	 * Returns the default bitmap DAO provider (web service).
	 * @param ctx the Android context to use
	 * @return a BitmapDAO (web service implementation)
     * @see CeliniumBitmapDAO
	 */
	public static BitmapDAO getLiveBitmapDAO(Context ctx) {
		return new CeliniumBitmapDAO(ctx);
	}

	/**
	 * Returns the default cached bitmap DAO provider.
	 * @param ctx the Android context to use
	 * @return a BitmapDAO (cached)
	 */	
	public static UpdatableBitmapDAO getCachedBitmapDAO(Context ctx) {
		return new CachedBitmapDAO(ctx);
	}

}
