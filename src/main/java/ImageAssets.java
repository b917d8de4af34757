/*
 * Holds the shared images in static fields and loads them in groups: loadSlides fills four of the
 * six slide slots, loadGameImages the button, icon and arrow images, and loadMenuImages the
 * background, menu and title. The slide and game loaders add GameConstants.LOADING_FACTOR to
 * GameConstants.loadProgress after most images. An IOException stops its group at the failing
 * image, leaving that field and the later ones in the group unset. The release methods drop
 * references and then request a garbage collection.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageAssets {

    // Graphic assets
    public static Image background;
    public static Image titleImage;
    public static Image menuImage;
    public static Image iconImage;
    /**
     * Six slots, of which loadSlides fills indexes 0 to 3.
     */
    public static Image[] slides = new Image[6];
    public static Image easyImage;
    public static Image hoverImage;
    public static Image arrowImage;

    // Singleton
    private static ImageAssets instance;

    public static ImageAssets getInstance() {
        if (instance == null) {
            instance = new ImageAssets();
        }
        return instance;
    }

    /**
     * Adds the loading factor four times when every slide loads; a failure stops the additions at
     * the slide that failed.
     */
    public static void loadSlides() {
        try {
            slides[0] = Image.createImage("/a");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
            slides[1] = Image.createImage("/b");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
            slides[2] = Image.createImage("/c");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
            slides[3] = Image.createImage("/d");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
        } catch (IOException e) {
            System.out.println("Exception in <<loadSlaidImage>> " + GameConstants.loadProgress);
        }
    }

    /**
     * arrowImage is loaded last and adds no progress.
     */
    public static void loadGameImages() {
        try {
            easyImage = Image.createImage("/easy");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
            hoverImage = Image.createImage("/hover");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
            iconImage = Image.createImage("/icon.png");
            GameConstants.loadProgress += GameConstants.LOADING_FACTOR;
            arrowImage = Image.createImage("/strelki");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void loadMenuImages() {
        try {
            background = Image.createImage("/bg");
            menuImage = Image.createImage("/menu");
            titleImage = Image.createImage("/titul");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases only the title image, which is loaded together with the menu images.
     */
    public static void releaseTitle() {
        if (titleImage != null) {
            titleImage = null;
        }
        System.gc();
    }

    /**
     * Drops the slide array and the two button images while iconImage and arrowImage stay loaded,
     * then requests a collection.
     */
    public static void releaseGameImages() {
        if (slides != null) {
            slides = null;
        }
        if (easyImage != null) {
            easyImage = null;
        }
        if (hoverImage != null) {
            hoverImage = null;
        }
        System.gc();
    }
}
