/*
 * Drives the display and key input: the constructor prepares a 176x208 off-screen image and makes
 * the splash screen current, then a render thread started by startRendering calls repaint and
 * serviceRepaints about every 50 ms until running is cleared. Each paint clears the image to
 * white, lets whatever ScreenManager reports as current draw into it, and copies the finished
 * frame to the display in one drawImage. Key presses set bits in the shared GameConstants.keyState
 * mask and then call update on the current screen. Releases clear the same bits without an update,
 * so a screen reacts to the mask as it stands at the moment of a press.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas for a 176x208 display. Each frame it clears the buffer and has the current
 * Screen paint into it, and it turns key codes into bits of GameConstants.keyState.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Created once in the constructor; paint fills it completely before blitting, so the display
     * only ever changes by whole frames.
     */
    private static Image buffer;
    private static Graphics bufferGraphics;
    /**
     * Refreshed from ScreenManager at the start of every paint; nothing else reads it.
     */
    private static Screen currentScreen;
    /**
     * Non-null once a render loop has been started; stopRendering clears it so that a later
     * startRendering creates a new thread.
     */
    private static Thread thread;
    /**
     * Loop flag read by run on the render thread and written by startRendering and stopRendering;
     * clearing it ends the loop after at most one more frame and sleep.
     */
    public static boolean running;

    public GameCanvas() {
        super();
        // Full-screen mode lets the 176x208 buffer cover the display without a title or command
        // area.
        super.setFullScreenMode(true);

        // Initialize text helper and buffer
        FontRenderer.init(this);
        buffer = Image.createImage(176, 208);
        bufferGraphics = buffer.getGraphics();

        // Load splash and start
        SplashScreen splash = SplashScreen.getInstance();
        // Made current before the loading thread starts, so that thread's later switch to MenuScreen
        // is not overwritten.
        ScreenManager.setCurrent(splash);
        splash.setStage((byte) 1);
    }

    /**
     * Every screen draws into this 176x208 buffer over white. The current screen is fetched each
     * frame, so a switch made from another thread appears on the next paint.
     */
    public final void paint(Graphics g) {
        bufferGraphics.setColor(0xFFFFFF);
        bufferGraphics.fillRect(0, 0, 176, 208);
        currentScreen = ScreenManager.getCurrent();
        currentScreen.paint(bufferGraphics);
        g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Sets running before checking the thread, so a call while a loop thread is still referenced
     * only re-enables the flag and does not start a second thread.
     */
    public final void startRendering() {
        running = true;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public static void stopRendering() {
        running = false;
        thread = null;
    }

    /**
     * Each pass requests a repaint and blocks in serviceRepaints until it is painted, then sleeps
     * 50 ms, so there are at most about 20 frames per second and paint time lengthens each
     * interval.
     */
    public final void run() {
        while (running) {
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                System.out.println("Interrupted exception in <<WorkCanvas>>.run()");
            }
        }
    }

    /**
     * ORs the bit for the pressed key into GameConstants.keyState, so bits of keys already held
     * stay set; unlisted codes leave the mask unchanged but still reach update. Digits 2, 4, 5, 6
     * and 8 set the same bits as up, left, fire, right and down, so screens cannot tell them
     * apart. Both key handlers are synchronized on the canvas, so a press and a release handled
     * here cannot interleave their read-modify-write of the mask.
     */
    protected final synchronized void keyPressed(int code) {
        System.out.println("Code = " + code);
        // Map key codes to bits of the key mask
        switch (code) {
            case -7:
                GameConstants.keyState |= GameConstants.RIGHT_SOFT_KEY;
                break;
            case -6:
                GameConstants.keyState |= GameConstants.LEFT_SOFT_KEY;
                break;
            case -5:
                GameConstants.keyState |= GameConstants.FIRE_KEY;
                break;
            case -4:
                GameConstants.keyState |= GameConstants.RIGHT_KEY;
                break;
            case -3:
                GameConstants.keyState |= GameConstants.LEFT_KEY;
                break;
            case -2:
                GameConstants.keyState |= GameConstants.DOWN_KEY;
                break;
            case -1:
                GameConstants.keyState |= GameConstants.UP_KEY;
                break;
            case KEY_POUND:
                GameConstants.keyState |= GameConstants.GRID_KEY;
                break;
            case KEY_STAR:
                GameConstants.keyState |= GameConstants.SPLIT_KEY;
                break;
            case KEY_NUM0:
                GameConstants.keyState |= GameConstants.SCROLL_KEY;
                break;
            case KEY_NUM1:
                GameConstants.keyState |= GameConstants.SLIDE_KEY;
                break;
            case KEY_NUM2:
                GameConstants.keyState |= GameConstants.UP_KEY;
                break;
            case KEY_NUM3:
                GameConstants.keyState |= GameConstants.KEY_3;
                break;
            case KEY_NUM4:
                GameConstants.keyState |= GameConstants.LEFT_KEY;
                break;
            case KEY_NUM5:
                GameConstants.keyState |= GameConstants.FIRE_KEY;
                break;
            case KEY_NUM6:
                GameConstants.keyState |= GameConstants.RIGHT_KEY;
                break;
            case KEY_NUM7:
                GameConstants.keyState |= GameConstants.KEY_7;
                break;
            case KEY_NUM8:
                GameConstants.keyState |= GameConstants.DOWN_KEY;
                break;
            case KEY_NUM9:
                GameConstants.keyState |= GameConstants.KEY_9;
                break;
            default:
                break;
        }
        // Runs after the bit is set, so the screen's update sees the new key; the screen is
        // fetched fresh because currentScreen is only refreshed by paint.
        ScreenManager.getCurrent().update();
    }

    /**
     * Clears with AND NOT the same bit keyPressed sets for each code, so releasing 5 also clears
     * FIRE_KEY while the centre key may still be held, and the same holds for the other shared
     * digit bits.
     */
    protected final synchronized void keyReleased(int code) {
        switch (code) {
            case -7:
                GameConstants.keyState &= ~GameConstants.RIGHT_SOFT_KEY;
                return;
            case -6:
                GameConstants.keyState &= ~GameConstants.LEFT_SOFT_KEY;
                return;
            case -5:
                GameConstants.keyState &= ~GameConstants.FIRE_KEY;
                return;
            case -4:
                GameConstants.keyState &= ~GameConstants.RIGHT_KEY;
                return;
            case -3:
                GameConstants.keyState &= ~GameConstants.LEFT_KEY;
                return;
            case -2:
                GameConstants.keyState &= ~GameConstants.DOWN_KEY;
                return;
            case -1:
                GameConstants.keyState &= ~GameConstants.UP_KEY;
                return;
            case KEY_POUND:
                GameConstants.keyState &= ~GameConstants.GRID_KEY;
                return;
            case KEY_STAR:
                GameConstants.keyState &= ~GameConstants.SPLIT_KEY;
                return;
            case KEY_NUM0:
                GameConstants.keyState &= ~GameConstants.SCROLL_KEY;
                return;
            case KEY_NUM1:
                GameConstants.keyState &= ~GameConstants.SLIDE_KEY;
                return;
            case KEY_NUM2:
                GameConstants.keyState &= ~GameConstants.UP_KEY;
                return;
            case KEY_NUM3:
                GameConstants.keyState &= ~GameConstants.KEY_3;
                return;
            case KEY_NUM4:
                GameConstants.keyState &= ~GameConstants.LEFT_KEY;
                return;
            case KEY_NUM5:
                GameConstants.keyState &= ~GameConstants.FIRE_KEY;
                return;
            case KEY_NUM6:
                GameConstants.keyState &= ~GameConstants.RIGHT_KEY;
                return;
            case KEY_NUM7:
                GameConstants.keyState &= ~GameConstants.KEY_7;
                return;
            case KEY_NUM8:
                GameConstants.keyState &= ~GameConstants.DOWN_KEY;
                return;
            case KEY_NUM9:
                GameConstants.keyState &= ~GameConstants.KEY_9;
                return;
            default:
                return;
        }
    }
}
