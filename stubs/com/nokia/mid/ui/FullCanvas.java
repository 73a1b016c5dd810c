// Stand-in for the Nokia UI API's FullCanvas, which no registry serves:
// a Canvas drawn over the whole screen, with no title or soft-key labels.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas ()
	{
		setFullScreenMode (true);
	}
}
