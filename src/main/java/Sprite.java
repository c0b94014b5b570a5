import java.awt.Graphics;
import java.awt.Image;

/**
 * One image, drawn at its own size.
 */
public class Sprite
{
	private Image image;

	public Sprite(Image image)
	{
		this.image = image;
	}

	public void draw(Graphics g, int x, int y)
	{
		g.drawImage(image, x, y, null);
	}
}
