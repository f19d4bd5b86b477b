/*
 * Checks the main menu's items by moving the cursor a set number of places down from the first
 * item and pressing FIRE. Each test waits for the dialog text taken from GameCanvas.strings, then
 * closes it with the right soft key. More games is tried with the purchase flag both off and on,
 * and the flag is restored afterwards.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import z.playw.template.Mid;

/* The main menu's Help, About, More games and exit; the exit that ends the game runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	@Before
	public void toMainMenu() {
		Host.toMainMenu();
	}

	private static void down(int times) {
		for (int i = 0; i < times; i++) {
			Host.press(Host.DOWN);
		}
	}

	@Test
	public void aboutShowsTheVersionFromTheJad() {
		down(4);
		Host.press(Host.FIRE);
		// The version part comes from MIDlet-Version in the game.jad that Host loads.
		Host.awaitDialog(GameCanvas.strings[51] + "\nV.1.0.0" + GameCanvas.strings[52]);
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor(() -> Mid.canvas.overlay == null && GameCanvas.screenId == 0, 5000);
	}

	@Test
	public void helpAndCreditsShowTheirTextsAndAHelpTextScrolls() {
		down(3);
		Host.press(Host.FIRE);
		assertArrayEquals(new short[] { 46, 48 }, Mid.canvas.menuItems);
		Host.press(Host.FIRE);
		Host.awaitDialog(GameCanvas.strings[49]);
		GameScreen help = Mid.canvas.overlay;
		assertTrue(help.canScroll);
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		// Each DOWN moves scrollOffset by 8 and each UP moves it back by 8.
		assertEquals(16, help.scrollOffset);
		Host.press(Host.UP);
		assertEquals(8, help.scrollOffset);
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor(() -> Mid.canvas.overlay == null, 5000);
		// Closing the help text returns to the help submenu, screen 8, rather than the main menu.
		assertEquals(8, GameCanvas.screenId);

		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		Host.awaitDialog(GameCanvas.strings[50]);
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor(() -> Mid.canvas.overlay == null, 5000);
		Host.press(Host.RIGHT_SOFT);
		assertEquals(0, GameCanvas.screenId);
	}

	@Test
	public void moreGamesIsNotAvailableWithPurchaseOffAndNoKeepsTheGame() {
		assertFalse(Mid.purchaseEnabled);
		down(2);
		Host.press(Host.FIRE);
		Host.awaitDialog(GameCanvas.strings[61]);
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor(() -> Mid.canvas.overlay == null && GameCanvas.screenId == 0, 5000);

		// A device code with purchase enabled switches the answer to string 60.
		Mid.purchaseEnabled = true;
		Mid.deviceCode = "001A1B2C3";
		down(2);
		Host.press(Host.FIRE);
		Host.awaitDialog(GameCanvas.strings[60]);
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor(() -> Mid.canvas.overlay == null && GameCanvas.screenId == 0, 5000);
		assertTrue(GameCanvas.running);
		// Restored so later tests see purchase off again.
		Mid.purchaseEnabled = false;
	}

	@Test
	public void whenExitIsConfirmedTheGameEnds() {
		// The right soft key on the main menu asks to exit, and the right soft key again declines.
		Host.press(Host.RIGHT_SOFT);
		Host.awaitDialog(GameCanvas.strings[62]);
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor(() -> Mid.canvas.overlay == null, 5000);
		assertTrue(GameCanvas.running);

		Host.press(Host.RIGHT_SOFT);
		Host.awaitDialog(GameCanvas.strings[62]);
		// FIRE confirms the exit and the game loop stops.
		Host.press(Host.FIRE);
		Host.waitFor(() -> !GameCanvas.running, 5000);
	}
}
