/*
 * Runs a three-lane climbing game on a MIDP canvas, together with its sound prompt, splash, logo,
 * title, menu, help, about and end screens. A single integer screen id decides what paint draws
 * and how keyPressed reacts. A background thread in run moves the splash chain forward, moves
 * falling pickups and hazards, counts down the level time and decides win or loss. Key handlers on
 * the UI thread and the loop share the game fields, with screen and paused marked volatile;
 * sprites are positioned in drawGame and then tested by checkCollisions in the same paint, so
 * scoring happens during painting.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Key events and painting arrive on the UI thread while run executes on the thread made by
 * startThread; both read and write the same plain fields.
 */
public final class MainCanvas extends Canvas implements Runnable {
	
	// screen ids; the menu entries 1..4 map directly onto the first four
	private static final int SCREEN_INTRO = 1;
	private static final int SCREEN_HELP = 2;
	private static final int SCREEN_ABOUT = 3;
	private static final int SCREEN_EXIT = 4;
	private static final int SCREEN_SPLASH = 7;
	private static final int SCREEN_TITLE = 8;
	private static final int SCREEN_MENU = 9;
	private static final int SCREEN_LOST = 11;
	private static final int SCREEN_WON = 12;
	private static final int SCREEN_GAMEOVER = 13;
	private static final int SCREEN_LOGO = 15;
	private static final int SCREEN_SOUND = 16;
	private static final int SCREEN_GAME = 17;
	
	private SplitsvillaMIDlet midlet;
	Thread thread;
	
	protected Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	protected Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/**
	 * Holds one of the SCREEN_ ids; the menu writes menuIndex into it directly, so the menu order
	 * must match ids 1 to 4.
	 */
	private volatile int screen;		
	/**
	 * Fixed x positions of the three lanes, independent of screen width; pickLane and currentLaneX
	 * map lane numbers 1 to 3 onto them.
	 */
	int lane1 = 1;
	int lane2 = 45;
	int lane3 = 92;
	/**
	 * Distance the player must climb, counted in frames, since distance grows by one per game
	 * frame; each won level adds 60 times the old level number.
	 */
	int levelLength = 800;
	/**
	 * Milliseconds slept per game frame, so a larger value slows the whole game; nest hits add 10
	 * and speed pickups remove 10 while it is above 30.
	 */
	int frameDelay = 100;
	int menuTop;
	int menuSpacing = 20; // pixel spacing of menu items
	int climbX;
	int helmetClimbX;
	int climbY = 80;
	int helmetClimbY = 80;
	int bgX,bgY;
	int screenWidth;
	int screenHeight;
	int distance;
	/**
	 * Seconds remaining, recomputed each frame from startTime as levelTime minus whole elapsed
	 * seconds.
	 */
	long timeLeft;
	int levelTime = 60;
	long startTime;
	long pauseTime;
	int level = 1;
	int score = 0;
	int lives = 3;
	private volatile boolean paused = false;
	int playerLane = 1;
	int spawnLane;
	int speedX = lane1;
	int tenPointX = lane2;
	int twentyFivePointX = lane3;
	int nestX = lane1;
	int nest2X = lane3;
	int tenPointY = -10;
	int nestY = -10;
	int twentyFivePointY = -10;
	int speedY = -10;
	/**
	 * Items start just above the top edge; the second nest starts further up so the two nests do
	 * not fall in step, and the helmet at -450 takes 150 frames at 3 pixels each to reach the top.
	 */
	int nest2Y = -50;
	int helmetX = lane2;
	int helmetY = -450;
	boolean shielded = false;
	/**
	 * Value of timeLeft when the helmet was caught; the shield ends once timeLeft falls 5 below
	 * it, e.g. caught at 40, lost at 35.
	 */
	long shieldStart;
	int menuIndex = 1;		
	boolean soundOn = true;
	
	Player musicPlayer;
	Random random = new Random();
	
	Image backgroundImage;
	Image climbImage;
	Image logoImage;
	Image titleImage;
	Image pointTenImage;
	Image pointTwentyFiveImage;
	Image hitImage;
	Image speedImage;
	Image nestImage;
	Image lostImage;
	Image wonImage;
	Image gameOverImage;
	Image helpImage;
	Image aboutImage;
	Image logo2Image;
	Image soundImage;
	Image helmetImage;
	Image climbHelmetImage;
	Image introImage;
	
