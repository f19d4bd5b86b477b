/*
 * Returns a random integer from from to to, inclusive.
 */
package app.ui;

import java.util.Random;

public final class RandomUtil {

	private static Random random = new Random(System.currentTimeMillis());

	public static final int randomInRange(int from, int to) {
		return Math.abs(random.nextInt() % (to - from + 1)) + from;
	}
}
