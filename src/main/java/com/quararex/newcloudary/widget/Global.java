/*
 * Holds app-wide mutable static defaults for screen metrics, for the reading page's text size,
 * padding, line spacing, night mode and colours, and a debug switch. Any code can read or
 * overwrite them.
 */
package com.quararex.newcloudary.widget;

public class Global {
	public static float screen_density = 1.5f;
	public static int screen_width = 480, screen_height = 800;
	
	public static int readpage_text_size = 20;
	public static int readpage_padding_horizontal = 20;
	public static int readpage_padding_vertical = 30;
	public static int readpage_text_linespacing = 8;
	public static boolean readpage_mode_night = false;
	public static int readpage_text_color = 0xff111111;
	public static int readpage_bg_color = 0xffffffff;
	
	public static boolean Debug = false;
	
}
