/*
 * Reads the resource /texts into a static Vector on first getInstance, one entry per non-empty
 * line; getText returns an entry by index. The byte constants name those indices, so they must
 * follow the order of non-empty lines in the resource.
 */
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

public final class TextResources 
{
    private static TextResources instance;
    public static TextResources getInstance() 
    {
        if (instance == null) instance = new TextResources();
        return instance;
    }
    private static String[] resourcePaths =
    {
        "/texts",
    };
    public static Vector texts;
    public static final byte 
            PROGRAM_CAPTION = 0,
            TEACHER_INFO = 1,
            GOOD_BYE = 2,
            MENU_START = 3,
            MENU_INFO = 4,
            MENU_EXIT = 5,
            ZOOM_SPLASH = 6,
            DEVELOPER_CAPTION = 7;
    TextResources()
    {
        texts = new Vector();
        loadTexts(resourcePaths[0],texts);
    }
    /**
     * Reads byte by byte, collecting bytes until CR, LF or end of stream, then decodes them as
     * UTF-8, so multi-byte characters are never split. Empty runs are dropped, so CRLF endings and
     * blank lines add no entries.
     */
    private void loadTexts(String source,Vector target)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try
        {
            inputStream = this.getClass().getResourceAsStream(source);
            int byteValue;
            while (true)
            {
                byteValue = inputStream.read();
                switch (byteValue)
                {
                    case -1:
                    case 10:
                    case 13:
                        if (output.size() > 0)
                        {
                            String resultString = new String(output.toByteArray(),"UTF-8");
                            target.addElement(resultString);
                            output.reset();
                        }
                        break;
                    default:
                        output.write(byteValue);
                        break;
                    }
                    // End of stream is checked after the switch, so a last line with no newline is
                    // still stored.
                    if (byteValue == -1) break;
                }
        }
        catch (EOFException ex)
        {
            System.out.print("End of file");
        }
        catch(IOException ex)
        {
            System.out.print("Error in input date");
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch(IOException ex)
                {
                }
            }
        }
    }
    /**
     * Reads the static Vector directly, so getInstance must have run first; an id past the stored
     * count makes elementAt throw.
     */
    public static String getText(byte id) 
    {
        return (String) texts.elementAt(id);
    }
}
