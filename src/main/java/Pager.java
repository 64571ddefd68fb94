/*
 * Wraps a Dialog with no title and no "返回" label, built on the first paint, and moves its top by a
 * whole screen of rows() instead of one line.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 分页显示长文本（争霸通关，画面61）。正文在第一次 paint 时给出，按一屏的行数翻页。
 */
public final class Pager {

    private Dialog page;

    // 翻过最后一页返回 false
    public final boolean handleKey(int key) {
        // Before the first paint there is nothing to page, so every key is accepted.
        if (page == null) {
            return true;
        }
        switch (key) {
            case 1:
            case 3:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM4:
                page.top = Math.max(0, page.top - page.rows());
                return true;
            case 2:
            case 4:
            case 5:
            case 6:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM8:
                page.top += page.rows();
                // Forward is not clamped: with 25 lines and 10 rows, top goes 0, 10, 20, and the
                // next press makes it 30 and returns false.
                return page.top < page.lines.length;
            default:
                return true;
        }
    }

    public final void paint(Graphics g, String text, int w, int h) {
        if (page == null) {
            page = new Dialog(null, text, 0, 0, w, h);
            page.cancelable = false;
        }
        page.paint(g);
    }
}
