/**
 * Holds one active Screen in a static field, replaced by setCurrent.
 */
public final class SceneManager 
{
    private static Screen current;
    public static void setCurrent(Screen scene) 
    {
        current = scene;
    }
    public static Screen getCurrent() 
    {
        return current;
    }
}
