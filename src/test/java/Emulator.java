import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator, once per JVM, as the host does; then stops the canvas's
 * own loop, so that a test paints each frame itself and reads the result from its pixels.
 */
final class Emulator {
    static final int WIDTH = 176;
    static final int HEIGHT = 208;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int SELECT = -5;
    static final int RIGHT_SOFT = -7;

    private static Screen firstScreen;

    /** Returns the screen that was current as soon as the host had started the MIDlet. */
    static synchronized Screen start() throws InterruptedException {
        if (firstScreen == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
            firstScreen = ScreenManager.getCurrent();
            for (int i = 0; i < 200 && !(ScreenManager.getCurrent() instanceof MenuScreen && Assets.title == null); i++) {
                Thread.sleep(50);
            }
            GameCanvas.stopRendering();
            Thread.sleep(200);
        }
        return firstScreen;
    }

    /** The canvas that the MIDlet shows. */
    static GameCanvas canvas() {
        return (GameCanvas) Display.getDisplay(Main.getInstance()).getCurrent();
    }

    static void press(int code) {
        GameCanvas canvas = canvas();
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    /** Paints the current screen the given number of times, as GameCanvas does, and returns the last frame. */
    static Image paint(int times) {
        Image image = Image.createImage(WIDTH, HEIGHT);
        Graphics g = image.getGraphics();
        for (int i = 0; i < times; i++) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, WIDTH, HEIGHT);
            ScreenManager.getCurrent().paint(g);
        }
        return image;
    }

    static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** The colour of a plain placeholder image. */
    static int colour(Image image) {
        return pixel(image, 0, 0);
    }
}
