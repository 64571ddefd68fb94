import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// Key handling for every screen of the card battle: menus, shop, item use, purchases and
// the deck alchemy screens. The class's other members are declared in its other sections.
public final class CardBattleCanvas {
    private static boolean initialized = false;
    public static boolean trickActive = false;
    private boolean vipPurchasePending = false;
    private boolean coinsPurchased = false;
    private static boolean vipUnlocked = false;
    private static String[] helpLines;
    private static String[] upgradeMenuItems;
    private static String[] tipLines;
    private static byte[] levelData;
    private int replaceCount;
    private CardTable table;
    private byte currentTurn;
    private boolean paused;
    private int discardCursor;
    private int deckCursor;
    public static Font font;
    public static int screen;
    private int selectedBonus;
    private GameController controller;
    private int returnScreen;
    private RoundContext roundContext;
    private int[] bonusSlots;
    public static byte[] saveData;
    private int trickCharges = 0;
    private int swapCharges = 0;
    public static int screenWidth;
    public static int screenHeight;
    static Image backgroundImage;
    private String[] helpText;
    public static MusicPlayer music;
    private int seatCursor;
    private int bonusStep;
    private int bonusPoints;
    private int upgradeCursor;
    public static String statusText;
    private int[] unlockedBonuses;
    private int menuIndex;
    private int savedMenuIndex;
    private boolean inputLocked;
    public static int level;
    public static SharedData sharedData;
    public static int[] money;
    public static final String[] menuLabels;
    private static byte itemCursor;
    private static int[] itemCounts;
    public static boolean[] itemsInUse;
    private static boolean[] itemsUsedThisRound;
    public static int bonusTurns;
    public static boolean soundOn;
    private static String hintText;
    private static int[] itemPrices;
    private static int[] vipItemPrices;
    private static int[] itemSellPrices;
    private static int itemsUsedCount;
    private static String[] itemNames;
    public static int roundScore;
    public static boolean vibrationOn;
    private static String[] hintTemplates;
    public static int hintIndex;
    private int choiceRound;
    private int choiceCount;
    private boolean[] choiceMade;
    private int takenSeats;
    public static boolean demoMode;
    private int[] passCounts;
    public static byte volume;
    private int tutorialStep;
    private int pageCount;
    private int pageIndex;
    public static byte difficulty;
    private InfoScreen infoScreen;
    public static byte characterId;
    private static String[] shopMenuItems;
    private static int shopCursor;
    private static Vector dialogStack;
    private static Dialog purchaseDialog;
    private static Dialog resultDialog;
    private static boolean newPlayerGiftPending;
    private static byte giftPayments;
    public static byte launchCount;
    private int scrollOffset;
    private int scrollMax;
    private int deckRow;
    private int deckRows;
    private int cardsPerRow;
    private int dragX;
    private int dragY;
    private static int cardWidth;
    private Popup popup;
    private boolean discardRefused;
    private boolean drawRefused;
    private int alchemyCursor;
    private String[] alchemyOptions;
    static int gameMode;

