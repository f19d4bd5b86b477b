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
}
