package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the FullCanvas class of Nokia's UI API, which no served package supplies. It adds
 * nothing to Canvas: GameCanvas extends it and turns full-screen mode on itself, and FontRenderer
 * only checks that the class exists.
 */
public abstract class FullCanvas extends Canvas {
}
