import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows the GameCanvas, which runs the menu, the counter and the music.
 */
public final class GameMIDlet extends MIDlet {

	public GameCanvas canvas;

	protected final void startApp() {
		// startApp runs again after a pause, so the canvas is built only once. Later calls restart
		// the music that pauseApp stopped.
		if (this.canvas == null) {
			this.canvas = new GameCanvas(this);
		} else {
			this.canvas.music.play(true);
		}
		Display.getDisplay(this).setCurrent(this.canvas);
	}

	protected final void pauseApp() {
		this.canvas.music.stop();
	}

	protected final void destroyApp(final boolean unconditional) {
		// Ends the repaint loop, then frees the player.
		this.canvas.running = false;
		this.canvas.music.release();
	}
}
