/*
 * Runs the real Game on a background thread and checks its behaviour through its private fields.
 * startGame launches the game, waits until its frame is visible and level reaches 6, and keeps the
 * frame and the Game component. Tests then feed made-up key and mouse events straight to the
 * listeners on that component and poll fields with waitFor. Entities are changed only inside
 * paused, so the loop thread is not moving them at the same time. stopGame clears gameRunning,
 * waits up to 5 s for the loop thread and disposes the frame, so each test starts from a fresh
 * game.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Plays the real Game under a display (Xvfb): input goes through the listeners its constructor
 * registered, and results are read from its fields.
 */
class GameTest
{
	/**
	 * A condition polled by waitFor; it may throw so that it can read fields by reflection.
	 */
	interface Check
	{
		boolean ok() throws Exception;
	}

	/**
	 * A block run by paused while the loop is halted; it may throw for the same reason as Check.
	 */
	interface Action
	{
		void run() throws Exception;
	}

	/**
	 * The thread inside Game's constructor; it is a daemon so a loop that does not stop cannot
	 * keep the JVM alive.
	 */
	private Thread loop;
	private JFrame frame;
	private Game game;

	@BeforeEach
	void startGame() throws Exception
	{
		// Frames that existed before this game, so a frame from an earlier test is never taken as
		// this one.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		// The constructor runs the game loop and never returns, as it does in main.
		loop = new Thread(() -> new Game());
		loop.setDaemon(true);
		loop.start();
		waitFor(() ->
		{
			for(Frame f : Frame.getFrames())
			{
				// The frame is shown once the canvas is in it. A frame still in its constructor
				// can count as visible before it has a root pane.
				if(!before.contains(f) && f instanceof JFrame
						&& ((JFrame) f).getRootPane() != null && f.isVisible())
				{
					frame = (JFrame) f;
					// The Game is expected to be the first component of the content pane, since
					// its listeners and fields are read from it.
					game = (Game) frame.getContentPane().getComponent(0);
					return true;
				}
			}
			return false;
		});
		// level is set to 6 just before the loop starts
		waitFor(() -> getInt("level") == 6);
	}

	@AfterEach
	void stopGame() throws Exception
	{
		// Setup may have failed before the game was found; then there is no loop to stop.
		if(game != null)
		{
			set("gameRunning", false);
			loop.join(5000);
		}
		if(frame != null)
		{
			frame.dispose();
		}
	}

	@Test
	void startOpensOnTheWelcomeScreen() throws Exception
	{
		assertTrue(frame.isVisible());
		assertEquals("Tower Defense", frame.getTitle());
		assertTrue((boolean) get("waitingForKeyPress"));
		assertFalse((boolean) get("showInstructions"));
		assertEquals("Welcome to Amongus Tower Defense!", get("message"));
	}

	@Test
	void instructionsBoxOpensThePageAndBackReturns() throws Exception
	{
		click(900, 600);
		assertTrue((boolean) get("showInstructions"));
		click(50, 25);
		assertFalse((boolean) get("showInstructions"));
		assertTrue((boolean) get("waitingForKeyPress"));
	}

	@Test
	void typedKeyStartsLevelOneAndEnemiesWalkItsPath() throws Exception
	{
		startLevel();
		assertEquals(1, getInt("level"));
		assertEquals(150, getInt("coin"));
		assertEquals(20, getInt("health"));
		// The map is indexed by column first: column 7 of row 0 is path and column 8 is grass.
		assertEquals("sprites/path.png", EnemyEntity.map[7][0].getType());
		assertEquals("sprites/grass.png", EnemyEntity.map[8][0].getType());
		assertEquals(4, enemies().size());

		// Walking the whole column takes 12 s: let the first enemy in, then move it near the
		// first turn. It goes down column 7, right along row 10, then up column 9.
		EnemyEntity e = enemies().get(0);
		waitFor(() -> e.y > -300);
		paused(() -> e.y = 700);
		// Tiles are 80 px, so column 9 is at x = 9 * 80 = 720; from y = 700 the enemy reaches row
		// 10, turns right and then turns up at column 9, where dy becomes negative.
		waitFor(() -> e.x == 720 && e.dy < 0);
	}

