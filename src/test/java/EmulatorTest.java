import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game once per test class in a real MicroEmulator window, as the README's start command
 * does, and drives it with the keys the emulator delivers.
 */
public abstract class EmulatorTest {
	
	// placeholder colours of the screens, read at (88, 150) of what the emulator painted
	static final int SOUND = 0xe0a020, SPLASH = 0x2040c0, LOGO = 0x802020, TITLE = 0x208080;
	static final int INTRO = 0x603090, HELP = 0x309030, ABOUT = 0x909090, LOST = 0x505010;
	static final int WON = 0x105050, GAMEOVER = 0x401040, MENU = 0xdc25a9;
	static final int BG1 = 0x406080, BG2 = 0x608040, BG3 = 0x804060;
	
	static MIDlet midlet;
	static MainCanvas game;
	
	@BeforeClass
	public static void startEmulator(){
		// The cast to MainCanvas below needs the MIDlet's classes from the same class loader as
		// the tests.
		org.microemu.app.Main.main(new String[] { "--usesystemclassloader", "SplitsvillaMIDlet" });
		// Launching is asynchronous, so wait until the MIDlet exists and its canvas is the current
		// screen.
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof SplitsvillaMIDlet
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof MainCanvas, 20000);
		midlet = MIDletBridge.getCurrentMIDlet();
		game = (MainCanvas) Display.getDisplay(midlet).getCurrent();
		// Pixel reads need a painted frame; before the first paint there is none.
		await(() -> frame() != null, 5000);
	}
	
	static void await(BooleanSupplier condition, long millis){
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()){
			// The condition is checked first, so one that already holds never fails on time.
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(10);
		}
	}
	
	static void sleep(long millis){
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e){
			throw new AssertionError(e);
		}
	}
	
	/** Delivers a key press the way the emulator does, and gives the game time to handle it. */
	static void press(int keyCode){
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		// 250 ms lets the game loop handle the key before the test reads state.
		sleep(250);
	}
	
	static void pressAction(int gameAction){
		// Game actions map to device key codes, so ask the canvas which code this device uses.
		press(game.getKeyCode(gameAction));
	}
	
	/** The last frame the emulator painted. */
	static Image frame(){
		return ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
	}
	
	/** Reads a pixel of the last frame; painting holds the same lock. */
	static int pixel(int x, int y){
		int[] rgb = new int[1];
		Image frame = frame();
		synchronized (frame){
			frame.getRGB(rgb, 0, 1, x, y, 1, 1);
		}
		// Drops alpha so results compare with the 0xRRGGBB constants above.
		return rgb[0] & 0xffffff;
	}
	
	static int shown(){
		return pixel(88, 150);
	}
	
	static void awaitShown(int colour){
		await(() -> shown() == colour, 5000);
	}
	
	/** Leaves the sound screen through the intro chain, and any other screen by losing the level. */
	static void toMenu(){
		if (shown() == SOUND){
			pressAction(Canvas.FIRE);
			awaitShown(MENU);
		}
		// Zero lives makes a running level lose, and FIRE leaves each end screen; eight presses
		// bound the loop.
		for (int tries = 0; shown() != MENU; tries++){
			assertTrue(tries < 8);
			game.lives = 0;
			pressAction(Canvas.FIRE);
		}
		// Every test starts from the first entry highlighted.
		game.menuIndex = 1;
	}
}
