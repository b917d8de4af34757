import javax.microedition.lcdui.Graphics;

/**
 * A screen. GameCanvas calls paint with its offscreen Graphics on every frame and calls update
 * once per key press.
 */
public abstract class Screen 
{
    public abstract void paint(Graphics g);
    public abstract void update();
}
