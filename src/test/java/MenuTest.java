/*
 * Checks the menu, which toMenu opens with the first entry highlighted before each test: UP and
 * DOWN move the highlight and wrap, help and about close on fire, and the hash key switches the
 * music.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class MenuTest extends EmulatorTest {
	
	static final int GREEN = 0x09ff05;
	
	@Before
	public void atMenu(){
		toMenu();
	}
	
	/** The highlight's top left corner, drawn in green on the row of the entry. */
	static void assertHighlighted(int entry){
		assertEquals(entry, game.menuIndex);
		// Entries lie menuSpacing apart below menuTop, so entry 3 is checked two spacings down, a
		// quarter of the way across.
		await(() -> pixel(game.screenWidth / 4, game.menuTop + game.menuSpacing * (entry - 1)) == GREEN, 2000);
	}
	
	@Test
	public void downAndUpMoveTheHighlightAndWrap(){
		assertHighlighted(1);
		pressAction(Canvas.DOWN);
		assertHighlighted(2);
		pressAction(Canvas.DOWN);
		pressAction(Canvas.DOWN);
		assertHighlighted(4);
		pressAction(Canvas.DOWN);
		assertHighlighted(1);
		pressAction(Canvas.UP);
		assertHighlighted(4);
		pressAction(Canvas.UP);
		assertHighlighted(3);
	}
	
	@Test
	public void helpShowsUntilFire(){
		pressAction(Canvas.DOWN);
		pressAction(Canvas.FIRE);
		awaitShown(HELP);
		pressAction(Canvas.DOWN);
		press(Canvas.KEY_NUM1);
		assertEquals(HELP, shown());
		pressAction(Canvas.FIRE);
		awaitShown(MENU);
	}
	
	@Test
	public void aboutShowsUntilFire(){
		pressAction(Canvas.UP);
		pressAction(Canvas.UP);
		// Two UPs go from entry 1 to 4 to 3, and the 5 key opens that entry as fire would.
		press(Canvas.KEY_NUM5);
		awaitShown(ABOUT);
		pressAction(Canvas.FIRE);
		awaitShown(MENU);
	}
	
	@Test
	public void starOutsidePlayDoesNotPause(){
		press(Canvas.KEY_STAR);
		sleep(200);
		// A pause blackens (2, 130) during play; outside play that pixel keeps the menu colour.
		assertEquals(MENU, pixel(2, 130));
	}
	
	@Test
	public void hashTogglesTheMusicAndHidingStopsIt(){
		Player first = game.musicPlayer;
		assertEquals(Player.STARTED, first.getState());
		press(Canvas.KEY_POUND);
		assertFalse(game.soundOn);
		// Muting drops the player back to PREFETCHED; unmuting starts a new player and closes the
		// old one.
		assertEquals(Player.PREFETCHED, first.getState());
		press(Canvas.KEY_POUND);
		assertTrue(game.soundOn);
		assertNotSame(first, game.musicPlayer);
		assertEquals(Player.STARTED, game.musicPlayer.getState());
		assertEquals(Player.CLOSED, first.getState());
		
		// Hiding the canvas stops the music; showing it again leaves the shared canvas ready for
		// later tests.
		Display.getDisplay(midlet).setCurrent(new Form("other"));
		await(() -> game.musicPlayer.getState() != Player.STARTED, 2000);
		Display.getDisplay(midlet).setCurrent(game);
		await(() -> game.isShown(), 2000);
	}
}
