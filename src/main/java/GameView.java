/*
 * Implements a screen that runs a small picture viewer inside a 128x128 area: while playing is
 * false it shows a menu or one of two text pages, and while it is true it shows the current slide
 * in one of five transition modes with a row of buttons on a slider. GameCanvas calls update after
 * each key press, and update routes to handleMenuKeys, closeInfo, scrollInfo or handleGameKeys
 * according to the playing, showingInfo and showingScroll flags. paint reads the same flags to
 * choose what to draw and advances timer and animations once per frame. Every slide change goes
 * through changeSlide, which also resets all transition counters so each mode animates from its
 * start.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Slideshow screen with a four-item menu, two text pages and a player that steps through four
 * slides in five display modes. Keys arrive as GameConstants.keyState and are compared with ==, so two
 * keys held together match nothing.
 */
public final class GameView extends Screen {

    // Singleton
    private static GameView instance;

    public static GameView getInstance() {
        if (instance == null) {
            instance = new GameView();
        }
        return instance;
    }
    /**
     * Slide being left, drawn under or beside the incoming one by the drop, wipe and shift modes;
     * these initializers read ImageAssets.slides, so loadSlides must have run before the first
     * getInstance.
     */
    private Image background = ImageAssets.slides[0];
    private Image slideImage = ImageAssets.slides[0];
    /**
     * Working image for the tile mode: changeSlide paints the old slide into it and drawTiles adds
     * tiles of the new one, so unrevealed tiles keep showing the old picture.
     */
    private static Image buffer = Image.createImage(128, 128);
    private static Graphics bufferGraphics = buffer.getGraphics();
    /**
     * Transition mode 0..4 cycled by nextState: 0 cut, 1 drop from above, 2 tiles, 3 opening from
     * the centre, 4 horizontal push.
     */
    private byte state = 0;
    private int slideIndex = 0;
    /**
     * Highlighted menu row 1..4, wrapped by moveMenu.
     */
    private int menuSelection = 1;
    /**
     * Focused button, one of 1, 2, 3, 5 and 6; handleGameKeys steps over 4 in both directions.
     */
    private int focusIndex = 1;
    /**
     * True while auto-play is on: it drives the slider down out of view and blocks left and right
     * focus changes.
     */
    private boolean expanding = false;
    /**
     * Set once the slider has moved fully below the area; while set, paint skips drawing the
     * buttons.
     */
    private boolean animDone = false;
    private boolean playing = false;
    private boolean showingInfo = false;
    private boolean showingScroll = false;
    /**
     * Top of the button row: 108 when fully shown and 133 once hidden, moving one pixel per frame
     * in between.
     */
    private int sliderY = 108;
    /**
     * Toggled only together with expanding, so the two always hold the same value.
     */
    private boolean timerEnabled = false;
    private static String text;
    private static StringBuffer textBuffer = new StringBuffer("");
    private int textY;
    private byte margin = 10;
    /**
     * Y of the first line of the scrolling page; starts one font height plus margin below the top
     * and moves by fontHeight per key.
     */
    private int scrollY = GameConstants.mainFont.getHeight() + margin;
    /**
     * Set while the scrolling page is drawn and read by scrollInfo for its step size and limits.
     */
    private int fontHeight;
    private int textX = 64;
    private int slideX = 0;
    private int slideY = -128;
    private int frameCount = 0;
    /**
     * With gridRows, the size of the tile rectangle redrawn at the next tile step; changeSlide
     * resets them to 0 columns and 1 row.
     */
    private int gridCols = 0;
    private int gridRows = 1;
    private int slideOffsetX = 0;
    /**
     * Frames painted since the last automatic slide change.
     */
    private int timer = 0;

