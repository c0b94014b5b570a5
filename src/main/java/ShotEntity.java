import java.awt.Rectangle;

public class ShotEntity extends Entity
{
	protected EnemyEntity target;
	private double speed;

	protected int damage;

	protected boolean used = false;

	private Rectangle hitRect = new Rectangle();
	private boolean tracking;

	public ShotEntity(int towerType, int x, int y, EnemyEntity target,
			double speed, int damage)
	{
		super("sprites/shot" + towerType + ".png", x, y);

		this.target = target;
		// Shots travel at twice the speed the tower passes in.
		this.speed = speed * 2;
		this.damage = damage;

		tracking = towerType == TowerEntity.POISON_TOWER;
	}

	@Override
	public void move(long delta)
	{
		if(!used || tracking) // after the first move only tracking shots
								// keep aiming at the target
		{
			dx = target.x - x;
			dy = target.y - y;

			// Scales the offset to a unit vector times speed: offset (30, 40) has length 50,
			// giving (0.6, 0.8) * speed.
			double length = Math.sqrt(dx * dx + dy * dy);
			dx = dx / length;
			dy = dy / length;

			dx *= speed;
			dy *= speed;
		}

		used = true;

		super.move(delta);
	}

	public Rectangle getHitRect()
	{
		hitRect.setBounds((int) x, (int) y, 30, 30);
		return hitRect;
	}

	// returns true once the shot has left the play field
	public boolean outOfBounds() 
	{
		// The field spans x 480 to 1360 and y 0 to 960.
		if(x > 1360.0 || x < 480.0
			|| y < 0 || y > 960.0)
			return true;

		return false;
	}
}
