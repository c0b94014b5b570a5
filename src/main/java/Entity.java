import java.awt.Graphics;

/**
 * Base of the enemies, shots and towers: a sprite at a pixel position that moves by its speed.
 */
public class Entity
{
	protected Sprite sprite;

	// position in pixels
	protected double x;
	protected double y;
	// speed in pixels per second
	protected double dx;
	protected double dy;

	public Entity(String ref, int x, int y)
	{
		this.sprite = SpriteStore.get().getSprite(ref);
		this.x = x;
		this.y = y;
	}

	/**
	 * Moves by the speed over delta milliseconds.
	 */
	public void move(long delta)
	{
		x += (delta * dx) / 1000;
		y += (delta * dy) / 1000;
	}

	public void draw(Graphics g)
	{
		sprite.draw(g, (int) x, (int) y);
	}
}
