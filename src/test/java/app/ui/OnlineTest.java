/*
 * Drives the ranking features end to end: a class-wide setup launches the ranking server script as
 * a child JVM on a free port, and each test resets the game to its main menu, pointed at that
 * server and signed out. Tests either press keys through Host and wait for dialogs drawn from
 * GameCanvas.dataStrings, or call the game's connection and request code directly, as sendAs does
 * to seed accounts and scores. The server process lives for the whole class, so users and best
 * scores sent by one test stay in its memory for later ones.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import z.playw.template.Mid;

/* The ranking through the game's own request and reply code, against the stand-in server. */
public class OnlineTest {

	private static Process server;
	private static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed at once so the child
		// server can bind that port.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/server/RankingServer.java", String.valueOf(port)).redirectErrorStream(true).start();
		// Blocks until the server prints its first line, so no test connects before it listens;
		// stderr is merged in, so an error line at startup also unblocks it.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		url = "http://127.0.0.1:" + port + "/ranking";
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void toMainMenu() {
		Host.toMainMenu();
		Mid.serverUrl = url;
		// An empty code and password mean signed out, so each test meets the sign-in prompts from
		// the start.
		Mid.userCode = "";
		Mid.userPassword = "";
	}

	/**
	 * Reads a public field of the index-th ranking entry by name through reflection, which boxes
	 * primitives, so the assertions compare Integer and Long values.
	 */
	private static Object entry(int index, String field) throws Exception {
		Object entry = Array.get(GameCanvas.entries, index);
		return entry.getClass().getField(field).get(entry);
	}

	/**
	 * Renders the screen into a fresh 128 by 128 image and returns its pixels, so two renders can
	 * be compared for any visible change.
	 */
	private static int[] paint(GameScreen screen) {
		Image image = Image.createImage(128, 128);
		screen.paint(image.getGraphics());
		int[] pixels = new int[128 * 128];
		image.getRGB(pixels, 0, 128, 0, 0, 128, 128);
		return pixels;
	}

	/* Ranking > View, answering the sign-in prompts up to the name. */
	private static void viewUpToTheName() {
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		Host.press(Host.FIRE);
		Host.awaitDialog(GameCanvas.dataStrings[2]);
		Host.press(Host.FIRE);
		Host.awaitDialog(GameCanvas.dataStrings[20]);
		Host.press(Host.FIRE);
		Host.awaitDialog(GameCanvas.dataStrings[24]);
	}

	private static void backToMainMenu() {
		Host.press(Host.RIGHT_SOFT);
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor(() -> GameCanvas.screenId == 0, 5000);
	}

	/* Signs a user in and sends a score as the game does it, each transfer on its own. */
	private static void sendAs(String name, int score) throws Exception {
		Mid.userCode = name;
		Mid.userPassword = "PWD";
		// Request kind 3 is sign-in; the server answers status 4 and a code made of the
		// upper-cased name, a hyphen and a number from 100 to 999.
		Connection2 connection = new Connection2(3, new ByteArrayOutputStream());
		connection.run();
		assertEquals(4, connection.status);
		// The returned code, not the plain name, identifies the user in the score request that
		// follows.
		Mid.userCode = Mid.readString(connection.response);
		// Sets the private totalScore field by reflection before the request body is written.
		Host.set(GameCanvas.class, "totalScore", Integer.valueOf(score));
		connection = new Connection2(0, new ByteArrayOutputStream());
		Method write = GameCanvas.class.getDeclaredMethod("writeRequest", byte.class, DataOutputStream.class,
				boolean.class);
		write.setAccessible(true);
		// Writes the game's own body into the connection's request buffer; the server reads a type
		// byte, four statistics ints, a byte, name, version and the score, keeps the score only if
		// it beats the user's best, and replies 0 with the ranking.
		write.invoke(null, Byte.valueOf((byte) 2), new DataOutputStream(connection.request), Boolean.FALSE);
		connection.run();
		assertEquals(0, connection.status);
	}

	@Test
	public void signInKeepsTheUserCodeThenTheRankingShows() throws Exception {
		viewUpToTheName();
		// repeated presses of a key cycle its letters
		Host.type("2366");
		// 2 gives A, 3 gives D, and 66 cycles M to N, so four presses make three letters.
		assertEquals("ADN", GameCanvas.keys.text.toString());
		Host.press(Host.LEFT_SOFT);
		Host.awaitDialog(GameCanvas.dataStrings[25]);
		// the password prompt is drawn
		GameScreen prompt = Mid.canvas.overlay;
		int[] shown = paint(prompt);
		// Emptying the prompt text must change the pixels, which shows that the text is painted.
		prompt.info = new char[0];
		assertFalse(Arrays.equals(shown, paint(prompt)));
		Host.type("789");
		Host.press(Host.LEFT_SOFT);
		Host.waitFor(() -> Mid.userCode.length() > 0, 10000);
		assertTrue(Mid.userCode.startsWith("ADN-"));
		// The code is saved as the first UTF string of the cfg record.
		assertEquals(Mid.userCode, Mid.openRecord("cfg").readUTF());
		Host.awaitDialog(GameCanvas.dataStrings[13] + " " + Mid.userCode);
		Host.press(Host.FIRE);
		Host.waitFor(() -> Mid.canvas.overlay == null && GameCanvas.entries != null && GameCanvas.screenId == 9, 10000);
		// The server keeps a score only above the user's best, which starts at 0, so a zero score
		// adds no entry for ADN.
		assertEquals(0, Array.getLength(GameCanvas.entries));
		assertEquals(9, GameCanvas.screenId);
		backToMainMenu();
	}

