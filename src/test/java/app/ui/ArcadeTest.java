/*
 * Drives the arcade mode, the two-player mode and the records screen in the running emulator
 * through key presses, then checks the game's static state and saved records. Every test starts
 * from the main menu with its cursor on the first item. All tests share one running game, so they
 * set up what they need by writing record "sr" and the board grid directly, and they leave through
 * the pause menu or back keys.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

import z.playw.template.Mid;

public class ArcadeTest {

	@Before
	public void toMainMenu() {
		Host.toMainMenu();
	}

	/**
	 * Record "sr" holds two lists of three ints: the records screen shows the first as scores and
	 * the second as bonusScores, and arcade game over updates the second.
	 */
	private static void saveBest(int[] scores) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(buffer);
		for (int i = 0; i < scores.length; i++) {
			output.writeInt(scores[i]);
		}
		Mid.saveRecord("sr", buffer);
	}

	@Test
	public void arcadeRoundsCarryMovesOverUntilGameOverRecordsTheScore() throws Exception {
		// The arcade list starts at 100, 50, 0.
		saveBest(new int[] { 0, 0, 0, 100, 50, 0 });
		Host.press(Host.FIRE);
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		Host.enterLevel();
		assertEquals(5, GameCanvas.state);
		assertEquals(3, GameData.mode);
		assertEquals(1, GameData.level);
		assertEquals(8, GameData.rows);

		// round 1 won with one move; the unused moves go on to round 2
		GameData.movesLeft = 1000;
		// Every cell becomes colour 1 except row 0, column 6, which becomes 0.
		Host.fill(1, 0, 6, 0);
		Host.press(Host.FIRE);
		Host.waitFor(() -> GameData.level == 2, 20000);
		Host.waitPhase(2);
		assertEquals(55, GameData.cumulativeScore);
		assertTrue(GameData.movesLeft > 1000);

		// round 2 lost on its last move
		GameData.movesLeft = 1;
		Host.fill(2, 0, 6, 0);
		Host.press(Host.FIRE);
		Host.waitPhase(6);
		assertFalse(GameData.won);
		// 55 goes between the two best arcade scores
		DataInputStream best = Mid.openRecord("sr");
		// Skips the first list's three ints; the arcade list now reads 100, 55, 50, so 55 was
		// inserted in descending order and the 0 dropped off.
		best.skip(12);
		assertEquals(100, best.readInt());
		assertEquals(55, best.readInt());
		assertEquals(50, best.readInt());

		// the ranking prompt, answered No, leads to the main menu
		Host.press(Host.FIRE);
		Host.waitFor(() -> Mid.canvas.overlay != null, 5000);
		assertEquals(GameCanvas.dataStrings[0], new String(Mid.canvas.overlay.info));
		// The pause gives the dialog's loop time to take keys before the right soft key answers
		// No.
		Host.sleep(300);
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor(() -> GameCanvas.state == 2 && GameCanvas.screenId == 0, 5000);
	}

	@Test
	public void twoPlayersTakeTurnsUntilTheBoardIsSharedOut() throws Exception {
		Host.press(Host.FIRE);
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		Host.waitPhase(2);
		assertEquals(6, GameCanvas.state);
		int first = GameData.currentPlayer;
		int second = first == GameData.playerA ? GameData.playerB : GameData.playerA;

		// the first player takes the one cell of colour 1 beside its corner
		if (first == GameData.playerA) {
			Host.fill(2, 0, 10, 0, 13, 0, 9, 1, 10, 1);
		} else {
			Host.fill(2, 0, 10, 0, 13, 0, 9, 12, 0, 1);
		}
		Host.press(Host.FIRE);
		assertEquals(second, GameData.currentPlayer);
		assertEquals(8, GameCanvas.phase);
		Host.waitFor(() -> Mid.canvas.overlay != null, 5000);
		String taunt = new String(Mid.canvas.overlay.info);
		// Which taunt strings may appear depends on who moved: 100 to 103 after playerA, 96 to 99
		// otherwise.
		int from = first == GameData.playerA ? 100 : 96;
		assertTrue(taunt.equals(GameCanvas.strings[from]) || taunt.equals(GameCanvas.strings[from + 1])
				|| taunt.equals(GameCanvas.strings[from + 2]) || taunt.equals(GameCanvas.strings[from + 3]));
		Host.waitPhase(2);

		// colour 1 is blocked for both; the second player takes all of colour 2 and wins
		Host.press(Host.RIGHT);
		// RIGHT passes over the blocked colour 1 to slot 2.
		assertEquals(2, GameCanvas.selectedSlot);
		Host.press(Host.FIRE);
		assertEquals(3, GameCanvas.phase);
		// won comes out true just when playerA wins: the second player wins here, and that is
		// playerA only if the first was playerB.
		assertEquals(first == GameData.playerB, GameData.won);
		Host.waitPhase(0);
		Host.waitPhase(2);
		int own = 0;
		int[][] grid = Host.grid();
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[i].length; j++) {
				own += grid[i][j] == GameData.playerA || grid[i][j] == GameData.playerB ? 1 : 0;
			}
		}
		// Counts cells holding either player's value; each side holds one cell, which shows that a
		// fresh board was dealt.
		assertEquals("a new game", 2, own);

		Host.quitFromPause();
	}

	@Test
	public void recordsShowTheBestListsInOrder() throws Exception {
		saveBest(new int[] { 900, 500, 0, 70, 0, 0 });

		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		// Private statics are read through reflection.
		assertArrayEquals(new int[] { 900, 500, 0 }, (int[]) Host.get(GameCanvas.class, "scores"));
		assertArrayEquals(new int[] { 70, 0, 0 }, (int[]) Host.get(GameCanvas.class, "bonusScores"));
		Host.press(Host.RIGHT_SOFT);
		assertEquals(9, GameCanvas.screenId);
		assertArrayEquals(new short[] { 41, 42, 44 }, Mid.canvas.menuItems);
		Host.press(Host.RIGHT_SOFT);
	}
}
