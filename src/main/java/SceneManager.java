public final class SceneManager 
{
    /**
     * The one scene that GameCanvas draws and sends keys to. It is set before the first paint.
     */
    private static Scene current;
    public static void setCurrent(Scene scene) 
    {
        current = scene;
    }
    public static Scene getCurrent() 
    {
        return current;
    }
}