	@Test
	public void scoreSentAfterAnArcadeGameShowsTheOwnPlaceBelowTheBestThree() throws Exception {
		// Seeds four players; ME's zero is not stored, but this last sign-in leaves Mid.userCode
		// and the password set as ME for the game's own request.
		sendAs("ONE", 500);
		sendAs("TWO", 400);
		sendAs("THREE", 300);
		sendAs("FOUR", 200);
		sendAs("ME", 0);

		// an arcade game lost at once; the prompt sends the arcade score
		Host.press(Host.FIRE);
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		Host.enterLevel();
		Host.fill(2, 0, 6, 0);
		GameData.movesLeft = 1;
		Host.press(Host.FIRE);
		Host.waitPhase(6);
		// 60 is the score the end-of-game prompt sends.
		GameData.cumulativeScore = 60;
		Host.press(Host.FIRE);
		Host.awaitDialog(GameCanvas.dataStrings[0]);
		Host.press(Host.FIRE);
		Host.waitFor(() -> GameCanvas.state == 2 && Mid.canvas.overlay == null, 10000);

		// ME's 60 ranks below 500, 400, 300 and 200, so the server sends the best three plus ME as
		// four entries, and 5 matches the place it writes before the list.
		assertEquals(5, GameCanvas.entryCount);
		assertEquals(4, Array.getLength(GameCanvas.entries));
		assertEquals("ONE", entry(0, "label"));
		// The tag is the upper-cased name cut to three letters and padded with hyphens, so THREE
		// gives THR.
		assertEquals("THR", entry(2, "tag"));
		assertEquals("ME", entry(3, "label"));
		assertEquals(Integer.valueOf(5), entry(3, "id"));
		assertEquals(Long.valueOf(60), entry(3, "value"));
		Host.press(Host.FIRE);
		Host.waitFor(() -> GameCanvas.screenId == 0, 5000);
	}

	@Test
	public void wrongPasswordAndAnUnreachableServerEndInARetryPromptAnsweredNo() throws Exception {
		// Registers ADA with the password PWD, so the later 789 is a wrong password.
		sendAs("ADA", 10);
		Mid.userCode = "";
		Mid.userPassword = "";
		viewUpToTheName();
		Host.type("23");
		// the right soft key deletes; OK only takes three letters or more
		Host.press(Host.RIGHT_SOFT);
		Host.press(Host.LEFT_SOFT);
		// After 23 and one delete only A is left, and OK keeps the name prompt open.
		assertEquals(GameCanvas.dataStrings[24], new String(Mid.canvas.overlay.info));
		Host.sleep(1100);
		Host.type("32");
		assertEquals("ADA", GameCanvas.keys.text.toString());
		// fourteen letters at most: a fifteenth replaces the last
		Host.type("012345678978");
		// ADA plus twelve new letters would be fifteen; the cap keeps fourteen, and eleven deletes
		// leave ADA again.
		assertEquals(14, GameCanvas.keys.text.length());
		for (int i = 0; i < 11; i++) {
			Host.press(Host.RIGHT_SOFT);
		}
		assertEquals("ADA", GameCanvas.keys.text.toString());
		Host.press(Host.LEFT_SOFT);
		Host.awaitDialog(GameCanvas.dataStrings[25]);
		Host.type("789");
		Host.press(Host.LEFT_SOFT);
		// The server refuses a known name with another password with status 13, shown as this
		// retry prompt.
		Host.awaitDialog(GameCanvas.dataStrings[21] + ". " + GameCanvas.dataStrings[14]);
		// a retry signs in with no name, which is refused too
		Host.press(Host.LEFT_SOFT);
		Host.awaitDialog(GameCanvas.dataStrings[21] + ". " + GameCanvas.dataStrings[14]);
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor(() -> Mid.canvas.overlay == null, 5000);
		assertEquals("", Mid.userCode);

		Mid.userCode = "ADA";
		// Expects no listener on port 1 of the loopback, so the ranking request fails to connect.
		Mid.serverUrl = "http://127.0.0.1:1/ranking";
		Host.press(Host.FIRE);
		Host.awaitDialog(GameCanvas.dataStrings[7] + ". " + GameCanvas.dataStrings[14]);
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor(() -> Mid.canvas.overlay == null, 5000);
		// Refusing the retry keeps the ranking screen open.
		assertEquals(9, GameCanvas.screenId);
		Host.press(Host.RIGHT_SOFT);
	}
}
