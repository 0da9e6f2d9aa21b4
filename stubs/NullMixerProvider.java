// Stand-in for the phone's sound device: a Java Sound mixer whose one output line discards what is
// written, at the pace a speaker would take it. Only on the class path of the tests and the start
// command, never in the suite jar.
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public final class NullMixerProvider extends MixerProvider {
	
	static final Mixer.Info MIXER_INFO = new Mixer.Info("Null audio", "stubs", "Discards all sound", "1.0") {};
	static final DataLine.Info LINE_INFO = new DataLine.Info(SourceDataLine.class, new AudioFormat(44100, 16, 2, true, false));
	
	private final Mixer mixer = new NullMixer();
	
	public Mixer.Info[] getMixerInfo(){
		return new Mixer.Info[] { MIXER_INFO };
	}
	
	public Mixer getMixer(Mixer.Info info){
		if (!MIXER_INFO.equals(info)){
			throw new IllegalArgumentException("unknown mixer " + info);
		}
		return mixer;
	}
	
	/** A line that opens and closes, with no controls; the base of the mixer and its output line. */
	static class NullLine implements Line {
		
		private final Line.Info info;
		boolean open;
		
		NullLine(Line.Info info){
			this.info = info;
		}
		
		public Line.Info getLineInfo(){
			return info;
		}
		
		public void open(){
			open = true;
		}
		
		public void close(){
			open = false;
		}
		
		public boolean isOpen(){
			return open;
		}
		
		public Control[] getControls(){
			return new Control[0];
		}
		
		public boolean isControlSupported(Control.Type control){
			return false;
		}
		
		public Control getControl(Control.Type control){
			throw new IllegalArgumentException("no control " + control);
		}
		
		/**
		 * Listeners are dropped here, so none gets OPEN, CLOSE, START or STOP events, unlike a
		 * Java Sound line, which sends them.
		 */
		public void addLineListener(LineListener listener){
		}
		
		public void removeLineListener(LineListener listener){
		}
	}
	
	static final class NullMixer extends NullLine implements Mixer {
		
		NullMixer(){
			super(new Line.Info(Mixer.class));
		}
		
		public Mixer.Info getMixerInfo(){
			return MIXER_INFO;
		}
		
		public Line.Info[] getSourceLineInfo(){
			return new Line.Info[] { LINE_INFO };
		}
		
		public Line.Info[] getTargetLineInfo(){
			return new Line.Info[0];
		}
		
		public Line.Info[] getSourceLineInfo(Line.Info info){
			return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo();
		}
		
		public Line.Info[] getTargetLineInfo(Line.Info info){
			return getTargetLineInfo();
		}
		
		public boolean isLineSupported(Line.Info info){
			return LINE_INFO.matches(info);
		}
		
		public Line getLine(Line.Info info){
			if (!isLineSupported(info)){
				throw new IllegalArgumentException("unsupported line " + info);
			}
			return new NullSourceDataLine();
		}
		
		public int getMaxLines(Line.Info info){
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}
		
		public Line[] getSourceLines(){
			return new Line[0];
		}
		
		public Line[] getTargetLines(){
			return new Line[0];
		}
		
		public void synchronize(Line[] lines, boolean maintainSync){
			throw new IllegalArgumentException("no synchronization");
		}
		
		public void unsynchronize(Line[] lines){
		}
		
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync){
			return false;
		}
	}
	
	/** Takes what is written and drops it, sleeping so that writing keeps to real time. */
	static final class NullSourceDataLine extends NullLine implements SourceDataLine {
		
		private AudioFormat format = LINE_INFO.getFormats()[0];
		private int bufferSize;
		private long written;
		private long openedAt;
		private boolean running;
		
		NullSourceDataLine(){
			super(LINE_INFO);
		}
		
		public void open(AudioFormat format, int bufferSize){
			this.format = format;
			this.bufferSize = bufferSize;
			written = 0;
			openedAt = System.currentTimeMillis();
			open();
		}
		
		public void open(AudioFormat format){
			open(format, (int) format.getFrameRate() * format.getFrameSize() / 2);
		}
		
		public int write(byte[] b, int off, int len){
			written += len;
			long ahead = getMicrosecondPosition() / 1000 - (System.currentTimeMillis() - openedAt);
			if (ahead > 0){
				try {
					Thread.sleep(ahead);
				} catch (InterruptedException e){
					Thread.currentThread().interrupt();
				}
			}
			return len;
		}
		
		/**
		 * This drain returns at once, whereas a Java Sound source line blocks until its queued
		 * data has played.
		 */
		public void drain(){
		}
		
		public void flush(){
		}
		
		public void start(){
			running = true;
		}
		
		public void stop(){
			running = false;
		}
		
		public boolean isRunning(){
			return running;
		}
		
		public boolean isActive(){
			return running;
		}
		
		public AudioFormat getFormat(){
			return format;
		}
		
		public int getBufferSize(){
			return bufferSize;
		}
		
		/**
		 * This always reports the whole buffer as free, unlike a Java Sound line, where the free
		 * space falls as unplayed data fills the buffer.
		 */
		public int available(){
			return bufferSize;
		}
		
		public int getFramePosition(){
			return (int) getLongFramePosition();
		}
		
		public long getLongFramePosition(){
			return written / format.getFrameSize();
		}
		
		public long getMicrosecondPosition(){
			return (long) (getLongFramePosition() * 1000000L / format.getFrameRate());
		}
		
		public float getLevel(){
			return AudioSystem.NOT_SPECIFIED;
		}
	}
}
