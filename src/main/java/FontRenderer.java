/*
 * Draws text with a bitmap font: a glyph table read from the cf.png resource gives each of 96
 * glyphs its place in the fnt.png atlas, its size and its offsets. init must run first with a
 * canvas, because resources are opened through the canvas's class. drawString maps each char to a
 * glyph index and positions the run by anchor, then drawGlyph clips to the glyph's box and draws
 * the atlas so only that cell shows. Widths come from the same table, so measured and drawn widths
 * agree.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer {
    /**
     * Indexed [attribute][glyph]: 0 and 1 are atlas x and y (read unsigned), 2 is the width used
     * for clipping and advance, 3 the height, 4 and 5 the x and y offsets.
     */
    private static byte[][] glyphData;
    public static Image fontImage;
    public static int spacing;
    static int lineHeight;
    static int baseline;
    static GameCanvas canvas;

    public static void init(GameCanvas gc) {
        canvas = gc;
        if (glyphData == null) {
            // 576 bytes is 96 glyphs of six bytes each, read from the start of the resource.
            byte[] raw = readResource("cf", 0, 576);
            glyphData = new byte[6][97];
            lineHeight = 0;
            // six bytes per glyph in the file, stored here as one row per attribute
            for (int i = 0, p = 0; i < 96; i++) {
                // lineHeight ends as the largest height plus y offset over all glyphs.
                if (raw[p + 3] + raw[p + 5] > lineHeight) {
                    lineHeight = raw[p + 3] + raw[p + 5];
                }
                for (int j = 0; j < 6; j++, p++) {
                    glyphData[j][i] = raw[p];
                }
            }
            baseline = lineHeight >> 1;
        }
        if (fontImage == null) {
            try {
                fontImage = Image.createImage("/fnt.png");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Folds lowercase onto uppercase and maps higher codes into the table range, sending anything
     * outside to index 96. For example 'a' (97) becomes 65 and then 33, the same as 'A', while
     * 1040 becomes 192, then 96, then 64.
     */
    private static int toGlyphIndex(int ch) {
        if (ch > 848) {
            ch -= 848;
        }
        if (ch >= 97 && ch <= 122) {
            ch -= 32;
        } else if (ch >= 192 && ch <= 223) {
            ch -= 96;
        } else if (ch >= 224 && ch <= 255) {
            ch -= 128;
        }
        ch -= 32;
        if (ch < 0 || ch > 96) {
            ch = 96;
        }
        return ch;
    }

    public static int getLineHeight() {
        return lineHeight;
    }

    private static int glyphAdvance(char ch) {
        return spacing + glyphData[2][toGlyphIndex(ch)];
    }

    /**
     * Sums each glyph's width plus spacing and drops the trailing spacing; with spacing 1 and
     * widths 3 and 4 this gives 4 + 5 - 1 = 8.
     */
    private static int measureWidth(String s) {
        if (s == null) {
            return 0;
        }
        int total = 0;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            total += glyphAdvance(ch);
        }
        return total - spacing;
    }

    public static void drawString(Graphics g, String s, int tx, int ty, int anchor) {
        int len = s.length();
        // With no vertical anchor bits, ty is the top and glyphs sit on ty + lineHeight; BOTTOM
        // uses ty itself and VCENTER adds half the line height.
        int baseY = ty + lineHeight;
        int x = tx;
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            baseY = ty;
        } else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            baseY = ty + baseline;
        }
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            x -= measureWidth(s) >> 1;
        }
        // Right alignment walks the string backwards: the last glyph starts at tx minus its width,
        // and each step moves left by the previous glyph's advance, so the run ends at tx.
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            x = tx - glyphAdvance(s.charAt(len - 1)) + spacing;
            for (int i = len - 1; i > 0; i--) {
                char ch = s.charAt(i);
                drawGlyph(g, ch, x, baseY);
                x -= glyphAdvance(s.charAt(i - 1));
            }
            drawGlyph(g, s.charAt(0), x, baseY);
        } else {
            for (int i = 0; i < len; i++) {
                char ch = s.charAt(i);
                x += drawGlyph(g, ch, x, baseY);
            }
        }
    }

    private static int drawGlyph(Graphics g, char ch, int x, int y) {
        int idx = toGlyphIndex(ch);
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int glyphH = glyphData[3][idx];
        // Saves the caller's clip, limits drawing to the glyph's destination box, and restores the
        // clip afterwards.
        g.setClip(
                x + glyphData[4][idx],
                y - glyphData[5][idx] - glyphH,
                glyphData[2][idx],
                glyphData[3][idx]
        );
        // The whole atlas is drawn shifted by the glyph's atlas coordinates, so only that cell
        // falls inside the clip; 20 is TOP|LEFT.
        g.drawImage(
                fontImage,
                x - unsigned(glyphData[0][idx]) + glyphData[4][idx],
                y - unsigned(glyphData[1][idx]) - glyphData[5][idx] - glyphH,
                20
        );
        g.setClip(clipX, clipY, clipW, clipH);
        return spacing + glyphData[2][idx];
    }

    private static byte[] readResource(String name, int skip, int length) {
        byte[] data = null;
        InputStream stream = null;
        try {
            stream = canvas.getClass().getResourceAsStream("/" + name + ".png");
            if (stream == null) {
                return null;
            }
            try {
                // When the FullCanvas class can be loaded, the stream is wrapped in a
                // DataInputStream; otherwise the raw stream is used.
                Class.forName("com.nokia.mid.ui.FullCanvas");
                stream = new DataInputStream(stream);
            } catch (Exception ignore) {
            }
            if (length <= 0) {
                length = resourceLength(name);
            }
            if (length <= 0) {
                return null;
            }
            data = new byte[length];
            for (int i = 0; i < skip; i++) {
                stream.read();
            }
            // Stops at the end of the stream and leaves the rest of the array zero. Any exception
            // is swallowed, and whatever was built so far is returned, possibly null.
            for (int i = 0; i < length; i++) {
                int b = stream.read();
                if (b >= 0) {
                    data[i] = (byte) b;
                } else {
                    break;
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignore) {
                }
            }
        }
        return data;
    }

    private static int unsigned(byte b) {
        // Keeps atlas coordinates from 128 to 255 positive; byte -1 becomes 255.
        return b & 0xff;
    }

    private static int resourceLength(String name) {
        int count = 0;
        try {
            InputStream stream = canvas.getClass().getResourceAsStream("/" + name + ".png");
            if (stream == null) {
                return -1;
            }
            int b = 0;
            // Starts at -1 so the final read that returns -1 is not counted: three bytes give four
            // reads and a count of 3.
            count--;
            while (b != -1) {
                b = stream.read();
                count++;
            }
            stream.close();
        } catch (Exception ignore) {
            count = -1;
        }
        return count;
    }

    static {
        spacing = 1;
    }
}
