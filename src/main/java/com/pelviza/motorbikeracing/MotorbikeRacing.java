/*
 * Runs a libGDX motorbike game: create loads fonts, textures and sounds, reads saved progress and
 * builds the first screen, then render draws every frame. A string status selects the screen.
 * InitScreen clears all stages and groups and rebuilds the actors for the current status, so every
 * screen change goes through it. On the game screen, LoadWorld loads a RUBE level into a Box2D
 * world. UpdateWorld steps that world, copies body positions onto images and the camera, and
 * reacts to hit, collect, end and remove flags on each body's GameObject. A finished run goes
 * EndGame(String) → CountTimeEnd → ShowSplash → CloseSplash, which saves scores and the furthest
 * level to libGDX Preferences and picks the next screen.
 */
package com.pelviza.motorbikeracing;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.GearJoint;
import com.badlogic.gdx.physics.box2d.joints.GearJointDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.RubeSceneLoader;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

/**
 * One object is both the application listener and the input processor; create registers it with
 * setInputProcessor, so keyDown and the touch callbacks below receive raw input before any stage
 * does.
 */
public class MotorbikeRacing implements ApplicationListener, InputProcessor{
	/**
	 * Gates every call into myRequestHandler (showAds, showInter); when false, those calls are
	 * skipped and the handler may be null.
	 */
	boolean android = true;
	
	SpriteBatch batch;
	PolygonSpriteBatch batchPoly;
	OrthographicCamera cam;
	Input input;
	GL20 gl;
	Vector3 testPoint = new Vector3();
	
	World world;
	Box2DDebugRenderer debugDraw;
	EarClippingTriangulator ect;
	CustomContactListener contactListener;
	MouseJoint mouseJoint;
	MouseJointDef mouseJointDef;
	DistanceJoint jointDist;
	DistanceJointDef jointDistDef;
	GearJoint jointGear;
	GearJointDef jointGearDef;
	PrismaticJoint jointPrizm;
	PrismaticJointDef jointPrizmDef;
	RevoluteJoint jointRev;
	RevoluteJointDef jointRevDef;
	WeldJoint jointWeld;
	WeldJointDef jointWeldDef;
	Body body;		
	Body bike;
	Body groundBody;
	Fixture fixture;
	Array <Fixture> fixtures;
	
	RubeSceneLoader loader;
	RubeScene scene;
	RubeImage rubeImage;
	Array <RubeImage> masRubeImage;
	
	/**
	 * Box2D solver iterations passed to world.step. UpdateWorld advances the world by the fixed
	 * timeStep of 0.03 s on each call, whatever the frame's delta time, so simulated speed follows
	 * the frame rate.
	 */
	int velocityIterations = 8;
	int positionIterations = 3;
	float timeStep = 0.03f;	
	
	/**
	 * stage holds grpCtrl (menus, HUD, buttons) and grpSplash, stage2 holds grpGame, and stageBG
	 * holds backgrounds. render draws stageBG, then on the game screen the world images, ground
	 * and stage2, and stage last so controls sit on top.
	 */
	Stage stage, stage2, stageBG;
	Group grp, grpCtrl, grpGame, grpSplash;	
	
	String status;
	
	FPSLogger fps;
	/**
	 * W and H are the real screen size in pixels. WC is the 800-pixel design width that the scale
	 * factor ss is taken from.
	 */
	int W, H, WC = 800, HC = 480, WS = 640, HS = 480;
	
	Texture imgBGClouds, imgBGFar, imgBGClose, imgBBG, imgButtonMenu, imgButtonMusic, imgButtonPause, imgButtonSound, imgBLevelBG, imgGround, imgGroundItem1,
	imgGroundItem2, imgGroundItem3, imgItem, imgPointEnd, imgPointStart;
	
	Texture imgBGSky, imgBGSky1, imgBGSky2, imgBGSky3, imgBGSky4, imgBGSky5, imgBGFar1, imgBGFar2, imgBGFar3, imgBGFar4, imgBGFar5,
	imgBGClose1, imgBGClose2, imgBGClose3, imgBGClose4, imgBGClose5,
	imgGround1, imgGround2, imgGround3, imgGround4, imgGround5;	
	
	Actor actor, actBGStats, actSplash;
	Image img, btn, imgBikeBody, btnMusic, btnMenu, btnPause, btnSound, imgClouds, imgFar, imgClose, imgSky;
	
	Texture tex, imgBike, imgBikePoleLeft, imgBikePoleRight, imgBikeWheel, imgBGMenu, imgTitle, imgBGOptions,
	imgManArm1, imgManArm2, imgManBody, imgManHead, imgManLeg1, imgManLeg2, imgSplash;
	
	BitmapFont font, fontBig, fontSmall;
	Label lbl, lblScore, lblScoreLevel, lblItems, lblWay, lblSpeed, lblLevel, lblTime, lblFPS, lblCount;		
	TextureRegion rect, rect2;
	
	Sound SoundBike, SoundBike1, SoundBike2, SoundCollect, SoundCountGo, SoundCountPrepare, SoundHit, SoundMenuSelect, SoundMenuEnter, SoundSplash;
		
	BodyDef bodyDef;
	PolygonShape polyShape, shapePoly, shapePolygon;
	CircleShape shapeCircle;
	FixtureDef fixtureDef;		
		
	/**
	 * Shared scratch vectors. InitGround uses mTmp3 for circle centres but declares its own local
	 * mTmp, which hides this field inside that method.
	 */
	static final Vector2 mTmp = new Vector2();
	static final Vector2 mTmp3 = new Vector2();
	
	InputProcessor inputProc;
	Input.TextInputListener textListener;
	
	Preferences prefs;
	/**
	 * masScores holds the ten high-score rows. masTextScore holds floating score labels aged by
	 * DrawTextScore.
	 */
	Array <GameObject> masField = new Array<GameObject>(), masPic = new Array<GameObject>(), masParticles = new Array<GameObject>(),
	masScores = new Array<GameObject>(), masTextScore = new Array<GameObject>();
	Array <String> masHelp = new Array<String>(), masMenu = new Array<String>();
	/**
	 * masScoresLevel and masStarsLevel have one entry per level, at index level-1, loaded and
	 * saved under keys scoresLevelN and starsLevelN.
	 */
	Array <Integer> masNum = new Array<Integer>(), masScoresLevel = new Array<Integer>(), masStarsLevel = new Array<Integer>();
	/**
	 * masPoly holds drawable ground polygons built by InitGround. masSpatial holds the textured
	 * images of the loaded scene, drawn by DrawSpatial.
	 */
	Array <PolySpatial> masPoly = new Array<PolySpatial>();
	Array <SimpleSpatial> masSpatial = new Array<SimpleSpatial>();
	Array <Body> masBody = new Array<Body>();
	Array <Body> masGround = new Array<Body>();
	ParticleEffect parEffect, parEffect2;
	ParticleEmitter parEmitter;
	PolygonSprite polySpr;
	PolygonRegion polyReg; 
	
	GameObject obj, obj2, objBike, objParticle, objTextScore, objMenuItem;
	Vector2 gravity = new Vector2(0, -10), pos = new Vector2(), posPre = new Vector2();	
	
	int BLevelWidth, BLevelHeight, countCells, cell, countCell, cellNear, cellTop, cellBottom, cellLeft, cellRight, cellBall, cellEnd,
	startCell, xGunPre, xGun, numCells, temp, id, mode, tempMas, fillCount, fillCountTotal, emptyCount, emptySpaces, numlines = 0, shift,
	moveDir, exitX, exitY, enterX, enterY, levelX, levelY, levelNum, levelNumPre, xp, yp,
	xpBall, ypBall, buttonWidth, buttonHeight, levelStartX, levelStartY, menuStartX, menuStartY, menuItems, menuNum, menuNumPre,
	menuWidth, menuHeight, menuX, menuY, menuSpace, n, num, pre, levelSpaceX, levelSpaceY, levelSaved, countItems,
	xStart, yStart, countSoundBike, rnd, count, c, k, countTextResult, typeResult, idBall = 0, idBallNext = 0;
	int[] mas, masLevel;
	
	/**
	 * The level grid is 3 rows of 5 buttons, which covers maxLevel = 15. level is the 1-based
	 * level being played or chosen.
	 */
	int rowsLevels = 3, colsLevels = 5, maxLevel = 15, level;
	
	int countTime, countSec, countHour, countMin, countPrepare;
	float frameEnd, frameLoad, curFrameTime, curFrame, angle, pointX, pointY, cellSize, mouseX, mouseY, dt, moveStep, rotX, rotY;
	
	boolean splash, soundPlay = true, musicPlay = true, paused, left, right, up, down, timerEnd, timerCount, timerLoad,
	DestroyFlag, RoadFlag, found, showResult, start, crash, touch, buttonOver, mouseDown, move, select, shiftX, shiftY,
	doSleep = true, turn = true;
	
	int bGameWidth, bGameHeight;
	
	/**
	 * sc converts metres to unscaled pixels and ss converts those to screen pixels. For example, a
	 * body at x = 2 m on a 1600-wide screen (ss = 2) is drawn at 2*2*10 = 40 px. D2R and R2D
	 * convert between degrees and radians.
	 */
	float sc = 10f, D2R = 0.017453292f, R2D = 57.2957795f;
	/**
	 * gameFolder is the Preferences name under which level, high scores and per-level results are
	 * stored.
	 */
	String playerName = "PLAYER1", gameFolder = "motorbike_racing", StringHit, StringPlayer, StringScore, GameTimeSec, GameTimeMin, GameTimeHour;
	
	float xPre, yPre, xPos, yPos, ss;
	float angleBike, forceX, forceY, dist, distX, distY, speed;
	int way, scorePerClick;
	
	float xFieldPre;
	String str;
	String StringEnterName, StringOptions, StringMenu, StringHelp, StringNext, StringAuthor, StringClose, StringCredits, StringLevels, StringPlay;	
	int bgNum = 1;
	boolean ExitMap;

	String Lang;
	int maxBonus = 4, lives = 3, score, scoreHigh, countPause, sx = 0, sy = 0, position = 1;
	String StringLevel, StringLives, StringScores, StringItems, StringTime, StringExit;
	String message, gameResult, GameTime, splashStatus;	
	
	boolean drawDebug = false;
	
	int countCollect, countSlide, shiftCount = 3, scorePerItem, shiftTime, countPower, scoreLife, countGoals,
	countPerTime, items, collect;
	String StringWay;
	
	int stars, scoreLevel;
	//====================================================================================== constructor ======================================================
	private IActivityRequestHandler myRequestHandler;

	/**
	 * The handler is kept for showAds and showInter calls, which are made only when android is
	 * true.
	 */
	public MotorbikeRacing(IActivityRequestHandler handler) {
	  myRequestHandler = handler;
	}	
	
