/*
 * Sets up the game's full screen canvas and then answers keys and paints. The constructor fills
 * the static screen size, font, effect image and effect data that other classes read, builds a
 * three-item menu, starts the looping music and a thread that repaints every 50 ms until running
 * is false. Keys go to the focused grid, which reports choices back through onGridEvent. Each
 * paint clears to black, then draws the menu, the roller and the effect, dropping the effect once
 * it has finished.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full screen canvas of the game: holds the screen state the other classes read, runs the menu,
 * rolls the counter with its effect and plays the music.
 */
public final class GameCanvas extends Canvas implements Runnable {

	public static short screenWidth;

	public static short screenHeight;

	public static Font font;

	public static boolean muted;

	public static Image effectSpriteSource;

	public static BoxDataReader effectSpriteData;

	public GameMIDlet midlet;

	public ItemGrid menu;

	public SoundPlayer music;

	public Image digitSheet;

	public DigitRoller roller;

	public ParticleEffect effect;

	public boolean running;

	public Random random = new Random();

	public GameCanvas(final GameMIDlet midlet) {
		this.midlet = midlet;
		this.setFullScreenMode(true);
		screenWidth = (short) this.getWidth();
		screenHeight = (short) this.getHeight();
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		try {
			effectSpriteSource = Image.createImage("/effect.png");
			this.digitSheet = Image.createImage("/digits.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		effectSpriteData = BoxDataReader.load("/effect.bin");
		ItemGrid.listener = this;
		this.menu = new ItemGrid("Roll a lucky number", new String[] { "Play", "Sound", "Exit" }, 0, 8, 3, 1, 80);
		this.menu.resetView();
		this.music = new SoundPlayer("/music.mid", "audio/midi");
		this.music.play(true);
		this.running = true;
		new Thread(this).start();
	}

	public final void run() {
		while (this.running) {
			this.repaint();
			try {
				// About twenty repaints a second; destroyApp stops the loop by clearing running.
				Thread.sleep(50);
			} catch (InterruptedException ex) {
			}
		}
	}

	protected final void keyPressed(final int keyCode) {
		// The focused grid need not be the menu; each grid decides what a key does.
		ItemGrid.focusedGrid.handleKey(keyCode);
	}

	protected final void paint(final Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		this.menu.paint(g);
		if (this.roller != null) {
			this.roller.drawAndAdvance(g);
		}
		if (this.effect != null) {
			this.effect.paint(g, 0, 0);
			if (this.effect.finished) {
				// The finished effect is dropped so it is painted no more.
				this.effect = null;
			}
		}
	}

	public final void onGridEvent(final ItemGrid grid, final int index) {
		if (grid != this.menu) {
			return;
		}
		switch (index) {
		case 0:
			// Three columns centred at y 140; each slows down 25 ticks after the one on its left.
			final int width = this.digitSheet.getWidth() / 10;
			// For example, a 100 pixel wide sheet and a 176 pixel screen give 10 pixel digits and
			// x = (176 - 30) / 2 = 73, so columns at 73, 83 and 93.
			final int x = (screenWidth - 3 * width) / 2;
			final int[][] block = new int[3][];
			for (int b = 0; b < 3; b++) {
				// The last entries come to 10, 35 and 60 for the three columns.
				block[b] = new int[] { x + b * width, 140, -this.digitSheet.getHeight(), 10 + 25 * b };
			}
			final DigitRoller roller = new DigitRoller(screenWidth, screenHeight);
			// nextInt(1000) gives 0 to 999, one value for the three columns.
			roller.init(this.random.nextInt(1000), 3, 140, block, this.digitSheet);
			this.roller = roller;
			// The effect is centred across the screen and on the middle of the digit row.
			this.effect = new ParticleEffect(this, screenWidth / 2, 140 + this.digitSheet.getHeight() / 2, 0);
			break;
		case 1:
			muted = !muted;
			if (muted) {
				this.music.stop();
			} else {
				this.music.play(true);
			}
			break;
		case 2:
			// destroyApp stops the repaint thread and releases the music before the platform is
			// told the MIDlet is done.
			this.midlet.destroyApp(true);
			this.midlet.notifyDestroyed();
			break;
		default:
			break;
		}
	}

	/**
	 * Greedy word wrap that splits on single spaces, so two spaces in a row give an empty word. A
	 * word wider than width keeps a line of its own, unbroken. An empty text gives one empty line.
	 */
	public static String[] wrapText(final String text, final int width) {
		final Vector lines = new Vector();
		String line = null;
		int start = 0;
		// The loop also runs with start equal to the length, so a trailing space yields an empty
		// last word.
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			final String word = text.substring(start, end);
			if (line == null) {
				line = word;
			} else if (font.stringWidth(line + " " + word) <= width) {
				line = line + " " + word;
			} else {
				lines.addElement(line);
				line = word;
			}
			start = end + 1;
		}
		lines.addElement(line);
		final String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static boolean isSelectKey(final int keyCode) {
		// Either -5 or the 5 digit key counts as select.
		return keyCode == -5 || keyCode == KEY_NUM5;
	}

	public static void drawImage(final Graphics g, final Image image, final int x, final int y) {
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
