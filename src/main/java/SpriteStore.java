import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * The one shared store of sprites: each image is loaded from the classpath once and then reused.
 */
public class SpriteStore
{
	private static SpriteStore single = new SpriteStore();

	private HashMap<String, Sprite> sprites = new HashMap<>();

	public static SpriteStore get()
	{
		return single;
	}

	// The game loop and input build entities under Game's lock, but tests build them on their own
	// thread too, hence synchronized.
	public synchronized Sprite getSprite(String ref)
	{
		Sprite sprite = sprites.get(ref);
		if(sprite != null)
		{
			return sprite;
		}

		URL url = getClass().getClassLoader().getResource(ref);
		if(url == null)
		{
			throw new RuntimeException("Can't find sprite: " + ref);
		}
		try
		{
			sprite = new Sprite(ImageIO.read(url));
		} catch(IOException e)
		{
			throw new RuntimeException("Can't load sprite: " + ref, e);
		}

		sprites.put(ref, sprite);
		return sprite;
	}
}
