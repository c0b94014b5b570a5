import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferStrategy;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Game's Main class
 *
 */
public class Game extends Canvas {
	/** Variables for UI */

	// start screen
	private boolean showInstructions = false;

	// pause game
	private boolean isPaused = false;

	// initial coin
	private final int INIT_COIN = 200;
	private int coin;

	// initial health
	private final int INIT_HEALTH = 20;
	private int health;
	private Color healthColor;

	// ui sprites
	private Sprite ui_welcome = SpriteStore.get().getSprite("sprites/welcome.png");
	private Sprite ui_left_display = SpriteStore.get().getSprite("sprites/left_display.png");
	private Sprite ui_right_display = SpriteStore.get().getSprite("sprites/right_display.png");
	private	Sprite ui_health = SpriteStore.get().getSprite("sprites/health.png");
	private Sprite ui_coin = SpriteStore.get().getSprite("sprites/coin.png");
	private	Sprite ui_modifiable = SpriteStore.get().getSprite("sprites/modifiable.png");
	private	Sprite ui_placeful = SpriteStore.get().getSprite("sprites/placeful.png");
	private	Sprite ui_unplaceful = SpriteStore.get().getSprite("sprites/unplaceful.png");
	private Sprite ui_selected = SpriteStore.get().getSprite("sprites/selected.png");
	private Sprite ui_tower0 = SpriteStore.get().getSprite("sprites/tower0.png");
	private Sprite ui_tower1 = SpriteStore.get().getSprite("sprites/tower1.png");
	private Sprite ui_tower2 = SpriteStore.get().getSprite("sprites/tower2.png");
	private Sprite ui_tower3 = SpriteStore.get().getSprite("sprites/tower3.png");
	private Sprite ui_sell = SpriteStore.get().getSprite("sprites/sell.png");
	private Sprite ui_upgrade = SpriteStore.get().getSprite("sprites/upgrade.png");
	private Sprite ui_bomb = SpriteStore.get().getSprite("sprites/bomb.png");
	private Sprite ui_bomb_display = SpriteStore.get().getSprite("sprites/bomb_display.png");
	private	Sprite ui_arrow = SpriteStore.get().getSprite("sprites/arrow.png");
	private Sprite ui_arrow_display = SpriteStore.get().getSprite("sprites/arrow_display.png");
	private Sprite ui_restore = SpriteStore.get().getSprite("sprites/restore.png");
	private Sprite ui_debuff = SpriteStore.get().getSprite("sprites/debuff.png");

	/** Variables for levels */

	// number of levels and waves per level
	private final int MAX_LEVEL = 6;
	private final int MAX_WAVES[] = new int[] {6, 8, 9, 11, 14, 15};
	private int level = 0;
	private int wave = 0;

	// start tile position
	private int startTileX;
	private int startTileY;

	// enemy types of each wave, per level
	private ArrayList<ArrayList<Integer>> levelOne = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<Integer>> levelTwo = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<Integer>> levelThree = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<Integer>> levelFour = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<Integer>> levelFive = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<Integer>> levelSix = new ArrayList<ArrayList<Integer>>();

	/** Variables for shoot */

	// bomb position
	private int bombX;
	private int bombY;

	// bomb cool down
	private final int BOMB_COOLDOWN = 500;
	private final int BOMB_ONSCREEN = 20;
	private int bombCoolDown = 0;
	private int bombOnScreen = 0;
	private final int BOMB_RADIUS = 120;
	private final int BOMB_DAMAGE = 50;

	// arrow position
	private int arrowX = -100;
	private int arrowY = -100;

	// arrow cool down
	private final int ARROW_COOLDOWN = 1800;
	private int arrowCoolDown = 0;
	private final int ARROW_DAMAGE = 5;
	private Rectangle arrowRect = new Rectangle();

	/** Variables for input */

	// which tower is selected
	private int towerSelected = TowerEntity.STONE_TOWER;
	// Sell, upgrade, bomb, arrow
	private final int TOWER_SELECTED_SELL = -1;
	private final int TOWER_SELECTED_UPGRADE = -2;
	private final int TOWER_SELECTED_BOMB = -3;
	private final int TOWER_SELECTED_ARROW = -4;
	// mouse position
	private int mousePosX = 0;
	private int mousePosY = 0;

	/** Variables for collision checks */
	double enemyX;
	double enemyY;
	final double ENEMY_SIZE = 80.0;
	private double healthRate;

	/** Variables for main game */

	// strategy
	private BufferStrategy strategy;

	// wait for key
	private boolean waitingForKeyPress = true;

	// board limit
	private final int WINDOW_X = 1920;
	private final int WINDOW_Y = 960;

	// background tiles
	protected Tile[][] tileMap = new Tile[48][24];
	private final int TILE_SIZE = 80;

	// game loop control and start screen message
	private boolean gameRunning = true;
	private String message = "Welcome to Amongus Tower Defense!";

	// enemies, shots, and towers
	private ArrayList<EnemyEntity> enemyEntities = new ArrayList<>();
	private ArrayList<ShotEntity> shotEntities = new ArrayList<>();
	private ArrayList<TowerEntity> towerEntities = new ArrayList<>();
	// held by the game loop for a frame and by input handlers, which change the same fields
	private final Object lock = new Object();

	/**
	 * Constructor
	 */
	public Game() {
		// create a frame to contain game
		JFrame container = new JFrame("Tower Defense");

		// get hold the content of the frame
		JPanel panel = (JPanel) container.getContentPane();

		// set up game area
		panel.setPreferredSize(new Dimension(WINDOW_X, WINDOW_Y));
		// With no layout manager, setBounds alone positions the canvas.
		panel.setLayout(null);

		// setup our canvas size and put it into the content of the frame
		setBounds(0, 0, WINDOW_X, WINDOW_Y);
		panel.add(this);

		// tell AWT not to bother repainting our canvas since we're
		// going to do that ourselves in accelerated mode
		setIgnoreRepaint(true);

		// finally make the window visible
		container.pack();
		// pack makes the canvas displayable, which createBufferStrategy below requires.
		container.setResizable(false);
		container.setVisible(true);

		// add a listener to respond to the user closing the window. If they
		// do we'd like to exit the game
		container.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		// add a key input listener (defined below) to our canvas
		// so we can respond to key pressed
		addKeyListener(new KeyInputHandler());
		// add a mouse input listener (defined below) to our canvas
		// so we can respond to mouse cursor
		addMouseListener(new MouseInputHandler());

		// request the focus so key events come to us
		requestFocus();

		// create the buffering strategy which will allow AWT
		// to manage our accelerated graphics
		createBufferStrategy(2);
		strategy = getBufferStrategy();

		//set map
		tileMap = createMap(tileMap);

		// initialize levels
		initLevels();

		// the first key press wraps this around to level 1
		level = MAX_LEVEL;
		//start gameLoop
		gameLoop();
	}

	/**
	 * Print string
	 */
	public void printString(Graphics2D g, Color color, int fontSize, String content, int x, int y) {
		g.setColor(color);
		g.setFont(new Font("Arial",Font.PLAIN,fontSize));
		g.drawString(content, x, y);
	}

	/**
	 * Initialize enemies
	 */
	private void initEntities(int wave) {
		switch (this.level) {
		case 1:
			sendWave(levelOne, wave - 1);
			break;
		case 2:
			sendWave(levelTwo, wave - 1);
			break;
		case 3:
			sendWave(levelThree, wave - 1);
			break;
		case 4:
			sendWave(levelFour, wave - 1);
			break;
		case 5:
			sendWave(levelFive, wave - 1);
			break;
		case 6:
			sendWave(levelSix, wave - 1);
			break;
		}
	}

