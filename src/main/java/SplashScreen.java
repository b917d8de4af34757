/*
 * Shows the background and title while a worker thread loads the rest of the game's data. setStage
 * must be called to start the thread. Stage 1 loads frames, texts and icons with short pauses,
 * marks loading complete, switches ScreenManager to the menu and drops the title image.
 */
import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Screen implements Runnable {
    private static SplashScreen instance;
    private static Thread thread;
    private static boolean running;
    private static byte stage;

    /**
     * First creation also loads the menu images that paint needs.
     */
    public static SplashScreen getInstance() {
        if (instance == null) {
            instance = new SplashScreen();
            Assets.getInstance();
            Assets.loadMenu();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public final void setStage(byte s) {
        stage = s;
        startThread();
    }

    public final void paint(Graphics g) {
        g.drawImage(Assets.background, 0, 0, 20);
        g.drawImage(Assets.title, 0, 198, 36);
    }

    private void startThread() {
        if (thread == null) {
            thread = new Thread(this);
        }
        running = true;
        thread.start();
    }

    public static void stopThread() {
        running = false;
        if (thread != null) {
            thread = null;
        }
    }

    private static void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public final void run() {
        // The loop body runs once, because running is cleared at its end; stages other than 1 just
        // end the thread.
        while (running) {
            if (stage == 1) {
                Assets.getInstance();
                Assets.loadFrames();
                sleepMs(1000);
                Texts.getInstance();
                sleepMs(500);
                Assets.getInstance();
                Assets.loadIcons();
                sleepMs(500);
                GameConstants.loadProgress = 100;
                ScreenManager.setCurrent(MenuScreen.getInstance());
                Assets.getInstance();
                Assets.releaseTitle();
            }
            running = false;
        }
    }

    public final void update() {
    }
}
