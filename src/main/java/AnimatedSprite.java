import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the frames of a BoxDataReader resource from regions of one image: boxRects gives the
 * regions, stripData the frames' parts and pairData each animation's frame and paint count steps.
 */
public final class AnimatedSprite {

	public Image image;

	public BoxDataReader data;

	public int animation;

	public int step;

	public int paintCount;

	public AnimatedSprite(final Image image, final BoxDataReader data) {
		this.image = image;
		this.data = data;
	}

	public final void setAnimation(final int animation) {
		this.animation = animation;
		this.step = 0;
		this.paintCount = 0;
	}

	public final void paint(final Graphics graphics, final int x, final int y) {
		// Each animation is a list of (frame index, paint count) byte pairs, read unsigned; step
		// picks the pair shown now.
		final byte[] steps = this.data.pairData[this.animation];
		// Each part: box index, signed x and y offset, transform.
		final byte[] parts = this.data.stripData[steps[2 * this.step] & 0xFF];
		for (int i = 0; i < parts.length; i += 4) {
			// boxRects holds four values per box (x, y, width and height in the image), so box n
			// starts at 4 * n.
			final int box = 4 * (parts[i] & 0xFF);
			graphics.drawRegion(this.image, this.data.boxRects[box], this.data.boxRects[box + 1],
					this.data.boxRects[box + 2], this.data.boxRects[box + 3], parts[i + 3], x + parts[i + 1],
					y + parts[i + 2], Graphics.TOP | Graphics.LEFT);
		}
		// After the step's paint count, move to the next pair and wrap to pair 0 after pairCounts
		// pairs. A count of 0 or 1 advances on every paint.
		if (++this.paintCount >= (steps[2 * this.step + 1] & 0xFF)) {
			this.paintCount = 0;
			if (++this.step >= (this.data.pairCounts[this.animation] & 0xFF)) {
				this.step = 0;
			}
		}
	}
}