	//=========================================================================================================================================================
	@Override
	public void create() {
		// The first screen is the menu. fps is an FPS logger.
		status = "menu"; fps = new FPSLogger();		

		// ss scales every design size to the real screen. For example, a 1600-pixel-wide screen
		// gives ss = 2, so a 160-unit button becomes 320 px.
		W = Gdx.graphics.getWidth(); H = Gdx.graphics.getHeight(); ss = (float)W/WC;		
		
		bGameWidth = (int)(40*ss); bGameHeight = (int)(40*ss);
		BLevelWidth = (int)(64*ss); BLevelHeight = (int)(64*ss); 
		buttonWidth = (int)(160*ss); buttonHeight = (int)(40*ss); 
		levelSpaceX = (int)(24*ss); levelSpaceY = (int)(32*ss); 
		menuWidth = (int)(160*ss); menuHeight = (int)(48*ss); menuSpace = (int)(0*ss); level = 1;	
		
		// Besides sizing, cellSize is the number of frames a floating score label lives in
		// DrawTextScore; that is 110 at ss = 1.
		cellSize = (int)(110*ss);
		
		input = Gdx.app.getInput();
		// Catching the back key keeps the platform from closing the app, so keyDown can send it to
		// the menu or exit.
		input.setInputProcessor(this);
		input.setCatchBackKey(true);						

		prefs = Gdx.app.getPreferences(gameFolder);	
	
		batch = new SpriteBatch(); batchPoly = new PolygonSpriteBatch();
		gl = Gdx.graphics.getGL20();
		// W/ss always equals WC, so the camera is 80 world units wide and H/ss/sc units tall. An
		// 800x480 screen gives 80x48 units, with the camera first placed at (10, 9.6).
		cam = new OrthographicCamera(W/ss/sc, H/ss/sc);	
		cam.position.set(W/8/ss/sc, H/5/ss/sc, 0);
		// Each stage uses a StretchViewport of the screen size, so stage coordinates are screen
		// pixels with y up.
		stage = new Stage(new StretchViewport(W,H));
		stage2 = new Stage(new StretchViewport(W,H));
		stageBG = new Stage(new StretchViewport(W,H));
		grpCtrl = new Group(); grpGame = new Group(); grpSplash = new Group();
		
		// The three fonts load the same file and differ only by scale. At ss = 1 the scales are
		// 0.25, 0.15 and 0.4.
		font = new BitmapFont(Gdx.files.internal("data/font.fnt"), false); fontSmall = new BitmapFont(Gdx.files.internal("data/font.fnt"), false); 
		fontBig = new BitmapFont(Gdx.files.internal("data/font.fnt"), false); 
		
		font.getData().setScale(ss*0.25f); fontSmall.getData().setScale(ss*0.15f); 
		fontBig.getData().setScale(ss*0.4f);	
		
		imgBGClouds = new Texture(Gdx.files.internal("data/images/bgClouds.png"));
		imgBGClose1 = new Texture(Gdx.files.internal("data/images/terrain/bgClose1.png"));
		imgBGClose2 = new Texture(Gdx.files.internal("data/images/terrain/bgClose2.png"));
		imgBGClose3 = new Texture(Gdx.files.internal("data/images/terrain/bgClose3.png"));
		imgBGClose4 = new Texture(Gdx.files.internal("data/images/terrain/bgClose4.png"));
		imgBGClose5 = new Texture(Gdx.files.internal("data/images/terrain/bgClose5.png"));
		imgBGFar1 = new Texture(Gdx.files.internal("data/images/terrain/bgFar1.png"));
		imgBGFar2 = new Texture(Gdx.files.internal("data/images/terrain/bgFar2.png"));
		imgBGFar3 = new Texture(Gdx.files.internal("data/images/terrain/bgFar3.png"));
		imgBGFar4 = new Texture(Gdx.files.internal("data/images/terrain/bgFar4.png"));
		imgBGFar5 = new Texture(Gdx.files.internal("data/images/terrain/bgFar5.png"));
		imgBGMenu = new Texture(Gdx.files.internal("data/images/bgMenu.jpg"));
		imgBGOptions = new Texture(Gdx.files.internal("data/images/bgOptions.jpg"));
		imgBGSky1 = new Texture(Gdx.files.internal("data/images/terrain/bgSky1.jpg"));
		imgBGSky2 = new Texture(Gdx.files.internal("data/images/terrain/bgSky2.jpg"));
		imgBGSky3 = new Texture(Gdx.files.internal("data/images/terrain/bgSky3.jpg"));
		imgBGSky4 = new Texture(Gdx.files.internal("data/images/terrain/bgSky4.jpg"));
		imgBGSky5 = new Texture(Gdx.files.internal("data/images/terrain/bgSky5.jpg"));

		imgBike = new Texture(Gdx.files.internal("data/images/bike.png"));
		imgBikePoleLeft = new Texture(Gdx.files.internal("data/images/bikePoleLeft.png"));
		imgBikePoleRight = new Texture(Gdx.files.internal("data/images/bikePoleRight.png"));
		imgBikeWheel = new Texture(Gdx.files.internal("data/images/bikeWheel.png"));	
		
		imgBBG = new Texture(Gdx.files.internal("data/images/buttonBG.png"));
		imgButtonMenu = new Texture(Gdx.files.internal("data/images/ButtonMenu.png"));										
		imgButtonMusic = new Texture(Gdx.files.internal("data/images/ButtonMusic.png"));
		imgButtonPause = new Texture(Gdx.files.internal("data/images/ButtonPause.png"));
		imgButtonSound = new Texture(Gdx.files.internal("data/images/ButtonSound.png"));
		
		imgBLevelBG = new Texture(Gdx.files.internal("data/images/level.png"));

		imgGround = new Texture(Gdx.files.internal("data/images/ground1.jpg"));
		imgGround1 = new Texture(Gdx.files.internal("data/images/ground1.jpg"));
		imgGround2 = new Texture(Gdx.files.internal("data/images/ground2.jpg"));
		imgGround3 = new Texture(Gdx.files.internal("data/images/ground3.jpg"));
		imgGround4 = new Texture(Gdx.files.internal("data/images/ground4.jpg"));
		imgGround5 = new Texture(Gdx.files.internal("data/images/ground5.jpg"));

		imgGroundItem1 = new Texture(Gdx.files.internal("data/images/groundItem1.png"));
		imgGroundItem2 = new Texture(Gdx.files.internal("data/images/groundItem2.png"));
		imgGroundItem3 = new Texture(Gdx.files.internal("data/images/groundItem3.png"));
		imgItem = new Texture(Gdx.files.internal("data/images/item.png"));
		imgPointEnd = new Texture(Gdx.files.internal("data/images/pointEnd.png"));
		imgPointStart = new Texture(Gdx.files.internal("data/images/pointStart.png"));

		imgManArm1 = new Texture(Gdx.files.internal("data/images/manArm1.png"));
		imgManArm2 = new Texture(Gdx.files.internal("data/images/manArm2.png"));
		imgManBody = new Texture(Gdx.files.internal("data/images/manBody.png"));
		imgManHead = new Texture(Gdx.files.internal("data/images/manHead.png"));
		imgManLeg1 = new Texture(Gdx.files.internal("data/images/manLeg1.png"));
		imgManLeg2 = new Texture(Gdx.files.internal("data/images/manLeg2.png"));
		
		imgSplash = new Texture(Gdx.files.internal("data/images/splash.png"));
		imgTitle = new Texture(Gdx.files.internal("data/images/title.png"));
				

		// Ground textures repeat with linear filtering, so ground polygons larger than one texture
		// tile it instead of stretching it.
		imgGround.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgGround.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		imgGround1.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgGround1.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		imgGround2.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgGround2.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		imgGround3.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgGround3.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		imgGround4.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgGround4.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		imgGround5.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgGround5.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		
		
		// Init must run before the menu origin is computed, because it sets menuItems from the
		// menu labels. InitAudio must run before any PlaySound call.
		Init();
		InitAudio();

		// With H = 480, four items, menuHeight 48 and no spacing, menuStartY = (480-192)/2 = 144,
		// measured from the top. InitMenu recomputes both values before placing buttons, and
		// InitLevels does the same for the level grid.
		menuStartX = (W-menuWidth)/2; menuStartY = (H-menuItems*(menuHeight+menuSpace)+menuSpace)/2;									
		levelStartX = (W-colsLevels*(BLevelWidth+levelSpaceX)-levelSpaceX)/2; levelStartY = (H-(rowsLevels-2)*(BLevelHeight+levelSpaceY)-levelSpaceY)/2;	
		
		// LoadInfo needs prefs, which was opened above. It sets level and score before the first
		// screen is built.
		LoadInfo();		
				
		// The first screen is built last, once assets, strings and saved data exist.
		InitScreen();					
	}
	
	//=========================================================================================================================================================
	@Override
	public void dispose() {					
		
		// Releases the fonts, textures, sounds, batches and stages created in create, plus the
		// level resources from the last LoadWorld.
		font.dispose();	
		fontBig.dispose();	
		fontSmall.dispose();	

		imgBGClose1.dispose();
		imgBGClose2.dispose();
		imgBGClose3.dispose();
		imgBGClose4.dispose();
		imgBGClose5.dispose();		

		imgBGClouds.dispose();
		imgBGFar1.dispose();
		imgBGFar2.dispose();
		imgBGFar3.dispose();
		imgBGFar4.dispose();
		imgBGFar5.dispose();

		imgBGMenu.dispose();
		imgBGOptions.dispose();
		imgBGSky1.dispose();
		imgBGSky2.dispose();
		imgBGSky3.dispose();
		imgBGSky4.dispose();
		imgBGSky5.dispose();
		
		imgBike.dispose();
		imgBikePoleLeft.dispose();
		imgBikePoleRight.dispose();
		imgBikeWheel.dispose();
		
		imgBBG.dispose();			
		imgButtonMenu.dispose();
		imgButtonMusic.dispose();
		imgButtonPause.dispose();
		imgButtonSound.dispose();

		imgBLevelBG.dispose();

		imgGround.dispose();
		imgGround1.dispose();
		imgGround2.dispose();
		imgGround3.dispose();
		imgGround4.dispose();
		imgGround5.dispose();

		imgGroundItem1.dispose();
		imgGroundItem2.dispose();
		imgGroundItem3.dispose();
		imgItem.dispose();
		imgPointEnd.dispose();
		imgPointStart.dispose();

		imgManArm1.dispose();
		imgManArm2.dispose();
		imgManBody.dispose();
		imgManHead.dispose();
		imgManLeg1.dispose();
		imgManLeg2.dispose();
		
		imgSplash.dispose();
		imgTitle.dispose();
				
		SoundBike1.dispose();
		SoundBike2.dispose();
		SoundCountGo.dispose();
		SoundCountPrepare.dispose();
		SoundHit.dispose();		
		SoundMenuSelect.dispose();
		SoundMenuEnter.dispose();
		SoundSplash.dispose();		
		SoundCollect.dispose();

		batch.dispose(); batchPoly.dispose();
		stage.dispose(); stage2.dispose(); stageBG.dispose();
		// world and debugDraw exist only after a level has been loaded, hence the null check.
		if (world != null) { world.dispose(); debugDraw.dispose(); }
		// These textures were created per image by LoadWorld.
		for (int i=0; i<masSpatial.size; i++) masSpatial.get(i).texture.dispose();
	}
		
