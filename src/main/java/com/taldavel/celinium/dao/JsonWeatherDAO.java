/*
 * Fetches current and forecast weather as JSON from the configured servers and maps it onto model
 * objects by reflection. getJson tries each server in turn and returns the first non-blank
 * response parsed as a JSONObject, throwing if none succeeds. Each getter catches that, takes the
 * first element of its named array, maps it with json2Vo and stamps the fetch time using the
 * device locale. Any failure is logged and yields null.
 */
package com.taldavel.celinium.dao;

import android.content.Context;
import android.util.Log;

import com.taldavel.celinium.R;
import com.taldavel.celinium.model.CurrentWeather;
import com.taldavel.celinium.model.ForecastWeather;
import com.taldavel.celinium.util.Helper;
import com.taldavel.celinium.util.HttpHelper;
import com.taldavel.celinium.util.Installation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Retrieves weather information as JSON objects from the web servers.
 */
class JsonWeatherDAO extends WeatherDAO {
	private static final String CURRENT_WEATHER_URI = "/montreal/data/currentweatherjson.php?v=${version}&d=${deviceId}&lang=${language}&uuid=${uuid}";

	private static final String FORECAST_WEATHER_URI = "/montreal/data/forecastweatherjson.php?v=${version}&d=${deviceId}&lang=${language}&uuid=${uuid}";

	public JsonWeatherDAO(Context ctx) {
		super(ctx);
	}

	public CurrentWeather getCurrentWeather() {
		CurrentWeather weatherVO = null;
		JSONObject json = null;
		try {
			json = getJson(CURRENT_WEATHER_URI);
			// Only element 0 of the array is used; an empty array leaves the result null without
			// error.
			if ((json != null) && (json.getJSONArray("currentWeather") != null) && (json.getJSONArray("currentWeather").length() > 0)) {
				weatherVO = (CurrentWeather) json2Vo(CurrentWeather.class, json.getJSONArray("currentWeather").getJSONObject(0));
				weatherVO.setDateObtainedToNow(context.getResources().getConfiguration().locale);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Helper.summarizeException(e, "json=" + json));
		}
		return weatherVO;
	}

	public ForecastWeather getForecastWeather() {
		ForecastWeather weatherVO = null;
		JSONObject json = null;
		try {
			json = getJson(FORECAST_WEATHER_URI);
			if ((json != null) && (json.getJSONArray("forecastWeather") != null) && (json.getJSONArray("forecastWeather").length() > 0)) {
				weatherVO = (ForecastWeather) json2Vo(ForecastWeather.class, json.getJSONArray("forecastWeather").getJSONObject(0));
				weatherVO.setDateObtainedToNow(context.getResources().getConfiguration().locale);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Helper.summarizeException(e, "json=" + json));
		}
		return weatherVO;
	}

	/**
	 * Creates an instance through the no-arg constructor, then capitalises the first letter of
	 * each JSON key and calls the declared setter of that name. For example, a key temp with a
	 * String value calls setTemp(String). The parameter type must equal the value's runtime class,
	 * so a setter taking int is not found for an Integer value. Keys with no such method are only
	 * logged.
	 */
	protected Object json2Vo(Class returnType, JSONObject jsObj) {
		Object vo = null;
		try {
			vo = returnType.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e.getClass().getSimpleName() + " " + e.getMessage(), e);
		}
		Iterator<String> jsonVarIt = jsObj.keys();
		while (jsonVarIt.hasNext()) {
			String jsonVarName = jsonVarIt.next();
			String jsonVarPropertizedName = jsonVarName.substring(0, 1).toUpperCase() + jsonVarName.substring(1);
			try {
				if (jsObj.get(jsonVarName) instanceof JSONArray) {
					for (int i = 0; i < ((JSONArray) jsObj.get(jsonVarName)).length(); i++) {
						// Each array element is mapped recursively into the nested class
						// Outer$Name and passed to addName, so nested arrays map to deeper nested
						// classes.
						Object subvo = json2Vo(Class.forName(vo.getClass().getName() + "$" + jsonVarPropertizedName), ((JSONArray) jsObj.get(jsonVarName)).getJSONObject(i));
						Method setter = vo.getClass().getDeclaredMethod("add" + jsonVarPropertizedName, new Class[] { subvo.getClass() });
						setter.invoke(vo, new Object[] { subvo });
					}
				} else {
					Method setter = vo.getClass().getDeclaredMethod("set" + jsonVarPropertizedName,
							new Class[] { jsObj.get(jsonVarName).getClass() });
					setter.invoke(vo, new Object[] { jsObj.get(jsonVarName) });
				}
			} catch (Exception e) {
				// keys without a matching setter are skipped
			    Log.d("json2Vo", "No setter found for " + jsonVarName);
			}
		}
		return vo;
	}

	/**
	 * A null or blank body moves on to the next server without being recorded. If every server
	 * fails that way, the exception message reports the attempt list as null.
	 */
	protected JSONObject getJson(String uriTpl) {
		JSONObject jsonObject = null;
		List<String> unfruitfulAttempts = null;
		for (String server : CELINIUM_WEATHER_SERVERS) {
			String url = "http://" + server + uriTpl;
			// Fill in the query tokens expected by the server
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", Helper.getAppVersion(context));
			params.put("language",
					(Locale.FRENCH.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage())) ? "fr"
							: "en");
			params.put("deviceId", context.getString(R.string.deviceId));
			params.put("uuid", Installation.id(super.getContext()));
			url = Helper.replaceTokens(url, params);

			try {
				Log.v(getClass().getSimpleName(), "Fetching weather information from " + url);
				String jsonStr = HttpHelper.doGet(url);
				if ((jsonStr != null) && (jsonStr.trim().length() > 0)) {
					jsonObject = new JSONObject(jsonStr);
					break;
				}
			} catch (Exception e) {
				if (unfruitfulAttempts == null) {
					unfruitfulAttempts = new ArrayList<String>();
				}
				unfruitfulAttempts.add(Helper.summarizeException(e, 2, url));
			}
		}
		if (jsonObject == null) {
			throw new RuntimeException("Could not obtain JSON from " + unfruitfulAttempts);
		}
		return jsonObject;
	}

}