	/**
	 * The climber and helmet climber sprites both stand for the player; only one is kept on screen
	 * at a time, depending on shielded.
	 */
	private Sprite climberSprite = null;
	private Sprite nestSprite = null;
	private Sprite nest2Sprite = null;
	private Sprite speedSprite = null; 
	private Sprite tenPointSprite = null;
	private Sprite twentyFivePointSprite = null;
	private Sprite helmetSprite = null;
	private Sprite helmetClimberSprite = null;
	
	String[] menuItems = { "Start", "Help", "About", "Exit"};
		
	MainCanvas(MIDlet m){
			
		// The cast means this canvas can only be built for a SplitsvillaMIDlet.
		midlet = (SplitsvillaMIDlet) m;	
		setFullScreenMode(true);
		// The background is anchored at its bottom edge, so starting bgY at the screen height
		// lines the image bottom up with the screen bottom.
		bgY = this.getHeight();
		screenWidth = getWidth();
		screenHeight = getHeight();			
		menuTop = screenHeight / 4;
		// The first screen asks about sound; a FIRE or 5 key moves on to the splash.
		screen = SCREEN_SOUND;		
		startThread();
		loadImages();			
				
		playMusic();
	}

	
	public final void startThread(){
		// The null check keeps the game loop on at most one thread even if this is called again.
		if (thread == null){
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Restores all state for a new game from level 1 and reloads the level-1 background; it
	 * differs from resetLevel only in also resetting level, levelLength and score.
	 */
	public final void resetGame(){	
			distance = 0;
			levelLength = 800;
			timeLeft = 0;
			lives = 3;
			level = 1;
			score = 0;
			frameDelay = 100;		
			playerLane = 1;
			climbX =0;
			climbY = 80;
			helmetClimbY = 80;
			spawnLane = 0;
			speedX = lane1;
			tenPointX = lane2;
			twentyFivePointX = lane3;
			nestX = lane1;
			nest2X = lane3;
			nestY = -10;
			tenPointY = -10;
			twentyFivePointY = -10;
			speedY = -10;
			nest2Y = -50;
			helmetY = -450;	
			shielded = false;
		try {
			backgroundImage = Image.createImage("/BG"+level+".png");
		} catch (IOException ioe) {
				ioe.printStackTrace();
		}
	}
	
	/**
	 * Prepares the current level for a fresh run: level, levelLength and score are kept, while
	 * lives, speed, lane and every item position are restored and the background named after the
	 * level is loaded, e.g. /BG2.png for level 2.
	 */
	final void resetLevel(){
			distance =0;
			timeLeft =0;
			lives =3;
			frameDelay =100;
			playerLane =1;
			climbX =0;
			climbY =80;
			helmetClimbY =80;
			spawnLane = 0;
			speedX = lane1;
			tenPointX = lane2;
			twentyFivePointX = lane3;
			nestX = lane1;
			nest2X = lane3;
			nestY = -10;
			tenPointY = -10;
			twentyFivePointY = -10;
			speedY = -10;
			nest2Y = -50;
			helmetY = -450;
			shielded=false;
		try {
			backgroundImage = Image.createImage("/BG"+level+".png");			
		} catch (IOException ioe) {			
				ioe.printStackTrace();
		}
	}
	
	/**
	 * All images and sprites load in one try block, so a missing file stops the loading of every
	 * image and sprite after it.
	 */
	public final void loadImages() {		
		try {			
			logoImage = Image.createImage("/logo1.png");
			logo2Image = Image.createImage("/logo2.png");			
			titleImage = Image.createImage("/title.png");
			backgroundImage = Image.createImage("/BG"+level+".png");
			climbImage = Image.createImage("/climb-left.png");
			pointTenImage = Image.createImage("/10-point.png");
			pointTwentyFiveImage = Image.createImage("/25-point.png");
			hitImage = Image.createImage("/hit.png");
			speedImage = Image.createImage("/speed.png");
			nestImage = Image.createImage("/nest-left.png");
			lostImage = Image.createImage("/lost.png");
			helpImage = Image.createImage("/help.png");
			aboutImage = Image.createImage("/about.png");			
			soundImage = Image.createImage("/sound.png");
			gameOverImage = Image.createImage("/gameover.png");
			helmetImage = Image.createImage("/helmet.png");
			climbHelmetImage = Image.createImage("/Hclimb-left.png");
			introImage = Image.createImage("/intro.png");
		
			// Climber sheets are cut into six equal frames across the width; nextFrame cycles
			// through them on each painted game frame.
			climberSprite = new Sprite(climbImage,climbImage.getWidth()/6,climbImage.getHeight());	
			nestSprite = new Sprite(nestImage,nestImage.getWidth(),nestImage.getHeight());
			// Both nests share one image but need separate sprites, since each has its own
			// position and collision test.
			nest2Sprite = new Sprite(nestImage,nestImage.getWidth(),nestImage.getHeight());
			speedSprite = new Sprite(speedImage,speedImage.getWidth(),speedImage.getHeight());
			tenPointSprite = new Sprite(pointTenImage,pointTenImage.getWidth(),pointTenImage.getHeight());
			twentyFivePointSprite = new Sprite(pointTwentyFiveImage,pointTwentyFiveImage.getWidth(),pointTwentyFiveImage.getHeight());
			helmetSprite = new Sprite(helmetImage,helmetImage.getWidth(),helmetImage.getHeight());
			helmetClimberSprite = new Sprite(climbHelmetImage,climbHelmetImage.getWidth()/6,climbHelmetImage.getHeight());
			
		} catch (IOException ioe) {
				System.out.println("error in load Image:" + ioe);
				ioe.printStackTrace();
		}
	} 
	
	public final void playMusic(){
		try{
			// Each toggle makes a new player, so the one stopped before is released first.
			if(musicPlayer != null){
				musicPlayer.close();
				musicPlayer = null;
			}
			musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/menu.mid"), "audio/midi");
			// A loop count of -1 repeats the MIDI until it is stopped.
			musicPlayer.setLoopCount(-1);
			musicPlayer.start();
		} 
		catch(Exception ex) {
			System.out.println("error in playsound"+ex);
		}
	} 
	
	final void stopMusic(){
		try{			
			// musicPlayer is null when no player could be made.
			if(musicPlayer != null){
				musicPlayer.stop();
			}
		} catch(MediaException ex) {
				System.out.println("error in stopsound"+ex);
				ex.printStackTrace();
		}
	}	
	
	protected final void showNotify(){
	}
	
	/**
	 * The music stops when the canvas is hidden and showNotify leaves it off; only the '#' key
	 * starts it again.
	 */
	protected final void hideNotify(){		
		stopMusic();
	}
	
	/**
	 * Draws a black band with the word paused over whatever screen was drawn, and stops the music
	 * on each paint while paused.
	 */
	final void drawPaused(Graphics g){
		g.setColor(0x000000);
		g.fillRect(0,80,getWidth(), 60);
		g.setColor(0xffffff);
		g.setFont(largeFont);
		g.drawString("paused", screenWidth / 2,100,Graphics.HCENTER|Graphics.TOP);
		stopMusic();
	}
	
	/**
	 * The switch and the if checks below cover different ids, so at most one screen is drawn, and
	 * the pause overlay is drawn last on top of it.
	 */
	protected final void paint(Graphics g) {
		
		switch(screen){
			case SCREEN_SOUND:
				drawSound(g);
			break;
			
			case SCREEN_SPLASH:
				drawSplash(g);
			break;
			
			case SCREEN_LOGO:
				drawLogo(g);
			break;
			
			case SCREEN_TITLE:
				drawTitle(g);
			break;						
			
			case SCREEN_MENU:
				drawMenu(g);
			break;
			
			case SCREEN_HELP:	
				drawHelp(g);
			break;
			
			case SCREEN_ABOUT:	
				drawAbout(g);
			break;
			
			case SCREEN_EXIT:
				// Painting the exit screen ends the MIDlet, so choosing Exit takes effect on the
				// next paint.
				exitGame(g);
			break;
		}			
			
		if(screen==SCREEN_INTRO){			
			drawIntro(g);
		}
		if(screen == SCREEN_GAME){
			drawGame(g);
		}
		
		if(screen == SCREEN_LOST){
			drawLost(g);
		}
		
		if(screen == SCREEN_WON){
			drawWon(g);
		}
		
		if(screen == SCREEN_GAMEOVER){
			drawGameOver(g);
		}
					
		if(paused){
			drawPaused(g);
		}
	}		

	/**
	 * Draws the scrolling background, the HUD and the player, positions every falling sprite and
	 * then tests collisions, so score and lives change inside painting.
	 */
	protected final void drawGame(Graphics g){
	    g.setFont(smallFont);
		g.setColor(0xff,0,0);
		g.drawImage(backgroundImage, bgX,bgY,Graphics.BOTTOM|Graphics.LEFT);
		g.drawString("TIME:" + timeLeft, 5, 5, Graphics.TOP | Graphics.LEFT);
		g.drawString("SCORE:" + score, this.getWidth()-15,this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		g.drawString("LIFE:" + lives+"/3", this.getWidth()-15,5,Graphics.TOP|Graphics.RIGHT);
				
		// The climber not in use is parked at y -100, above the screen and away from falling
		// items, so its collision tests do not fire.
		if(shielded == false){
			helmetClimbY = -100;
			helmetClimberSprite.setRefPixelPosition(helmetClimbX,helmetClimbY);
			climbX = currentLaneX();
			climbY = 80;			
			climberSprite.setRefPixelPosition(climbX, climbY);
			climberSprite.nextFrame();
			climberSprite.paint(g);			
		}
		else{
			climbY = -100;
			climberSprite.setRefPixelPosition(climbX, climbY);
			helmetClimbY = 80;
			helmetClimbX = currentLaneX();
			helmetClimberSprite.setRefPixelPosition(helmetClimbX, helmetClimbY);
			helmetClimberSprite.nextFrame();
			helmetClimberSprite.paint(g);
		}
		
		paintNest(g);   	
		paintSpeed(g);
		paintTenPoint(g);	    	
		paintTwentyFivePoint(g);
	    paintNest2(g); 
	    paintHelmet(g);    
			    	 		
		checkCollisions(g);
	}
	
	/**
	 * Each item is tested against both climbers, and whichever is on screen does the work; a hit
	 * sends the item back above the top edge in a new lane.
	 */
	protected final void checkCollisions(Graphics g){		
		if(climberSprite.collidesWith(tenPointSprite,true)){			
			score+=10;
			tenPointY = -10;	
			random.setSeed(System.currentTimeMillis());
			tenPointX = pickLane(Math.abs(random.nextInt()% screenWidth));
		}
		
		if(helmetClimberSprite.collidesWith(tenPointSprite,true)){			
			score+=10;
			tenPointY = -10;	
			random.setSeed(System.currentTimeMillis());
			tenPointX = pickLane(Math.abs(random.nextInt()% screenWidth));
		}
		
		if(climberSprite.collidesWith(twentyFivePointSprite,true)){
			score+=25;
			twentyFivePointY = -10;
			random.setSeed(System.currentTimeMillis());
			twentyFivePointX = pickLane(Math.abs(random.nextInt()% screenWidth));
		}
		
		if(helmetClimberSprite.collidesWith(twentyFivePointSprite,true)){
			score+=25;
			twentyFivePointY = -10;
			random.setSeed(System.currentTimeMillis());
			twentyFivePointX = pickLane(Math.abs(random.nextInt()% screenWidth));
		}
		
		// An unshielded nest hit costs a life and slows frames by 10 ms, and the hit image is
		// drawn at the nest's place for this frame only.
		if(climberSprite.collidesWith(nestSprite,true)){ 
			g.drawImage(hitImage, nestX,nestY,Graphics.TOP|Graphics.LEFT);			
			frameDelay+=10;
			nestY = -10;
			lives--;
			random.setSeed(System.currentTimeMillis());
			nestX = pickLane(Math.abs(random.nextInt()% screenWidth));
		}
		
		// With the helmet on, a nest is only cleared and respawned, with no loss of life or speed.
		if(helmetClimberSprite.collidesWith(nestSprite,true)){			
			nestY = -10;
			random.setSeed(System.currentTimeMillis());
			nestX = pickLane(Math.abs(random.nextInt()% screenWidth));
		}
		
		if(climberSprite.collidesWith(nest2Sprite,true)){ 
			g.drawImage(hitImage,nest2X,nest2Y,Graphics.TOP|Graphics.LEFT);
			frameDelay+=10;
			nest2Y = -30;
			lives--;
			random.setSeed(System.currentTimeMillis());
			nest2X = pickLane(Math.abs(random.nextInt()% screenWidth));
		}
		
		if(helmetClimberSprite.collidesWith(nest2Sprite,true)){			
			nest2Y = -30;
			random.setSeed(System.currentTimeMillis());
			nest2X = pickLane(Math.abs(random.nextInt()% screenWidth));			
		}
		
		if(climberSprite.collidesWith(speedSprite,true)){
			// Frame delay does not drop below 30 ms: from 40 a pickup brings it to 30, and later
			// pickups leave it there.
			if(frameDelay > 30){
				frameDelay-=10;
			}
			speedY = -10;
			random.setSeed(System.currentTimeMillis());
			speedX = pickLane(Math.abs(random.nextInt()% screenWidth));	
		}
		
		if(helmetClimberSprite.collidesWith(speedSprite,true)){
			if(frameDelay > 30){
				frameDelay-=10;
			}
			speedY = -10;
			random.setSeed(System.currentTimeMillis());
			speedX = pickLane(Math.abs(random.nextInt()% screenWidth));	
		}
		
		// Catching the helmet turns on the shield and records the time left for the five-second
		// limit checked in run.
		if(climberSprite.collidesWith(helmetSprite,true)){
			shielded = true;
			shieldStart = timeLeft;
			helmetY = -450;
			random.setSeed(System.currentTimeMillis());
			helmetX = pickLane(Math.abs(random.nextInt()% screenWidth));
		}		
	}
	
	protected final void drawIntro(Graphics g){	
		fillBackground(g,0x00dc25a9);
		g.drawImage(introImage,screenWidth/2,screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);		
	}
	
	protected final void drawGameOver(Graphics g){
		fillBackground(g,0x00dc25a9);
		g.drawImage(gameOverImage,screenWidth/2,screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);
	}
	
	protected final void drawLost(Graphics g){
		fillBackground(g,0x00dc25a9);
		g.drawImage(lostImage,screenWidth/2,screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);
	}

	protected final void drawWon(Graphics g){		
		fillBackground(g,0x00dc25a9);
    	try{
    		// The image is loaded again on every paint of this screen.
    		wonImage = Image.createImage("/won.png");
    		g.drawImage(wonImage,screenWidth/2,screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);
    	} 
    	catch(IOException ioe){
    		System.out.println("error in drawYouWonLevel" + ioe);
    		ioe.printStackTrace();
    	}				
	}

	protected final void drawSplash(Graphics g){
		fillBackground(g,0x00dc25a9);
		g.drawImage(logoImage,screenWidth/2,screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);
	}
	
	protected final void drawLogo(Graphics g){
		fillBackground(g,0x00ffffff);
		g.drawImage(logo2Image,screenWidth/2,screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);
	}

	protected final void drawSound(Graphics g){
		fillBackground(g,0x00dc25a9);
		g.drawImage(soundImage,screenWidth/2,screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);
	}
	
	protected final void drawTitle(Graphics g){
		fillBackground(g,0x00dc25a9);
		g.drawImage(titleImage,screenWidth/2,screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);
	}
	
	protected final void drawMenu(Graphics g){
		fillBackground(g,0x00dc25a9);
		g.setFont(largeFont);
  		g.setColor(0x0009FF05);
  	  		
  		for(int i = 0; i < menuItems.length; i++){				
			// Item i is drawn at menuTop plus menuSpacing times i, so items sit 20 pixels apart
			// from a quarter of the way down.
			g.drawString(menuItems[i], screenWidth / 2, menuTop + menuSpacing * i,Graphics.HCENTER | Graphics.TOP);
		}		  		
  		// Outlines the selected item: y is menuTop plus menuSpacing times (menuIndex - 1), so with
  		// menuTop 80 and spacing 20, index 2 gives 100, the row of Help.
  		g.drawRect(screenWidth / 4, menuTop-menuSpacing + menuSpacing * menuIndex, screenWidth / 2,largeFont.getHeight());
	}
	
	protected final void drawHelp(Graphics g){		
		fillBackground(g,0x00dc25a9);
		g.setFont(largeFont);
  		g.setColor(0x0009FF05);
  		g.drawImage(helpImage,screenWidth/2,screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);
	}
	
	protected final void drawAbout(Graphics g){		
		fillBackground(g,0x00dc25a9);
		g.setFont(largeFont);
  		g.setColor(0x0009FF05);  		
  		g.drawImage(aboutImage,screenWidth/2,screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);
	}
	
	protected final void exitGame(Graphics g){			
		midlet.notifyDestroyed();
	}

	/**
	 * The clip is reset to the full screen first, so the fill covers everything whatever clip
	 * earlier drawing left.
	 */
	protected final void fillBackground(Graphics g, int color){			
		g.setClip(0, 0, screenWidth, screenHeight);					
		g.setColor(color);
		g.fillRect(0,0, screenWidth, screenHeight);			
	}
	
	/**
	 * Maps x onto a lane x by thirds of the screen, and later checks override earlier ones at
	 * shared edges. With width 240, x 79 gives lane1, 80 gives lane2, and 160 matches both the
	 * second and third checks and ends as lane3. Callers pass Math.abs(random.nextInt() %
	 * screenWidth), whose remainder is always below screenWidth in size, so x stays in 0 to
	 * screenWidth-1 and one check always sets spawnLane.
	 */
	final int pickLane(int x){
		int current = 0;
		if(x >= 0 && x < screenWidth/3){
			spawnLane = 1;
		}
		
		if(x >= screenWidth/3 && x <= (2 * screenWidth)/3){
			spawnLane = 2;
		}
		
		if(x >= (2*screenWidth)/3 && x <= screenWidth){
			spawnLane = 3;
		}
		if(spawnLane ==1){
			current = lane1;
		}
		if(spawnLane ==2){
			current = lane2;
		}
		
		if(spawnLane ==3){
			current = lane3;
		}
		return current;
	}

	final void paintNest(Graphics g){
		nestSprite.setRefPixelPosition(nestX,nestY);
		nestSprite.nextFrame();
		nestSprite.paint(g);
	}
	
	final void paintNest2(Graphics g){
		nest2Sprite.setRefPixelPosition(nest2X,nest2Y);
		nest2Sprite.nextFrame();
		nest2Sprite.paint(g);
	}
	
	final void paintSpeed(Graphics g){
		speedSprite.setRefPixelPosition(speedX,speedY);
  	  	speedSprite.nextFrame();
		speedSprite.paint(g);
	}
	
	final void paintTenPoint(Graphics g){
		tenPointSprite.setRefPixelPosition(tenPointX, tenPointY);
		tenPointSprite.nextFrame();
		tenPointSprite.paint(g);
	}
	
	final void paintTwentyFivePoint(Graphics g){
		twentyFivePointSprite.setRefPixelPosition(twentyFivePointX, twentyFivePointY);
		twentyFivePointSprite.nextFrame();
		twentyFivePointSprite.paint(g);
	}
	
	final void paintHelmet(Graphics g){	
		helmetSprite.setRefPixelPosition(helmetX,helmetY);
		helmetSprite.nextFrame();
		helmetSprite.paint(g);
	}

	/**
	 * Loops forever; while not paused, one pass may step through splash, logo and title with a
	 * second's sleep each, or advance one game frame, and every pass then requests a repaint and
	 * waits for it.
	 */
	public final void run() {
		while (true){
			if (paused == false){
				try{
					
					// The three checks follow on in one pass, so splash, logo and title each show
					// for about one second before the menu.
					if (screen == SCREEN_SPLASH){
						Thread.sleep(1000);
						screen = SCREEN_LOGO;
						this.repaint();
					}
					
					if (screen == SCREEN_LOGO){
						Thread.sleep(1000);
						screen = SCREEN_TITLE;
						this.repaint();
					}
					
					if (screen  == SCREEN_TITLE){
						Thread.sleep(1000);
						screen = SCREEN_MENU;
						this.repaint();
					}
					
					if(screen == SCREEN_GAME){
						// bgY grows one pixel per frame, moving the bottom-anchored image down;
						// once it passes the image height it starts again at the screen height.
						if (bgY > backgroundImage.getHeight()){							
							bgY=this.getHeight();
						}
						// Items that fell past the bottom edge respawn just above the top in a
						// random lane, while the helmet goes back to -450 so it reappears less
						// often.
						if(tenPointY > this.getHeight()){  	  		  
							random.setSeed(System.currentTimeMillis());
							tenPointX = pickLane(Math.abs(random.nextInt()% screenWidth));
							tenPointY = -20;
						}
						if(twentyFivePointY > this.getHeight()){ 
							random.setSeed(System.currentTimeMillis());
							twentyFivePointX = pickLane(Math.abs(random.nextInt()% screenWidth));
							twentyFivePointY = -20;
						}
						if(speedY > this.getHeight()){
					  	  	random.setSeed(System.currentTimeMillis());
					  	  	speedX = pickLane(Math.abs(random.nextInt()% screenWidth));
					  	  	speedY = -20;
				  	  	}
						if(nestY > this.getHeight()){  	  		  
							random.setSeed(System.currentTimeMillis());
							nestX = pickLane(Math.abs(random.nextInt()% screenWidth));
							nestY =-20;
						}
						if(nest2Y > this.getHeight()){
				  	  	  	random.setSeed(System.currentTimeMillis());
				  	  	  	nest2X = pickLane(Math.abs(random.nextInt()% screenWidth));
				  	  	  	nest2Y =-20;
						}
						if(helmetY > this.getHeight()){
				  	  		random.setSeed(System.currentTimeMillis());
				  	  		helmetX = pickLane(Math.abs(random.nextInt()% screenWidth));
				  	  		helmetY = -450;
						}
						
						// Level 1 allows 90 seconds, later levels 60.
						if(level == 1){
							levelTime=90;
						}
						else{
							levelTime=60;
						}
						
						// Example: 90 seconds allowed and 30500 ms since startTime gives 90 - 30 =
						// 60.
						timeLeft = levelTime -((System.currentTimeMillis() - startTime) / 1000);
						bgY+=1;
						// Fall speeds in pixels per frame: speed pickup 4, nests and helmet 3,
						// point pickups 2; the background moves 1.
						nestY+=3;
						nest2Y+=3;
						speedY+=4;
						tenPointY+=2;
						twentyFivePointY+=2;
						helmetY+=3;
						distance+=1;
						Thread.sleep(frameDelay);				
					}

			        // This check runs on every unpaused pass, not only during play.
			        if(timeLeft <= shieldStart-5){
			        	shielded = false;
			        }

					// Only play ends a level. The won screen is not checked again, so it cannot undo the key
					// that has just left it for the next level.
					if (screen == SCREEN_GAME){
						// While distance is at most levelLength, the level is lost when timeLeft
						// reads exactly 1 or no lives are left; past it, levels 1 and 2 show the
						// won screen, and level 3 shows game over and the game is reset.
						if (level < 4){
							if (distance <= levelLength){

								if (timeLeft == 1 || lives <= 0){							
									screen = SCREEN_LOST;
								}							
							}
							else{	
								if(level < 3){
									screen = SCREEN_WON;
									timeLeft = 0;								
								}
								else{
									screen = SCREEN_GAMEOVER;	
									resetGame();
								}
							}
						}
						else{
							screen = SCREEN_GAMEOVER;
							resetGame();
						}
					}
				}
				catch (InterruptedException e){
					System.out.println("Error in run: " + e);
					e.printStackTrace();
				}
			}
			// A repaint is requested on every pass, so screens that change only on a key press are
			// still redrawn; each pass waits until its frame is painted.
			this.repaint();
			this.serviceRepaints();
		}
	}
	
	/**
	 * Returns the x of the player's lane; the LEFT and RIGHT handling keeps playerLane between 1
	 * and 3.
	 */
	final int currentLaneX(){
		int x = 0;
		if(playerLane ==1){
			x = lane1;
		}		
		if(playerLane ==2){
			x = lane2;
		}		
		if(playerLane ==3){
			x = lane3;
		}
		return x;		
	}

	protected final void keyPressed(int keyCode){
       	
		// The checks below run one after another in the same call, so a key that changes screen is
		// tested again by later checks against the new screen; e.g. FIRE on the intro starts play
		// and then reaches the game checks.
		int gameAction = this.getGameAction(keyCode);
		
		if(screen==SCREEN_SOUND){
			if(gameAction==FIRE || keyCode==KEY_NUM5){
				screen= SCREEN_SPLASH;
				// The loop sleeps on the splash at once, so the splash is painted from here.
				this.repaint();
			}			
		}
		
		// The '#' key toggles the menu music on any screen.
		if(keyCode == KEY_POUND){
			if(soundOn == true){
				soundOn=false;
					stopMusic();
			}
			else{
				soundOn=true;
				playMusic();
			}
		}
			
		if(screen == SCREEN_INTRO && (gameAction == FIRE||keyCode==KEY_NUM5) ){			
			screen = SCREEN_GAME;	
			// Marks when the countdown starts; run measures timeLeft from here.
			startTime = System.currentTimeMillis(); 
		}
		
		if(screen == SCREEN_MENU){
			
			// menuIndex wraps between 1 and 4: DOWN from 4 goes to 1, UP from 1 goes to 4.
			if(gameAction == DOWN){
				if (menuIndex > 3){
					menuIndex = 1;
				}
				else{
					menuIndex++;
				}
			}
			
			if(gameAction == UP){
			menuIndex--;
				if (menuIndex < 1 ){
					menuIndex = 4;			
				}
			}			
			if(gameAction == FIRE || keyCode==KEY_NUM5){
				// The menu position becomes the screen id: 1 intro, 2 help, 3 about, 4 exit.
				screen = menuIndex;				
			}
		}	
		else if ((screen == SCREEN_HELP) || (screen == SCREEN_ABOUT)){
			
			if(gameAction == FIRE || keyCode==KEY_NUM5){
				screen =SCREEN_MENU;				
			}
		}
		
		if(screen == SCREEN_GAME){
					
			if(gameAction == RIGHT ){
				// Lane moves are clamped to 1 to 3 rather than wrapped.
				if(playerLane >2){
					playerLane =3;
				}
				else{
					playerLane++;
				}
			}
						
			if(gameAction == LEFT){			
				playerLane--;
				if(playerLane < 1){
					playerLane =1;
				}
			}
			// Pause is toggled only during play; pauseTime records when play stopped.
			if(keyCode == KEY_STAR){
				if(paused == true){
					// The countdown stands still while paused: play resumes with the time it had.
					startTime += System.currentTimeMillis() - pauseTime;
					paused = false;
				}
				else{
					pauseTime = System.currentTimeMillis();
					paused = true;
				}
			}						
		}		
		
		// Leaving the lost screen resets the whole game, so the next start is level 1 again.
		if(screen == SCREEN_LOST && (gameAction == FIRE || keyCode==KEY_NUM5)){
			screen = SCREEN_MENU;
			resetGame();
		}
				
		if(screen == SCREEN_WON && (gameAction == FIRE || keyCode==KEY_NUM5)){					
			if (level < 4){
				// Before advancing, the goal grows by 60 times the finished level: 800 becomes 860
				// after level 1, then 980 after level 2.
				levelLength +=60 * level;
				level +=1;						
				timeLeft =0;
				resetLevel();
				// Restarting the clock gives the new level its full time.
				startTime = System.currentTimeMillis();
				screen = SCREEN_GAME;					
			}
		} 
		 
		// resetGame already ran when this screen was entered, so the key only returns to the menu.
		if (screen==SCREEN_GAMEOVER && (gameAction==FIRE || keyCode==KEY_NUM5) ){					
			screen=SCREEN_MENU;
		}
	}
}
