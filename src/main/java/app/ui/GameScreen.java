package app.ui;

import javax.microedition.lcdui.Graphics;

public final class GameScreen {

	// 螢幕內容 (逐行)
	public short[][] contents;
	// 提示
	public char[] info = new char[0];
	// 標題
	public char[] title = new char[0];
	// 內容座標X
	public int infoX = 0;
	// 內容座標Y
	public int infoY = 0;
	// 內容寬
	public int infoWidth = 0;
	// 內容高
	public int infoHeight = 0;
	// 標題高度
	public int titleHeight = 0;
	// 左右邊距
	public int sideMargin = 0;
	// 螢幕寬
	public int screenWidth = 0;
	// 下方箭頭位置
	public int lowerArrowY = 0;
	// 上方箭頭位置
	public int upperArrowY = 0;
	// 箭頭寬度
	public int arrowWidth = 0;
	// 箭頭行數
	public int arrowThickness = 0;
	// 當前按下的方向
	public int pressState = -1;
	// 是否能滾動
	public boolean canScroll = false;
	// 滾動位置
	public int scrollOffset = 0;
	// 可見行數
	public int maxRow = 0;
	// 模式
	public int mode = 0;
	// 回傳
	public int result = 0;
	// 文字框位置
	public int inputHeight = 0;

	public BitmapFont highFont;

	// 風格
	public static int style = 0;
	// 選項
	public int options;
	// 主程式
	public GameCanvas canvas;

	/**
	 * 啟動螢幕
	 * 
	 * @param md
	 *            模式
	 * @param st
	 *            風格
	 * @param in
	 *            提示
	 * @param ti
	 *            標題
	 * @param hf
	 *            字形
	 * @param gc
	 *            主程式
	 * @param op
	 *            選項
	 */
	private GameScreen(int md, int st, char[] in, char[] ti, BitmapFont hf,
			GameCanvas gc, int op) {
		this.mode = md;
		style = st;
		info = in;
		title = ti;
		this.options = op;
		this.highFont = hf;
		canvas = gc;
		switch (style) {
		case 1:
		case 2:
		case 3:
			sideMargin = 0;
			titleHeight = 20;
			break;
		case 0:
			sideMargin = 0;
			titleHeight = 0;
			break;
		}
		screenWidth = 128 - sideMargin * 2;
		if (style == 9 || style == 10) {
			sideMargin = 0;
			screenWidth = 64;
		}
		upperArrowY = 30;
		lowerArrowY = 98;
		arrowThickness = 5;
		arrowWidth = arrowThickness * 2;
		infoX = sideMargin + 2;
		infoY = upperArrowY + arrowThickness + 2;
		infoWidth = screenWidth - 4;
		infoHeight = lowerArrowY - upperArrowY;
		switch (style) {
		case 9:
			infoX = 4;
			infoY = 80;
			infoWidth = 94;
			infoHeight = 35;

			upperArrowY = 86 - arrowThickness - 2 - 6;
			lowerArrowY += 21;

			break;
		case 10:
			infoX = 25;
			infoY = 80;
			infoWidth = 103;
			infoHeight = 27;

			upperArrowY = 86 - arrowThickness - 2 - 6;
			lowerArrowY += 14;

			break;
		case 11:
			infoX = 0;
			infoY = 50;
			infoWidth = 128;
			infoHeight = 32;

			upperArrowY = 44;
			lowerArrowY = 87;
			break;
		default:
			break;
		}

		contents = highFont.wrap(info, infoWidth);
		int h = contents.length
				* (highFont.glyphHeight + highFont.lineSpacing)
				- highFont.lineSpacing;
		pressState = -1;
		// 是否滚屏
		if (style == 9 || style == 10) {
			if (h > infoHeight - 15) {
				canScroll = true;
			}
		} else {
			if (h > infoHeight) {
				if (style == 1 || style == 3) {
					infoHeight -= 15;// 调整修改内容高度
				}
				canScroll = true;
			}
		}
		maxRow = infoHeight / (highFont.glyphHeight + highFont.lineSpacing);

		switch (style) {
		case 2:
			infoY += (infoHeight - h - 16 - 8) >> 1;
			inputHeight = infoY + h + 8;
			break;
		}
	}

