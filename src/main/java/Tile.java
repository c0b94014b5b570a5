import java.awt.Graphics2D;

/**
 * One cell of the map, size pixels square at pixel (x, y). Its type is the sprite it shows.
 */
public class Tile
{
	private Sprite sprite;
	private String type;
	private int x;
	private int y;

	// The sprites are made size pixels square, so size is not needed to draw them.
	public Tile(int size, String ref, int x, int y)
	{
		this.sprite = SpriteStore.get().getSprite(ref);
		this.type = ref;
		this.x = x;
		this.y = y;
	}

	public String getType()
	{
		return type;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public void draw(Graphics2D g)
	{
		sprite.draw(g, x, y);
	}
}
