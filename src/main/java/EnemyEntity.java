/*
 * Moves an enemy along path tiles of a shared grid of 80-pixel tiles. The constructor sets
 * per-type stats and a starting heading. Each frame, move pushes the target cell (nextPosX,
 * nextPosY) ahead while the next cell is path. Once the enemy passes that target, move snaps it
 * onto the target and calls changeDirection to turn onto a neighbouring path cell.
 */
import java.awt.Rectangle;

public class EnemyEntity extends Entity
{
	static final int UP = 0;
	static final int DOWN = 1;
	static final int LEFT = 2;
	static final int RIGHT = 3;
	
	static final int TILE_SIZE = 80;
	static final String PATH = "sprites/path.png";

	/**
	 * Shared grid indexed [column][row]; it must be assigned before enemies move, since every
	 * lookup in move goes through it.
	 */
	static Tile[][] map;

	protected int type;
	private double speed;
	private int direction;
	/**
	 * Grid cell the enemy is heading for; it runs ahead to the end of the straight stretch and
	 * becomes the turning point.
	 */
	private int nextPosX;
	private int nextPosY;

	protected int value;
	protected int damage;
	protected int maxHealth;
	protected int health;

	private Rectangle hitRect = new Rectangle();

	public EnemyEntity(int type, int initPosX, int initPosY, int direction,
			Game g)
	{
		super("sprites/alien" + type + "r.png", initPosX * TILE_SIZE,
			initPosY * TILE_SIZE);

		this.type = type;

		// Stats by type number, e.g. type 3 starts with 1000 health and speed 80 and deals 3
		// damage; any number not listed gets speed 500 and zero health, value and damage.
		switch(type)
		{
			case 0:
				value = 5;
				speed = 100;
				maxHealth = 100;
				health = maxHealth;
				damage = 1;
				break;
			case 1:
				value = 7;
				speed = 140;
				maxHealth = 50;
				health = maxHealth;
				damage = 1;
				break;
			case 2:
				value = 9;
				speed = 90;
				maxHealth = 300;
				health = maxHealth;
				damage = 1;
				break;
			case 3:
				value = 18;
				speed = 80;
				maxHealth = 1000;
				health = maxHealth;
				damage = 3;
				break;
			case 4:
				value = 11;
				speed = 75;
				maxHealth = 600;
				health = maxHealth;
				damage = 1;
				break;
			case 5:
				value = 25;
				speed = 125;
				maxHealth = 200;
				health = maxHealth;
				damage = 1;
				break;
			case 6:
				value = 32;
				speed = 55;
				maxHealth = 1200;
				health = maxHealth;
				damage = 3;
				break;
			case 7:
				value = 10;
				speed = 350;
				maxHealth = 75;
				health = maxHealth;
				damage = 1;
				break;
			case 8:
				value = 22;
				speed = 95;
				maxHealth = 300;
				health = maxHealth;
				damage = 1;
				break;
			case 10:
				value = 1;
				speed = 30;
				maxHealth = 15000;
				health = maxHealth;
				damage = 999;
				break;
			case 20:
				value = 2;
				speed = 30;
				maxHealth = 20000;
				health = maxHealth;
				damage = 999;
				break;
			case 30:
				value = 3;
				speed = 30;
				maxHealth = 25000;
				health = maxHealth;
				damage = 999;
				break;
			default:
				value = 0;
				speed = 500;
				maxHealth = 0;
				health = maxHealth;
				damage = 0;
				break;
		}

		// Anything other than DOWN starts moving right. With DOWN the target starts one cell above
		// row 0 (-1), so the first move checks row 0 and advances onto it.
		if(direction == DOWN)
		{
			this.direction = DOWN;
			this.nextPosX = initPosX;
			this.nextPosY = -1;
			this.dy = speed;
		} else
		{
			this.direction = RIGHT;
			this.nextPosY = initPosY;
			this.nextPosX = 6;
			this.dx = speed;
		}
	}

	private void changeDirection()
	{
		// Any exception, such as a neighbour index past the grid edge, ends the remaining checks
		// and leaves the heading unchanged.
		try
		{
			// Turns are tried in the order right, left, down, up, and each branch excludes the
			// opposite of the current heading, so the enemy never reverses.
			if(direction != LEFT
					&& map[nextPosX + 1][nextPosY].getType().equals(PATH))
			{
				direction = RIGHT;
				dx = speed;
				dy = 0;

				setNextPos(nextPosX + 1, nextPosY);

				sprite = SpriteStore.get()
						.getSprite("sprites/alien" + type + "r.png");
			} else if(direction != RIGHT
					&& map[nextPosX - 1][nextPosY].getType().equals(PATH))
			{
				direction = LEFT;
				dx = -speed;
				dy = 0;

				setNextPos(nextPosX - 1, nextPosY);

				// Only horizontal turns swap the sprite; vertical moves keep whichever facing the
				// last horizontal move set.
				sprite = SpriteStore.get()
						.getSprite("sprites/alien" + type + "l.png");
			} else if(direction != UP
					&& map[nextPosX][nextPosY + 1].getType().equals(PATH))
			{
				direction = DOWN;
				dy = speed;
				dx = 0;

				setNextPos(nextPosX, nextPosY + 1);
			} else if(direction != DOWN
					&& map[nextPosX][nextPosY - 1].getType().equals(PATH))
			{
				direction = UP;
				dy = -speed;
				dx = 0;

				setNextPos(nextPosX, nextPosY - 1);
			}
		} catch(Exception e)
		{
		}
	}

	private void setNextPos(int x, int y)
	{
		nextPosX = x;
		nextPosY = y;
	}

	public Rectangle getHitRect()
	{
		hitRect.setBounds((int) x, (int) y, TILE_SIZE, TILE_SIZE);
		return hitRect;
	}

	@Override
	public void move(long delta)
	{
		try
		{
			// Each call advances the target by at most one cell while the cell beyond it is path,
			// so over a few frames it reaches the last path cell before a bend.
			if(direction == LEFT
					&& map[nextPosX - 1][nextPosY].getType().contains("path"))
			{
				setNextPos(nextPosX - 1, nextPosY);
			} else if(direction == RIGHT
					&& map[nextPosX + 1][nextPosY].getType().contains("path"))
			{
				setNextPos(nextPosX + 1, nextPosY);
			} else if(direction == UP
					&& map[nextPosX][nextPosY - 1].getType().contains("path"))
			{
				setNextPos(nextPosX, nextPosY - 1);
			} else if(direction == DOWN
					&& map[nextPosX][nextPosY + 1].getType().contains("path"))
			{
				setNextPos(nextPosX, nextPosY + 1);
			}

			// Passing the target snaps the enemy back onto it so turns happen exactly on the tile;
			// downward snapping stops once y reaches 880, so the enemy keeps sliding down.
			if(direction == UP && y < map[nextPosX][nextPosY].getY()
			|| direction == DOWN 
				&& y > map[nextPosX][nextPosY].getY() && y < 880.0)
			{
				y = map[nextPosX][nextPosY].getY();
				changeDirection();
			} else if(direction == LEFT 
				&& x < map[nextPosX][nextPosY].getX() || direction == RIGHT 
				&& x > map[nextPosX][nextPosY].getX())
			{
				x = map[nextPosX][nextPosY].getX();
				changeDirection();
			}
		} catch(Exception e)
		{
		}

		// The position update runs even when the lookups above throw.
		super.move(delta);
	}
}