	@Test
	void emptyBoardBringsWavesAndTheLastWaveEndsTheLevel() throws Exception
	{
		startLevel();
		// An empty board is expected to bring in the next wave with new enemies.
		paused(() -> enemies().clear());
		waitFor(() -> getInt("wave") == 2 && !enemies().isEmpty());

		paused(() ->
		{
			set("wave", 6);
			enemies().clear();
		});
		waitFor(() -> (boolean) get("waitingForKeyPress"));
		assertEquals("Congratulations! you may proceed!", get("message"));

		// Two typed keys are needed: after the first the level is still 1, after the second it is
		// 2.
		type('x');
		assertEquals(1, getInt("level"));
		type('x');
		assertEquals(2, getInt("level"));
		// level 2 enters from the left on row 2
		waitFor(() -> getInt("wave") == 1);
		// Row 2 is at y = 2 * 80 = 160.
		assertEquals(160.0, enemies().get(0).y);
		assertTrue(enemies().get(0).dx > 0);

		// boss types start with their full health
		EnemyEntity boss = new EnemyEntity(10, 0, 0, EnemyEntity.DOWN, game);
		assertEquals(15000, boss.health);
	}

	@Test
	void escapedEnemyCostsHealthAndAtZeroTheLevelIsReplayed() throws Exception
	{
		startLevel();
		// Walking the path takes close to a minute: put enemies past the exit instead.
		paused(() -> escape(enemies().get(0)));
		waitFor(() -> getInt("health") == 19);
		// An escape takes one health, removes the enemy (4 to 3) and still raises coin from 150 to
		// 152.
		assertEquals(152, getInt("coin"));
		assertEquals(3, enemies().size());

		paused(() ->
		{
			set("health", 1);
			escape(enemies().get(0));
		});
		waitFor(() -> (boolean) get("waitingForKeyPress"));
		assertEquals(0, getInt("health"));
		assertTrue(((String) get("message")).contains("You failed..."));

		type('x');
		type('x');
		assertEquals(1, getInt("level"));
		assertEquals(20, getInt("health"));
		assertEquals(150, getInt("coin"));
	}

	@Test
	void keysSelectAndStoneTowerIsPlacedOnlyOnGrassWithCoin() throws Exception
	{
		startLevel();
		// Pairs of key code and expected towerSelected; the negative values are the sell, upgrade,
		// bomb and arrow tools, and 1 comes last so stone towers are placed by the clicks below.
		int[][] keys = {{KeyEvent.VK_2, 1}, {KeyEvent.VK_3, 2}, {KeyEvent.VK_4, 3},
			{KeyEvent.VK_S, -1}, {KeyEvent.VK_U, -2}, {KeyEvent.VK_B, -3}, {KeyEvent.VK_A, -4},
			{KeyEvent.VK_1, 0}};
		for(int[] key : keys)
		{
			release(key[0]);
			assertEquals(key[1], getInt("towerSelected"));
		}

		// x = 600 falls in column 7, which is path, so no tower is built.
		click(600, 40); // path
		assertTrue(towers().isEmpty());
		// x = 680 falls in column 8, tile origin (640, 0); a stone tower costs 50, leaving 100.
		click(680, 40);
		assertEquals(1, towers().size());
		assertEquals(640.0, towers().get(0).x);
		assertEquals(0.0, towers().get(0).y);
		assertEquals(100, getInt("coin"));
		click(680, 40); // the same tile takes no second tower
		assertEquals(1, towers().size());

		set("coin", 40);
		// 40 coin is below the 50 cost, so nothing is built and nothing is charged.
		click(680, 200);
		assertEquals(1, towers().size());
		assertEquals(40, getInt("coin"));
	}

	@Test
	void towerShootsAnEnemyInRangeAndTheKillPaysItsValue() throws Exception
	{
		startLevel();
		// A tower at tile (640, 160) is expected to reach enemies coming down column 7; the kill
		// pays 5 coin.
		click(680, 200);
		assertEquals(100, getInt("coin"));
		waitFor(() -> !shots().isEmpty());
		waitFor(() -> getInt("coin") > 100);
		assertEquals(105, getInt("coin"));
		assertTrue(enemies().size() < 4);
	}

