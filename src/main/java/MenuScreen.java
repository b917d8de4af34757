/*
 * Runs the main menu and, once started, a slideshow over Assets.frames 0 to 3 on a 176 by 208
 * screen. While active is false, update routes keys to the menu, help or info page and paint draws
 * that page. While active is true, keys drive a five-slot option bar, and paint draws the current
 * frame through one of five transition effects chosen by state. changeFrame records the outgoing
 * frame, primes the shared offscreen buffer with it and resets every transition counter, so each
 * effect restarts from its first step.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Screen {
    private static MenuScreen instance;
    private Image prevImage;
    private Image currImage;
    private static Image buffer;
    private static Graphics bufferGraphics;
    /**
     * Transition effect: 0 plain, 1 slide down, 2 tile reveal, 3 centre wipe, 4 horizontal scroll.
     */
    private byte state;
    private int frameIndex;
    private int selection;
    private int option;
    private boolean scrolling;
    private boolean scrollReset;
    private boolean active;
    private boolean showingHelp;
    private boolean showingInfo;
    /**
     * Vertical position of the option bar: 188 at rest, parked at 213 while hidden.
     */
    private int scrollY;
    private boolean ticking;
    private static String currentText;
    private static StringBuffer textBuffer;
    private int textY;
    private byte gap;
    private int textTop;
    private int lineHeight;
    private int slideX;
    private int slideY;
    private int frameCounter;
    private int tileCols;
    private int tileRows;
    private int offsetX;
    private int timer;

    public static MenuScreen getInstance() {
        if (instance == null) {
            instance = new MenuScreen();
        }
        return instance;
    }

    public MenuScreen() {
        prevImage = Assets.frames[0];
        currImage = Assets.frames[0];
        state = 0;
        frameIndex = 0;
        selection = 1;
        option = 1;
        scrolling = false;
        scrollReset = false;
        active = false;
        showingHelp = false;
        showingInfo = false;
        scrollY = 188;
        ticking = false;
        gap = 10;
        textTop = GameConstants.mainFont.getHeight() + gap;
        slideX = 0;
        // Starts the incoming frame one full screen height above the top for the slide effect.
        slideY = -208;
        frameCounter = 0;
        tileCols = 0;
        tileRows = 1;
        offsetX = 0;
        timer = 0;
    }

    private void drawInfoText(Graphics g) {
        int x;
        int y;
        g.drawImage(Assets.menuBackground, 0, 0, 0);
        g.setColor(0, 0, 0);
        if (showingHelp) {
            // Help text starts roughly centred for three lines and is then shifted up 40; with a
            // 16-pixel font it starts at (208 - 48) / 2 - 40 = 40.
            textY = (208 - g.getFont().getHeight() * 3) / 2 - 40;
        } else {
            textY = textTop;
            // Info text starts at textTop, which the up and down keys change to scroll it; the
            // font height is kept as the scroll step.
            lineHeight = g.getFont().getHeight();
        }
        Texts.getInstance();
        currentText = Texts.getText((byte) 7);
        // Draws text 7 near the bottom-right corner, 20 pixels in from the right edge and 15 above
        // the bottom.
        x = 176 - g.getFont().stringWidth(currentText) - 20;
        y = 208 - g.getFont().getHeight() - 15;
        FontRenderer.drawString(g, currentText, x, y, 20);
        int infoIndex = showingHelp ? 1 : 2;
        Texts.getInstance();
        currentText = Texts.getText((byte) infoIndex);
        // A line is drawn only when its '|' is reached, so characters after the last '|' never
        // appear.
        textBuffer.setLength(0);
        int lineCount = 0;
        int i;
        if (showingHelp) {
            for (i = 0; i < currentText.length(); i++) {
                if (currentText.charAt(i) != '|') {
                    textBuffer.append(currentText.charAt(i));
                } else {
                    x = (176 - g.getFont().stringWidth(textBuffer.toString())) / 2;
                    FontRenderer.drawString(g, textBuffer.toString(), x, textY, 20);
                    lineCount++;
                    // Help lines come in groups of three, with a blank line after each group.
                    if (lineCount == 3) {
                        textY += g.getFont().getHeight() * 2;
                        lineCount = 0;
                    } else {
                        textY += g.getFont().getHeight();
                    }
                    textBuffer.setLength(0);
                }
            }
        } else {
            for (i = 0; i < currentText.length(); i++) {
                if (currentText.charAt(i) != '|') {
                    textBuffer.append(currentText.charAt(i));
                } else {
                    x = (176 - g.getFont().stringWidth(textBuffer.toString())) / 2;
                    FontRenderer.drawString(g, textBuffer.toString(), x, textY, 20);
                    lineCount++;
                    // The info page leaves a blank line after its second and fifth lines.
                    if (lineCount == 2 || lineCount == 5) {
                        textY += g.getFont().getHeight() * 2;
                    } else {
                        textY += g.getFont().getHeight();
                    }
                    textBuffer.setLength(0);
                }
            }
        }
    }

    public final void paint(Graphics g) {
        g.setFont(GameConstants.mainFont);
        if (active) {
            // Autoplay advances the frame every 61 paints (see tickTimer).
            if (ticking) {
                tickTimer();
            }
            switch (state) {
                case 0:
                    drawCurrent(g);
                    break;
                case 1:
                    drawSlide(g);
                    break;
                case 2:
                    drawTiles(g);
                    break;
                case 3:
                    drawWipe(g);
                    break;
                case 4:
                    drawScroll(g);
                    break;
            }
            // After autoplay stops the bar starts hidden at 213; it is shown again once it has
            // risen below 207, then climbs to 188.
            if (!scrolling) {
                if (scrollY < 207) {
                    scrollReset = false;
                }
                updateScroll();
                if (!scrollReset) {
                    drawOptions(scrollY, g);
                }
            } else {
                updateScroll();
                if (!scrollReset) {
                    drawOptions(scrollY, g);
                }
            }
        }
        if (!active) {
            if (showingHelp || showingInfo) {
                drawInfoText(g);
            } else {
                g.drawImage(Assets.background, 0, 0, 20);
                g.drawImage(Assets.menu, 0, 208, 36);
                drawMenu(g);
            }
        }
    }

    private void drawCurrent(Graphics g) {
        g.drawImage(currImage, 0, 0, 20);
    }

    private void drawSlide(Graphics g) {
        // Moves the new frame down 7 pixels per paint over the old one; starting from -208 it is
        // last drawn at -5 and is pinned at 0 from the 31st paint on.
        if (slideY < 0) {
            if (prevImage != null) {
                g.drawImage(prevImage, 0, 0, 20);
            }
            g.drawImage(currImage, slideX, slideY, 20);
            slideY += 7;
        } else {
            slideY = 0;
            if (prevImage != null) {
                g.drawImage(prevImage, 0, 0, 20);
            }
            g.drawImage(currImage, slideX, slideY, 20);
            slideY += 7;
        }
    }

    private void drawTiles(Graphics g) {
        frameCounter++;
        // Every second paint reveals one more 44 by 52 cell, a quarter of each screen dimension,
        // of the new frame. The cell is drawn into the buffer that changeFrame filled with the old
        // frame. The revealed area grows as tileCols by tileRows from the top-left, and all 16
        // cells are done after about 32 paints.
        if (frameCounter % 2 == 0) {
            if (tileCols == 4 && tileRows == 4) {
                bufferGraphics.drawImage(currImage, 0, 0, 20);
            } else {
                tileCols++;
                if (tileCols > 4 && tileRows < 4) {
                    tileCols = 1;
                    tileRows++;
                } else if (tileCols > 4 && tileRows == 4) {
                    tileCols = 4;
                }
                for (int col = 1; col <= tileCols; col++) {
                    for (int row = 1; row <= tileRows; row++) {
                        int cellX = (col - 1) * 176 / 4;
                        int cellY = (row - 1) * 208 / 4;
                        // drawX and drawY always work out to 0, so the full frame is drawn at the
                        // origin and the clip picks out the cell.
                        int drawX = cellX - 44 * (col - 1);
                        byte cellH = 52;
                        int drawY = cellY - cellH * (row - 1);
                        bufferGraphics.setClip(cellX, cellY, 44, cellH);
                        bufferGraphics.drawImage(currImage, drawX, drawY, 20);
                    }
                }
            }
            bufferGraphics.setClip(0, 0, 176, 208);
        }
        g.drawImage(buffer, 0, 0, 20);
    }

    private void drawWipe(Graphics g) {
        // Opens the new frame from the centre by 5 pixels on each side per paint. The old frame
        // keeps the strips left of 88 - slideX and right of 88 + slideX. After 18 paints (slideX
        // 90) only the new frame shows.
        slideX += 5;
        if (slideX < 88) {
            g.drawImage(currImage, 0, 0, 20);
            g.setClip(0, 0, 88 - slideX, 208);
            g.drawImage(prevImage, 0, 0, 20);
            g.setClip(88 + slideX, 0, 88 - slideX, 208);
            g.drawImage(prevImage, 0, 0, 20);
            g.setClip(0, 0, 176, 208);
        } else {
            g.drawImage(currImage, 0, 0, 20);
        }
    }

    private void drawScroll(Graphics g) {
        // Slides both frames left 5 pixels per paint, with the new one following at +176; the
        // clamp at -176 makes it settle after 36 paints.
        offsetX -= 5;
        if (offsetX <= -176) {
            offsetX = -176;
        }
        g.drawImage(prevImage, offsetX, 0, 20);
        g.drawImage(currImage, offsetX + 176, 0, 20);
    }

    private void tickTimer() {
        if (++timer > 60) {
            changeFrame(1);
            timer = 0;
        }
    }

    private void drawMenu(Graphics g) {
        // Four rows, lh + 8 apart, start (lh + 10) * 4 above the bottom; with a line height of 12
        // that is 120, giving rows at 120, 140, 160 and 180 before the baseline is added.
        int startY = 208 - (FontRenderer.getLineHeight() + 10) * 4;
        if (selection == 1) {
            g.drawImage(Assets.icon, 3, startY + FontRenderer.baseline, 6);
        } else if (selection == 2) {
            g.drawImage(Assets.icon, 3, startY + FontRenderer.getLineHeight() + 8 + FontRenderer.baseline, 6);
        } else if (selection == 3) {
            g.drawImage(Assets.icon, 3, startY + (FontRenderer.getLineHeight() + 8) * 2 + FontRenderer.baseline, 6);
        } else {
            g.drawImage(Assets.icon, 3, startY + (FontRenderer.getLineHeight() + 8) * 3 + FontRenderer.baseline, 6);
        }

        g.setColor(0);

        Texts.getInstance();
        // The rows show texts 3, 5, 4 and 6, matching selections 1 to 4 as handled in
        // handleMenuKey.
        FontRenderer.drawString(g, Texts.getText((byte) 3), 22, startY + FontRenderer.baseline, 6);

        Texts.getInstance();
        FontRenderer.drawString(g, Texts.getText((byte) 5), 22, startY + FontRenderer.getLineHeight() + 8 + FontRenderer.baseline, 6);

        Texts.getInstance();
        FontRenderer.drawString(g, Texts.getText((byte) 4), 22, startY + (FontRenderer.getLineHeight() + 8) * 2 + FontRenderer.baseline, 6);

        Texts.getInstance();
        FontRenderer.drawString(g, Texts.getText((byte) 6), 22, startY + (FontRenderer.getLineHeight() + 8) * 3 + FontRenderer.baseline, 6);
    }

    private void drawOptions(int baseY, Graphics g) {

        // Five 17-pixel slots at x 9, 44, 79, 114 and 149 show options 1, 2, 3, 5 and 6. Each slot
        // draws the icon sheet shifted up by 17 more pixels, so the clip shows that slot's own
        // cell, and hoverIcon marks the selected option.
        g.setClip(9, baseY, 17, 17);
        if (option == 1) {
            g.drawImage(Assets.hoverIcon, 9, baseY, 20);
        } else {
            g.drawImage(Assets.easyIcon, 9, baseY, 20);
        }

        g.setClip(44, baseY, 17, 17);
        if (option == 2) {
            g.drawImage(Assets.hoverIcon, 44, baseY - 17, 20);
        } else {
            g.drawImage(Assets.easyIcon, 44, baseY - 17, 20);
        }

        g.setClip(79, baseY, 17, 17);
        if (option == 3) {
            g.drawImage(Assets.hoverIcon, 79, baseY - 34, 20);
        } else {
            g.drawImage(Assets.easyIcon, 79, baseY - 34, 20);
        }

        g.setClip(114, baseY, 17, 17);
        if (option == 5) {
            g.drawImage(Assets.hoverIcon, 114, baseY - 51, 20);
        } else {
            g.drawImage(Assets.easyIcon, 114, baseY - 51, 20);
        }

        g.setClip(149, baseY, 17, 17);
        if (option == 6) {
            g.drawImage(Assets.hoverIcon, 149, baseY - 68, 20);
        } else {
            g.drawImage(Assets.easyIcon, 149, baseY - 68, 20);
        }
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Wraps within 1..4, so moving up from 1 goes to 4.
     */
    private void moveSelection(int delta) {
        selection += delta;
        if (selection > 4) {
            selection = 1;
        } else if (selection < 1) {
            selection = 4;
        }
    }

    /**
     * Fire either starts the slideshow, opens the info or help page, or exits the application for
     * selection 4.
     */
    private void handleMenuKey() {
        if (GameConstants.keyState == GameConstants.UP_KEY) {
            moveSelection(-1);
        } else if (GameConstants.keyState == GameConstants.DOWN_KEY) {
            moveSelection(1);
        } else if (GameConstants.keyState == GameConstants.FIRE_KEY) {
            if (selection == 1) {
                active = true;
            } else if (selection == 4) {
                Main.getInstance().destroyApp(true);
            } else if (selection == 2) {
                showingInfo = true;
            } else {
                showingHelp = true;
            }
        }
    }

    private void changeFrame(int direction) {
        // The outgoing frame is copied into the buffer first so the tile effect reveals over it.
        prevImage = Assets.frames[frameIndex];
        bufferGraphics.drawImage(prevImage, 0, 0, 20);
        frameIndex += direction;
        if (frameIndex < 0) {
            frameIndex = 3;
        } else if (frameIndex > 3) {
            frameIndex = 0;
        }
        currImage = Assets.frames[frameIndex];
        // Resets every effect's counters so whichever state is shown restarts from its first step.
        slideY = -208;
        slideX = 0;
        tileCols = 0;
        tileRows = 1;
        frameCounter = 0;
        offsetX = 0;
    }

    private void nextState() {
        // Cycles the effect through 0..4 and moves to the next frame so the new effect plays at
        // once.
        if (++state > 4) {
            state = 0;
        }
        changeFrame(1);
    }

    private void handleOptionKey() {
        if (GameConstants.keyState == GameConstants.LEFT_KEY) {
            // Left and right are ignored during autoplay and step over 4, so option only takes 1,
            // 2, 3, 5 or 6, wrapping between 1 and 6.
            if (!scrolling) {
                option--;
                if (option == 4) {
                    option = 3;
                }
                if (option < 1) {
                    option = 6;
                }
            }
        } else if (GameConstants.keyState == GameConstants.RIGHT_KEY) {
            if (!scrolling) {
                option++;
                if (option == 4) {
                    option = 5;
                }
                if (option > 6) {
                    option = 1;
                }
            }
        } else if (GameConstants.keyState == GameConstants.FIRE_KEY) {
            // Fire: 2 and 3 step back or forward one frame, 5 changes the effect, 1 toggles
            // autoplay and hides or shows the bar, and 6 returns to the menu.
            if (option == 2) {
                changeFrame(-1);
            } else if (option == 3) {
                changeFrame(1);
            } else if (option == 4) {
            } else if (option == 5) {
                nextState();
            } else if (option == 1) {
                scrolling = !scrolling;
                ticking = !ticking;
            } else if (option == 6) {
                active = false;
            }
        }
    }

    private void updateScroll() {
        // Moves the bar 1 pixel per paint: down during autoplay until it passes 206, then hidden
        // and parked at 213; otherwise up until it rests at 188.
        if (scrolling) {
            scrollY++;
            if (scrollY > 206) {
                scrollReset = true;
                scrollY = 213;
            }
        } else {
            scrollY--;
            if (scrollY < 188) {
                scrollY = 188;
            }
        }
    }

    private void handleHelpKey() {
        if (GameConstants.keyState == GameConstants.FIRE_KEY || GameConstants.keyState == GameConstants.RIGHT_SOFT_KEY) {
            showingHelp = false;
        }
    }

    private void handleInfoKey() {
        if (GameConstants.keyState == GameConstants.FIRE_KEY || GameConstants.keyState == GameConstants.RIGHT_SOFT_KEY) {
            showingInfo = false;
            textTop = GameConstants.mainFont.getHeight() + gap;
        } else if (GameConstants.keyState == GameConstants.UP_KEY) {
            // Up scrolls back by one line only while textTop is below one line height.
            if (textTop < lineHeight) {
                textTop += lineHeight;
            }
        } else if (GameConstants.keyState == GameConstants.DOWN_KEY) {
            // Down moves the text up one line only while the last line drawn, at textY from the
            // previous paint, is still below 208 minus two line heights.
            if (textY > 208 - lineHeight * 2) {
                textTop -= lineHeight;
            }
        }
    }

    public final void update() {
        if (!active) {
            if (showingHelp) {
                handleHelpKey();
            } else if (showingInfo) {
                handleInfoKey();
            } else {
                handleMenuKey();
            }
        } else {
            handleOptionKey();
        }
    }

    static {
        // One 176 by 208 offscreen image shared by the class and used by the tile effect.
        buffer = Image.createImage(176, 208);
        bufferGraphics = buffer.getGraphics();
        textBuffer = new StringBuffer("");
    }
}
