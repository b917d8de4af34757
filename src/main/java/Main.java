/*
 * MIDlet entry point that shows the shared GameCanvas and starts its rendering; destroyApp stops
 * rendering, ends the splash thread, releases assets and then reports destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    private static Main instance;
    private static Display display;
    private static GameCanvas canvas;

    public static Main getInstance() {
        return instance;
    }

    public Main() {
        instance = this;
        display = Display.getDisplay(instance);
        canvas = new GameCanvas();
    }

    public void startApp() {
        try {
            display.setCurrent(canvas);
            canvas.startRendering();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public void pauseApp() {
        notifyPaused();
    }

    /**
     * Also called from the menu's exit item; notifyDestroyed comes last, after the static state
     * has been cleared.
     */
    public void destroyApp(boolean unconditional) {
        GameCanvas.stopRendering();
        canvas = null;
        SplashScreen.getInstance().stopThread();
        SplashScreen.getInstance().clearInstance();
        Assets.releaseAll();
        instance = null;
        notifyDestroyed();
    }
}
