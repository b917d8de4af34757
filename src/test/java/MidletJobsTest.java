/*
 * Drives the started MIDlet through each user job by calling the canvas's key handlers through
 * Emulator and reading colours from frames painted on demand, so no test depends on the canvas's
 * own loop. The tests share one emulator, so menu rows, player frame and focus carry over from one
 * test to the next. Helpers turn pixels back into state: markerY finds the menu row, frameShown
 * matches one point against the four frame colours, focus walks the player's focus with RIGHT
 * presses, and hasInk looks for black text in a band of rows.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One test a job, in the order a user meets them; each leaves the menu on its first row, and the
 * exit comes last, since it ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletJobsTest {
    /** Left edges of the player's five buttons, which stand for options 1, 2, 3, 5 and 6. */
    private static final int[] BUTTON_X = {9, 44, 79, 114, 149};
    /**
     * Row sampled in the player's button bar; with a button's left edge plus 8 it gives a point
     * inside that button.
     */
    private static final int BAR_Y = 196;

    @Test
    public void job1StartShowsSplashThenMenu() throws Exception {
        // start waits, up to 200 sleeps of 50 ms, for the menu with Assets.title cleared, so these
        // checks confirm that the wait ended that way rather than timing out.
        assertTrue(Emulator.start() instanceof SplashScreen);
        assertTrue(ScreenManager.getCurrent() instanceof MenuScreen);
        assertEquals(100, GameConstants.loadProgress);
        for (int i = 0; i < 4; i++) {
            assertNotNull(Assets.frames[i]);
        }
        assertNotNull(Assets.easyIcon);
        assertNotNull(Assets.hoverIcon);
        assertNull(Assets.title);
    }

    @Test
    public void job2MenuMarkerMovesAndWraps() throws Exception {
        Emulator.start();
        // The menu marker moves by one line of the bitmap font plus 8 pixels per row; a line
        // height of 10, for example, gives 18.
        int pitch = FontRenderer.getLineHeight() + 8;
        int first = markerY();
        Emulator.press(Emulator.DOWN);
        assertEquals(first + pitch, markerY());
        Emulator.press(Emulator.UP);
        assertEquals(first, markerY());
        // UP from the first row wraps to a row three pitches down, so the menu has four rows, and
        // DOWN from there wraps back to the first.
        Emulator.press(Emulator.UP);
        assertEquals(first + 3 * pitch, markerY());
        Emulator.press(Emulator.DOWN);
        assertEquals(first, markerY());
    }

    @Test
    public void job3PlayerStepsFramesAndReturnsToMenu() throws Exception {
        Emulator.start();
        Emulator.press(Emulator.SELECT);
        // SELECT on the first row opens the player on frame 0, with slot 0 in the hover colour and
        // slot 1 in the plain one.
        Image frame = Emulator.paint(1);
        assertEquals(0, frameShown(frame));
        assertEquals(Emulator.colour(Assets.hoverIcon), Emulator.pixel(frame, BUTTON_X[0] + 8, BAR_Y));
        assertEquals(Emulator.colour(Assets.easyIcon), Emulator.pixel(frame, BUTTON_X[1] + 8, BAR_Y));
        // Slot 2 steps forward a frame and slot 4 returns to the menu; reopening shows frame 1
        // again, so the player keeps its frame between visits.
        focus(2);
        Emulator.press(Emulator.SELECT);
        assertEquals(1, frameShown(Emulator.paint(1)));
        focus(4);
        Emulator.press(Emulator.SELECT);
        assertEquals(Emulator.colour(Assets.background), Emulator.pixel(Emulator.paint(1), 88, 10));
        Emulator.press(Emulator.SELECT);
        assertEquals(1, frameShown(Emulator.paint(1)));
        focus(1);
        Emulator.press(Emulator.SELECT);
        assertEquals(0, frameShown(Emulator.paint(1)));
        leavePlayer();
    }

    @Test
    public void job4TransitionsCycleAndPlaceBothFrames() throws Exception {
        Emulator.start();
        Emulator.press(Emulator.SELECT);
        focus(3);
        // Slot 3 starts a transition to the next frame, and each press moves on to the next of the
        // five modes in the table.
        int shown = frameShown(Emulator.paint(1));
        // Per mode (slide, tiles, wipe, scroll, cut): paints part-way, then points on the edge between
        // the frames as x, y and 1 where the new frame is, 0 where the old one still is.
        int[][] partWay = {
            {15, 88, 97, 1, 88, 98, 0},
            {2, 43, 51, 1, 44, 51, 0, 43, 52, 0},
            {5, 62, 100, 0, 63, 100, 1, 112, 100, 1, 113, 100, 0},
            {10, 125, 100, 0, 126, 100, 1},
            {1, 88, 100, 1, 10, 10, 1, 170, 180, 1},
        };
        for (int mode = 0; mode < partWay.length; mode++) {
            // Four frames wrap: with shown at 3, next is 0.
            int next = (shown + 1) % 4;
            Emulator.press(Emulator.SELECT);
            // The row's first value is how many frames to paint, such as 15 for the slide, which
            // leaves that transition part-way.
            Image frame = Emulator.paint(partWay[mode][0]);
            // The rest of the row is read as triples of x, y and flag; for the slide, 88,97 must
            // already show the new frame while 88,98 still shows the old one.
            for (int p = 1; p < partWay[mode].length; p += 3) {
                int expected = partWay[mode][p + 2] == 1 ? next : shown;
                assertEquals("mode " + mode + " at " + partWay[mode][p] + "," + partWay[mode][p + 1],
                        Emulator.colour(Assets.frames[expected]), Emulator.pixel(frame, partWay[mode][p], partWay[mode][p + 1]));
            }
            // Forty more frames finish the transition, and the grid check, every 15 pixels across
            // and 17 down, stops before row 188, which keeps BAR_Y out of it.
            frame = Emulator.paint(40);
            for (int y = 0; y < 188; y += 17) {
                for (int x = 0; x < Emulator.WIDTH; x += 15) {
                    assertEquals(Emulator.colour(Assets.frames[next]), Emulator.pixel(frame, x, y));
                }
            }
            shown = next;
        }
        leavePlayer();
    }

    @Test
    public void job5AutoPlayAdvancesAndHidesTheBar() throws Exception {
        Emulator.start();
        Emulator.press(Emulator.SELECT);
        // Slot 0 switches auto play on; the frame stays for 60 paints and changes on the 61st.
        focus(0);
        int shown = frameShown(Emulator.paint(1));
        Emulator.press(Emulator.SELECT);
        assertEquals(shown, frameShown(Emulator.paint(60)));
        Image frame = Emulator.paint(1);
        int next = (shown + 1) % 4;
        assertEquals(next, frameShown(frame));
        // With auto play on, each button point shows the frame colour, which means the bar is not
        // drawn.
        for (int x : BUTTON_X) {
            assertEquals(Emulator.colour(Assets.frames[next]), Emulator.pixel(frame, x + 8, BAR_Y));
        }
        // After these presses and SELECT, 61 paints leave the frame unchanged and slot 0 focused,
        // showing that auto play stopped and the bar came back.
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.SELECT);
        frame = Emulator.paint(61);
        assertEquals(next, frameShown(frame));
        assertEquals(Emulator.colour(Assets.hoverIcon), Emulator.pixel(frame, BUTTON_X[0] + 8, BAR_Y));
        focus(1);
        Emulator.press(Emulator.SELECT);
        leavePlayer();
    }

    @Test
    public void job6HelpPageOpensAndCloses() throws Exception {
        Emulator.start();
        // Two DOWNs reach the third row; the loop opens its page twice, closing it once with
        // SELECT and once with the right soft key.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        int[] closers = {Emulator.SELECT, Emulator.RIGHT_SOFT};
        for (int closer : closers) {
            Emulator.press(Emulator.SELECT);
            Image page = Emulator.paint(1);
            assertEquals(Emulator.colour(Assets.menuBackground), Emulator.pixel(page, 2, 2));
            // The caption sits a font height and 15 pixels above the bottom; a font 12 high puts
            // it at row 181.
            int captionY = Emulator.HEIGHT - GameConstants.mainFont.getHeight() - 15;
            assertTrue("caption", hasInk(Emulator.pixels(page), captionY, captionY + FontRenderer.getLineHeight()));
            Emulator.press(closer);
            assertEquals(Emulator.colour(Assets.background), Emulator.pixel(Emulator.paint(1), 2, 2));
        }
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
    }

    @Test
    public void job7InfoPageScrollsWithinItsText() throws Exception {
        Emulator.start();
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SELECT);
        // The second row opens the info page; this first view is the reference for every later
        // comparison.
        int[] top = Emulator.pixels(Emulator.paint(1));
        Emulator.press(Emulator.UP);
        assertArrayEquals("up at the top", top, Emulator.pixels(Emulator.paint(1)));
        Emulator.press(Emulator.DOWN);
        int[] down = Emulator.pixels(Emulator.paint(1));
        int line = GameConstants.mainFont.getHeight();
        int captionY = Emulator.HEIGHT - line - 15;
        // The text area runs from row 0 to the caption; one step down moves its content up by a
        // font height, so rows line..captionY of top match rows 0..rows of down.
        int rows = captionY - line;
        assertArrayEquals("one line down", Arrays.copyOfRange(top, line * Emulator.WIDTH, captionY * Emulator.WIDTH),
                Arrays.copyOfRange(down, 0, rows * Emulator.WIDTH));
        Emulator.press(Emulator.UP);
        assertArrayEquals("back up", top, Emulator.pixels(Emulator.paint(1)));
        int[] last = top;
        int steps = 0;
        // DOWN is pressed until a frame repeats; more than 39 steps fails the test, and the last
        // view must still hold text above the caption.
        while (true) {
            Emulator.press(Emulator.DOWN);
            int[] now = Emulator.pixels(Emulator.paint(1));
            if (Arrays.equals(last, now)) {
                break;
            }
            last = now;
            assertTrue("scrolls past its text", ++steps < 40);
        }
        assertTrue(steps > 2);
        assertTrue("text left at the end", hasInk(last, 0, captionY));
        // Closing and reopening from the same menu row must reset the scroll to the top.
        Emulator.press(Emulator.SELECT);
        Emulator.paint(1);
        Emulator.press(Emulator.SELECT);
        assertArrayEquals("reopens at the top", top, Emulator.pixels(Emulator.paint(1)));
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.UP);
    }

    @Test
    public void job8ExitDestroysTheMidlet() throws Exception {
        Emulator.start();
        GameCanvas canvas = Emulator.canvas();
        // start stopped the loop, so it is restarted here; the checks then show that exiting from
        // the fourth row clears the running flag.
        canvas.startRendering();
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SELECT);
        assertNull(Main.getInstance());
        assertFalse(GameCanvas.running);
        assertNull(Assets.frames);
    }

    /** The top of the row marker, found in the column it is drawn in. */
    private static int markerY() {
        Image frame = Emulator.paint(1);
        for (int y = 0; y < Emulator.HEIGHT; y++) {
            // The marker is drawn in column 8; the first row with the icon colour is its top, and
            // -1 means none was found.
            if (Emulator.pixel(frame, 8, y) == Emulator.colour(Assets.icon)) {
                return y;
            }
        }
        return -1;
    }

    private static int frameShown(Image frame) {
        for (int i = 0; i < 4; i++) {
            // Point 88,100 is compared with each frame colour; -1 means it matches none, as while
            // frames are blending.
            if (Emulator.pixel(frame, 88, 100) == Emulator.colour(Assets.frames[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the player's focus right until the button in the given slot is the focused one. */
    private static void focus(int slot) {
        // Up to six checks, with a RIGHT press after each miss; the test fails if the slot never
        // shows the hover colour.
        for (int i = 0; i < 6; i++) {
            if (Emulator.pixel(Emulator.paint(1), BUTTON_X[slot] + 8, BAR_Y) == Emulator.colour(Assets.hoverIcon)) {
                return;
            }
            Emulator.press(Emulator.RIGHT);
        }
        fail("button " + slot + " never took the focus");
    }

    private static void leavePlayer() {
        // Slot 4 leaves the player; the menu background at 88,10 confirms it.
        focus(4);
        Emulator.press(Emulator.SELECT);
        assertEquals(Emulator.colour(Assets.background), Emulator.pixel(Emulator.paint(1), 88, 10));
    }

    /** Whether any pixel of the font's colour lies in the rows from top to bottom (exclusive). */
    private static boolean hasInk(int[] pixels, int top, int bottom) {
        for (int i = top * Emulator.WIDTH; i < bottom * Emulator.WIDTH; i++) {
            // pixels masks away alpha, so 0 is black, the colour the font is taken to draw in.
            if (pixels[i] == 0) {
                return true;
            }
        }
        return false;
    }
}
