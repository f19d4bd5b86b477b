/*
 * Reads resources by absolute path from the classpath root: images through Image.createImage and
 * other files as byte arrays. Any failure becomes a RuntimeException carrying the resource name.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads the images and data files packed at the root of the application's jar.
 */
public final class Resources {

	private static Resources instance;

	public static Resources getInstance() {
		if (instance == null) {
			instance = new Resources();
		}
		return instance;
	}

	public static Image loadImage(String name) {
		try {
			return Image.createImage("/" + name);
		} catch (IOException e) {
			throw new RuntimeException(name);
		}
	}

	public byte[] loadBytes(String name) {
		try {
			// getResourceAsStream returns null for a missing name; the read below then throws, and
			// the catch turns that into the named RuntimeException.
			InputStream input = getClass().getResourceAsStream("/" + name);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[512];
			int read;
			// Copies in 512-byte chunks until the stream reports -1.
			while ((read = input.read(chunk)) != -1) {
				buffer.write(chunk, 0, read);
			}
			input.close();
			return buffer.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(name);
		}
	}
}
