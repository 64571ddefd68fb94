import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Canvas state for the card game screens. Touch input is turned into the same key codes used by
 * keypad input, so each screen keeps a single handler.
 */
public final class CardBattleCanvas
{
    public static boolean soundOn = false;
    

    private static int cellWidth;

    
    
    private PokerAi hand;
    private int cardCursor;
    private int cardBitIndex;
    public static Font font;
    public static int screenId;
    private int choice;
    private String[] menuItems = {"\u73a9\u5bb6\u4e92\u52a8", "\u9053\u5177\u5546\u5e97", "\u7ee7\u7eed\u6e38\u620f",
            "\u97f3\u6548\uff1a", "\u6e38\u620f\u8bf4\u660e", "\u9000\u51fa\u6e38\u620f"};

    //screen width and height
    public static int screenWidth;
    public static int screenHeight;

    static Image background2;

    //button resources
    private static Image bannerImage;
    private static Image imgTileMask;

    public static int stage;
    public static int bottomY2;

    private static byte cursor2;
    public static byte layout;

    public static int messageTimer;

    private static String[] listItems;
    private static int listIndex;
    private int dragX2;
    private int dragY2;

    private static int globalSeed;
    private int button1X;
    private int buttonY;
    private int bannerX;
    private int bannerY;
    private int musicRowHeight;
    private int button1Width;
    private static int cardWidth;
    private static int cardHeight;
    private int gravity;
    private int bounceCount;
    private int cellSize;

