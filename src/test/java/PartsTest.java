import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules, branches and error paths that the game's jobs rest on, a test for each part.
 */
public class PartsTest {

	static GameCanvas canvas;

	final Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);

	@BeforeClass
	public static void start() throws Exception {
		canvas = GameTest.startGame();
	}

	/**
	 * keyPressed goes to ItemGrid.focusedGrid, and some tests focus their own grids.
	 */
	@After
	public void focusMenu() {
		canvas.menu.focus();
	}

	private int colorAt(final int x, final int y) {
		final int[] rgb = new int[1];
		this.screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops alpha so only RGB is compared.
		return rgb[0] & 0xFFFFFF;
	}

	private void clear() {
		final Graphics g = this.screen.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	@Test
	public void boxDataReaderReadsAllSetsAndFailsWithNull() {
		// Values are signed shorts and bytes. The second strip is empty. The single animation has
		// 2 pairs: frame 0 for 3 paints, then frame 1 for 5.
		final BoxDataReader data = BoxDataReader.load("/box3.bin");
		assertArrayEquals(new short[] { 0, 10, 255, 20, 1, 2, 3, 4 }, data.boxRects);
		assertArrayEquals(new short[] { -1, 2, -3, 4 }, data.rectsA[0]);
		assertArrayEquals(new short[] { 5, -6, 7, -8 }, data.rectsB[0]);
		assertArrayEquals(new short[] { 2, 2, 2, 2 }, data.rectsB[1]);
		assertArrayEquals(new byte[] { 0, 1, -2, 3 }, data.stripData[0]);
		assertEquals(0, data.stripData[1].length);
		assertArrayEquals(new byte[] { 2 }, data.pairCounts);
		assertArrayEquals(new byte[] { 0, 3, 1, 5 }, data.pairData[0]);
		// An unsupported mode, a missing resource and a truncated file each give null rather than
		// an exception.
		assertNull(BoxDataReader.load("/mode4.bin"));
		assertNull(BoxDataReader.load("/missing.bin"));
		assertNull(BoxDataReader.load("/cut.bin"));
		// box3.bin less its last byte, cut inside the last pair list.
		assertNull(BoxDataReader.load("/cutpairs.bin"));
	}

	@Test
	public void effectSpriteDrawsFramesInTurnThenFinishes() {
		final ParticleEffect effect = new ParticleEffect(canvas, 80, 100, 0);
		// Animation 0 of effect.bin: frame 0 (an 8 pixel box at -34, -14) for two paints, then
		// frame 1 (a 12 pixel box at -40, 2) for two paints, and over again.
		for (int paints = 1; paints <= 12; paints++) {
			this.clear();
			effect.paint(this.screen.getGraphics(), 0, 0);
			// Four-paint cycle: paints 1, 2, 5, 6, 9 and 10 show frame 0, the others frame 1.
			// Paint 12 draws nothing.
			final boolean first = paints <= 11 && (paints - 1) % 4 < 2;
			final boolean second = paints <= 11 && !first;
			assertEquals(first ? 0xFFA000 : 0, this.colorAt(80 - 34, 100 - 14));
			assertEquals(first ? 0xFFA000 : 0, this.colorAt(80 - 34 + 7, 100 - 14 + 7));
			// One pixel past the 8 pixel box stays black.
			assertEquals(0, this.colorAt(80 - 34 + 8, 100 - 14));
			assertEquals(second ? 0xFFA000 : 0, this.colorAt(80 - 40 + 11, 100 + 2 + 11));
			assertEquals(paints > 11, effect.finished);
		}
	}

	@Test
	public void itemGridScrollsWrapsAndKeepsRows() {
		// Nine items in 3 columns with 2 rows visible. Down moves by 3 and scrolls topRow once row
		// 2 is reached. Right (-4) from the last cell returns to cell 0 and row 0.
		final ItemGrid grid = new ItemGrid(null, new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i" }, 0,
				0, 2, 3, 30);
		grid.resetView();
		final int[][] keysSelectionAndTopRow = { { -2, 3, 0 }, { -2, 6, 1 }, { -4, 7, 1 }, { 54, 8, 1 },
				{ -4, 0, 0 } };
		for (int i = 0; i < keysSelectionAndTopRow.length; i++) {
			grid.handleKey(keysSelectionAndTopRow[i][0]);
			assertEquals(keysSelectionAndTopRow[i][1], grid.selectedIndex);
			assertEquals(keysSelectionAndTopRow[i][2], grid.topRow);
		}
		// With wrapAround set, right from cell 2 and 4 (52) from cell 3 both leave the selection
		// unchanged.
		grid.wrapAround = true;
		grid.selectedIndex = 2;
		grid.handleKey(-4);
		assertEquals(2, grid.selectedIndex);
		grid.selectedIndex = 3;
		grid.handleKey(52);
		assertEquals(3, grid.selectedIndex);

		// Three cells in two columns: two rows, fewer than the three visible ones. Up from the
		// first row and left from the first cell go to the last cell and keep the view on row 0.
		final Image cell = Image.createImage(10, 10);
		final ItemGrid images = new ItemGrid(new Image[] { cell, cell, cell }, 0, 20, 3, 2);
		images.focus();
		for (final int key : new int[] { -1, -3 }) {
			images.resetView();
			images.handleKey(key);
			assertEquals(2, images.selectedIndex);
			assertEquals(0, images.topRow);
			images.paint(this.screen.getGraphics());
		}
	}

	@Test
	public void itemGridPaintsImagesAndWrapsTitle() {
		final Image red = Image.createImage(10, 10);
		final Graphics g = red.getGraphics();
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 10, 10);
		final ItemGrid images = new ItemGrid(new Image[] { red, red }, 0, 20, 1, 2);
		images.focus();
		this.clear();
		images.paint(this.screen.getGraphics());
		assertEquals(0xFF0000, this.colorAt(images.originX + 35 + 5, 20 + 5 + 4));
		// Ten pixels right lies past the 10 pixel image.
		assertEquals(0, this.colorAt(images.originX + 35 + 5 + 10, 20 + 5 + 4));
		// A framed cell shows its image over the white inside of its frame.
		images.framed = true;
		images.paint(this.screen.getGraphics());
		assertEquals(0xFF0000, this.colorAt(images.originX + 35 + 14, 20 + 5 + 4));
		assertEquals(0xFFFFFF, this.colorAt(images.originX + 35 + 20, 20 + 5 + 4));

		final ItemGrid labels = new ItemGrid("a title much too long for one line of the menu",
				new String[] { "img0" }, 0, 40, 1, 1, 60);
		labels.images = new Image[] { red };
		this.clear();
		// paintItems alone, before resetView, draws the image centred across the screen at y 40.
		labels.paintItems(this.screen.getGraphics());
		assertEquals(0xFF0000, this.colorAt((GameCanvas.screenWidth - 10) / 2, 40));
		labels.resetView();
		assertTrue(labels.textLines.length > 1);
		// Lines split only at spaces, so joining them with spaces gives the title back.
		assertEquals(labels.title, String.join(" ", labels.textLines));
		for (int i = 0; i < labels.textLines.length; i++) {
			// Every line fits 60 + 8 - 16 = 52 pixels.
			assertTrue(GameCanvas.font.stringWidth(labels.textLines[i]) <= 60 + 8 - 16);
		}
	}

	@Test
	public void soundPlayerDoesNothingWithoutPlayerOrWhileMuted() {
		final SoundPlayer sound = new SoundPlayer("/music.mid", "audio/midi");
		GameCanvas.muted = true;
		sound.play(true);
		GameCanvas.muted = false;
		// 200 is Player.REALIZED: play while muted left the player unstarted.
		assertEquals(200, sound.player.getState());
		sound.release();
		// Creation failed: no player, and play, stop and release do nothing.
		sound.player = null;
		sound.play(true);
		sound.stop();
		sound.release();
	}
}
