/*
 * Checks that fire on the fourth menu entry, reached by UP wrapping from the first, returns the
 * emulator to its launcher.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest extends EmulatorTest {
	
	@Test
	public void exitEndsTheMidletAndReturnsToTheLauncher(){
		toMenu();
		pressAction(Canvas.UP);
		pressAction(Canvas.FIRE);
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher, 3000);
	}
}
