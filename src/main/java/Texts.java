/*
 * Loads every line of the /texts resource into a shared Vector once, when getInstance first builds
 * the instance, and decodes each line as UTF-8. getText then returns a line by index, so callers
 * call getInstance first.
 */
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Texts {
    private static Texts instance;
    private static String[] paths = new String[]{"/texts"};
    public static Vector texts;

    public static Texts getInstance() {
        if (instance == null) {
            instance = new Texts();
        }
        return instance;
    }

    Texts() {
        texts = new Vector();
        this.loadLines(paths[0], texts);
    }

    private void loadLines(String path, Vector lines) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream input = null;
        try {
            input = this.getClass().getResourceAsStream(path);
            int c;
            do {
                // LF and CR both end a line and empty lines are skipped, so CRLF endings add no
                // blank entries; the -1 case flushes a last line that has no newline.
                switch (c = input.read()) {
                    case -1:
                    case 10:
                    case 13:
                        if (buffer.size() <= 0) break;
                        String line = new String(buffer.toByteArray(), "UTF-8");
                        lines.addElement(line);
                        buffer.reset();
                        break;
                    default:
                        buffer.write(c);
                }
            } while (c != -1);
        } catch (EOFException e) {
            System.out.print("End of file");
        } catch (IOException e) {
            System.out.print("Error in input date");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The index counts the resource's non-empty lines from 0.
     */
    public static String getText(byte idx) {
        return (String) texts.elementAt(idx);
    }
}