	@Test
	void typeFiveEnemySlowsTheTowersNearIt() throws Exception
	{
		startLevel();
		TowerEntity near = new TowerEntity(0, 800, 400);
		TowerEntity far = new TowerEntity(0, 1280, 0);
		paused(() ->
		{
			enemies().clear();
			enemies().add(new EnemyEntity(5, 10, 5, EnemyEntity.DOWN, game));
			// the near tower comes first, so without the debuff it is never behind the far one
			towers().add(near);
			towers().add(far);
			// Both countdowns start equal, so any gap between them comes from the slowing effect.
			near.timeToNextShot = 10000;
			far.timeToNextShot = 10000;
		});
		waitFor(() -> near.timeToNextShot > far.timeToNextShot);
	}

	@Test
	void bombClickWaitsForTheFrameThatIsMovingTheEnemies() throws Exception
	{
		startLevel();
		// Lets the test click exactly while the loop thread is inside the enemy's move.
		CountDownLatch moving = new CountDownLatch(1);
		int[] healthAfterMove = {-1};
		EnemyEntity e = new EnemyEntity(0, 10, 5, EnemyEntity.DOWN, game)
		{
			@Override
			public void move(long delta)
			{
				// Only the first call stalls: it signals the test, sleeps 300 ms while the click
				// arrives, then records health before moving on.
				if(moving.getCount() > 0)
				{
					moving.countDown();
					try
					{
						Thread.sleep(300);
					} catch(InterruptedException ignored)
					{
					}
					healthAfterMove[0] = health;
				}
				super.move(delta);
			}
		};
		paused(() ->
		{
			enemies().clear();
			enemies().add(e);
		});
		release(KeyEvent.VK_B);
		moving.await();
		click((int) e.x + 40, (int) e.y + 40);
		waitFor(() -> healthAfterMove[0] >= 0);
		// Health still being 100 at the end of the move shows the click waited for that frame; 50
		// afterwards shows the bomb hit once.
		assertEquals(100, healthAfterMove[0]);
		assertEquals(50, e.health);
	}

	@Test
	void sellRefundsHalfTheCostTimesTheLevel() throws Exception
	{
		startLevel();
		click(680, 40);
		release(KeyEvent.VK_U);
		click(680, 40);
		// 150 - 50 for the tower - 75 to upgrade (1.5 * 50) = 25.
		assertEquals(25, getInt("coin"));

		release(KeyEvent.VK_S);
		click(680, 360); // an empty tile: nothing is sold or placed
		assertEquals(1, towers().size());
		assertEquals(25, getInt("coin"));
		click(680, 40);
		assertTrue(towers().isEmpty());
		// Selling the level-2 stone tower refunds 50 / 2 * 2 = 50, so 25 becomes 75.
		assertEquals(75, getInt("coin"));
	}

	@Test
	void upgradeRaisesTheLevelForOneAndAHalfTimesTheCostUpToThree() throws Exception
	{
		startLevel();
		click(680, 40);
		TowerEntity t = towers().get(0);
		release(KeyEvent.VK_U);
		click(680, 40);
		assertEquals(2, t.level);
		assertEquals(30, t.damage);
		assertEquals(25, getInt("coin"));
		click(680, 40); // 25 coin is not enough
		assertEquals(2, t.level);

		set("coin", 200);
		click(680, 40);
		assertEquals(3, t.level);
		// The upgrade to level 3 costs 75 again: 200 - 75 = 125.
		assertEquals(125, getInt("coin"));
		click(680, 40);
		// Level 3 is the cap, so a further upgrade does nothing and costs nothing.
		assertEquals(3, t.level);
		assertEquals(125, getInt("coin"));
	}

	@Test
	void bombHurtsWithinItsRadiusAndArrowHurtsItsColumn() throws Exception
	{
		startLevel();
		EnemyEntity near = enemies().get(0);
		EnemyEntity column = enemies().get(1);
		paused(() ->
		{
			near.x = 800;
			near.y = 400;
			column.x = 1040;
			column.y = 600;
		});
		release(KeyEvent.VK_B);
		// The bomb at (840, 440) reaches the enemy at (800, 400) but not the one at (1040, 600),
		// 200 px right and 160 px down.
		click(840, 440);
		assertEquals(50, near.health);
		assertEquals(100, column.health);
		assertTrue(getInt("bombCoolDown") > 0);
		click(840, 440); // cooling down
		assertEquals(50, near.health);

		release(KeyEvent.VK_A);
		click(1080, 900);
		// Clicking at x = 1080 puts the arrow on column 13, whose left edge is 13 * 80 = 1040.
		assertEquals(1040, getInt("arrowX"));
		assertTrue(getInt("arrowCoolDown") > 0);
		waitFor(() -> column.health < 100);
		assertEquals(50, near.health);
	}

