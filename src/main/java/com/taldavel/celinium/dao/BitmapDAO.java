package com.taldavel.celinium.dao;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.ByteArrayBuffer;

public abstract class BitmapDAO {
	// TODO: keep this server list in a single place to avoid replication
	// (WeatherDAO declares the same list)
	protected static final String[] CELINIUM_WEATHER_SERVERS = { "www.weather-data.example", "mirror.weather-data.example" };
	protected Context context;

	public BitmapDAO(Context ctx) {
		context = ctx;
	}

	public abstract Bundle getMeteogram();
	public abstract Bundle getGraph();

    /**
     * Stores a dated, language specific Bitmap into a specified file in the
     * actual implementation context.
     * 
     * @param bundle a bundle containing the Bitmap data
     * @param filename  the name of the file to store the information into
     * @throws RuntimeException upon unexpected error (pertaining to file location)
     */
	protected void store(Bundle bundle, String filename) {
		FileOutputStream fos = null;
		try {
			fos = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
			Parcel p = Parcel.obtain();
			p.writeLong(bundle.getLong("dateObtained"));
			p.writeString(bundle.getString("language"));
			p.writeByteArray(bundle.getByteArray("bitmapBytes"));
			byte[] bytes = p.marshall();
			p.recycle();
			fos.write(bytes);
			Log.i("trace", getClass().getSimpleName() + ": store " + bytes.length + " bytes in " + filename + " (bundle " + bundle + ")");
			fos.flush();
			fos.close();
		} catch (IOException e) {
			throw new RuntimeException(e.getClass().getSimpleName() + ": filename=" + filename, e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Retrieves a Bundle containing a Bitmap from a specified file from the actual
	 * implementation context.
	 * 
	 * @param filename the name of the file to read the information from
	 * @return Bundle containing a Bitmap, or null if the Bitmap could not be reconstructed
	 */
	protected Bundle retrieve(String filename) {
		Bundle bundle = null;
		FileInputStream fis = null;
		try {
			fis = getContext().openFileInput(filename);
			
			ByteArrayBuffer baf = new ByteArrayBuffer(1024);
			int current = 0;
			byte[] buffer = new byte[1024];
			BufferedInputStream bis = new BufferedInputStream(fis, 1024 * 8);
			while ((current = bis.read(buffer)) > 0) {
			  baf.append(buffer, 0, current);
			}
						
			Parcel p = Parcel.obtain();
			p.unmarshall(baf.toByteArray(), 0, baf.length());
			p.setDataPosition(0);
			long dateObtained = p.readLong();
			String language = p.readString();
			byte[] bitmapBytes = p.createByteArray();
			p.recycle();
			bundle = new Bundle();
			bundle.putLong("dateObtained", dateObtained);
			bundle.putString("language", language);
			bundle.putByteArray("bitmapBytes", bitmapBytes);
			bundle.putParcelable("bitmap", BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length));
			Log.i("trace", getClass().getSimpleName() + ": retrieved " + baf.length() + " bytes from " + filename + " bundle " + bundle);
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return bundle;
	}

	protected Context getContext() {
		return context;
	}

}
