package app.ui;

import static org.junit.Assert.assertTrue;

import org.microemu.app.Headless;

import z.playw.template.Mid;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as the README's start command does with a
 * window, and presses the phone's keys.
 */
final class Host {

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, LEFT = -3, RIGHT = -4, UP = -1,
			DOWN = -2;

	interface Condition {
		boolean holds();
	}

	/* Starts the game and waits for the main menu. */
	static void start() {
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "game.jad",
				"z.playw.template.Mid" });
		waitFor(() -> GameCanvas.state == 2, 20000);
	}

	static void waitFor(Condition condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/* Presses and releases a key, then gives the game loop time to take it. */
	static void press(int key) {
		Mid.canvas.keyPressed(key);
		Mid.canvas.keyReleased(key);
		sleep(250);
	}
}
