/*
 * Checks a level of play, which each test enters from the menu through the intro screen with every
 * falling item parked off screen. Tests place an item in the climber's lane at height 64 and wait
 * for its effect on score, lives, tick delay or shield. Others move distance, countdown or lives
 * to reach the won, lost and game-over screens, then check what each reset keeps.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest extends EmulatorTest {
	
	/**
	 * Colours of the climber on row 96, 12 pixels into its lane, without and with the helmet.
	 */
	static final int CLIMBER = 0xc08040, HELMETED = 0x40c080;
	
	/** From the menu into level 1. */
	@Before
	public void startLevel(){
		toMenu();
		pressAction(Canvas.FIRE);
		awaitShown(INTRO);
		pressAction(Canvas.FIRE);
		awaitShown(BG1);
		clearItems();
	}
	
	/** Parks every falling item far above the screen, so that only a test's own items arrive. */
	static void clearItems(){
		game.tenPointY = game.twentyFivePointY = game.nestY = game.nest2Y = game.speedY = game.helmetY = -5000;
	}
	
	static boolean inLane(int x){
		return x == game.lane1 || x == game.lane2 || x == game.lane3;
	}
	
	static int climberPixel(){
		return pixel(game.currentLaneX() + 12, 96);
	}
	
	@Test
	public void startShowsIntroThenLevelOneCountingDown(){
		assertEquals(1, game.level);
		assertEquals(0, game.score);
		assertEquals(3, game.lives);
		// Level 1's countdown starts at 90 seconds, and the background scrolls down while it
		// falls.
		await(() -> game.timeLeft == 90, 1000);
		int bgY = game.bgY;
		await(() -> game.timeLeft == 89, 1500);
		assertTrue(game.bgY > bgY);
	}
	
	@Test
	public void leftAndRightChangeLanesWithinOneToThree(){
		pressAction(Canvas.LEFT);
		assertEquals(1, game.playerLane);
		pressAction(Canvas.RIGHT);
		assertEquals(2, game.playerLane);
		pressAction(Canvas.RIGHT);
		pressAction(Canvas.RIGHT);
		assertEquals(3, game.playerLane);
		await(() -> pixel(game.lane3 + 12, 96) == CLIMBER, 1000);
		pressAction(Canvas.LEFT);
		pressAction(Canvas.LEFT);
		pressAction(Canvas.LEFT);
		assertEquals(1, game.playerLane);
		await(() -> climberPixel() == CLIMBER, 1000);
	}
	
	@Test
	public void itemsScoreCostLivesChangeSpeedAndShield(){
		game.tenPointX = game.currentLaneX();
		game.tenPointY = 64;
		await(() -> game.score == 10, 2000);
		// A caught item goes back above the screen into one of the three lanes.
		assertTrue(game.tenPointY < 0 && inLane(game.tenPointX));
		
		game.twentyFivePointX = game.currentLaneX();
		game.twentyFivePointY = 64;
		await(() -> game.score == 35, 2000);
		
		game.nestX = game.currentLaneX();
		game.nestY = 64;
		await(() -> game.lives == 2, 2000);
		// A nest costs a life and lengthens the tick delay to 110; a speed item then takes it back
		// down by 10.
		assertEquals(110, game.frameDelay);
		assertTrue(game.nestY < 0 && inLane(game.nestX));
		
		game.speedX = game.currentLaneX();
		game.speedY = 64;
		await(() -> game.frameDelay == 100, 2000);
		
		game.helmetX = game.currentLaneX();
		game.helmetY = 64;
		await(() -> game.shielded, 2000);
		await(() -> climberPixel() == HELMETED, 1000);
		game.nest2X = game.currentLaneX();
		game.nest2Y = 64;
		// While shielded, a second nest passes without costing a life or lengthening the tick.
		await(() -> game.nest2Y < 0, 2000);
		assertEquals(2, game.lives);
		assertEquals(100, game.frameDelay);
	}
	
	@Test
	public void speedNeverTakesTheTickBelowThirty(){
		game.frameDelay = 30;
		game.speedX = game.currentLaneX();
		game.speedY = 64;
		await(() -> game.speedY < 0, 2000);
		assertEquals(30, game.frameDelay);
	}
	
	@Test
	public void shieldEndsFiveSecondsOfCountdownAfterPickUp(){
		game.helmetX = game.currentLaneX();
		game.helmetY = 64;
		await(() -> game.shielded, 2000);
		// Moving startTime back ages the shield: 4 s after pick-up it still holds, at 5 s it ends
		// and the plain climber returns.
		game.startTime -= 4000;
		sleep(300);
		assertTrue(game.shielded);
		game.startTime -= 1000;
		await(() -> !game.shielded, 1000);
		await(() -> climberPixel() == CLIMBER, 1000);
	}
	
	@Test
	public void starPausesAndResumes(){
		// the band stands on the climber's row, with or without the helmet
		game.shieldStart = 90;
		game.shielded = true;
		press(Canvas.KEY_STAR);
		await(() -> pixel(2, 130) == 0, 1000);
		int distance = game.distance;
		// the countdown stands still while paused, so a pause across the moment it reads 1 still loses
		game.startTime -= 87000;
		sleep(3000);
		assertEquals(distance, game.distance);
		// Pausing also stops the music.
		assertNotEquals(Player.STARTED, game.musicPlayer.getState());
		press(Canvas.KEY_STAR);
		await(() -> game.distance > distance, 1000);
		assertEquals(BG1, pixel(2, 130));
		awaitShown(LOST);
	}
	
	@Test
	public void countdownAtOneLosesTheLevelAndFireResetsToMenu(){
		game.score = 40;
		// 89.3 s into level 1's 90-second countdown it reads 1, which loses the level.
		game.startTime = System.currentTimeMillis() - 89300;
		awaitShown(LOST);
		pressAction(Canvas.FIRE);
		awaitShown(MENU);
		assertEquals(1, game.level);
		assertEquals(0, game.score);
		assertEquals(3, game.lives);
		assertEquals(800, game.levelLength);
	}
	
	@Test
	public void noLivesLeftLosesTheLevel(){
		game.lives = 0;
		awaitShown(LOST);
	}
	
	@Test
	public void climbingPastTheLengthWinsAndFireStartsTheNextLevel(){
		game.score = 40;
		game.distance = 800;
		awaitShown(WON);
		pressAction(Canvas.FIRE);
		awaitShown(BG2);
		assertEquals(2, game.level);
		// Level lengths grow from 800 to 860 to 980; score and lives carry over, and level 2's
		// countdown starts at 60.
		assertEquals(860, game.levelLength);
		assertEquals(40, game.score);
		assertEquals(3, game.lives);
		await(() -> game.timeLeft == 60, 1000);
		
		game.distance = 860;
		awaitShown(WON);
		pressAction(Canvas.FIRE);
		awaitShown(BG3);
		assertEquals(3, game.level);
		assertEquals(980, game.levelLength);
	}
	
	@Test
	public void clearingLevelThreeIsGameOverWithAFullReset(){
		game.level = 3;
		game.levelLength = 980;
		game.score = 40;
		game.distance = 980;
		// Reaching game over already resets level, score and length while its screen shows, before
		// any fire.
		awaitShown(GAMEOVER);
		assertEquals(1, game.level);
		assertEquals(0, game.score);
		assertEquals(800, game.levelLength);
		pressAction(Canvas.FIRE);
		awaitShown(MENU);
	}
	
	@Test
	public void pickLaneSplitsTheWidthInThirds(){
		assertEquals(game.lane1, game.pickLane(0));
		// Each third of the width maps to its lane: x 0 to lane 1, width/3 to lane 2, and
		// 2*width/3 up to width-1 to lane 3.
		assertEquals(game.lane2, game.pickLane(game.screenWidth / 3));
		assertEquals(game.lane3, game.pickLane(2 * game.screenWidth / 3));
		assertEquals(game.lane3, game.pickLane(game.screenWidth - 1));
	}
}
