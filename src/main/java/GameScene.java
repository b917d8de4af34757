/*
 * Runs a four-image slideshow behind a start menu. While not started, paint draws the menu or a
 * text page and update sends keys to the menu, info or scrolling handlers. Once started, paint
 * draws the current image with one of five transitions chosen by phase and slides a five-button
 * bar in or out, while update moves the bar cursor or fires its action. Keys are matched by exact
 * equality with GameConstants.keyState, so combined keys match no branch. After construction,
 * changeImage alone assigns the background/foreground pair and rewinds the transition counters, so
 * every transition restarts after an image change.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends Screen
{
    private static GameScene instance;
    public static GameScene getInstance()
    {
        if (instance == null) instance = new GameScene();
        return instance;
    }
    /**
     * background is the image being left and foreground the one being shown; every transition
     * draws from this pair.
     */
    private Image background,foreground;
    /**
     * Shared off-screen image the size of the canvas: changeImage paints the outgoing image into
     * it and drawGrid paints revealed cells of the new one over it, so grid progress survives
     * between frames.
     */
    private static Image buffer = Image.createImage(GameConstants.CANVAS_WIDTH,GameConstants.CANVAS_HEIGHT);
    private static Graphics bufferGraphics = buffer.getGraphics();
    /**
     * Selects the transition in paint: 0 plain image, 1 slide down, 2 grid reveal, 3 split, 4
     * scroll; nextPhase cycles it through 0..4.
     */
    private byte phase = 0;
    /**
     * Index into Assets.frames, kept in 0..3 by changeImage.
     */
    private int imageIndex = 0;
    /**
     * Menu row 1..4, wrapped by moveSelection.
     */
    private int menuSelection = 1;
    /**
     * Selected bar button; takes only 1, 2, 3, 5 or 6, since left/right skip 4.
     */
    private int cursor = 1;
    /**
     * While true the bar slides away and left/right are ignored.
     */
    private boolean toggled = false;
    /**
     * Set by updateSlide once the bar has left the screen; while set, paint does not call
     * drawSelector.
     */
    private boolean slideDone = false;
    private boolean started = false;
    private boolean showingInfo = false;
    private boolean showingExit = false;
    /**
     * Top y of the button bar: 300 when fully shown, parked at 325 once hidden.
     */
    private int slideOffset = GameConstants.CANVAS_WIDTH +60;
    private boolean timerEnabled = false;
    private static String currentText;
    private static StringBuffer textBuffer = new StringBuffer("");
    /**
     * y of the next text line in drawInfo; after drawing it holds the y just past the last line,
     * which updateScroll reads to stop scrolling down.
     */
    private int textY;
    private byte lineSpacing = 10;
    /**
     * Top y of the scrolling text; updateScroll moves it in lineHeight steps and resets it to this
     * start when the page closes.
     */
    private int scrollY = GameConstants.mainFont.getHeight()+lineSpacing;
    /**
     * Font height stored by drawInfo in scrolling mode; zero until that first draw.
     */
    private int lineHeight;
    private int offsetX = 0;
    /**
     * The slide transition starts with the image one full screen above the canvas.
     */
    private int offsetY = -GameConstants.CANVAS_HEIGHT;
    /**
     * Frame counter for drawGrid, which advances the reveal only on even values.
     */
    private int tick = 0;
    /**
     * Grid reveal progress: the number of columns and rows currently shown, counted from 1.
     */
    private int gridCol = 0;
    private int gridRow = 1;
    /**
     * x of the outgoing image in the scroll transition, going from 0 down to -CANVAS_WIDTH.
     */
    private int scrollBg = 0;
    /**
     * Counts paints, not time, so the auto-advance interval depends on how often paint runs.
     */
    private int timer = 0;
    /**
     * This reads frames[0], so the scene must be created after Assets.loadFrames.
     * SplashScene.run keeps that order.
     */
    public GameScene()
    {
        // Both start on frame 0, so the first changeImage(1) moves from frame 0 to frame 1.
        background = Assets.frames[0];
        foreground = Assets.frames[0];
    }
    /**
     * Draws either TEACHER_INFO, centred near mid-screen in the medium font, or GOOD_BYE, starting
     * at scrollY. Lines are separated by '|', and a segment is drawn only when its '|' is reached,
     * so text after the last '|' never shows.
     */
    private void drawInfo(Graphics g) 
    {
        g.drawImage(Assets.menuBackground, 0, 0, 0);
        g.setColor(0,0,0);
        if (showingInfo)
        {   
            // Centres three lines of the font paint set, then lifts the block 60 pixels;
            // mediumFont is selected only further down.
            textY = (GameConstants.CANVAS_HEIGHT - g.getFont().getHeight() * 3) / 2-60;
        } 
        else 
        {
            textY = scrollY;
            // Kept for updateScroll, which steps and bounds scrollY with this height.
            lineHeight = g.getFont().getHeight();
        }
        g.setFont(GameConstants.mainFont);
        currentText = TextResources.getInstance().getText(TextResources.DEVELOPER_CAPTION);
        // The top-anchored y puts the caption's bottom 20 pixels above the canvas bottom, with a
        // 25-pixel right margin.
        g.drawString(currentText, GameConstants.CANVAS_WIDTH - g.getFont().stringWidth(currentText) - 25, GameConstants.CANVAS_HEIGHT - g.getFont().getHeight() - 20, Graphics.TOP | Graphics.LEFT);
        byte textIndex;
        if (showingInfo) 
        {
            g.setFont(GameConstants.mediumFont);
            textIndex = TextResources.TEACHER_INFO;
        } 
        else 
        {
            textIndex = TextResources.GOOD_BYE;
        }
        currentText = TextResources.getInstance().getText(textIndex);
        // The static buffer is reused across calls, so it is emptied before segments are
        // collected.
        textBuffer.setLength(0);
        byte lineCount = 0;
        if (showingInfo) 
        {
            for (int i = 0; i < currentText.length(); i++) 
            {
                if (currentText.charAt(i) != '|') 
                {
                    textBuffer.append(currentText.charAt(i));
                } 
                else 
                {
                    g.drawString(textBuffer.toString(), (GameConstants.CANVAS_WIDTH - g.getFont().stringWidth(textBuffer.toString())) / 2, textY, Graphics.TOP | Graphics.LEFT);
                    lineCount++;
                    // Each fourth line gets a double advance, leaving a blank line between groups
                    // of four.
                    if (lineCount == 4) 
                    {
                        textY += g.getFont().getHeight() * 2;
                        lineCount = 0;
                    } 
                    else 
                    {
                        textY += g.getFont().getHeight();
                    }
                    textBuffer.setLength(0);
                }
            }
        } 
        else 
        {
            for (int i = 0; i < currentText.length(); i++) 
            {
                if (currentText.charAt(i) != '|') 
                {
                    textBuffer.append(currentText.charAt(i));
                } 
                else 
                {
                    g.drawString(textBuffer.toString(), (GameConstants.CANVAS_WIDTH - g.getFont().stringWidth(textBuffer.toString())) / 2, textY, Graphics.TOP | Graphics.LEFT);
                    lineCount++;
                    // A blank line follows the 2nd and 5th lines of this page.
                    if (lineCount == 2 || lineCount == 5) 
                    {
                        textY += g.getFont().getHeight() * 2;
                    } 
                    else 
                    {
                        textY += g.getFont().getHeight();
                    }
                    textBuffer.setLength(0);
                }
            }
        }
    }
    public final void paint(Graphics g)
    {
        g.setFont(GameConstants.mainFont);
        if (started)
        {
                // timerEnabled is switched together with toggled (cursor 1). While it is on, the
                // image advances on its own every 61 frames.
                if (timerEnabled) tickTimer();
                switch (phase)
                {
                    case 0: drawBackground(g);
                        break;
                    case 1: drawSlide(g);
                        break;
                    case 2: drawGrid(g);
                        break;
                    case 3: drawSplit(g);
                        break;
                    case 4: drawScroll(g);
                        break;
                }
                if (!toggled)
                {
                    // Brings the bar back: from 325 the offset drops one per frame, and once it
                    // falls below 319 slideDone is cleared so drawSelector resumes.
                    if (slideOffset < 319)
                    {
                        slideDone = false;
                    }
                    updateSlide();
                    if (!slideDone) drawSelector(slideOffset,g);
                }
                else
                {
                    updateSlide();
                    if (!slideDone) drawSelector(slideOffset,g);
                }
        }
        if (!started)
        {
            // Either text page replaces the menu completely while its flag is set.
            if (showingInfo || showingExit)
            {
                drawInfo(g);
            }
            else
            {
                g.drawImage(Assets.background, 0,0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(Assets.menu,0,GameConstants.CANVAS_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
                drawMenu(g);
            }
        }
    }
    private void drawBackground(Graphics g)
    {
        g.drawImage(foreground,0,0,Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Drops the new image from y -320 in 7-pixel steps over the old one; offsetY is clamped to 0
     * before drawing, so it rests at 0 from the 47th frame, when -320 + 7*46 = 2.
     */
    private void drawSlide(Graphics g)
    {
        if (offsetY >= 0) { offsetY = 0; }
        if (background != null) { g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT); }
        g.drawImage(foreground, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
        offsetY += 7;
    }
    /**
     * Reveals the new image one cell every second frame: gridCol grows to 4 and then restarts at 1
     * with gridRow + 1, and the loops redraw the whole gridCol x gridRow rectangle into buffer.
     * From (0,1) it goes (1,1)…(4,1), (1,2)…, reaching (4,4) after 16 steps, after which the full
     * image is drawn each step.
     */
    private void drawGrid(Graphics g)
    {
        tick++;
        if (tick % 2 == 0)
        {
            if (gridCol == GameConstants.GRID_CELLS && gridRow == GameConstants.GRID_CELLS)
            {
                bufferGraphics.drawImage(foreground,0,0,Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                gridCol++;
                if (gridCol > GameConstants.GRID_CELLS && gridRow < GameConstants.GRID_CELLS)
                {
                    gridCol = 1;
                    gridRow++;
                }
                else if (gridCol > GameConstants.GRID_CELLS && gridRow == GameConstants.GRID_CELLS)
                {
                    gridCol = GameConstants.GRID_CELLS;
                }
                for (int i = 1; i <= gridCol; i++)
                {
                    for (int j = 1; j <= gridRow; j++)
                    {
                        int x = (i-1) * (GameConstants.CANVAS_WIDTH/GameConstants.GRID_CELLS);   
                        int y = (j-1) * (GameConstants.CANVAS_HEIGHT/GameConstants.GRID_CELLS);
                        bufferGraphics.setClip(x,y,GameConstants.CELL_WIDTH,GameConstants.CELL_HEIGHT);
                        // The offset term cancels x and y, so the full image is drawn at the
                        // origin and only the clip chooses the cell.
                        bufferGraphics.drawImage(foreground, x - (i-1) *GameConstants.CELL_WIDTH, y - (j-1) *GameConstants.CELL_HEIGHT, Graphics.TOP | Graphics.LEFT);
                    }
                }                
            }
            // Clip reset so later full draws into buffer, such as in changeImage, are not limited
            // to the last cell.
            bufferGraphics.setClip(0,0,GameConstants.CANVAS_WIDTH,GameConstants.CANVAS_HEIGHT);
        }
        // The buffer is shown every frame, including odd ones that don't advance the reveal.
        g.drawImage(buffer,0,0,Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Opens the old image like two doors from x=120, 5 pixels per side per frame. At offsetX 40
     * the old image keeps 0..80 and 160..240 and the new one shows in the gap; from offsetX 120,
     * after 24 frames, only the new image is drawn.
     */
    private void drawSplit(Graphics g)
    {
        offsetX+= 5;
        if (offsetX < 120) 
        {
            g.drawImage(foreground,0,0,Graphics.TOP | Graphics.LEFT);
            g.setClip(0,0,(120-offsetX),GameConstants.CANVAS_HEIGHT);
            g.drawImage(background,0,0,Graphics.TOP | Graphics.LEFT);
            g.setClip(120+offsetX,0,(120 - offsetX),GameConstants.CANVAS_HEIGHT);
            g.drawImage(background,0,0,Graphics.TOP | Graphics.LEFT);
            // Clip restored before drawSelector and later frames draw on g.
            g.setClip(0,0,GameConstants.CANVAS_WIDTH,GameConstants.CANVAS_HEIGHT);
        } 
        else
        {
            g.drawImage(foreground,0,0,Graphics.TOP | Graphics.LEFT);
        }
    }
    /**
     * Pushes the new image in from the right, 5 pixels per frame, with the old one just to its
     * left; after 48 frames scrollBg holds at -240 and only the new one is visible.
     */
    private void drawScroll(Graphics g)
    {
        scrollBg = scrollBg - 5;
        if (scrollBg <= -GameConstants.CANVAS_WIDTH)
        {
            scrollBg = -GameConstants.CANVAS_WIDTH;
        }       
        g.drawImage(background,scrollBg,0,Graphics.TOP | Graphics.LEFT);
        g.drawImage(foreground, scrollBg +GameConstants.CANVAS_WIDTH,0, Graphics.TOP | Graphics.LEFT);        
    }
    private void tickTimer()
    {
        timer++;
        if (timer > 60)
        {
            changeImage(1);
            timer = 0;
        }
    }
    private void drawMenu(Graphics g)
    {
        // Fits four rows of font height + 5, plus 2 pixels, above the bottom; with a font height
        // of 12 this gives 320 - 68 - 2 = 250.
        int menuY = (GameConstants.CANVAS_HEIGHT) - (g.getFont().getHeight() + 5) * 4 - 2;
        if (menuSelection == 1) g.drawImage(Assets.icon, 9, menuY, Graphics.LEFT | Graphics.TOP);
        else if (menuSelection == 2) g.drawImage(Assets.icon, 9, menuY + (g.getFont().getHeight() + 3), Graphics.LEFT | Graphics.TOP);
        else if (menuSelection == 3) g.drawImage(Assets.icon, 9, menuY + (g.getFont().getHeight() + 3)*2, Graphics.LEFT | Graphics.TOP);
        else g.drawImage(Assets.icon, 9, menuY + (g.getFont().getHeight() + 3)*3, Graphics.LEFT | Graphics.TOP);
        g.setColor(0);
        g.drawString(TextResources.getInstance().getText(TextResources.MENU_START), 30, menuY, Graphics.TOP | Graphics.LEFT);
        g.drawString(TextResources.getInstance().getText(TextResources.MENU_EXIT), 30, menuY + (g.getFont().getHeight() + 3), Graphics.TOP | Graphics.LEFT);
        g.drawString(TextResources.getInstance().getText(TextResources.MENU_INFO), 30, menuY + (g.getFont().getHeight() + 3)*2, Graphics.TOP | Graphics.LEFT);
        g.drawString(TextResources.getInstance().getText(TextResources.ZOOM_SPLASH), 30, menuY + (g.getFont().getHeight() + 3)*3, Graphics.TOP | Graphics.LEFT);

    }
    /**
     * Draws five buttons at x 15, 63, 111, 159 and 207, each clipped to a 17x17 box at y. The
     * strip image is shifted up 17 pixels more per button, so each box shows a different cell; the
     * button matching cursor uses hoverIcon, the rest easyIcon.
     */
    private void drawSelector(int y,Graphics g)
    {
        g.setClip(GameConstants.CANVAS_WIDTH/16, y,GameConstants.ARROW_SIZE, GameConstants.ARROW_SIZE);
        if (cursor == 1) g.drawImage(Assets.hoverIcon,GameConstants.CANVAS_WIDTH/16,y, Graphics.TOP | Graphics.LEFT);
        else g.drawImage(Assets.easyIcon,GameConstants.CANVAS_WIDTH/16,y,Graphics.TOP | Graphics.LEFT);
        g.setClip(GameConstants.CANVAS_WIDTH/4 +3, y, GameConstants.ARROW_SIZE, GameConstants.ARROW_SIZE);
        if (cursor == 2) g.drawImage(Assets.hoverIcon, GameConstants.CANVAS_WIDTH/4 +3, y-GameConstants.ARROW_SIZE, Graphics.TOP | Graphics.LEFT);
        else g.drawImage(Assets.easyIcon, GameConstants.CANVAS_WIDTH/4 +3, y-GameConstants.ARROW_SIZE,Graphics.TOP | Graphics.LEFT);
        g.setClip(111, y, GameConstants.ARROW_SIZE,GameConstants.ARROW_SIZE);
        if (cursor == 3) g.drawImage(Assets.hoverIcon, 111, y -GameConstants.ARROW_SIZE*2, Graphics.TOP | Graphics.LEFT);
        else g.drawImage(Assets.easyIcon,111, y -GameConstants.ARROW_SIZE*2,Graphics.TOP | Graphics.LEFT );
        g.setClip(159, y, GameConstants.ARROW_SIZE, GameConstants.ARROW_SIZE);
        if (cursor == 5) g.drawImage(Assets.hoverIcon, 159, y -GameConstants.ARROW_SIZE*3,Graphics.TOP | Graphics.LEFT);
        else g.drawImage(Assets.easyIcon,159, y-GameConstants.ARROW_SIZE*3,Graphics.TOP | Graphics.LEFT );
        g.setClip(207, y, GameConstants.ARROW_SIZE, GameConstants.ARROW_SIZE);
        if (cursor == 6) g.drawImage(Assets.hoverIcon, 207,y-GameConstants.ARROW_SIZE*4, Graphics.TOP | Graphics.LEFT);
        else g.drawImage(Assets.easyIcon,207, y-GameConstants.ARROW_SIZE*4,Graphics.TOP | Graphics.LEFT );
        g.setClip(0,0,GameConstants.CANVAS_WIDTH,GameConstants.CANVAS_HEIGHT);
    }
    private void moveSelection(int direction)
    {
        menuSelection += direction;
        if (menuSelection > 4) menuSelection = 1;
        else if (menuSelection < 1) menuSelection = 4;
    }
    /**
     * Makes the shown image the outgoing one and steps by direction with wrap: from index 3 with
     * direction 1, background becomes frames[3] and foreground frames[0]. Painting background into
     * buffer gives the grid transition its starting picture.
     */
    private void changeImage(int direction)
    {
        background = Assets.frames[imageIndex];
        bufferGraphics.drawImage(background, 0,0,Graphics.TOP | Graphics.LEFT);
        imageIndex += direction;
        // Only the first four frames are loaded
        if (imageIndex < 0) imageIndex = 3;
        else if (imageIndex > 3) imageIndex = 0;
        foreground = Assets.frames[imageIndex];
        offsetY = -GameConstants.CANVAS_HEIGHT;
        offsetX = 0;
        gridCol = 0;
        gridRow = 1;
        tick = 0;
        scrollBg = 0;
    }
    /**
     * Advances the transition and starts it at once on a fresh image pair; phase 4 wraps to 0.
     */
    private void nextPhase()
    {
        phase++;
        if (phase > 4) phase = 0;
        changeImage(1);
    }
    /**
     * Left/right move the cursor only while the bar is shown, wrapping 1..6 and skipping 4. Fire
     * acts on the cursor: 2 previous image, 3 next image, 5 next transition, 1 toggles
     * auto-advance together with the bar, 6 back to the menu.
     */
    private void handleGameKeys()
    {
        if (GameConstants.keyState == GameConstants.LEFT_KEY)
        {
            if (!toggled)
            {
                cursor--;
                if (cursor == 4)
                {
                    cursor = 3;
                }
                if (cursor < 1)
                {
                    cursor = 6;
                }
            }
        }
        else if ((GameConstants.keyState == GameConstants.RIGHT_KEY))
        {
            if (!toggled)
            {
                cursor++;
                if (cursor == 4)
                {
                    cursor = 5;
                }
                if (cursor > 6)
                {
                    cursor = 1;
                }
            }
        }
        else if (GameConstants.keyState == GameConstants.FIRE_KEY)
        {
            if (cursor == 2)
            {
                changeImage(-1);
            }
            else if (cursor == 3)
            {
                changeImage(1);
            }
            else if (cursor == 4)
            {
                return;
            }
            else if (cursor == 5)
            {
                nextPhase();
            }
            else if (cursor == 1)
            {
                // Both start false and change only here, so they stay equal.
                toggled = !toggled;
                timerEnabled = !timerEnabled;
            }
            else if (cursor == 6)
            {
                // Only started is cleared; image, phase, cursor and toggled carry over to the next
                // start.
                started = false;
            }
        }
    }
    /**
     * Not toggled: decrements and holds at 300. Toggled: increments and, past 318, marks the bar
     * hidden and parks it at 325, above the 319 threshold paint uses to show it again.
     */
    private void updateSlide()
    {
        if (!toggled)
        {
            slideOffset--;
            if (slideOffset < GameConstants.CANVAS_WIDTH + 60)
                {
                    slideOffset = GameConstants.CANVAS_WIDTH + 60;
                }
        } 
        else
        {
            slideOffset++;
            if (slideOffset > 318)
            {
                slideDone = true;
                slideOffset = 318 + 7;
            }
        }
    }
    /**
     * Fire on row 1 starts the slideshow, row 2 opens the scrolling GOOD_BYE page, row 3 the
     * TEACHER_INFO page, row 4 calls Main.destroyApp(true).
     */
    private void handleMenuKeys()
    {
        if (GameConstants.keyState == GameConstants.UP_KEY)
        {
            moveSelection(-1);
        }
        else if (GameConstants.keyState == GameConstants.DOWN_KEY)
        {
            moveSelection(1);
        }
        else if (GameConstants.keyState == GameConstants.FIRE_KEY)
        {
            if (menuSelection == 1)
            {
                started = true;
            }
            else if (menuSelection == 4)
            {
                Main.getInstance().destroyApp(true);
            }
            else if (menuSelection == 2)
            {
                showingExit =  true;
                return;
            }
            else
            {
                showingInfo = true;
            }
        }
    }
    private void clearInfo()
    {
        if (GameConstants.keyState == GameConstants.FIRE_KEY || GameConstants.keyState == GameConstants.RIGHT_SOFT_KEY)
        {
            showingInfo = false;
        }
    }
    /**
     * Fire or right soft key closes the page and rewinds scrollY. Up moves the text down a line
     * only while scrollY is below lineHeight; down moves it up only while textY from the last
     * drawInfo lies below CANVAS_HEIGHT - 2*lineHeight.
     */
    private void updateScroll()
    {
        if (GameConstants.keyState == GameConstants.FIRE_KEY || GameConstants.keyState == GameConstants.RIGHT_SOFT_KEY)
        {
            showingExit = false;
            scrollY = GameConstants.mainFont.getHeight()+lineSpacing;
        }
        else if (GameConstants.keyState == GameConstants.UP_KEY)
        {
            if (scrollY < lineHeight)
            {
                scrollY += lineHeight;
            }
        }
        else if (GameConstants.keyState == GameConstants.DOWN_KEY)
        {
            if (textY > GameConstants.CANVAS_HEIGHT - lineHeight * 2)
            {
                 scrollY -= lineHeight;
            }
        }
    }
    /**
     * Sends keyState to exactly one handler: menu, info page or scrolling page while not started,
     * the button bar once started.
     */
    public final void update()
    {
        if (!started)
        {
            if (showingInfo)
            {
                clearInfo();
            }
            else if (showingExit)
            {
                updateScroll();
            }  
            else handleMenuKeys();
        } 
        else handleGameKeys();
    }
}
