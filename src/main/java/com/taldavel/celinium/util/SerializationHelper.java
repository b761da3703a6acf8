/*
 * Converts objects to Java serialization bytes and back: serialize writes one object to an
 * in-memory stream, and deserialize reads one object from any stream.
 */
package com.taldavel.celinium.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns serializable model objects into bytes for the local cache, and back.
 */
public class SerializationHelper {

	private SerializationHelper() {
	}

	public static byte[] serialize(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		// Closing flushes the object stream into the byte buffer before its bytes are taken.
		out.close();
		return bytes.toByteArray();
	}

	public static Object deserialize(InputStream in) throws IOException, ClassNotFoundException {
		return new ObjectInputStream(in).readObject();
	}
}