	@Test
	void pStopsEverythingAndPAgainResumes() throws Exception
	{
		startLevel();
		EnemyEntity e = enemies().get(0);
		release(KeyEvent.VK_P);
		assertTrue((boolean) get("isPaused"));
		// Lets a frame already running finish before y is sampled.
		Thread.sleep(100);
		double y = e.y;
		Thread.sleep(300);
		assertEquals(y, e.y);
		// Clicks are ignored while paused.
		click(680, 40);
		assertTrue(towers().isEmpty());

		release(KeyEvent.VK_P);
		assertFalse((boolean) get("isPaused"));
		waitFor(() -> e.y > y);
	}

	@Test
	void levelThreeFireTowerKeepsFiring() throws Exception
	{
		startLevel();
		release(KeyEvent.VK_2);
		click(680, 120);
		set("coin", 1000);
		release(KeyEvent.VK_U);
		click(680, 120);
		click(680, 120);
		// Selected by key 2 and upgraded twice, the tower is at level 3 with a shoot interval of
		// 9.
		assertEquals(9, towers().get(0).shootInterval);

		// Shots are counted by identity, so seeing more than one shot object shows that a new shot
		// was fired.
		Set<ShotEntity> seen = Collections.newSetFromMap(new IdentityHashMap<>());
		waitFor(() ->
		{
			seen.addAll(shots());
			return seen.size() > 1;
		});
	}

	private void startLevel() throws Exception
	{
		type('x');
		// wave 1 shows that the level has started and its enemies are on the board.
		waitFor(() -> getInt("wave") == 1);
	}

	// above the board right of the entrance: the next frame counts it as escaped
	private void escape(EnemyEntity e)
	{
		// x = 1280 is the left edge of column 16, and y = -100 is above row 0.
		e.x = 1280;
		e.y = -100;
	}

	// The loop moves nothing while paused, so entities can be changed without racing it.
	private void paused(Action action) throws Exception
	{
		set("isPaused", true);
		// Lets a frame already in progress finish before the action changes entities.
		Thread.sleep(200);
		action.run();
		set("isPaused", false);
	}

	private void type(char c)
	{
		KeyEvent e = new KeyEvent(game, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
				KeyEvent.VK_UNDEFINED, c);
		for(KeyListener l : game.getKeyListeners())
		{
			// Listeners are called directly on the test thread, not through the AWT event queue,
			// so their effects are in place when this returns.
			l.keyTyped(e);
		}
	}

	private void release(int keyCode)
	{
		KeyEvent e = new KeyEvent(game, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
				keyCode, KeyEvent.CHAR_UNDEFINED);
		for(KeyListener l : game.getKeyListeners())
		{
			l.keyReleased(e);
		}
	}

	private void click(int x, int y)
	{
		MouseEvent e = new MouseEvent(game, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				0, x, y, 1, false, MouseEvent.BUTTON1);
		for(MouseListener l : game.getMouseListeners())
		{
			l.mouseClicked(e);
		}
	}

	private static void waitFor(Check check) throws Exception
	{
		// Fails after 20 s, checking every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while(!check.ok())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}

	@SuppressWarnings("unchecked")
	private List<EnemyEntity> enemies() throws Exception
	{
		return (List<EnemyEntity>) get("enemyEntities");
	}

	@SuppressWarnings("unchecked")
	private List<TowerEntity> towers() throws Exception
	{
		return (List<TowerEntity>) get("towerEntities");
	}

	@SuppressWarnings("unchecked")
	private List<ShotEntity> shots() throws Exception
	{
		return (List<ShotEntity>) get("shotEntities");
	}

	private int getInt(String name) throws Exception
	{
		return (int) get(name);
	}

	private Object get(String name) throws Exception
	{
		return field(name).get(game);
	}

	private void set(String name, Object value) throws Exception
	{
		field(name).set(game, value);
	}

	private static Field field(String name) throws Exception
	{
		// getDeclaredField finds only fields declared in Game itself, and setAccessible opens
		// private ones.
		Field f = Game.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
