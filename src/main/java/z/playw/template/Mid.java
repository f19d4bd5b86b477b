package z.playw.template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import app.ui.GameCanvas;

/**
 * The MIDlet: reads the settings of the JAD and the user's saved sign-in, shows the game canvas
 * and runs its loop on a thread of its own; the MIDlet ends when the loop does.
 */
public final class Mid extends MIDlet implements Runnable {

	private static final String SETTINGS = "cfg";
	private static final byte[] KEY = { 0x5a, 0x13, 0x7c, 0x2e, 0x41, 0x68, 0x0f, 0x33 };
	private static final String BASE64 =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static Mid instance;
	public static GameCanvas canvas;
	public static String appName = "";
	public static String version = "";
	public static boolean onlineEnabled;
	public static boolean purchaseEnabled;
	public static String purchaseUrl;
	public static String deviceCode;
	public static String serverUrl;
	public static String userCode = "";
	public static String userPassword = "";
	public static String pendingCode = "";

	// Extra menu (screen 6), which no menu reaches.
	public static short[] extraMenuItems = new short[0];
	public static String[] extraMenuTexts = new String[0];
	public static String[] menuTitles = new String[0];
	public static int menuTitleIndex = 0;

	protected void startApp() {
		if (canvas != null) {
			return;
		}
		instance = this;
		appName = getAppProperty("MIDlet-Name");
		version = getAppProperty("MIDlet-Version");
		onlineEnabled = "true".equals(getAppProperty("Online"));
		purchaseEnabled = "true".equals(getAppProperty("Purchase"));
		purchaseUrl = getAppProperty("Purchase-URL");
		deviceCode = getAppProperty("Device-Code");
		serverUrl = getAppProperty("Server-URL");
		try {
			DataInputStream input = openRecord(SETTINGS);
			userCode = input.readUTF();
			userPassword = input.readUTF();
		} catch (Exception e) {
			userCode = "";
			userPassword = "";
		}
		canvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(this).start();
	}

	public void run() {
		canvas.runLoop();
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public static char keyChar(int keyCode) {
		switch (keyCode) {
		case -6:
			return '\0';
		case -7:
			return '\u0001';
		case -5:
			return '\u0002';
		case -3:
			return '\u0003';
		case -4:
			return '\u0004';
		case -1:
			return '\u0005';
		case -2:
			return '\u0006';
		case -8:
			return '\t';
		default:
			return 0x0008;
		}
	}

	public static void saveSettings() {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(buffer);
			output.writeUTF(userCode);
			output.writeUTF(userPassword);
			saveRecord(SETTINGS, buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* The saved record, or null when there is none. */
	public static DataInputStream openRecord(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveRecord(String name, ByteArrayOutputStream buffer) throws Exception {
		byte[] data = buffer.toByteArray();
		RecordStore store = RecordStore.openRecordStore(name, true);
		if (store.getNumRecords() == 0) {
			store.addRecord(data, 0, data.length);
		} else {
			store.setRecord(1, data, 0, data.length);
		}
		store.closeRecordStore();
	}

	/* A string as the server and the game exchange it: a two-byte length, then UTF-8. */
	public static String readString(InputStream stream) throws IOException {
		return new DataInputStream(stream).readUTF();
	}

	public static byte[] toBytes(String text) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		new DataOutputStream(buffer).writeUTF(text);
		return buffer.toByteArray();
	}

	public static byte[] encrypt(byte[] data) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ i);
		}
		return result;
	}

	public static String encodeBase64(byte[] data, boolean urlSafe) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xFF) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xFF) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xFF;
			}
			for (int j = 0; j < 4; j++) {
				text.append(i + j - 1 < data.length ? BASE64.charAt((n >> (18 - 6 * j)) & 0x3F) : '=');
			}
		}
		String result = text.toString();
		return urlSafe ? result.replace('+', '-').replace('/', '_') : result;
	}
}
