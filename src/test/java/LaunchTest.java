/*
 * Checks launch: the game canvas is current at 220 pixels high, the sound screen shows with the
 * menu colour in its corner, and the music player has started and moved past time zero.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class LaunchTest extends EmulatorTest {
	
	@Test
	public void launchShowsSoundScreenFullScreenWithMenuMusic(){
		assertSame(game, Display.getDisplay(midlet).getCurrent());
		assertEquals(220, game.getHeight());
		awaitShown(SOUND);
		assertEquals(MENU, pixel(2, 2));
		await(() -> game.musicPlayer.getState() == Player.STARTED && game.musicPlayer.getMediaTime() > 0, 5000);
	}
}