    /**
     * Maps a tap to key codes for the current screenId. All bounds checks are strict, so a tap
     * exactly on a region edge matches nothing. Several checks can fire for one tap, and each one
     * calls handleKey in order.
     */
    public final void onPointerPressed(int xPos, int yPos)
    {
        // The tap position is kept in fields so findClickedCard can read it without parameters.
        this.dragX2 = xPos;
        this.dragY2 = yPos;
        int idx;
        switch(screenId)
        {
        case 1:
            if(this.dragX2 > this.button1X && this.dragX2 < this.button1X + imgTileMask.getWidth() && this.dragY2 > this.buttonY && this.dragY2 < this.buttonY + imgTileMask.getHeight())
                handleKey(1);
            // The second button is placed from bannerX, not button1X, at one button width plus 5
            // px. It only lines up with the first button when button1X equals bannerX.
            if(this.dragX2 > this.bannerX + this.button1Width + 5 && this.dragX2 < this.bannerX + this.button1Width + 5 + imgTileMask.getWidth() && this.dragY2 > this.buttonY && this.dragY2 < this.buttonY + imgTileMask.getHeight())
                handleKey(2);
            // The music toggle is the second row of the banner, from musicRowHeight down to twice
            // that height below bannerY.
            if(this.dragX2 > this.bannerX && this.dragX2 < this.bannerX + bannerImage.getWidth() && this.dragY2 > this.bannerY + this.musicRowHeight && this.dragY2 < this.bannerY + (this.musicRowHeight << 1))
                handleKey(5);
            return;
        case 2:
            // The soft-key corners are globalSeed px wide and sit below bottomY2. The left corner
            // sends 6 and the right corner sends 7, the same on every screen that checks them.
            if(this.dragX2 > screenWidth - globalSeed && this.dragY2 > bottomY2)
                handleKey(7);
            //fixed tap regions, each one selects a stage
            if(this.dragX2 > 23 && this.dragX2 < 74 && this.dragY2 > 173 && this.dragY2 < 222)
            {
                stage = 0;
                handleKey(5);
            }
            if(this.dragX2 > 171 && this.dragX2 < 232 && this.dragY2 > 194 && this.dragY2 < 247)
            {
                stage = 1;
                handleKey(5);
            }
            if(this.dragX2 > 163 && this.dragX2 < 215 && this.dragY2 > 59 && this.dragY2 < 109)
            {
                stage = 2;
                handleKey(5);
            }
            if(this.dragX2 > 30 && this.dragX2 < 63 && this.dragY2 > 59 && this.dragY2 < 94)
            {
                stage = 3;
                handleKey(5);
            }
            if(this.dragX2 > 107 && this.dragX2 < 160 && this.dragY2 > 139 && this.dragY2 < 176)
            {
                stage = 4;
                handleKey(5);
            }
            return;
        case 19:
            if(this.dragX2 < globalSeed && this.dragY2 > bottomY2)
                handleKey(6);
            if(this.dragX2 > screenWidth - globalSeed && this.dragY2 > bottomY2)
                handleKey(7);
            for(idx = 0; idx < menuItems.length; idx++)
            {
                // Each hit box starts at menuY and reaches the bottom of row idx. Row height is
                // font height * 11 / 10, plus 3 px. With a 20 px font, rows are 22 px, so idx 2
                // covers y from menuY to menuY + 69. A tap on a lower row also falls inside every
                // later, taller box. The width is taken from the first item plus 10 px.
                if(this.dragX2 > this.menuX && this.dragX2 < this.menuX + font.stringWidth(menuItems[0]) + 10 && this.dragY2 > this.menuY && this.dragY2 < this.menuY + 3 + (font.getHeight() * 11 / 10) * (idx + 1))
                {
                    choice = idx;
                    handleKey(5);
                    handleKey(3);
                }
            }
            return;
        case 90:
        case 59:
        case 56:
        case 61:
        case 75:
        case 60:
        case 69:
        case 77:
        case 66:
        case 54:
        case 78:
        case 73:
        case 76:
        case 80:
        case 64:
        case 83:
        case 68:
        case 74:
        case 82:
        case 3:
        case 20:
        case 21:
        case 9:
        case 81:
        case 86:
        case 4:
            if(this.dragX2 < globalSeed && this.dragY2 > bottomY2)
                handleKey(6);
            if(this.dragX2 > screenWidth - globalSeed && this.dragY2 > bottomY2)
                handleKey(7);
            //upper half of the screen and lower half of the screen
            if(this.dragX2 > 0 && this.dragX2 < screenWidth && this.dragY2 > 0 && this.dragY2 < screenHeight / 2)
                handleKey(1);
            if(this.dragX2 > 0 && this.dragX2 < screenWidth && this.dragY2 > screenHeight / 2 && this.dragY2 < screenHeight)
                handleKey(2);
            return;
        case 13:
            for(idx = 0; idx < 4; idx++)
            {
                // Like the menu, the box grows with idx: (idx + 1) icons, each the image width
                // plus 2 px, measured from hudX. The last matching idx is the one left in
                // focusIndex.
                if(this.dragX2 > hudX && this.dragX2 < hudX + (idx + 1) * (call2Image.getWidth() + 2) && this.dragY2 > hudY - 3 && this.dragY2 < hudY - 3 + call2Image.getHeight())
                {
                    focusIndex = idx;
                    handleKey(5);
                }
            }
            return;
        case 62:
            if(this.dragX2 < globalSeed && this.dragY2 > bottomY2)
                handleKey(6);
            if(this.dragX2 > screenWidth - globalSeed && this.dragY2 > bottomY2)
                handleKey(7);
            for(idx = 0; idx < listItems.length; idx++)
            {
                // Rows are bounceCount + 2 px apart, starting at listY. The column starts at
                // gravity and is boxWidth wide.
                if(this.dragX2 > gravity && this.dragX2 < gravity + boxWidth && this.dragY2 > listY && this.dragY2 < listY + (idx + 1) * (bounceCount + 2))
                {
                    listIndex = idx;
                    handleKey(5);
                }
            }
            return;
        case 88:
        {
            if(this.dragX2 > screenWidth - globalSeed && this.dragY2 > bottomY2)
                handleKey(7);
            if(this.dragX2 < globalSeed && this.dragY2 > bottomY2)
                handleKey(6);
            // The stored card count gives the number of cells to test.
            byte takeCardNum = PokerAi.countCards(hand.extraBits);
            System.out.println(new StringBuffer().append("takeCardNum=").append(takeCardNum).toString());
            //cards are laid out in rows of 17
            for(int nd = 0; nd < takeCardNum; nd++)
            {
                // Rows hold 17 cards. Indexes 0..16 go in row 0, 17..33 in row 1, 34 and up in row
                // 2. Cards step cardWidth - 5 px from x = 5, and each band is 33 px tall.
                if(nd <= 16)
                {
                    if(this.dragX2 > 5 + (cardWidth - 5) * nd && this.dragX2 < 5 + (cardWidth - 5) * (nd + 1) && this.dragY2 > 15 + cardImage2.getHeight() && this.dragY2 < 15 + cardImage2.getHeight() + 33)
                    {
                        cardBitIndex = nd;
                        handleKey(5);
                    }
                } else if(nd > 16 && nd <= 33)
                {
                    if(this.dragX2 > 5 + (cardWidth - 5) * (nd - 17) && this.dragX2 < 5 + (cardWidth - 5) * (nd - 17 + 1) && this.dragY2 > 15 + cardImage2.getHeight() + cardHeight + cardImage2.getHeight() + 5 && this.dragY2 < 15 + cardImage2.getHeight() + 33 + cardHeight + cardImage2.getHeight() + 5)
                    {
                        cardBitIndex = nd;
                        handleKey(5);
                    }
                } else if(nd > 33 && this.dragX2 > 5 + (cardWidth - 5) * (nd - 34) && this.dragX2 < 5 + (cardWidth - 5) * (nd - 34 + 1) && this.dragY2 > 15 + cardImage2.getHeight() + (cardHeight + cardImage2.getHeight() + 5 << 1) && this.dragY2 < 15 + cardImage2.getHeight() + 33 + (cardHeight + cardImage2.getHeight() + 5 << 1))
                {
                    cardBitIndex = nd;
                    handleKey(5);
                }
            }
            return;
        }
        case 14:
        {
            if(this.dragX2 < globalSeed && this.dragY2 > bottomY2)
                handleKey(6);
            if(this.dragX2 > screenWidth - globalSeed && this.dragY2 > bottomY2)
                handleKey(7);
            if(this.dragX2 > 150 && this.dragX2 < 150 + actionImage.getWidth() && this.dragY2 > 189 && this.dragY2 < 189 + actionImage.getHeight())
                handleKey(5);
            byte tCount = PokerAi.countCards(hand.hands[0]);
            boolean bx = false;
            // The hand shows at most 17 cards in its main row. Only above 17 does a second row
            // exist to test first.
            if(tCount > 17)
            {
                //cards past the 17th sit in a second row, drawn from the right edge
                if(this.dragY2 > cardWidths[layout] - cardHeight - 4 && this.dragY2 < cardWidths[layout])
                {
                    int act = tCount - 17;
                    for(int cNum = 0; cNum < act; cNum++)
                    {
                        // Cards in this row are laid out leftward from the right edge, 3 px in,
                        // every cardWidth - 3 px. cNum 0 is the rightmost card, which is the last
                        // one. With tCount 20, act is 3: cNum 0 gives index 19 and cNum 2 gives
                        // index 17.
                        if(this.dragX2 < screenWidth - cNum * (cardWidth - 3) - 3 && this.dragX2 > screenWidth - (cNum + 1) * (cardWidth - 3) - 3)
                        {
                            cardCursor = (byte) (17 + (act - cNum - 1));
                            bx = true;
                        }
                    }
                } else
                {
                    int cInd;
                    if((cInd = findClickedCard()) != -1)
                    {
                        cardCursor = cInd;
                        bx = true;
                    }
                }
            } else
            {
                int fdByX;
                if((fdByX = findClickedCard()) != -1)
                {
                    cardCursor = fdByX;
                    bx = true;
                }
            }
            // The sign of the encoded entry picks the key. A negative value sends 2 and any other
            // value sends 1, so the same tap toggles the card.
            if(bx)
            {
                if(hand.encodedHand[cardCursor] < 0)
                    this.handleKey(2);
                else
                    this.handleKey(1);
            }
            return;
        }
        case 87:
            if(this.dragX2 < globalSeed && this.dragY2 > bottomY2)
                handleKey(6);
            if(this.dragX2 > screenWidth - globalSeed && this.dragY2 > bottomY2)
                handleKey(7);
            // The two buttons are centred on the screen as a pair, with a 10 px gap. With height
            // 320 and a button 40 px tall, the first spans y 115..155 and the second 165..205.
            if(this.dragX2 > (screenWidth - imgMenuBg.getWidth()) / 2 && this.dragX2 < (screenWidth - imgMenuBg.getWidth()) / 2 + imgMenuBg.getWidth() && this.dragY2 > (screenHeight - (imgMenuBg.getHeight() << 1) - 10) / 2 && this.dragY2 < (screenHeight - (imgMenuBg.getHeight() << 1) - 10) / 2 + imgMenuBg.getHeight())
            {
                arrowRow = 0;
                handleKey(5);
            }
            if(this.dragX2 > (screenWidth - imgMenuBg.getWidth()) / 2 && this.dragX2 < (screenWidth - imgMenuBg.getWidth()) / 2 + imgMenuBg.getWidth() && this.dragY2 > (screenHeight + 10) / 2 && this.dragY2 < (screenHeight + 10) / 2 + imgMenuBg.getHeight())
            {
                arrowRow = 1;
                handleKey(5);
            }
            return;
        case 89:
        {
            // Same card hit test as screen 14, but a hit always sends key 5. The soft keys are
            // checked after the cards here.
            byte tCount = PokerAi.countCards(hand.hands[0]);
            if(tCount > 17)
            {
                if(this.dragY2 > cardWidths[layout] - cardHeight - 4 && this.dragY2 < cardWidths[layout])
                {
                    int act = tCount - 17;
                    for(int cNum = 0; cNum < act; cNum++)
                    {
                        if(this.dragX2 < screenWidth - cNum * (cardWidth - 3) - 3 && this.dragX2 > screenWidth - (cNum + 1) * (cardWidth - 3) - 3)
                        {
                            cardCursor = (byte) (17 + (act - cNum - 1));
                            handleKey(5);
                        }
                    }
                } else
                {
                    int cInd;
                    if((cInd = findClickedCard()) != -1)
                    {
                        cardCursor = cInd;
                        handleKey(5);
                    }
                }
            } else
            {
                int fdByX;
                if((fdByX = findClickedCard()) != -1)
                {
                    cardCursor = fdByX;
                    handleKey(5);
                }
            }
            if(this.dragX2 < globalSeed && this.dragY2 > bottomY2)
                this.handleKey(6);
            if(this.dragX2 > screenWidth - globalSeed && this.dragY2 > bottomY2)
                handleKey(7);
            return;
        }
        case 55:
        case 57:
        case 58:
        case 63:
        case 72:
            if(this.dragX2 < globalSeed && this.dragY2 > bottomY2)
                handleKey(6);
            if(this.dragX2 > screenWidth - globalSeed && this.dragY2 > bottomY2)
                handleKey(7);
            if(this.dragX2 > 5 && this.dragX2 < 5 + imgCloud.getWidth() && this.dragY2 > (screenHeight - imgCloud.getHeight()) / 2 && this.dragY2 < (screenHeight - imgCloud.getHeight()) / 2 + imgCloud.getHeight())
                handleKey(42);
            // The right image is placed 5 px in from the right edge. Its vertical band uses
            // imgCloud's height, so both side buttons share one band.
            if(this.dragX2 > screenWidth - 5 - imgRain.getWidth() && this.dragX2 < screenWidth - 5 - imgRain.getWidth() + imgRain.getWidth() && this.dragY2 > (screenHeight - imgCloud.getHeight()) / 2 && this.dragY2 < (screenHeight - imgCloud.getHeight()) / 2 + imgCloud.getHeight())
                handleKey(35);
            //3x3 grid of cells
            int i;
            for(i = 0; i < 3; i++)
            {
                for(int j = 0; j < 3; j++)
                {
                    // Cells are cellSize square, starting at cursorBaseX and blinkTicks. cursor2 =
                    // i * 3 + j, giving 0..8. The break only leaves the inner loop.
                    if(this.dragX2 > cursorBaseX + cellSize * j && this.dragX2 < cursorBaseX + cellSize * (j + 1) && this.dragY2 > blinkTicks + cellSize * i && this.dragY2 < blinkTicks + cellSize * (i + 1))
                    {
                        cursor2 = (byte) (i * 3 + j);
                        handleKey(5);
                        break;
                    }
                }
            }
            return;
        default:
            break;
        }
    }

