/*
 * Turns key codes into a ring queue of press and release events or, in text mode, into characters
 * typed into a buffer by multi-tap cycling. keyPressed and keyReleased add events through enqueue,
 * nextChar takes the oldest one and records its kind and character in lastMode and lastChar, and
 * flush drops everything unread. The per-key character tables come from the constructor string.
 * setTextMode(true, n) must be called before text-mode presses reach cycleChar, because it creates
 * the text buffer that cycleChar appends to.
 */
package app.ui;

import z.playw.template.Mid;

public final class MultiTapInput {

	private static final String SYMBOLS = "0123456789*#";

	public boolean enabled = true;
	public boolean digitsEnabled = true;

	public boolean hasPending = false;

	public StringBuffer text;

	private char[][] keyChars;

	private static final byte PRESS_TYPE = 0;
	private static final byte RELEASE_TYPE = 1;

	private int lastKey = -1;
	private boolean textMode = false;
	private int maxLength = 0;
	private int cycleIndex = 0;
	private long lastPressTime;

	private byte[] kindQueue;
	private char[] charQueue;

	private short readPos;
	private short writePos;

	public byte lastMode;
	public char lastChar;

	// @types: 各键字符以 '^' 分隔
	public MultiTapInput(String types) {
		parseKeys(types);
	}

	private void parseKeys(String types) {
		final String[] keyStrings = GameCanvas.splitString(types, '^');
		// One table per digit key 0 to 9, so '*' and '#' (indices 10 and 11) fail the bounds check
		// in cycleChar and type nothing in text mode.
		final char[][] keys = new char[10][];
		for (int i = 0; i < keys.length; ++i) {
			if (keyStrings[i] != null) {
				keys[i] = new char[keyStrings[i].length()];
				for (int j = 0; j < keyStrings[i].length(); ++j) {
					keys[i][j] = keyStrings[i].charAt(j);
				}
			} else {
				keys[i] = new char[0];
			}
		}
		initBuffers(keys, 60);
		textMode = false;
		cycleIndex = 0;
		text = null;
	}

	public final synchronized void flush() {
		readPos = writePos;
		hasPending = false;
	}

	private void initBuffers(char[][] keys, int queueSize) {
		keyChars = keys;
		writePos = 0;
		readPos = 0;
		kindQueue = new byte[queueSize];
		charQueue = new char[queueSize];
		hasPending = false;
	}

	/**
	 * An empty queue returns 0x0008 and leaves lastMode and lastChar as they were.
	 */
	public final synchronized char nextChar() {
		if (!hasPending) {
			// 返回退格键
			return 0x0008;
		}

		lastMode = kindQueue[readPos];
		lastChar = charQueue[readPos];
		dequeue();
		return lastChar;
	}

	public final synchronized void keyPressed(int code) {
		if (!enabled) {
			return;
		}

		if (textMode) {
			handleMultiTap(code);
		} else {
			final int keyIndex = keyToDigit(code);
			if (keyIndex != -1) {
				enqueue(PRESS_TYPE, SYMBOLS.charAt(keyIndex));
			} else {
				final char c = Mid.keyChar(code);
				if (c == 0x0008) {
					// 返回退格键
					return;
				}
				enqueue(PRESS_TYPE, c);
			}
		}
	}

	public final synchronized void keyReleased(int code) {
		// Releases are dropped when digits are disabled or text mode is on, so text mode produces
		// press events only.
		if (!digitsEnabled | textMode) {
			return;
		}
		final int keyIndex = keyToDigit(code);
		if (keyIndex != -1) {
			enqueue(RELEASE_TYPE, SYMBOLS.charAt(keyIndex));
		} else {
			final char c = Mid.keyChar(code);
			if (c == 0x0008) {
				// 返回退格键
				return;
			}
			enqueue(RELEASE_TYPE, c);
		}
	}

	private synchronized void handleMultiTap(int code) {
		final int keyIndex = keyToDigit(code);
		if (keyIndex != -1) {
			// 获取指定 key 的值
			cycleChar(keyIndex);
		} else {
			final char c = Mid.keyChar(code);
			if (c == 0x0008) {
				// 返回退格键
				return;
			}
			enqueue(PRESS_TYPE, c);
		}
	}

	private void cycleChar(int keyIndex) {
		final long now = System.currentTimeMillis();
		if (keyIndex < 0 || keyIndex >= keyChars.length || keyChars[keyIndex].length <= 0) {
			return;
		}
		// 是同一个键位,且在时间间隔内
		if (keyIndex == lastKey && (lastPressTime + 1000) > now && keyChars[keyIndex].length > 1) {
			backspace();
			cycleIndex = (cycleIndex + 1) % keyChars[keyIndex].length;
		} else {
			cycleIndex = 0;
			// Once the text is full, its last character is replaced: with maxLength 3 and "abc",
			// index 2 is removed and the new character is appended, so the length stays at 3.
			if (text.length() >= maxLength) {
				text.deleteCharAt(maxLength - 1);
			}
		}

		text.append(keyChars[keyIndex][cycleIndex]);

		lastPressTime = now;
		lastKey = keyIndex;
	}

	private static int keyToDigit(int code) {
		switch (code) {
			case '0':
				return 0;
			case '1':
				return 1;
			case '2':
				return 2;
			case '3':
				return 3;
			case '4':
				return 4;
			case '5':
				return 5;
			case '6':
				return 6;
			case '7':
				return 7;
			case '8':
				return 8;
			case '9':
				return 9;
			case '*':
				return 10;
			case '#':
				return 11;
			default:
				return -1;
		}
	}

	private void backspace() {
		if (text.length() > 0) {
			text.deleteCharAt(text.length() - 1);
		}
	}

	private void enqueue(byte type, char c) {
		kindQueue[writePos] = type;
		charQueue[writePos] = c;
		++writePos;

		if (writePos == charQueue.length) {
			writePos = 0;
		}

		hasPending = true;
	}

	private void dequeue() {
		++readPos;

		if (readPos == charQueue.length) {
			readPos = 0;
		}

		// hasPending turns false as soon as the read position catches up with the write position.
		hasPending = readPos != writePos;
	}

	public final void setTextMode(boolean enabled, int maxLength) {
		textMode = enabled;
		this.maxLength = maxLength;

		// Each enable starts a new buffer, while disabling keeps the old one, so callers can still
		// read the typed text afterwards.
		if (textMode) {
			text = new StringBuffer();
		}

	}
}
