/*
 * Downloads the graph and meteogram images over HTTP, trying each configured server in order until
 * one returns bytes. Both getters share one loop. It fills the URI template's tokens (app version,
 * fr or en language, device id, installation id) and fetches the bytes. It then packs them into a
 * Bundle with the fetch time, the locale language, the raw bytes and a decoded bitmap. Failures
 * are collected and logged only when no server succeeds, and the result is then null.
 */
package com.taldavel.celinium.dao;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.taldavel.celinium.R;
import com.taldavel.celinium.util.Helper;
import com.taldavel.celinium.util.HttpHelper;
import com.taldavel.celinium.util.Installation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Retrieves weather images from the web servers.
 */
public class CeliniumBitmapDAO extends BitmapDAO {

	private static final String GRAPH_URI = "/montreal/images/iphone.jpg?v=${version}&d=${deviceId}&lang=${language}&uuid=${uuid}";

	private static final String METEOGRAM_URI = "/montreal/meteogram/celinium_meteogram.png?v=${version}&d=${deviceId}&lang=${language}&uuid=${uuid}";

	public CeliniumBitmapDAO(Context ctx) {
		super(ctx);
	}

	@Override
	public Bundle getGraph() {
		return getBundle(CELINIUM_WEATHER_SERVERS, GRAPH_URI);
	}

	@Override
	public Bundle getMeteogram() {
		return getBundle(CELINIUM_WEATHER_SERVERS, METEOGRAM_URI);
	}

	/**
	 * Returns the first server's bundle whose fetch yields non-null bytes. A server that returns
	 * null without throwing is skipped silently and is not recorded among the failures.
	 */
	private Bundle getBundle(String[] servers, String uri) {
		Bundle bundle = null;
		List<String> unfruitfulAttempts = null;
		for (String server : servers) {
			String url = "http://" + server + uri;
			// Fill in the query tokens expected by the server
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", Helper.getAppVersion(context));
			// Any locale other than French is sent as en, so a German device requests lang=en.
			params.put("language",
					(Locale.FRENCH.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage())) ? "fr"
							: "en");
			params.put("deviceId", context.getString(R.string.deviceId));
			params.put("uuid", Installation.id(super.getContext()));
			url = Helper.replaceTokens(url, params);

			try {
				byte[] bitmapBytes = HttpHelper.getBytes(url);
				if (bitmapBytes != null) {
					bundle = new Bundle(3);
					bundle.putLong("dateObtained", Calendar.getInstance().getTimeInMillis());
					// Stores the device's own language code, not the fr/en value sent in the URL,
					// so a German locale stores de here.
					bundle.putString("language", context.getResources().getConfiguration().locale.getLanguage());
					bundle.putByteArray("bitmapBytes", bitmapBytes);
					bundle.putParcelable("bitmap", BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length));
					break;
				}
			} catch (Exception e) {
				if (unfruitfulAttempts == null) {
					unfruitfulAttempts = new ArrayList<String>();
				}
				unfruitfulAttempts.add(Helper.summarizeException(e, 2, url));
			}
		}
		if (bundle == null && unfruitfulAttempts != null) {
			Log.e(getClass().getSimpleName(), "Unable to retrieve data: " + unfruitfulAttempts.toString());
		}
		return bundle;
	}

}
