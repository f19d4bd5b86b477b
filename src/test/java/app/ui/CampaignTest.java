/*
 * Plays the campaign against the computer through key presses: winning and losing a level, winning
 * a stage and the last stage, turn passing with blocked colours, and the timed game's pause, clock
 * and help. Boards are set by writing the grid, and a level or stage is chosen by setting
 * GameData.level or GameCanvas's private fields through Host. Record "sr" is deleted in one test
 * so that no saved records exist yet.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;

import z.playw.template.Mid;

public class CampaignTest {

	@Before
	public void toMainMenu() {
		Host.toMainMenu();
	}

	/* The player takes the board with one colour; the computer answers and the level is won. */
	private static void winLevel() throws Exception {
		// All cells become colour 1 except the two corners, (0,10) at 0 and (13,0) at 9, so one
		// FIRE takes every colour-1 cell.
		Host.fill(1, 0, 10, 0, 13, 0, 9);
		Host.press(Host.FIRE);
		Host.waitPhase(10);
		assertTrue(GameData.won);
		assertEquals(153, GameData.playerCount);
	}


	@Test
	public void levelAgainstTheComputerIsWonAndTheNextLevelOpens() throws Exception {
		Host.toStages();
		Host.startLevel();
		assertEquals(0, GameData.level);
		assertEquals(0, GameData.getMode());
		winLevel();
		assertEquals(GameData.playerA, GameData.selection);

		Host.press(Host.FIRE);
		Host.enterLevel();
		assertEquals(1, GameData.level);
		assertEquals(2, GameData.getMode());
		Host.quitFromPause();
	}

	@Test
	public void levelLostShowsGameOverThenTheMenu() throws Exception {
		Host.toStages();
		Host.startLevel();
		// the computer holds all but the player's corner and its three neighbours
		Host.fill(9, 0, 10, 0, 1, 10, 1, 0, 9, 1, 1, 9, 1);
		// Waits for phase 6, where the lost level shows its game-over image.
		Host.press(Host.FIRE);
		Host.waitPhase(6);
		assertFalse(GameData.won);
		assertNotNull(GameCanvas.gameOverImage);
		Host.press(Host.FIRE);
		Host.waitFor(() -> GameCanvas.state == 2 && GameCanvas.screenId == 0, 5000);
	}

	/* Wins the given level, the last of its stage, from the first stage's start. */
	private static void winStage(int level) throws Exception {
		Host.toStages();
		Host.startLevel();
		// The level is overwritten after the first level has opened, so the win counts as that
		// level.
		GameData.level = level;
		winLevel();
		Host.press(Host.FIRE);
		Host.waitPhase(11);
	}

	@Test
	public void stageWonSavesItsBestScoreAndUnlocksTheNextStage() throws Exception {
		winStage(3);

		// 153 cells and level 4, ten points each
		assertEquals(1570, GameData.levelScores[0]);
		assertEquals(1570, Mid.openRecord("sg").readInt());
		// Stage 0's entry becomes 2 and stage 1 becomes 1, and the selected stage moves to 1.
		assertArrayEquals(new byte[] { 2, 1, 0, 0, 0 }, (byte[]) Host.get(GameCanvas.class, "levelUnlocked"));
		assertEquals((byte) 1, Host.get(GameCanvas.class, "currentLevel"));
		Host.press(Host.FIRE);
		Host.waitFor(() -> GameCanvas.state == 3, 5000);
		Host.press(Host.RIGHT_SOFT);
	}

	@Test
	public void lastStageWonWithNoRecordsYetSavesTheGameTotalAsTheBest() throws Exception {
		// RecordStoreNotFoundException is ignored, since an absent store is the wanted starting
		// point.
		try {
			RecordStore.deleteRecordStore("sr");
		} catch (RecordStoreNotFoundException e) {
		}
		winStage(19);
		int total = 0;
		for (int i = 0; i < GameData.levelScores.length; i++) {
			total += GameData.levelScores[i];
		}
		Host.press(Host.FIRE);
		Host.awaitDialog(GameCanvas.dataStrings[0]);
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor(() -> GameCanvas.state == 2 && GameCanvas.screenId == 0, 5000);
		// With no earlier records, the sum of the stage scores becomes the first int of "sr".
		assertEquals(total, Mid.openRecord("sr").readInt());
		((byte[]) Host.get(GameCanvas.class, "levelUnlocked"))[4] = 0;
	}

	@Test
	public void turnPassesToTheComputerAndBlockedColoursAreSkipped() throws Exception {
		Host.toStages();
		Host.startLevel();
		// colour 3 walls the computer's corner off the rest of the board
		Host.fill(2, 0, 10, 0, 1, 10, 1, 13, 0, 9, 12, 0, 3, 13, 1, 3, 12, 1, 3);
		Host.press(Host.FIRE);
		// Waits for the turn to come back to the player after the computer has made a move.
		Host.waitFor(() -> GameData.selection == GameData.playerA && GameData.getSecondLast() != 0, 5000);
		// The player now holds only its corner and the one colour-1 cell, because colour 3 walls
		// off the rest.
		assertEquals(2, GameData.playerCount);
		int computer = GameData.getSecondLast();
		assertEquals(1, GameData.getLastMove());
		assertTrue(computer != 1);

		// RIGHT goes round the four colours neither side played last
		boolean[] seen = new boolean[7];
		// Four presses must visit four distinct slots, none of them colour 1 or the computer's
		// colour; seen is sized 7 so it can be indexed by slot.
		for (int i = 0; i < 4; i++) {
			Host.press(Host.RIGHT);
			int slot = GameCanvas.selectedSlot;
			assertTrue(slot != 1 && slot != computer && !seen[slot]);
			seen[slot] = true;
		}
		Host.press(Host.LEFT);
		Host.press(Host.LEFT);
		Host.press(Host.LEFT);
		Host.press(Host.LEFT);
		assertTrue(GameCanvas.selectedSlot != 1 && GameCanvas.selectedSlot != computer);
		Host.quitFromPause();
	}

	@Test
	public void heartReachedThenPauseAndResumeKeepTheClock() throws Exception {
		Host.toStages();
		((byte[]) Host.get(GameCanvas.class, "levelUnlocked"))[1] = 1;
		// Stage 1 is unlocked and selected, which opens its timed mode 2.
		Host.set(GameCanvas.class, "currentLevel", Byte.valueOf((byte) 1));
		Host.startLevel();
		assertEquals(2, GameData.getMode());

		// the player's colour runs over the heart in the middle of the left edge
		Host.fill(1, 0, 10, 0, 13, 10, 9, 7, 0, 8);
		Host.press(Host.FIRE);
		Host.waitPhase(10);
		assertTrue(GameData.won);
		Host.press(Host.FIRE);
		Host.enterLevel();
		assertEquals(1, GameCanvas.gameType);

		// Lets the clock pass 1000 ms before pausing.
		Host.sleep(1500);
		Host.press(Host.RIGHT_SOFT);
		assertEquals(7, GameCanvas.phase);
		assertArrayEquals(new short[] { 35, 18, 23 }, Mid.canvas.menuItems);
		int[] pixel = new int[1];
		// Samples one pixel of the board image at (64, 64) while the game is paused.
		GameData.boardImage.getRGB(pixel, 0, 1, 64, 64, 1, 1);
		assertEquals(0xB44760, pixel[0] & 0xFFFFFF);
		long paused = GameCanvas.gameData.getElapsedMillis();
		assertTrue(paused >= 1000);
		Host.sleep(1500);
		Host.press(Host.FIRE);
		assertEquals(2, GameCanvas.phase);
		// Although 1500 ms passed during the pause, the clock grew by less than 1000, so paused
		// time is not counted.
		assertTrue(GameCanvas.elapsedTime < paused + 1000);

		// Help shows the timed game's help; back closes it
		Host.press(Host.RIGHT_SOFT);
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		assertArrayEquals(new short[] { 46, 48 }, Mid.canvas.menuItems);
		Host.press(Host.FIRE);
		assertEquals(GameCanvas.strings[92], new String(Mid.canvas.overlay.info));
		Host.press(Host.RIGHT_SOFT);
		assertEquals(null, Mid.canvas.overlay);
		assertEquals(7, GameCanvas.phase);
		Host.press(Host.RIGHT_SOFT);
		Host.waitPhase(2);
		Host.quitFromPause();
	}
}
