/**
 * Holds the one screen currently shown, set and read statically.
 */
public final class ScreenManager {
    private static Screen current;

    public ScreenManager() {
    }

    public static void setCurrent(Screen screen) {
        current = screen;
    }

    public static Screen getCurrent() {
        return current;
    }
}