	//=========================================================================================================================================================
	public void Init(){
		
		// Lang is fixed to "en" here, so only the English block runs and InitTitle picks the first
		// title row.
		Lang = "en";
		
		if (Lang.equals("en")){
			StringAuthor = "Ivan Petrov";
			StringClose = "CLOSE";
			StringCredits = "CREDITS";
			StringEnterName = "enter your name";
			StringExit = "EXIT";		
			StringHelp = "HELP";
			StringHit = "Hits";
			StringItems = "Stars";
			StringLevel = "Level";			
			StringLevels = "LEVELS";		
			StringLives = "Lives";
			StringMenu = "MENU";
			StringNext = "NEXT";
			StringOptions = "OPTIONS";
			StringPlay = "PLAY";
			StringPlayer = "Player";		
			StringScore = "Score";		
			StringScores = "SCORES";
			StringTime = "Time";			
			StringWay = "Distance";	
			
			masHelp.add("Ride a motorbike."); masHelp.add("Collect a stars."); masHelp.add("Do not hit your head.");
		}	
		
		if (Lang.equals("ru")){
			StringAuthor = "Иван Петров";
			StringClose = "ЗАКРЫТЬ";
			StringCredits = "АВТОРЫ";		
			StringEnterName = "введите ваше имя";
			StringExit = "ВЫХОД";				
			StringHelp = "ПОМОЩЬ";
			StringHit = "Удары";		
			StringItems = "Звезды";
			StringLevel = "Уровень";			
			StringLevels = "УРОВНИ";		
			StringLives = "Жизни";		
			StringMenu = "МЕНЮ";
			StringNext = "ДАЛЬШЕ";
			StringOptions = "ОПЦИИ";			
			StringPlay = "СТАРТ";
			StringPlayer = "Игрок";				
			StringScore = "Очки";				
			StringScores = "ОЧКИ";			
			StringTime = "Время";	
			StringWay = "Дистанция";			
			
			masHelp.add(""); masHelp.add(""); masHelp.add(""); masHelp.add("");
		}
		
		// Menu order must match the names menu0..menu3 checked by InitMenu's click handler: 0 is
		// levels, 1 is scores, 2 is help and 3 is credits.
		masMenu.add(StringPlay); masMenu.add(StringScores); masMenu.add(StringHelp); masMenu.add(StringCredits);		

		menuItems = masMenu.size;		
	}

	//============================================================================== init ======================================================================
	public void InitScreen(){					
		
		// Every screen starts from empty stages and groups. The three groups are re-added at the
		// end, after the branches below have filled them.
		stage.clear();
		stage2.clear();
		stageBG.clear();

		grpCtrl.clear();
		grpGame.clear();
		grpSplash.clear();		
		// Leaving a screen drops its splash, and the end timer that would show one.
		splash = false; timerEnd = false;

		// The loading screen sets timerLoad, and CountTimeLoad then switches to the menu after 5
		// seconds.
		if (status.equals("load")){			
			InitBG(imgBGOptions);

			str = "LOADING ...";
			lbl = new Label(str, new LabelStyle(fontBig, fontBig.getColor()));
			lbl.setX((W-lbl.getWidth())/2); lbl.setY(H/2+fontBig.getCapHeight());
			stage.addActor(lbl);			

			timerLoad = true;
		}

		if (status.equals("menu")){		
			InitBG(imgBGMenu);
			InitTitle();
			
			InitMenu();						
		}				

		if (status.equals("levels")){			
			InitBG(imgBGOptions);
			
			InitLevels();						
		}

		// The game branch calls InitScreenGame, which reloads the level world from scratch each
		// time.
		if (status.equals("game")){			
			InitScreenGame();								
		}

		// The "end" status records the score through EndGame(), which then restarts the game
		// screen.
		if (status.equals("end")){
			EndGame();
		}

		// Every status other than these five (scores, credits, help) gets the options background
		// under its text.
		if (!status.equals("game") && !status.equals("levels") && !status.equals("end") && !status.equals("load") && !status.equals("menu")){					
			InitBG(imgBGOptions);
		}

		if (status.equals("scores")){
			InitTextScores();
		}

		if (status.equals("credits")){					
			InitTextCredits();
		}

		if (status.equals("help")){					
			InitTextHelp();
		}			

		// Every screen except loading and the main menu gets the bottom-right button that returns
		// to the menu.
		if (!status.equals("load") && !status.equals("menu")) InitButtonMenu();

		// grpSplash is added after grpCtrl, so a splash draws above the HUD and receives touches
		// first.
		stage2.addActor(grpGame);				
		stage.addActor(grpCtrl);
		stage.addActor(grpSplash);
	}

	//=========================================================================================================================================================
	public void InitText(){	

		// The HUD labels sit in one row near the top, each 170*ss to the right of the previous
		// one. The time sits against the right edge.
		lblLevel = new Label(StringLevel + ": " + level, new LabelStyle(fontBig, fontBig.getColor()));
		lblLevel.setPosition(8*ss, H-lblLevel.getHeight()-4*ss);
		grpCtrl.addActor(lblLevel);		

		lblWay = new Label(StringWay + ": " + 0, new LabelStyle(fontBig, fontBig.getColor()));
		lblWay.setPosition(lblLevel.getX()+170*ss, H-lblLevel.getHeight()-4*ss);
		grpCtrl.addActor(lblWay);

		// items was counted by LoadWorld, which must therefore run before this label is built.
		lblItems = new Label(StringItems + ": " + collect + "/" + items, new LabelStyle(fontBig, fontBig.getColor()));
		lblItems.setPosition(lblWay.getX()+170*ss, lblLevel.getY());
		grpCtrl.addActor(lblItems);	

		lblScore = new Label(StringScore + ": ", new LabelStyle(fontBig, fontBig.getColor()));
		lblScore.setPosition(lblItems.getX()+170*ss, lblLevel.getY());							
		grpCtrl.addActor(lblScore);

		lblTime = new Label("00:00:00", new LabelStyle(fontBig, fontBig.getColor()));
		lblTime.setPosition(W-lblTime.getWidth()-16*ss, lblLevel.getY());
		grpCtrl.addActor(lblTime);

		lblFPS = new Label("", new LabelStyle(font, font.getColor())); lblFPS.setPosition(12*ss, H-64*ss);
	}

