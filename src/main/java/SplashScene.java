import javax.microedition.lcdui.Graphics;

public final class SplashScene extends Screen implements Runnable
{
    private static SplashScene instance;
    /**
     * The first call also loads the screen images that both this splash and the menu draw.
     */
    public static SplashScene getInstance()
    {
        if (instance == null)
        {
            instance = new SplashScene();
            Assets.getInstance();
            Assets.loadMenu();
        }
        return instance;
    }
    private static Thread loaderThread; // Thread that performs resource loading (images, text)
    private static boolean running; // Flag indicating whether the loading thread is active
    private static byte stage; // Current loading stage (1 = load frames, texts and buttons)
    public static void reset()
    {
        instance = null;
    }
    /**
     * This starts the loader thread. A Thread can be started only once, so a second call needs
     * stopLoading first, or start() throws IllegalThreadStateException.
     */
    public final void setStage(byte s)
    {
        stage = s;
        startLoading();
    }
    public final void paint(Graphics g)
    {
        g.drawImage(Assets.background,0,0,Graphics.TOP | Graphics.LEFT);
        g.drawImage(Assets.title,0,GameConstants.CANVAS_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
    }
    public final void update()
    {
        
    }
    private void startLoading()
    {
        if (loaderThread == null)
        {
             // Create a new loading thread if it doesn't exist
             // 'this' refers to the current object (SplashScene) as the Runnable
             loaderThread = new Thread(this);
        }  
        running = true;
        loaderThread.start();
    }
    public static void stopLoading()
    {
        running = false;
        if (loaderThread != null)
        {
            loaderThread = null;
        }
    }
    private static void sleep(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch(InterruptedException ex)
        {
        }
    }
    /**
     * One pass loads frames, texts and buttons, with 2 s of pauses in total, then hands over to
     * GameScene.
     */
    public final void run()
    {
        while (running) 
        {
                // Stage 1: load frames, texts and buttons, then switch to the game scene
                if (stage == 1)
                {
                    Assets.getInstance();
                    Assets.loadFrames();
                    sleep(1000);
                    TextResources.getInstance();
                    sleep(500);
                    Assets.getInstance();
                    Assets.loadIcons();
                    sleep(500);
                    GameConstants.loadProgress = 100;
                    // GameScene must be created after loadFrames, and it becomes current before
                    // the title is released, so this splash never draws a null title.
                    SceneManager.setCurrent(GameScene.getInstance());
                    Assets.getInstance();
                    Assets.releaseTitle();
                }
                running = false; // Stop loading after one pass
        }
    }
}
