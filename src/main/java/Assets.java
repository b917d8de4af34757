/*
 * Holds the game's images in static fields and loads them from resources in three groups: menu
 * images, four slideshow frames and the option icons. Frame and icon loads add
 * GameConstants.LOADING_FACTOR to the shared loadProgress after each image, so progress tracks how
 * many images have loaded, while the menu group leaves it untouched. The release methods drop
 * references and call System.gc() so the images can be reclaimed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Assets {
    public static Image background;
    public static Image title;
    public static Image menu;
    public static Image menuBackground;
    public static Image icon;
    /**
     * Has six slots, but loadFrames fills only indexes 0 to 3, which is the range MenuScreen
     * cycles through.
     */
    public static Image[] frames = new Image[6];
    public static Image easyIcon;
    public static Image hoverIcon;
    private static Assets instance;

    public static Assets getInstance() {
        if (instance == null) {
            instance = new Assets();
        }
        return instance;
    }

    public static void loadFrames() {
        // All four loads share one try, so an IOException skips the remaining images and their
        // progress steps.
        try {
            frames[0] = Image.createImage("/a");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
            frames[1] = Image.createImage("/b");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
            frames[2] = Image.createImage("/c");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
            frames[3] = Image.createImage("/d");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
        } catch (IOException e) {
            System.out.println("Exception in <<loadSlaidImage>> " + GameConstants.loadProgress);
        }
    }

    public static void loadIcons() {
        try {
            easyIcon = Image.createImage("/easy");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
            hoverIcon = Image.createImage("/hover");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
            icon = Image.createImage("/icon.png");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void loadMenu() {
        try {
            background = Image.createImage("/bg");
            menu = Image.createImage("/menu");
            title = Image.createImage("/titul");
            menuBackground = Image.createImage("/menuBg");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the title image once the splash has finished; System.gc() runs even when the field
     * was already null.
     */
    public static void releaseTitle() {
        if (title != null) {
            title = null;
        }
        System.gc();
    }

    public static void releaseAll() {
        if (frames != null) {
            frames = null;
        }
        if (easyIcon != null) {
            easyIcon = null;
        }
        if (hoverIcon != null) {
            hoverIcon = null;
        }
        System.gc();
    }
}