	//=========================================================================================================================================================
	public void InitMenu(){			
		// n counts rows from the top.
		n = 0;
		menuStartX = (W-menuWidth)/2; menuStartY = (H-menuItems*(menuHeight+menuSpace)+menuSpace)/2;

		for (int i=0; i<menuItems; i++){	
			// menuY is measured from the top and converted with H-menuY. At menuStartY 144 and
			// menuHeight 48, row 0 gets menuY = 192 and is placed at y = 480-192 = 288.
			menuX = menuStartX; menuY = menuStartY + n*(menuHeight+menuSpace) + menuHeight;				

			// The button sheet holds two states side by side; menu buttons use its left half.
			rect = new TextureRegion(imgBBG, 0, 0, imgBBG.getWidth()/2, imgBBG.getHeight()); 
			rect2 = new TextureRegion(imgBBG, imgBBG.getWidth()/2, 0, imgBBG.getWidth()/2, imgBBG.getHeight());
			// Each image is named menu0, menu1, …, so one listener shape can tell them apart
			// through the event target.
			img = new Image(rect); img.setName("menu"+i);
			img.setWidth(menuWidth); img.setHeight(menuHeight); img.setPosition(menuX, H-menuY);
			img.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent e, float x, float y){			
					str = e.getTarget().getName();

					PlaySound(SoundMenuSelect);

					// The target is always the image, because the label over it is made
					// untouchable below.
					if (str.equals("menu0")) status = "levels";
					if (str.equals("menu1")) status = "scores";	
					if (str.equals("menu2")) status = "help";	
					if (str.equals("menu3")) status = "credits";	

					// Ads are hidden when leaving the main menu; ExitToMenu shows them again.
					if (android) myRequestHandler.showAds(false);
										
					InitScreen();
				}				
			});																		
			grpCtrl.addActor(img);

			lbl = new Label(masMenu.get(i), new LabelStyle(font, font.getColor())); 			
			lbl.setPosition(img.getX()+(img.getWidth()-lbl.getWidth())/2, img.getY()+(img.getHeight()-lbl.getHeight())/2);
			// Without this the label would be the hit target, its null name would fail the string
			// checks, and the click would do nothing useful.
			lbl.setTouchable(Touchable.disabled);
			grpCtrl.addActor(lbl);

			n++;
		}					
	}		

	//============================================================================= ending =================================================================
	public void EndGame(){			
		// Enters the current score into the high-score table, then rebuilds the game screen, which
		// reloads the same level.
		SaveScores();
		status = "game";
		InitScreen();
	}	

	//=========================================================================================================================================================
	public void ShowScore(){			
		
		// InitScreen clears grpCtrl and builds the score labels again for the scores status, so
		// the screen always shows the current table.
		InitTextScores();
		status = "scores";
		
		InitScreen();			
	}

	//=========================================================================================================================================================
	public void LoadInfo () {		
		if (prefs != null){
			// getInteger returns 0 for a missing key, so a first run starts at level 1; any stored
			// value outside 1..15 is also treated as 1.
			levelSaved = prefs.getInteger("level"); if (levelSaved <= 0 || levelSaved > maxLevel) levelSaved = 1; 
		}

		// Play starts at the furthest unlocked level.
		level = levelSaved;			
		
		LoadScores();
	}

	//=========================================================================================================================================================
	public void LoadScores () {
		masScores.clear();
		masStarsLevel.clear();
		
		// The table always has ten rows, read from keys scores1..scores10 and time1..time10.
		for ( int i = 0; i < 10; i++ ) {	
			obj = new GameObject(); 

			obj.score = prefs.getInteger("scores"+(i+1)); obj.textPlace = Integer.toString(i+1); 
			obj.textUser = "Player"; obj.textScores = Integer.toString(obj.score);
			obj.textTime = prefs.getString("time"+(i+1)); if (obj.textTime == "") obj.textTime = "00:00:00";

			masScores.add(obj);
		}		
		
		// Per-level keys are 1-based, so level N is at list index N-1.
		for ( int i = 0; i < maxLevel; i++ ) {
			masScoresLevel.add(prefs.getInteger("scoresLevel"+(i+1)));
			masStarsLevel.add(prefs.getInteger("starsLevel"+(i+1)));
		}		 
		
		// The total score is the sum of the best result stored for each level. For example, 120 on
		// level 1 and 250 on level 2 give 370.
		score = 0;
		for (int i=0; i<maxLevel; i++) score += masScoresLevel.get(i);
	}

	//=========================================================================================================================================================
	public void SaveInfo () {			
		
		// The saved level only ever rises; replaying an earlier level never locks later ones.
		if (level > levelSaved) {
			levelSaved = level;
			prefs.putInteger("level", levelSaved);		
		}

		// flush writes the pending puts to storage. Without it, they would be lost on exit.
		prefs.flush();
	}

	//=========================================================================================================================================================
	public void SaveScores () {
		for ( int i = 0; i < masScores.size; i++ ) {
			obj = masScores.get(i);
			// The table stays sorted from high to low. The new score goes in at the first entry it
			// beats, and a score the table already holds is not entered again. Only scores above 0
			// enter.
			if (score == obj.score) break;
			if (score > 0 && score >= obj.score) {					
				obj2 = new GameObject();

				obj2.score = score; obj2.textPlace = Integer.toString(i+1);
				obj2.textUser = "Player"; obj2.textScores = Integer.toString(score);
				obj2.textTime = GameTime;

				// Inserting and then popping keeps exactly 10 entries. For example, with [500,
				// 300, 0, …] and a score of 400, the new entry lands at index 1 and the last entry
				// is dropped.
				masScores.insert(i, obj2); 
				masScores.pop();
				break;
			}
		}

		// All ten rows are written back, including unchanged ones and any shifted down by an
		// insert.
		for ( int i = 0; i < masScores.size; i++ ) {
			obj = masScores.get(i);
			prefs.putInteger("scores"+(i+1), obj.score);		
			prefs.putString("time"+(i+1), obj.textTime);		
		}

		prefs.flush();
	}
	
	//=========================================================================================================================================================
	public void SaveScoresLevel () {		
		// Writes all fifteen per-level scores and star counts, which UpdateWorld updated for the
		// level just won.
		for ( int i = 0; i < masScoresLevel.size; i++ ) {
			prefs.putInteger("scoresLevel"+(i+1), masScoresLevel.get(i));		
			prefs.putInteger("starsLevel"+(i+1), masStarsLevel.get(i));		
		}

		prefs.flush();
	}	

	//=========================================================================================================================================================
	public void InitTextScores(){
		for (int i=0; i<masScores.size; i++){
			obj = masScores.get(i);

			Label lblNum = new Label(Integer.toString(i+1) + ".", new LabelStyle(fontBig, fontBig.getColor()));					
			// The first row is at (H + 10*lineHeight)/2 and each next row one line lower, so ten
			// rows sit centred on the screen. With H = 480 and a line height of 30, rows run from
			// y = 390 down to 120.
			lblNum.setPosition((W-W*0.6f)/2, (H+fontBig.getLineHeight()*10)/2 - fontBig.getLineHeight()*i);
			grpCtrl.addActor(lblNum);

			Label lblName = new Label(obj.textUser, new LabelStyle(fontBig, fontBig.getColor()));					
			// The name, score and time columns are 60, 260 and 380 scaled units right of the rank,
			// which starts at 20% of the width.
			lblName.setPosition(lblNum.getX()+60*ss, (H+fontBig.getLineHeight()*10)/2 - fontBig.getLineHeight()*i);
			grpCtrl.addActor(lblName);

			Label lblScore = new Label(obj.textScores, new LabelStyle(fontBig, fontBig.getColor()));					
			lblScore.setPosition(lblNum.getX()+260*ss, (H+fontBig.getLineHeight()*10)/2 - fontBig.getLineHeight()*i);
			grpCtrl.addActor(lblScore);	

			Label lblTime = new Label(obj.textTime, new LabelStyle(fontBig, fontBig.getColor()));					
			lblTime.setPosition(lblNum.getX()+380*ss, (H+fontBig.getLineHeight()*10)/2 - fontBig.getLineHeight()*i);
			grpCtrl.addActor(lblTime);				
		}		
	}

	//=========================================================================================================================================================
	public void InitLevels(){
		n = 0;
		// With W = 800 at ss = 1, this gives (800 - 5*88 + 24)/2 = 192 for the left edge of the
		// grid.
		levelStartX = (W-colsLevels*(BLevelWidth+levelSpaceX)+levelSpaceX)/2; levelStartY = (H-(rowsLevels-2)*(BLevelHeight+levelSpaceY)-levelSpaceY)/2;
		
		for (int y=0; y<rowsLevels; y++){
			for (int x=0; x<colsLevels; x++){			
				// id is the 1-based level number and n is the same position counted from 0, in
				// row-major order.
				id = colsLevels*y+x+1;
				levelX = levelStartX + (BLevelWidth+levelSpaceX)*x;
				levelY = levelStartY + (BLevelHeight+levelSpaceY)*y;
				
				// The sheet has 68x64 cells: cells 0..3 show 0..3 stars and cell 4 shows a locked
				// level. For example, 2 stars picks the cell at x = 136, and a locked level uses x
				// = 272.
				stars = masStarsLevel.get(n);
				rect = new TextureRegion(imgBLevelBG, stars*68, 0, 68, 64);
				if (id > levelSaved) rect = new TextureRegion(imgBLevelBG, 4*68, 0, 68, 64);				
				
				// The image's name carries n, which the click handler turns back into level n+1.
				img = new Image(rect); img.setName(Integer.toString(n));
				img.setWidth(BLevelWidth); img.setHeight(BLevelHeight); img.setX(levelX); img.setY(H-levelY);	
												
				// Locked levels cannot be clicked.
				if (id > levelSaved) img.setTouchable(Touchable.disabled);				
				
				img.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent e, float x, float y){																	
						// getListenerActor is the image this listener was added to, so it is the
						// clicked level even when the touch lands on its label area.
						img = (Image)e.getListenerActor();

						level = Integer.parseInt(img.getName()) + 1;						
						
						status = "game"; 
						InitScreen();	
					}
				});						
				grpCtrl.addActor(img);
				
				// Only unlocked levels show their number inside the button and their best score
				// beneath it.
				if (id <= levelSaved){	
					str = Integer.toString(n+1); 
					lbl = new Label(str, new LabelStyle(font, font.getColor())); 
					lbl.setX(img.getX()+(img.getWidth()-lbl.getWidth())/2);
					lbl.setY(img.getY()+(img.getHeight()-lbl.getHeight()-12*ss)/2);	
					lbl.setTouchable(Touchable.disabled);
					grpCtrl.addActor(lbl);
					
					str = Integer.toString(masScoresLevel.get(n)); 
					lbl = new Label(str, new LabelStyle(font, font.getColor())); 
					lbl.setX(img.getX()+(img.getWidth()-lbl.getWidth())/2);
					lbl.setY(img.getY()-lbl.getHeight()*1.5f);	
					lbl.setTouchable(Touchable.disabled);					
					grpCtrl.addActor(lbl);
					
				}				
				
				n++;
			}
		}		
	}

	//=========================================================================================================================================================
	public void InitButtonMenu(){
		// Uses the left half of the menu-button sheet and places it in the bottom-right corner.
		rect = new TextureRegion(imgButtonMenu, 0, 0, imgButtonMenu.getWidth()/2, imgButtonMenu.getHeight());			
		img = new Image(rect); 
		img.setWidth(bGameWidth); img.setHeight(bGameHeight);  
		img.setPosition(W-bGameWidth-4*ss, 4*ss);			
		img.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent e, float x, float y){																	
				PlaySound(SoundMenuSelect);								
				ExitToMenu();
			}
		});
		grpCtrl.addActor(img);
	}
	
	//=========================================================================================================================================================
	public void ExitToMenu(){
		status = "menu";						
		InitScreen();
		
		// Ads are shown on the main menu; InitMenu's handler hides them again when a menu item is
		// chosen.
		if (android) myRequestHandler.showAds(true);
	}

	//=========================================================================================================================================================
	public void InitButtonPause(){
		rect = new TextureRegion(imgButtonPause, 0, 0, imgButtonPause.getWidth()/2, imgButtonPause.getHeight()); 
		rect2 = new TextureRegion(imgButtonPause, imgButtonPause.getWidth()/2, 0, imgButtonPause.getWidth()/2, imgButtonPause.getHeight());
		// While running, the button shows the right half of its sheet; while paused, it shows the
		// left half.
		if (!paused) btnPause = new Image(rect2); else btnPause = new Image(rect);

		// The pause button sits in the bottom-left corner, and the sound button is positioned from
		// it, so this must be built first.
		btnPause.setWidth(bGameWidth); btnPause.setHeight(bGameHeight); btnPause.setPosition(4*ss, 4*ss);		
		grpCtrl.addActor(btnPause);		

		btnPause.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent e, float x, float y){								
				PlaySound(SoundMenuSelect);
				// The run's end keeps the game paused until its splash is closed.
				if (splash) return;
				// paused is read by DrawScreenGame: while it is true, the world, clock, engine
				// sound and labels stop updating.
				paused = !paused;				

				// The old image is removed and a new one is built, so the picture matches the new
				// state.
				grpCtrl.removeActor(btnPause);
				InitButtonPause();
			}
		});
	}

	//=========================================================================================================================================================
	public void InitButtonMusic(){
		rect = new TextureRegion(imgButtonMusic, 0, 0, imgButtonMusic.getWidth()/2, imgButtonMusic.getHeight()); 
		rect2 = new TextureRegion(imgButtonMusic, imgButtonMusic.getWidth()/2, 0, imgButtonMusic.getWidth()/2, imgButtonMusic.getHeight());
		btnMusic.setWidth(bGameWidth); btnMusic.setHeight(bGameHeight); btnMusic.setPosition(btnPause.getX()+(btnPause.getWidth()+4*ss), btnPause.getY());		
		grpCtrl.addActor(btnMusic);

		btnMusic.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent e, float x, float y){					
				PlaySound(SoundMenuSelect);

				if (!paused) {
					musicPlay = !musicPlay;

					grpCtrl.removeActor(btnMusic);
					InitButtonMusic();					
				}
			}
		});
	}

	//=========================================================================================================================================================
	public void InitButtonSound(){
		rect = new TextureRegion(imgButtonSound, 0, 0, imgButtonSound.getWidth()/2, imgButtonSound.getHeight()); 
		rect2 = new TextureRegion(imgButtonSound, imgButtonSound.getWidth()/2, 0, imgButtonSound.getWidth()/2, imgButtonSound.getHeight());
		// The sheet's right half marks sound as off and its left half as on.
		if (!soundPlay) btnSound = new Image(rect2); else btnSound = new Image(rect);
		
		btnSound.setWidth(bGameWidth); btnSound.setHeight(bGameHeight); btnSound.setPosition(btnPause.getX()+(bGameWidth+4*ss), btnPause.getY());		
		grpCtrl.addActor(btnSound);

		btnSound.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent e, float x, float y){	
				PlaySound(SoundMenuSelect);						

				// Sound can be toggled only while the game runs, so it cannot change while paused
				// or while a splash is shown.
				if (!paused) {
					soundPlay = !soundPlay;

					grpCtrl.removeActor(btnSound);
					InitButtonSound();					
				}
			}
		});
	}

	//=========================================================================================================================================================
	public void PlaySound(Sound snd){		
		// Every effect goes through this method, so soundPlay mutes them all in one place.
		if (soundPlay) snd.play();
	}	

	//=========================================================================================================================================================
	public void InitParticles(){

		parEffect = new ParticleEffect();
		parEffect.load(Gdx.files.internal("data/particles/par1"), Gdx.files.internal("data/particles"));

		// Effect positions are in screen pixels, 64 px to either side of the centre.
		parEffect.setPosition(W/2+64,H/2);

		parEffect2 = new ParticleEffect();
		parEffect2.load(Gdx.files.internal("data/particles/par2"), Gdx.files.internal("data/particles"));
		parEffect2.setPosition(W/2-64,H/2);
	}

	//=========================================================================================================================================================
	public void InitAudio(){
		// SoundBike starts as its own instance, so the first stop() in InitSoundBike has a sound
		// to act on. It is later pointed at SoundBike1 or SoundBike2.
		SoundBike = NewSound("data/sounds/bike1.wav");
		SoundBike1 = NewSound("data/sounds/bike1.wav");		
		SoundBike2 = NewSound("data/sounds/bike2.wav");		
		
		SoundCollect = NewSound("data/sounds/collect.wav");		
		SoundCountGo = NewSound("data/sounds/countGo.wav");		
		SoundCountPrepare = NewSound("data/sounds/countPrepare.wav");				
		SoundHit = NewSound("data/sounds/hit.wav");

		SoundMenuEnter = NewSound("data/sounds/menuEnter.wav");
		SoundMenuSelect = NewSound("data/sounds/menuSelect.wav");		
		SoundSplash = NewSound("data/sounds/splash.wav");		
	}

	//=========================================================================================================================================================
	public Music NewMusic(String file){ 
		// Both helpers load from internal assets, meaning files packaged with the app.
		return Gdx.audio.newMusic(Gdx.files.getFileHandle(file, Files.FileType.Internal));
	}

	//=========================================================================================================================================================
	public Sound NewSound(String file){ 
		return Gdx.audio.newSound(Gdx.files.getFileHandle(file, Files.FileType.Internal));
	}
	
	//=========================================================================================================================================================
	public void PlaySoundBike(){
		// Called once per running game frame, this restarts the engine sound every 102 calls: the
		// counter climbs from 0 to 101 before it resets. At 60 fps that is about every 1.7 s.
		if (countSoundBike > 100) {
			countSoundBike = 0;
			InitSoundBike();
		}
		else countSoundBike++;
	}	
	
	//=========================================================================================================================================================
	public void InitSoundBike(){
		// The current engine sound is stopped first, so the low and high loops never play over
		// each other.
		SoundBike.stop();	
		
		if (soundPlay) {
			// speed is whole pixels moved per frame. For example, a speed of 5 plays the second,
			// faster sound, while 0..2 plays the first.
			if (speed < 3)
				SoundBike = SoundBike1;
			else 
				SoundBike = SoundBike2;  
			
			SoundBike.play();
		}
	}

	//=========================================================================================================================================================
	public void InitScreenGame(){		
		
		masTextScore.clear();
		
		// Order matters. InitBGGame picks imgGround before LoadWorld builds ground polygons from
		// it. LoadWorld counts items before InitText shows them. The pause button exists before
		// the sound button is placed beside it.
		InitBGGame(); LoadWorld(); InitText(); InitButtonPause(); InitButtonSound(); StartUp();			
	}

	//=========================================================================================================================================================
	public void StartUp(){
		countSec = 0; countMin = 0; countHour = 0; countTime = 0; countItems = 0; countCollect = 0;
		
		// Resets the run: clock, collection, distance, speed, tilt and level score all start at
		// zero.
		countPrepare = 3; xFieldPre = 0; way = 0; speed = 0; angleBike = 0; scoreLevel = 0; crash = false; start = false;
		
		// The clock shows "00:00" until the first full second, after which CountTime writes the
		// HH:MM:SS form.
		GameTime = "00:00"; 
		
		timerCount = true;
	}
	
	//=========================================================================================================================================================
	public void InitBG(Texture img){
		// Adds a full-screen background behind everything on the current screen.
		actor = new Image(img); actor.setWidth(W); actor.setHeight(H); stageBG.addActor(actor);		
	}

	//=========================================================================================================================================================
	public void InitBGGame(){
		// Each block of three levels has its own sky, hills and ground; for example, level 7 uses
		// the third set. A level outside 1..15 matches no branch and keeps the previous selection.
		if (level > 0 && level <= 3) {
			imgBGSky = imgBGSky1;
			imgBGFar = imgBGFar1;
			imgBGClose = imgBGClose1;
			imgGround = imgGround1;
		}
		else if (level > 3 && level <= 6) {
			imgBGSky = imgBGSky2;
			imgBGFar = imgBGFar2;
			imgBGClose = imgBGClose2;
			imgGround = imgGround2;
		}
		else if (level > 6 && level <= 9) {
			imgBGSky = imgBGSky3;
			imgBGFar = imgBGFar3;
			imgBGClose = imgBGClose3;
			imgGround = imgGround3;
		}
		else if (level > 9 && level <= 12) {
			imgBGSky = imgBGSky4;
			imgBGFar = imgBGFar4;
			imgBGClose = imgBGClose4;
			imgGround = imgGround4;
		}
		else if (level > 12 && level <= 15) {
			imgBGSky = imgBGSky5;
			imgBGFar = imgBGFar5;
			imgBGClose = imgBGClose5;
			imgGround = imgGround5;
		}
		
		
		// Crops the sky to its middle 768 rows before stretching it to the screen. A 1024-row
		// image, for example, gives shift = 128 and a region from row 128 to row 896.
		int shift = (imgBGSky.getHeight() - 768)/2;		
		rect = new TextureRegion(imgBGSky, 0, shift, imgBGSky.getWidth(), imgBGSky.getHeight() - shift*2);

		imgSky = new Image(rect); imgSky.setWidth(W); imgSky.setHeight(H); imgSky.setX(0); imgSky.setY(0); stageBG.addActor(imgSky);
		
		rect = new TextureRegion(imgBGClouds, 0, 0, imgBGClouds.getWidth(), imgBGClouds.getHeight()); 		
		
		// The clouds keep their scaled size and sit against the top of the screen.
		imgClouds = new Image(rect); imgClouds.setWidth(imgBGClouds.getWidth()*ss); imgClouds.setHeight(imgBGClouds.getHeight()*ss); 
		imgClouds.setX(0); imgClouds.setY(H-imgClouds.getHeight()); stageBG.addActor(imgClouds);

		rect = new TextureRegion(imgBGFar, 0, 0, imgBGFar.getWidth(), imgBGFar.getHeight());				
		imgFar = new Image(rect); 
		imgFar.setWidth(imgBGFar.getWidth()*ss); imgFar.setHeight(imgBGFar.getHeight()*ss); 		
		// The far layer starts one screen width to the left and the close layer half a screen,
		// leaving room to scroll both left in UpdateWorld before they wrap.
		imgFar.setX(-W); imgFar.setY(64*ss); 
		stageBG.addActor(imgFar);

		rect = new TextureRegion(imgBGClose, 0, 0, imgBGClose.getWidth(), imgBGClose.getHeight());								
		imgClose = new Image(rect); 
		imgClose.setWidth(imgBGClose.getWidth()*ss); imgClose.setHeight(imgBGClose.getHeight()*ss);  		
		imgClose.setX(-W/2); imgClose.setY(0); 
		stageBG.addActor(imgClose);			
	}

	//=========================================================================================================================================================
	public void InitTitle(){
		int row = 0;
		// The title sheet holds one 1024x128 strip per language: row 0 for "en" and row 1 for
		// "ru".
		if (Lang == "en") row = 0; 
		if (Lang == "ru") row = 1;
		
		rect = new TextureRegion(imgTitle, 0, row*128, 1024, 128); 
		actor = new Image(rect); 
		// The title is stretched to the screen width and placed against the top edge.
		actor.setWidth(W); actor.setHeight(128*ss); actor.setPosition((W-actor.getWidth())/2, H-actor.getHeight());
		grpCtrl.addActor(actor);		
	}	
	
	//=========================================================================================================================================================
	public void LoadWorld(){
		collect = 0; items = 0;			
		
		// The previous level's world, debug renderer and image textures are released before the
		// next level is loaded.
		if (world != null) { world.dispose(); debugDraw.dispose(); }
		for (int i=0; i<masSpatial.size; i++) masSpatial.get(i).texture.dispose();
		
		masPoly.clear();
		masSpatial.clear();		
						
		// load the Rube scene json file
		loader = new RubeSceneLoader();
		// Levels are JSON scenes at data/levels/levelN.json, with N the current level number.
		scene = loader.loadScene(Gdx.files.internal("data/levels/level" + level + ".json"));
		
		contactListener = new CustomContactListener();
		debugDraw = new Box2DDebugRenderer();
		world = scene.getWorld();		
		// The world comes from the loaded scene, so the contact listener must be installed again
		// for each level.
		world.setContactListener(contactListener);
		
		ect = new EarClippingTriangulator();

		masPoly = new Array<PolySpatial>();
		
		// Every body named "ground" gets a GameObject named "ground", and each of its fixtures
		// becomes a drawable textured polygon.
		masGround = scene.getNamed(Body.class, "ground");				
			
		for (int i=0; i<masGround.size; i++){
			obj = new GameObject();
			obj.name = "ground";
			body = masGround.get(i);
			
			body.setUserData(obj);
			
			InitGround(body);
		}
		
		masRubeImage = scene.getImages();		

		// cycle through all images
		if ( masRubeImage != null )
		{
			for ( int i = 0; i < masRubeImage.size; i++ )
			{				
				rubeImage = masRubeImage.get( i );			

				// The first three characters of the path stored in the scene are dropped and
				// "data/" is put in front. For example, a stored "../images/x.png" becomes
				// "data/images/x.png".
				String str = "data/"+ rubeImage.file.substring(3, rubeImage.file.length());
				tex = new Texture(Gdx.files.internal(str));				
				tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				
				// Only images named "ground" repeat their texture; all others stretch it.
				if (rubeImage.name.equals("ground"))
					tex.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
				
				// SimpleSpatial receives the angle in degrees, converted from the scene's radians.
				SimpleSpatial spat = new SimpleSpatial( tex,
						rubeImage.flip,
						rubeImage.body,
						rubeImage.color,
						new Vector2(rubeImage.width, rubeImage.height),
						rubeImage.center,
						(float) (rubeImage.angleInRads * 180f / Math.PI));
				masSpatial.add(spat);						

				// Every image attached to a body gives that body a fresh GameObject, replacing any
				// user data set earlier. Sizes and positions become pixels: a 0.8 m wide image at
				// ss = 1 is 8 px wide.
				if (rubeImage.body != null){		
					obj = new GameObject();
					obj.name = rubeImage.name; 					
					obj.width = rubeImage.width*ss*sc; obj.height = rubeImage.height*ss*sc;				

					obj.x = rubeImage.body.getPosition().x*ss*sc; obj.y = rubeImage.body.getPosition().y*ss*sc;					

					obj.angle = (float) (rubeImage.body.getAngle()* 180f / Math.PI);
					
					// Items become sensors, so touching them reports a contact but does not push
					// the bike. Each one adds to the total shown as collected/items.
					if (obj.name.equals("item")) {
						rubeImage.body.getFixtureList().first().setSensor(true);
						items++;
					}
					
					rect = new TextureRegion(tex, 0, 0, tex.getWidth(), tex.getHeight());
					
					rubeImage.body.setUserData(obj);	
					
					// The body whose image is named "BikeBody" is kept in bike.
					if (rubeImage.name.equals("BikeBody")) bike = rubeImage.body;
				}
			}				
		}			
	}	
	
	//=========================================================================================================================================================
	public void InitGround(Body b){
			
		// Turns every polygon or circle fixture of the body into a PolygonRegion in world units
		// times sc, the same space the camera uses. Static bodies give a PolySpatial without a
		// body; other bodies pass the body to PolySpatial as well.
		Vector2 pos = new Vector2();
		pos.set(b.getPosition());
		
		float bodyAngle = (float) (b.getAngle()* 180f / Math.PI);
		Vector2 mTmp = new Vector2();
		
		rect = new TextureRegion(imgGround);
		
		fixtures = b.getFixtureList();
		if ( fixtures != null && fixtures.size >0 )
		{		
			
			for (int j=0; j<fixtures.size; j++){
				fixture = fixtures.get(j);
				if (fixture.getType() == Shape.Type.Polygon) {
					PolygonShape shape = (PolygonShape)fixture.getShape();				

					int count = shape.getVertexCount();								
					float vertices[] = new float[count * 2];
					
					if (b.getType() == BodyDef.BodyType.StaticBody) {									
						for ( int k = 0 ; k < count; k++ )
						{
							// Each local vertex is rotated by the body angle in degrees, moved to
							// the body position, then scaled by sc. For example, vertex (1,0) at
							// 90° on a body at (5,2) becomes (0,1), then (5,3), then (50,30).
							shape.getVertex(k, mTmp );										
							mTmp.rotate(bodyAngle);
							mTmp.add(pos);
							vertices[k * 2] = mTmp.x * sc ;
							vertices[k * 2 + 1] = mTmp.y * sc ;
						}					
						
						// The ear-clipping triangulator returns index triples into vertices;
						// PolygonRegion needs these to fill a shape that may be concave.
						short [] triangleIndices = ect.computeTriangles( vertices ).toArray(); 

						PolygonRegion polyReg = new PolygonRegion( rect,
								vertices,
								triangleIndices );

						PolySpatial spat = new PolySpatial( polyReg, Color.WHITE);
						masPoly.add( spat );
					}
					else {
						for ( int k = 0 ; k < count; k++ )
						{
							shape.getVertex(k, mTmp );										
							mTmp.rotate(bodyAngle);
							mTmp.add(pos);
							vertices[k * 2] = mTmp.x * sc ;
							vertices[k * 2 + 1] = mTmp.y * sc ;
						}					

						short [] triangleIndices = ect.computeTriangles( vertices ).toArray(); 

						PolygonRegion polyReg = new PolygonRegion( rect,
								vertices,
								triangleIndices );

						PolySpatial spat = new PolySpatial( polyReg, b, Color.WHITE);
						masPoly.add( spat );
					}									

				}
				else if (fixture.getType() == Shape.Type.Circle) {
					CircleShape shape = (CircleShape)fixture.getShape();					

					float radius = shape.getRadius();
					// A circle is drawn as a polygon with 12 points per metre of radius,
					// truncated: a radius of 0.5 gives 6 points 60° apart. A radius under 1/12 m
					// gives no points.
					int count = (int) (12*radius);

					//Array of vertices
					float vertices[] = new float[count * 2];																

					if (b.getType() == BodyDef.BodyType.StaticBody) {
						mTmp3.set(shape.getPosition());								
						for ( int k = 0 ; k < count; k++ )
						{
							mTmp.set(radius, 0);
							// k*360/count is integer division, so the angles are whole degrees.
							// With 7 points they are 0, 51, 102 and so on.
							mTmp.rotate(k*360/count );
							mTmp.add(mTmp3);
							// The fixture's local centre is added before the body rotation,
							// because it sits in the body's frame.
							mTmp.rotate(bodyAngle);
							mTmp.add(pos);
							vertices[k * 2] = mTmp.x * sc ;
							vertices[k * 2 + 1] = mTmp.y * sc ;
						}					

						short [] triangleIndices = ect.computeTriangles( vertices ).toArray(); 

						PolygonRegion polyReg = new PolygonRegion( rect,
								vertices,
								triangleIndices );

						PolySpatial spat = new PolySpatial( polyReg, Color.WHITE);
						masPoly.add( spat );
					}
					else {
						mTmp3.set(shape.getPosition());								
						for ( int k = 0 ; k < count; k++ )
						{
							mTmp.set(radius, 0); 
							mTmp.rotate(k*360/count );
							mTmp.add(mTmp3);
							mTmp.rotate(bodyAngle);
							mTmp.add(pos);
							vertices[k * 2] = mTmp.x * sc ;
							vertices[k * 2 + 1] = mTmp.y * sc ;
						}					

						short [] triangleIndices = ect.computeTriangles( vertices ).toArray(); 

						PolygonRegion polyReg = new PolygonRegion( rect,
								vertices,
								triangleIndices );

						PolySpatial spat = new PolySpatial( polyReg, b, Color.WHITE);
						masPoly.add( spat );
					}
				}
			}			
		}		
	}	
	
	//=================================================================================== CreateBox ========================================================
	public Body CreateBox(Texture img, int bodyType, boolean sensor, float x, float y, int width, int height, float angle){
		// A width or height of 0 means the texture's own size is used.
		int w1 = width; int h1 = height;				
		
		if (width == 0) w1 = img.getWidth(); 
		if (height == 0) h1 = img.getHeight(); 			

		obj = new GameObject();
		// y is given from the top of the screen and flipped to the stage's y-up coordinates.
		obj.name = "Box"; obj.x = x; obj.y = H-y;			
		obj.width = w1*ss;  obj.height = h1*ss;		

		obj.angle = angle;								

		if (img == imgSplash) obj.name = "Splash";							

		AddImage(grpGame, obj, img);

		fixtureDef = new FixtureDef();
		fixtureDef.friction = 1f;
		fixtureDef.density = 1f;		 
		fixtureDef.restitution = 0f;
		fixtureDef.isSensor = sensor;	

		shapePolygon = new PolygonShape();
		// setAsBox takes half extents in metres. A 40 px wide box at ss = 1 therefore gets a half
		// width of 40/2/10 = 2.
		shapePolygon.setAsBox((obj.width/2)/sc, (obj.height/2)/sc);			
		fixtureDef.shape = shapePolygon;		

		bodyDef = new BodyDef();

		if (bodyType == 0) bodyDef.type = BodyDef.BodyType.StaticBody;
		else if (bodyType == 1) bodyDef.type = BodyDef.BodyType.DynamicBody;
		else if (bodyType == 2) bodyDef.type = BodyDef.BodyType.KinematicBody;		
		
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		bodyDef.position.set(obj.x/sc, (obj.y)/sc);
		bodyDef.angle = (float) Math.toRadians(angle);

		// bullet enables continuous collision, so a fast box does not pass through thin bodies in
		// a single step.
		bodyDef.bullet = true;

		body = world.createBody(bodyDef);		
		body.createFixture(fixtureDef);		
		body.setUserData(obj);
		
		return body; 
	}

	//=================================================================================== CreateCircle ========================================================
	public Body CreateCircle(Texture img, int bodyType, float x, float y, float size){
		// A size of 0 means the texture height is used. The radius is half the scaled size,
		// converted to metres with sc.
		if (size == 0) size = img.getHeight();				

		obj = new GameObject(); obj.name = "Circle";
		obj.size = size*ss; obj.width = size*ss; obj.height = size*ss; obj.x = x; obj.y = H-y;				
		
		AddImage(grpGame, obj, img); 			
		
		fixtureDef = new FixtureDef();
		fixtureDef.friction = 0.4f;
		fixtureDef.density = 1f;		 

		shapeCircle = new CircleShape();
		shapeCircle.setRadius((obj.height/2)/sc);
		fixtureDef.shape = shapeCircle;

		bodyDef = new BodyDef();			

		if (bodyType == 0) bodyDef.type = BodyDef.BodyType.StaticBody;
		else if (bodyType == 1) bodyDef.type = BodyDef.BodyType.DynamicBody;
		else if (bodyType == 2) bodyDef.type = BodyDef.BodyType.KinematicBody;		

		bodyDef.position.set(obj.x/sc, obj.y/sc);				
		bodyDef.angle = obj.angle;

		body = world.createBody(bodyDef);		
		body.createFixture(fixtureDef);
		body.setUserData(obj);	

		if (obj.name == "Player") body.setBullet(true);

		return body; 
	}

	//==================================================================================== GetFieldID ======================================================
	public int GetFieldID(String Name){
		// Parses the digits after the first five characters, so "field12" gives 12. A name without
		// a number there throws NumberFormatException.
		return Integer.valueOf(Name.substring(5, Name.length()));
	}

	//========================================================================================================================================================
	public void AddTextScore(Group grp, GameObject obj){

	}	

	//========================================================================================================================================================
	public void log(int input){
		Gdx.app.log("", Integer.toString(input));	
	}

	//========================================================================================================================================================
	public void log(float input){
		Gdx.app.log("", Float.toString(input));	
	}

	//========================================================================================================================================================
	public void log(String input){
		Gdx.app.log("", input);	
	}	

	//=========================================================================================================================================================
	public void Animate(GameObject obj, int speed){
		// The frame advances once every speed+1 calls and wraps to 0 after the last frame. With
		// speed 2 and 3 frames, the frame changes on every third call, going 0, 1, 2, 0.
		if (obj.countAni < speed){				
			obj.countAni++;
		}  
		else {
			obj.countAni = 0;
			if (obj.frame < obj.frames-1)  obj.frame++;
			else  obj.frame = 0;
		}
	}

	//========================================================================================================================================================
	public void AddImage(Group grp, GameObject obj, Texture img){	
		// The image's bottom-left corner is placed at (obj.x, obj.y).
		obj.img = new Image(img);			
		obj.img.setWidth(obj.width); obj.img.setHeight(obj.height);
		obj.img.setPosition(obj.x, obj.y); grp.addActor(obj.img);
	}

	//========================================================================================================================================================
	public void AddRegion(Group grp, GameObject obj, TextureRegion rect){	
		obj.img = new Image(rect); 
		obj.img.setWidth(obj.width); obj.img.setHeight(obj.height); 
		// The origin is at the centre and the image is offset by half its size, so (obj.x, obj.y)
		// is its centre and any rotation turns it about that point.
		obj.img.setOriginX(obj.width/2); obj.img.setOriginY(obj.height/2); 		
		obj.img.setPosition(obj.x-obj.width/2, obj.y-obj.height/2); grp.addActor(obj.img);
	}	

	//=========================================================================================================================================================
	@Override
	public void render() {
		// curFrame accumulates delta time for CountTime's one-second tick.
		dt = Gdx.graphics.getDeltaTime(); curFrame += dt;		
		
		mouseX = input.getX(); mouseY = input.getY();

		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);	
		
		gl.glViewport(0, 0, W, H);
		
		gl.glActiveTexture(GL20.GL_TEXTURE0);
		gl.glEnable(GL20.GL_TEXTURE_2D);

		// The camera must be updated before its combined matrix is used by the world, ground and
		// debug drawing below.
		cam.update();

		// Drawing order sets depth: backgrounds first, then on the game screen the scene images,
		// ground polygons and grpGame, and the controls stage last.
		stageBG.act(dt); stageBG.draw();

		if (status.equals("game")) {

			DrawSpatial();			
			DrawGround();
			
			stage2.act(dt); stage2.draw();			
		}	

		stage.act(dt); stage.draw();

		// The batch is drawn in camera units for the status-specific drawing that follows.
		batch.getProjectionMatrix().set(cam.combined);

		batch.begin(); 		
		batch.setColor(Color.WHITE);

		if (status == "load") CountTimeLoad();
		else if (status == "menu") DrawScreenMenu(); 
		else if (status == "levels") DrawScreenLevels();
		else if (status == "game") DrawScreenGame();

		batch.end();

		if (status =="game"){
			// The physics debug overlay is drawn on top of everything; the O key toggles it.
			if (drawDebug) debugDraw.render(world, cam.combined);
		}				
	}	

	//========================================================================================================================================================
	public void DrawScreenMenu(){	

	}

	//========================================================================================================================================================
	public void DrawScreenLevels(){	

	}

	//=========================================================================================================================================================
	public void DrawScreenGame(){
		// Controls and the end timer run even while paused. EndGame pauses the game at once, and
		// the splash must still appear one second later.
		CheckControls();	

		CountTimeEnd();
		if (!paused) {			
			// The clock, physics, engine sound and labels update only while not paused, so a
			// splash freezes the run.
			CountTime();			

			UpdateWorld();	
			PlaySoundBike();
			
			DrawText();			
			DrawTextScore();	
		}	
	}

	//========================================================================================================================================================
	public void DrawText(){		
		// Refreshes every HUD label from the current run's counters each running frame.
		lblItems.setText(StringItems + ": " + collect + "/" + items);
		lblScore.setText(StringScore + ": " + scoreLevel);			
		lblTime.setText(GameTime);		
		lblWay.setText(StringWay + ": " + Integer.toString(way));		
		lblFPS.setText(Integer.toString(Gdx.graphics.getFramesPerSecond()));
	}

	//========================================================================================================================================================
	public void DrawTextScore(){
		// Each floating score counts frames and is removed once it has lived cellSize frames,
		// which is 110 at ss = 1.
		for(int i=0; i<masTextScore.size; i++){				
			obj = masTextScore.get(i);
			obj.y += 0.5f;
			obj.count++;	

			if (obj.count >= cellSize){				
				grpGame.removeActor(obj.lbl);				 
				masTextScore.removeIndex(i);
			}			
		}
	}	

	//========================================================================================================================================================
	public void InitTextHelp(){
		for (int i=0; i<masHelp.size; i++){
			str = masHelp.get(i);

			// Lines are one line height apart and the block is raised by half its total height, so
			// it sits centred. With 3 lines, a line height of 30, H = 480 and label height 30, the
			// lines are placed at y = 270, 240 and 210.
			yStart = (int) (masHelp.size*fontBig.getLineHeight()/2);			
			lbl = new Label(str, new LabelStyle(fontBig, fontBig.getColor()));			
			lbl.setPosition((W-lbl.getWidth())/2, yStart+(H-lbl.getHeight()-i*fontBig.getLineHeight()*2)/2 );
			lbl.setTouchable(Touchable.disabled);
			grpCtrl.addActor(lbl);				
		}			
	}	

	//========================================================================================================================================================
	public void InitTextCredits(){			
		Array<String> masCredits = new Array<String>();

		masCredits.add(StringAuthor + " (c) 2015");
		masCredits.add("www.studio.example");				

		for (int i=0; i<masCredits.size; i++){
			str = masCredits.get(i);

			// Spacing here uses the small font's line height while the labels use the big font.
			yStart = (int) (masCredits.size*font.getLineHeight()/2);			
			lbl = new Label(str, new LabelStyle(fontBig, fontBig.getColor())); 						
			lbl.setPosition((W-lbl.getWidth())/2, yStart+(H-lbl.getHeight()-i*font.getLineHeight()*2)/2 );	
			lbl.setTouchable(Touchable.disabled);
			grpCtrl.addActor(lbl);				
		}			
	}

	//========================================================================================================================================================
	public void CountTime(){		
		// The tick fires once curFrame reaches one second, and any remainder is dropped. Seconds
		// carry into minutes and minutes into hours: at 00:59:59 the next tick gives 01:00:00.
		if (curFrame >= 1){
			curFrame = 0; countSec++;
			if (countSec == 60) {countSec = 0; countMin++;}
			if (countMin == 60) {countMin = 0; countHour++;}					

			if (countSec < 10) GameTimeSec = "0"+countSec; else GameTimeSec = Integer.toString(countSec);
			if (countMin < 10) GameTimeMin = "0"+countMin; else GameTimeMin = Integer.toString(countMin);
			if (countHour < 10) GameTimeHour = "0"+countHour; else GameTimeHour = Integer.toString(countHour);

			GameTime = GameTimeHour + ":" + GameTimeMin + ":" + GameTimeSec;
		}
	}

	//========================================================================================================================================================
	public void CountTimeLoad(){
		// The load screen switches to the menu after 5 seconds; only then is InitScreen called.
		frameLoad += dt;		

		if (timerLoad){				
			if (frameLoad >= 5) {
				frameLoad = 0; timerLoad = false; status = "menu"; InitScreen();				
			}
		}	
	}

	//========================================================================================================================================================
	public void CountTimeEnd(){				

		// After EndGame sets timerEnd, this waits one second before ShowSplash shows the result.
		if (timerEnd){		
			frameEnd += dt;

			if (frameEnd >= 1) {
				frameEnd = 0; timerEnd = false;										
				ShowSplash(gameResult);
			}
		}		
	}

	//========================================================================================================================================================
	public void CheckControls(){	
		// Steering flags are cleared every frame, so they hold only while a touch is held.
		left = false; right = false; up = false; down = false;				
		
		// isKeyPressed stays true while a key is held, so holding PLUS or MINUS changes the level
		// on every frame until it reaches 1 or maxLevel. Holding O toggles the debug overlay each
		// frame in the same way.
		if(input.isKeyPressed(Input.Keys.PLUS)) {
			if (level < maxLevel){
				level++; InitScreen();				
			}
		}

		if(input.isKeyPressed(Input.Keys.MINUS)) {
			if (level > 1){
				level--; InitScreen();				
			}
		}

		if(input.isKeyPressed(Input.Keys.O)) drawDebug = !drawDebug;		
		
		if(input.justTouched()){
			posPre.x = mouseX; posPre.y = mouseY;	
			touch = true;
		}		
		
		if(input.isTouched()) {
			// Touches below the top 96*ss pixels steer, since mouseY is measured from the top. The
			// left half of the screen leans back and the right half drives forward; a touch
			// exactly at W/2 does neither.
			if (mouseY > 96*ss){				
				if (mouseX < W/2) left = true;
				if (mouseX > W/2) right = true;
			}
			
		}
		
		if (input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) rotX = input.getAccelerometerY();
	}	

	//========================================================================================================================================================
	public float FindAngle(float x1, float y1, float x2, float y2){
		// Returns degrees with 90 subtracted, so a target straight above gives 0. For example,
		// (0,0) to (0,1) gives atan2(1,0) = 90°, then 0.
		return (float)(Math.atan2(y2-y1 ,(x2-x1))*R2D)-90;
	}		

	//========================================================================================================================================================
	public void ShowSplash(String result){	

		splashStatus = result;
		PlaySound(SoundSplash);
		// splash stops the pause button from unpausing until the splash is closed.
		paused = true; splash = true;

		// Saves the furthest level and enters the score into the high-score table before anything
		// is shown.
		SaveInfo(); SaveScores();

		actSplash = new Image(imgSplash); actSplash.setWidth(350*ss); actSplash.setHeight(250*ss);
		actSplash.setPosition((W-actSplash.getWidth())/2, (H-actSplash.getHeight())/2); 
		grpSplash.addActor(actSplash);			

		rect = new TextureRegion(imgBBG, 0, 0, imgBBG.getWidth()/2, imgBBG.getHeight()); 
		rect2 = new TextureRegion(imgBBG, imgBBG.getWidth()/2, 0, imgBBG.getWidth()/2, imgBBG.getHeight());
		img = new Image(rect);
		// The CLOSE button is centred horizontally in the lower part of the splash.
		img.setWidth(buttonWidth); img.setHeight(buttonHeight); img.setPosition(actSplash.getX()+(actSplash.getWidth()-img.getWidth())/2, actSplash.getY()+img.getHeight());
		img.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent e, float x, float y){								
				PlaySound(SoundMenuSelect);

				CloseSplash();	
			}				
		});
		img.setTouchable(Touchable.enabled);
		grpSplash.addActor(img);

		str = StringClose; lbl = new Label(str, new LabelStyle(font, font.getColor()));
		lbl.setPosition(img.getX()+(img.getWidth()-lbl.getWidth())/2, img.getY()+(img.getHeight()-lbl.getHeight())/2);
		lbl.setTouchable(Touchable.disabled);
		grpSplash.addActor(lbl);

		// The headline shows "win" or "lose"; these are the only results EndGame receives from
		// UpdateWorld.
		if (result.equals("win")) str = "WELL DONE!";
		if (result.equals("lose")) str = "TRY AGAIN!";
		lbl = new Label(str, new LabelStyle(fontBig, fontBig.getColor())); 
		lbl.setPosition(actSplash.getX()+(actSplash.getWidth()-lbl.getWidth())/2, actSplash.getY()+actSplash.getHeight()/2 + lbl.getHeight()/2);
		lbl.setTouchable(Touchable.disabled);
		grpSplash.addActor(lbl);	
		
		if (android) myRequestHandler.showAds(true);		
	}

	//========================================================================================================================================================
	public void CloseSplash(){
		paused = false; 
		splash = false;
		
		grpSplash.clear();
		if (android) myRequestHandler.showAds(false);
		
		// On a win, the player moves to the level screen with the next level selected, or to the
		// scores after the last level. On a loss the status stays "game", so InitScreen restarts
		// the same level.
		if (splashStatus.equals("win")) {			
			if (level < maxLevel) {
				level++;
				status = "levels";				
			}
			else {
				status = "scores";
			}
			
			// SaveInfo runs after level++, which unlocks the next level. For example, winning
			// level 4 with 4 saved stores 5.
			SaveInfo();
			SaveScoresLevel();			
		}
		
		InitScreen();
	}

	//========================================================================================================================================================
	public void DrawGround(){
		if ( masPoly != null && masPoly.size >0 ){

			// Ground polygons use the camera matrix, because their vertices are in world units
			// times sc.
			batchPoly.setProjectionMatrix(cam.combined);
			batchPoly.begin();

			//Render the ground here
			for ( int i = 0; i < masPoly.size; i++ )
				masPoly.get(i).render(batchPoly, 0);

			batchPoly.end();      
		}		
	}

	//========================================================================================================================================================
	public void DrawSpatial(){		
		if ( masSpatial != null && masSpatial.size > 0 )
		{
			// Scene images are drawn with the same camera, before the ground, so the ground covers
			// them where they overlap.
			batch.setProjectionMatrix( cam.combined );
			batch.begin();

			for ( int i = 0; i < masSpatial.size; i++ )
				masSpatial.get(i).render( batch, 0 );

			batch.end( );
		}		
	}	

	//========================================================================================================================================================
	public void UpdateWorld(){
		
		// Forces applied in the loop below act in the next step, and clearForces after that step
		// discards them, so a force lasts one step only.
		world.step(timeStep, velocityIterations, positionIterations);		
		world.clearForces();	
		
		// Each scene image with a body copies that body's position, in pixels, and its angle, in
		// degrees, onto its GameObject and image.
		for (int i=0; i<masRubeImage.size; i++){
			rubeImage = masRubeImage.get(i);
			
			if (rubeImage.body != null){
				body = rubeImage.body;				
				obj = (GameObject) body.getUserData();				
				
				obj.x = body.getPosition().x*ss*sc; obj.y = body.getPosition().y*ss*sc;	
				obj.angle = (float) (body.getAngle()* 180f / Math.PI);
				
				if (obj.img != null){
					obj.img.setX(obj.x-obj.width/2); obj.img.setY(obj.y-obj.height/2);
					obj.img.setRotation(obj.angle);
				}			
								
				if (obj.name.equals("ManBody")) {
					// The camera follows the rider's body, offset by W/8 and H/5 pixels. grpGame
					// is shifted by the opposite amount so stage2 actors line up with the world
					// view.
					cam.position.x = (obj.x + W/8)/ss/sc; cam.position.y = (obj.y + H/5)/ss/sc;
					grpGame.setX(-cam.position.x*ss*sc + W/2); grpGame.setY(-cam.position.y*ss*sc + H/2);										
				}
				
				if (obj.name.equals("ManBody")){
					angleBike = obj.angle;
					
					// moveStep is the distance in pixels the rider moved this frame. The layers
					// scroll at 1/24, 1/12 and 1/6 of it (scaled by ss): at ss = 1 a 12 px move
					// shifts the clouds by 0.5, the far layer by 1 and the close layer by 2.
					moveStep = obj.x-obj.xPre;
					imgClouds.setX(imgClouds.getX() - moveStep/(24*ss));
					imgFar.setX(imgFar.getX() - moveStep/(12*ss));
					imgClose.setX(imgClose.getX() - moveStep/(6*ss));
					
					// Once a layer has moved left past half its width, it jumps right by a third
					// of its width. For example, a 3000 px layer below x = -1500 moves right by
					// 1000.
					if (imgFar.getX() < -imgFar.getWidth()/2) imgFar.setX(imgFar.getX() + imgFar.getWidth()/3);					
					if (imgClose.getX() < -imgClose.getWidth()/2) imgClose.setX(imgClose.getX() + imgClose.getWidth()/3);
					if (imgClouds.getX() < -imgClouds.getWidth()/2) imgClouds.setX(imgClouds.getX() + imgClouds.getWidth()/3);

					// speed is whole pixels per frame; InitSoundBike uses it to pick the engine
					// sound.
					speed = (int) Math.abs(obj.x-obj.xPre);

					// The distance shown is the rider's x position divided by 100 pixels.
					way = (int) (obj.x/100);

					// Touch steering also tilts the rider's body: left applies a negative torque
					// and right a positive one.
					if (left) body.applyTorque(-4*ss, true);
					if (right) body.applyTorque(4*ss, true);			

					obj.xPre = obj.x;
				}				
				
				if (obj.name.equals("ManBody") || obj.name.equals("ManHead")) {
					// A hit on the rider's body or head sets crash.
					if (obj.hit) crash = true;
					
					if (obj.name.equals("ManBody")){						
						if (up) body.setTransform(new Vector2(body.getWorldCenter().x - 0.1f*ss, body.getWorldCenter().y), angleBike);
						if (down) body.setTransform(new Vector2(body.getWorldCenter().x + 0.1f*ss, body.getWorldCenter().y), angleBike);
					}
				}				
				
				if (obj.name.equals("BikeWheelLeft") || obj.name.equals("BikeWheelRight")) {
					// The force scales with the wheel's mass, so each wheel gets about the same
					// acceleration, 30*ss, whatever its mass. Both wheels push forward on right
					// and backward on left.
					forceX = 30*ss*body.getMass();					
					
					if (obj.name.equals("BikeWheelLeft")){	
						if (right) body.applyForce(new Vector2(forceX, 0), body.getWorldCenter(), true);
						if (left) body.applyForce(new Vector2(-forceX, 0), body.getWorldCenter(), true);
					}
					
					if (obj.name.equals("BikeWheelRight")){	
						if (right) body.applyForce(new Vector2(forceX, 0), body.getWorldCenter(), true);
						if (left) body.applyForce(new Vector2(-forceX, 0), body.getWorldCenter(), true);
					}
				}							
				
				if (obj.name.equals("item")) {										
					// A removed item loses its physics body, its masRubeImage entry and its drawn
					// image at the same index, so later frames neither sync nor draw it. i steps back
					// so the image that moves into its place is still handled this frame.
					if (obj.remove) {
						PlaySound(SoundCollect);						
						world.destroyBody(rubeImage.body);
						masRubeImage.removeIndex(i);																										
						masSpatial.removeIndex(i); i--;
					}					
				}
									
				// Each collect flag counts once, and the flag is cleared here. An item is worth
				// level*10, so 30 on level 3.
				if (obj.collect) {
					obj.collect = false;
					collect++;
					scoreLevel += level * 10;
				}
				
				// A hit ends the run as a loss; clearing the flag stops it from firing again on
				// the next frame.
				if (obj.hit) {
					obj.hit = false;
					
					PlaySound(SoundHit);
					
					EndGame("lose");
				}
				
				if (obj.end) {
					obj.end = false;
					
					// Stars come from the share of items collected: up to 25% gives 0, up to 50%
					// gives 1, up to 75% gives 2, and above that gives 3. For example, 5 of 8
					// items gives 2 stars. With no items, 0 collected gives 0 stars.
					if (collect <= 0.25f*items)	stars = 0;
					if (collect > 0.25f*items && collect <= 0.5f*items) stars = 1;
					if (collect > 0.5f*items && collect <= 0.75f*items) stars = 2;
					if (collect > 0.75f*items && collect <= items) stars = 3;
					
					// The finish bonus is level*stars*100, so 2 stars on level 3 add 600. The
					// level's entry is then overwritten with this run's result.
					scoreLevel += level * stars * 100;					
					masScoresLevel.set(level-1, scoreLevel);	
					masStarsLevel.set(level-1, stars);	
					
					score = 0;
					// The total is recomputed from all per-level results before the end of the run
					// is shown.
					for (int j=0; j<maxLevel; j++) score += masScoresLevel.get(j);
					
					EndGame("win");
				}
			}			
		}						
	}
	
	//========================================================================================================================================================
	public void EndGame(String result){		
		
		// The run is paused at once. splash blocks the pause button, and timerEnd makes
		// CountTimeEnd show the result one second later.
		gameResult = result; paused = true; splash = true;
		timerEnd = true;	
		
		if (android) myRequestHandler.showInter();
	}

	//=========================================================================================================================================================
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Touches go only to the controls stage, so stage2 and background actors receive no input.
		// Returning false leaves the event unconsumed.
		stage.touchDown(x, y, pointer, button);
		return false;
	}

	//=========================================================================================================================================================
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		stage.touchUp(x, y, pointer, button);
		return false;
	}

	//=========================================================================================================================================================
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		stage.touchDragged(x, y, pointer);

		return false;
	}

	//=========================================================================================================================================================
	@Override public void resize(int width, int height) {
		// render resets the batch projection to the camera each frame, so this screen-sized
		// projection applies only until then.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);	
	}

	//=========================================================================================================================================================
	@Override public void pause() {
	}

	//=========================================================================================================================================================
	@Override public void resume() {
	}

	//=========================================================================================================================================================
	@Override
	public boolean keyDown(int key) {		
		// Back on the main menu ends the process. On any other screen it returns to the menu.
		if (key == Input.Keys.BACK){					
			if (status.equals("menu")) {			
				System.exit(0);

			}
			else {
				ExitToMenu();	
			}		
		}		
		return false;
	}	
	
	//=========================================================================================================================================================
	@Override public boolean keyUp(int keycode) {
		return false;
	}

	//=========================================================================================================================================================
	@Override public boolean keyTyped(char character) {
		return false;
	}	

	//=========================================================================================================================================================
	@Override public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	//=========================================================================================================================================================
	@Override public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