    private int cardGap;
    private int[] cardWidths;
    private int listY;
    private int boxWidth;
    private Image cardImage2;
    private int hudX;
    private int hudY;
    private Image actionImage;
    private int focusIndex;
    private int menuX;
    private int menuY;
    private Image call2Image;
    private Image imgRain;
    private Image imgCloud;
    private Image imgMenuBg;
    private int cursorBaseX;
    private int blinkTicks;
    private int arrowRow;
    
 

    /**
     * Returns the index of the tapped card in the main row, or -1. Taps are tested only inside a
     * band 4 px above the row top down to one card height below it.
     */
    private int findClickedCard()
    {
        // Every card shows cellWidth px except the last, which shows its full cardWidth. With
        // cellWidth 10 and cardWidth 30, lastCardRight is 190, and the last card covers x
        // 160..190.
        int lastCardRight = 17 * cellWidth + (cardWidth - cellWidth);
        int visibleCount = PokerAi.countCards(hand.hands[0]);
        // Only the first 17 cards are in this row. The rest are handled by the second-row test in
        // the callers.
        if(visibleCount > 17)
            visibleCount = 17;
        if(dragY2 > cardWidths[layout] - 4 && dragY2 < cardWidths[layout] + cardHeight)
        {
            //the last card is shown whole, the others overlap
            if(dragX2 > lastCardRight - cardWidth && dragX2 < lastCardRight)
            {
                // The last card is tested first, so its full width wins over the overlap slices
                // under it.
                return visibleCount - 1;
            }
            if(dragX2 > cardGap && dragX2 < lastCardRight)
            {
                for(int i = 0; i < visibleCount; i++)
                {
                    if(dragX2 > cardGap + i * cellWidth && dragX2 < cardGap + (i + 1) * cellWidth)
                    {
                        // The bound check and the zero test skip slots with no card, so such a tap
                        // returns -1.
                        if(i < hand.encodedHand.length)
                        {
                            if(hand.encodedHand[i] != 0)
                                return i;
                        }
                    }
                }
            }
        }
        return -1;
    }
}
