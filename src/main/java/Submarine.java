/*
 * MIDlet entry point: the first startApp shows SplashCanvas and starts its run method on a new
 * thread. pauseApp and destroyApp do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Submarine extends MIDlet
{
	public Display display = Display.getDisplay (this);
	public Thread thread;

	 public Submarine ()
	{ 
	}

	public void startApp ()
	{
		// Resumed after a pause: the display keeps its current screen
		if (thread != null)
			return;
		SplashCanvas splash = new SplashCanvas (display, this);
		display.setCurrent (splash);

		thread = new Thread (splash);
		thread.start ();
	}

	public void pauseApp ()
	{
	}

	public void destroyApp (boolean unconditional)
	{
	}

}
