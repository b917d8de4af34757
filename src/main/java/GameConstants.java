import javax.microedition.lcdui.Font;

/**
 * loadProgress grows by LOADING_FACTOR per loaded image, 7 × 11 = 77, and SplashScene then sets it
 * to 100. As a byte it cannot exceed 127.
 */
public final class GameConstants
{
    // Global game resources
    public static byte loadProgress = 0;
    public static final Font mainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
     // Stores the current state of pressed keys (bitmask)
     public static int keyState = 0;
     // ===== Canvas dimensions/ Размеры холста/
     public static final int CANVAS_WIDTH  = 240;   // Ширина экрана по умолчанию
     /**
      * Buffers and layout use these fixed sizes, not the device's Canvas width and height.
      */
     public static final int CANVAS_HEIGHT = 320; 
    
     // ===== Loading progress / Прогрес загрузки =====
     public static final int LOADING_FACTOR       = 11;  // Scale factor for loading progress bar▎Масштабный коэффициент для прогресс-бара загрузки
    
     // ===== Grid parameters (image splitting) / Параметры сетки (разделения изображения) =====
     public static final int GRID_CELLS    = 4;                // Number of rows and columns in grid▎Количество строк и столбцов сетки
     /**
      * The cells are 240 / 4 = 60 by 320 / 4 = 80. GameScene.drawGrid steps and clips by these.
      */
     public static final int CELL_WIDTH    = CANVAS_WIDTH / GRID_CELLS;  // Width of each cell▎Ширина каждой ячейки
     public static final int CELL_HEIGHT   = CANVAS_HEIGHT/ GRID_CELLS; // Height of each cell▎Высота каждой ячейки
    
     // ===== UI / Пользовательский інтерфейс =====
     public static final int ARROW_SIZE    = 17;               // Size of directional arrows▎Размер стрелок
     
    // Key flags stored in keyState
    public static final int FIRE_KEY = 32;
    /**
     * Each flag is a separate bit, so held keys can be ORed into keyState and cleared one at a
     * time on release.
     */
    public static final int UP_KEY = 4;
    public static final int DOWN_KEY = 256;
    public static final int LEFT_KEY = 16;
    public static final int RIGHT_KEY = 64;
    public static final int LEFT_SOFT_KEY = 262144;
    public static final int RIGHT_SOFT_KEY = 524288;
    public static final int KEY_3 = 8;
    public static final int KEY_7 = 128;
    public static final int KEY_9 = 512;
    public static final int GRID_KEY   = 4096;
    public static final int SPLIT_KEY   = 2048;
    public static final int SCROLL_KEY   = 1024;
    public static final int SLIDE_KEY   = 1;
}
