/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a MIDP Canvas
 * that takes the whole screen, soft-key area included.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, which throws on addCommand, this stub accepts commands.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
