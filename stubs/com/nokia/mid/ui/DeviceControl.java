// Stand-in for the Nokia UI API's DeviceControl, which no registry serves.
// The backlight is the phone's own device: the desktop has none, so this does nothing.
package com.nokia.mid.ui;

public class DeviceControl
{
	public static void setLights (int num, int level)
	{
	}
}
