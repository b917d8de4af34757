import javax.microedition.lcdui.Graphics;

/**
 * A screen. GameCanvas calls render with its offscreen Graphics on every frame and calls update
 * once per key press.
 */
public abstract class Scene 
{
    public abstract void render(Graphics g);
    public abstract void update();
}
