/*
 * Static drawing helpers for a MIDP Graphics context: splitting a packed color into channels,
 * drawing one cell of a grid-shaped sprite sheet, and drawing outlined text. drawImageCell leaves
 * the clip set to the full screen size kept in CardBattleCanvas.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {

    public static int[] toRgb(int color) {
        int[] rgb = new int[3];
        // The masks keep one byte per channel and drop any alpha bits, e.g. 0x336699 gives {0x33,
        // 0x66, 0x99}.
        rgb[0] = (color >> 16) & 0xff;
        rgb[1] = (color >> 8) & 0xff;
        rgb[2] = color & 0xff;
        return rgb;
    }

    public static void drawImageCell(Graphics g, Image img, int x, int y, int index,
            int cellWidth, int cellHeight) {
        g.setClip(x, y, cellWidth, cellHeight);
        // Cells run left to right, then wrap to the next row. Example: a sheet 100 wide with
        // 20-wide cells has 5 columns, so index 7 is column 2, row 1; the whole image is shifted
        // left 40 and up one cell height, and the clip shows only that cell.
        int columns = img.getWidth() / cellWidth;
        g.drawImage(img, x - (index % columns) * cellWidth, y - (index / columns) * cellHeight, Graphics.TOP | Graphics.LEFT);
        // The clip is reset to the whole screen, not to whatever clip the caller had before.
        g.setClip(0, 0, CardBattleCanvas.screenWidth, CardBattleCanvas.screenHeight);
    }

    public static void drawOutlinedText(Graphics g, String str, int x, int y, int outlineColor, int textColor) {

        g.setColor(outlineColor);
        // The outline is the text drawn at four one-pixel offsets; the main text is then drawn on
        // top of it.
        g.drawString(str, x - 1, y, 0);
        g.drawString(str, x + 1, y, 0);
        g.drawString(str, x, y - 1, 0);
        g.drawString(str, x, y + 1, 0);
        g.setColor(textColor);
        g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
