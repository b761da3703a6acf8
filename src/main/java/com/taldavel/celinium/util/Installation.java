package com.taldavel.celinium.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Identifies this installation of the application with an id made on first use and kept in the
 * application's files.
 */
public class Installation {

	private static final String INSTALLATION_FILENAME = "INSTALLATION";

	private Installation() {
	}

	public static synchronized String id(Context context) {
		File file = new File(context.getFilesDir(), INSTALLATION_FILENAME);
		try {
			if (!file.exists()) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				out.close();
			}
			RandomAccessFile in = new RandomAccessFile(file, "r");
			byte[] bytes = new byte[(int) in.length()];
			in.readFully(bytes);
			in.close();
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
