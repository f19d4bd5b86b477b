package app.ui;

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import z.playw.template.Mid;

public final class GameCanvas extends FullCanvas
{

	public GameScreen overlay;

	public static byte state = 0;
	public static byte screenId = 0;
	public static byte savedScreenId = 0;
	public static byte phase = 0;
	public static Image splashImage;
	public static int splashX;
	public static int splashY;
	public static int splashHeight;
	public static int splashWidth = 59;
	public static long stateStartTime;
	public static int introStep = 0;
	public static String[] strings;
	public static MultiTapInput keys = new MultiTapInput("0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00d16^PQRS7^TUV8^WXYZ9^*^#");
	public static BitmapFont font;
	public static Image background;
	public static Image titleImage;
	public static Image gameOverImage;
	public static Image winImage;
	public static Image logoImage;
	public static Animation selectorAnim;
	public static Animation menuBodyAnim = null;
	public static int progress = 0;
	public static int progressMax = 0;
	public static boolean loading = false;
	public static byte softKeyFlags = 0;
	public static short[][] menuItemTable = { { 12, 15, 17, 18, 20 }, { 24, 25, 26 }, { 27, 28, 29 }, { 31, 32, 33 },
			{ 35, 34 }, { 37, 38 }, Mid.extraMenuItems, { 39, 40 }, { 46, 48 }, { 41, 42, 44 } };
	public static short[][] altMenuItemTable = { { 35, 18, 23 }, new short[0], { 39, 40 }, { 46, 48 } };
	public short[] menuItems;
	public byte[] saveBuffer;
	public int saveIndex;
	public int[] menuLayout;
	public static int mode;
	public int saveStatus;
	public static GameData gameData;
	public static int gameType;
	private static int totalScore = 0;
	private static byte[] levelUnlocked = { 1, 0, 0, 0, 0 };
	private static byte currentLevel = 0;
	public boolean menuLoaded;
	private static int[] scores;
	private static int[] bonusScores;
	public boolean canDraw;
	private int itemHeight;
	private int itemPadding;
	private int innerHeight;
	private int arrowSize;
	private int menuType;
	private int menuX;
	private int menuY;
	private int menuWidth;
	private int menuHeight;
	private int[] itemHeights;
	private int contentHeight;
	private int itemSpacing;
	private short[] itemGroups;
	private int menuMode;
	private int heldDirection;
	private long lastMoveTime;
	private boolean cursorVisible;
	private int selectedIndex;
	private int firstVisible;
	private int lastVisible;
	private int scrollOffset;
	public BitmapFont menuFont;
	public int animOffset;
	public static long elapsedTime = 0L;
	public static long totalTime = 0L;
	public static int selectedSlot = 1;
	public boolean slotFound;
	public static boolean running = false;
	public static boolean frameDrawn = false;
	public static long accumulatedTime = 0L;
	public static long lastFrameTime;
	public static int pendingTicks;

	public static Entry[] entries;
	public static int entryCount;
	public static String[] dataStrings;
	public static Entry[] records;
	public static int recordCount;
	public static SaveSlot[] saveSlots;
	public static int selectedSlotIndex;
	public static Notice[] notices;


	public GameCanvas()
	{
		this.itemHeight = 8;
		this.itemPadding = 2;
		this.innerHeight = (this.itemHeight - (this.itemPadding << 1));
		this.arrowSize = 12;

		this.heldDirection = -1;
		this.scrollOffset = -1;

		this.animOffset = 0;
		this.menuLoaded = false;
		this.canDraw = false;
		this.overlay = null;

		this.saveBuffer = new byte[100];
		this.saveIndex = -1;
		this.menuLayout = new int[4];
		this.saveStatus = -1;

		introStep = 0;
		phase = 0;
		state = 0;
		screenId = 0;
		saveStatus = -1;
		gameData = new GameData();
	}

	public final void refresh()
	{
		if (loading)
		{
			repaint();
			serviceRepaints();
			progress++;
		}
	}

	private void loadSplash()
	{
		loading = true;
		progressMax = 3;
		progress = 0;
		refresh();
		splashImage = Resources.loadImage("zed.png");

		splashHeight = splashImage.getHeight();
		splashX = 64 - (splashWidth >> 1);
		splashY = 64 - (splashHeight >> 1);
		refresh();
		loading = false;
	}

	private static void unloadSplash()
	{
		splashImage = null;
		System.gc();
	}

	private void loadFont()
	{
		loading = true;
		progressMax = 2;
		progress = 0;
		refresh();
		refresh();
		byte[] fontData = Resources.getInstance().loadBytes("fontBig.ajofont");
		font = BitmapFont.load(fontData);
		font.lineHeight = font.lineHeight + 3;
		refresh();
		progress = progressMax;
		refresh();
		loading = false;
	}

	public static void unloadFont()
	{
		font = null;
		System.gc();
	}

	private void loadTitle()
	{
		loading = true;
		progress = 0;
		progressMax = 2;
		refresh();
		titleImage = Resources.loadImage("portada.png");
		background = Resources.loadImage("m_bg.png");
		refresh();
		byte[] fontData = Resources.getInstance().loadBytes("fontBig.ajofont");
		font = BitmapFont.load(fontData);
		refresh();
		loading = false;
	}

	private void loadMenu()
	{
		if (this.menuLoaded)
		{
			return;
		}

		loading = true;
		progressMax = 5;
		progress = 0;
		refresh();

		refresh();
		background = Resources.loadImage("m_bg.png");
		logoImage = Resources.loadImage("logo.png");
		refresh();
		refresh();
		progress = progressMax;
		byte[] animData = Resources.getInstance().loadBytes("AnimacionHexagonoSelectorMenu.ajo");
		selectorAnim = new Animation(animData, 0);

		loadMenuBody();

		refresh();
		this.menuLoaded = true;

		loading = false;
	}

	private static void loadMenuBody()
	{
		if (menuBodyAnim == null)
		{
			menuBodyAnim = new Animation(Resources.getInstance().loadBytes("menuBody.ajo"), 0);
		}
	}

	public final void releaseMenu()
	{
		background = null;
		menuBodyAnim = null;
		System.gc();
		this.menuLoaded = false;
	}

	public final void releaseAll()
	{
		GameData.releaseResources();
		System.gc();
	}

	private static void loadStrings()
	{
		strings = loadStringTable("lang.dat");
		dataStrings = loadStringTable("highscores.dat");
	}

	private static String[] loadStringTable(String fileName)
	{
		String[] strings = null;

		try
		{
			byte[] data = Resources.getInstance().loadBytes(fileName);
			Vector vector = new Vector();
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			ByteArrayOutputStream writer = new ByteArrayOutputStream();

			int b;
			while ((b = stream.read()) != -1)
			{
				writer.write(b);

				if (b == '\n')
				{
					vector.addElement(new String(writer.toByteArray(), "UTF-8"));
					writer.reset();
				}
			}

			if (writer.size() > 0)
				vector.addElement(new String(writer.toByteArray(), "UTF-8"));

			strings = new String[vector.size()];
			for (int i = 0; i < vector.size(); i++)
			{
				strings[i] = (String) vector.elementAt(i);
				if (strings[i].endsWith("\r\n"))
				{
					strings[i] = strings[i].substring(0, strings[i].length() - 2);
				}

				strings[i] = replaceAll(strings[i], "^", "\n");
			}
		}
		catch (Exception e)
		{
			strings = null;
		}

		return strings;
	}

	private void loadProgress()
	{
		DataInputStream input = Mid.openRecord("sg");

		try
		{
			for (int i = 0; i < GameData.levelScores.length; i++)
				GameData.levelScores[i] = input.readInt();

			saveStatus = 0;
		}
		catch (Exception exception)
		{
			saveStatus = -1;

			for (int i = 0; i < GameData.levelScores.length; i++)
				GameData.levelScores[i] = 0;

			saveProgress();
		}
	}

