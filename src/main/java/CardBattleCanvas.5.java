import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardBattleCanvas {

    public static boolean soundOn = false;
    private static boolean busy2 = false;
    private int selectedHand;
    private PokerAi hand;
    public static Font font;
    public static int screenId;
    private long frameCounter;
    private int choice;
    private int returnScreen;
    private static Random random;
    private TileImage cardRenderer;
    private String[] menuItems = new String[]{"\u73a9\u5bb6\u4e92\u52a8", "\u9053\u5177\u5546\u5e97", "\u7ee7\u7eed\u6e38\u620f", "\u97f3\u6548\uff1a", "\u6e38\u620f\u8bf4\u660e", "\u9000\u51fa\u6e38\u620f"};
    private String[] musicNames = null;
    private String[] helpLines2 = null;
    private String[] onOffLabels = new String[]{"\u5173", "\u5f00"};
    public static byte[] saveData2;
    public static int screenWidth;
    public static int screenHeight;
    private Image adImage;
    private Image adRightImage;
    private Image backgroundImage;
    private Image hundredImage;
    private Image glowImage;
    private Image frameImage;
    private Image imgNpc;
    private Image coinIcon;
    private Image borderImage;
    private Image imgFont;
    private Image imgShadow;
    static Image background2;
    private String[] helpLines;
    private int pageIndex;
    private int pageCount;
    private int linesPerPage;
    private int exitIndex;
    public static MusicPlayer bgMusic;
    private int fontHeight;
    public static byte layoutMode;
    private static Image bannerImage;
    private static Image imgTileMask;
    private static Image arrowImage2;
    private static Image[] cloudImages;
    private static int[] defaultValues;
    public static int stage;
    private static int animFrame;
    public static int[] handCounts;
    private static boolean imagesLoaded;
    public static int bottomY2;
    private static byte cursor2;
    private static int[] itemCounts;
    public static boolean[] cardFlags;
    private static String pendingMessage;
    private static int[] buyPrices;
    private static int[] cardRanges;
    private static int[] cardHalfWeights;
    private static String[] cardNames;
    private static String[] cardEffects;
    private static boolean hasExtraReward;
    private static long lastCardMask;
    public static byte dealer;
    private static String[] listItems;
    private static int listIndex;
    public static String assetPath;
    public static byte layout;
    private int menuWidth;
    private int menuHeight;
    private int menuX;
    private int menuY;
    private static int cardWidth;
    private int gravity;
    private int listY;
    private int boxWidth;
    private int boxHeight;
    private int bounceCount;
    private int hintDelay;
    private int hintTimer;
    private int cursorBaseX;
    private int blinkTicks;
    private int cellSize;
    private String[] hintLines;
    private String[] endingLines;
    private int button1X;
    private int buttonY;
    private int bannerX;
    private int bannerY;
    private int musicRowHeight;
    private int button1Width;
    static int dialogMode;

    /**
     * Lays out a centred list box sized to the widest entry, with a 10-pixel margin on every side.
     * The selected entry is drawn in a colour that changes with the animation frame.
     */
    private void drawOptionList(Graphics graphics) {
        int maxWidth = 0;
        int count = listItems.length;
        int lineHeight = graphics.getFont().getHeight() + 2;
        this.bounceCount = graphics.getFont().getHeight();
        for (int index = 0; index < listItems.length; ++index) {
            if (graphics.getFont().stringWidth(listItems[index]) > maxWidth) {
                maxWidth = graphics.getFont().stringWidth(listItems[index]);
            }
        }
        int top = (screenHeight - count * lineHeight) / 2;
        int left = (screenWidth - maxWidth - 20) / 2;
        this.boxWidth = maxWidth + 20;
        this.boxHeight = count * lineHeight + 20;
        drawGradientPanel(graphics, left, top, this.boxWidth, this.boxHeight);
        // Steps through 8 colours as animFrame advances. For example, frame 2 gives 61245 * 2 =
        // 122490, and frame 8 wraps back to 0 (black).
        int color = 61245 * (animFrame % 8);
        for (int index = 0; index < listItems.length; ++index) {
            this.listY = top + 10;
            this.gravity = left + 10;
            if (index == listIndex) {
                graphics.setColor(color);
            } else {
                graphics.setColor(16777215);
            }
            graphics.drawString(listItems[index], this.gravity, this.listY + index * lineHeight, 0);
        }
    }

    /**
     * Centres the wrapped pending message vertically on a full-width panel. When hasExtraReward is
     * set, it also draws the cards marked in lastCardMask below the text.
     */
    private void drawMessageBox(Graphics graphics) {
        // Wraps the text to the screen width minus one wide character so lines keep a small side
        // margin.
        String[] string = wrapText(pendingMessage, screenWidth - graphics.getFont().stringWidth("\u5bbd"));
        int textOffset = (screenHeight - string.length * graphics.getFont().getHeight()) / 2 - 5;
        int width = screenWidth;
        int height = string.length * graphics.getFont().getHeight() + 10;
        int y = 0;
        // Dialog mode 2 adds 10 pixels of padding above and below the text. It moves the panel up
        // by 10 and makes it 20 taller.
        if (dialogMode == 2) {
            y = 10;
            textOffset -= 10;
            height += 20;
        }
        drawGradientPanel(graphics, 0, textOffset, width, height);
        graphics.setColor(16777215);
        for (int index = 0; index < string.length; ++index) {
            int x = (screenWidth - graphics.getFont().stringWidth(string[index])) / 2;
            graphics.drawString(string[index], x, textOffset + 5 + y + index * graphics.getFont().getHeight(), 0);
        }
        if (hasExtraReward) {
            int x = screenWidth - cardWidth >> 1;
            int rowY = textOffset + string.length * graphics.getFont().getHeight() + 5;
            long bits = lastCardMask;
            int colX = x;
            CardBattleCanvas canvas = this;
            if (canvas.cardRenderer != null) {
                // one bit per card; bits 52 and 53 are the two jokers
                for (int card = 0; card < 54; ++card) {
                    if ((bits >> card & 1L) <= 0L) continue;
                    // Cards 0 to 51 map four to a rank. For example, card 13 gives suit 13 % 4 = 1
                    // and rank 13 / 4 = 3.
                    int suit = card % 4;
                    int rank = card / 4;
                    if (card == 52) {
                        suit = 1;
                        rank = 13;
                    }
                    if (card == 53) {
                        suit = 0;
                        rank = 13;
                    }
                    canvas.cardRenderer.drawCell(graphics, colX, rowY, suit, rank);
                }
            }
        }
    }

    /**
     * Returns false when slot equals any of the first three entries of hand.factors, and true
     * otherwise.
     */
    private boolean isSlotFree(int slot) {
        boolean free = true;
        for (int index = 0; index < 3; ++index) {
            if (this.hand.factors[index] != slot) continue;
            free = false;
            break;
        }
        return free;
    }

    /**
     * Draws the shop as a 3-column grid of item cells, followed by a scrolling description and the
     * coin count. Nothing is drawn until the images have loaded.
     */
    private void drawShop(Graphics graphics) {
        if (!imagesLoaded || imgNpc == null || imgShadow == null) return;
        graphics.setColor(10376494);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.imgNpc, 0, 0, 0);
        int frameHeight = this.frameImage.getHeight();
        int frameWidth = this.frameImage.getWidth();
        int glowWidth = this.glowImage.getWidth();
        int glowHeight = this.glowImage.getHeight();
        int glowX = screenWidth - glowWidth >> 1;
        int glowY = bottomY2 - frameHeight - glowHeight >> 1;
        int frameX = screenWidth - frameWidth >> 1;
        int frameY = bottomY2 - frameHeight - 3;
        graphics.drawImage(this.glowImage, glowX, glowY, 0);
        // Default grid geometry. Layout 6 and above and layouts 4 and 5 replace it. Those two
        // checks never both match, so their order does not matter.
        int cellOffX = 11;
        int cellOffY = 12;
        int cellStep = 34;
        if (layout >= 6) {
            cellOffX = 0;
            cellOffY = 0;
            cellStep = glowWidth / 3;
        }
        if (layout == 4 || layout == 5) {
            cellOffX = 8;
            cellOffY = 8;
            cellStep = 30;
        }
        // Keeps the grid origin and cell size for use outside this method.
        this.cursorBaseX = glowX + cellOffX;
        this.blinkTicks = glowY + cellOffY;
        this.cellSize = cellStep;
        if (screenId != 63) {
            for (int index = 0; index < cardFlags.length; ++index) {
                // Index to cell mapping: column is index % 3 and row is index / 3. For example,
                // index 7 is column 1, row 2.
                int cellX = glowX + cellOffX + index % 3 * cellStep;
                int cellY = glowY + cellOffY + index / 3 * cellStep;
                if (cardFlags[index]) {
                    graphics.drawImage(this.imgFont, cellX, cellY, 0);
                }
                // On screen 58, cells below index 5 and items with a zero count are shaded.
                if (screenId == 58 && (index < 5 || itemCounts[index] <= 0)) {
                    graphics.drawImage(this.imgShadow, cellX + 1, cellY + 1, 0);
                }
                // On screen 55, only the first five items with a positive count stay unshaded.
                if (screenId != 55 || index < 5 && itemCounts[index] > 0) continue;
                graphics.drawImage(this.imgShadow, cellX + 1, cellY + 1, 0);
            }
        }
        graphics.drawImage(this.frameImage, frameX, frameY, 0);
        // Price source priority: the buy price by default, then cardRanges when busy2 is set.
        // Screen 63 wins over both.
        int price = buyPrices[cursor2];
        if (busy2) {
            price = cardRanges[cursor2];
        }
        if (screenId == 63) {
            price = cardHalfWeights[cursor2];
        }
        String text = new StringBuffer().append(cardNames[cursor2]).append("(\u5171\u6709").append(itemCounts[cursor2]).append("\u4e2a)\n").append(price).append("\u91d1\u5e01/\u4e2a\uff0c").toString();
        // The price is shown only on screens 57, 63 and 72. Every other screen gets the name and
        // count only.
        if (screenId != 57) {
            if (screenId != 63) {
                if (screenId != 72) {
                    text = new StringBuffer().append(cardNames[cursor2]).append("(\u5171\u6709").append(itemCounts[cursor2]).append("\u4e2a)\n").toString();
                }
            }
        }
        // The key hint is appended to the description and also wrapped on its own. The length of
        // that separate copy tells how many trailing lines belong to the hint.
        this.hintLines = CardBattleCanvas.wrapText(new StringBuffer().append(text).append(cardEffects[cursor2]).append("\n*\u952e\u8d2d\u4e70\u6253\u6298\u5361 #\u952e\u8d2d\u4e70\u91d1\u5e01").toString(), frameWidth - 16);
        this.endingLines = CardBattleCanvas.wrapText("*\u952e\u8d2d\u4e70\u6253\u6298\u5361 #\u952e\u8d2d\u4e70\u91d1\u5e01", frameWidth - 16);
        // Lines from this index on are the key hint and are drawn in red.
        int firstRed = this.hintLines.length - this.endingLines.length;
        int lineHeight = graphics.getFont().getHeight();
        graphics.setColor(0);
        // Clips to the frame so that scrolled lines do not spill outside it.
        graphics.setClip(frameX, frameY, frameWidth, frameHeight);
        for (int line = 0; line < this.hintLines.length; ++line) {
            if (line >= firstRed) {
                graphics.setColor(16711680);
            }
            graphics.drawString(this.hintLines[line], frameX + 8, frameY + 8 + line * lineHeight + this.hintDelay, 0);
        }
        // scroll the description when it does not fit, pausing at each full line
        if (frameHeight - this.hintDelay - lineHeight - 8 < this.hintLines.length * lineHeight) {
            if (this.hintTimer == 0) {
                --this.hintDelay;
            }
            if (this.hintTimer > 0) {
                --this.hintTimer;
            } else if ((this.hintDelay + 8) % lineHeight == 0) {
                this.hintTimer = 20;
            }
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int selX = glowX + cellOffX + cursor2 % 3 * cellStep;
        int selY = glowY + cellOffY + cursor2 / 3 * cellStep;
        // The arrow bobs up by 0 to 4 pixels, following animFrame % 5.
        graphics.drawImage(arrowImage2, selX + cellStep - 7, selY + 2 - animFrame % 5, 0);
        graphics.drawImage(this.coinIcon, 0, 2, 0);
        CardBattleCanvas.drawNumberString(graphics, this.borderImage, new StringBuffer().append("").append(handCounts[0]).toString(), this.coinIcon.getWidth() + 4, 2, this.borderImage.getWidth() / 11, 1);
    }

    private void drawDialog(Graphics graphics, String text) {
        // Draws the text in a panel that runs from 60 pixels above bottomY2 to the bottom of the
        // screen. One prompt line is highlighted in yellow.
        String[] lines = CardBattleCanvas.wrapText(text, screenWidth - font.stringWidth("\u5bbd"));
        int top = bottomY2 - 60;
        int height = 60 + (screenHeight - bottomY2);
        drawGradientPanel(graphics, 0, top, screenWidth, height);
        for (int index = 0; index < lines.length; ++index) {
            int x = (screenWidth - graphics.getFont().stringWidth(lines[index])) / 2;
            int y = bottomY2 - 30;
            if (lines[index].equals("\u662f\u5426\u4f7f\u7528\u9053\u5177\uff1f")) {
                graphics.setColor(16776960);
            } else {
                graphics.setColor(16777215);
            }
            // Layout 5 raises the text by 10 pixels.
            if (layout == 5) {
                graphics.drawString(lines[index], x, y + this.fontHeight * index - 10, 0);
            } else {
                graphics.drawString(lines[index], x, y + this.fontHeight * index, 0);
            }
            // The colour is reset so the next line does not inherit the yellow.
            graphics.setColor(16777215);
        }
    }

    /**
     * Layout mode 2 swaps the soft-key sides. Anchor 36 is BOTTOM|LEFT and anchor 40 is
     * BOTTOM|RIGHT. A null label is skipped.
     */
    private static void drawSoftKeys(Graphics graphics, String left, String right) {
        if (layoutMode == 2) {
            String temp = left;
            left = right;
            right = temp;
        }
        if (left != null) {
            graphics.drawString(left, 5, screenHeight - 4, 36);
        }
        if (right != null) {
            graphics.drawString(right, screenWidth - 5, screenHeight - 4, 40);
        }
    }

    /**
     * Uses the same side swap as drawSoftKeys, with top anchors 20 (TOP|LEFT) and 24 (TOP|RIGHT).
     * Both labels must be non-null.
     */
    private static void drawBottomBar(Graphics graphics, String left, String right, int color) {
        if (layoutMode == 2) {
            String temp = left;
            left = right;
            right = temp;
        }
        graphics.setColor(color);
        graphics.setClip(6, screenHeight - font.getHeight() - 3, screenWidth, screenHeight - font.getHeight() - 3);
        graphics.drawString(left, 6, screenHeight - font.getHeight() - 3, 20);
        graphics.drawString(right, screenWidth - 6, screenHeight - font.getHeight() - 3, 24);
    }

    private void drawMainMenu(Graphics graphics) {
        this.menuWidth = font.stringWidth(this.menuItems[0]) + 10;
        // Height is one font height per item, plus a tenth of a font height between items, plus 6
        // pixels of padding.
        this.menuHeight = font.getHeight() * this.menuItems.length + font.getHeight() / 10 * (this.menuItems.length - 1) + 6;
        this.menuX = screenWidth - this.menuWidth >> 1;
        this.menuY = screenHeight - this.menuHeight >> 1;
        this.menuX -= 10;
        this.menuWidth += 20;
        drawGradientPanel(graphics, this.menuX, this.menuY, this.menuWidth, this.menuHeight);
        for (int index = 0; index < this.menuItems.length; ++index) {
            String item = this.menuItems[index];
            if (index == 3) {
                // The sound item appends the on/off label chosen by saveData2[0], so that byte
                // must be 0 or 1.
                item = new StringBuffer().append(item).append(this.onOffLabels[CardBattleCanvas.saveData2[0]]).toString();
            }
            if (index == this.choice) {
                // Rows are spaced 11/10 of the font height apart, which matches the gap counted in
                // menuHeight.
                GraphicsUtil.drawOutlinedText(graphics, item, this.menuX + 15, this.menuY + 3 + font.getHeight() * 11 / 10 * index, 16711829, 16777215);
                continue;
            }
            graphics.setColor(16777215);
            graphics.drawString(item, this.menuX + 15, this.menuY + 3 + font.getHeight() * 11 / 10 * index, 20);
        }
    }

    private void drawMusicPanel(Graphics graphics) {
        if (!imagesLoaded || bannerImage == null || imgTileMask == null) return;
        // Shows three banner rows, or a single row when layout is above 0.
        int rows = 3;
        if (layout > 0) {
            rows = 1;
        }
        // The banner sheet holds 9 rows stacked vertically.
        this.musicRowHeight = bannerImage.getHeight() / 9;
        this.button1Width = bannerImage.getWidth();
        this.bannerX = (screenWidth - bannerImage.getWidth()) / 2;
        this.bannerY = screenHeight - this.musicRowHeight * rows - 5;
        this.button1X = this.bannerX - imgTileMask.getWidth() - 5;
        // Centres the side buttons on the second row, or on the first row when only one row is
        // shown.
        this.buttonY = this.bannerY + this.musicRowHeight + (this.musicRowHeight - imgTileMask.getHeight()) / 2;
        if (rows == 1) {
            this.buttonY = this.bannerY + (this.musicRowHeight - imgTileMask.getHeight()) / 2;
        }
        if (backgroundImage != null) {
            graphics.drawImage(backgroundImage, 0, 0, 20);
        }
        if (cloudImages[0] != null && cloudImages[1] != null && cloudImages[2] != null) {
            // clouds drift left at different speeds and wrap around
            defaultValues[0] -= 3;
            defaultValues[1] -= 2;
            defaultValues[2]--;
            if (defaultValues[0] < -cloudImages[0].getWidth()) {
                defaultValues[0] = screenWidth;
            }
            if (defaultValues[1] < -cloudImages[1].getWidth()) {
                defaultValues[1] = screenWidth;
            }
            if (defaultValues[2] < -cloudImages[2].getWidth()) {
                defaultValues[2] = screenWidth;
            }
            graphics.drawImage(cloudImages[2], defaultValues[2], this.bannerY, 0);
            graphics.drawImage(cloudImages[1], defaultValues[1], this.bannerY + this.musicRowHeight, 0);
            graphics.drawImage(cloudImages[0], defaultValues[0], this.bannerY + (this.musicRowHeight << 1), 0);
        }
        graphics.drawImage(imgTileMask, this.button1X - animFrame % 5, this.buttonY, 0);
        CardBattleCanvas.drawRegionWithTransform(graphics, imgTileMask, 0, 0, imgTileMask.getWidth(), imgTileMask.getHeight(), 2, this.bannerX + this.button1Width + 5 + animFrame % 5, this.buttonY);
        int digitWidth = hundredImage.getWidth() / 10;
        int digitHeight = hundredImage.getHeight();
        int digitsX = this.bannerX + this.button1Width - digitWidth * 3;
        // findMusicIndex may return 100 when no row matches. The checks below keep the digits from
        // being drawn in that case.
        int musicY = this.bannerY + this.findMusicIndex() * this.musicRowHeight + (this.musicRowHeight - digitHeight) / 2;
        if (rows == 1) {
            // Each musicNames entry must parse as an integer. It selects the banner cell to show.
            CardBattleCanvas.drawClippedImage(graphics, bannerImage, this.bannerX, this.bannerY, Integer.parseInt(this.musicNames[1]), this.button1Width, this.musicRowHeight);
            int labelY = this.bannerY + (this.musicRowHeight - digitHeight) / 2;
            if (this.helpLines2[1].equals("\u97f3\u4e50")) {
                CardBattleCanvas.drawNumberString(graphics, hundredImage, new StringBuffer().append(dealer).append("").toString(), digitsX, labelY, digitWidth, 0);
            }
        } else {
            for (int row = 0; row < rows; ++row) {
                CardBattleCanvas.drawClippedImage(graphics, bannerImage, this.bannerX, this.bannerY + row * this.musicRowHeight, Integer.parseInt(this.musicNames[row]), this.button1Width, this.musicRowHeight);
            }
            if (this.findMusicIndex() < rows) {
                CardBattleCanvas.drawNumberString(graphics, hundredImage, new StringBuffer().append(dealer).append("").toString(), digitsX, musicY, digitWidth, 0);
            }
        }
    }

    /**
     * Returns the first helpLines2 row whose text matches the fixed label, or 100 when none does.
     */
    private int findMusicIndex() {
        for (int index = 0; index < this.helpLines2.length; ++index) {
            if (!this.helpLines2[index].equals("\u97f3\u4e50")) continue;
            return index;
        }
        return 100;
    }

    /**
     * Draws one cell of a sprite sheet laid out in rows of image.getWidth() / cellW cells, then
     * restores the full-screen clip. For example, with 2 columns, index 5 is column 1, row 2.
     */
    private static void drawClippedImage(Graphics graphics, Image image, int x, int y, int index, int cellW, int cellH) {
        graphics.setClip(x, y, cellW, cellH);
        int columns = image.getWidth() / cellW;
        graphics.drawImage(image, x - index % columns * cellW, y - index / columns * cellH, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawPagedText(Graphics graphics) {
        CardBattleCanvas.drawGradientPanel(graphics, 0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        if (this.helpLines != null) {
            int lineStart;
            // Shows up to linesPerPage lines starting at pageIndex * linesPerPage, and stops early
            // at exitIndex.
            for (int line = 0; line < this.linesPerPage && (lineStart = this.pageIndex * this.linesPerPage) + line < this.exitIndex; ++line) {
                int textWidth = graphics.getFont().stringWidth(this.helpLines[lineStart + line]);
                int x = (screenWidth - 5 - textWidth) / 2;
                graphics.drawString(this.helpLines[lineStart + line], x, 5 + font.getHeight() * 11 / 10 * line, 20);
            }
        }
        // Left and right arrows appear only when there is a previous or next page.
        if (this.pageIndex != 0) {
            CardBattleCanvas.drawRegionWithTransform(graphics, this.adRightImage, 0, 0, this.adRightImage.getWidth(), this.adRightImage.getHeight(), 2, 0, 0);
        }
        if (this.pageIndex != this.pageCount - 1) {
            graphics.drawImage(this.adRightImage, screenWidth - this.adRightImage.getWidth(), 0, 20);
        }
        int arrowX = screenWidth - 15;
        if (layoutMode == 2) {
            arrowX = 15;
        }
        // Bobs by one pixel, toggling every two frames.
        graphics.drawImage(this.adImage, arrowX, screenHeight - 9 - ((int)(this.frameCounter >> 1) & 1), 20);
    }

    /**
     * Keys 1, 3, 50 and 52 go back a page, and keys 2, 4, 54 and 56 go forward. In both cases the
     * page is clamped to the range 0 to pageCount - 1. Key 7 drops the help text and returns to
     * the saved screen.
     */
    private void handleKey2(int key) {
        switch (key) {
            case 1: 
            case 3: 
            case 50: 
            case 52: {
                --this.pageIndex;
                if (this.pageIndex >= 0) break;
                this.pageIndex = 0;
                return;
            }
            case 2: 
            case 4: 
            case 54: 
            case 56: {
                ++this.pageIndex;
                if (this.pageIndex < this.pageCount) break;
                this.pageIndex = this.pageCount - 1;
                break;
            }
            case 7: {
                this.helpLines = null;
                this.switchScreen(this.returnScreen);
            }
        }
    }

    /**
     * Each call restores one entry of encodedHand from prevEncodedHand through splitIndexes. After
     * 20 calls, for selectedHand 0 to 19, the next call switches to screen 13 and resets the
     * counter.
     */
    private void advanceStep() {
        if (this.selectedHand <= 19) {
            this.hand.encodedHand[this.hand.splitIndexes[this.selectedHand]] = this.hand.prevEncodedHand[this.hand.splitIndexes[this.selectedHand]];
            ++this.selectedHand;
        } else {
            this.switchScreen(13);
            this.selectedHand = 0;
        }
    }

    /**
     * Rejection sampling. nextInt() % (max + 1) with abs gives a value from 0 to max, and values
     * below min are drawn again. For example, min 3 and max 5 keep only 3, 4 and 5. This requires
     * 0 <= min <= max, or the loop never ends.
     */
    public static int randomInRange(int min, int max) {
        int value = 0;
        while ((value = Math.abs(random.nextInt() % (max + 1))) < min || value > max) {
        }
        return value;
    }
}
