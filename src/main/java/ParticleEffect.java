/*
 * Plays an animated sprite at a fixed point for a limited number of paints, then marks itself
 * finished. Both constructors create a single particle at the start position with life 11. Each
 * paint draws the sprite at the particle position plus the caller's offset and decrements life, so
 * the sprite shows on 11 calls and the twelfth call sets finished.
 */
import javax.microedition.lcdui.Graphics;

public final class ParticleEffect {

	public boolean finished;

	public int startX;

	public int startY;

	public AnimatedSprite sprite;

	public Particle[] particles;

	/**
	 * Sets life to 10, which initParticles then raises to 11.
	 */
	private static Particle createParticle(final int x, final int y) {
		final Particle particle = new Particle();
		particle.x = x;
		particle.y = y;
		particle.life = 10;
		return particle;
	}

	private void initParticles() {
		this.particles = new Particle[] { createParticle(this.startX, this.startY) };
		this.particles[0].life = 11;
	}

	public ParticleEffect(final GameCanvas canvas, final int startX, final int startY, final AnimatedSprite sprite) {
		this.finished = false;
		this.startX = startX;
		this.startY = startY;
		this.sprite = sprite;
		this.initParticles();
	}

	public ParticleEffect(final GameCanvas canvas, final int startX, final int startY, final int animation) {
		this.finished = false;
		this.startX = startX;
		this.startY = startY;
		// The field is always null in a new object, so this constructor always builds a sprite
		// from the shared effect data in GameCanvas.
		if (this.sprite == null) {
			this.sprite = new AnimatedSprite(GameCanvas.effectSpriteSource, GameCanvas.effectSpriteData);
			this.sprite.setAnimation(animation);
		}
		this.initParticles();
	}

	public final void paint(final Graphics graphics, final int offsetX, final int offsetY) {
		if (this.particles == null || this.finished) {
			return;
		}
		for (int i = 0; i < this.particles.length; ++i) {
			if (this.particles[i] != null) {
				// A particle reaching zero ends the whole effect, and later paints return at the
				// check at the top.
				if (this.particles[i].life > 0) {
					--this.particles[i].life;
					this.sprite.paint(graphics, this.particles[i].x + offsetX, this.particles[i].y + offsetY);
				} else {
					this.finished = true;
				}
			}
		}
	}
}