	/**
	 * The parameter level shadows the field, and this.level picks the spawn layout. Levels 2 and 4
	 * queue enemies to the left of the start tile along x; the others queue them above it along y.
	 * Entry i sits 3 more units (the units of startTileX) behind entry i-1, so list order is
	 * arrival order. Type values are 1-based, hence the -1.
	 */
	private void sendWave(ArrayList<ArrayList<Integer>> level, int wave) {
		for (int i = 0; i < level.get(wave).size(); i++) {
			switch (this.level) {
			case 2:
			case 4:	
				EnemyEntity e = new EnemyEntity(level.get(wave).get(i) - 1, startTileX - 5 -  i * 3, startTileY, EnemyEntity.RIGHT, this);
				enemyEntities.add(e);
				break;
			default:
				e = new EnemyEntity(level.get(wave).get(i) - 1, startTileX, startTileY - 5 -  i * 3, EnemyEntity.DOWN, this);
				enemyEntities.add(e);
			}
		}
	}

	/**
	 * Initialize levels
	 */
	private void initLevels() {
		// Level one
		for (int i = 0; i < MAX_WAVES[0]; i++) {
			ArrayList<Integer> wave = new ArrayList<>();
			switch (i) {
			case 0:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 1});
				break;
			case 1:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 1, 1, 1});
				break;
			case 2:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 1, 2, 1, 1});
				break;
			case 3:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 1});
				break;
			case 4:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 2, 2, 1, 1, 1, 2, 2, 1, 1, 1, 2, 2});
				break;
			case 5:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 2, 2, 1, 2, 2, 2, 1, 2, 1, 1, 2, 2, 1, 2, 1});
				break;
			}
			levelOne.add(wave);
		}

		// Level two
		for (int i = 0; i < MAX_WAVES[1]; i++) {
			ArrayList<Integer> wave = new ArrayList<>();
			switch (i) {
			case 0:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 1, 1, 2});
				break;
			case 1:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 2, 1, 1, 2, 2});
				break;
			case 2:
				Collections.addAll(wave, new Integer[] {1, 1, 2, 2, 2, 3, 2, 2, 1, 1});
				break;
			case 3:
				Collections.addAll(wave, new Integer[] {2, 2, 2, 2, 2, 3, 3, 2, 2, 2, 2, 2, 2, 2, 3, 3, 2, 2});
				break;
			case 4:
				Collections.addAll(wave, 
						new Integer[] {1, 1, 1, 3, 1, 1, 2, 2, 1, 2, 2, 2, 2, 3, 3, 2, 2, 1, 2, 2, 1, 2, 2, 2, 2, 3});
				break;
			case 5:
				Collections.addAll(wave, new Integer[] {3, 3, 3, 1, 1, 1, 1, 3, 3, 1, 1, 1, 1, 1, 2, 2, 1, 3, 1,
						2, 2, 1, 3, 1, 2});
				break;
			case 6:
				Collections.addAll(wave, new Integer[] {1, 1, 2, 3, 3, 1, 1, 2, 2, 3, 3, 3, 2, 2, 3});
				break;
			case 7:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 1, 2, 2, 3, 3, 3, 1, 1, 1, 2, 2, 2, 2, 3, 3, 1, 1,
						2, 3, 3, 3, 3, 1, 1, 2, 2, 2, 3, 3, 3, 1, 1});
				break;
			}
			levelTwo.add(wave);
		}

		// Level three
		for (int i = 0; i < MAX_WAVES[2]; i++) {
			ArrayList<Integer> wave = new ArrayList<>();
			switch (i) {
			case 0:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 1, 2, 2, 1, 1, 3});
				break;
			case 1:
				Collections.addAll(wave, new Integer[] {1, 1, 2, 1, 1, 1, 1, 2, 2, 2, 3, 3, 1, 1, 1, 2, 2});
				break;
			case 2:
				Collections.addAll(wave, new Integer[] {1, 2, 3, 1, 2, 3, 3, 1, 2, 3, 1, 2, 3, 3, 1, 2, 3, 1, 2
						, 3, 3});
				break;
			case 3:
				Collections.addAll(wave, new Integer[] {3, 3, 2, 3, 3, 3, 3, 2, 2, 2, 3, 3, 3, 3, 1, 1, 1, 2, 2,
						2, 2, 3, 3, 3, 1, 1, 2, 2});
				break;
			case 4:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1
						, 2, 2, 2, 2, 1, 2, 2, 1});
				break;
			case 5:
				Collections.addAll(wave, new Integer[] {3, 3, 3, 3, 2, 2, 2, 2, 2, 3, 3, 3, 3, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3
						, 3, 1, 1, 1, 1, 2, 2, 2});
				break;
			case 6:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 3, 3, 3, 3, 1, 1, 1, 3, 3, 3, 3, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 1, 1
						, 2, 2, 2, 3, 3, 3, 3, 2, 2, 1, 1, 1});
				break;
			case 7:
				Collections.addAll(wave, new Integer[] {1, 1, 3, 3, 3, 3, 1, 1, 1, 2, 2, 3, 1, 3, 3, 3, 3, 1, 1, 1, 2, 2, 3, 1, 3
						, 3, 3, 3, 1, 1, 1, 2, 2, 1, 1, 3, 3, 3, 3, 1, 1, 1, 2, 2});
				break;
			case 8:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1, 3, 3, 3, 1, 1, 2, 2, 2, 1, 1
						, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1, 3, 3, 3, 1, 1, 2, 2, 2});
				break;
			}
			levelThree.add(wave);
		}

		// Level four
		for (int i = 0; i < MAX_WAVES[3]; i++) {
			ArrayList<Integer> wave = new ArrayList<>();
			switch (i) {
			case 0:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 1, 3, 3});
				break;
			case 1:
				Collections.addAll(wave, new Integer[] {3, 3, 3, 1, 1, 2, 2});
				break;
			case 2:
				Collections.addAll(wave, new Integer[] {2, 2, 2, 2, 2, 2, 3, 3, 3, 1, 1, 2, 2, 2, 2});
				break;
			case 3:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 1, 2, 2, 3, 3, 3, 2, 2, 4});
				break;
			case 4:
				Collections.addAll(wave, new Integer[] {3, 3, 3, 1, 1, 3, 3, 3, 1, 1, 2, 2, 2, 2, 3, 3, 1});
				break;
			case 5:
				Collections.addAll(wave, new Integer[] {3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 1, 1, 1, 1, 1, 2});
				break;
			case 6:
				Collections.addAll(wave, new Integer[] {4, 3, 3, 1, 1, 1, 2, 3, 3, 3, 3, 1, 1, 2, 2, 2, 2});
				break;
			case 7:
				Collections.addAll(wave, new Integer[] {3, 3, 3, 3, 2, 2, 2, 3, 3, 3, 1, 1, 1, 1, 2, 2, 3, 3, 2, 2, 1});
				break;
			case 8:
				Collections.addAll(wave, new Integer[] {4, 3, 1, 1, 1, 1, 2, 2, 2, 2, 4, 3, 1, 1, 1, 2, 2, 2});
				break;
			case 9:
				Collections.addAll(wave, new Integer[] {3, 3, 3, 3, 2, 2, 2, 2, 2, 3, 3, 3, 3, 2, 2, 2, 2, 2, 3
						, 3, 3, 1, 1, 1, 2});
				break;
			case 10:
				Collections.addAll(wave, new Integer[] {3, 4, 3, 1, 1, 1, 2, 2, 3, 4, 3, 3, 1, 1, 2, 3, 4, 3, 1, 1, 1
						, 2, 2});
				break;
			}
			levelFour.add(wave);
		}

		// Level five
		for (int i = 0; i < MAX_WAVES[4]; i++) {
			ArrayList<Integer> wave = new ArrayList<>();
			switch (i) {
			case 0:
				Collections.addAll(wave, new Integer[] {2, 2, 2, 2});
				break;
			case 1:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 1, 2, 2, 2});
				break;
			case 2:
				Collections.addAll(wave, new Integer[] {3, 3, 3, 2, 2, 2, 9, 1, 1, 1, 1});
				break;
			case 3:
				Collections.addAll(wave, new Integer[] {3, 4, 3, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 2, 2});
				break;
			case 4:
				Collections.addAll(wave, new Integer[] {3, 3, 9, 1, 1, 1, 2, 2, 9, 1, 1, 2, 2, 2});
				break;
			case 5:
				Collections.addAll(wave, new Integer[] {1, 1, 9, 1, 1, 9, 1, 1, 2, 2, 9, 1, 1, 8, 1, 1, 8});
				break;
			case 6:
				Collections.addAll(wave, new Integer[] {3, 4, 3, 1, 1, 2, 3, 4, 3, 1, 1, 1, 2, 2, 3, 4, 4});
				break;
			case 7:
				Collections.addAll(wave, new Integer[] {6, 6, 6, 9, 6, 6, 6});
				break;
			case 8:
				Collections.addAll(wave, new Integer[] {8, 8, 8, 2, 2, 8, 8, 8, 2, 2});
				break;
			case 9:
				Collections.addAll(wave, new Integer[] {9, 9, 8, 8, 8, 8, 9, 3, 3, 3, 8, 8, 8, 8});
				break;
			case 10:
				Collections.addAll(wave, new Integer[] {2, 2, 2, 2, 8, 8, 2, 2, 2, 2, 2, 8, 8, 2, 2, 2, 2, 2, 8, 8, 2, 2, 2, 2
						, 2, 8, 8});
				break;
			case 11:
				Collections.addAll(wave, new Integer[] {3, 6, 6, 3, 3, 1, 1, 1, 1, 1, 3, 6, 6, 3, 3, 1, 1, 1, 1, 1});
				break;
			case 12:
				Collections.addAll(wave, new Integer[] {9, 4, 9, 3, 3, 3, 2, 2, 2, 2, 2});
				break;
			case 13:
				Collections.addAll(wave, new Integer[] {1, 1, 9, 4, 9, 1, 1, 1, 9, 4, 9, 1, 1, 1, 9, 4, 9, 4, 9, 1, 1, 1, 1, 1});
				break;
			}
			levelFive.add(wave);
		}

		// Level six
		for (int i = 0; i < MAX_WAVES[5]; i++) {
			ArrayList<Integer> wave = new ArrayList<>();
			switch (i) {
			case 0:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 1, 3, 3, 3, 1, 1, 1, 1});
				break;
			case 1:
				Collections.addAll(wave, new Integer[] {2, 2, 2, 1, 1, 3, 3, 1, 1, 2, 2, 2});
				break;
			case 2:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 1, 1, 9, 9, 9, 1, 1, 1, 1, 1, 8, 8, 8});
				break;
			case 3:
				Collections.addAll(wave, new Integer[] {6, 6, 9, 6, 6, 2, 2, 2, 2, 3, 6, 6, 9, 6, 6, 3, 3, 2, 2, 2});
				break;
			case 4:
				Collections.addAll(wave, new Integer[] {7, 7, 2, 2, 2, 7, 7, 2, 2, 2, 3, 3, 7, 7, 3, 3, 2, 2, 2, 1, 1
						, 1, 1, 7, 7, 1, 1, 1, 1});
				break;
			case 5:
				Collections.addAll(wave, new Integer[] {7, 7, 7, 3, 3, 3, 7, 7, 7, 3, 3, 3});
				break;
			case 6:
				Collections.addAll(wave, new Integer[] {8, 8, 8, 8, 8, 8, 8, 3, 3, 3, 3, 8, 8, 8, 8, 8, 8});
				break;
			case 7:
				Collections.addAll(wave, new Integer[] {1, 1, 1, 9, 1, 1, 1, 1, 9, 9, 6, 6, 6, 7, 7, 7, 7, 3, 3, 9, 3, 3
						, 1, 1, 1, 2, 2, 2, 2});
				break;
			case 8:
				Collections.addAll(wave, new Integer[] {4, 9, 9, 7, 7, 6, 6, 6, 6, 9, 9, 4, 4, 9, 9, 6, 6, 6, 6});
				break;
			case 9:
				Collections.addAll(wave, new Integer[] {6, 6, 6, 6, 6, 6, 8, 8, 8, 8, 6, 6, 6, 6, 6, 6, 8, 8, 8, 8
						, 6, 6, 8, 4, 6, 6, 6});
				break;
			case 10:
				Collections.addAll(wave, new Integer[] {4, 9, 9, 7, 7, 6, 6, 1, 1, 1, 9, 1, 1, 1, 1, 9, 9, 6, 6, 6, 7, 7, 7, 7
						, 3, 3, 9, 3, 3, 1, 1, 1, 2, 2, 2, 2, 6, 6, 9, 9, 4, 4, 9, 9, 6, 6, 6, 6});
				break;
			case 11:
				Collections.addAll(wave, new Integer[] {7, 7, 2, 2, 2, 7, 7, 2, 2, 2, 3, 3, 7, 7, 3, 3, 2, 2, 2, 1, 1
						, 1, 6, 6, 1, 1, 1, 9, 1, 1, 1, 1, 9, 9, 6, 6, 6, 7, 7, 7, 7, 3, 1, 9, 9, 6, 6, 6
						, 7, 7, 7, 7, 3, 3, 9, 3, 3, 1, 1, 1, 2, 2, 2, 2, 6, 6, 9, 9, 4, 4, 9});
				break;
			case 12:
				Collections.addAll(wave, new Integer[] {2, 2, 2, 2, 8, 8, 2, 2, 2, 2, 2, 8, 8, 2, 2, 2, 2, 2, 8, 8
						, 2, 2, 2, 2, 2, 8, 8, 2, 2, 2, 2, 8, 8, 2, 2, 2, 2, 2, 8, 8, 2, 2, 2, 2, 2, 8, 8
						, 2, 2, 2, 2, 2, 8, 8});
				break;
			case 13:
				Collections.addAll(wave, new Integer[] {7, 7, 2, 2, 2, 3, 3, 7, 7, 3, 3, 2, 2, 2, 1, 1, 1, 9, 9, 6, 6
						, 6, 7, 7, 7, 7, 3, 3, 9, 3, 3, 1, 6, 6, 1, 1, 1, 9, 1, 1, 1, 1, 9, 1, 9, 9, 6, 6
						, 6, 7, 7, 7, 7, 3, 3, 9, 3, 3});
				break;
			case 14:
				Collections.addAll(wave, new Integer[] {10});
				break;
			}
			levelSix.add(wave);
		}
	}

	/**
	 * Build the tile map and enemy path for the current level
	 *
	 */
	public Tile[][] createMap(Tile[][] tileMap) {
		/**
		 * Create path
		 */
		int pathPlacement[][] = new int[17][12];

		// initialize path
		for (int i = 0; i < 17; i++) {
			for (int j = 0; j < 12; j++) {
				pathPlacement[i][j] = 0;
			}
		}

		switch (level) {
		case 1:
			/**
			 * Level 1
			 */
			// specify the start point of tiles
			startTileX = 7;
			startTileY = 0;

			// mark the path tiles
			for (int i = 0; i <= 10; i++) {
				pathPlacement[7][i] = 1;
			}
			for (int i = 7; i <= 9; i++) {
				pathPlacement[i][10] = 1;
			}
			for (int i = 1; i <= 10; i++) {
				pathPlacement[9][i] = 1;
			}
			for (int i = 9; i <= 11; i++) {
				pathPlacement[i][1] = 1;
			}
			for (int i = 1; i <= 10; i++) {
				pathPlacement[11][i] = 1;
			}
			for (int i = 11; i <= 16; i++) {
				pathPlacement[i][10] = 1;
			}
			for (int i = 8; i <= 10; i++) {
				pathPlacement[16][i] = 1;
			}
			for (int i = 13; i <= 16; i++) {
				pathPlacement[i][8] = 1;
			}
			for (int i = 6; i <= 8; i++) {
				pathPlacement[13][i] = 1;
			}
			for (int i = 13; i <= 16; i++) {
				pathPlacement[i][6] = 1;
			}
			for (int i = 4; i <= 6; i++) {
				pathPlacement[16][i] = 1;
			}
			for (int i = 13; i <= 16; i++) {
				pathPlacement[i][4] = 1;
			}
			for (int i = 2; i <= 4; i++) {
				pathPlacement[13][i] = 1;
			}
			for (int i = 13; i <= 16; i++) {
				pathPlacement[i][2] = 1;
			}
			for (int i = 0; i <= 2; i++) {
				pathPlacement[16][i] = 1;
			}
			break;
		case 2:
			/**
			 * Level 2
			 */
			// specify the start point of tiles
			startTileX = 6;
			startTileY = 2;

			// mark the path tiles
			for (int i = 6; i <= 15; i++) {
				pathPlacement[i][2] = 1;
			}
			for (int i = 2; i <= 6; i++) {
				pathPlacement[15][i] = 1;
			}
			for (int i = 10; i <= 15; i++) {
				pathPlacement[i][6] = 1;
			}
			for (int i = 4; i <= 6; i++) {
				pathPlacement[10][i] = 1;
			}
			for (int i = 7; i <= 10; i++) {
				pathPlacement[i][4] = 1;
			}
			for (int i = 4; i <= 11; i++) {
				pathPlacement[7][i] = 1;
			}
			break;
		case 3:
			/**
			 * Level 3
			 */
			// specify the start point of tiles
			startTileX = 13;
			startTileY = 0;

			// mark the path tiles
			for (int i = 0; i <= 3; i++) {
				pathPlacement[13][i] = 1;
			}
			for (int i = 13; i <= 16; i++) {
				pathPlacement[i][3] = 1;
			}
			for (int i = 3; i <= 6; i++) {
				pathPlacement[16][i] = 1;
			}
			for (int i = 9; i <= 16; i++) {
				pathPlacement[i][6] = 1;
			}
			for (int i = 6; i <= 8; i++) {
				pathPlacement[9][i] = 1;
			}
			for (int i = 9; i <= 13; i++) {
				pathPlacement[i][8] = 1;
			}
			for (int i = 8; i <= 11; i++) {
				pathPlacement[13][i] = 1;
			}
			break;
		case 4:
			/**
			 * Level 4
			 */
			// specify the start point of tiles
			startTileX = 6;
			startTileY = 3;

			// mark the path tiles
			for (int i = 6; i <= 9; i++) {
				pathPlacement[i][3] = 1;
			}
			for (int i = 3; i <= 7; i++) {
				pathPlacement[9][i] = 1;
			}
			for (int i = 9; i <= 11; i++) {
				pathPlacement[i][7] = 1;
			}
			for (int i = 4; i <= 7; i++) {
				pathPlacement[11][i] = 1;
			}
			for (int i = 11; i <= 13; i++) {
				pathPlacement[i][4] = 1;
			}
			for (int i = 4; i <= 10; i++) {
				pathPlacement[13][i] = 1;
			}
			for (int i = 13; i <= 16; i++) {
				pathPlacement[i][10] = 1;
			}
			for (int i = 0; i <= 10; i++) {
				pathPlacement[16][i] = 1;
			}
			break;
		case 5:
			/**
			 * Level 5
			 */
			// specify the start point of tiles
			startTileX = 10;
			startTileY = 0;

			// mark the path tiles
			for (int i = 0; i <= 10; i++) {
				pathPlacement[10][i] = 1;
			}
			for (int i = 10; i <= 16; i++) {
				pathPlacement[i][10] = 1;
			}
			for (int i = 4; i <= 10; i++) {
				pathPlacement[16][i] = 1;
			}
			for (int i = 8; i <= 16; i++) {
				pathPlacement[i][4] = 1;
			}
			for (int i = 4; i <= 11; i++) {
				pathPlacement[8][i] = 1;
			}
			break;
		case 6:
			/**
			 * Level 6
			 */
			// specify the start point of tiles
			startTileX = 7;
			startTileY = 0;
			
			// mark the path tiles
			for (int i = 0; i <= 3; i++) {
				pathPlacement[7][i] = 1;
			}
			for (int i = 7; i <= 11; i++) {
				pathPlacement[i][3] = 1;
			}
			for (int i = 1; i <= 3; i++) {
				pathPlacement[11][i] = 1;
			}
			for (int i = 11; i <= 13; i++) {
				pathPlacement[i][1] = 1;
			}
			for (int i = 1; i <= 4; i++) {
				pathPlacement[13][i] = 1;
			}
			for (int i = 13; i <= 15; i++) {
				pathPlacement[i][4] = 1;
			}
			for (int i = 4; i <= 8; i++) {
				pathPlacement[15][i] = 1;
			}
			for (int i = 10; i <= 15; i++) {
				pathPlacement[i][8] = 1;
			}
			for (int i = 6; i <= 8; i++) {
				pathPlacement[10][i] = 1;
			}
			for (int i = 8; i <= 10; i++) {
				pathPlacement[i][6] = 1;
			}
			for (int i = 6; i <= 11; i++) {
				pathPlacement[8][i] = 1;
			}
			break;
		}

		/**
		 * Create base map
		 */
		// set basement
		for (int i = 0; i < tileMap.length; i++) {
			for (int j = 0; j < tileMap[i].length; j++) {
				// tileMap is 48×24, but only columns 0–23 and rows 0–11 fall inside the 1920×960
				// window.
				tileMap[i][j] = new Tile(TILE_SIZE, "sprites/display.gif", i * TILE_SIZE, j * TILE_SIZE);
			}
		}

		// set grass and track
		for (int i = 6; i <= 17; i++) {
			for (int j = 0; j <= 11; j++) {
				tileMap[i][j] = new Tile(TILE_SIZE, "sprites/grass.png", i * TILE_SIZE, j * TILE_SIZE);
			}
		}
		for (int i = 0; i < 17; i++) {
			for (int j = 0; j < 12; j++) {
				if (pathPlacement[i][j] == 1) {
					tileMap[i][j] = new Tile(TILE_SIZE, "sprites/path.png", i * TILE_SIZE, j * TILE_SIZE);
				}
			}
		}

		// The same array passed in is returned, so whatever stores the result shares it with
		// tileMap.
		return tileMap;
	}

	public void drawMap(Graphics2D g) {
		// set map
		for (int i = 0; i < tileMap.length; i++) {
			for (int j = 0; j < tileMap[i].length; j++) {
				Tile tile = tileMap[i][j];
				tile.draw(g);
			}
		}
	}

	/**
	 * Tell the game to draw a user interface
	 *
	 */
	private void drawUI(Graphics2D g) {
		// load UI on left
		ui_left_display.draw(g, 0 , 0);

		// load UI on left top
		ui_health.draw(g, 20, 20);
		
		// switch health color
		if (health > 17) {
			// Cyan for 18–20, yellow for 6–17, red for 5 or less.
			healthColor = Color.CYAN;
		} else if (health > 5) {
			healthColor = Color.YELLOW;
		} else {
			healthColor = Color.RED;
		}
		
		// show # of health
		printString(g, healthColor, 50, "" + health, 85, 70);
		ui_coin.draw(g, 230, 20);
		printString(g, Color.white, 50, "" + coin, 295, 70);

		// tower selection
		if (towerSelected == TOWER_SELECTED_ARROW) {
			ui_selected.draw(g, 240, 740);
		} else if (towerSelected == TOWER_SELECTED_BOMB) {
			ui_selected.draw(g, 40, 740);
		} else if (towerSelected == TOWER_SELECTED_UPGRADE) {
			ui_selected.draw(g, 240, 520);
		} else if (towerSelected == TOWER_SELECTED_SELL) {
			ui_selected.draw(g, 40, 520);
		} else if (towerSelected == TowerEntity.STONE_TOWER) {
			ui_selected.draw(g, 40, 110);
		} else if (towerSelected == TowerEntity.FIRE_TOWER) {
			ui_selected.draw(g, 240, 110);
		} else if (towerSelected == TowerEntity.POISON_TOWER) {
			ui_selected.draw(g, 40, 290);
		} else if (towerSelected == TowerEntity.LASER_TOWER) {
			ui_selected.draw(g, 240, 290);
		}

		// if player has coin
		if (coin >= TowerEntity.STONE_TOWER_COST) {
			ui_placeful.draw(g, 60, 130);
		} else {
			ui_unplaceful.draw(g, 60, 130);
		}
		if (coin >= TowerEntity.FIRE_TOWER_COST) {
			ui_placeful.draw(g, 260, 130);
		} else {
			ui_unplaceful.draw(g, 260, 130);
		}
		if (coin >= TowerEntity.POISON_TOWER_COST) {
			ui_placeful.draw(g, 60, 310);
		} else {
			ui_unplaceful.draw(g, 60, 310);
		}
		if (coin >= TowerEntity.LASER_TOWER_COST) {
			ui_placeful.draw(g, 260, 310);
		} else {
			ui_unplaceful.draw(g, 260, 310);
		}

		// towers available
		printString(g, Color.black, 25, "1", 70, 160);
		printString(g, Color.blue, 25, "Stone Tower", 70, 240);
		printString(g, Color.black, 20, "Cost: 50", 90, 260);
		printString(g, Color.black, 20, "Update: 75", 80, 280);
		ui_tower0.draw(g, 100, 135);

		printString(g, Color.black, 25, "2", 270, 160);
		printString(g, Color.blue, 25, "Fire Tower", 278, 240);
		printString(g, Color.black, 20, "Cost: 100", 290, 260);
		printString(g, Color.black, 20, "Update: 150", 280, 280);
		ui_tower1.draw(g, 300, 135);

		printString(g, Color.black, 25, "3", 70, 340);
		printString(g, Color.blue, 25, "Poison Tower", 63, 420);
		printString(g, Color.black, 20, "Cost: 150", 90, 440);
		printString(g, Color.black, 20, "Update: 225", 80, 460);
		ui_tower2.draw(g, 100, 315);

		printString(g, Color.black, 25, "4", 270, 340);
		printString(g, Color.blue, 25, "Laser Tower", 270, 420);
		printString(g, Color.black, 20, "Cost: 200", 290, 440);
		printString(g, Color.black, 20, "Update: 300", 280, 460);
		ui_tower3.draw(g, 300, 315);

		// sell and upgrade
		ui_modifiable.draw(g, 60, 540);
		ui_modifiable.draw(g, 260, 540);
		printString(g, Color.black, 25, "S", 70, 570);
		printString(g, Color.blue, 25, "     Sell", 80, 680);
		ui_sell.draw(g, 100, 570);
		printString(g, Color.black, 25, "U", 270, 570);
		printString(g, Color.blue, 25, "  Upgrade", 280, 680);
		ui_upgrade.draw(g, 300, 560);

		// bomb and arrow
		if (bombCoolDown == 0) {
			ui_modifiable.draw(g, 60, 760);
		} else {
			ui_unplaceful.draw(g, 60, 760);
		}
		if (arrowCoolDown == 0) {
			ui_modifiable.draw(g, 260, 760);
		} else {
			ui_unplaceful.draw(g, 260, 760);
		}
		printString(g, Color.black, 25, "B", 70, 790);
		printString(g, Color.blue, 25, "    Bomb", 80, 865);
		ui_bomb_display.draw(g, 100, 770);
		printString(g, Color.black, 25, "A", 270, 790);
		printString(g, Color.blue, 25, "   Arrow", 280, 865);
		ui_arrow_display.draw(g, 300, 770);

		// progress bar
		g.setColor(Color.darkGray);
		g.fillRect(75, 875, 130, 30);
		g.fillRect(275, 875, 130, 30);
		g.setColor(Color.gray);
		g.fillRect(80, 880, 120, 20);
		g.fillRect(280, 880, 120, 20);
		g.setColor(Color.GREEN);
		// The green bar fills as the cooldown runs out. bombCoolDown 250 of 500 gives 60 of 120
		// px.
		g.fillRect(80, 880, (int)((1 - bombCoolDown / (double)BOMB_COOLDOWN) * 120), 20);
		g.fillRect(280, 880, (int)((1 - arrowCoolDown / (double)ARROW_COOLDOWN) * 120), 20);

		// load UI on right
		ui_right_display.draw(g, 1440 , 0);
	}

	/**
	 * Game's start screen
	 *
	 */
	private void startScreen(Graphics2D g) {
		if (showInstructions) {
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(0, 0, 1920, 1080);
			printString(g, Color.MAGENTA, 70, "Welcome to Amongus Tower Defense!", 400, 200);
			printString(g, Color.BLACK, 50, "Instructions", 800, 280);
			printString(g, Color.BLUE, 40, "Goal:", 300, 350);
			printString(g, Color.BLACK, 30, "Your goal is to prevent all of the Amongus from entering into your base. You do this by placing ", 300, 390);
			printString(g, Color.BLACK, 30, "down different towers which will shoot at the Amongus.", 300, 420);
			printString(g, Color.BLUE, 40, "Controls:", 300, 490);
			printString(g, Color.BLACK, 30, "You can press 1-4 to select the tower you want to place down. S to sell a tower, U to upgrade ", 300, 530);
			printString(g, Color.BLACK, 30, "it if you have enough coins, B to use the bomb, and A to use the arrows. A description of each ", 300, 560);
			printString(g, Color.BLACK, 30, "tower is displayed." , 300, 590);
			printString(g, Color.BLUE, 40, "Proceeding with levels:", 300, 660);
			printString(g, Color.BLACK, 30, "Click any key at the end of each level to proceed on to the next. Different types ", 300, 700);
			printString(g, Color.BLACK, 30, "of enemies will appear in different levels as they get harder.", 300, 730);
			printString(g, Color.BLUE, 40, "Additional:", 300, 800);
			printString(g, Color.BLACK, 30, "You can only place down the tower or upgrade them if you have enough coins. Once your health  ", 300, 840);
			printString(g, Color.BLACK, 30, "reaches 0, you lose. (Tip: use [P] to pause the game if you want to leave a while) ", 300, 870);
			g.setColor(Color.RED);
			g.fillRect(0, 0, 100, 50);
			printString(g, Color.WHITE, 20, "Back", 10, 30);
		} else {
			g.setColor(Color.BLACK);
			ui_welcome.draw(g, 0 , 0);
			printString(g, Color.YELLOW, 70, message, 400, 400);
			printString(g, Color.white, 50, "Press any key to continue", 650, 500);
			printString(g, Color.CYAN, 50, "Instructions", 800, 615);
			g.setColor(Color.WHITE);
			g.drawRect(780, 570, 300, 50);
		}
	}

	/**
	 * The main game loop. This loop is running during all game play as it is responsible for
	 * following things:
	 * -> moving the game entities
	 * -> drawing the screen contents (entities, text)
	 * -> updating game events
	 * -> checking input
	 */
	public void gameLoop() {
		// gameLoop runs on the thread that built Game and does not return while gameRunning is
		// true, so the constructor does not return either. Input arrives on the AWT event thread
		// and changes the same fields.
		long lastLoopTime = System.currentTimeMillis();

		// keep looping round till the game ends
		while (gameRunning) {
			// find out how long since the last time
			// run through the loop
			long delta = System.currentTimeMillis() - lastLoopTime;
			// delta includes drawing time and the 40 ms sleep.
			lastLoopTime = System.currentTimeMillis();

			// get hold of a graphics context for the accelerated surface and blank it out
			Graphics2D g = (Graphics2D) strategy.getDrawGraphics();

			// Input on the AWT event thread waits for the frame to finish with the entities.
			synchronized (lock) {
				// create map
				drawMap(g);

				// draw gauge
				drawUI(g);

				// game status
				if (isPaused) {
					// While paused only the map, UI and this text are drawn; entities are neither
					// moved nor drawn.
					printString(g, Color.RED, 80, "--PAUSED--", 1462, 90);
				} else if (waitingForKeyPress) {
					// The start screen is painted over the map and UI drawn above.
					startScreen(g);
				} else {
					printString(g, Color.GREEN, 40, "Level: " + level, 1480, 75);
					// level must be 1–6 here, since it indexes MAX_WAVES at level - 1.
					printString(g, Color.magenta, 40, "Wave: " + wave + " of " + MAX_WAVES[level - 1], 1640, 75);

					/** Enemy moves */
					for (int i = 0; i < enemyEntities.size(); i++) {
						EnemyEntity enemyEntity = enemyEntities.get(i);
						enemyEntity.move(delta);
					}

					/** Shot fired move */
					for (int i = 0; i < shotEntities.size(); i++) {
						ShotEntity shotEntity = shotEntities.get(i);
						shotEntity.move(delta);
					}

					// special arms
					if (bombOnScreen > 0) {
						ui_bomb.draw(g, bombX, bombY);
						bombOnScreen--;
					}
					// Cooldowns count down only in unpaused play frames.
					if (bombCoolDown > 0) {
						bombCoolDown--;
					}

					/** draw everything */
					// all enemies
					for (int i = 0; i < enemyEntities.size(); i++) {
						EnemyEntity e = enemyEntities.get(i);
						// Enemies left of x 480 are not drawn, so those still queued stay hidden
						// behind the left panel.
						if (e.x > 480) {
							e.draw(g);
						}
					}

					// all towers
					for (int i = 0; i < towerEntities.size(); i++) {
						TowerEntity t = towerEntities.get(i);
						t.draw(g);
						printString(g, t.levelColor, 20, "" + t.level, (int)t.x + 60, (int)t.y + 20);
					}

					// all shot fired
					for (int i = 0; i < shotEntities.size(); i++) {
						ShotEntity s = shotEntities.get(i);
						s.draw(g);
					}

					// arrow
					if (arrowY > -80) {
						// The arrow climbs 10 px per frame. From 1000 to -80 takes 108 frames. Its hit
						// box is refreshed only while it flies.
						arrowY -= 10;
						arrowRect.setBounds(arrowX, arrowY, 80, 80);
						ui_arrow.draw(g, arrowX, arrowY);
					} 
					if (arrowCoolDown > 0) {
						arrowCoolDown--;
					}

					/** Check for collisions */

					// scan through all enemies
					if (!enemyEntities.isEmpty()) {
						// check enemy out of bounds
						enemyLoop:
						for (int i = 0; i < enemyEntities.size(); ) {
							EnemyEntity e = enemyEntities.get(i);
							// x > 480 skips enemies still queued behind the left panel. When the
							// entrance is on the top edge (startTileY 0), enemies waiting to spawn
							// also have y < 0. So a negative y counts as an escape only once the enemy
							// is right of the entrance column. For example, level 1 enters at column 7
							// (x 560) and leaves upward at column 16. On the other levels enemies
							// queue off to the left, so any negative y is an escape. A y past 960 is
							// an exit through the bottom.
							if (e.x > 480 && ((startTileY == 0 ? (e.y < 0 && e.x > startTileX * TILE_SIZE) : e.y < 0) || 
									e.y > WINDOW_Y)) {
								// An escaped enemy costs its damage but still pays half its value,
								// truncated: a value of 15 gives 7.
								health -= e.damage;
								coin += e.value / 2;
								if (health <= 0) {
									health = 0;
									// Stepping the level back makes the next startGame, which
									// increments it, replay the level that was lost.
									level--;
									waitingForKeyPress = true;
									message = "\t\t\tYou failed...";
								}
								enemyEntities.remove(i);
								// Removing and breaking ends this frame's scan, so at most one escape
								// is handled per frame. Enemies later in the list get their bars,
								// arrow hits and shot hits on the next frame.
								break;
							}

							// still in bounds
							if (e.y > 0 && e.x > 480) {
								// health bar
								healthRate = e.health / (double)e.maxHealth;
								if (healthRate > 0.7) {
									g.setColor(Color.GREEN);
								} else if (healthRate > 0.3){
									g.setColor(Color.YELLOW);
								} else {
									g.setColor(Color.RED);
								}
								// The bar width scales with remaining health. 30 of 40 health gives 60
								// px, green since 0.75 > 0.7.
								g.fillRect((int)e.x, (int)e.y - 10, (int)(80 * healthRate), 10);

								// arrow damage
								if (arrowY > -80) {
									// The arrow deals 5 damage on every frame that an enemy overlaps
									// its 80×80 box, so total damage depends on how long the enemy
									// stays under it.
									if (e.getHitRect().intersects(arrowRect)) {
										e.health -= ARROW_DAMAGE;

										if (e.health <= 0) {
											coin += e.value;
											enemyEntities.remove(i);
											break;
										}
									}
								} else {
									// The arrow is parked off-screen once it has left the top. This
									// happens only while some in-bounds enemy is being scanned.
									arrowX = -100;
									arrowY = -100;
								}

								// check entity collisions
								for (int j = 0; j < shotEntities.size(); j++) {
									ShotEntity s = shotEntities.get(j);
									if (!e.getHitRect().intersects(s.getHitRect())) {
										continue;
									}
									// attacked by a shot
									e.health -= s.damage;

									// delete active shot
									shotEntities.remove(j);
									// Step back so the shot that moved into slot j is not skipped.
									j--;

									// check if enemy health is 0
									if (e.health <= 0) {
										coin += e.value;
										enemyEntities.remove(i);
										// After a kill the labelled break leaves the whole scan
										// without i++, so the remaining enemies wait until the next
										// frame.
										break enemyLoop;
									}
								}
							
								// special power of 8
								if (e.type == 8) {
									for (int j = 0; j < enemyEntities.size(); j++) {
										EnemyEntity e2 = enemyEntities.get(j);
										// Other enemies not of type 8 whose top-left lies within 160
										// px left or above and 80 px right or below of this one gain 1
										// health per frame, capped at maxHealth. Several type-8
										// enemies stack.
										if (e2.type == e.type || e2.x <= e.x - 160 || e2.x >= e.x + 80 || e2.y <= e.y - 160 || e2.y >= e.y + 80) continue; 
										e2.health ++;
										if (e2.health > e2.maxHealth) e2.health = e2.maxHealth;
										ui_restore.draw(g, (int)e2.x, (int)e2.y);
									}
								} else if (e.type == 5) {
									for (int j = 0; j < towerEntities.size(); j++) {
										TowerEntity t2 = towerEntities.get(j);
										// Only towers whose top-left lies within 320 px left or above
										// and 240 px right or below of a type-5 enemy are affected,
										// and the marker is redrawn every frame.
										if (t2.x <= e.x - 320 || t2.x >= e.x + 240 || t2.y <= e.y - 320 || t2.y >= e.y + 240) continue; 
										t2.timeToNextShot += (int)(Math.random() * 2);
										ui_debuff.draw(g, (int)t2.x, (int)t2.y);
									}
								}
							}
							i++;
						}

						// detect and attack
						for (int i = 0; i < towerEntities.size(); i++) {
							// A tower fires once its counter has run down to 0 or below, then reloads
							// to shootInterval. Otherwise the counter drops by 2 each frame. This block
							// runs only while enemies exist, so counters hold still between waves.
							if (towerEntities.get(i).timeToNextShot <= 0) {
								TowerEntity t = towerEntities.get(i);
								for (int j = 0; j < enemyEntities.size(); j++) {
									enemyX = enemyEntities.get(j).x;
									enemyY = enemyEntities.get(j).y;
									Ellipse2D hitCircle = t.getHitCircle();
									// Enemies with y <= 0 are not yet on the board and are never
									// targeted. An enemy is in range when any corner of its 80-pixel
									// box lies inside the tower's circle. The first such enemy in list
									// order is the target, and each tower fires at most one shot per
									// frame.
									if (enemyY <= 0 || !(hitCircle.contains(enemyX, enemyY) || 
											hitCircle.contains(enemyX + ENEMY_SIZE, enemyY) ||
											hitCircle.contains(enemyX, enemyY + ENEMY_SIZE) || 
											hitCircle.contains(enemyX + ENEMY_SIZE, enemyY + ENEMY_SIZE))) {
										continue;
									}
									// The shot starts a quarter tile (20 px) in from the tower's
									// top-left corner.
									shotEntities.add(new ShotEntity(t.type, 
											(int)t.x + TILE_SIZE / 4, 
											(int)t.y + TILE_SIZE / 4, enemyEntities.get(j), t.shootSpeed, t.damage));
									t.timeToNextShot = t.shootInterval;
									break;
								}
							} else {
								towerEntities.get(i).timeToNextShot -= 2;
							}
						}
					} else {
						// send the next wave when there are no enemies left
						if (wave < MAX_WAVES[level - 1]) {
							wave++;
							initEntities(wave);
						} else {
							message = level < MAX_LEVEL ? "Congratulations! you may proceed!" : "Well done! You beat the game!";
							waitingForKeyPress = true;
						}
					}

					// remove out of bounds shots
					for (int k = 0; k < shotEntities.size(); k++) {
						if (shotEntities.get(k).outOfBounds()) {
							shotEntities.remove(k);
							k--;
						}
					}
				}
			}

			// finally, we've completed drawing so clear up the graphics
			// and flip the buffer over
			g.dispose();
			strategy.show();

			// pause for a few ms in order to give the game a speed limit
			try {
				// The sleep limits play to about 25 frames per second. Cooldowns and arrow
				// movement count frames, not milliseconds: the 500-frame bomb cooldown lasts at
				// least 20 s, and the arrow's 1800 frames at least 72 s.
				Thread.sleep(40);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Start a fresh level
	 */
	private void startGame() {
		// clear out any existing entities and intialize a new set
		enemyEntities.clear();
		// Towers, shots and enemies never carry over between levels.
		shotEntities.clear();
		towerEntities.clear();

		// next level, wrapping back to the first after the last
		if (level < MAX_LEVEL) {
			// The constructor sets level 6, so the first start wraps to 1. After a failure the
			// level was already decremented, so this replays it.
			level++;
		} else {
			level = 1;
		}

		// no wave sent yet
		wave = 0;

		// create the path for enemies
		EnemyEntity.map = createMap(tileMap);

		// reset special arms and selection
		arrowX = -100;
		arrowY = -100;
		towerSelected = TowerEntity.STONE_TOWER;

		//initialize player for each level
		coin = INIT_COIN - INIT_COIN / 4 / level;
		health = INIT_HEALTH;
		bombOnScreen = 0;
		bombCoolDown = 0;
		arrowCoolDown = 0;
	}

	/**
	 * A class to handle keyboard input from the user. The class handles both
	 * input during game play (tower selection, pause) and "press any key to
	 * continue" input.
	 */
	private class KeyInputHandler extends KeyAdapter {
		/**
		 * The first wait screen starts the game after one typed key. The counter is then left at
		 * 0, so every later end or failure screen needs two typed keys, and the first of them only
		 * counts up.
		 */
		private int pressCount = 1;

		public void keyPressed(KeyEvent e) {
		
		}
		
		/**
		 * Notification from AWT that a key has been released.
		 *
		 * @param e The details of the key that was released
		 */
		public void keyReleased(KeyEvent e) {
			// On the start screen released keys are ignored, and keyTyped handles starting.
			if (waitingForKeyPress) {
				return;
			}

			// pause game
			if (e.getKeyCode() == KeyEvent.VK_P) {
				isPaused = !isPaused;
			}

			if (!isPaused) {
				// tower and special arm selection
				if (e.getKeyCode() == KeyEvent.VK_1) {
					towerSelected = TowerEntity.STONE_TOWER;
				} else if (e.getKeyCode() == KeyEvent.VK_2) {
					towerSelected = TowerEntity.FIRE_TOWER;
				} else if (e.getKeyCode() == KeyEvent.VK_3) {
					towerSelected = TowerEntity.POISON_TOWER;
				} else if (e.getKeyCode() == KeyEvent.VK_4) {
					towerSelected = TowerEntity.LASER_TOWER;
				} else if (e.getKeyCode() == KeyEvent.VK_S) {
					towerSelected = TOWER_SELECTED_SELL;
				} else if (e.getKeyCode() == KeyEvent.VK_U) {
					towerSelected = TOWER_SELECTED_UPGRADE;
				} else if (e.getKeyCode() == KeyEvent.VK_B) {
					towerSelected = TOWER_SELECTED_BOMB;
				} else if (e.getKeyCode() == KeyEvent.VK_A) {
					towerSelected = TOWER_SELECTED_ARROW;
				}
			}
		}

		/**
		 * Notification from AWT that a key has been typed. Note that
		 * typing a key means to both press and then release it.
		 *
		 * @param e The details of the key that was typed.
		 */
		public void keyTyped(KeyEvent e) {
			synchronized (lock) {
				if (waitingForKeyPress) {
					if (pressCount == 1) {
						waitingForKeyPress = false;
						startGame();
						pressCount = 0;
					} else {
						pressCount++;
					}
				}
			}

			// if we hit escape, then quit the game
			if (e.getKeyChar() == 27) {
				// Escape (char 27) quits at any time, including right after it has been counted on
				// the wait screen.
				System.exit(0);
			}
		}
	}

	private class MouseInputHandler extends MouseAdapter {
		public void mouseClicked(MouseEvent e) { 
			synchronized (lock) {
				mousePosX = e.getX();
				mousePosY = e.getY();
			
				// start screen
				if (waitingForKeyPress && !showInstructions && mousePosX >= 780 && mousePosX <= 1080 && mousePosY >= 570 && mousePosY <= 620) {
					showInstructions = true;
				} else if (showInstructions && mousePosX >= 0 && mousePosX <= 100 && mousePosY >= 0 && mousePosY <= 50) {
					showInstructions = false;
				}
			
				// Clicks act only on the board between the side panels (x 480 to 1440). Towers need
				// coin equal to their cost: 50/100/150/200, the same values drawUI uses to grey out
				// tiles. Sell and upgrade need at least one tower, and bomb and arrow need their
				// cooldown finished.
				if (!waitingForKeyPress
						&& !isPaused
						&& (mousePosX >= 480)
						&& (mousePosX <= WINDOW_X - 480) 
						&& (mousePosY >= 0)
						&& (mousePosY <= tileMap.length * TILE_SIZE)
						&& (towerSelected != TowerEntity.STONE_TOWER || coin >= TowerEntity.STONE_TOWER_COST)
						&& (towerSelected != TowerEntity.FIRE_TOWER || coin >= TowerEntity.FIRE_TOWER_COST)
						&& (towerSelected != TowerEntity.POISON_TOWER || coin >= TowerEntity.POISON_TOWER_COST)
						&& (towerSelected != TowerEntity.LASER_TOWER || coin >= TowerEntity.LASER_TOWER_COST)
						&& ((towerSelected != TOWER_SELECTED_SELL && towerSelected != TOWER_SELECTED_UPGRADE)
								|| !towerEntities.isEmpty())
						&& (towerSelected != TOWER_SELECTED_BOMB || bombCoolDown <= 0)
						&& (towerSelected != TOWER_SELECTED_ARROW || arrowCoolDown <= 0)) {
					if (towerSelected == TOWER_SELECTED_BOMB) {
						// Enemies take the bomb's damage when any corner of their 80-pixel box lies
						// within 120 px of the click. Kills pay full value, and i-- keeps the index
						// valid after removal.
						Ellipse2D.Double hitCircle = new Ellipse2D.Double(mousePosX - BOMB_RADIUS, mousePosY - BOMB_RADIUS, 
								BOMB_RADIUS * 2, BOMB_RADIUS * 2);
						for (int i = 0; i < enemyEntities.size(); i++) {
							EnemyEntity enemy = enemyEntities.get(i);
							enemyX = enemy.x;
							enemyY = enemy.y;
							if (!(hitCircle.contains(enemyX, enemyY) ||
									hitCircle.contains(enemyX + ENEMY_SIZE, enemyY) ||
									hitCircle.contains(enemyX, enemyY + ENEMY_SIZE) || 
									hitCircle.contains(enemyX + ENEMY_SIZE, enemyY + ENEMY_SIZE))) {
								continue;
							}
							enemy.health -= BOMB_DAMAGE;
							if (enemy.health <= 0) {
								coin += enemy.value;
								enemyEntities.remove(i);
								i--;
							}
						}
						bombCoolDown = BOMB_COOLDOWN;
						bombOnScreen = BOMB_ONSCREEN;
						// The sprite is placed at the corner of the blast circle's bounding box and
						// shown for BOMB_ONSCREEN frames.
						bombX = mousePosX - BOMB_RADIUS;
						bombY = mousePosY - BOMB_RADIUS;
						return;
					}
					// Integer division snaps the click to a tile index. For example, x 1000 gives
					// column 12, which snaps back to 960.
					mousePosX /= TILE_SIZE;
					mousePosY /= TILE_SIZE;
					if (towerSelected == TOWER_SELECTED_ARROW) {
						// the arrow starts below the screen and flies upwards
						mousePosX *= TILE_SIZE;
						mousePosY *= TILE_SIZE;
						arrowX = mousePosX;
						// 1000 lies below the 960-pixel window bottom, so the arrow enters from
						// off-screen.
						arrowY = 1000;
						arrowCoolDown  = ARROW_COOLDOWN;
						return;
					} else if (tileMap[mousePosX][mousePosY].getType().equals("sprites/grass.png")) {
						mousePosX *= TILE_SIZE;
						mousePosY *= TILE_SIZE;
						if (!towerEntities.isEmpty()) {
							for (int i = 0; i < towerEntities.size(); i++) {
								// Towers sit at snapped tile corners, so exact equality finds the
								// tower on the clicked tile. Any match returns, so a tile never gets a
								// second tower.
								if (towerEntities.get(i).x == mousePosX && towerEntities.get(i).y == mousePosY) {
									if (towerSelected == TOWER_SELECTED_SELL){
										// The refund is half of cost times level, truncated. Cost 100
										// at level 2 returns 100; at level 1 it returns 50.
										coin += towerEntities.get(i).cost * towerEntities.get(i).level / 2;
										towerEntities.remove(i);
									} else if (towerSelected == TOWER_SELECTED_UPGRADE && coin >= towerEntities.get(i).cost * TowerEntity.UPGRADE_COST_RATE){
										// Upgrading needs coin of at least 1.5 × cost. The amount
										// deducted is whatever upgrade() returns.
										coin -= towerEntities.get(i).upgrade();
									}
									return;
								}
							}
							// Sell or upgrade on an empty tile does nothing rather than placing a
							// tower.
							if (towerSelected == TOWER_SELECTED_SELL || towerSelected == TOWER_SELECTED_UPGRADE) {
								return;
							}
						}
						// towerSelected is 0–3 here.
						TowerEntity t = new TowerEntity(towerSelected, mousePosX, mousePosY);
						towerEntities.add(t);
						coin -= t.cost;
					}
					super.mouseClicked(e);
				}
			}
		}
	}


	/**
	 * The entry point into the game, create an
	 * instance of the game and start it running.
	 *
	 * @param args The arguments that are passed into the game
	 */
	public static void main(String[] args) {
		new Game();
	}
}