	/**
	 * 畫螢幕
	 * 
	 * @param g
	 *            繪圖物件
	 */
	public final void paint(Graphics g) {

		g.setClip(0, 0, 128, 128);

		if (mode == 9) {
			GameCanvas.gameData.paint(g);
		}

		if (style == 0) {
			g.setColor(0xFF000000);
			g.fillRect(0, 0, 128, 128);
		} else {
			if (GameCanvas.state == 4 || GameCanvas.state == 5 || GameCanvas.state == 6) {
				GameCanvas.gameData.paint(g);
			} else {
				GameCanvas.paintBackground(g);
			}
		}

		if (title != null) {
			highFont.drawText(g, title, 0, 0, 128, 20, Graphics.HCENTER
					| Graphics.VCENTER);
		}

		g.setClip(infoX, infoY, infoWidth, infoHeight);

		// 内容

		switch (mode) {
		case 1:
		case 2:
		case 0:
		case 11:
			if (canScroll) {
				// 依滾動位置決定起始行
				highFont.drawLayout(g, info, contents, infoX,
						infoY - (scrollOffset % (highFont.glyphHeight + highFont.lineSpacing)),
						infoWidth, 1, scrollOffset
								/ (highFont.glyphHeight + highFont.lineSpacing),
						maxRow + 1);
			} else {
				if (GameCanvas.phase != 7) {
					highFont.drawText(g, info, infoX, infoY, infoWidth, infoHeight,
									Graphics.HCENTER | Graphics.VCENTER);
				} else {
					highFont.drawText(g, info, infoX, infoY - infoY/10, infoWidth, infoHeight,
									Graphics.HCENTER | Graphics.VCENTER);
				}

			}
			break;
		case 3:// 输入
		case 8:
			highFont.drawText(g, info, infoX, infoY, infoWidth, infoHeight,
					Graphics.TOP | Graphics.HCENTER);
			break;
		case 10:
		case 9:
			if (canScroll) {
				// 依滾動位置決定起始行
				highFont.drawLayout(g, info, contents, infoX,
						infoY - (scrollOffset % (highFont.glyphHeight + highFont.lineSpacing)),
						infoWidth, 4, scrollOffset
								/ (highFont.glyphHeight + highFont.lineSpacing),
						maxRow + 1);
			} else {
				highFont.drawText(g, info, infoX, infoY, infoWidth, infoHeight,
						Graphics.VCENTER | Graphics.LEFT);
			}

			break;

		}

		// 畫輸入框
		g.setClip(0, 0, 128, 128);

		switch (mode) {
		case 8:
		case 3:
			g.drawRect(4, inputHeight, 119, 15);
			highFont.drawString(g, GameCanvas.keys.text.toString(), 64, inputHeight + 8,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		}

		// 動態箭頭

		if (canScroll) {
			if (mode == 10 || mode == 9) {
				g.setColor(255, 255, 255);
			} else {
				g.setColor(0xFF000000);
			}

			for (int i = 0; i < arrowThickness; i++) {
				int arrw = arrowWidth - 2 * i;
				int arrdx = 128 - arrw >> 1;
				g.drawLine(arrdx,
						upperArrowY + arrowThickness - i - 1,
						arrdx + arrw - 1,
						upperArrowY + arrowThickness - i - 1);
				g.drawLine(arrdx,
						lowerArrowY - arrowThickness + i,
						arrdx
								+ arrw
								- 1,
						lowerArrowY - arrowThickness + i);
			}
		}

		// 模式2不畫軟鍵
		if (mode == 2) {
			return;
		}
		GameCanvas.paintSoftKeys(g, options);
	}

	// 顯示畫面並回傳選擇結果
	public static int runScreen(int md, int st, char[] in, char[] ti,
			BitmapFont hf, GameCanvas gc, int op) {
		gc.overlay = new GameScreen(md, st, in, ti, hf, gc, op);
		gc.overlay.loop();

		int back = gc.overlay.result;

		gc.overlay = null;
		System.gc();
		return back;
	}

	public static String inputText(char[] in, char[] ti, BitmapFont hf,
			GameCanvas gc, int op, int len) {
		GameCanvas.keys.setTextMode(true, len);
		if (GameCanvas.keys.text.length() > 0) {
			GameCanvas.keys.text.delete(0, GameCanvas.keys.text.length());
		}

		gc.overlay = new GameScreen(3, 2, in, ti, hf, gc, 4);
		gc.overlay.loop();
		GameCanvas.keys.setTextMode(false, 0);
		String back = GameCanvas.keys.text.toString();

		gc.overlay = null;
		System.gc();
		return back;
	}

	public static String inputDigits(char[] in, char[] ti, BitmapFont hf,
			GameCanvas gc, int op, int len) {
		GameCanvas.keys.setTextMode(true, len);
		if (GameCanvas.keys.text.length() > 0) {
			GameCanvas.keys.text.delete(0, GameCanvas.keys.text.length());
		}

		gc.overlay = new GameScreen(8, 2, in, ti, hf, gc, 4);
		gc.overlay.loop();
		GameCanvas.keys.setTextMode(false, 0);
		String back = GameCanvas.keys.text.toString();

		gc.overlay = null;
		System.gc();
		return back;
	}

	// 带线程执行的情况!
	public static void runAndWait(char[] in, char[] ti, BitmapFont hf,
			Thread th, GameCanvas gc) throws Exception {
		gc.overlay = new GameScreen(2, 1, in, ti, hf, gc, -1);
		gc.repaint();
		gc.serviceRepaints();
		th.join();
		gc.overlay = null;
		System.gc();
	}

	// 更新
	private void update() {
		if (canScroll) {
			if (pressState == 1) {
				scrollUp();
			} else if (pressState == 2) {
				scrollDown();
			}
		}

		switch (mode) {
		case 3:
		case 8:
			// 长度0时不可按ok
			if (GameCanvas.keys.text.length() == 0) {
				options = 4;
			}
			else if (GameCanvas.keys.text.length() < 3) {
				options = 8;
			} else {
				options = 9;
			}
			break;
		case 9:
		case 10:
			GameCanvas.elapsedTime += 80;
			GameData.spareAnimFrame += 80;
			GameData.rightAnimTime += 80;
			GameData.leftAnimTime += 80;
			GameData.bottomAnimTime += 80;
			if (!canScroll && GameCanvas.elapsedTime > 3000) {
				running = false;
				GameData.animState = 3;
				GameCanvas.elapsedTime = 0;
			}
			break;
		}
	}

	// 按键动作
	private void handleKeys() {
		if (GameCanvas.keys == null) {
			return;
		}
		while (GameCanvas.keys.hasPending) {
			pressState = -1;
			char key = GameCanvas.keys.nextChar();
			switch (GameCanvas.keys.lastMode) {
			// 按下
			case 0:
				switch (key) {
				// 确认
				case '\0':
				case '\u0002':
				case '5':
					switch (mode) {
					case 0:
					case 3:
					case 8:
						if ((options & 1) != 1) {
							continue;
						}
						break;
					case 1:
						result = 1;
						break;
					case 9:
					case 10:
						GameData.animState = 3;
						break;
					default:
						continue;
					}
					running = false;
					continue;
				// 取消
				case '\u0001':
					switch (mode) {
					case 0:
					case 11:
						if ((options & 4) != 4) {
							continue;
						}
						break;
					case 1:
						result = 2;
						break;
					case 3:
					case 8:
						deleteChar();
						continue;
					case 9:
					case 10:
						GameData.animState = 3;
						break;
					default:
						continue;
					}
					running = false;
					continue;
				// 往上
				case '\u0005':
				case '2':
					if (canScroll) {
						pressState = 1;
						scrollUp();
					}
					continue;
				// 往下
				case '\u0006':
				case '8':
					if (canScroll) {
						pressState = 2;
						scrollDown();
					}
					continue;
				// 退格键
				case '\t':
					deleteChar();
					continue;
				default:
					continue;
				}
			// 放开
			case 1:
				pressState = -1;
				continue;
			default:
				continue;
			}
		}

		GameCanvas.keys.lastMode = -100;
	}

	private void deleteChar() {
		if (GameCanvas.keys.text != null) {
			if (GameCanvas.keys.text.length() > 0) {
				GameCanvas.keys.text.deleteCharAt(GameCanvas.keys.text.length() - 1);
				return;
			}
			running = false;
		}
	}

	// 滚屏动作
	private void scrollDown() {
		scrollOffset += 8;
		if (scrollOffset >= (contents.length - maxRow)
				* (highFont.glyphHeight + highFont.lineSpacing)) {
			scrollOffset = (contents.length - maxRow)
					* (highFont.glyphHeight + highFont.lineSpacing);
		}
	}

	private void scrollUp() {
		scrollOffset -= 8;
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
	}

	// 是否繼續執行
	private boolean running;

	// 独占式画面
	private void loop() {
		// 整理按键缓存
		GameCanvas.keys.flush();
		// 计算时间
		GameCanvas.lastFrameTime = System.currentTimeMillis();
		GameCanvas.pendingTicks = 0;
		running = true;
		while (running && GameCanvas.running) {
			GameCanvas.frameDrawn = false;
			GameCanvas.pendingTicks += GameCanvas.tickDelta();
			while (GameCanvas.pendingTicks > 80 && running) {
				GameCanvas.frameDrawn = true;
				update();
				GameCanvas.pendingTicks -= 80;
			}
			// 绘画
			if (GameCanvas.frameDrawn) {
				canvas.repaint();
				canvas.serviceRepaints();
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handleKeys();
		}
		GameCanvas.keys.flush();
	}
}
