import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules that the jobs rest on: the canvas's key bits and the bitmap font's placement. */
public class MidletRulesTest {

    @Test
    public void numberKeysSetOneBitAndTwoHeldKeysFireNothing() throws Exception {
        Emulator.start();
        GameCanvas canvas = Emulator.canvas();
        canvas.keyPressed(Canvas.KEY_NUM8);
        canvas.keyPressed(Canvas.KEY_NUM5);
        assertEquals(GameConstants.DOWN_KEY | GameConstants.FIRE_KEY, GameConstants.keyState);
        assertEquals("no page opened", Emulator.colour(Assets.background), Emulator.pixel(Emulator.paint(1), 2, 2));
        canvas.keyReleased(Canvas.KEY_NUM8);
        assertEquals(GameConstants.FIRE_KEY, GameConstants.keyState);
        canvas.keyReleased(Canvas.KEY_NUM5);
        assertEquals(0, GameConstants.keyState);
        canvas.keyPressed(Canvas.KEY_NUM4);
        canvas.keyPressed(Canvas.KEY_NUM1);
        assertEquals(GameConstants.LEFT_KEY | GameConstants.SLIDE_KEY, GameConstants.keyState);
        canvas.keyReleased(Canvas.KEY_NUM1);
        assertEquals("key 1 leaves a held key alone", GameConstants.LEFT_KEY, GameConstants.keyState);
        canvas.keyReleased(Canvas.KEY_NUM4);
        int[] codes = {Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM5};
        int[] bits = {GameConstants.UP_KEY, GameConstants.DOWN_KEY, GameConstants.LEFT_KEY, GameConstants.RIGHT_KEY,
            GameConstants.FIRE_KEY};
        for (int i = 0; i < codes.length; i++) {
            canvas.keyPressed(codes[i]);
            assertEquals(bits[i], GameConstants.keyState);
            canvas.keyReleased(codes[i]);
            assertEquals(0, GameConstants.keyState);
        }
        // 8 alone moved the marker to row 2, 2 and 8 moved it up and back, and 5 opened that row's page.
        assertEquals(Emulator.colour(Assets.menuBackground), Emulator.pixel(Emulator.paint(1), 2, 2));
    }

    @Test
    public void fontPlacesStringsByAnchorFoldsCaseAndFallsBack() throws Exception {
        Emulator.start();
        int height = FontRenderer.getLineHeight();
        int[] left = inkBox("AB", 50, 60, Graphics.LEFT | Graphics.TOP);
        assertEquals(50, left[0]);
        assertEquals(60 + height, left[3]);
        int width = left[2] - left[0];
        assertEquals(50 - (width >> 1), inkBox("AB", 50, 60, Graphics.HCENTER | Graphics.TOP)[0]);
        assertEquals(50, inkBox("AB", 50, 60, Graphics.RIGHT | Graphics.TOP)[2]);
        assertEquals(60, inkBox("AB", 50, 60, Graphics.LEFT | Graphics.BOTTOM)[3]);
        assertEquals(60 + FontRenderer.baseline, inkBox("AB", 50, 60, Graphics.LEFT | Graphics.VCENTER)[3]);
        assertArrayEquals(Emulator.pixels(draw("AB", 50, 60, 20)), Emulator.pixels(draw("ab", 50, 60, 20)));
        int[] fallback = inkBox("A\u0001B", 50, 60, Graphics.LEFT | Graphics.TOP);
        assertEquals(width + FontRenderer.spacing, fallback[2] - fallback[0]);
    }

    private static Image draw(String text, int x, int y, int anchor) {
        Image image = Image.createImage(Emulator.WIDTH, Emulator.HEIGHT);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Emulator.WIDTH, Emulator.HEIGHT);
        FontRenderer.drawString(g, text, x, y, anchor);
        return image;
    }

    /** Left, top, right and bottom (both exclusive) of the pixels that the string covers. */
    private static int[] inkBox(String text, int x, int y, int anchor) {
        int[] pixels = Emulator.pixels(draw(text, x, y, anchor));
        int[] box = {Emulator.WIDTH, Emulator.HEIGHT, 0, 0};
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != 0xFFFFFF) {
                box[0] = Math.min(box[0], i % Emulator.WIDTH);
                box[1] = Math.min(box[1], i / Emulator.WIDTH);
                box[2] = Math.max(box[2], i % Emulator.WIDTH + 1);
                box[3] = Math.max(box[3], i / Emulator.WIDTH + 1);
            }
        }
        assertTrue("nothing drawn", box[2] > 0);
        return box;
    }
}
