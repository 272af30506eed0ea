/*
 * Wraps a Mobile Media API Player built from a bundled resource, offering start, stop-and-rewind
 * and release. The player is created and realized once in the constructor; if creation fails it
 * stays null and every method returns without acting. play also does nothing while the global mute
 * flag in GameCanvas is set or the player is already started.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer {

  public Player player;

  public SoundPlayer(final String midiName, final String type) {
    this.player = this.createPlayer(midiName, type);
  }

  /**
   * Exceptions are printed and the player is returned as it stands: null if creation failed, or
   * unrealized if only realize failed.
   */
  private Player createPlayer(final String midiName, final String type) {
    Player player = null;
    try {
      player = Manager.createPlayer(
       this.getClass().getResourceAsStream(midiName), type);
      player.realize();
    } catch (IOException ex) {
        ex.printStackTrace();
    } catch (MediaException ex) {
        ex.printStackTrace();
    }
    return player;
  }

  public final void play(final boolean looping) {
    if (GameCanvas.muted
     || this.player != null && this.player.getState() == Player.STARTED) {
        return;
      }
    if (this.player == null) {
        return;
      }
    try {
      // A loop count of -1 repeats forever, 1 plays once.
      this.player.setLoopCount(looping ? -1 : 1);
      this.player.start();
    } catch (MediaException ex) {}
  }

  public final void stop() {
    if (this.player == null) {
      return;
    }
    try {
      this.player.stop();
      // Rewinding to time 0 makes the next play start from the beginning instead of resuming.
      this.player.setMediaTime(0L);
    } catch (MediaException ex) {}
  }

  public final void release() {
    if (this.player == null) {
      return;
    }
    // After close the player cannot be used again, even though the field still refers to it.
    this.player.deallocate();
    this.player.close();
  }
}
