/*
 * Loads a bitmap font from bytes and draws text with it one pixel at a time, in the colour of the
 * current style. load fills parallel arrays indexed by glyph, and glyph() maps a character to that
 * index for width() and drawRun(). drawString and drawChars place one unwrapped line by anchor.
 * wrap splits text into {start, end} lines, drawLayout positions and draws a range of them, and
 * drawText joins the two to fit a box. setStyle changes the colour for every later draw.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font read from an .ajofont file: glyph height, line spacing and glyph count, then per
 * glyph its character, its advance and one byte a row, the leftmost pixel in the highest bit.
 */
public final class BitmapFont {

	// 0 soft keys, 1 menu items
	private static final int[] STYLE_COLORS = { 0xFFFFFF, 0xFFE070 };

	/**
	 * Same sum as lineStep(), stored once by load; the drawing methods below use lineStep()
	 * instead.
	 */
	public int lineHeight;
	public int glyphHeight;
	public int lineSpacing;

	private char[] chars;
	private byte[] advances;
	private byte[][] rows;
	/**
	 * A style index outside 0 or 1 makes setStyle throw ArrayIndexOutOfBoundsException.
	 */
	private int color = STYLE_COLORS[0];

	public static BitmapFont load(byte[] data) {
		BitmapFont font = new BitmapFont();
		DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
		try {
			font.glyphHeight = input.readByte();
			font.lineSpacing = input.readByte();
			int count = input.readUnsignedShort();
			font.chars = new char[count];
			font.advances = new byte[count];
			// Each glyph gets exactly glyphHeight row bytes, which readFully below reads in full
			// or fails with an EOFException.
			font.rows = new byte[count][font.glyphHeight];
			for (int i = 0; i < count; i++) {
				font.chars[i] = input.readChar();
				font.advances[i] = input.readByte();
				input.readFully(font.rows[i]);
			}
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		font.lineHeight = font.glyphHeight + font.lineSpacing;
		return font;
	}

	public void setStyle(int style) {
		color = STYLE_COLORS[style];
	}

	/**
	 * Linear search; a character the font lacks falls back to the index of '?', and if '?' is
	 * absent too, to index 0. The recursion goes at most one level deep, since its inner call
	 * passes '?'.
	 */
	private int glyph(char c) {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return c == '?' ? 0 : glyph('?');
	}

	private int width(char[] text, int start, int end) {
		int w = 0;
		for (int i = start; i < end; i++) {
			w += advances[glyph(text[i])];
		}
		return w;
	}

	private void drawRun(Graphics g, char[] text, int start, int end, int x, int y) {
		// The caller's colour is saved here and restored after the run, so drawing text leaves the
		// Graphics colour unchanged.
		int previous = g.getColor();
		g.setColor(color);
		for (int i = start; i < end; i++) {
			int index = glyph(text[i]);
			for (int row = 0; row < glyphHeight; row++) {
				int bits = rows[index][row] & 0xFF;
				// Tests the top bit, then shifts left within 8 bits, stopping once no set bits
				// remain, so glyphs are at most 8 pixels wide. For row 0xA0, columns 0 and 2 are
				// filled and the loop ends after column 2.
				for (int col = 0; bits != 0; col++, bits = (bits << 1) & 0xFF) {
					if ((bits & 0x80) != 0) {
						g.fillRect(x + col, y + row, 1, 1);
					}
				}
			}
			// The pen moves by the glyph's advance, not by its bitmap width.
			x += advances[index];
		}
		g.setColor(previous);
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		drawChars(g, text.toCharArray(), x, y, anchor);
	}

	public void drawChars(Graphics g, char[] text, int x, int y, int anchor) {
		int w = width(text, 0, text.length);
		// Integer halving: a 21-pixel run with HCENTER starts 10 pixels left of x. Vertical
		// placement uses glyphHeight, not the line height.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= glyphHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= glyphHeight;
		}
		drawRun(g, text, 0, text.length, x, y);
	}

	/* Lines of text that fit width, each {start, end}; breaks at spaces and at '\n'. */
	public short[][] wrap(char[] text, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start < text.length) {
			int end = start;
			int lastSpace = -1;
			int w = 0;
			while (end < text.length && text[end] != '\n') {
				int advance = advances[glyph(text[end])];
				// The end > start test puts at least one character on each line, so a glyph wider
				// than width still lets the loop move on.
				if (w + advance > width && end > start) {
					break;
				}
				if (text[end] == ' ') {
					lastSpace = end;
				}
				w += advance;
				end++;
			}
			// Only when the line stopped short of a newline or the text's end does it go back to
			// its last space. A space at start itself is not used. With advances of 1 and width 4,
			// "ab cd" scans to end 4, goes back to 2, and gives {0,2} then {3,5}.
			if (end < text.length && text[end] != '\n' && lastSpace > start) {
				end = lastSpace;
			}
			// Offsets are stored as short, so they hold only for text shorter than 32768
			// characters.
			lines.addElement(new short[] { (short) start, (short) end });
			start = end;
			// Skips just the one space or newline that ended the line. A blank line between two
			// newlines gives an empty {n, n} entry.
			if (start < text.length && (text[start] == ' ' || text[start] == '\n')) {
				start++;
			}
		}
		short[][] result = new short[lines.size()][];
		lines.copyInto(result);
		return result;
	}

	public void drawLayout(Graphics g, char[] text, short[][] lines, int x, int y, int width,
			int align, int firstLine, int lineCount) {
		// Draws at most lineCount lines from firstLine, stopping at the array's end; line
		// firstLine lands at y, which is how a caller scrolls.
		for (int i = firstLine; i < lines.length && i < firstLine + lineCount; i++) {
			int lineX = x;
			int w = width(text, lines[i][0], lines[i][1]);
			if ((align & Graphics.HCENTER) != 0) {
				lineX += (width - w) / 2;
			} else if ((align & Graphics.RIGHT) != 0) {
				lineX += width - w;
			}
			drawRun(g, text, lines[i][0], lines[i][1], lineX, y + (i - firstLine) * lineStep());
		}
	}

	public void drawText(Graphics g, char[] text, int x, int y, int w, int h, int anchor) {
		short[][] lines = wrap(text, w);
		// The spacing after the last line is left out: 3 lines of height 8 with spacing 2 give 28,
		// and VCENTER in h 40 moves y down by 6.
		int height = lines.length * lineStep() - lineSpacing;
		if ((anchor & Graphics.VCENTER) != 0) {
			y += (h - height) / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y += h - height;
		}
		// The same anchor bits serve as the horizontal alignment of every line.
		drawLayout(g, text, lines, x, y, w, anchor, 0, lines.length);
	}

	private int lineStep() {
		return glyphHeight + lineSpacing;
	}
}
