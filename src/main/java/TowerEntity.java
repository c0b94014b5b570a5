/*
 * Defines a tower whose range, fire interval, shot speed, damage and price come from its type.
 * getHitCircle gives the range circle used for targeting, and upgrade scales stats over three
 * levels and returns the upgrade price.
 */
import java.awt.Color;
import java.awt.geom.Ellipse2D;

public class TowerEntity extends Entity
{
	// types
	protected static final int STONE_TOWER = 0;
	protected static final int FIRE_TOWER = 1;
	protected static final int POISON_TOWER = 2;
	protected static final int LASER_TOWER = 3;

	// cost
	protected static final int STONE_TOWER_COST = 50;
	protected static final int FIRE_TOWER_COST = 100;
	protected static final int POISON_TOWER_COST = 150;
	protected static final int LASER_TOWER_COST = 200;

	// upgrade price rate
	protected static final double UPGRADE_COST_RATE = 1.5;

	private final int MAX_LEVEL = 3;

	protected int type;
	protected int level;
	protected Color levelColor;

	protected double lockRadius;
	protected int shootInterval;
	protected int timeToNextShot;
	protected int shootSpeed;
	protected int damage;

	protected int cost;

	public TowerEntity(int type, int x, int y)
	{
		super("sprites/tower" + type + ".png", x, y);

		this.type = type;
		level = 1;

		// An unknown type leaves range, damage and cost at zero and levelColor null.
		switch(type)
		{
			case STONE_TOWER:
				lockRadius = 200.0;
				shootInterval = 40;
				shootSpeed = 100;
				damage = 24;
				cost = STONE_TOWER_COST;
				levelColor = Color.BLACK;
				break;
			case FIRE_TOWER:
				lockRadius = 120.0;
				shootInterval = 20;
				shootSpeed = 120;
				damage = 18;
				cost = FIRE_TOWER_COST;
				levelColor = Color.RED;
				break;
			case POISON_TOWER:
				lockRadius = 200.0;
				shootInterval = 80;
				shootSpeed = 80;
				damage = 100;
				cost = POISON_TOWER_COST;
				levelColor = Color.GREEN;
				break;
			case LASER_TOWER:
				lockRadius = 100.0;
				shootInterval = 0;
				shootSpeed = 100;
				damage = 3;
				cost = LASER_TOWER_COST;
				levelColor = Color.BLUE;
				break;
			default:
				break;
		}
	}

	public Ellipse2D getHitCircle()
	{
		// Circle centred on the middle of the 80-pixel tile: a 200 radius with x at 480 spans 320
		// to 720.
		return new Ellipse2D.Double(x + 40.0 - lockRadius, y
				+ 40.0 - lockRadius, 2 * lockRadius,
			2 * lockRadius);
	}

	/*
	 * returns the price of the upgrade (tower cost * 1.5).
	 * Returning 0 means nothing happens/the tower is maxed
	 */
	public int upgrade()
	{
		// Levels start at 1, so at most two upgrades succeed.
		if(level == MAX_LEVEL)
		{
			return 0;
		}

		switch(type)
		{
			case STONE_TOWER:
				// Compound assignment truncates to int: damage 24 becomes 30, and an interval of
				// 40 becomes 36, then 32.
				damage *= 1.25;
				lockRadius *= 1.2;
				shootInterval *= 0.9;
				break;
			case FIRE_TOWER:
				shootInterval *= 0.7;
				break;
			case POISON_TOWER:
				lockRadius *= 1.5;
				damage *= 1.8;
				break;
			case LASER_TOWER:
				damage *= 1.5;
				break;
			default:
				break;
		}

		level++;

		// The price depends only on the base cost, so each stone tower upgrade costs 75.
		return (int) (UPGRADE_COST_RATE * cost);
	}
}
