package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/* Rules of the board, run on the game's own classes while the game waits in its main menu. */
public class RulesTest {

	@Before
	public void toMainMenu() {
		Host.start();
	}

	/**
	 * Calls a no-argument method that may be private; the target is null for a static one.
	 */
	private static Object call(Object target, Class type, String name) throws Exception {
		Method method = type.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(target);
	}

	@Test
	public void timedGameBudgetIsTheGreedyMoveCountAndTheClockEndsIt() throws Exception {
		GameData.loadLevel(1);
		assertEquals(1, GameData.getMode());

		// one colour covers the board in one move; two stripes take two
		Host.fill(1, 0, 10, 0);
		GameData.secondLast = 0;
		assertEquals(1, call(null, GameData.class, "simulateRounds"));
		Host.fill(1, 0, 10, 0, 5, 0, 2, 5, 1, 2, 5, 2, 2, 5, 3, 2, 5, 4, 2, 5, 5, 2, 5, 6, 2, 5, 7, 2,
				5, 8, 2, 5, 9, 2, 5, 10, 2, 6, 0, 2, 6, 1, 2, 6, 2, 2, 6, 3, 2, 6, 4, 2, 6, 5, 2, 6, 6, 2,
				6, 7, 2, 6, 8, 2, 6, 9, 2, 6, 10, 2);
		GameData.secondLast = 0;
		assertEquals(3, call(null, GameData.class, "simulateRounds"));
		// Simulating leaves the board as it was, so grid()[5][0] still holds 2.
		assertEquals(2, Host.grid()[5][0]);

		// the last move loses unless it covers the board
		GameData.movesLeft = 1;
		// With one move left and the board not covered, the move ends the game lost.
		GameData.playerMove(1);
		assertEquals(0, GameData.movesLeft);
		assertFalse(GameData.won);
		GameData.movesLeft = 1;
		Host.fill(2, 0, 10, 0);
		GameData.playerMove(2);
		assertTrue(GameData.won);

		// 80 seconds at the easy difficulty
		GameCanvas.elapsedTime = 45500;
		// 80000 − 45500 = 34500 ms left shows as 35, rounded up, while 45500 ms elapsed reads as
		// 45000, rounded down.
		assertEquals("35", call(GameCanvas.gameData, GameData.class, "getTimerText"));
		assertEquals(45000, GameCanvas.gameData.getElapsedMillis());
		GameCanvas.elapsedTime = 80000;
		// At 80 seconds the clock reaches 0 and ends the game lost, in phase 3.
		assertEquals("0", call(GameCanvas.gameData, GameData.class, "getTimerText"));
		assertFalse(GameData.won);
		assertEquals(3, GameCanvas.phase);
	}

	@Test
	public void aTieInTheTwoPlayerGameIsNoWinForPlayerOne() throws Exception {
		GameData.loadLevel(0);
		int[][] grid = Host.grid();
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[i].length; j++) {
				// Seven rows of 11 cells on each side; once B's move takes back the one cell of
				// colour 3, both sides hold 77.
				grid[i][j] = i < 7 ? GameData.playerA : GameData.playerB;
			}
		}
		grid[10][5] = 3;
		GameData.currentPlayer = GameData.playerB;
		GameData.lastValue = GameData.playerB;
		GameData.placeMove(3);
		assertEquals(77, GameData.playerCount);
		assertEquals(77, GameData.enemyCount);
		assertFalse(GameData.won);
		assertEquals(3, GameCanvas.phase);
		// A tie still ends the game and hands the turn back to A.
		assertEquals(GameData.playerA, GameData.currentPlayer);
	}

	/**
	 * The timeout stops the test if choosing loops without end.
	 */
	@Test(timeout = 20000)
	public void aComputerThatNoColourGrowsTriesEachColourOnceAndPassesTheTurn() throws Exception {
		GameData.loadLevel(0);
		// player A's cells wall the computer's corner in
		Host.fill(1, 13, 0, GameData.playerB, 12, 0, GameData.playerA, 13, 1, GameData.playerA, 12, 1,
				GameData.playerA);
		GameData.lastMove = 2;
		GameData.secondLast = 3;
		GameData.lastValue = GameData.playerB;
		GameData.fillValue = GameData.playerB;
		GameData.enemyCount = 1;
		GameData.selection = GameData.playerB;
		// The generator is a static field, so it is put back even when the call fails.
		Random random = (Random) Host.get(RandomUtil.class, "random");
		// every draw is colour 1, so the other colours come only from the fallback
		long[] draws = new long[1];
		Host.set(RandomUtil.class, "random", new Random() {
			public int nextInt() {
				draws[0]++;
				return 0;
			}
		});
		try {
			GameData.chooseNextMove();
		} finally {
			Host.set(RandomUtil.class, "random", random);
		}
		// 20 draws up to the first fallback, then one for each colour left
		assertEquals(22, draws[0]);
		// No colour grew the computer's area, and the turn went to A.
		assertEquals(1, GameData.enemyCount);
		assertEquals(GameData.playerA, GameData.selection);
	}
}
