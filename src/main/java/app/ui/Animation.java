package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frame animation read from an .ajo file: the frame count, then per frame its width, height and
 * RGB fill; the animation count, then per animation its step count and per step the frame, the
 * time it shows in milliseconds and its offset from the anchor point.
 */
public final class Animation {

	// Frame images shared by every animation loaded, by size and fill.
	private static Hashtable images = new Hashtable();

	public Image[] frames;

	private byte[][] stepFrames;
	private short[][] stepTimes;
	private byte[][] stepX;
	private byte[][] stepY;

	/**
	 * The data is read from offset to the end of the array, so one array can hold other content
	 * ahead of the animation.
	 */
	public Animation(byte[] data, int offset) {
		DataInputStream input = new DataInputStream(
				new ByteArrayInputStream(data, offset, data.length - offset));
		try {
			// Counts are signed bytes, so frame, animation and step counts stay within 0 to 127.
			frames = new Image[input.readByte()];
			for (int i = 0; i < frames.length; i++) {
				// Java evaluates arguments left to right, so width, height and fill are read in
				// file order.
				frames[i] = flatImage(input.readShort(), input.readShort(), input.readInt());
			}
			int count = input.readByte();
			stepFrames = new byte[count][];
			stepTimes = new short[count][];
			stepX = new byte[count][];
			stepY = new byte[count][];
			for (int i = 0; i < count; i++) {
				int steps = input.readByte();
				stepFrames[i] = new byte[steps];
				stepTimes[i] = new short[steps];
				stepX[i] = new byte[steps];
				stepY[i] = new byte[steps];
				for (int j = 0; j < steps; j++) {
					stepFrames[i][j] = input.readByte();
					stepTimes[i][j] = input.readShort();
					stepX[i][j] = input.readByte();
					stepY[i][j] = input.readByte();
				}
			}
		} catch (IOException e) {
			// Short or broken data ends here, and only the exception's text is kept.
			throw new RuntimeException(e.toString());
		}
	}

	private static Image flatImage(int width, int height, int rgb) {
		// Frames with the same size and fill share one image, under a key such as "16x16#255".
		String key = width + "x" + height + "#" + rgb;
		Image image = (Image) images.get(key);
		if (image == null) {
			image = Image.createImage(width, height);
			Graphics g = image.getGraphics();
			g.setColor(rgb);
			g.fillRect(0, 0, width, height);
			images.put(key, image);
		}
		return image;
	}

	/**
	 * Draws the step of the animation shown at the given time, centred on x, y, and returns its
	 * index; a non-looping animation that has played to its end shows its last step and returns -1.
	 */
	public int draw(Graphics g, int anim, long time, int x, int y, byte transform, boolean loop) {
		int total = 0;
		for (int i = 0; i < stepTimes[anim].length; i++) {
			total += stepTimes[anim][i];
		}
		// A non-looping animation past its total time stays on its last step.
		int step = stepTimes[anim].length - 1;
		if (loop || time < total) {
			// Steps of 100 and 200 ms give a total of 300, so a time of 450 becomes 150, which
			// falls in step 1.
			time %= total;
			step = 0;
			while (time >= stepTimes[anim][step]) {
				time -= stepTimes[anim][step];
				step++;
			}
		}
		drawStep(g, anim, step, x, y, transform);
		return loop || time < total ? step : -1;
	}

	public void drawFrame(Graphics g, int anim, int x, int y, byte transform) {
		drawStep(g, anim, 0, x, y, transform);
	}

	private void drawStep(Graphics g, int anim, int step, int x, int y, byte transform) {
		Image frame = frames[stepFrames[anim][step]];
		// The step offset moves the anchor before the frame is centred on it.
		g.drawRegion(frame, 0, 0, frame.getWidth(), frame.getHeight(), transform,
				x + stepX[anim][step], y + stepY[anim][step], Graphics.HCENTER | Graphics.VCENTER);
	}

	/* Lets the frame images go once no animation holds them. */
	public static void release() {
		images.clear();
	}
}
