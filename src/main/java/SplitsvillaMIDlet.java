import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class SplitsvillaMIDlet extends MIDlet {
	
	/**
	 * Kept across pause and resume so game state survives; created only once in startApp.
	 */
	private MainCanvas canvas;
	
	protected final void startApp(){
		// A resume shows the same canvas again; only the first start creates it and its game loop.
		if (canvas == null){
			canvas = new MainCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}
	
	protected final void pauseApp(){
	}
	
	protected final void destroyApp(boolean unconditional){
	}
}
