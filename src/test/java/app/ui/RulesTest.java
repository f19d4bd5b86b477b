package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

/* Rules of the board, run on the game's own classes while the game waits in its main menu. */
public class RulesTest {

	@Before
	public void toMainMenu() {
		Host.start();
	}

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
		assertEquals(2, Host.grid()[5][0]);

		// the last move loses unless it covers the board
		GameData.movesLeft = 1;
		GameData.playerMove(1);
		assertEquals(0, GameData.movesLeft);
		assertFalse(GameData.won);
		GameData.movesLeft = 1;
		Host.fill(2, 0, 10, 0);
		GameData.playerMove(2);
		assertTrue(GameData.won);

		// 80 seconds at the easy difficulty
		GameCanvas.elapsedTime = 45500;
		assertEquals("35", call(GameCanvas.gameData, GameData.class, "getTimerText"));
		assertEquals(45000, GameCanvas.gameData.getElapsedMillis());
		GameCanvas.elapsedTime = 80000;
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
		assertEquals(GameData.playerA, GameData.currentPlayer);
	}
}