	private static void saveProgress()
	{
		try
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(buffer);

			for (int i = 0; i < GameData.levelScores.length; i++)
				output.writeInt(GameData.levelScores[i]);

			Mid.saveRecord("sg", buffer);
			output.close();
			buffer.close();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	private void loadBest()
	{
		DataInputStream input = Mid.openRecord("sr");
		scores = new int[3];
		bonusScores = new int[3];

		try
		{
			for (int i = 0; i < scores.length; i++)
				scores[i] = input.readInt();

			for (int i = 0; i < bonusScores.length; i++)
				bonusScores[i] = input.readInt();

			int value;
			if (state == 5)
			{
				value = GameData.cumulativeScore;

				for (int i = 0; i < bonusScores.length; i++)
				{
					if (value > bonusScores[i])
					{
						int temp = bonusScores[i];
						bonusScores[i] = value;
						value = temp;
					}
				}
			}
			else if (state == 7)
			{
				value = totalScore;

				for (int i = 0; i < scores.length; i++)
				{
					if (value > scores[i])
					{
						int temp = scores[i];
						scores[i] = value;
						value = temp;
					}
				}
			}
		}
		catch (Exception exception)
		{
			for (int j = 0; j < scores.length; j++)
				scores[j] = 0;

			for (int j = 0; j < bonusScores.length; j++)
				bonusScores[j] = 0;

			if (state == 5)
				bonusScores[0] = GameData.cumulativeScore;
			else if (state == 7)
				scores[0] = totalScore;
		}

		saveBest();
	}

	private static void saveBest()
	{
		try
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(buffer);

			for (int i = 0; i < scores.length; i++)
				output.writeInt(scores[i]);

			for (int i = 0; i < bonusScores.length; i++)
				output.writeInt(bonusScores[i]);

			Mid.saveRecord("sr", buffer);
			output.close();
			buffer.close();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public final void showNotify()
	{
	}

	public final void hideNotify()
	{
		keys.flush();
	}

	public final void paint(Graphics graphics)
	{
		paintFrame(graphics);
	}

	private void paintFrame(Graphics graphics)
	{
		if (!running)
		{
			graphics.setColor(0xff000000);
			graphics.fillRect(0, 0, 128, 128);
			return;
		}

		if (loading)
		{
			paintLoading(graphics);
			return;
		}

		if (this.overlay != null)
		{
			if (this.overlay.mode == 4
					|| this.overlay.mode == 5
					|| this.overlay.mode == 7 || this.overlay.mode == 12)
			{
				paintItemList(graphics);
			}

			this.overlay.paint(graphics);
			return;
		}

		switch (state)
		{
			case 0:
				paintIntro(graphics);
				break;

			case 1:
				paintTitle(graphics);
				break;

			case 2:
				paintMenu(graphics);
				break;

			case 7:
				paintMenu(graphics);
				break;

			case 3:
				paintStageMap(graphics);
				break;

			case 4:
			case 5:
			case 6:
				if (phase == 0 || phase == 9)
				{
					graphics.setClip(0, 0, 128, 128);
					GameData.drawCover(graphics, true);
				}
				else if (phase == 1)
				{
					gameData.paint(graphics);
					GameData.drawCover(graphics, false);
				}
				else if (phase == 5)
				{
					graphics.setClip(0, 0, 128, 128);
					GameData.drawCover(graphics, true);
				}
				else if (phase == 6)
				{
					graphics.setClip(0, 0, 128, 128);
					GameData.drawIntro(graphics);

					if (state == 5)
					{
						GameData.drawResult(graphics);
					}
				}
				else if (phase == 7)
				{
					gameData.paint(graphics);
					paintGameOver(graphics);
				}
				else if (phase == 10)
				{
					GameData.drawResult(graphics);
				}
				else if (phase == 11)
				{
					GameData.drawScoreScreen(graphics);
				}
				else
				{
					gameData.paint(graphics);
				}

				break;
		}
	}

	private void paintIntro(Graphics graphics)
	{
		this.canDraw = false;
		graphics.setColor(0);
		graphics.fillRect(0, 0, 128, 128);

		switch (introStep)
		{
			case 0:
				graphics.setColor(0x111111);
				graphics.fillRect(0, 0, 128, 128);
				break;

			case 1:
				graphics.drawImage(splashImage, splashX, splashY, 20);
				break;

			case 2:
				graphics.setColor(0x111111);
				graphics.fillRect(0, 0, 128, 128);
				break;
		}

		this.canDraw = true;
	}

	private static void paintTitle(Graphics graphics)
	{
		graphics.drawImage(titleImage, 0, 0, 20);
		font.drawString(graphics, strings[79], 64, 120, 3);
	}

	private void paintMenu(Graphics graphics)
	{
		paintBackground(graphics);
		graphics.setClip(0, 0, 128, 128);

		if (screenId == 6)
		{
			font.drawText(graphics, Mid.menuTitles[Mid.menuTitleIndex].toCharArray(), 0, 0, 128, 20, 3);
		}
		else if (screenId == 0)
		{
			graphics.drawImage(logoImage, 0, 0, 20);
		}
		else if (this.menuType == 3)
		{
			font.drawText(graphics, strings[43].toCharArray(), 0, -3, 128, 20, 3);
		}
		else if (this.menuType == 1)
		{
			font.drawText(graphics, strings[screenId].toCharArray(), 0, -5, 128, 20, 3);
		}
		else
		{
			font.drawText(graphics, strings[screenId].toCharArray(), 0, 0, 128, 20, 3);
		}

		paintItemList(graphics);
		paintSoftKeys(graphics, softKeyFlags);
	}

	private void paintGameOver(Graphics graphics)
	{
		graphics.setClip(0, 0, 128, 128);

		if (screenId == 6)
		{
			font.drawText(graphics, Mid.menuTitles[Mid.menuTitleIndex].toCharArray(), 0, 0, 128, 20, 3);
		}
		else
		{
			font.drawText(graphics, strings[69].toCharArray(), 0, 0, 128, 20, 3);
		}

		paintItemList(graphics);
		paintSoftKeys(graphics, softKeyFlags);
	}

	public static void paintBackground(Graphics graphics)
	{
		graphics.drawImage(background, 0, 0, 20);
	}

	public static void paintSoftKeys(Graphics graphics, int flags)
	{
		font.setStyle(0);

		if ((flags & 1) == 1)
		{
			font.drawString(graphics, strings[55], 2, 121, 6);
		}

		if ((flags & 2) == 2)
		{
			font.drawString(graphics, strings[56], 126, 121, 10);
		}
		else if ((flags & 4) == 4)
		{
			font.drawString(graphics, strings[57], 126, 121, 10);
		}
		else if ((flags & 8) == 8)
		{
			font.drawString(graphics, strings[58], 126, 121, 10);
		}
		else if ((flags & 16) == 16)
		{
			font.drawString(graphics, strings[22], 126, 121, 10);
		}
		else if ((flags & 32) == 32)
		{
			font.drawString(graphics, strings[59], 126, 118, 10);
		}
	}

	private static void paintStageMap(Graphics graphics)
	{
		paintBackground(graphics);
		graphics.setClip(0, 0, 128, 128);
		menuBodyAnim.draw(graphics, 0, elapsedTime, 64, 64, (byte) 0, true);

		for (int i = 0; i < levelUnlocked.length; i++)
		{
			if (levelUnlocked[i] != 0)
			{
				if (i == currentLevel)
					menuBodyAnim.draw(graphics, (i + 1), elapsedTime, 64, 64, (byte) 0, true);
				else
					menuBodyAnim.drawFrame(graphics, (i + 1), 64, 64, (byte) 0);
			}
		}

		font.drawText(graphics, strings[2].toCharArray(), 0, 8, 128, 20, 3);

		if (GameData.levelScores[currentLevel] > 0)
		{
			font.drawString(graphics, new StringBuffer().
					append(Integer.toString(GameData.levelScores[currentLevel])).
					append(" ").
					append(strings[71]).
					toString(), 64, 108, 3);
		}

		paintSoftKeys(graphics, softKeyFlags);
	}

	private static void paintLoading(Graphics graphics)
	{
		if (screenId != 6)
		{
			graphics.setColor(0);
			graphics.fillRect(0, 0, 128, 128);
		}

		if (phase == 9 || phase == 10 || phase == 1 || (phase == 0 && (state == 5 || state == 4)))
		{
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 93, 128, 25);
		}

		graphics.setColor(0xffff003d);
		graphics.fillRect(4, 122, 120, 4);
		graphics.setColor(0xff000000);
		graphics.fillRect(5, 123, 118, 2);
		graphics.setColor(0xffd20202);
		graphics.fillRect(5, 123, progress * 118 / progressMax, 2);

		if (phase == 9 || phase == 10 || phase == 1 || (phase == 0 && (state == 5 || state == 4)))
		{
			font.drawString(graphics, strings[106], 64, 103, 3);
		}
	}

	private void setupMenu(int type, int[] layout, int count, int height, int spacing, boolean fitRows, int scrollMode, short[] groups)
	{
		setupMenuCounted(type, layout, count, height, spacing, fitRows, scrollMode, 0, -1, groups);
	}

	private void setupMenuCounted(int type, int[] layout, int count, int height, int spacing, boolean fitRows, int scrollMode, int selected, int offset, short[] groups)
	{
		int[] itemHeights = new int[count];
		for (int i = 0; i < itemHeights.length; i++)
		{
			itemHeights[i] = height;
		}

		layoutMenu(type, layout, itemHeights, spacing, fitRows, scrollMode, selected, offset, groups);
	}

	private void layoutMenu(int type, int[] layout, int[] itemHeights, int spacing, boolean fitRows, int scrollMode, int selected, int offset, short[] groups)
	{
		this.menuType = type;
		this.menuX = layout[0];
		this.menuY = layout[1] + this.itemHeight;
		this.menuWidth = layout[2];
		this.menuHeight = layout[3] - (this.itemHeight << 1);

		this.itemGroups = groups;
		if (this.itemGroups != null)
		{
			this.menuY += this.arrowSize;
			this.menuHeight -= (this.arrowSize << 1);
		}

		this.itemHeights = itemHeights;
		this.itemSpacing = spacing;
		this.menuMode = scrollMode;
		this.cursorVisible = true;

		if (this.menuMode == 1)
		{
			this.cursorVisible = false;
		}

		this.selectedIndex = selected;
		this.firstVisible = 0;
		this.scrollOffset = offset;
		this.contentHeight = measureItems(this.itemHeights.length - 1, true);

		boolean sameHeight = true;
		int height = this.itemHeights[0];

		for (int i = 1; i < this.itemHeights.length && sameHeight; i++)
		{
			if (height != this.itemHeights[i])
			{
				sameHeight = false;
			}
		}

		if (this.contentHeight <= this.menuHeight)
		{
			this.scrollOffset = this.menuY + (this.menuHeight - this.contentHeight >> 1);
		}
		else
		{
			if (fitRows && sameHeight)
			{
				// shrink the visible area to a whole number of rows
				int numRows = this.menuHeight / (this.itemHeights[0] + spacing);
				int totalRowHeight = numRows * (this.itemHeights[0] + spacing);

				if (totalRowHeight + this.itemHeights[0] <= this.menuHeight)
				{
					totalRowHeight += this.itemHeights[0];
				}
				else
				{
					totalRowHeight -= spacing;
				}

				this.menuY += this.menuHeight - totalRowHeight >> 1;
				this.menuHeight = totalRowHeight;
			}

			if (this.scrollOffset == -1)
			{
				this.scrollOffset = this.menuY - this.measureItems(this.firstVisible - 1, true);
			}
		}

		this.layoutItems();
	}

	private void layoutItems()
	{
		int y = this.scrollOffset;
		this.firstVisible = -1;
		this.lastVisible = this.itemHeights.length - 1;

		for (int i = 0; i < this.itemHeights.length; i++)
		{
			if (this.firstVisible == -1)
			{
				if (y + this.itemHeights[i] > this.menuY)
				{
					this.firstVisible = i;
				}
			}

			if (y >= this.menuY + this.menuHeight)
			{
				this.lastVisible = i - 1;
				return;
			}

			y += this.itemHeights[i] + this.itemSpacing;
		}
	}

	private int measureItems(int lastIndex, boolean trailingSpacing)
	{
		int totalHeight = 0;

		for (int i = 0; i <= lastIndex && i < this.itemHeights.length; i++)
		{
			totalHeight += this.itemHeights[i];

			if (i < this.itemHeights.length - 1)
			{
				if (i < lastIndex || trailingSpacing)
				{
					totalHeight += this.itemSpacing;
				}
			}
		}

		return totalHeight;
	}

	private void tickMenuTimer()
	{
		if (this.heldDirection == -1)
		{
			return;
		}

		if ((this.menuMode == 0 && (elapsedTime - this.lastMoveTime > 400L)) || this.menuMode == 1)
		{
			moveCursor(this.heldDirection);
		}
	}

	private void moveCursor(int direction)
	{
		this.lastMoveTime = elapsedTime;
		this.heldDirection = direction;

		if (this.menuMode == 0)
		{
			if (this.heldDirection == 0)
			{
				if (this.selectedIndex < this.itemHeights.length - 1)
					this.selectedIndex++;

				if (this.contentHeight > this.menuHeight && this.selectedIndex >= this.lastVisible)
				{
					this.lastVisible = this.selectedIndex + 1;

					if (this.lastVisible > this.itemHeights.length - 1)
						this.lastVisible = this.itemHeights.length - 1;
				}
				else
				{
					if (this.selectedIndex >= this.lastVisible - 1)
					{
						if (this.scrollOffset + measureItems(this.lastVisible, false) <= this.menuY + this.menuHeight)
							return;
					}
					else
					{
						return;
					}
				}

				this.scrollOffset = this.menuY + this.menuHeight - measureItems(this.lastVisible, false);
				int viewHeight = measureItems(this.selectedIndex - 1, true);

				if (this.scrollOffset + viewHeight < this.menuY)
					this.scrollOffset = this.menuY - viewHeight;

				if (this.scrollOffset > this.menuY)
					this.scrollOffset = this.menuY;
			}
			else if (this.heldDirection == 1)
			{
				if (this.selectedIndex > 0)
					this.selectedIndex--;

				if (this.contentHeight > this.menuHeight && this.selectedIndex <= this.firstVisible)
				{
					this.firstVisible = this.selectedIndex - 1;

					if (this.firstVisible < 0)
						this.firstVisible = 0;
				}
				else
				{
					if (this.selectedIndex == this.firstVisible + 1)
					{
						if (this.scrollOffset + measureItems(this.firstVisible - 1, false) >= this.menuY)
							return;
					}
					else
					{
						return;
					}
				}

				this.scrollOffset = this.menuY - measureItems(this.firstVisible - 1, true);
				int viewHeight = measureItems(this.selectedIndex, false);

				if (this.scrollOffset + viewHeight > this.menuY + this.menuHeight)
					this.scrollOffset = this.menuY + this.menuHeight - viewHeight;

				if (this.scrollOffset + this.contentHeight < this.menuY + this.menuHeight)
					this.scrollOffset = this.menuY;
			}
		}
		else if (this.menuMode == 1)
		{
			if (this.contentHeight > this.menuHeight)
			{
				if (this.heldDirection == 0)
				{
					this.scrollOffset -= 2;
					if (this.scrollOffset + this.contentHeight < this.menuY + this.menuHeight)
						this.scrollOffset = this.menuY + this.menuHeight - this.contentHeight;
				}
				else if (this.heldDirection == 1)
				{
					this.scrollOffset += 2;
					if (this.scrollOffset > this.menuY)
						this.scrollOffset = this.menuY;
				}
			}
		}

		this.layoutItems();
	}

	private void paintItemList(Graphics graphics)
	{
		int startY = this.scrollOffset;

		if (this.menuType == 1)
		{
			startY = 12;
		}
		else if (this.menuType == 3)
		{
			startY = 25;
		}
		else if (this.menuType == 7)
		{
			startY = 21;
		}

		for (int i = 0; i < this.firstVisible; i++)
		{
			startY += this.itemHeights[i] + this.itemSpacing;
		}

		if (this.menuType == 1)
		{
			if (entries.length != 0)
			{
				int count = entries.length;

				if (count > 4)
				{
					count = 4;
				}

				for (int i = 0; i < count; i++)
				{
					boolean selected = this.cursorVisible && (i == this.selectedIndex);
					paintMenuItem(graphics, i, startY, selected);
					startY += (this.itemHeights[0] * 2 + 4);
				}
			}
			else
			{
				font.drawText(graphics, strings[107].toCharArray(), 0, 0, 128, 128, 0x3);
			}
		}
		else if (this.menuType == 2)
		{
			for (int i = 0; i < saveSlots.length; i++)
			{
				graphics.setClip(this.menuX, this.menuY, this.menuWidth, this.menuHeight);
				boolean selected = this.cursorVisible && (i == this.selectedIndex);
				paintMenuItem(graphics, i, startY, selected);
				startY += this.itemHeights[0];
			}
		}
		else if (this.menuType == 7)
		{
			for (int i = this.firstVisible; i <= records.length - 1; i++)
			{
				graphics.setClip(this.menuX, this.menuY, this.menuWidth, this.menuHeight);
				boolean selected = this.cursorVisible && (i == this.selectedIndex);
				paintMenuItem(graphics, i, startY, selected);
				startY += (this.itemHeights[0] - this.itemHeights[0] / 3);
			}
		}
		else if (this.menuType == 3)
		{
			for (int i = this.firstVisible; i <= 5; i++)
			{
				boolean selected = this.cursorVisible && (i == this.selectedIndex);
				paintMenuItem(graphics, i, startY, selected);
				startY += this.itemHeights[0];

				if (i == 2)
				{
					startY += (this.itemHeights[0] + this.itemSpacing);
				}
			}
		}
		else
		{
			graphics.setClip(this.menuX, this.menuY - 1, this.menuWidth, this.menuHeight + 6);

			for (int i = this.firstVisible; i <= this.lastVisible; i++)
			{
				boolean selected = this.cursorVisible && (i == this.selectedIndex);
				paintMenuItem(graphics, i, startY, selected);
				startY += this.itemHeights[i] + this.itemSpacing;
			}
		}

		graphics.setClip(0, 0, 128, 128);

		if (this.firstVisible > 0)
		{
			drawScrollArrow(graphics, this.menuX + (this.menuWidth >> 1),
					this.menuY - this.itemHeight + this.itemPadding,
					this.innerHeight, true, 0xff000000);

			if (this.itemGroups != null && this.firstVisible > 0)
			{
				font.drawString(graphics, strings[this.itemGroups[this.firstVisible - 1]],
						this.menuX + (this.menuWidth >> 1),
						this.menuY - this.itemHeight - (this.arrowSize >> 1), 3);
			}
		}

		if (this.lastVisible < this.itemHeights.length - 1)
		{
			drawScrollArrow(graphics, this.menuX + (this.menuWidth >> 1),
					this.menuY + this.menuHeight + this.itemPadding,
					this.innerHeight, false, 0xff000000);

			if (this.itemGroups != null)
			{
				if (this.lastVisible < this.itemGroups.length - 1)
				{
					font.drawString(graphics, strings[this.itemGroups[this.lastVisible + 1]],
							this.menuX + (this.menuWidth >> 1),
							this.menuY + this.menuHeight + this.itemHeight + (this.arrowSize >> 1), 3);
				}
			}
		}

		graphics.setColor(0xff000000);
	}

	private void paintMenuItem(Graphics graphics, int index, int y, boolean selected)
	{
		switch (this.menuType)
		{
			case 0:
				paintStringItem(graphics, index, y, selected);
				break;
			case 1:
				int dataIndex;

				if (index == entryCount - 1)
				{
					graphics.setColor(0xff846637);
					graphics.fillRect(this.menuX, y + 2, this.menuWidth - 1,
							(this.itemHeights[0] << 1));
				}

				if (index == 3)
				{
					if (entryCount > 3)
					{
						graphics.setColor(0xff846637);
						graphics.fillRect(this.menuX, y + 2, this.menuWidth - 1,
								(this.itemHeights[0] << 1));
					}
				}

				this.menuFont = font;

				if (this.itemHeights.length == 7 && index == 5)
				{
					graphics.setColor(0xff000000);
					graphics.drawRect(this.menuX, y, this.menuWidth - 2,
							this.itemHeights[index]);
					graphics.setColor(0xffe8c90f);
					graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3,
							this.itemHeights[index] - 2);
					this.menuFont.drawString(graphics, "...", 64, y + (this.menuFont.lineHeight >> 2), 3);
				}
				else if (this.itemHeights.length == 7 && index == 6)
				{
					graphics.setColor(0xff846637);
					graphics.fillRect(this.menuX, y, this.menuWidth - 1,
							this.itemHeights[index] - 1);
					graphics.setColor(0xff000000);
					graphics.drawRect(this.menuX, y, this.menuWidth - 2,
							this.itemHeights[index]);
					graphics.setColor(0xffe8c90f);
					graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3,
							this.itemHeights[index] - 2);

					dataIndex = index - 1;

					y += 3;
					this.menuFont.drawString(graphics, new StringBuffer().
							append(Integer.toString(entries[dataIndex].id)).
							append(".").
							toString(), 4, y + (this.menuFont.lineHeight >> 2), 20);

					this.menuFont.drawString(graphics, entries[dataIndex].label, 124,
							y + (this.menuFont.lineHeight >> 2), 0x18);

					this.menuFont.drawString(graphics, new StringBuffer().
							append("(").
							append(entries[dataIndex].tag).
							append(")").
							toString(), 4, y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1), 20);

					this.menuFont.drawString(graphics, Integer.toString((int) entries[dataIndex].value),
							124, y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1), 0x18);
				}
				else
				{
					graphics.setColor(0xff000000);
					graphics.drawRect(this.menuX, y, this.menuWidth - 2,
							this.itemHeights[0] * 2 + 2);
					graphics.setColor(0xffe8c90f);
					graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3,
							this.itemHeights[0] * 2 + 2);

					dataIndex = index;

					this.menuFont.drawString(graphics, new StringBuffer().
							append(Integer.toString(entries[dataIndex].id)).
							append(".").toString(), 4,
							y + (this.menuFont.lineHeight >> 2) + 1, 20);

					this.menuFont.drawString(graphics, entries[dataIndex].label, 124,
							y + (this.menuFont.lineHeight >> 2) + 1, 24);

					this.menuFont.drawString(graphics, new StringBuffer().append("(").
							append(entries[dataIndex].tag).
							append(")").
							toString(), 4,
							y + this.menuFont.lineHeight +
							(this.menuFont.lineHeight >> 1) / 2, 20);

					this.menuFont.drawString(graphics, Integer.toString((int) entries[dataIndex].value),
							124, (y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1) / 2), 24);
				}

				break;
			case 2:
				this.menuFont = font;
				graphics.setColor(0xff000000);
				graphics.drawRect(this.menuX, y, this.menuWidth - 2,
						this.itemHeights[index]);
				graphics.setColor(0xffe8c90f);
				graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3,
						this.itemHeights[index] - 2);

				int textY = y + this.menuFont.lineHeight / 2;

				if (selected)
				{
					graphics.setColor(0xff846637);
					graphics.fillRect(this.menuX + 2, y + 2, this.menuWidth
							- 4, (this.itemHeights[index] - 3));
					selectedSlotIndex = index;
				}
				else
				{
					drawDither(graphics, this.menuX, y, this.menuWidth,
							this.itemHeights[index]);
				}

				if (saveSlots[index].id != -1)
				{
					y += (this.menuFont.lineHeight / 6);
					int lineHeight = this.menuFont.lineHeight + 2;

					this.menuFont.drawString(graphics, saveSlots[index].title, 64,
							y + (this.menuFont.lineHeight >> 2), 17);

					this.menuFont.drawString(graphics, saveSlots[index].detail, 64,
							y + lineHeight, 17);

					this.menuFont.drawString(graphics, saveSlots[index].extra, 64,
							y + (lineHeight * 2), 17);
				}
				else
				{
					short[][] lines = this.menuFont.wrap(saveSlots[index].title.toCharArray(),
							this.menuWidth);
					this.menuFont.drawLayout(graphics, saveSlots[index].title.toCharArray(), lines,
							0, textY, this.menuWidth, 1, 0, lines.length);
				}

				break;

			case 3:
				this.menuFont = font;

				if (this.itemHeights.length == 7 && index == 5)
				{
					graphics.setColor(0xff000000);
					graphics.drawRect(this.menuX, y, this.menuWidth - 2,
							this.itemHeights[index] / 2);
					graphics.setColor(0xffe8c90f);
					graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3,
							this.itemHeights[index] / 2 - 2);
					this.menuFont.drawString(graphics, "...", 64, y + (this.menuFont.lineHeight >> 2), 3);
				}
				else if (this.itemHeights.length == 7 && index == 6)
				{
					graphics.setColor(0xff846637);
					graphics.fillRect(this.menuX, y, this.menuWidth - 1,
							this.itemHeights[index] - 1);
					graphics.setColor(0xff000000);
					graphics.drawRect(this.menuX, y, this.menuWidth - 2,
							this.itemHeights[index]);
					graphics.setColor(0xffe8c90f);
					graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3,
							this.itemHeights[index] - 2);

					int entryIndex = index - 1;
					y += 3;
					this.menuFont.drawString(graphics, new StringBuffer().append(Integer.toString(entries[entryIndex].id)).append(".").toString(),
							4, y + (this.menuFont.lineHeight >> 2), 20);

					this.menuFont.drawString(graphics, entries[entryIndex].label, 124,
							y + (this.menuFont.lineHeight >> 2), 0x18);

					this.menuFont.drawString(graphics, new StringBuffer().
							append("(").
							append(entries[entryIndex].tag).
							append(")").
							toString(), 4,
							y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1),
							20);

					this.menuFont.drawString(graphics, Integer.toString((int) entries[entryIndex].value),
							124, y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1), 0x18);
				}
				else
				{
					graphics.setColor(0xff000000);
					graphics.drawRect(this.menuX, y, this.menuWidth - 2,
							this.itemHeights[0]);
					graphics.setColor(0xffe8c90f);
					graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3,
							this.itemHeights[0]);

					if (index == 0)
					{
						font.drawString(graphics, strings[24], 0, 18 + (this.menuFont.lineHeight >> 2) - 2, 6);
					}
					else if (index == 3)
					{
						font.drawString(graphics, strings[25], 0, 64 - (this.menuFont.lineHeight >> 2) - 2, 18);
					}

					if (index < 3)
					{
						this.menuFont.drawString(graphics,
								new StringBuffer().
								append(Integer.toString(index + 1)).append(".").toString(),
								4, y + (this.menuFont.lineHeight >> 2) - 1, 0x14);

						if (scores[index] != 0)
						{
							this.menuFont.drawString(graphics,
									new StringBuffer().
									append(Integer.toString(scores[index])).
									append(" ").append(strings[71]).
									toString(), 124,
									y + (this.menuFont.lineHeight >> 2) - 1, 24);
						}
						else
						{
							this.menuFont.drawChars(graphics, "------------------".toCharArray(), 124,
									y + (this.menuFont.lineHeight >> 2) - 2, 24);
						}
					}
					else
					{
						this.menuFont.drawString(graphics, new StringBuffer().append(Integer.toString(((index + 1) - 3))).append(".").toString(),
								4, y + (this.menuFont.lineHeight >> 2) - 1, 0x14);

						if (bonusScores[index - 3] != 0)
						{
							this.menuFont.drawString(graphics, new StringBuffer().
									append(Integer.toString(bonusScores[index - 3])).
									append(" ").append(strings[71]).toString(),
									124, (y + (this.menuFont.lineHeight >> 2) - 1), 0x18);
						}
						else
						{
							this.menuFont.drawChars(graphics, "------------------".toCharArray(),
									124, y + (this.menuFont.lineHeight >> 2) - 2, 0x18);
						}
					}
				}

				break;

			case 7:
				this.menuFont = font;

				if (index == -1)
				{
					graphics.setColor(0xfff3e19c);
					graphics.fillRect(0, y, this.menuWidth, 14);
					graphics.setColor(0xff000000);
					graphics.drawRect(this.menuX, y, this.menuWidth - 2, 14);
					graphics.setColor(0xffe8c90f);
					graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3, 12);
					graphics.setColor(0xfff3e19c);
					this.menuFont.drawString(graphics, "...", 64, y + (this.menuFont.lineHeight >> 1), 3);
				}
				else if (index == -2)
				{
					graphics.setColor(0xff000000);
					graphics.drawRect(this.menuX, y, this.menuWidth - 2,
							this.itemHeights[0]);
					graphics.setColor(0xffe8c90f);
					graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3,
							this.itemHeights[0] - 2);
					graphics.setColor(0xff9900);

					graphics.fillRect(this.menuX + 2, y + 2, this.menuWidth - 4,
							this.itemHeights[0] - 3);

					if (recordCount != 0)
					{
						int lastRecord = recordCount - 1;

						this.menuFont.drawString(graphics, new StringBuffer().append(recordCount).append(".").toString(),
								4, y + (this.menuFont.lineHeight >> 2), 20);

						this.menuFont.drawString(graphics, records[lastRecord].label, 124,
								y + (this.menuFont.lineHeight >> 2), 0x18);

						this.menuFont.drawString(graphics,
								new StringBuffer().append("(").append(records[lastRecord].tag).append(")").toString(),
								4, y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1), 20);

						this.menuFont.drawString(graphics, Integer.toString((int) records[lastRecord].value),
								124, y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1), 0x18);
					}
					else
					{
						short[][] lines = this.menuFont.wrap(dataStrings[26].toCharArray(), this.menuWidth);
						this.menuFont.drawLayout(graphics, dataStrings[26].toCharArray(), lines, 0, y + (this.menuFont.lineHeight >> 1), this.menuWidth, 1, 0, lines.length);
					}
				}
				else
				{
					graphics.setColor(0xff000000);
					graphics.drawRect(this.menuX, y, this.menuWidth - 2,
							this.itemHeights[0]);
					graphics.setColor(0xffe8c90f);
					graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3,
							this.itemHeights[0] - this.itemHeights[0] / 3 - 2);

					if (records != null && records[index] != null)
					{
						y += 3;
						this.menuFont.drawString(graphics,
								new StringBuffer().append(records[index].id).append(".").toString(),
								4, y + (this.menuFont.lineHeight >> 2), 20);

						this.menuFont.drawString(graphics, records[index].label, 124,
								y + (this.menuFont.lineHeight >> 2), 0x18);

						this.menuFont.drawString(graphics,
								new StringBuffer().append("(").append(records[index].tag).append(")").toString(),
								4, y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1), 20);

						this.menuFont.drawString(graphics, Integer.toString((int) records[index].value),
								124, y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1), 0x18);
					}

					y -= 3;
				}

				if (index == -1)
				{
					graphics.setColor(0xfff3e19c);
					graphics.fillRect(0, y, this.menuWidth, 14);
					graphics.setColor(0xff000000);
					graphics.drawRect(this.menuX, y, this.menuWidth - 2, 14);
					graphics.setColor(0xffe8c90f);
					graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3, 12);
					graphics.setColor(0xfff3e19c);
					this.menuFont.drawString(graphics, "...", 64, y + (this.menuFont.lineHeight >> 1), 3);
				}
				else if (index == -2)
				{
					graphics.setColor(0xff000000);
					graphics.drawRect(this.menuX, y, this.menuWidth - 2,
							this.itemHeights[0]);
					graphics.setColor(0xffe8c90f);
					graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3,
							this.itemHeights[0] - 2);
					graphics.setColor(0xff9900);

					graphics.fillRect(this.menuX + 2, y + 2, this.menuWidth - 4,
							this.itemHeights[0] - 3);

					if (recordCount != 0)
					{
						int lastRecord = recordCount - 1;

						this.menuFont.drawString(graphics, new StringBuffer().append(recordCount).append(".").toString(),
								4, y + (this.menuFont.lineHeight >> 2), 20);

						this.menuFont.drawString(graphics, records[lastRecord].label, 124,
								y + (this.menuFont.lineHeight >> 2), 0x18);

						this.menuFont.drawString(graphics,
								new StringBuffer().append("(").append(records[lastRecord].tag).append(")").toString(),
								4, y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1), 20);

						this.menuFont.drawString(graphics, Integer.toString((int) records[lastRecord].value),
								124, y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1), 0x18);
					}
					else
					{
						short[][] lines = this.menuFont.wrap(dataStrings[26].toCharArray(), this.menuWidth);
						this.menuFont.drawLayout(graphics, dataStrings[26].toCharArray(), lines, 0, y + (this.menuFont.lineHeight >> 1), this.menuWidth, 1, 0, lines.length);
					}
				}
				else
				{
					graphics.setColor(0xff000000);
					graphics.drawRect(this.menuX, y, this.menuWidth - 2,
							this.itemHeights[index]);
					graphics.setColor(0xffe8c90f);
					graphics.drawRect(this.menuX + 1, y + 1, this.menuWidth - 3,
							this.itemHeights[index] - 2);

					if (records != null && records[index] != null)
					{
						y += 3;
						this.menuFont.drawString(graphics,
								new StringBuffer().append(records[index].id).append(".").toString(),
								4, y + (this.menuFont.lineHeight >> 2), 20);

						this.menuFont.drawString(graphics, records[index].label, 124,
								y + (this.menuFont.lineHeight >> 2), 0x18);

						this.menuFont.drawString(graphics,
								new StringBuffer().append("(").append(records[index].tag).append(")").toString(),
								4, y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1), 20);

						this.menuFont.drawString(graphics, Integer.toString((int) records[index].value),
								124, y + this.menuFont.lineHeight + (this.menuFont.lineHeight >> 1), 0x18);
						this.menuFont.drawChars(graphics, "holaholita".toCharArray(), 100, 100, 0x18);
					}
				}

				break;
		}
	}

	private static void drawDither(Graphics graphics, int x, int y, int width, int height)
	{
		graphics.setColor(0xff090d10);

		for (int j = y; j < height + y; j += 2)
		{
			for (int i = x; i < width; i += 2)
			{
				graphics.fillRect(i, j, 1, 1);
			}
		}
	}

	private void paintStringItem(Graphics graphics, int index, int y, boolean selected)
	{
		if (selected)
		{
			int width = font.lineHeight;

			int repeat = 0;
			if (screenId == 6)
			{
				repeat = (Mid.extraMenuTexts[menuItems[index]].length() / 2);
			}
			else
			{
				repeat = (strings[menuItems[index]].length() / 2);
			}

			if (repeat > 4)
				repeat = 4;
			else if (repeat == 1)
				repeat = 2;

			width = font.lineHeight * (repeat) + width;

			selectorAnim.draw(graphics, 0, animOffset, 64 + width, y + 5,
					(byte) 0, true);
			selectorAnim.draw(graphics, 0, animOffset, 64 - width, y + 5,
					(byte) 0, true);
		}

		font.setStyle(1);

		if (screenId == 6)
		{
			font.drawString(graphics, Mid.extraMenuTexts[menuItems[index]], 64, y, 0x11);
		}
		else
		{
			font.drawString(graphics, strings[menuItems[index]], 64, y, 0x11);
		}
	}

	private static void drawScrollArrow(Graphics graphics, int cx, int cy,
			int size, boolean direction, int color)
	{
		graphics.setColor(color);
		int step = 0;

		if (!direction)
		{
			step = size - 1;
		}

		for (int row = 0; row < size; row++)
		{
			graphics.drawLine(cx - (step - row), cy + row, cx + (step - row), cy + row);
		}
	}

	private void tickGame()
	{
		elapsedTime += 80L;
		totalTime += 80L;
		dispatchKeys();

		switch (state)
		{
			case 0:
				tickIntro();
				break;

			case 1:
				if (elapsedTime > 3000L)
				{
					loadFont();
					loadMenu();
					keys.flush();
					state = 2;
					titleImage = null;
				}
				break;

			case 2:
				tickMenu();
				this.animOffset += 80;
				break;

			case 3:
				break;

			case 4:
				this.animOffset += 80;

				switch (phase)
				{
					case 0:
						if (GameData.isCoverDone())
						{
							GameData.resetCounters();
							GameData.loadLevel(currentLevel);
							mode = GameData.getDifficulty();
							gameType = GameData.getMode();
							selectedSlot = 1;
							phase = 1;
							GameData.initCover(false);
						}
						break;

					case 1:
						if (GameData.isCoverDone())
						{
							phase = 2;
							GameData.initCover(true);
							elapsedTime = 0L;
						}
						break;

					case 2:
						GameData.spareAnimFrame += 80;
						GameData.leftAnimTime += 80;
						GameData.rightAnimTime += 80;
						GameData.bottomAnimTime += 80;

						if (!GameData.paused && (GameData.level == 0 || GameData.level == 1 || GameData.level == 5))
						{
							phase = 8;
							GameData.selectedAnim = (GameData.currentPlayer == GameData.playerA) ? 1 : 0;
							elapsedTime = 0L;
						}
						else if (GameData.selection == GameData.playerB)
						{
							if (gameType == 2)
							{
								GameData.planMove();
							}
							else if (gameType == 1)
							{
								GameData.selection = GameData.playerA;
							}
							else if (mode == 0)
							{
								GameData.chooseNextMove();
							}
							else if (mode == 1)
							{
								GameData.planMoveFlood();
							}
							else if (mode == 2)
							{
								GameData.planMove();
							}
						}
						break;

					case 3:
						if (this.canDraw && (elapsedTime - stateStartTime > 1000L))
						{
							if (GameData.won)
							{
								phase = 9;
								GameData.initCover(true);
							}
							else
							{
								phase = 5;
								GameData.initCover(true);
							}
						}
						break;

					case 5:
						if (GameData.isCoverDone())
						{
							phase = 6;
							GameData.releaseResources();
							gameOverImage = Resources.loadImage("splashGameOver.png");
						}
						break;

					case 6:
					case 11:
						break;

					case 8:
						BitmapFont confirmFont = font;

						if (GameData.animState == 1)
						{
							if (GameData.currentPlayer == GameData.playerA)
							{
								GameData.paused = true;

								if (GameData.level == 0)
									GameScreen.runScreen(10, 10, strings[91].toCharArray(), "".toCharArray(), confirmFont, this, 32);
								else if (GameData.level == 1)
									GameScreen.runScreen(10, 10, strings[94].toCharArray(), "".toCharArray(), confirmFont, this, 32);
								else if (GameData.level == 5)
									GameScreen.runScreen(10, 10, strings[92].toCharArray(), "".toCharArray(), confirmFont, this, 32);
							}
							else
							{
								GameData.paused = true;

								if (GameData.level == 0)
									GameScreen.runScreen(9, 9, strings[91].toCharArray(), "".toCharArray(), confirmFont, this, 32);
								else if (GameData.level == 1)
									GameScreen.runScreen(9, 9, strings[94].toCharArray(), "".toCharArray(), confirmFont, this, 32);
								else if (GameData.level == 5)
									GameScreen.runScreen(9, 9, strings[92].toCharArray(), "".toCharArray(), confirmFont, this, 32);
							}
						}
						else if (GameData.animState == 3)
						{
							elapsedTime = 0L;
						}
						break;

					case 9:
						if (GameData.isCoverDone())
						{
							elapsedTime = 0L;
							phase = 10;
						}
						break;

					case 10:
						if (this.canDraw && (elapsedTime - stateStartTime > 3000L))
						{
							int levelNumber = GameData.getLevel() + 1;

							// every fourth level completes a stage
							if (levelNumber % 4 == 0 && levelNumber != 0)
							{
								GameData.addRoundScore();

								if (GameData.recordBest())
								{
									saveProgress();
								}

								int stage = GameData.level / 4;
								levelUnlocked[stage] = 2;

								if (stage < levelUnlocked.length - 1)
								{
									levelUnlocked[stage + 1] = 1;
								}

								selectedSlot = 1;
								phase = 11;
								GameData.boardImage = null;
								GameData.boardGfx = null;
								winImage = Resources.loadImage("YouWin.png");

								if (currentLevel < levelUnlocked.length - 1 && levelUnlocked[currentLevel + 1] != 0)
								{
									currentLevel++;
								}
								return;
							}

							GameData.addRoundScore();
							Connection2.track(totalTime, 0, 0, 0);
							GameData.resetCounters();
							GameData.nextLevel();
							mode = GameData.getDifficulty();
							gameType = GameData.getMode();
							selectedSlot = 1;
							phase = 1;
							GameData.initCover(false);
						}
						break;
				}

				break;

			case 5:
				this.animOffset += 80;

				switch (phase)
				{
					case 0:
						if (GameData.isCoverDone())
						{
							Connection2.track(totalTime, 0, 0, 0);
							GameData.mode = 3;
							GameData.nextRound();
							refresh();
							selectedSlot = 1;
							phase = 1;
							GameData.initCover(false);
						}
						break;

					case 1:
						if (GameData.isCoverDone())
						{
							phase = 4;
							elapsedTime = 0L;
							GameData.initCover(false);
						}
						break;

					case 2:
						GameData.spareAnimFrame += 80;
						GameData.leftAnimTime += 80;
						GameData.rightAnimTime += 80;
						GameData.bottomAnimTime += 80;

						if (!GameData.paused && GameData.level == 1)
						{
							phase = 8;
							GameData.selectedAnim = (GameData.currentPlayer == GameData.playerA) ? 1 : 0;
							elapsedTime = 0L;
						}
						break;

					case 3:
						if (this.canDraw && (elapsedTime - stateStartTime > 1000L))
						{
							if (GameData.won)
							{
								phase = 9;
								GameData.initCover(true);
							}
							else
							{
								phase = 5;
								GameData.initCover(true);
							}
						}
						break;

					case 4:
						if (this.canDraw && (elapsedTime - stateStartTime > 1000L))
						{
							phase = 2;
						}
						break;

					case 5:
						if (GameData.isCoverDone())
						{
							GameData.addRoundScore();
							phase = 6;
							GameData.releaseResources();
							gameOverImage = Resources.loadImage("splashGameOver.png");
							loadBest();
						}
						break;

					case 6:
						break;

					case 8:
						BitmapFont gameFont = font;

						if (GameData.animState == 1)
						{
							if (GameData.currentPlayer == GameData.playerA)
							{
								GameData.paused = true;
								GameScreen.runScreen(10, 10, strings[93].toCharArray(), "".toCharArray(), gameFont, this, 32);
							}
							else
							{
								GameData.paused = true;
								GameScreen.runScreen(9, 9, strings[93].toCharArray(), "".toCharArray(), gameFont, this, 32);
							}
						}
						else if (GameData.animState == 3)
						{
							elapsedTime = 0L;
						}
						break;

					case 9:
						if (GameData.isCoverDone())
						{
							elapsedTime = 0L;
							phase = 10;
						}
						break;

					case 10:
						if (elapsedTime > 2000L)
						{
							Connection2.track(totalTime, 0, 0, 0);
							GameData.nextRound();
							selectedSlot = 1;
							phase = 1;
							GameData.initCover(false);
						}
						break;
				}

				break;

			case 6:
				this.animOffset += 80;

				switch (phase)
				{
					case 0:
						if (GameData.isCoverDone())
						{
							GameData.resetCounters();
							GameData.loadLevel(gameType);
							selectedSlot = 1;
							phase = 1;
							GameData.initCover(false);
						}
						break;

					case 1:
						if (GameData.isCoverDone())
						{
							phase = 2;
							GameData.initCover(true);
						}
						break;

					case 3:
						if (this.canDraw && (elapsedTime - stateStartTime > 1000L))
						{
							phase = 0;
						}
						break;

					case 4:
						if (this.canDraw && (elapsedTime - stateStartTime > 1000L))
						{
							phase = 2;
						}
						break;

					case 2:
						GameData.spareAnimFrame += 80;
						GameData.leftAnimTime += 80;
						GameData.rightAnimTime += 80;
						GameData.bottomAnimTime += 80;
						break;
					case 8:
						BitmapFont confirmFont = font;

						if (GameData.animState == 1)
						{
							if (GameData.currentPlayer == GameData.playerA)
							{
								int textIndex = RandomUtil.randomInRange(0x60, 0x63);
								GameScreen.runScreen(10, 10, strings[textIndex].toCharArray(), "".toCharArray(), confirmFont, this, 32);
							}
							else
							{
								int textIndex = RandomUtil.randomInRange(0x64, 0x66);
								GameScreen.runScreen(9, 9, strings[textIndex].toCharArray(), "".toCharArray(), confirmFont, this, 32);
							}
						}
						break;

					case 5:
						if (GameData.isCoverDone())
						{
							phase = 6;
						}
						break;
				}
				break;
		}
	}

	private static void nextIntroStep(int steps)
	{
		stateStartTime = elapsedTime;
		introStep += steps;
	}

	private void tickIntro()
	{
		switch (introStep)
		{
			case 0:
				loadSplash();
				nextIntroStep(1);
				break;

			case 1:
				if (this.canDraw && (elapsedTime - stateStartTime > 3000L))
					nextIntroStep(1);

				break;

			case 2:
				unloadSplash();
				loadTitle();
				loadFont();
				loadMenu();
				keys.flush();
				loadStrings();
				setScreen((byte) 0, (byte) 17);
				state = 1;
				elapsedTime = 0;

				break;
		}
	}

	private void tickMenu()
	{
		tickMenuTimer();
	}

	private static void setState(byte newState)
	{
		state = newState;
	}

	private void setPhase(byte newPhase, long time)
	{
		phase = newPhase;
	}

	private void setScreen(byte newScreen, byte newFlags)
	{
		if (newScreen == 0)
		{
			this.saveIndex = -1;
		}

		if ((newScreen != screenId) && (newFlags & 4) == 4)
		{
			saveScreenState();
		}

		screenId = newScreen;
		softKeyFlags = newFlags;
		applyScreenLayout();
		if (newScreen == 10)
			setupMenu(0, this.menuLayout, menuItems.length, font.lineHeight * 4, 8, true, 0, null);
		else
			setupMenu(0, this.menuLayout, menuItems.length, font.lineHeight, 8, true, 0, null);
	}

	private void setScreenSaved(byte newScreen, byte newFlags)
	{
		if (newScreen == 0)
		{
			this.saveIndex = -1;
		}

		if (newScreen != screenId && (newFlags & 4) == 4)
		{
			saveScreenState();
		}

		savedScreenId = newScreen;
		softKeyFlags = newFlags;
		applyScreenLayout();
		setupMenu(0, this.menuLayout, this.menuItems.length, font.lineHeight, 0, true, 0, null);
	}

	private void restoreSaved()
	{
		int index = this.saveIndex * 10;
		screenId = this.saveBuffer[index];
		index++;
		softKeyFlags = this.saveBuffer[index];
		index++;

		this.selectedIndex = readIntBytes(this.saveBuffer, index);
		this.scrollOffset = readIntBytes(this.saveBuffer, index + 4);
		this.saveIndex--;

		applyScreenLayout();
		setupMenuCounted(0, this.menuLayout, this.menuItems.length, font.lineHeight, 8, true, 0, this.selectedIndex, this.scrollOffset, null);
	}

	private void applyScreenLayout()
	{
		switch (screenId)
		{
			case 6:
			case 10:
				this.menuItems = screenId == 6 ? Mid.extraMenuItems : new short[3];
				break;
			default:
				this.menuItems = (state == 4 || state == 5 || state == 6) ? altMenuItemTable[savedScreenId] : menuItemTable[screenId];
				break;
		}

		switch (screenId)
		{
			case 0:
				this.menuLayout[0] = 0;
				this.menuLayout[1] = 33;
				this.menuLayout[2] = 128;
				this.menuLayout[3] = 80;
				break;

			default:
				this.menuLayout[0] = 0;
				this.menuLayout[1] = 20;
				this.menuLayout[2] = 128;
				this.menuLayout[3] = 95;
				break;
		}
	}

	private void saveScreenState()
	{
		if (this.saveIndex >= 9)
		{
			return;
		}

		this.saveIndex++;
		int index = this.saveIndex * 10;

		this.saveBuffer[index] = screenId;
		index++;

		this.saveBuffer[index] = softKeyFlags;
		index++;

		writeIntBytes(this.saveBuffer, index, this.selectedIndex);
		writeIntBytes(this.saveBuffer, index + 4, this.scrollOffset);
	}

	private static void writeIntBytes(byte[] buffer, int offset, int value)
	{
		buffer[offset] = (byte) ((value & 0xff000000) >> 24);
		buffer[offset + 1] = (byte) ((value & 0x00ff0000) >> 16);
		buffer[offset + 2] = (byte) ((value & 0x0000ff00) >> 8);
		buffer[offset + 3] = (byte) (value & 0x000000ff);
	}

	private static int readIntBytes(byte[] buffer, int offset)
	{
		return (((buffer[offset] & 0xff) << 24)
				| ((buffer[offset + 1] & 0xff) << 16)
				| ((buffer[offset + 2] & 0xff) << 8)
				| (buffer[offset + 3] & 0xff));
	}

	private void startGame()
	{
		releaseMenu();
		GameData.resetCounters();
		selectedSlot = 1;
		GameData.initCover(true);
		setState((byte) 4);
		setPhase((byte) 0, elapsedTime);
	}

	private void startArcade()
	{
		releaseMenu();
		GameData.resetProgress();
		GameData.initCover(true);
		setState((byte) 5);
		setPhase((byte) 0, elapsedTime);
	}

	private void startTwoPlayer()
	{
		gameType = 0;
		releaseMenu();
		GameData.resetCounters();
		selectedSlot = 1;
		GameData.initCover(true);
		setState((byte) 6);
		setPhase((byte) 0, elapsedTime);
	}

	public final void keyPressed(int keyCode)
	{
		keys.keyPressed(keyCode);
	}

	public final void keyReleased(int keyCode)
	{
		keys.keyReleased(keyCode);
	}

	private void dispatchKeys()
	{
		if (keys == null)
		{
			return;
		}

		while (keys.hasPending)
		{
			char keyChar = keys.nextChar();

			switch (keys.lastMode)
			{
				case 0:
					handleKeyPress(keyChar);
					break;

				case 1:
					cancelPress(keyChar);
					break;

				default:
					continue;
			}

			keys.lastMode = -100;
		}
	}

	private void cancelPress(char key)
	{
		switch (state)
		{
			case 2:
				stopCursor();
				break;
		}
	}

	private void stopCursor()
	{
		this.heldDirection = -1;
	}

	private void handleKeyPress(char key)
	{
		switch (state)
		{
			case 1:
				handleTitleKey(key);
				return;

			case 2:
				this.heldDirection = -1;
				handleMenuKey(key);
				return;

			case 3:
				handleStageMapKey(key);
				return;

			case 4:
				if (GameData.ready && GameData.selection == GameData.playerA && phase == 2
						|| phase == 6 || phase == 7 || phase == 11 || phase == 10)
				{
					if (gameType == 1)
					{
						handleOptionsKey(key);
						return;
					}

					handleGameKey(key);
				}
				return;

			case 5:
			case 6:
				if (GameData.ready && phase == 2 || phase == 6 || phase == 7)
				{
					handleOptionsKey(key);
				}
				return;
		}
	}

	private void handleTitleKey(char key)
	{
		switch (key)
		{
			case '5':
				loadFont();
				loadMenu();
				keys.flush();
				state = 2;
				titleImage = null;
				break;
		}
	}

	private void handleMenuKey(char key)
	{
		switch (key)
		{
			case '\0':
			case '\u0002':
			case '5':
				if (screenId == 10)
				{
					tryReward();
					return;
				}

				if (this.menuType == 1)
				{
					if ((softKeyFlags & 1) == 1)
					{
						setScreen((byte) 0, (byte) 5);
					}
				}
				else
				{
					handleMenuCommand(this.menuItems[this.selectedIndex]);
				}
				break;

			case '\u0001':
				switch (state)
				{
					case 2:
						if (this.saveIndex >= 0)
						{
							if ((softKeyFlags & 4) == 4 ||
									(softKeyFlags & 2) == 2)
							{
								if ((this.menuType == 1 ||
										this.menuType == 2 ||
										this.menuType == 3) && (softKeyFlags & 4) == 4)
								{
									if (Mid.onlineEnabled)
									{
										setScreen((byte) 0x9, (byte) 5);
									}
									else
									{
										setScreen((byte) 0x0, (byte) 17);
									}
									return;
								}
								else
								{
									restoreSaved();
								}
							}
						}
						else
						{
							handleMenuCommand(22);
						}
				}
				break;

			case '\u0003':
			case '4':
				break;

			case '\u0004':
			case '6':
				break;

			case '\u0005':
			case '2':
				moveCursor(1);
				break;

			case '\u0006':
			case '8':
				moveCursor(0);
				break;
		}
	}

	private void handleMenuCommand(int command)
	{
		if (screenId == 6)
			return;

		switch (command)
		{
			case 12:
				setScreen((byte) 1, (byte) 5);
				return;

			case 13:
				setScreen((byte) 5, (byte) 5);
				return;

			case 15:
				setScreen((byte) 9, (byte) 5);
				return;

			case 17:
				if (Mid.purchaseEnabled)
				{
					try
					{
						int confirm = GameScreen.runScreen(1, 1, strings[60].toCharArray(),
								strings[16].toCharArray(), font, this, 3);

						if (confirm == 1)
						{
							openPurchaseUrl();
							return;
						}

						setScreen((byte) 0, (byte) 17);
						return;
					}
					catch (Exception e)
					{
						break;
					}
				}

				GameScreen.runScreen(0, 1,
						strings[61].toCharArray(), strings[16].toCharArray(), font, this, 4);
				break;

			case 18:
				setScreen((byte) 8, (byte) 5);
				return;

			case 20:
				GameScreen.runScreen(0, 3,
						(strings[51] + "\nV." + Mid.version + strings[52]).
								toCharArray(), strings[19].toCharArray(), font, this, 4);
				return;

			case 22:
			{
				int confirm = GameScreen.runScreen(1, 1, strings[62].toCharArray(),
						strings[21].toCharArray(), font, this, 3);

				if (confirm == 1)
				{
					running = false;
					return;
				}
				break;
			}

			case 24:
				loadProgress();

				if (this.saveStatus == -1)
				{
					state = 3;
					return;
				}

				setScreen((byte) 4, (byte) 5);
				return;

			case 25:
				startArcade();
				Connection2.track(0L, 0, 1, 0);
				return;

			case 26:
				startTwoPlayer();
				return;

			case 27:
				mode = 0;
				setScreen((byte) 3, (byte) 5);
				return;

			case 28:
				mode = 1;
				setScreen((byte) 3, (byte) 5);
				return;

			case 29:
				mode = 2;
				setScreen((byte) 3, (byte) 5);
				return;

			case 34:
			{
				int confirm = GameScreen.runScreen(1, 1, strings[36].toCharArray(),
						strings[53].toCharArray(), font, this, 3);

				if (confirm == 1)
				{
					resetLevelData();
					Connection2.track(0L, 0, 1, 0);
					currentLevel = 0;
					state = 3;
					return;
				}

				setScreen((byte) 0, (byte) 17);
				return;
			}

			case 35:
			{
				// finished levels stay open and the first unfinished one becomes playable
				boolean foundNew = false;

				for (int i = 0; i < GameData.levelScores.length; i++)
				{
					if (GameData.levelScores[i] != 0)
					{
						levelUnlocked[i] = 2;
					}
					else if (!foundNew)
					{
						levelUnlocked[i] = 1;
						foundNew = true;
					}
					else
					{
						levelUnlocked[i] = 0;
					}
				}

				state = 3;
				Connection2.track(0L, 0, 1, 0);
				return;
			}

			case 38:
				setScreen((byte) 6, (byte) 5);
				return;

			case 41:
				if (this.menuType != 3)
				{
					totalScore = 0;
					if (sendRequest((byte) 1, false))
					{
						setScreen((byte) 9, (byte) 4);

						if (checkLicense(0))
						{
							if (sendSubmit((byte) 5, false))
							{
								if (notices.length > 0)
								{
									for (int i = 0; i < notices.length; i++)
									{
										GameScreen.runScreen(0,
												1, notices[i].text.toCharArray(), " ".toCharArray(), font, this, 1);
									}
								}

								if (!sendRequest((byte) 1, false))
								{
									return;
								}

								this.menuType = 1;
							}
						}
					}
				}
				return;

			case 42:
				if (checkLicense(0))
				{
					if (sendSubmit((byte) 5, false))
					{
						if (notices.length > 0)
						{
							for (int i = 0; i < notices.length; i++)
							{
								GameScreen.runScreen(0,
										1, notices[i].text.toCharArray(), " ".toCharArray(), font, this, 1);
							}
						}

						if (!sendRequest((byte) 2, false))
						{
							return;
						}

						setScreen((byte) 9, (byte) 4);
						this.menuType = 1;
					}
				}
				return;

			case 44:
				loadBest();
				setScreen((byte) 9, (byte) 4);
				this.menuType = 3;
				return;

			case 46:
				GameScreen.runScreen(0, 1,
						strings[49].toCharArray(), strings[45].toCharArray(), font, this, 4);
				return;

			case 48:
				GameScreen.runScreen(0, 1,
						strings[50].toCharArray(), strings[47].toCharArray(), font, this, 4);
				return;

			case 53:
				return;

			case 54:
				releaseAll();
				loadMenu();
				state = 2;
				setScreen((byte) 0, (byte) 17);
				return;

			case 80:
				totalScore = 0;
				if (checkLicense(1))
				{
					if (sendSubmit((byte) 5, true))
					{
						if (notices.length > 0)
						{
							for (int i = 0; i < notices.length; i++)
							{
								GameScreen.runScreen(0,
										1, notices[i].text.toCharArray(), " ".toCharArray(), font, this, 1);
							}
						}

						if (!sendRequest((byte) 3, true))
						{
							return;
						}

						setScreen((byte) 10, (byte) 5);
						this.menuType = 2;
					}
				}
				return;

			case 108:
				GameScreen.runScreen(0, 1,
						dataStrings[19].toCharArray(), strings[109].toCharArray(), font, this, 4);
				return;

			default:
				return;
		}

		setScreen((byte) 0, (byte) 17);
	}

	private boolean tryReward()
	{
		if (saveSlots[selectedSlotIndex].id != -1 && checkLicense(1))
		{
			if (sendSubmit((byte) 5, true))
			{
				if (notices.length > 0)
				{
					for (int i = 0; i < notices.length; i++)
					{
						GameScreen.runScreen(0, 1, notices[i].text.toCharArray(),
								" ".toCharArray(), font, this, 1);
					}
				}

				if (canAdvance())
				{
					if (records != null)
					{
						if (records.length > 0)
						{
							GameScreen.runScreen(7,
									1, " ".toCharArray(), saveSlots[selectedSlotIndex].title.toCharArray(), font, this, 4);
							GameScreen.runScreen(7,
									1, " ".toCharArray(), saveSlots[selectedSlotIndex].title.toCharArray(), font, this, 4);
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	private void handleStageMapKey(char key)
	{
		switch (key)
		{
			case '\0':
			case '\u0002':
			case '5':
				startGame();
				break;
			case '\u0001':
				state = 2;
				setScreen((byte) 0, (byte) 17);
				break;

			case '\u0005':
			case '2':
				if (currentLevel < levelUnlocked.length - 1)
					if (levelUnlocked[currentLevel + 1] != 0)
						currentLevel++;

				break;

			case '\u0006':
			case '8':
				if (currentLevel > 0)
					currentLevel--;

				break;
		}
	}

	private void handleGameKey(char key)
	{
		switch (key)
		{
			case '\0':
				if (phase == 6)
				{
					state = 2;
					releaseAll();
					loadMenu();
					setScreen((byte) 0, (byte) 17);
					return;
				}
				else if (phase == 11)
				{
					int stage = GameData.level / 4;

					if (stage < levelUnlocked.length - 1)
					{
						GameData.releaseResources();
						loadMenu();
						state = 3;
						break;
					}

					GameData.releaseResources();
					loadMenu();

					state = 7;

					totalScore = 0;
					for (int i = 0; i < GameData.levelScores.length; i++)
					{
						totalScore += GameData.levelScores[i];
					}

					loadBest();
					int option = 2;

					if (Mid.onlineEnabled)
					{
						option = GameScreen.runScreen(1, 1, dataStrings[0].toCharArray(),
								strings[14].toCharArray(), font, this, 3);
					}

					if (option == 1)
					{
						if (!sendRequest((byte) 1, false))
						{
							screenId = 0;
							state = 2;
							setScreen((byte) 0, (byte) 17);
							break;
						}
						setScreen((byte) 9, (byte) 1);
						state = 2;
						this.menuType = 1;
						resetLevelData();
					}
					else
					{
						state = 2;
						setScreen((byte) 0, (byte) 17);
					}

					this.selectedIndex = 0;
					return;
				}
				else if (phase == 7)
				{
					handleMenuAction(this.menuItems[this.selectedIndex]);
				}
				else
				{
					GameData.computerMove(selectedSlot);
				}
				break;

			case '\u0001':
				if (phase == 7)
				{
					if (savedScreenId != 3)
					{
						handleMenuAction(35);
						return;
					}

					phase = 7;
				}
				else
				{
					if (phase == 6 || phase == 11 || phase == 9 || phase == 10)
					{
						break;
					}

					phase = 7;
					GameData.drawTitleBackground();
				}

				setScreenSaved((byte) 0, (byte) 5);
				break;

			case '\u0002':
			case '5':
				if (phase == 7 || phase == 6 || phase == 11 || phase == 10)
				{
					if (phase == 6)
					{
						state = 2;
						releaseAll();
						loadMenu();
						setScreen((byte) 0, (byte) 17);
					}
					else if (phase == 11)
					{
						int stage = GameData.level / 4;

						if (stage < levelUnlocked.length - 1)
						{
							GameData.releaseResources();
							loadMenu();
							state = 3;
							break;
						}

						GameData.releaseResources();
						loadMenu();

						state = 7;

						totalScore = 0;
						for (int i = 0; i < GameData.levelScores.length; i++)
						{
							totalScore += GameData.levelScores[i];
						}

						loadBest();
						int option = 2;

						if (Mid.onlineEnabled)
						{
							option = GameScreen.runScreen(1, 1, dataStrings[0].toCharArray(),
									strings[14].toCharArray(), font, this, 3);
						}

						if (option == 1)
						{
							if (!sendRequest((byte) 1, false))
							{
								screenId = 0;
								state = 2;
								setScreen((byte) 0, (byte) 17);
								break;
							}
							setScreen((byte) 9, (byte) 1);
							state = 2;
							this.menuType = 1;
							resetLevelData();
						}
						else
						{
							state = 2;
							setScreen((byte) 0, (byte) 17);
						}

						this.selectedIndex = 0;
					}
					else if (phase == 10)
					{
						elapsedTime = 9000L;
					}
					else
					{
						handleMenuAction(this.menuItems[this.selectedIndex]);
					}
				}
				else
				{
					GameData.computerMove(selectedSlot);
				}
				break;

			case '\u0003':
			case '4':
				if (phase != 7)
				{
					// skip the slots that cannot be chosen
					this.slotFound = false;
					while (!this.slotFound)
					{
						selectedSlot--;
						if (selectedSlot < 1)
						{
							selectedSlot = GameData.getHexCount();
						}

						if (selectedSlot != GameData.getLastMove() && selectedSlot != GameData.getSecondLast())
							this.slotFound = true;
					}
					GameData.leftAnimFrame++;
					GameData.hexAnimFrame++;
				}
				break;

			case '\u0004':
			case '6':
				if (phase != 7)
				{
					this.slotFound = false;
					while (!this.slotFound)
					{
						selectedSlot++;
						if (selectedSlot > GameData.getHexCount())
						{
							selectedSlot = 1;
						}

						if (selectedSlot != GameData.getLastMove() && selectedSlot != GameData.getSecondLast())
							this.slotFound = true;
					}
					GameData.rightAnimFrame++;
					GameData.hexAnimFrame++;
				}
				break;

			case '\u0005':
			case '2':
				if (phase == 7)
				{
					moveCursor(1);
				}
				break;

			case '\u0006':
			case '8':
				if (phase == 7)
				{
					moveCursor(0);
				}
				break;
		}
	}

	private void handleMenuAction(int command)
	{
		if (screenId == 6)
			return;

		switch (command)
		{
			case 18:
				setScreenSaved((byte) 3, (byte) 5);
				return;

			case 22:
				if (state == 5)
				{
					phase = 5;
					return;
				}

				state = 2;
				phase = 0;
				releaseAll();
				loadMenu();
				break;

			case 23:
				if (state == 5)
				{
					phase = 5;
					return;
				}

				releaseAll();
				loadMenu();
				state = 2;
				phase = 0;
				break;

			case 35:
				GameData.drawBoard();
				phase = 2;
				elapsedTime = gameData.getElapsedMillis();
				return;

			case 46:
				if (state == 4)
				{
					if (gameType == 0)
						GameScreen.runScreen(11, 11, strings[91].toCharArray(),
								strings[46].toCharArray(), font, this, 4);
					else if (gameType == 2)
						GameScreen.runScreen(11, 11, strings[94].toCharArray(),
								strings[46].toCharArray(), font, this, 4);
					else if (gameType == 1)
						GameScreen.runScreen(11, 11, strings[92].toCharArray(),
								strings[46].toCharArray(), font, this, 4);
				}
				else if (state == 5)
					GameScreen.runScreen(11, 11, strings[93].toCharArray(),
							strings[46].toCharArray(), font, this, 4);
				else
					GameScreen.runScreen(11, 11, strings[91].toCharArray(),
							strings[46].toCharArray(), font, this, 4);
				return;

			case 48:
				GameScreen.runScreen(0, 11, strings[50].toCharArray(),
						strings[48].toCharArray(), font, this, 4);
				return;

			default:
				return;
		}

		setScreen((byte) 0, (byte) 17);
	}

	private void handleOptionsKey(char key)
	{
		switch (key)
		{
			case '\0':
			{
				if (phase == 6)
				{
					if (state == 5)
					{
						GameData.releaseResources();
						loadMenu();
						state = 7;

						int option = 2;

						if (Mid.onlineEnabled)
						{
							option = GameScreen.runScreen(1, 1, dataStrings[0].toCharArray(),
									strings[14].toCharArray(), font, this, 3);
						}

						if (option == 1)
						{
							totalScore = GameData.cumulativeScore;

							if (!sendRequest((byte) 1, false))
							{
								screenId = 0;
								state = 2;
								setScreen((byte) 0, (byte) 17);
								break;
							}
							setScreen((byte) 9, (byte) 1);
							state = 2;
							this.menuType = 1;
						}
						else
						{
							state = 2;
							releaseAll();
							loadMenu();
							setScreen((byte) 0, (byte) 17);
						}

						this.selectedIndex = 0;
						return;
					}

					state = 2;
					releaseAll();
					loadMenu();
					setScreen((byte) 0, (byte) 17);
					return;
				}
				else if (phase == 11)
				{
					GameData.releaseResources();
					loadMenu();
					state = 3;
				}
				else if (phase == 7)
				{
					handleMenuAction(this.menuItems[this.selectedIndex]);
				}
				else if (state != 5 && gameType != 1)
				{
					if (phase != 11)
						GameData.placeMove(selectedSlot);
				}
				else
				{
					if (phase != 11)
						GameData.playerMove(selectedSlot);
				}
			}
			break;
			case '\u0001':
				if (phase == 7)
				{
					handleMenuAction(35);
				}
				else
				{
					if (phase != 6 && phase != 11 && phase != 9
							&& phase != 10)
					{
						phase = 7;
						GameData.drawTitleBackground();
						setScreenSaved((byte) 0, (byte) 5);
					}
				}
				break;
			case '\u0002':
			case '5':

				if (phase == 7 || phase == 6 || phase == 11)
				{
					if (phase == 6)
					{
						if (state == 5)
						{
							GameData.releaseResources();
							loadMenu();
							state = 7;

							int option = 2;

							if (Mid.onlineEnabled)
							{
								option = GameScreen.runScreen(1, 1, dataStrings[0].toCharArray(),
										strings[14].toCharArray(), font, this, 3);
							}

							if (option == 1)
							{
								totalScore = GameData.cumulativeScore;

								if (!sendRequest((byte) 1, false))
								{
									screenId = 0;
									state = 2;
									setScreen((byte) 0, (byte) 17);
									break;
								}
								setScreen((byte) 9, (byte) 1);
								screenId = 9;
								state = 2;
								this.menuType = 1;
							}
							else
							{
								state = 2;
								releaseAll();
								loadMenu();
								setScreen((byte) 0, (byte) 17);
							}

							this.selectedIndex = 0;
							return;
						}
					}
					else if (phase == 11)
					{
						GameData.releaseResources();
						loadMenu();
						state = 3;
					}
					else
					{
						handleMenuAction(this.menuItems[this.selectedIndex]);
					}
				}
				else if (state == 5 || gameType == 1)
				{
					if (phase != 11)
						GameData.playerMove(selectedSlot);
				}
				else
				{
					if (phase != 11)
						GameData.placeMove(selectedSlot);
				}
				break;
			case '\u0003':
			case '4':
				if (phase == 7)
				{
					break;
				}
				this.slotFound = false;
				while (!this.slotFound)
				{
					selectedSlot--;
					if (selectedSlot < 1)
					{
						selectedSlot = GameData.getHexCount();
					}
					if (selectedSlot != GameData.getLastMove() && selectedSlot != GameData.getSecondLast())
						this.slotFound = true;
				}
				GameData.leftAnimFrame++;
				GameData.hexAnimFrame++;
				break;

			case '\u0004':
			case '6':
				if (phase == 7)
				{
					break;
				}

				this.slotFound = false;
				while (!this.slotFound)
				{
					selectedSlot++;
					if (selectedSlot > GameData.getHexCount())
					{
						selectedSlot = 1;
					}

					if (selectedSlot != GameData.getLastMove() && selectedSlot != GameData.getSecondLast())
						this.slotFound = true;
				}
				GameData.rightAnimFrame++;
				GameData.hexAnimFrame++;
				break;

			case '\u0005':
			case '2':
				if (phase == 7)
				{
					moveCursor(1);
				}
				break;

			case '\u0006':
			case '8':
				if (phase == 7)
				{
					moveCursor(0);
				}
				break;
		}
	}

	private void resetLevelData()
	{
		for (int i = 0; i < GameData.levelScores.length; i++)
		{
			GameData.levelScores[i] = 0;
			levelUnlocked[i] = 0;
		}

		levelUnlocked[0] = 1;

		saveProgress();
	}

	public final void runLoop()
	{
		keys.flush();
		lastFrameTime = System.currentTimeMillis();
		pendingTicks = 0;
		running = true;

		while (running)
		{
			frameDrawn = false;
			pendingTicks = pendingTicks + (int) tickDelta();
			while (pendingTicks >= 80 && running)
			{
				frameDrawn = true;
				tickGame();
				pendingTicks = pendingTicks - 80;
			}

			if (frameDrawn)
			{
				repaint();
				serviceRepaints();
			}

			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		keys.flush();
	}

	public static long tickDelta()
	{
		long currentTime = System.currentTimeMillis();
		long delta = currentTime - lastFrameTime;
		lastFrameTime = currentTime;
		accumulatedTime += delta;
		return delta < 160L ? delta : 160L;
	}

	private static String replaceAll(String source, String search,
			String replacement)
	{
		if (source.length() == 0)
		{
			return source;
		}

		int searchLength = search.length();

		if (searchLength == 0)
		{
			return source;
		}

		StringBuffer buffer = new StringBuffer();
		int index;

		for (; (index = source.indexOf(search)) != -1; source =
				source.substring(index + searchLength))
		{
			if (index != 0)
			{
				buffer.append(source.substring(0, index));
				buffer.append(replacement);
			}
			else
			{
				buffer.append(replacement);
			}
		}

		buffer.append(source);
		return buffer.toString();
	}

	public static String[] splitString(String text, char separator)
	{
		Vector vector = new Vector();
		int start = 0;
		int length = 0;
		int sepIndex = text.indexOf(separator, start);

		while (sepIndex >= 0)
		{
			length = sepIndex - start;

			String part = text.substring(start, start + length);

			if (part.equals(""))
			{
				part = null;
			}

			vector.addElement(part);
			start = sepIndex + 1;
			sepIndex = text.indexOf(separator, start);
		}

		String lastPart = text.substring(start, text.length());

		if (lastPart.equals(""))
		{
			lastPart = null;
		}

		vector.addElement(lastPart);

		String[] result = new String[vector.size()];

		for (int i = 0; i < result.length; i++)
		{
			result[i] = (String) vector.elementAt(i);
		}

		return result;
	}

	private static void writeRequest(byte type, DataOutputStream output, boolean withoutScore)
			throws IOException
	{
		output.writeByte(type);

		if (type == 5)
		{
			output.writeByte(1);
			output.writeByte(10);
			return;
		}
		else if (type == 4)
		{
			output.writeInt(saveSlots[selectedSlotIndex].id);
		}

		Connection2.collectStats();
		Connection2.writeStats(output);

		if (!withoutScore)
		{
			output.writeByte(5);
		}

		output.write(Mid.toBytes(Mid.appName));
		output.write(Mid.toBytes(Mid.version));

		if (!withoutScore)
		{
			output.writeInt(totalScore <= 999999 && totalScore > 0 ? totalScore : 0);
		}
	}

	private boolean readEntries(ByteArrayInputStream stream) throws IOException
	{
		DataInputStream input = new DataInputStream(stream);
		byte count = input.readByte();

		if (count == 0)
		{
			entries = new Entry[0];
			return true;
		}

		entryCount = input.readInt();
		entries = new Entry[count];

		for (int i = 0; i < entries.length; i++)
		{
			entries[i] = new Entry();
			entries[i].id = input.readInt();
			entries[i].label = Mid.readString(stream);

			byte[] tagBytes = new byte[3];
			input.read(tagBytes);
			entries[i].tag = new String(tagBytes);
			entries[i].value = input.readInt();
		}

		return true;
	}

	private boolean readRecords(ByteArrayInputStream stream) throws IOException
	{
		DataInputStream input = new DataInputStream(stream);
		byte count = input.readByte();

		if (count != 0)
		{
			recordCount = input.readInt();
			records = new Entry[count];

			for (int i = 0; i < records.length; i++)
			{
				records[i] = new Entry();
				records[i].id = input.readInt();
				records[i].label = Mid.readString(stream);

				byte[] tagBytes = new byte[3];
				input.read(tagBytes);
				records[i].tag = new String(tagBytes);
				records[i].value = input.readLong();
			}

			return true;
		}

		return false;
	}

	private int showPrompt(String message, int variant)
	{
		if (variant == 0)
		{
			return GameScreen.runScreen(1, 1, message.toCharArray(),
					strings[14].toCharArray(), font, this, 3);
		}

		return GameScreen.runScreen(1, 1, message.toCharArray(),
				strings[10].toCharArray(), font, this, 3);
	}

	private void runTransfer(String message, int variant, Thread worker) throws Exception
	{
		if (variant == 0)
		{
			GameScreen.runAndWait(message.toCharArray(), strings[14].toCharArray(),
					font, worker, this);
			return;
		}

		GameScreen.runAndWait(message.toCharArray(), strings[10].toCharArray(),
				font, worker, this);
	}

	private void showInfo(String message)
	{
		GameScreen.runScreen(0, 1, message.toCharArray(), strings[15].toCharArray(),
				font, this, 1);
	}

	private void showInfoFor(String message, int variant)
	{
		if (variant == 0)
		{
			GameScreen.runScreen(0, 1, message.toCharArray(),
					strings[15].toCharArray(), font, this, 1);
			return;
		}

		GameScreen.runScreen(0, 1, message.toCharArray(), strings[10].toCharArray(),
				font, this, 1);
	}

	private String showTextAt(String message, int minLength, int maxLength)
	{
		return GameScreen.inputText(message.toCharArray(), strings[15].toCharArray(),
				font, this, minLength, maxLength);
	}

	private String showText(String message, int minLength, int maxLength, boolean hidden)
	{
		if (!hidden)
		{
			return GameScreen.inputText(message.toCharArray(), strings[15].toCharArray(),
					font, this, minLength, maxLength);
		}

		return GameScreen.inputDigits(message.toCharArray(), strings[15].toCharArray(),
				font, this, minLength, maxLength);
	}

	private static void closeConnection(Connection2 connection)
	{
		if (connection != null && connection.response != null)
		{
			try
			{
				connection.response.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		if (connection != null && connection.connection != null)
		{
			try
			{
				connection.connection.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		System.gc();
	}

	private boolean checkLicense(int variant)
	{
		boolean manualInput = false;

		if (!Mid.userCode.equals(""))
		{
			return true;
		}

		int choice = showPrompt(dataStrings[2], variant);

		if (choice == 2)
		{
			return false;
		}

		if ((Mid.deviceCode == null || Mid.deviceCode.length() == 0) && Mid.userCode.length() == 0 && Mid.userCode.length() == 0)
		{
			manualInput = true;
			choice = showPrompt(dataStrings[20], variant);

			if (choice == 2)
			{
				return false;
			}

			String user = showText(dataStrings[24], 3, 14, false);

			if (user.equals(""))
			{
				return false;
			}

			Mid.userCode = user;

			String pass = showText(dataStrings[25], 3, 14, true);

			if (pass.equals(""))
			{
				return false;
			}

			Mid.userPassword = pass;
			Mid.deviceCode = "";
		}

		Connection2 connection = null;

		try
		{
			boolean done = false;

			while (!done)
			{
				connection = new Connection2(3, new ByteArrayOutputStream());
				Thread thread = new Thread(connection);
				thread.start();
				runTransfer(dataStrings[8], variant, thread);

				if (connection.status == 0)
				{
					closeConnection(connection);
					return fetchCheckUrl(variant);
				}

				done = handleResponse(connection, variant);

				if (manualInput && connection.status != 4)
				{
					Mid.userCode = "";
					Mid.userPassword = "";
				}

				closeConnection(connection);

				if (!Mid.userCode.equals(""))
				{
					Mid.saveSettings();
					return true;
				}
			}
		}
		catch (Exception e)
		{
			showInfoFor(new StringBuffer().
					append("-1: ").
					append(dataStrings[7]).
					toString(), variant);

			closeConnection(connection);

			if (manualInput)
			{
				Mid.userCode = "";
				Mid.userPassword = "";
			}
			return false;
		}

		closeConnection(connection);

		if (manualInput)
		{
			Mid.userCode = "";
			Mid.userPassword = "";
		}

		return false;
	}

	private boolean fetchCheckUrl(int variant)
	{
		Mid.pendingCode = showTextAt(dataStrings[5], 3, 14);
		if (Mid.pendingCode.equals(""))
		{
			return false;
		}
		return fetchBody(variant);
	}

	private boolean fetchBody(int variant)
	{
		boolean done = false;
		Connection2 connection = null;

		try
		{
			while (!done)
			{
				connection = new Connection2(2, new ByteArrayOutputStream());
				Thread thread = new Thread(connection);
				connection.request.write(Mid.pendingCode.getBytes());
				thread.start();
				runTransfer(dataStrings[6], variant, thread);

				if (connection.status == 0)
				{
					Mid.userCode = Mid.pendingCode;
					Mid.saveSettings();
					closeConnection(connection);
					return true;
				}

				done = handleResponse(connection, variant);

				closeConnection(connection);
			}
		}
		catch (Exception e)
		{
			showInfo(new StringBuffer().
					append("-2: ").
					append(dataStrings[7]).
					toString());

			closeConnection(connection);
			return false;
		}

		closeConnection(connection);
		return false;
	}

	private boolean sendRequest(byte type, boolean slotRequest)
	{
		if (!checkLicense(0))
		{
			return false;
		}

		boolean done = false;
		Connection2 connection = null;

		try
		{
			while (!done)
			{
				connection = new Connection2(0, new ByteArrayOutputStream());
				Thread thread = new Thread(connection);
				DataOutputStream output = new DataOutputStream(connection.request);

				if (slotRequest)
				{
					writeRequest(type, output, true);
					thread.start();
					runTransfer(dataStrings[6], 1, thread);
				}
				else
				{
					writeRequest(type, output, false);
					thread.start();
					runTransfer(dataStrings[6], 0, thread);
				}

				output.close();

				if (connection.status == 0)
				{
					boolean success = slotRequest ?
							readSlots(connection.response) :
							readEntries(connection.response);

					closeConnection(connection);

					return success;
				}

				done = handleResponse(connection, slotRequest ? 1 : 0);

				closeConnection(connection);
			}
		}
		catch (Exception e)
		{
			showInfoFor(new StringBuffer().
					append("-3: ").
					append(dataStrings[7]).
					toString(), slotRequest ? 1 : 0);

			closeConnection(connection);
			return false;
		}

		closeConnection(connection);
		return false;
	}

	private boolean handleResponse(Connection2 connection, int variant)
			throws Exception
	{
		switch (connection.status)
		{
			case 1:
				showInfoFor(dataStrings[9], variant);
				return true;

			case 2:
				showInfoFor(dataStrings[10], variant);
				fetchCheckUrl(variant);
				return true;

			case 3:
				Mid.pendingCode = Mid.readString(connection.response).toUpperCase();

				if (showPrompt(
						new StringBuffer().
								append(dataStrings[11]).
								append(" ").
								append(Mid.pendingCode).
								toString(),
						variant) == 2)
				{
					fetchCheckUrl(variant);
					return true;
				}
				break;

			case 4:
				Mid.userCode = Mid.readString(connection.response).toUpperCase();
				Mid.saveSettings();
				showInfoFor(
						new StringBuffer().
								append(dataStrings[13]).
								append(" ").
								append(Mid.userCode).
								toString(),
						variant);
				return true;

			case 5:
				showInfoFor(dataStrings[12], variant);

				Mid.pendingCode = "";
				return true;

			case 6:
				if (showPrompt(
						new StringBuffer().
								append(String.valueOf((byte) connection.response.read())).
								append(": ").
								append(dataStrings[7]).
								append(". ").
								append(dataStrings[14]).
								toString(),
						variant) == 2)
				{
					return true;
				}
				break;

			case 13:
				if (showPrompt(
						new StringBuffer().
								append(dataStrings[21]).
								append(". ").
								append(dataStrings[14]).
								toString(),
						variant) == 2)
				{
					Mid.userCode = "";
					Mid.userPassword = "";
					return true;
				}
				break;

			default:
				if (showPrompt(
						new StringBuffer().
								append(dataStrings[7]).
								append(". ").
								append(dataStrings[14]).
								toString(),
						variant) == 2)
				{
					return true;
				}
				break;
		}

		return false;
	}

	private boolean sendSubmit(byte type, boolean slotRequest)
	{
		boolean done = false;
		Connection2 connection = null;

		try
		{
			while (!done)
			{
				connection = new Connection2(4, new ByteArrayOutputStream());
				Thread thread = new Thread(connection);

				DataOutputStream output = new DataOutputStream(connection.request);
				writeRequest(type, output, true);
				thread.start();
				runTransfer(dataStrings[6], slotRequest ? 1 : 0, thread);

				output.close();

				if (connection.status == 0)
				{
					boolean success = readNotices(connection.response);
					closeConnection(connection);
					return success;
				}

				done = handleResponse(connection, slotRequest ? 1 : 0);

				closeConnection(connection);
			}
		}
		catch (Exception e)
		{
			showInfoFor(new StringBuffer().
					append("-3: ").
					append(dataStrings[7]).
					toString(), slotRequest ? 1 : 0);

			closeConnection(connection);
			return false;
		}

		closeConnection(connection);
		return false;
	}

	private boolean canAdvance()
	{
		if (saveSlots[selectedSlotIndex].id != -1)
		{
			boolean done = false;
			Connection2 connection = null;

			try
			{
				while (!done)
				{
					connection = new Connection2(0, new ByteArrayOutputStream());
					Thread thread = new Thread(connection);

					DataOutputStream output = new DataOutputStream(connection.request);
					writeRequest((byte) 4, output, false);

					thread.start();
					runTransfer(dataStrings[6], 1, thread);

					output.close();

					if (connection.status == 0)
					{
						boolean success = readRecords(connection.response);

						closeConnection(connection);
						return success;
					}

					done = handleResponse(connection, 1);

					closeConnection(connection);
				}
			}
			catch (Exception e)
			{
				showInfo(new StringBuffer().
						append("-3: ").
						append(dataStrings[7]).
						toString());

				closeConnection(connection);
				return false;
			}

			closeConnection(connection);
			return false;
		}

		return false;
	}

	private static void openPurchaseUrl() throws Exception
	{
		int type = Integer.parseInt(Mid.deviceCode.substring(0, 3));
		byte[] user = hexToBytes(Mid.deviceCode.substring(3));
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		DataOutputStream output = new DataOutputStream(buffer);
		output.writeShort(type);
		output.write(user);
		output.write(0x8f);
		output.write(1);
		output.writeInt(1001);

		String data = Mid.encodeBase64(Mid.encrypt(buffer.toByteArray()), false);
		((MIDlet) Mid.instance).platformRequest(new StringBuffer().
				append(Mid.purchaseUrl).
				append("?dat=").
				append(data).
				toString());

		running = false;
	}

	private static byte[] hexToBytes(String hex)
	{
		byte[] buffer = new byte[hex.length() / 2];

		for (int i = 0; i < buffer.length; i++)
		{
			int index = i * 2;
			buffer[i] = (byte) Integer.parseInt(
					hex.substring(index, index + 2), 16
			);
		}

		return buffer;
	}

	private boolean readSlots(ByteArrayInputStream stream)
			throws IOException
	{
		saveSlots = new SaveSlot[3];

		saveSlots[0] = new SaveSlot();
		saveSlots[0].title = strings[81];

		saveSlots[1] = new SaveSlot();
		saveSlots[1].title = strings[82];

		saveSlots[2] = new SaveSlot();
		saveSlots[2].title = strings[83];

		selectedSlotIndex = 1;
		String dateSeparator = " - ";
		String startDateStr = null;
		String endDateStr = null;

		DataInputStream reader = new DataInputStream(stream);
		reader.readByte();

		for (int i = 2; i >= 0; i--)
		{
			int profileId = reader.readInt();
			startDateStr = "";
			endDateStr = "";

			if (profileId != -1)
			{
				saveSlots[i].id = profileId;

				long startTime = reader.readLong();
				long endTime = reader.readLong();

				startDateStr = formatDate(startTime);
				endDateStr = formatDate(endTime);

				Mid.readString(stream);
				int finishCount = reader.readInt();

				if (i != 2)
				{
					if (finishCount != -1)
					{
						saveSlots[i].extra = new StringBuffer().
								append(strings[86]).
								append(" ").
								append(finishCount).
								toString();
					}
					else
					{
						saveSlots[i].extra = strings[87];
					}
				}
				else
				{
					saveSlots[i].extra = "";
				}
			}

			if ((startDateStr == null || startDateStr.equals("")) &&
					(endDateStr == null || endDateStr.equals("")))
			{
				if (i == 0)
					saveSlots[i].title = strings[88];
				else if (i == 1)
					saveSlots[i].title = strings[89];
				else
					saveSlots[i].title = strings[90];

				saveSlots[i].id = -1;
				saveSlots[i].detail = "";
				saveSlots[i].extra = "";
				continue;
			}

			saveSlots[i].detail = new StringBuffer().
					append(startDateStr).
					append(dateSeparator).
					append(endDateStr).
					toString();
		}

		return true;
	}

	private boolean readNotices(ByteArrayInputStream stream) throws IOException
	{
		DataInputStream input = new DataInputStream(stream);
		byte count = input.readByte();

		if (count == 0)
		{
			notices = new Notice[0];
			return true;
		}

		if (count > 10)
		{
			count = 10;
		}

		notices = new Notice[count];

		for (int i = 0; i < count; i++)
		{
			notices[i] = new Notice();

			short length = input.readShort();
			byte[] data = new byte[length];

			for (int j = 0; j < length; j++)
			{
				data[j] = input.readByte();
			}

			notices[i].text = new String(data);
			notices[i].text = replaceAll(notices[i].text, "^", "\n");
		}

		return true;
	}

	private static String formatDate(long time)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Calendar.MONTH counts from zero
		return new StringBuffer().
				append(day).
				append("/").
				append(month + 1).
				append("/").
				append(year).
				toString();
	}

	private static class Entry
	{
		public int id;
		public String tag;
		public String label;
		public long value;
	}

	private static class SaveSlot
	{
		public int id;
		public String title;
		public String detail;
		public String extra;
	}

	private static class Notice
	{
		public String text;
	}
}