    /**
     * Both pages split their text at each '|' and draw every piece centred on textX, so characters
     * after the last '|' are never drawn and each text must end with one. Text 7 is drawn in the
     * bottom-right corner of both pages.
     */
    private void drawText(Graphics g) {
        g.setColor(0xD7E6F9);
        g.fillRect(0, 0, 128, 128);
        g.setColor(0, 0, 0);
        if (showingInfo) {
            // Starts 40 px above a vertically centred three-line block; with a line height of 12
            // that is (128 - 36) / 2 - 40 = 6.
            textY = (128 - FontRenderer.getLineHeight() * 3) / 2 - 40;
        } else {
            textY = scrollY;
            // Height of the font paint has just set on g, used for line steps and arrow positions.
            fontHeight = g.getFont().getHeight();
        }
        Texts.getInstance();
        text = Texts.getText((byte) 7);
        FontRenderer.drawString(g, text, 123, 123, Graphics.RIGHT | Graphics.BOTTOM);
        byte key;
        if (showingInfo) {
            Texts.getInstance();
            key = 1;
        } else {
            Texts.getInstance();
            key = 2;
        }
        text = Texts.getText(key);
        textBuffer.setLength(0);
        byte lines = 0;
        // '|' ends a line of text
        if (showingInfo) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) != '|') {
                    textBuffer.append(text.charAt(i));
                } else {
                    FontRenderer.drawString(g, textBuffer.toString(), textX, textY, Graphics.HCENTER | Graphics.TOP);
                    // extra gap after every fourth line
                    if (++lines == 4) {
                        textY += FontRenderer.getLineHeight() * 2;
                        lines = 0;
                    } else {
                        // With line height 12, lines step 15 px and the gap after every fourth
                        // line is 24 px.
                        textY += FontRenderer.getLineHeight() + 3;
                    }
                    textBuffer.setLength(0);
                }
            }
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '|') {
                textBuffer.append(text.charAt(i));
            } else {
                FontRenderer.drawString(g, textBuffer.toString(), textX, textY, Graphics.HCENTER | Graphics.TOP);
                textY += FontRenderer.getLineHeight();
                textBuffer.setLength(0);
            }
        }
        // More text lies below when the last line ended lower than two font heights from the
        // bottom; the 7x8 clip with the image drawn 8 px higher shows rows 8 to 15 of arrowImage.
        if (textY > 128 - fontHeight * 2) {
            g.setClip(0x74, 128 - fontHeight * 2 - 5, 7, 8);
            g.drawImage(ImageAssets.arrowImage, 0x74, 128 - fontHeight * 2 - 8 - 5, Graphics.LEFT | Graphics.TOP);
        }
        // scrollY below fontHeight means the text has been scrolled up, so the upper 7x8 part of
        // arrowImage is shown near the top.
        if (scrollY < fontHeight) {
            g.setClip(0x74, fontHeight, 7, 8);
            g.drawImage(ImageAssets.arrowImage, 0x74, fontHeight, Graphics.LEFT | Graphics.TOP);
        }
        // The clip is restored to the full area because later drawing on g shares it.
        g.setClip(0, 0, 128, 128);
    }

    /**
     * Called once per frame by GameCanvas, so the auto-play timer and every transition advance in
     * steps of one frame.
     */
    public final void paint(Graphics g) {
        g.setFont(GameConstants.mainFont);
        if (playing) {
            if (timerEnabled) {
                tickTimer();
            }
            switch (state) {
                case 0:
                    drawSlide(g);
                    break;
                case 1:
                    drawSlideScroll(g);
                    break;
                case 2:
                    drawTiles(g);
                    break;
                case 3:
                    drawWipe(g);
                    break;
                case 4:
                    drawSlideShift(g);
            }
            // With auto-play off, animDone is cleared as soon as the slider is above 127, so the
            // buttons are drawn again while they slide back up; with it on, animDone stays set
            // once reached.
            if (!expanding) {
                if (sliderY < 127) {
                    animDone = false;
                }
                animateSlider();
                if (!animDone) {
                    drawIndicators(sliderY, g);
                }
            } else {
                animateSlider();
                if (!animDone) {
                    drawIndicators(sliderY, g);
                }
            }
        }
        if (!playing) {
            if (showingInfo || showingScroll) {
                drawText(g);
                return;
            }
            g.drawImage(ImageAssets.background, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(ImageAssets.menuImage, 0, 128, Graphics.LEFT | Graphics.BOTTOM);
            drawMenu(g);
        }
    }

    private void drawSlide(Graphics g) {
        g.drawImage(slideImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Drops the new slide from y = -128 by 7 px per frame over the old one; the clamp comes before
     * the step, so it is drawn at -128, -121, ..., -2 and from then on at 0.
     */
    private void drawSlideScroll(Graphics g) {
        if (slideY >= 0) {
            slideY = 0;
        }
        if (background != null) {
            g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        g.drawImage(slideImage, slideX, slideY, Graphics.LEFT | Graphics.TOP);
        slideY += 7;
    }

    /**
     * Every second frame reveals one more 32x32 tile of the new slide in buffer, left to right and
     * then row by row, so all 16 show after 32 frames; at frame 10 the grid goes from 4 columns by
     * 1 row to 1 column by 2 rows, drawing the first tile of row two. Each tile draws the whole
     * slide at 0,0 clipped to the tile, so it shows the matching part of the picture.
     */
    private void drawTiles(Graphics g) {
        frameCount++;
        if (frameCount % 2 == 0) {
            if (gridCols == 4 && gridRows == 4) {
                bufferGraphics.drawImage(slideImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            } else {
                gridCols++;
                if (gridCols > 4 && gridRows < 4) {
                    gridCols = 1;
                    gridRows++;
                } else if (gridCols > 4 && gridRows == 4) {
                    gridCols = 4;
                }
                for (int i = 1; i <= gridCols; i++) {
                    for (int j = 1; j <= gridRows; j++) {
                        int x = (i - 1) * 128 / 4;
                        int y = (j - 1) * 128 / 4;
                        bufferGraphics.setClip(x, y, 32, 32);
                        bufferGraphics.drawImage(slideImage, x - 32 * (i - 1), y - 32 * (j - 1), Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
            bufferGraphics.setClip(0, 0, 128, 128);
        }
        // Buffer is blitted every frame, so the odd frames repeat the last tile state.
        g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Opens the new slide from the centre: it is drawn whole, then the old slide is redrawn
     * clipped to the strips left of 64 - slideX and right of 64 + slideX, widening the gap by 10
     * px a frame; at frame 13 slideX reaches 65 and only the new slide is drawn.
     */
    private void drawWipe(Graphics g) {
        slideX += 5;
        if (slideX < 64) {
            g.drawImage(slideImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.setClip(0, 0, 64 - slideX, 128);
            g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.setClip(64 + slideX, 0, 64 - slideX, 128);
            g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.setClip(0, 0, 128, 128);
            return;
        }
        g.drawImage(slideImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Pushes the old slide left with the new one following 128 px behind, 5 px a frame; at frame
     * 26 the offset reaches -130, is clamped to -128, and only the new slide is visible.
     */
    private void drawSlideShift(Graphics g) {
        slideOffsetX -= 5;
        if (slideOffsetX <= -128) {
            slideOffsetX = -128;
        }
        g.drawImage(background, slideOffsetX, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(slideImage, slideOffsetX + 128, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Advances one slide on the 61st frame since the last reset, so with the 50 ms sleep per frame
     * auto-play changes slides about every 3 seconds or more.
     */
    private void tickTimer() {
        timer++;
        if (timer > 60) {
            changeSlide(1);
            timer = 0;
        }
    }

    /**
     * Four rows spaced line height + 4 start at 128 - 4 * (line height + 10) + 15; with line
     * height 12 the rows begin at 55 and step 16. The icon marks menuSelection's row, any value
     * outside 1..3 marking the fourth.
     */
    private void drawMenu(Graphics g) {
        int y = 128 - (FontRenderer.getLineHeight() + 10) * 4 + 15;
        byte x = 2;
        if (menuSelection == 1) {
            g.drawImage(ImageAssets.iconImage, x, y + FontRenderer.baseline, Graphics.VCENTER | Graphics.LEFT);
        } else if (menuSelection == 2) {
            g.drawImage(ImageAssets.iconImage, x, y + FontRenderer.getLineHeight() + 4 + FontRenderer.baseline, Graphics.VCENTER | Graphics.LEFT);
        } else if (menuSelection == 3) {
            g.drawImage(ImageAssets.iconImage, x, y + (FontRenderer.getLineHeight() + 4) * 2 + FontRenderer.baseline, Graphics.VCENTER | Graphics.LEFT);
        } else {
            g.drawImage(ImageAssets.iconImage, x, y + (FontRenderer.getLineHeight() + 4) * 3 + FontRenderer.baseline, Graphics.VCENTER | Graphics.LEFT);
        }
        g.setColor(0);
        Texts.getInstance();
        FontRenderer.drawString(g, Texts.getText((byte) 3), x + 16, y + FontRenderer.baseline, Graphics.VCENTER | Graphics.LEFT);
        Texts.getInstance();
        FontRenderer.drawString(g, Texts.getText((byte) 5), x + 16, y + (FontRenderer.getLineHeight() + 4) + FontRenderer.baseline, Graphics.VCENTER | Graphics.LEFT);
        Texts.getInstance();
        FontRenderer.drawString(g, Texts.getText((byte) 4), x + 16, y + (FontRenderer.getLineHeight() + 4) * 2 + FontRenderer.baseline, Graphics.VCENTER | Graphics.LEFT);
        Texts.getInstance();
        FontRenderer.drawString(g, Texts.getText((byte) 6), x + 16, y + (FontRenderer.getLineHeight() + 4) * 3 + FontRenderer.baseline, Graphics.VCENTER | Graphics.LEFT);
    }

    /**
     * Draws five 17x17 buttons at x = 4, 29, 54, 79 and 104 for focus values 1, 2, 3, 5 and 6,
     * each clipped to its own cell; the image is raised 17 px more for each button, so button n
     * shows the n-th 17-pixel band of easyImage, or of hoverImage when focused.
     */
    private void drawIndicators(int y, Graphics g) {
        g.setClip(4, y, 17, 17);
        g.drawImage(focusIndex == 1 ? ImageAssets.hoverImage : ImageAssets.easyImage, 4, y, Graphics.LEFT | Graphics.TOP);
        g.setClip(4 + 25, y, 17, 17);
        g.drawImage(focusIndex == 2 ? ImageAssets.hoverImage : ImageAssets.easyImage, 4 + 25, y - 17, Graphics.LEFT | Graphics.TOP);
        g.setClip(4 + 25 + 25, y, 17, 17);
        g.drawImage(focusIndex == 3 ? ImageAssets.hoverImage : ImageAssets.easyImage, 4 + 25 + 25, y - 17 * 2, Graphics.LEFT | Graphics.TOP);
        g.setClip(4 + 25 + 25 + 25, y, 17, 17);
        g.drawImage(focusIndex == 5 ? ImageAssets.hoverImage : ImageAssets.easyImage, 4 + 25 + 25 + 25, y - 17 * 3, Graphics.LEFT | Graphics.TOP);
        g.setClip(4 + 25 + 25 + 25 + 25, y, 17, 17);
        g.drawImage(focusIndex == 6 ? ImageAssets.hoverImage : ImageAssets.easyImage, 4 + 25 + 25 + 25 + 25, y - 17 * 4, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, 128, 128);
    }

    /**
     * Wraps within 1..4, so up from 1 gives 4 and down from 4 gives 1.
     */
    private void moveMenu(int d) {
        menuSelection += d;
        if (menuSelection > 4) {
            menuSelection = 1;
        } else if (menuSelection < 1) {
            menuSelection = 4;
        }
    }

    /**
     * Up and down move the selection. Selection 1 starts the player, 2 opens the scrolling page, 3
     * the info page and 4 quits.
     */
    private void handleMenuKeys() {
        if (GameConstants.keyState == GameConstants.UP_KEY) {
            moveMenu(-1);
        } else if (GameConstants.keyState == GameConstants.DOWN_KEY) {
            moveMenu(1);
        } else if (GameConstants.keyState == GameConstants.FIRE_KEY) {
            if (menuSelection == 1) {
                playing = true;
            } else if (menuSelection == 4) {
                Main.getInstance().destroyApp(true);
            } else if (menuSelection == 2) {
                showingScroll = true;
            } else {
                showingInfo = true;
            }
        }
    }

    /**
     * Makes the slide being left the background and paints it into buffer, so the tile mode starts
     * from the old picture. slideIndex then moves by dir and wraps within 0..3, for example 0 with
     * dir -1 becomes 3, and every transition counter is reset.
     */
    private void changeSlide(int dir) {
        background = ImageAssets.slides[slideIndex];
        bufferGraphics.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
        slideIndex += dir;
        if (slideIndex < 0) {
            slideIndex = 3;
        } else if (slideIndex > 3) {
            slideIndex = 0;
        }
        slideImage = ImageAssets.slides[slideIndex];
        slideY = -128;
        slideX = 0;
        gridCols = 0;
        gridRows = 1;
        frameCount = 0;
        slideOffsetX = 0;
    }

    /**
     * Cycles the mode through 0..4 and advances one slide at once, so the new mode is shown with a
     * fresh transition.
     */
    private void nextState() {
        state++;
        if (state > 4) {
            state = 0;
        }
        changeSlide(1);
    }

    /**
     * Left and right move focus, skipping 4 both ways and wrapping within 1..6. They are
     * ignored during auto-play, which keeps focus on button 1 so it can be turned off. On select,
     * 1 toggles auto-play together with the slider, 2 goes to the previous slide, 3 to the next, 5
     * to the next mode and 6 back to the menu.
     */
    private void handleGameKeys() {
        if (GameConstants.keyState == GameConstants.LEFT_KEY) {
            if (!expanding) {
                focusIndex--;
                if (focusIndex == 4) {
                    focusIndex = 3;
                }
                if (focusIndex < 1) {
                    focusIndex = 6;
                }
            }
        } else if (GameConstants.keyState == GameConstants.RIGHT_KEY) {
            if (!expanding) {
                focusIndex++;
                if (focusIndex == 4) {
                    focusIndex = 5;
                }
                if (focusIndex > 6) {
                    focusIndex = 1;
                }
            }
        } else if (GameConstants.keyState == GameConstants.FIRE_KEY) {
            if (focusIndex == 2) {
                changeSlide(-1);
            } else if (focusIndex == 3) {
                changeSlide(1);
            } else if (focusIndex == 4) {
            } else if (focusIndex == 5) {
                nextState();
            } else if (focusIndex == 1) {
                // Flipping both together keeps the slider position and the auto-advance timer in
                // step.
                expanding = !expanding;
                timerEnabled = !timerEnabled;
            } else if (focusIndex == 6) {
                playing = false;
            }
        }
    }

    /**
     * Moves the slider one pixel a frame: down while auto-play is on until it passes 126, then
     * jumps to 133 below the area and marks the animation done; up while off until it rests at
     * 108.
     */
    private void animateSlider() {
        if (expanding) {
            sliderY++;
            if (sliderY > 126) {
                animDone = true;
                sliderY = 133;
            }
        } else {
            sliderY--;
            if (sliderY < 108) {
                sliderY = 108;
            }
        }
    }

    private void closeInfo() {
        if (GameConstants.keyState == GameConstants.FIRE_KEY || GameConstants.keyState == GameConstants.RIGHT_SOFT_KEY) {
            showingInfo = false;
        }
    }

    /**
     * Up moves the text down one font height only while scrollY is below fontHeight, and down
     * moves it up only while the last line drawn ended below two font heights from the bottom, the
     * same tests that show the arrows. Closing restores scrollY so the page reopens at the top.
     */
    private void scrollInfo() {
        if (GameConstants.keyState == GameConstants.FIRE_KEY || GameConstants.keyState == GameConstants.RIGHT_SOFT_KEY) {
            showingScroll = false;
            scrollY = GameConstants.mainFont.getHeight() + margin;
        } else if (GameConstants.keyState == GameConstants.UP_KEY) {
            if (scrollY >= fontHeight) {
                return;
            }
            scrollY += fontHeight;
        } else if (GameConstants.keyState == GameConstants.DOWN_KEY) {
            if (textY <= 128 - fontHeight * 2) {
                return;
            }
            scrollY -= fontHeight;
        }
    }

    /**
     * The player takes precedence, then the info page, then the scrolling page, and the menu
     * handles keys only when none of those is active.
     */
    public final void update() {
        if (!playing) {
            if (showingInfo) {
                closeInfo();
            } else if (showingScroll) {
                scrollInfo();
            } else {
                handleMenuKeys();
            }
        } else {
            handleGameKeys();
        }
    }
}
