/*
 * Checks that confirming a purchase hands the phone platform a shop address carrying the device
 * data, then stops the game. A dynamic proxy replaces the emulator's MicroEmulator so that
 * platformRequest only records its URL while every other call goes to the real one. The test then
 * decodes the payload from the URL and checks its fields one by one.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.util.Base64;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import z.playw.template.Mid;

public class PurchaseTest {

	/**
	 * Written from the proxy handler and read after the game stops.
	 */
	private static String requested;

	@Test
	public void yesHandsTheShopTheEncryptedDeviceDataAndTheGameCloses() throws Exception {
		Host.start();
		// the phone's platform: it only notes the address it is asked to open
		MicroEmulator phone = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
					if (method.getName().equals("platformRequest")) {
						requested = (String) args[0];
						return Boolean.FALSE;
					}
					// Forwards every other call to the original emulator so the game keeps
					// working.
					return method.invoke(phone, args);
				}));
		Mid.purchaseEnabled = true;
		Mid.deviceCode = "001A1B2C3";
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		Host.awaitDialog(GameCanvas.strings[60]);
		Host.press(Host.FIRE);
		Host.waitFor(() -> !GameCanvas.running, 5000);

		String prefix = "http://127.0.0.1:8765/shop?dat=";
		assertTrue(requested.startsWith(prefix));
		// Applying Mid.encrypt to the decoded payload yields the plain fields, so the test relies
		// on encrypt undoing itself.
		byte[] data = Mid.encrypt(Base64.getDecoder().decode(requested.substring(prefix.length())));
		DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
		assertEquals(1, input.readShort());
		// These three bytes are the last six hex digits of the device code 001A1B2C3, two digits
		// per byte.
		assertEquals(0xA1, input.readUnsignedByte());
		assertEquals(0xB2, input.readUnsignedByte());
		assertEquals(0xC3, input.readUnsignedByte());
		assertEquals(0x8f, input.readUnsignedByte());
		assertEquals(1, input.readUnsignedByte());
		assertEquals(1001, input.readInt());
		// Nothing may follow the final int.
		assertEquals(0, input.available());
	}
}
