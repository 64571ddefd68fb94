import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardBattleCanvas
{

    private static boolean busy = false;

    public static boolean soundOn = false;

    private boolean gameOver = false;

    private boolean freeCoinsGranted = false;

    private static boolean busy2 = false;

    private static String[] beautyNames;

    private static byte[] saveData;

    private int selectedHand;

    private PokerAi hand;

    private byte landlord;

    public static Font font;
    public static int screenId;

    private int bottomY;

    private int buttonH;

    private String[] helpLines2 = null;

    public static byte[] saveData2;
    public static int screenWidth;
    public static int screenHeight;

    private Image arrowImage;

    private Image cardImage;

    static Image background2;

    private static int[][] cardGrid;

    private static int[] cardOffsets;

    public static MusicPlayer bgMusic;

    private int fontHeight;

    private Image call1Image;

    private Image call2Image;

    private int hudX;

    private int hudY;

    private int focusIndex;

    private int ammo;

    private static String[] bonusTexts;

    private static String[] guideTexts;

    public static String playerName;

    private int bidLevel;

    public static byte layoutMode;

    private int moveSpeed;

    private static Image backdrop;

    private static Image[] barImages;

    private static Image finishImage;

    private static Image arrowImage2;

    private static Image imgPanelLeft;

    private static Image[] cloudImages2;

    private static Image countImage;

    private static int[][][] levelData;

    private static int[][] cloudPositions2;

    public static int stage;

    private static int animFrame;

    private static int introCounter;

    public static int[] handCounts;

    private static boolean imagesLoaded;

    public static final String labels2[];

    private static int[] itemCounts;

    public static boolean cardFlags[];

    private static boolean cardSelected[];

    public static int attackBonus;

    private static int dialogIndex;

    public static boolean gameOver2;

    public static int messageTimer;

    public static boolean gameOver3;

    public static int difficulty2;

    private static int loseCount2;

    private int cardIndex;

    private int bidValue;

    private int dealTimer;

    private boolean buttonDown[];

    private int cardMask;

    private boolean confirmPending;

    public static boolean alert;

    private int bulletX[];

    private int bulletDir[];

    private int flashCoords[][][];

    private int fadeDir;

    private int playerIndex;

    private int frameIndex;

    private int frameCount;

    private String inventoryLabels[][];

    public static byte difficulty3;

    private Pager activeDialog;

    public static String assetPath;

    private static byte configBytes[];

    public static byte layout;

    static int dialogMode;

    private void drawCursor(Graphics g)
    {
        int y[] =
        {
            screenHeight / 2 - 20, 94, 85, 85, 85, 85, 60
        };
        // The four call icons are centred as a block four icon-widths wide, and the 2-pixel gaps
        // are left out of the centring. hudY comes from the table indexed by layout, so layout
        // must be between 0 and 6.
        hudX = screenWidth / 2 - (call2Image.getWidth() << 2) / 2;
        hudY = y[layout];
        g.setColor(0xffff00);
        // The focus box steps 26 pixels per slot, which assumes icons about 24 pixels wide plus
        // the 2-pixel gap.
        g.drawRoundRect((hudX - 1) + focusIndex * 26, hudY - 4, 25, 25, 6, 6);
        for(int i = 0; i < 4; i++)
            g.drawImage(call2Image, (hudX + i * (call2Image.getWidth() + 2)), hudY - 3, 0);

        for(int i = 0; i < 4; i++)
        {
            // Each clip is one icon wide, so only the matching part of call1Image shows through
            // inside each slot.
            g.setClip(hudX + 3 + call2Image.getWidth() * i, hudY, call2Image.getWidth(), call2Image.getHeight());
            g.drawImage(call1Image, hudX + i * 3, hudY + 2, 0);
        }

        // The clip is restored to the full screen so that later drawing is not cut off.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawArrows(Graphics g)
    {
        for(int i = 0; i < 3; i++)
            if(buttonDown[i])
            {
                // Factors 1–4 map to frames 0–3 of the arrow strip, which is four frames high.
                int frame = hand.factors[i] - 1;
                // a factor of zero shows the last frame
                if(frame < 0)
                    frame = 3;
                drawClippedImage(g, arrowImage, flashCoords[layout][i][0], flashCoords[layout][i][1], frame, arrowImage.getWidth(), arrowImage.getHeight() / 4);
            }

    }

    private void drawItemDialog(Graphics g, String title, String description)
    {
        drawBackground(g);
        // Rows are 25 pixels by default. Narrow screens under 240 use the font height plus 2, and
        // the screen-height checks below can override this again.
        int lineH = 25;
        String status = "";
        if(screenWidth < 240)
            lineH = fontHeight + 2;
        if(title.equals("\u8FDB\u8D21\u4F73\u80B4"))
        {
            status = "\u8BE5\u9053\u5177\u672A\u751F\u6548";
            if(PokerAi.roundCount == 7)
                status = "\u8BE5\u9053\u5177\u5DF2\u751F\u6548";
        }
        if(title.equals("\u8FDB\u8D21\u679C\u76D8"))
            if(PokerAi.roundCount > 1 && PokerAi.roundCount < 7)
                status = "\u8BE5\u9053\u5177\u81EA\u52A8\u4F7F\u7528\n\u8FD8\u5269" + (PokerAi.roundCount - 1) + "\u6B21";
            else
                status = "\u8BE5\u9053\u5177\u672A\u4F7F\u7528";
        if(title.equals("\u6362\u53D6\u8001\u5343\u624B"))
            status = "\u8001\u5343\u624B\u8FD8\u5269:" + ammo + "\u4E2A";
        g.drawString("\u3010  " + title + "  \u3011", screenWidth >> 1, 20, 65);
        if(screenHeight == 160)
            lineH = font.getHeight();
        if(screenHeight < 160)
        {
            lineH = font.getHeight();
            // On short screens the text scrolls up 2 pixels per frame. Once it has passed the top
            // it restarts from 100 pixels below, and the clip keeps it inside the panel.
            moveSpeed -= 2;
            if(moveSpeed < -screenHeight - 60)
                moveSpeed = 100;
            g.setClip(0, 25, screenWidth, screenHeight - 40);
        } else
        if(screenHeight == 204)
        {
            lineH = font.getHeight() + 3;
            moveSpeed -= 2;
            if(moveSpeed < -screenHeight)
                moveSpeed = 150;
            if(title.equals("\u6362\u53D6\u8001\u5343\u624B"))
                moveSpeed = 0;
        } else
        {
            moveSpeed = 0;
        }
        // The score and status are added after the description, so the panel height comes from the
        // total line count. The panel height is lineH × (lines + 1) − 5.
        String lines[] = split(description + "\n\u60A8\u73B0\u5728\u7684\u79EF\u5206\u4E3A:" + PokerAi.totalScores[0] + "\n" + status, screenWidth - 25);
        g.setColor(0xa175e8);
        // This clip replaces the one set above, so on every screen size the text is kept between y
        // = 25 and 20 pixels above the bottom.
        g.setClip(0, 25, screenWidth, screenHeight - 45);
        g.fillRect(5, 25, screenWidth - 10, lineH * (lines.length + 1) - 5);
        g.setColor(0xffff00);
        for(int i = 0; i < lines.length; i++)
            g.drawString(lines[i], screenWidth >> 1, 30 + i * lineH + moveSpeed, 17);

        drawSoftKeys(g, "\u662f", "\u5426", 0xffff00);
    }

    private void drawItemInfo(Graphics g, int item)
    {
        drawBackground(g);
        int lineH = 25;
        g.drawString("\u3010  " + beautyNames[item + 1] + "  \u3011", screenWidth >> 1, 20, 65);
        String lines[] = split(guideTexts[item] + "\n\u4E00\u6B21\u8D2D\u4E70\u6C38\u4E45\u62E5\u6709" + "\n" + "2\u5143\u8D2D\u4E70\u4E0D\u542B\u4FE1\u606F\u8D39", screenWidth - 25);
        // Only 128-pixel-wide screens scroll this text; every other width draws it fixed.
        if(screenWidth == 128)
        {
            lineH = 20;
            moveSpeed -= 2;
            if(moveSpeed < -screenHeight - 50)
                moveSpeed = 95;
            g.setClip(0, 25, screenWidth, screenHeight - 45);
        } else
        {
            moveSpeed = 0;
        }
        g.setColor(0xa175e8);
        g.fillRect(5, 25, screenWidth - 10, lineH * (lines.length + 1) - 5);
        g.setColor(0xffff00);
        for(int i = 0; i < lines.length; i++)
            g.drawString(lines[i], screenWidth >> 1, 30 + i * lineH + moveSpeed, 17);

        drawSoftKeys(g, "\u662f", "\u5426", 0xffff00);
    }

    private void drawScoreDialog(Graphics g, String title)
    {
        drawBackground(g);
        g.drawString("\u3010   " + title + "  \u3011", screenWidth >> 1, 20, 65);
        CardBattleCanvas self = this;
        // lives offered grow with the current score
        int livesForScore = 0;
        if(PokerAi.totalScores[0] < 300)
            livesForScore = 10;
        else
        if(PokerAi.totalScores[0] >= 300 && PokerAi.totalScores[0] < 600)
            livesForScore = 20;
        else
        if(PokerAi.totalScores[0] >= 600 && PokerAi.totalScores[0] < 1000)
            livesForScore = 30;
        else
        if(PokerAi.totalScores[0] >= 1000 && PokerAi.totalScores[0] < 1500)
            livesForScore = 40;
        else
        if(PokerAi.totalScores[0] >= 1500)
            livesForScore = 50;
        // The lives tier runs 10–50 and selects bonusTexts[lives / 10 - 1]. For example, a score
        // of 650 gives 30 lives and uses bonusTexts[2], so bonusTexts needs five entries.
        int lives = livesForScore;
        int row = 0;
        int bottomMargin = 30;
        int lineH = 25;
        int shift = 0;
        // Screens under 140 pixels high move the header up 6 pixels to gain room.
        if(screenHeight < 140)
            shift = 6;
        g.setColor(0xa175e8);
        g.fillRect(5, 25 - shift, screenWidth - 10, (screenHeight - 25 - font.getHeight()) + shift);
        g.setColor(0xb588fd);
        g.fillRect(7, 27 - shift, screenWidth - 14, 5 + (font.getHeight() << 1) - shift);
        g.setColor(0xffff00);
        g.drawString("2\u5143\u8D2D\u4E70" + lives + "\u6761\u547D", screenWidth >> 1, (25 + font.getHeight()) - shift, 65);
        g.drawString("\u4E0D\u542B\u4FE1\u606F\u8D39", screenWidth >> 1, (27 + (font.getHeight() << 1)) - (shift << 1), 65);
        String lines[] = split(bonusTexts[lives / 10 - 1] + "\n\u60A8\u73B0\u5728\u5F97\u5206\u4E3A\uFF1A" + PokerAi.totalScores[0], screenWidth - font.getHeight());
        if(screenHeight == 160)
            bottomMargin = font.getHeight();
        if(screenHeight < 160)
        {
            bottomMargin = font.getHeight();
            lineH = font.getHeight();
            // Here the scroll moves 1 pixel per frame, more slowly than the item dialogs.
            moveSpeed--;
            if(moveSpeed < -screenHeight + 60 + (shift << 1))
                moveSpeed = 95 - (shift << 1);
            g.setClip(0, (32 + (font.getHeight() << 1)) - (shift << 1), screenWidth, (screenHeight - 32 - font.getHeight() * 3) + (shift << 1));
        } else
        {
            moveSpeed = 0;
        }
        if(screenWidth == 240)
            bottomMargin = 100;
        if(screenHeight == 116)
            bottomMargin = 0;
        g.setColor(0x3f3f3f);
        // Lines are laid out from the bottom upward, with the last line nearest the soft keys, so
        // bottomMargin sets where the block ends.
        for(int i = lines.length - 1; i >= 0; i--)
        {
            row++;
            g.drawString(lines[i], screenWidth >> 1, (screenHeight - bottomMargin - row * lineH) + moveSpeed, 17);
        }

        drawSoftKeys(g, "\u662F", "\u5426", 0xffff00);
    }

    private void drawResultScreen(Graphics g)
    {
        drawStatus(g);
        drawAllRows(g);
        int cnt = 0;
        drawGradientPanel(g, (screenWidth >> 1) - 60, 10, 120, (font.getHeight() << 2) + font.getHeight() * 11 / 10 * 3 + 6);
        Object none = null;
        String results = null;
        // The round counts as a landlord win when the player whose turn it is when play ends is
        // the landlord. confirmPending overrides this and shows a draw.
        if(landlord == hand.turn)
            results = "\u5730\u4E3B\u80DC\u5229";
        else
            results = "\u5730\u4E3B\u5931\u8D25";
        if(confirmPending)
            results = "\u6D41\u5C40";
        g.setColor(0xffff00);
        g.drawString(results, screenWidth - font.stringWidth(results) >> 1, 13, 20);
        g.setColor(0xffffff);
        g.drawLine((screenWidth >> 1) - 50, 13 + font.getHeight() + 1, (screenWidth >> 1) + 50, 13 + font.getHeight() + 1);
        // Each row advances by 1.1 × the font height in integer maths. For example, a 16-pixel
        // font gives 17 pixels per row.
        cnt = 13 + font.getHeight() * 11 / 10;
        int mark = 1;
        // With soundOn set, every score shown is multiplied by 5. handleGameKey clears soundOn
        // after continuing.
        if(soundOn)
            mark = 5;
        results = "\u672C\u5BB6 " + hand.scoreDeltas[0] * mark + "\u91D1\u5E01";
        g.drawString(results, screenWidth - font.stringWidth(results) >> 1, cnt, 20);
        cnt += font.getHeight() * 11 / 10;
        results = "\u4E0B\u5BB6 " + hand.scoreDeltas[1] * mark + "\u91D1\u5E01";
        g.drawString(results, screenWidth - font.stringWidth(results) >> 1, cnt, 20);
        cnt += font.getHeight() * 11 / 10;
        results = "\u4E0A\u5BB6 " + hand.scoreDeltas[2] * mark + "\u91D1\u5E01";
        g.drawString(results, screenWidth - font.stringWidth(results) >> 1, cnt, 20);
        cnt += font.getHeight() * 11 / 10;
        if(PokerAi.mode == 1)
            results = "\u6625\u5929";
        if(PokerAi.mode == 2)
            results = "\u53CD\u6625";
        if(PokerAi.mode == 1 || PokerAi.mode == 2)
            g.drawString(results, screenWidth - font.stringWidth(results) >> 1, cnt, 20);
        g.setColor(0xffff00);
        font.getHeight();
        drawGradientPanel(g, 0, bottomY, screenWidth, buttonH);
        drawSoftKeys(g, "\u7EE7\u7EED", "\u9000\u51FA", 0xffffff);
        if(cardImage != null)
        {
            updateSlots();
            // Each cardGrid entry holds {cell, x, y, offset index}. Entries with a cell of 4 or
            // more are drawn only when PokerAi.mode is not 0, and cells below 4 only when it is 0.
            for(int i = 0; i < cardGrid.length; i++)
            {
                // The cell number is multiplied by 4 to get the base frame. The offset from
                // cardOffsets then picks among the frames of that cell in a sheet of 4 × 7 cells.
                int slotX = cardGrid[i][0] << 2;
                int oy = cardGrid[i][1];
                int py = cardGrid[i][2];
                if(cardGrid[i][3] > 0)
                    if(PokerAi.mode != 0)
                    {
                        if(cardGrid[i][0] >= 4)
                        {
                            int offs = cardOffsets[cardGrid[i][3]];
                            GraphicsUtil.drawImageCell(g, cardImage, oy, py, slotX + offs, cardImage.getWidth() / 4, cardImage.getHeight() / 7);
                        }
                    } else
                    if(cardGrid[i][0] < 4)
                    {
                        int iOff = cardOffsets[cardGrid[i][3]];
                        GraphicsUtil.drawImageCell(g, cardImage, oy, py, slotX + iOff, cardImage.getWidth() / 4, cardImage.getHeight() / 7);
                    }
            }

        }
    }

    private void handleGameKey(int key)
    {
        switch(key)
        {
        case 6:
        case 53:
        case 5:
            // In mode 1, a cleared stage takes priority: the reward is granted, fadeDir advances,
            // and screen 59 is shown instead of continuing.
            if(dialogMode == 1 && canAdvanceStage())
            {
                // Clearing stage 3 for the first time switches difficulty3 to 1, which moves the
                // stage 3 counter and bar to the next slot.
                if(stage == 3 && difficulty3 == 0)
                    difficulty3 = 1;
                applyBonus(playerIndex);
                fadeDir++;
                enterDialog(59);
                return;
            }
            if(isFirstPlayerOut())
            {
                enqueueEvent();
                return;
            }
            // Progress is saved before the next round starts. resetRound saves again after
            // spending a credit.
            saveGame();
            // In mode 1, if isAvailable fails, screen 57 opens and no new round is dealt.
            if(dialogMode == 1 && !isAvailable())
                enterDialog(57);
            else
                resetRound();
            soundOn = false;
            return;

        case 48:
        case 2:
            return;

        case 7:
            if(dialogMode == 1 && canAdvanceStage())
            {
                if(stage == 3 && difficulty3 == 0)
                    difficulty3 = 1;
                applyBonus(playerIndex);
                fadeDir++;
                enterDialog(59);
                return;
            }
            releaseImages();
            // The back key returns to screen 2 or 1, depending on the mode label stored in
            // helpLines2[1]. helpLines2 must therefore be filled before this point.
            if(helpLines2[1].equals("\u4E89\u9738\u6A21\u5F0F"))
                enterDialog(2);
            else
                enterDialog(1);
            return;
        }
    }

    private void handleGameKeyAlt(int key)
    {
        switch(key)
        {
        case 6:
        case 53:
        case 5:
            if(dialogMode == 1 && canAdvanceStage())
            {
                enterDialog(59);
                return;
            }
            if(isFirstPlayerOut())
            {
                enqueueEvent();
                return;
            }
            saveGame();
            // In this variant, a positive result for the player opens screen 80 instead of the
            // next round, and no reward is applied.
            if(hand.scoreDeltas[0] > 0)
            {
                screenId = 80;
                return;
            }
            if(dialogMode == 1)
                enterDialog(57);
            else
                resetRound();
            return;

        case 48:
        case 2:
            return;

        case 7:
            if(dialogMode == 1 && canAdvanceStage())
            {
                enterDialog(59);
                return;
            }
            releaseImages();
            if(helpLines2[1].equals("\u4E89\u9738\u6A21\u5F0F"))
                enterDialog(2);
            else
                enterDialog(1);
            return;
        }
    }

    /**
     * Rewards depend on the stage index, 0–2. Any other index grants nothing.
     */
    private static void applyBonus(int stageIndex)
    {
        switch(stageIndex)
        {
        case 0:
            itemCounts[6] += 50;
            handCounts[0] += 500;
            return;

        case 1:
            itemCounts[8] += 50;
            itemCounts[1] += 50;
            handCounts[0] += 700;
            return;

        case 2:
            itemCounts[7] += 50;
            itemCounts[0] += 50;
            itemCounts[3] += 50;
            handCounts[0] += 1000;
            return;
        }
    }

    private void openPanel()
    {
        enterDialog(61);
        activeDialog = null;
        activeDialog = new Pager();
    }

    private boolean canAdvanceStage()
    {
        // This reads handCounts[stage + 1], so stage must stay below handCounts.length - 1. A
        // count of zero or less means the stage is cleared, and the reward screen state is primed
        // here.
        if(handCounts[stage + 1] <= 0)
        {
            playerIndex = stage;
            // frameIndex starts at the label count for this stage and frameCount at zero, ready
            // for the reward pages to step through.
            frameIndex = inventoryLabels[stage].length;
            frameCount = 0;
            return true;
        }
        return false;
    }

    public static void clearFlags()
    {
        // The loop bound comes from cardSelected but it clears cardFlags, so cardFlags must be at
        // least as long as cardSelected.
        for(int i = 0; i < cardSelected.length; i++)
            cardFlags[i] = false;

    }

    public static void clearSelections()
    {
        // Likewise, the loop bound comes from cardFlags while it writes cardSelected, so the two
        // arrays need matching lengths.
        for(int i = 0; i < cardFlags.length; i++)
            cardSelected[i] = false;

    }

    private void resetRound()
    {
        gameOver2 = false;
        dialogIndex = -1;
        for(int i = 0; i < bulletDir.length; i++)
            bulletDir[i] = bulletX.length;

        for(int i = 0; i < PokerAi.failCounts.length; i++)
        {
            PokerAi.failCounts[i] = 0;
            PokerAi.successCounts[i] = 0;
        }

        PokerAi.mode = 0;
        confirmPending = false;
        focusIndex = 3;
        loseCount2 = 0;
        cardMask = 0;
        cardIndex = randomInRange(0, 2);
        bidValue = 0;
        dealTimer = 0;
        // Only slots 5 and up are cleared, so the first five selection flags carry over from one
        // round to the next.
        for(int i = 5; i < cardSelected.length; i++)
            cardSelected[i] = false;

        attackBonus = -1;
        gameOver3 = false;
        if(countImage == null)
            countImage = loadImage(assetPath + "/num.png");
        hand.reset();
        selectedHand = 0;
        landlord = 0;
        hand.deal();
        hand.encodeHand();
        hand.splitHandIndexes();
        // When flag 0 is set, the random starting index chosen above is overridden and index 0
        // always starts.
        if(cardFlags[0])
            cardIndex = 0;
        for(int i = 0; i < buttonDown.length; i++)
            buttonDown[i] = false;

        enterDialog(12);
        animFrame = 0;
        introCounter = 2;
        // This spends one play credit for the chosen mode and saves it at once. Without a
        // lower-bound check, repeated rounds can drive the byte below zero.
        configBytes[dialogMode]--;
        saveGame();
    }

    private void drawMainMenu(Graphics g)
    {
        if(!imagesLoaded || backdrop == null)
            return;
        g.drawImage(backdrop, 0, 0, 0);
        // The y offset of animFrame % 5 makes the stage marker bob over a five-frame cycle.
        g.drawImage(arrowImage2, levelData[layout][stage][0], levelData[layout][stage][1] - animFrame % 5, 36);
        // barImages holds at least 7 entries: stage 4 uses image 6, and stage 3 uses 5 or 3 +
        // difficulty3.
        int bar = stage;
        int skip = 0;
        if(stage == 4)
            bar = 6;
        if(stage == 3 && handCounts[2] > 0)
            bar = 5;
        int barX = (screenWidth - barImages[bar].getWidth()) / 2;
        // By default the bar sits flush with the bottom edge. For example, a 40-pixel bar on a
        // 208-pixel screen starts at y = 168.
        int barY = (screenHeight - barImages[bar].getHeight());
        // the bar moves to the top when the marker would be hidden under it
        if(levelData[layout][stage][1] > screenHeight - barImages[bar].getHeight() - 30)
            barY = 0;
        else
        if(stage == 3)
            if(fadeDir < 3)
                bar = 5;
            else
                bar = stage + difficulty3;
        g.drawImage(barImages[bar], barX, barY, 20);
        short markOffsets[][] =
        {
            {
                51, 31
            },
            {
                53, 23
            },
            {
                53, 23
            },
            {
                53, 23
            },
            {
                36, 16
            },
            {
                36, 16
            },
            {
                36, 16
            }
        };
        if(stage == 3)
        {
            if(handCounts[stage + 1] <= 0)
                skip++;
        }
        // Stage 3 checks one slot further on when slot 4 is already empty, so the finish mark
        // depends on the later count. Stage 4 never reaches this, which keeps the index inside
        // handCounts.
        if(stage < 4 && handCounts[stage + 1 + skip] <= 0)
            g.drawImage(finishImage, barX + markOffsets[layout][0], barY + markOffsets[layout][1], 0);
        if(stage < 4)
        {
            boolean showCount = true;
            int count = handCounts[stage + 1];
            // For stage 3, difficulty3 picks between handCounts[4] and handCounts[5], matching the
            // icon frame chosen below.
            if(stage == 3)
                count = handCounts[stage + 1 + difficulty3];
            if(stage == 3 && fadeDir < 3)
                showCount = false;
            if(showCount)
            {
                // Negative counts show as 0, because the digit strip has only the ten digit cells.
                if(count < 0)
                    count = 0;
                int iconFrame = stage;
                if(stage == 3)
                    iconFrame += difficulty3;
                short iconOffsets[][] =
                {
                    {
                        82, 10
                    },
                    {
                        78, 6
                    },
                    {
                        78, 6
                    },
                    {
                        78, 6
                    },
                    {
                        40, 2
                    },
                    {
                        40, 2
                    },
                    {
                        40, 2
                    }
                };
                short countOffsets[][] =
                {
                    {
                        158, 10
                    },
                    {
                        133, 6
                    },
                    {
                        133, 6
                    },
                    {
                        133, 6
                    },
                    {
                        95, 2
                    },
                    {
                        95, 2
                    },
                    {
                        95, 2
                    }
                };
                drawClippedImage(g, imgPanelLeft, barX + iconOffsets[layout][0], barY + iconOffsets[layout][1], iconFrame, imgPanelLeft.getWidth() / 5, imgPanelLeft.getHeight());
                drawNumberString(g, countImage, count + "", barX + countOffsets[layout][0], barY + countOffsets[layout][1], countImage.getWidth() / 10, 0);
            }
        }
        if(cloudImages2[0] != null)
        {
            // The compound assignment moves each cloud left by its speed (field 2) and draws it at
            // the new x in the same step. Clouds 1–2 and 3–4 share images.
            g.drawImage(cloudImages2[0], cloudPositions2[0][0] -= cloudPositions2[0][2], cloudPositions2[0][1], 0);
            g.drawImage(cloudImages2[1], cloudPositions2[1][0] -= cloudPositions2[1][2], cloudPositions2[1][1], 0);
            g.drawImage(cloudImages2[1], cloudPositions2[2][0] -= cloudPositions2[2][2], cloudPositions2[2][1], 0);
            g.drawImage(cloudImages2[2], cloudPositions2[3][0] -= cloudPositions2[3][2], cloudPositions2[3][1], 0);
            g.drawImage(cloudImages2[2], cloudPositions2[4][0] -= cloudPositions2[4][2], cloudPositions2[4][1], 0);
        }
        // A cloud that passes x = -50 wraps to the right edge. This runs after drawing, so a
        // wrapped cloud first appears on the next frame.
        for(int i = 0; i < 5; i++)
            if(cloudPositions2[i][0] < -50)
                cloudPositions2[i][0] = screenWidth;

    }

    private void handleMenuKey(int key)
    {
        switch(key)
        {
        case 1:
            // The menu cursor wraps across the five modes, 0 to 4, in both directions.
            if(--dialogMode < 0)
                dialogMode = 4;
            return;

        case 2:
            if(++dialogMode > 4)
                dialogMode = 0;
            return;

        case 5:
        case 6:
        case 53:
            // Modes 0–3 send the player to screen 40 when bidLevel is zero or less. Mode 4 always
            // opens screen 35. Modes 0 and 1 otherwise start a round directly.
            if(bidLevel <= 0 && dialogMode < 2)
            {
                enterDialog(40);
                return;
            }
            if(dialogMode == 2)
            {
                if(bidLevel <= 0)
                    enterDialog(40);
                else
                    resetRound();
                return;
            }
            if(dialogMode == 3)
            {
                if(bidLevel <= 0)
                    enterDialog(40);
                else
                    resetRound();
                return;
            }
            if(dialogMode == 4)
            {
                enterDialog(35);
                return;
            }
            if(dialogMode == 0 || dialogMode == 1)
                resetRound();
            return;

        case 7:
            enterDialog(2);
            return;
        }

    }

}
