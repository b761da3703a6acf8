package com.taldavel.celinium.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET requests; the JVM's proxy settings apply.
 */
public class HttpHelper {

	private HttpHelper() {
	}

	/**
	 * @return the body of the response, read as UTF-8
	 * @throws IOException when the server can't be reached or answers with another status than 200
	 */
	public static String doGet(String url) throws IOException {
		return new String(getBytes(url), "UTF-8");
	}

	/**
	 * @return the bytes of the response body
	 * @throws IOException when the server can't be reached or answers with another status than 200
	 */
	public static byte[] getBytes(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, count);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
