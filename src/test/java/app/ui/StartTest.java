/*
 * Covers start-up and the multi-tap key input. The first test checks that the game reaches its
 * main menu with its string tables loaded, then walks the menu cursor. The second test races a
 * reader thread against repeated key presses and fails if any press goes unread.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startsThroughSplashAndTitleToTheMainMenu() throws Exception {
		Host.start();
		assertEquals(0, GameCanvas.screenId);
		assertEquals("Play", GameCanvas.strings[12]);
		assertEquals(112, GameCanvas.strings.length);
		assertEquals(27, GameCanvas.dataStrings.length);
		assertTrue(GameCanvas.running);
		assertEquals("Hex Flood", z.playw.template.Mid.appName);

		// DOWN moves the cursor to Ranking, FIRE opens it, the right soft key comes back
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		assertEquals(9, GameCanvas.screenId);
		Host.press(Host.RIGHT_SOFT);
		assertEquals(0, GameCanvas.screenId);
		// the cursor comes back on Ranking; UP moves it to Play
		Host.press(Host.UP);
		Host.press(Host.FIRE);
		assertEquals(1, GameCanvas.screenId);
	}

	/**
	 * Written only by the reader thread; volatile so the pressing thread sees each increment.
	 */
	private static volatile int keysRead;

	@Test(timeout = 20000)
	public void keysPressedWhileTheGameReadsThemAreAllRead() {
		MultiTapInput keys = new MultiTapInput("0^1^2^3^4^5^6^7^8^9");
		Thread reader = new Thread(() -> {
			while (keysRead < 100000) {
				// Counts each returned char except 0x0008.
				if (keys.nextChar() != 0x0008) {
					keysRead++;
				}
			}
		});
		// As a daemon the reader cannot keep the JVM alive if the test fails while it loops.
		reader.setDaemon(true);
		reader.start();
		// 5000 batches of 20 presses, each to be read within one second; at 100000 keys the reader
		// stops.
		for (int pressed = 20; pressed <= 100000; pressed += 20) {
			for (int i = 0; i < 20; i++) {
				keys.keyPressed('5');
			}
			long end = System.currentTimeMillis() + 1000;
			while (keysRead < pressed) {
				assertTrue("a key was lost after " + keysRead, System.currentTimeMillis() < end);
				Thread.yield();
			}
		}
	}
}
