/*
 * Shows a boxed panel with a title and a body that scrolls one line at a time. The constructor
 * wraps both texts once, to the box width less eight pixels. head() sets where the body starts
 * below the title, and rows() sets how many body lines fit above the soft-key row. handleKey and
 * paint both use that count, so scrolling stops when the last line comes into view. Pager reads
 * lines, top and rows() directly to page through text.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 弹窗：标题、可滚动的正文和软键的面板。style 0 为询问（确定/返回由游戏处理），2 为结果（任意键由游戏弹出）。
 */
public final class Dialog {

    public boolean cancelable = true; // 显示"返回"
    public int style;
    private int x;
    private int y;
    private int w;
    private int h;
    private int imageHeight; // 标题下留给调用者画图的高度
    private String[] titleLines;
    String[] lines;
    int top; // 正文首个可见行
    private static final Font font = Font.getDefaultFont();

    public Dialog(String title, String text, int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        titleLines = wrap(title, w - 8);
        lines = wrap(text, w - 8);
    }

    public final void init() {
        top = 0;
    }

    // 居中
    public final void centerOn(int screenW, int screenH) {
        x = (screenW - w) / 2;
        y = (screenH - h) / 2;
    }

    public final void setImageHeight(int height) {
        imageHeight = height;
    }

    // 正文上边，图片画在它上方 imageHeight 处
    private int head() {
        // Each title line takes one font height, plus 8 for the top margin and the separator gap.
        // A null or empty title wraps to no lines and leaves only a 4-pixel margin.
        return titleLines.length > 0 ? titleLines.length * font.getHeight() + 8 : 4;
    }

    // 正文可见行数，最下一行留给软键
    int rows() {
        // Example with a 20-pixel font, h 200, one title line and no image: head is 28, and (200 -
        // 28 - 0 - 4) / 20 = 8, minus the soft-key row gives 7 lines. Math.max keeps at least one
        // line on a very short box.
        return Math.max(1, (h - head() - imageHeight - 4) / font.getHeight() - 1);
    }

    // 1/50 上滚，2/56 下滚
    public final void handleKey(int key) {
        // Scrolling down is allowed only while a line remains below the window, so top stays at
        // most lines.length - rows() unless the text already fits.
        if ((key == 1 || key == Canvas.KEY_NUM2) && top > 0) {
            top--;
        } else if ((key == 2 || key == Canvas.KEY_NUM8) && top + rows() < lines.length) {
            top++;
        }
    }

    public final void paint(Graphics g) {
        int lh = font.getHeight();
        g.setClip(x, y, w, h);
        g.setFont(font);
        g.setColor(2109536);
        g.fillRect(x, y, w, h);
        g.setColor(16777215);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(16776960);
        for (int i = 0; i < titleLines.length; i++) {
            g.drawString(titleLines[i], x + w / 2, y + 4 + i * lh, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(16777215);
        if (titleLines.length > 0) {
            // The separator sits 3 pixels above the body top, inside the 8-pixel gap that head()
            // adds.
            g.drawLine(x + 2, y + head() - 3, x + w - 3, y + head() - 3);
        }
        int ty = y + head() + imageHeight;
        // Only the window starting at top is drawn, at most rows() lines, each one font height
        // apart.
        for (int i = top; i < lines.length && i < top + rows(); i++) {
            g.drawString(lines[i], x + 4, ty + (i - top) * lh, Graphics.TOP | Graphics.LEFT);
        }
        g.drawString("确定", x + 4, y + h - 2, Graphics.BOTTOM | Graphics.LEFT);
        if (cancelable) {
            g.drawString("返回", x + w - 4, y + h - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    // 按宽度折行，'\n' 另起一行
    static String[] wrap(String s, int width) {
        java.util.Vector v = new java.util.Vector();
        if (s != null) {
            int start = 0;
            // The loop runs on to i == s.length() so the last piece is flushed as if a newline
            // ended it.
            for (int i = 0; i <= s.length(); i++) {
                if (i == s.length() || s.charAt(i) == '\n') {
                    // Keeps the empty line between two newlines but drops the empty piece after a
                    // trailing newline or from an empty string: "a\n\nb" gives a, "", b, while
                    // "a\n" gives only a.
                    if (i > start || i < s.length()) {
                        v.addElement(s.substring(start, i));
                    }
                    start = i + 1;
                } else if (i > start && font.substringWidth(s, start, i - start + 1) > width) {
                    v.addElement(s.substring(start, i));
                    start = i;
                }
            }
        }
        String[] out = new String[v.size()];
        v.copyInto(out);
        return out;
    }
}