    /**
     * Single entry point for key presses: the raw code is mapped, made non-negative, offered to an
     * open popup first and otherwise dispatched on the current screen number. After any screen
     * handler that falls through rather than returning, the drag offsets are cleared at the end.
     */
    public final void handleKey(int keyCode) {
        // While input is locked every key is dropped, including the one that would close a popup,
        // so nothing here can unlock it.
        if (inputLocked) {
            return;
        }
        // Math.abs folds negative device codes onto positive ones, so a mapped code and its
        // negation select the same case. Every case below compares against the folded value.
        int key = Math.abs(mapKeyCode(keyCode));
        // An open popup takes every key. Once its state reaches 4, the next key only clears its
        // content and drops it, and that key is not passed on to the screen underneath.
        if (popup != null) {
            if (popup.state != 4) {
                popup.handleKey(key);
                return;
            }
            popup.content = null;
            popup = null;
            return;
        }
        // This repeats the popup check above and behaves identically. Because the first block
        // always returns when a popup exists, execution reaches here only with popup already null.
        if (popup != null) {
            if (popup.state != 4) {
                popup.handleKey(key);
                return;
            }
            popup.content = null;
            popup = null;
            return;
        }
        // The labelled block lets a case end with "break dispatch" and skip the splash-key
        // handling that follows the switch. A case that does a plain "break" out of screenSwitch,
        // or falls off the end as screen 90 does, lands in that splash handling instead.
        dispatch: {
            screenSwitch: switch (screen) {
                case 1:
                    handleMainKey(key);
                    break dispatch;
                case 2:
                    handleMenuKey(key);
                    break dispatch;
                case 3:
                    // Keys 1/50 and 2/56 scroll by one text line plus 2 pixels of spacing. The
                    // scroll is limited only before the step, so the offset can end up to one line
                    // past 0 or past scrollMax.
                    switch (key) {
                        case 1:
                        case 50:
                            if (scrollOffset > 0) {
                                scrollOffset -= font.getHeight() + 2;
                            }
                            break;
                        case 2:
                        case 56:
                            if (scrollOffset < scrollMax) {
                                scrollOffset += font.getHeight() + 2;
                            }
                            break;
                        case 7:
                            {
                                // The font height read here is discarded. Leaving help clears the
                                // text so it can be rebuilt on next entry.
                                font.getHeight();
                                helpText = null;
                                gotoScreen(1);
                                break;
                            }
                        default:
                            break;
                    }
                    break dispatch;
                case 4:
                    handleSettingsKey(key);
                    break dispatch;
                case 7:
                    // Any key on screen 7 ends the turn. In game mode 2 a random hint is shown
                    // first on screen 60, whose confirm key then goes to screen 14.
                    table.endTurn();
                    if (gameMode == 2) {
                        hintIndex = randomInRange(0, hintTemplates.length - 1);
                        String hint = hintTemplates[hintIndex];
                        // Every hint except index 2 has the XXX placeholder replaced by the
                        // current player's name.
                        if (hintIndex != 2) {
                            hint = replaceText(hint, "XXX", currentPlayerName());
                        }
                        hintText = hint;
                        screen = 60;
                    } else {
                        gotoScreen(14);
                    }
                    // The turn is taken from the table after endTurn, so it names the player now
                    // to move. The replace counter restarts for that player.
                    currentTurn = table.turn;
                    replaceCount = 0;
                    break dispatch;
                case 9:
                    handleSetupKey(key);
                    break dispatch;
                case 11:
                    // The table and round context are dropped before the controller quits, so
                    // nothing reachable from here holds the finished game.
                    table = null;
                    roundContext = null;
                    controller.quit();
                    break dispatch;
                case 12:
                    advanceIntro();
                    break dispatch;
                case 13:
                    // After three choices, input is ignored unless choiceRound has wrapped back to
                    // 0. With the modulo-3 step below, that happens after every third choice.
                    if (choiceRound != 0 && choiceCount >= 3) {
                        return;
                    }
                    switch (key) {
                        case 3:
                        case 52:
                            // move to the nearest free seat on the left
                            for (int seat = seatCursor - 1; seat >= 0; seat--) {
                                if ((takenSeats >> seat & 1) == 0) {
                                    seatCursor = seat;
                                    break;
                                }
                            }
                            if (seatCursor < 0) {
                                seatCursor = 3;
                            }
                            playSound((byte) 4);
                            break;
                        case 4:
                        case 54:
                            // move to the nearest free seat on the right
                            for (int seat = seatCursor + 1; seat < 4; seat++) {
                                if ((takenSeats >> seat & 1) == 0) {
                                    seatCursor = seat;
                                    break;
                                }
                            }
                            if (seatCursor > 3) {
                                seatCursor = 0;
                            }
                            playSound((byte) 4);
                            break;
                        case 5:
                        case 53:
                            // Seat positions map to seat-choice values in rotation: 0 to 1, 1 to
                            // 2, 2 to 3 and 3 to 0.
                            if (seatCursor == 0) {
                                table.seatChoice[0] = 1;
                            } else if (seatCursor == 1) {
                                table.seatChoice[0] = 2;
                            } else if (seatCursor == 2) {
                                table.seatChoice[0] = 3;
                            } else if (seatCursor == 3) {
                                table.seatChoice[0] = 0;
                            }
                            // Marking the seat taken removes it from later left and right
                            // searches. It can still be chosen again directly, since confirm does
                            // not test the bit.
                            takenSeats |= 1 << seatCursor;
                            choiceMade[choiceRound] = true;
                            choiceCount++;
                            choiceRound = (choiceRound + 1) % 3;
                            playSound((byte) 5);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 14:
                    handleGameKey(key);
                    break dispatch;
                case 19:
                    handleResultKey(key);
                    break dispatch;
                case 20:
                    switch (key) {
                        case 6:
                            // Restarting costs 40 coins with no balance check, so money[0] can go
                            // negative. The reset state is saved afterwards.
                            money[0] -= 40;
                            resetDeal();
                            if (gameMode == 1) {
                                gotoScreen(2);
                            } else {
                                gotoScreen(1);
                            }
                            resetPlayers();
                            resetScores();
                            saveGame();
                            break;
                        case 7:
                            gotoScreen(14);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 21:
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            {
                                screen = 14;
                                // Confirming resets the current player's pass count and counts one
                                // more replacement this turn. The counter is cleared when the turn
                                // ends on screen 7.
                                byte turn = currentTurn;
                                passCounts[turn] = 0;
                                replaceCount++;
                                break;
                            }
                        case 7:
                            screen = 14;
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 22:
                    table.startSeatChoice();
                    gotoScreen(13);
                    break dispatch;
                case 23:
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            gotoScreen(1);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 27:
                    handleUpgradeKey(key);
                    break dispatch;
                case 28:
                    handleBonusKey(key);
                    break dispatch;
                case 30:
                    if (key == 7) {
                        gotoScreen(1);
                    }
                    break dispatch;
                case 33:
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            // Each upgrade on screens 33, 34, 36 and 37 costs 10 points and needs
                            // at least 10. With too few points the key is swallowed by returning,
                            // which skips the drag reset.
                            if (CardTable.points[0] > 9) {
                                CardTable.points[0] -= 10;
                                bonusPoints += bonusStep;
                                gotoScreen(28);
                                break;
                            }
                            return;
                        case 7:
                            // Backing out restores the menu position saved before entering the
                            // upgrade.
                            menuIndex = savedMenuIndex;
                            gotoScreen(14);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 34:
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            if (CardTable.points[0] > 9) {
                                CardTable.points[0] -= 10;
                                bonusPoints += bonusStep;
                                gotoScreen(35);
                                break;
                            }
                            return;
                        case 7:
                            menuIndex = savedMenuIndex;
                            gotoScreen(35);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 35:
                    switch (key) {
                        // The upgrade menu wraps in both directions over upgradeMenuItems. Entries
                        // 0 to 2 open screens 34, 36 and 37.
                        case 1:
                            upgradeCursor--;
                            if (upgradeCursor < 0) {
                                upgradeCursor = upgradeMenuItems.length - 1;
                            }
                            break;
                        case 2:
                            upgradeCursor++;
                            if (upgradeCursor > upgradeMenuItems.length - 1) {
                                upgradeCursor = 0;
                            }
                            break;
                        case 5:
                        case 6:
                        case 53:
                            if (upgradeCursor == 0) {
                                gotoScreen(34);
                            }
                            if (upgradeCursor == 1) {
                                gotoScreen(36);
                            }
                            if (upgradeCursor == 2) {
                                gotoScreen(37);
                            }
                            break;
                        case 7:
                            gotoScreen(27);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 36:
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            if (CardTable.points[0] > 9) {
                                CardTable.points[0] -= 10;
                                // Screens 36 and 37 set the shared bonus type to 6 and 7,
                                // replacing any earlier bonus type.
                                CardTable.bonusType = 6;
                                gotoScreen(35);
                                break;
                            }
                            return;
                        case 7:
                            menuIndex = savedMenuIndex;
                            gotoScreen(35);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 37:
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            if (CardTable.points[0] > 9) {
                                CardTable.points[0] -= 10;
                                CardTable.bonusType = 7;
                                gotoScreen(35);
                                break;
                            }
                            return;
                        case 7:
                            menuIndex = savedMenuIndex;
                            gotoScreen(35);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 50:
                case 51:
                case 52:
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            // Only bonuses 1 to 3 are accepted. Each unlocks that bonus and puts
                            // it in the first slot, replacing what was there.
                            if (selectedBonus == 1) {
                                unlockedBonuses[1] = 1;
                                bonusSlots[0] = selectedBonus;
                                gotoScreen(27);
                            }
                            if (selectedBonus == 2) {
                                unlockedBonuses[2] = 1;
                                bonusSlots[0] = selectedBonus;
                                gotoScreen(27);
                            }
                            if (selectedBonus == 3) {
                                unlockedBonuses[3] = 1;
                                bonusSlots[0] = selectedBonus;
                                gotoScreen(27);
                            }
                            break;
                        case 7:
                            gotoScreen(2);
                            menuIndex = savedMenuIndex;
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 54:
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            gotoScreen(55);
                            break;
                        case 7:
                            returnToGame();
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 55:
                    moveItemCursor(key);
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            // Items 0 to 4 are used from this pre-game screen, at most two per
                            // visit. The count restarts only when the screen is left with back,
                            // after saving.
                            if (itemCursor < 5) {
                                // An item needs stock and must not already be in use. The messages
                                // below cover a count of zero first and an item already in use
                                // second.
                                if (itemCounts[itemCursor] > 0 && !itemsInUse[itemCursor]) {
                                    if (itemsUsedCount < 2) {
                                        itemsInUse[itemCursor] = true;
                                        itemCounts[itemCursor]--;
                                        showMessage(new StringBuffer().append("\u4f7f\u7528").append(itemNames[itemCursor]).toString());
                                        itemsUsedCount++;
                                        break;
                                    }
                                    showMessage("\u6bcf\u5c40\u53ea\u80fd\u4f7f\u75282\u4e2a\u9053\u5177");
                                    break;
                                }
                                if (itemCounts[itemCursor] == 0) {
                                    showMessage("\u60a8\u6ca1\u6709\u8be5\u9053\u5177\uff01");
                                    break;
                                }
                                if (itemsInUse[itemCursor]) {
                                    showMessage("\u65e0\u6cd5\u518d\u6b21\u4f7f\u7528\uff01");
                                }
                                break;
                            }
                            // Items 5 and up are refused here with a message; they belong to the
                            // in-game screen 58.
                            if (itemCounts[itemCursor] > 0) {
                                showMessage("\u8be5\u9053\u5177\u8bf7\u5728\u6e38\u620f\u4e2d\u4f7f\u7528");
                                break;
                            }
                            showMessage("\u60a8\u6ca1\u6709\u8be5\u9053\u5177");
                            break;
                        case 7:
                            saveGame();
                            itemsUsedCount = 0;
                            returnToGame();
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 56:
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            gotoScreen(57);
                            break;
                        case 7:
                            if (inGame()) {
                                gotoScreen(54);
                                break;
                            }
                            returnToGame();
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 57:
                    moveItemCursor(key);
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            // VIP buyers pay vipItemPrices, everyone else itemPrices. Both indexes
                            // use the same cursor, so the arrays must line up with itemNames and
                            // itemCounts.
                            if (vipUnlocked) {
                                if (money[0] >= vipItemPrices[itemCursor]) {
                                    money[0] -= vipItemPrices[itemCursor];
                                    itemCounts[itemCursor]++;
                                    showMessage(new StringBuffer().append("\u8d2d\u4e70\u4e86").append(itemNames[itemCursor]).toString());
                                    break;
                                }
                                showNotEnoughMoney();
                                // The VIP shortfall returns, skipping the drag reset. The non-VIP
                                // shortfall breaks instead.
                                return;
                            }
                            if (money[0] >= itemPrices[itemCursor]) {
                                money[0] -= itemPrices[itemCursor];
                                itemCounts[itemCursor]++;
                                showMessage(new StringBuffer().append("\u8d2d\u4e70\u4e86").append(itemNames[itemCursor]).toString());
                                break;
                            }
                            showNotEnoughMoney();
                            break;
                        case 7:
                            saveGame();
                            // A VIP purchase started from this shop returns to the game once the
                            // shop is left. The later branches can still change the screen after
                            // that.
                            if (vipPurchasePending) {
                                returnToGame();
                                vipPurchasePending = false;
                            }
                            if (level == 4) {
                                gotoScreen(2);
                                break;
                            }
                            if (inGame()) {
                                gotoScreen(54);
                                break;
                            }
                            returnToGame();
                            break;
                        // Keys 35 and 42 open the coin and VIP purchase dialogs directly from the
                        // item shop. returnScreen 57 brings the player back here, and the VIP path
                        // sets vipPurchasePending so leaving the shop returns to the game.
                        case 35:
                            screen = 77;
                            preparePurchaseDialog((byte) 0);
                            dialogStack.addElement(purchaseDialog);
                            returnScreen = 57;
                            break;
                        case 42:
                            screen = 75;
                            preparePurchaseDialog((byte) 3);
                            dialogStack.addElement(purchaseDialog);
                            returnScreen = 57;
                            vipPurchasePending = true;
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 58:
                    moveItemCursor(key);
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            // Item 6 can be used only while the player holds the lead.
                            if (itemCursor == 6 && !hasLeadTurn()) {
                                showMessage("\u8bf7\u5728\u7edd\u5bf9\u51fa\u724c\u6743\u65f6\u4f7f\u7528\uff01");
                                return;
                            }
                            // Each in-game item can be used once per round. The flags are set
                            // below and cleared through clearItemEffects when the screen is left.
                            if (itemsUsedThisRound[itemCursor]) {
                                showMessage("\u6bcf\u5c40\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21");
                                return;
                            }
                            // Only items 5 to 8 are usable in play.
                            if (itemCursor > 4 && itemCounts[itemCursor] > 0) {
                                int leaveScreen = 1;
                                switch (itemCursor) {
                                    case 5:
                                        // Item 5 leaves for screen 2 and returns at once. Its
                                        // count is lowered, but the once-per-round flag is not
                                        // set.
                                        gotoScreen(2);
                                        itemCounts[itemCursor]--;
                                        return;
                                    case 6:
                                        itemsInUse[6] = true;
                                        // Item 6 grants two extra bonus turns on top of any
                                        // already held.
                                        bonusTurns += 2;
                                        showMessage(new StringBuffer().append("\u4f7f\u7528+").append(itemNames[itemCursor]).toString());
                                        break;
                                    case 7:
                                        resetRound();
                                        // Items 7 and 8 keep the screen from switching, so the
                                        // state left by resetRound or transferCard decides where
                                        // play continues.
                                        leaveScreen = 0;
                                        showMessage(new StringBuffer().append("\u4f7f\u7528").append(itemNames[itemCursor]).toString());
                                        break;
                                    case 8:
                                        itemsInUse[8] = true;
                                        transferCard(0, -1);
                                        leaveScreen = 0;
                                        break;
                                    default:
                                        break;
                                }
                                itemsUsedThisRound[itemCursor] = true;
                                itemCounts[itemCursor]--;
                                if (leaveScreen != 0) {
                                    gotoScreen(14);
                                }
                                break;
                            }
                            if (itemCounts[itemCursor] > 0) {
                                showMessage("\u8be5\u9053\u5177\u8bf7\u5728\u6e38\u620f\u524d\u4f7f\u7528");
                                break;
                            }
                            showMessage("\u60a8\u6ca1\u6709\u8be5\u9053\u5177");
                            break;
                        case 7:
                            saveGame();
                            clearItemEffects();
                            gotoScreen(14);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 59:
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            // Confirming pages forward. On the last page, level 3 checks money[5]
                            // (level + 2) and ends the game at zero or below. The state is saved
                            // on every confirm, including page turns.
                            if (pageIndex < pageCount - 1) {
                                pageIndex++;
                            } else if (level == 3) {
                                if (money[level + 1 + 1] <= 0) {
                                    showGameOver();
                                } else {
                                    gotoScreen(2);
                                }
                            } else {
                                gotoScreen(2);
                            }
                            saveGame();
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 60:
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            gotoScreen(14);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 61:
                    if (infoScreen == null) {
                        showMessage("\u65e0\u6cd5\u663e\u793a");
                        break dispatch;
                    }
                    // The info screen handles its own keys and returns false once finished. Only
                    // then is the starting money table written and the tutorial reset; the state
                    // is saved on every key.
                    if (!infoScreen.handleKey(key)) {
                        infoScreen = null;
                        gotoScreen(1);
                        money[1] = 3999;
                        money[2] = 4999;
                        money[3] = 5999;
                        money[4] = 500;
                        money[5] = 6000;
                        tutorialStep = 0;
                    }
                    saveGame();
                    break dispatch;
                case 62:
                    switch (key) {
                        case 1:
                        case 50:
                            // The shop menu wraps in both directions.
                            if (shopCursor > 0) {
                                shopCursor--;
                                break;
                            }
                            shopCursor = shopMenuItems.length - 1;
                            break;
                        case 2:
                        case 56:
                            if (shopCursor < shopMenuItems.length - 1) {
                                shopCursor++;
                                break;
                            }
                            shopCursor = 0;
                            break;
                        case 5:
                        case 6:
                        case 53:
                            // Entries are matched by their label text, so a changed label falls to
                            // the last branch, which opens the VIP dialog.
                            if (shopMenuItems[shopCursor].equals("\u8d2d\u4e70\u9526\u56ca")) {
                                screen = 81;
                                preparePurchaseDialog((byte) 6);
                                dialogStack.addElement(purchaseDialog);
                                break;
                            }
                            if (shopMenuItems[shopCursor].equals("\u8d2d\u4e70\u91d1\u5e01")) {
                                screen = 64;
                                preparePurchaseDialog((byte) 0);
                                dialogStack.addElement(purchaseDialog);
                                returnScreen = 2;
                                break;
                            }
                            if (shopMenuItems[shopCursor].equals("\u8d2d\u4e70\u9053\u5177")) {
                                gotoScreen(57);
                                returnScreen = 2;
                                break;
                            }
                            if (shopMenuItems[shopCursor].equals("\u5356\u51fa\u9053\u5177")) {
                                gotoScreen(63);
                                returnScreen = 2;
                                break;
                            }
                            screen = 68;
                            preparePurchaseDialog((byte) 3);
                            dialogStack.addElement(purchaseDialog);
                            returnScreen = 2;
                            break;
                        case 7:
                            screen = 2;
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 63:
                    moveItemCursor(key);
                    switch (key) {
                        case 5:
                        case 6:
                            // Selling needs stock and adds itemSellPrices, indexed like the buy
                            // tables. Keys 5 and 6 confirm here, but 53 does not.
                            if (itemCounts[itemCursor] > 0) {
                                itemCounts[itemCursor]--;
                                money[0] += itemSellPrices[itemCursor];
                                showMessage(new StringBuffer().append("\u91d1\u5e01+").append(itemSellPrices[itemCursor]).toString());
                                break;
                            }
                            showMessage("\u6ca1\u6709\u8be5\u9053\u5177\uff01");
                            break;
                        case 7:
                            gotoScreen(returnScreen);
                            saveGame();
                            break;
                        case 35:
                            screen = 77;
                            preparePurchaseDialog((byte) 0);
                            dialogStack.addElement(purchaseDialog);
                            returnScreen = 57;
                            break;
                        case 42:
                            screen = 75;
                            preparePurchaseDialog((byte) 3);
                            dialogStack.addElement(purchaseDialog);
                            returnScreen = 57;
                            vipPurchasePending = true;
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 64:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        dialogStack.removeAllElements();
                                        if (gameMode == 1) {
                                            screen = 2;
                                            break;
                                        }
                                        gotoScreen(1);
                                        break;
                                    }
                                    ((Dialog) dialogStack.lastElement()).handleKey(key);
                                    break;
                                }
                                // Coins are credited only when the payment call reports success.
                                // The result dialog is pushed on top of the purchase dialog, so
                                // the next key on this screen is handled by the type-2 branch that
                                // pops it.
                                if (Billing.pay(0)) {
                                    try {
                                        coinsPurchased = true;
                                        money[0] += 9999;
                                        showPurchaseResult(true, (byte) 0);
                                        dialogStack.addElement(resultDialog);
                                        saveGame();
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                showPurchaseResult(false, (byte) 0);
                                dialogStack.addElement(resultDialog);
                                break;
                            case 2:
                                // A type-2 result dialog is dismissed by any key except 268435455,
                                // which leaves it on the stack.
                                if (key != 268435455) {
                                    dialogStack.removeElement(dialogStack.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 66:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        dialogStack.removeAllElements();
                                        gotoScreen(1);
                                        break;
                                    }
                                    ((Dialog) dialogStack.lastElement()).handleKey(key);
                                    break;
                                }
                                // The new-player gift needs two successful payments; the counter
                                // persists across visits while the gift is pending. Each success
                                // still shows a success result and saves.
                                if (newPlayerGiftPending) {
                                    if (Billing.pay(0)) {
                                        // the gift is granted after the second payment
                                        if (++giftPayments == 2) {
                                            newPlayerGiftPending = false;
                                            // Assigning money[0] to itself leaves the balance
                                            // unchanged, so a player who already bought coins
                                            // keeps that balance. Anyone else has the balance set
                                            // outright to 2200, not added to, and receives five
                                            // each of items 6 and 8.
                                            if (coinsPurchased) {
                                                money[0] = money[0];
                                            } else {
                                                money[0] = 2200;
                                                itemCounts[6] += 5;
                                                itemCounts[8] += 5;
                                            }
                                        }
                                        showPurchaseResult(true, (byte) 1);
                                        dialogStack.addElement(resultDialog);
                                        saveGame();
                                        break;
                                    }
                                    showPurchaseResult(false, (byte) 0);
                                    dialogStack.addElement(resultDialog);
                                    break;
                                }
                                // Once the gift is no longer pending, confirming just closes all
                                // dialogs and returns to the saved screen without charging.
                                dialogStack.removeAllElements();
                                screen = returnScreen;
                                break;
                            case 2:
                                if (key != 268435455) {
                                    // While the gift is still pending, dismissing the result only
                                    // pops it, so the purchase dialog stays up for the second
                                    // payment. After that it leaves to screen 1.
                                    if (!newPlayerGiftPending) {
                                        dialogStack.removeAllElements();
                                        gotoScreen(1);
                                        break;
                                    }
                                    dialogStack.removeElement(dialogStack.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 67:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    ((Dialog) dialogStack.lastElement()).handleKey(key);
                                    break;
                                }
                                gotoScreen(1);
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 68:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        dialogStack.removeAllElements();
                                        gotoScreen(2);
                                        break;
                                    }
                                    ((Dialog) dialogStack.lastElement()).handleKey(key);
                                    break;
                                }
                                // VIP is charged for only once. When it is already unlocked,
                                // confirming shows the success result again without calling
                                // payment or saving.
                                if (!vipUnlocked) {
                                    if (Billing.pay(0)) {
                                        try {
                                            vipUnlocked = true;
                                            showPurchaseResult(true, (byte) 3);
                                            dialogStack.addElement(resultDialog);
                                            saveGame();
                                            // These paths return, not break, which skips the drag
                                            // reset at the end of handleKey. The same holds for
                                            // the other purchase screens that return.
                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                    showPurchaseResult(false, (byte) 3);
                                    dialogStack.addElement(resultDialog);
                                    return;
                                }
                                showPurchaseResult(true, (byte) 3);
                                dialogStack.addElement(resultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    dialogStack.removeElement(dialogStack.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 69:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key == 6 || key == 5) {
                                    // Confirming replaces the whole dialog stack with a fresh
                                    // coin-purchase dialog and switches to screen 64, whose
                                    // handler processes it. Back returns to the screen saved in
                                    // returnScreen.
                                    dialogStack.removeAllElements();
                                    screen = 64;
                                    preparePurchaseDialog((byte) 0);
                                    dialogStack.addElement(purchaseDialog);
                                }
                                if (key == 7) {
                                    dialogStack.removeAllElements();
                                    screen = returnScreen;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 71:
                    switch (key) {
                        case 6:
                            // Key 6 opens Billing.link and key 7 only closes. Both then call
                            // closeMoreGames, while any other key breaks out of screenSwitch and
                            // so falls into the splash handling below.
                            Launcher.open(Billing.link);
                            break;
                        case 7:
                            break;
                        default:
                            break screenSwitch;
                    }
                    closeMoreGames();
                    break;
                case 72:
                    moveItemCursor(key);
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            if (vipUnlocked) {
                                if (money[0] >= vipItemPrices[itemCursor]) {
                                    money[0] -= vipItemPrices[itemCursor];
                                    itemCounts[itemCursor]++;
                                    showMessage(new StringBuffer().append("\u8d2d\u4e70\u4e86").append(itemNames[itemCursor]).toString());
                                    break;
                                }
                                showNotEnoughMoney();
                                return;
                            }
                            if (money[0] >= itemPrices[itemCursor]) {
                                money[0] -= itemPrices[itemCursor];
                                itemCounts[itemCursor]++;
                                showMessage(new StringBuffer().append("\u8d2d\u4e70\u4e86").append(itemNames[itemCursor]).toString());
                                break;
                            }
                            // This shop shows its own shortfall message instead of
                            // showNotEnoughMoney.
                            showMessage("\u4f59\u989d\u4e0d\u8db3...");
                            break;
                        case 7:
                            saveGame();
                            gotoScreen(14);
                            break;
                        case 35:
                            screen = 78;
                            preparePurchaseDialog((byte) 0);
                            dialogStack.addElement(purchaseDialog);
                            returnScreen = 57;
                            break;
                        case 42:
                            screen = 76;
                            preparePurchaseDialog((byte) 3);
                            dialogStack.addElement(purchaseDialog);
                            returnScreen = 57;
                            vipPurchasePending = true;
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 73:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        dialogStack.removeAllElements();
                                        screen = 2;
                                        break;
                                    }
                                    ((Dialog) dialogStack.lastElement()).handleKey(key);
                                    break;
                                }
                                if (Billing.pay(0)) {
                                    try {
                                        coinsPurchased = true;
                                        money[0] += 9999;
                                        showPurchaseResult(true, (byte) 0);
                                        dialogStack.addElement(resultDialog);
                                        saveGame();
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                showPurchaseResult(false, (byte) 0);
                                dialogStack.addElement(resultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    dialogStack.removeElement(dialogStack.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 75:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        dialogStack.removeAllElements();
                                        gotoScreen(57);
                                        break;
                                    }
                                    ((Dialog) dialogStack.lastElement()).handleKey(key);
                                    break;
                                }
                                if (!vipUnlocked) {
                                    if (Billing.pay(0)) {
                                        try {
                                            vipUnlocked = true;
                                            showPurchaseResult(true, (byte) 3);
                                            dialogStack.addElement(resultDialog);
                                            saveGame();
                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                    showPurchaseResult(false, (byte) 3);
                                    dialogStack.addElement(resultDialog);
                                    return;
                                }
                                showPurchaseResult(true, (byte) 3);
                                dialogStack.addElement(resultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    dialogStack.removeElement(dialogStack.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 76:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        dialogStack.removeAllElements();
                                        gotoScreen(72);
                                        break;
                                    }
                                    ((Dialog) dialogStack.lastElement()).handleKey(key);
                                    break;
                                }
                                if (!vipUnlocked) {
                                    if (Billing.pay(0)) {
                                        try {
                                            vipUnlocked = true;
                                            showPurchaseResult(true, (byte) 3);
                                            dialogStack.addElement(resultDialog);
                                            saveGame();
                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                    showPurchaseResult(false, (byte) 3);
                                    dialogStack.addElement(resultDialog);
                                    return;
                                }
                                showPurchaseResult(true, (byte) 3);
                                dialogStack.addElement(resultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    dialogStack.removeElement(dialogStack.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 77:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        dialogStack.removeAllElements();
                                        screen = 57;
                                        break;
                                    }
                                    ((Dialog) dialogStack.lastElement()).handleKey(key);
                                    break;
                                }
                                if (Billing.pay(0)) {
                                    try {
                                        coinsPurchased = true;
                                        money[0] += 9999;
                                        showPurchaseResult(true, (byte) 0);
                                        dialogStack.addElement(resultDialog);
                                        saveGame();
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                showPurchaseResult(false, (byte) 0);
                                dialogStack.addElement(resultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    dialogStack.removeElement(dialogStack.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 78:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        dialogStack.removeAllElements();
                                        screen = 72;
                                        break;
                                    }
                                    ((Dialog) dialogStack.lastElement()).handleKey(key);
                                    break;
                                }
                                if (Billing.pay(0)) {
                                    try {
                                        coinsPurchased = true;
                                        money[0] += 9999;
                                        showPurchaseResult(true, (byte) 0);
                                        dialogStack.addElement(resultDialog);
                                        saveGame();
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                showPurchaseResult(false, (byte) 0);
                                dialogStack.addElement(resultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    dialogStack.removeElement(dialogStack.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 79:
                    switch (key) {
                        case 5:
                        case 6:
                        case 53:
                            // This logs the balance to standard output before the entry-fee check.
                            System.out.println(new StringBuffer().append("money[0]=").append(money[0]).toString());
                            // A round starts only if the entry fee is affordable, and the state is
                            // saved before the round is reset.
                            if (lacksEntryFee()) {
                                showNotEnoughMoney();
                                return;
                            }
                            saveGame();
                            resetRound();
                            break;
                        case 7:
                            gotoScreen(1);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 80:
                    switch (key) {
                        case 5:
                        case 6:
                            // With no trick charges left, confirming opens the trick purchase
                            // (screen 82) instead of using a trick. Otherwise one charge is spent
                            // and saved before the trick screen opens.
                            if (trickCharges == 0) {
                                screen = 82;
                                preparePurchaseDialog((byte) 6);
                                dialogStack.addElement(purchaseDialog);
                                break;
                            }
                            trickCharges--;
                            trickActive = true;
                            table.useTrick();
                            saveGame();
                            gotoScreen(83);
                            break;
                        case 7:
                            if (gameMode == 1) {
                                gotoScreen(57);
                            } else {
                                resetRound();
                            }
                            // Declining always clears the trick flag, whichever way the game mode
                            // sends the player.
                            trickActive = false;
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 81:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        dialogStack.removeAllElements();
                                        gotoScreen(2);
                                        break;
                                    }
                                    ((Dialog) dialogStack.lastElement()).handleKey(key);
                                    break;
                                }
                                if (Billing.pay(0)) {
                                    // The charges are added before the try, so they are kept even
                                    // if showing the result or saving throws.
                                    trickCharges += 20;
                                    try {
                                        showPurchaseResult(true, (byte) 6);
                                        dialogStack.addElement(resultDialog);
                                        saveGame();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                showPurchaseResult(false, (byte) 6);
                                dialogStack.addElement(resultDialog);
                                return;
                            case 2:
                                if (key != 268435455) {
                                    dialogStack.removeElement(dialogStack.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 82:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        dialogStack.removeAllElements();
                                        screen = 80;
                                        break;
                                    }
                                    ((Dialog) dialogStack.lastElement()).handleKey(key);
                                    break;
                                }
                                if (Billing.pay(0)) {
                                    // This is the same grant as screen 81, but back returns to the
                                    // trick prompt on screen 80 instead of the menu.
                                    trickCharges += 20;
                                    try {
                                        showPurchaseResult(true, (byte) 6);
                                        dialogStack.addElement(resultDialog);
                                        saveGame();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                showPurchaseResult(false, (byte) 6);
                                dialogStack.addElement(resultDialog);
                                return;
                            case 2:
                                if (key != 268435455) {
                                    dialogStack.removeElement(dialogStack.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 83:
                    handleTrickKey(key);
                    break dispatch;
                case 86:
                    if (dialogStack.size() > 0) {
                        switch (((Dialog) dialogStack.lastElement()).type) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        dialogStack.removeAllElements();
                                        gotoScreen(14);
                                        break;
                                    }
                                    ((Dialog) dialogStack.lastElement()).handleKey(key);
                                    break;
                                }
                                if (Billing.pay(0)) {
                                    // Each successful payment on this screen adds 50 swap charges,
                                    // the charges that drawing and discarding on screens 88 and 89
                                    // spend.
                                    swapCharges += 50;
                                    try {
                                        showPurchaseResult(true, (byte) 7);
                                        dialogStack.addElement(resultDialog);
                                        saveGame();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                showPurchaseResult(false, (byte) 7);
                                dialogStack.addElement(resultDialog);
                                return;
                            case 2:
                                if (key != 268435455) {
                                    dialogStack.removeElement(dialogStack.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 87:
                    switch (key) {
                        case 1:
                            alchemyCursor--;
                            if (alchemyCursor < 0) {
                                alchemyCursor = alchemyOptions.length - 1;
                            }
                            break;
                        case 2:
                            alchemyCursor++;
                            if (alchemyCursor > alchemyOptions.length - 1) {
                                alchemyCursor = 0;
                            }
                            break;
                        case 5:
                        case 6:
                        case 53:
                            switch (alchemyCursor) {
                                case 0:
                                    screen = 89;
                                    break;
                                case 1:
                                    {
                                        deckCursor = 0;
                                        screen = 88;
                                        // cards not held by any of the three hands
                                        table.deckMask = 18014398509481983L - table.hands[0] - table.hands[1] - table.hands[2];
                                        // The grid layout is sized from the current deck count, so
                                        // it must be recomputed each time this screen is entered.
                                        // It is not kept in step if the deck changes while screen
                                        // 88 is showing.
                                        byte cardsLeft = CardTable.bitCount(table.deckMask);
                                        // Cards are drawn overlapping by 5 pixels within a
                                        // 20-pixel margin. For example, width 240 and cardWidth 35
                                        // give 220 / 30 + 1 = 8 cards per row. A cardWidth of 5
                                        // would divide by zero.
                                        cardsPerRow = (screenWidth - 20) / (cardWidth - 5) + 1;
                                        System.out.println(new StringBuffer().append("cardWidth=").append(cardWidth).toString());
                                        System.out.println(new StringBuffer().append("CardposRow_CardNum=").append(cardsPerRow)
                                                .toString());
                                        // This is ceiling division: 17 cards at 8 per row give 2
                                        // full rows plus a partial one, so 3 rows.
                                        deckRows = cardsLeft / cardsPerRow;
                                        if (cardsLeft % cardsPerRow != 0) {
                                            deckRows++;
                                        }
                                        break;
                                    }
                                default:
                                    break;
                            }
                            break;
                        case 7:
                            gotoScreen(14);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 88:
                    {
                        // The count is read fresh on every key so the cursor bounds follow the
                        // current deck mask.
                        byte cardsLeft = CardTable.bitCount(table.deckMask);
                        switch (key) {
                            case 1:
                            case 50:
                                // Up moves one row only when a full row exists above. The clamp to
                                // 0 after it is a guard that the first test already makes
                                // unreachable.
                                if (deckCursor >= cardsPerRow) {
                                    deckCursor -= cardsPerRow;
                                }
                                if (deckCursor < 0) {
                                    deckCursor = 0;
                                }
                                break;
                            case 2:
                            case 56:
                                // Down moves one row only while a card exists that far on. For
                                // example, with 17 cards and 8 per row, cursor 9 may move to 17 -
                                // 8 = 9 or less, so it can reach 17 only when cardsLeft permits.
                                if (deckCursor <= cardsLeft - cardsPerRow) {
                                    deckCursor += cardsPerRow;
                                }
                                // This uses deckRow from the previous key, since deckRow is
                                // updated only after the switch, and it pulls the cursor back to
                                // the last card when that row start overshoots the deck.
                                if (deckRow * cardsPerRow + deckRow > cardsLeft) {
                                    deckCursor = cardsLeft - 1;
                                }
                                break;
                            case 3:
                            case 52:
                                // Left wraps from the first card to the last. With an empty deck,
                                // cardsLeft - 1 is -1, which the next test resets to 0 while
                                // stepping deckRow back.
                                if (deckCursor > 0) {
                                    deckCursor--;
                                } else {
                                    deckCursor = cardsLeft - 1;
                                }
                                if (deckCursor < 0) {
                                    deckRow--;
                                    deckCursor = 0;
                                }
                                break;
                            case 4:
                            case 54:
                                // Right wraps from the last card back to the first.
                                if (deckCursor < cardsLeft - 1) {
                                    deckCursor++;
                                    break;
                                }
                                deckCursor = 0;
                                break;
                            case 5:
                            case 6:
                            case 53:
                                {
                                    // The hand is capped: a draw is refused once it already holds
                                    // more than 16 cards. The refusal flag is cleared only by the
                                    // back key.
                                    if (CardTable.bitCount(table.hands[0]) > 16) {
                                        drawRefused = true;
                                        return;
                                    }
                                    // A swap charge is spent per draw whether or not any remain,
                                    // so the count can go negative here. Nothing on this screen
                                    // checks it first.
                                    swapCharges--;
                                    long card = selectedDeckCard();
                                    // Adding the card to the hand and subtracting it from the deck
                                    // mask moves a single bit only if the selected card is one bit
                                    // present in the deck and absent from the hand. Both masks and
                                    // the hand count must change together to stay consistent.
                                    table.hands[0] += card;
                                    table.deckMask -= card;
                                    table.handCounts[0]++;
                                    table.refresh();
                                    screen = 14;
                                    break;
                                }
                            case 7:
                                gotoScreen(14);
                                drawRefused = false;
                                break;
                            default:
                                break;
                        }
                        // The row is derived after every key so the drawing code and the next down
                        // press see the cursor's current row.
                        deckRow = deckCursor / cardsPerRow;
                        break dispatch;
                    }
                case 89:
                    switch (key) {
                        case 3:
                        case 52:
                            // The discard cursor is moved without bounds here. Whatever maps it to
                            // a card is left to keep it in range.
                            discardCursor--;
                            break;
                        case 4:
                        case 54:
                            discardCursor++;
                            break;
                        case 5:
                        case 6:
                        case 53:
                            {
                                // The card is read before the size check, but the hand is changed
                                // only after that check passes.
                                long card = selectedHandCard();
                                // The last card can never be discarded, so a hand always keeps at
                                // least one.
                                if (CardTable.bitCount(table.hands[0]) < 2) {
                                    discardRefused = true;
                                    return;
                                }
                                table.hands[0] -= card;
                                table.refresh();
                                // The discarded mask is an int, so the OR is narrowed back to 32
                                // bits and any card bit above bit 31 is lost from it.
                                CardTable.discardedMask = (int) (CardTable.discardedMask | card);
                                // The hand bit, hand count, discard mask and charge are updated
                                // together. The table is refreshed both after the bit change and
                                // after the count change, so each refresh sees that step's state.
                                table.handCounts[0]--;
                                table.refresh();
                                swapCharges--;
                                screen = 14;
                                break;
                            }
                        case 7:
                            gotoScreen(14);
                            discardRefused = false;
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 90:
                    break;
                default:
                    break dispatch;
            }
            // Reached only from screens 71 and 90. Key 6 starts music at volume 30 and key 7 sets
            // volume 0; both go to screen 84 for the first launches (launchCount 2 or less) and to
            // screen 1 after that.
            switch (key) {
                case 6:
                    if (launchCount <= 2) {
                        gotoScreen(84);
                    } else {
                        gotoScreen(1);
                    }
                    finishSplash();
                    music.play();
                    volume = 30;
                    music.setVolume(volume);
                    break;
                case 7:
                    if (launchCount <= 2) {
                        gotoScreen(84);
                    } else {
                        gotoScreen(1);
                    }
                    finishSplash();
                    volume = 0;
                    break;
                default:
                    break;
            }
        }
        // The drag offsets are cleared after every key that reaches here. Early returns above
        // leave them as they were.
        dragX = 0;
        dragY = 0;
    }
}
