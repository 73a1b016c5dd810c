/*
 * Shows a centred logo on white, then, when run on its own thread, waits two seconds and switches
 * the display to a new MenuCanvas.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends FullCanvas implements Runnable
{
	public Display display;
	public MIDlet midlet;
	public int width, height;
	public Image logo = null;

	public SplashCanvas (Display display, MIDlet midlet)
	{
		this.display = display;
		this.midlet = midlet;
		width = getWidth ();
		height = getHeight ();

		try
		{
			// If loading fails, logo stays null; a failure in run is caught and the splash stays
			// on screen.
			logo = Image.createImage ("/icons/cellmedia.png");
		}
		catch (Exception e)
		{
		}
	}

	public void paint (Graphics g)
	{
		g.setColor (0xFFFFFF);
		g.fillRect (0, 0, width, height);
		g.drawImage (logo, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);

	}

	public void run ()
	{
		// Show the splash for two seconds, then switch to the menu
		try
		{
			Thread.sleep (2000);
			MenuCanvas menu = new MenuCanvas (display, midlet);
			display.setCurrent (menu);
		}
		catch (Exception ie)
		{
		}
	}

}
