package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import z.playw.template.Mid;

/**
 * One transfer with the ranking server, run on its own thread. The request posts the kind, the
 * user's code, password and device code, then the caller's bytes; the reply is a status byte and
 * a body. A transfer that fails ends with status -1.
 */
public final class Connection2 implements Runnable {

	private static long playTime;
	private static int levels;
	private static int games;
	private static int rounds;
	private static int[] stats = new int[4];

	public ByteArrayOutputStream request;
	public ByteArrayInputStream response;
	/**
	 * The status stays -1 until a reply has been read.
	 */
	public int status = -1;
	public HttpConnection connection;

	private final int kind;

	public Connection2(int kind, ByteArrayOutputStream request) {
		this.kind = kind;
		this.request = request;
	}

	public void run() {
		try {
			connection = (HttpConnection) Connector.open(Mid.serverUrl);
			connection.setRequestMethod(HttpConnection.POST);
			DataOutputStream output = new DataOutputStream(connection.openOutputStream());
			output.writeByte(kind);
			output.write(Mid.toBytes(Mid.userCode));
			output.write(Mid.toBytes(Mid.userPassword));
			// An empty string is sent when there is no device code, so the fields after it keep
			// their places.
			output.write(Mid.toBytes(Mid.deviceCode == null ? "" : Mid.deviceCode));
			output.write(request.toByteArray());
			output.close();

			InputStream input = connection.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// An empty reply reads as -1, the same status as a failure.
			int replyStatus = input.read();
			int b;
			while ((b = input.read()) != -1) {
				body.write(b);
			}
			input.close();
			response = new ByteArrayInputStream(body.toByteArray());
			// The status is set last, after the response is in place.
			status = replyStatus;
		} catch (Exception e) {
			status = -1;
		}
	}

	/* Counts play: the time played so far, and levels, games and rounds started or ended. */
	public static void track(long time, int level, int game, int round) {
		// The play time keeps the largest value passed in, not a sum.
		if (time > playTime) {
			playTime = time;
		}
		levels += level;
		games += game;
		rounds += round;
	}

	public static void collectStats() {
		// The time is sent in seconds.
		stats[0] = (int) (playTime / 1000);
		stats[1] = levels;
		stats[2] = games;
		stats[3] = rounds;
	}

	/**
	 * This writes what the last collectStats call took: time, levels, games and rounds, as four
	 * ints.
	 */
	public static void writeStats(DataOutputStream output) throws IOException {
		for (int i = 0; i < stats.length; i++) {
			output.writeInt(stats[i]);
		}
	}
}
