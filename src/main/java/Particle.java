/**
 * One particle of a ParticleEffect: its position and how many paints it has left.
 */
public final class Particle {

	public int x;

	public int y;

	public int life;
}
