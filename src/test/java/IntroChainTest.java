/*
 * Checks the start-up chain: other keys leave the sound screen alone, while fire runs through
 * splash, logo and title to the menu in at least 2.9 seconds.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IntroChainTest extends EmulatorTest {
	
	@Test
	public void fireOnSoundScreenShowsSplashLogoTitleThenMenu(){
		awaitShown(SOUND);
		press(Canvas.KEY_NUM1);
		pressAction(Canvas.DOWN);
		assertEquals(SOUND, shown());
		
		long start = System.currentTimeMillis();
		pressAction(Canvas.FIRE);
		List<Integer> seen = new ArrayList<Integer>();
		// Samples every 20 ms and records only changes of colour, so each screen is listed once
		// however long it stays.
		while (seen.isEmpty() || seen.get(seen.size() - 1) != MENU){
			int colour = shown();
			if (seen.isEmpty() || seen.get(seen.size() - 1) != colour){
				seen.add(colour);
			}
			assertTrue(seen.toString(), System.currentTimeMillis() - start < 5000);
			sleep(20);
		}
		assertEquals(Arrays.asList(SPLASH, LOGO, TITLE, MENU), seen);
		assertTrue(System.currentTimeMillis() - start >= 2900);
	}
}
