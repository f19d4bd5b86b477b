package app.ui;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

import z.playw.template.Mid;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as the README's start command does with a
 * window, and presses the phone's keys.
 */
final class Host {

	/**
	 * These are the key codes that Mid.keyChar maps to the soft keys, fire and the arrows.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, LEFT = -3, RIGHT = -4, UP = -1,
			DOWN = -2;

	interface Condition {
		boolean holds();
	}

	/**
	 * The emulator starts once, and every test shares the one running game.
	 */
	private static boolean started;

	/* Starts the game once and waits for the main menu. */
	static void start() {
		if (started) {
			return;
		}
		started = true;
		// The JAD gives the app properties that Mid reads.
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "game.jad",
				"z.playw.template.Mid" });
		waitFor(() -> GameCanvas.state == 2, 20000);
	}

	/* Starts the game if needed, waits for the main menu and puts its cursor on the first item. */
	static void toMainMenu() {
		start();
		waitFor(() -> GameCanvas.state == 2 && GameCanvas.screenId == 0, 20000);
		for (int i = 0; i < 4; i++) {
			press(UP);
		}
	}

	/* Pauses a game and chooses Quit. */
	static void quitFromPause() {
		press(RIGHT_SOFT);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitFor(() -> GameCanvas.state == 2, 5000);
	}

	static void waitFor(Condition condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			// The failure message names the state and phase the game was in.
			assertTrue("timed out in state " + GameCanvas.state + " phase " + GameCanvas.phase,
					System.currentTimeMillis() < end);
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
		// 250 ms gives the game loop time to take the key.
		sleep(250);
	}

	/* Waits for a phase of the game, skipping the curtain transitions on the way. */
	static void waitPhase(int phase) {
		waitFor(() -> {
			// Setting coverDone on each poll skips every curtain on the way. It is cleared
			// afterwards so later transitions run normally.
			GameData.coverDone = true;
			return GameCanvas.phase == phase && GameData.ready;
		}, 20000);
		GameData.coverDone = false;
		sleep(200);
	}

	/* Goes from the main menu to the campaign's stage screen, on the first stage. */
	static void toStages() {
		press(FIRE);
		press(FIRE);
		// Screen 4 can come up on the way, and it needs one more FIRE.
		if (GameCanvas.screenId == 4) {
			press(FIRE);
		}
		waitFor(() -> GameCanvas.state == 3, 5000);
		for (int i = 0; i < 5; i++) {
			press(DOWN);
		}
	}

	/* Starts a level from the stage screen. */
	static void startLevel() {
		assertTrue(GameCanvas.state == 3);
		press(FIRE);
		enterLevel();
	}

	/* Waits for the level to open and closes its tip, if any. */
	static void enterLevel() {
		waitFor(() -> {
			GameData.coverDone = true;
			// Levels 0, 1 and 5 open with a tip, which is phase 8.
			boolean tip = GameData.level == 0 || GameData.level == 1 || GameData.level == 5;
			// A paused game in phase 2 also counts as open.
			return GameCanvas.phase == 8 || GameCanvas.phase == 2 && (GameData.paused || !tip);
		}, 20000);
		if (GameCanvas.phase == 8) {
			waitFor(() -> Mid.canvas.overlay != null, 5000);
			sleep(300);
			press(RIGHT_SOFT);
			waitFor(() -> Mid.canvas.overlay == null, 5000);
		}
		waitPhase(2);
	}

	/* Waits for a dialog with the given text and for its loop to take keys. */
	static void awaitDialog(String info) {
		waitFor(() -> Mid.canvas.overlay != null && info.equals(new String(Mid.canvas.overlay.info)), 10000);
		sleep(300);
	}

	/* Types on the phone's keys: digits, '*' and '#'. */
	static void type(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			// MIDP number-key codes equal the characters '0' to '9', '*' and '#', so each
			// character is passed as its own key code.
			press(keys.charAt(i));
		}
	}

	static Object get(Class type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// Only static fields are read, so there is no instance.
		return field.get(null);
	}

	static void set(Class type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static int[][] grid() throws Exception {
		return (int[][]) get(GameData.class, "grid");
	}

	/* Gives every cell the value, and the cells listed after it (row, column, value) theirs. */
	static void fill(int value, int... cells) throws Exception {
		int[][] grid = grid();
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[i].length; j++) {
				grid[i][j] = value;
			}
		}
		for (int i = 0; i < cells.length; i += 3) {
			// Cells come in (row, column, value) triples.
			grid[cells[i]][cells[i + 1]] = cells[i + 2];
		}
	}
}
