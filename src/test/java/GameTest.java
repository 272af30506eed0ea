/*
 * Tests that start the game once through the headless emulator and share its MIDlet and canvas, in
 * name order. Each test leaves the menu where the next one expects it. startGame stops the repaint
 * thread, so the tests call keyPressed and paint themselves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game's jobs, in the order a player meets them; the game runs once per test run, headless.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	static GameMIDlet midlet;

	static GameCanvas canvas;

	/** Starts the game once, as the emulator does, and stops its repaint thread so that tests paint it themselves. */
	static GameCanvas startGame() throws Exception {
		if (canvas == null) {
			Headless.main(new String[] { "--usesystemclassloader", "GameMIDlet" });
			midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
			canvas = midlet.canvas;
			// The repaint loop ends after its current sleep; the tests paint on their own images.
			canvas.running = false;
			// Waits up to 100 times 20 ms for the canvas to become current, then 200 ms more.
			for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() != canvas; i++) {
				Thread.sleep(20);
			}
			Thread.sleep(200);
		}
		return canvas;
	}

	@BeforeClass
	public static void start() throws Exception {
		startGame();
	}

	@Test
	public void test1Start() {
		assertSame(canvas, Display.getDisplay(midlet).getCurrent());
		assertSame(canvas.menu, ItemGrid.focusedGrid);
		assertEquals(0, canvas.menu.getSelectedIndex());
		assertEquals(2, GameCanvas.effectSpriteData.boxRects.length / 4);
		// 400 is Player.STARTED: the music plays from startup.
		assertEquals(400, canvas.music.player.getState());
	}

	@Test
	public void test2Menu() {
		// With -2 down, 56 '8', -1 up and 50 '2', the trace is 0, 1, 2, wrap to 0, wrap to 2, 1,
		// 0. The menu ends on Play.
		final int[][] keysAndSelection = { { -2, 1 }, { 56, 2 }, { -2, 0 }, { -1, 2 }, { 50, 1 }, { -1, 0 } };
		for (int i = 0; i < keysAndSelection.length; i++) {
			canvas.keyPressed(keysAndSelection[i][0]);
			assertEquals(keysAndSelection[i][1], canvas.menu.getSelectedIndex());
		}
	}

	@Test
	public void test3Play() {
		// Both Randoms share seed 7, so total is the game's first draw.
		canvas.random = new Random(7);
		final int total = new Random(7).nextInt(1000);
		canvas.keyPressed(-5);
		final DigitRoller roller = canvas.roller;
		assertNotNull(canvas.effect);
		final Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		for (int paints = 1; paints <= 12; paints++) {
			canvas.paint(screen.getGraphics());
			// The effect lasts 11 paints and is gone after the 12th.
			assertEquals(paints <= 11, canvas.effect != null);
		}
		for (int paints = 0; paints < 500 && !roller.settled; paints++) {
			canvas.paint(screen.getGraphics());
		}
		// For example, total 473 gives digits 4, 7 and 3.
		assertSettledOn(new int[] { total / 100, total / 10 % 10, total % 10 }, roller);
	}

	private static void assertSettledOn(final int[] digits, final DigitRoller roller) {
		for (int b = 0; b < digits.length; b++) {
			assertEquals(digits[b], roller.targetDigits[b]);
			assertEquals(digits[b], roller.frames[b][0]);
			assertEquals(0, roller.frames[b][5]);
		}
	}

	@Test
	public void test4Sound() throws Exception {
		canvas.keyPressed(-2);
		// From Play, -2 moves to Sound and 53, the 5 key, selects it.
		canvas.keyPressed(53);
		assertTrue(GameCanvas.muted);
		// The test expects a stopped player rewound to time zero.
		assertNotSame(400, canvas.music.player.getState());
		assertEquals(0L, canvas.music.player.getMediaTime());
		canvas.keyPressed(-5);
		assertFalse(GameCanvas.muted);
		assertEquals(400, canvas.music.player.getState());
	}

	@Test
	public void test5Exit() throws Exception {
		canvas.keyPressed(-2);
		canvas.keyPressed(-5);
		// 0 is Player.CLOSED, the state after release.
		assertEquals(0, canvas.music.player.getState());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
