/*
 * Draws single cells of a sprite sheet by grid position, turning column and row into pixel
 * offsets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileImage {

    private Image image;
    private int cellWidth;
    private int cellHeight;

    public TileImage(Image image, int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.image = image;
    }

    public final void drawCell(Graphics g, int x, int y, int col, int row) {
        // Example: with 16x16 cells, column 2 and row 1 read the region at (32, 16).
        CardBattleCanvas.drawClippedImage(g, this.image, x, y, col * this.cellWidth, row * this.cellHeight, this.cellWidth, this.cellHeight);
    }
}
