/*
 * Drives the real MIDlet in a headless emulator at 240 by 320 pixels. Tests push keys and taps
 * into GameCanvas's input slots, give its 100 ms frame loop time to take them, and read or change
 * private state of CardBattleCanvas and PokerAi through reflection. All tests share one running
 * game and its static fields, and JUnit runs them in name order, so each test starts from the
 * screen the previous one left. a2 and a3 exercise PokerAi directly, without the game loop. The
 * tests that turn Billing.paid on turn it off again in finally.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

/** The MIDlet started in MicroEmulator from its JAD, worked with keys as GameCanvas hands them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    static CardBattleCanvas game;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                "--propertiesjad", "Landlord.jad", "MainMidlet"});
        // Polls for up to 10 s (100 × 100 ms) until the canvas has built its game.
        for (int i = 0; i < 100 && (MainMidlet.gameCanvas == null || MainMidlet.gameCanvas.game == null); i++) {
            Thread.sleep(100);
        }
        game = MainMidlet.gameCanvas.game;
    }

    static Object get(String name) throws Exception {
        return get(game, name);
    }

    /**
     * getDeclaredField finds only fields declared on CardBattleCanvas itself; static fields are
     * read the same way through any instance.
     */
    static Object get(CardBattleCanvas of, String name) throws Exception {
        Field f = CardBattleCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    static void set(String name, Object value) throws Exception {
        Field f = CardBattleCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(game, value);
    }

    static int screen() {
        return CardBattleCanvas.screenId;
    }

    /**
     * The 300 ms pause spans about three frames, so the loop takes this key before the next press
     * could overwrite the single pending slot.
     */
    static void press(int key) throws Exception {
        MainMidlet.gameCanvas.keyPressed(key);
        Thread.sleep(300);
    }

    /**
     * Polls every 100 ms, up to seconds × 10 times, and fails if the screen never comes. It then
     * waits another 300 ms so the new screen's first frames run.
     */
    static void waitFor(int screen, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10 && screen() != screen; i++) {
            Thread.sleep(100);
        }
        assertEquals(screen, screen());
        Thread.sleep(300);
    }

    /**
     * Picks the first declared method with that name and argument count, so overloads of equal
     * arity are not told apart. Arguments arrive boxed, which is why callers cast to byte: invoke
     * won't narrow an Integer to a byte parameter.
     */
    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void a1StartReachesTheTitleMenuAndPaints() throws Exception {
        // The MIDlet starts on screen 90, and key -6 leads to the title ring, screen 1.
        assertEquals(90, screen());
        press(-6);
        waitFor(1, 20);
        String middle = ((String[]) get("titleOptions"))[1];
        press(-2);
        // Key -2 rotates the ring, so the middle option changes.
        assertNotEquals(middle, ((String[]) get("titleOptions"))[1]);
        // Painting into an offscreen 240 × 320 image checks that the screen draws without
        // throwing.
        game.paint(Image.createImage(240, 320).getGraphics());
    }

    @Test
    public void a2DealGivesSeventeenCardsEachAndThreeToTheDeck() {
        PokerAi ai = new PokerAi();
        ai.reset();
        ai.deal();
        long all = ai.deck;
        // 17 × 3 + 3 = 54 cards. The masks must be disjoint and their union the low 54 bits, so
        // every card is dealt exactly once.
        assertEquals(3, PokerAi.countCards(ai.deck));
        for (int seat = 0; seat < 3; seat++) {
            assertEquals(17, PokerAi.countCards(ai.hands[seat]));
            assertEquals(0L, all & ai.hands[seat]);
            all |= ai.hands[seat];
        }
        assertEquals((1L << 54) - 1, all);
    }

    @Test
    public void a3PlayRules() throws Exception {
        PokerAi ai = new PokerAi();
        // a single 3 (bit 0) can't beat a single 4 (bit 4); a bomb of 5s beats a pair of 9s
        ai.playedCards = new long[] {1L, 1L << 4, 0L};
        assertFalse(ai.canBeatLast());
        ai.playedCards = new long[] {15L << 8, 3L << 24, 0L};
        assertTrue(ai.canBeatLast());
        // seat 1 with JJJ QQQ asked for a triple run above Q answers at once, with no run
        ai.hands[1] = 7L << 32 | 7L << 36;
        // The search runs on its own thread so that a search which never returns shows up as a
        // live thread after the 2 s join, instead of blocking the suite.
        Thread t = new Thread(() -> {
            try {
                assertEquals(-1L, call(ai, "findTripleChain", (byte) 1, 12, 2));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        t.join(2000);
        assertFalse("the AI hangs on a triple run", t.isAlive());
        // the big joker covers a single small joker (rank field 14)
        ai.hands[1] = 1L << 53 | 1L;
        assertEquals(1L << 53, call(ai, "findSingleAbove", (byte) 1, 16, (byte) 0));
        // three triples in a row (333 444 555) are a play of their own
        ai.playedCards = new long[] {0x777L, 0L, 0L};
        // 0x777 sets bits 0–2, 4–6 and 8–10: three cards in each of the first three ranks.
        assertTrue(ai.canBeatLast());
        // a pair is led from 44, not cut from 333
        ai.hands[1] = 7L | 3L << 4;
        assertEquals(3L << 4, call(ai, "findPair", (byte) 1, 2));
        // 444 555 99 TT does not answer the higher airplane 777 888 33 44
        CardBattleCanvas.silenceTurns = -1;
        ai.hands[1] = 0x770L | 3L << 24 | 3L << 28;
        int code = (int) call(ai, "classifyHand", 0x770000L | 3L | 3L << 4);
        // classifyHand turns the played mask into a type code, and tryPlayType must report that
        // seat 1 makes no answer to it.
        assertEquals(false, call(ai, "tryPlayType", (byte) 1, code));
    }

    @Test
    public void a5QuickRoundIsPlayedToItsResult() throws Exception {
        // a2 and a3 don't touch the screen, so this test continues from the ring a1 left.
        waitFor(1, 5);
        for (int i = 0; i < 9 && !((String[]) get("titleOptions"))[1].equals("快速开始"); i++) {
            press(-2);
        }
        press(-5);
        waitFor(13, 10);
        int coins = CardBattleCanvas.coinBalances[0];
        PokerAi cardTable = (PokerAi) get("cardTable");
        for (int i = 0; i < 200 && screen() == 13; i++) {
            // Seat 0 is the player. When the player's bid is asked for, focus 2 is chosen, which
            // bids 3.
            if ((int) get("biddingSeat") == 0) {
                set("focusIndex", 2);
                press(-5);
            }
            Thread.sleep(200);
        }
        // the landlord is the highest bidder
        for (int seat = 0; seat < 3; seat++) {
            // Ties are allowed: the landlord's bid only has to be no lower than any other seat's.
            assertTrue(cardTable.seatBids[cardTable.landlordSeat] >= cardTable.seatBids[seat]);
        }
        // screen 7 takes the frame's key at once and play begins
        waitFor(14, 5);
        playToTheEnd();
        assertEquals(9, screen());
        // A finished round must change the player's score, and the coin balance must change by
        // exactly that delta.
        assertTrue(cardTable.scoreDeltas[0] != 0);
        assertEquals(coins + cardTable.scoreDeltas[0], CardBattleCanvas.coinBalances[0]);
    }

    @Test
    public void z1SavedGameIsLoadedByTheNextStart() throws Exception {
        // Named z1 so it runs last, where the values it saves can't disturb the rounds the other
        // tests play.
        CardBattleCanvas.coinBalances[0] = 4321;
        ((int[]) get("itemCounts"))[6] = 2;
        set("unlockedStage", 2);
        set("busy2", true);
        set("autoMode", false);
        call(game, "saveGame");
        // A second CardBattleCanvas built on the same canvas reads the save back in its
        // constructor. coinBalances is static, so its check shows that it still holds 4321 after
        // that load.
        CardBattleCanvas next = new CardBattleCanvas(MainMidlet.gameCanvas, 240, 320);
        assertEquals(4321, CardBattleCanvas.coinBalances[0]);
        assertEquals(2, ((int[]) get(next, "itemCounts"))[6]);
        assertEquals(2, get(next, "unlockedStage"));
        assertEquals(true, get(next, "busy2"));
        assertEquals(false, get(next, "autoMode"));
    }

    static void choose(String option) throws Exception {
        // Walks the ring with -2 at most nine times. If the option never reaches the middle, it
        // fails with the current screen in the message.
        for (int i = 0; i < 9 && !((String[]) get("titleOptions"))[1].equals(option); i++) {
            press(-2);
        }
        assertEquals("screen " + screen(), option, ((String[]) get("titleOptions"))[1]);
        press(-5);
    }

    static boolean myTurn() throws Exception {
        return screen() == 14 && (byte) get("turnPlayer") == 0 && (int) get("stepCounter") == 0;
    }

    /** Screen 14 is set a moment before the landlord's seat takes the turn, so the turn is read twice. */
    static void waitForMyTurn() throws Exception {
        // Focus 3 passes when a bid is asked for.
        waitForMyTurn(3);
    }

    /** Bids with the icon at focus when the player's bid is asked for (3 passes, 2 bids 3). */
    static void waitForMyTurn(int focus) throws Exception {
        // Up to 600 polls of at least 100 ms each. A bid request on screen 13 is answered with the
        // given focus each time it is seen.
        for (int i = 0; i < 600; i++) {
            if (screen() == 13 && (int) get("biddingSeat") == 0) {
                set("focusIndex", focus);
                press(-5);
            }
            if (myTurn()) {
                Thread.sleep(150);
                if (myTurn()) {
                    return;
                }
            }
            Thread.sleep(100);
        }
    }

    static void pauseMenu(int entry) throws Exception {
        waitForMyTurn();
        // Key -6 on the player's turn opens the pause menu, screen 19. The choice is then moved
        // with -2, at most six times, to reach entry.
        press(-6);
        assertEquals(19, screen());
        for (int i = 0; i < 6 && (int) get("choice") != entry; i++) {
            press(-2);
        }
        press(-5);
    }

    @Test
    public void b1RingReachesEachScreenAndBack() throws Exception {
        press(-7);
        waitFor(1, 5);
        int[] screens = {30, 4, 3};
        String[] options = {"玩家状态", "帮助说明", "游戏关于"};
        for (int i = 0; i < 3; i++) {
            choose(options[i]);
            assertEquals(screens[i], screen());
            if (i == 1) {
                // The help screen's lines are HELP_TEXT split at newlines with carriage returns
                // removed. wrapText follows the same rule, keeping the empty line between two
                // newlines and dropping the lone trailing \r.
                String help = ((String) get("HELP_TEXT")).replace("\r", "");
                assertArrayEquals(help.split("\n"), (String[]) get("helpLines"));
                assertArrayEquals(new String[] {"a", "", "b"}, CardBattleCanvas.wrapText("a\r\n\nb\r", 200));
            }
            game.paint(Image.createImage(240, 320).getGraphics());
            // Key -7 takes each of these screens straight back to the ring.
            press(-7);
            assertEquals(1, screen());
        }
    }

    @Test
    public void b2SoundSwitchFlipsInTheGameMenu() throws Exception {
        choose("快速开始");
        byte before = CardBattleCanvas.settingsData[0];
        pauseMenu(3);
        // Toggling the sound entry maps a flag of 0 or 1 to 1 - before.
        assertEquals(1 - before, CardBattleCanvas.settingsData[0]);
        assertEquals(19, screen());
        game.paint(Image.createImage(240, 320).getGraphics());
        // b3 continues in this same round.
        press(-7);
    }

    @Test
    public void b3LeavingARoundCostsFortyCoins() throws Exception {
        int coins = CardBattleCanvas.coinBalances[0];
        // Entry 5 asks for confirmation on screen 20. Key -6 confirms, and leaving costs 40 coins.
        pauseMenu(5);
        assertEquals(20, screen());
        press(-6);
        assertEquals(1, screen());
        assertEquals(coins - 40, CardBattleCanvas.coinBalances[0]);
    }

    static void shopList(int entry) throws Exception {
        // Key -4 moves the stage selector until stage 4 is selected, then -5 opens its list,
        // screen 62.
        for (int i = 0; i < 5 && CardBattleCanvas.stage != 4; i++) {
            press(-4);
        }
        press(-5);
        assertEquals(62, screen());
        for (int i = 0; i < 5 && (int) get("listIndex") != entry; i++) {
            press(-2);
        }
        press(-5);
    }

    static String shownDialog() throws Exception {
        // The last queued action is read as a Dialog, and its first title line is the message
        // shown.
        Object forumBrowser = ((java.util.Vector) get("actionQueue")).lastElement();
        Field title = Dialog.class.getDeclaredField("titleLines");
        title.setAccessible(true);
        return ((String[]) title.get(forumBrowser))[0];
    }

    @Test
    public void d1BuyAndSellAnItem() throws Exception {
        choose("争霸模式");
        assertEquals(2, screen());
        int coins = CardBattleCanvas.coinBalances[0];
        int[] items = (int[]) get("itemCounts");
        // Entry 0 buys an item on screen 57 for 300 coins, and entry 1 on screen 63 sells it back
        // for 150. The net change is -150 and the count is back to 0.
        shopList(0);
        assertEquals(57, screen());
        press(-5);
        assertEquals(coins - 300, CardBattleCanvas.coinBalances[0]);
        assertEquals(1, items[0]);
        press(-7);
        assertEquals(2, screen());
        shopList(1);
        assertEquals(63, screen());
        press(-5);
        assertEquals(coins - 150, CardBattleCanvas.coinBalances[0]);
        assertEquals(0, items[0]);
        press(-7);
        assertEquals(2, screen());
    }

    @Test
    public void d2PreGameItemGivesTheBigJoker() throws Exception {
        shopList(0);
        // Key -4 moves from item 0 to item 1 on the buy screen, and -5 buys one.
        press(-4);
        press(-5);
        assertEquals(1, ((int[]) get("itemCounts"))[1]);
        // With stage set to 0, leaving the list with -7 lands on screen 54, then 55, where the
        // item is put to use.
        CardBattleCanvas.stage = 0;
        press(-7);
        assertEquals(54, screen());
        press(-5);
        assertEquals(55, screen());
        press(-5);
        assertTrue(CardBattleCanvas.itemsInUse[1]);
        press(-7);
        PokerAi cardTable = (PokerAi) get("cardTable");
        // Bit 53 is the big joker, and using item 1 puts it into the player's dealt hand.
        assertEquals(1L << 53, cardTable.hands[0] & 1L << 53);
        pauseMenu(5);
        // Confirming the exit in 争霸模式 returns to screen 2.
        press(-6);
        assertEquals(2, screen());
    }

    @Test
    public void d3PurchasesNeedAPaidAnswer() throws Exception {
        int coins = CardBattleCanvas.coinBalances[0];
        shopList(2);
        assertEquals(64, screen());
        // With Billing.paid false, the send fails, a 发送失败 dialog is queued and no coins are added.
        press(-5);
        assertEquals("发送失败", shownDialog());
        assertEquals(coins, CardBattleCanvas.coinBalances[0]);
        press(-5);
        // From here every send succeeds; finally turns it off so later tests see failing sends
        // again.
        Billing.paid = true;
        try {
            press(-5);
            // A paid send adds 9999 coins.
            assertEquals(coins + 9999, CardBattleCanvas.coinBalances[0]);
            press(-5);
            press(-7);
            assertEquals(2, screen());
            // the trial is spent: the unlock needs two paid sends
            press(-7);
            assertEquals(1, screen());
            ((byte[]) get("configBytes"))[0] = 0;
            choose("快速开始");
            assertEquals(66, screen());
            press(-5);
            // The first paid send turns autoMode on, the next two turn it off, and the last -5
            // returns to the ring.
            assertEquals(true, get("autoMode"));
            press(-5);
            press(-5);
            assertEquals(false, get("autoMode"));
            press(-5);
            assertEquals(1, screen());
        } finally {
            Billing.paid = false;
        }
    }

    @Test
    public void d4CheatHandDiscardsAndTakesACard() throws Exception {
        choose("快速开始");
        waitForMyTurn();
        // Key -7 on the player's turn opens screen 86. An unpaid send fails and grants no charges.
        press(-7);
        assertEquals(86, screen());
        press(-5);
        assertEquals("发送失败", shownDialog());
        assertEquals(0, get("cheatCharges"));
        Billing.paid = true;
        try {
            press(-5);
            press(-5);
        } finally {
            Billing.paid = false;
        }
        // Two paid sends grant 50 charges.
        assertEquals(50, get("cheatCharges"));
        press(-5);
        press(-7);
        assertEquals(14, screen());
        PokerAi cardTable = (PokerAi) get("cardTable");
        long before = cardTable.hands[0];
        press(-7);
        assertEquals(87, screen());
        press(-5);
        assertEquals(89, screen());
        press(-5);
        // The discarded card is the bit that left the hand, and it must also be recorded in the
        // static discardedMask.
        long discarded = before & ~cardTable.hands[0];
        assertEquals(1, PokerAi.countCards(discarded));
        assertEquals(discarded, PokerAi.discardedMask & discarded);
        press(-7);
        press(-2);
        press(-5);
        assertEquals(88, screen());
        press(-5);
        // Taking a card on screen 88 restores the hand size. The two uses cost one charge each, so
        // 50 becomes 48.
        assertEquals(PokerAi.countCards(before), PokerAi.countCards(cardTable.hands[0]));
        assertEquals(48, get("cheatCharges"));
        pauseMenu(5);
        press(-6);
    }

    @Test
    public void d5OutOfCoinsOffersTheCoinPurchase() throws Exception {
        CardBattleCanvas.coinBalances[0] = 0;
        choose("快速开始");
        // With no coins, 快速开始 shows screen 69, and -7 backs out to the ring.
        assertEquals(69, screen());
        press(-7);
        assertEquals(1, screen());
    }

    static void playToTheEnd() throws Exception {
        // Runs while the screen is one of the round's screens, at most 1500 passes. On screen 60,
        // and when seat 0 is asked to bid, it presses -5 with whatever focus is set.
        for (int i = 0; i < 1500 && java.util.Arrays.asList(7, 12, 13, 14, 21, 60).contains(screen()); i++) {
            if (screen() == 13 && (int) get("biddingSeat") == 0 || screen() == 60) {
                press(-5);
            }
            if (myTurn()) {
                press(-5);
                // If -5 led to screen 21, another -5 clears it. If the turn is still the player's,
                // the cursor is set to the first card and -1 then -5 are tried.
                if (screen() == 21) {
                    press(-5);
                } else if (screen() == 14 && (byte) get("turnPlayer") == 0) {
                    set("cardCursor", 0);
                    press(-1);
                    press(-5);
                }
            }
            Thread.sleep(100);
        }
    }

    @Test
    public void e1StageTestsFollowModeAndStage() throws Exception {
        int mode = CardBattleCanvas.playMode;
        int stage = CardBattleCanvas.stage;
        try {
            CardBattleCanvas.playMode = 1;
            // With playMode 1, each stage 0–3 passes exactly its own stage test.
            boolean[][] expected = {{true, false, false, false}, {false, true, false, false}, {false, false, true, false},
                    {false, false, false, true}};
            for (int s = 0; s < 4; s++) {
                CardBattleCanvas.stage = s;
                assertEquals(expected[s][0], CardBattleCanvas.isFirstStage());
                assertEquals(expected[s][1], CardBattleCanvas.isSecondStage());
                assertEquals(expected[s][2], CardBattleCanvas.isThirdStage());
                assertEquals(expected[s][3], CardBattleCanvas.isFinalStage());
            }
            int lvbu = CardBattleCanvas.coinBalances[4];
            CardBattleCanvas.coinBalances[4] = 0;
            // The final-stage test also fails when coinBalances[4] is 0, and at stage 3 in
            // playMode 0.
            assertFalse(CardBattleCanvas.isFinalStage());
            CardBattleCanvas.coinBalances[4] = lvbu;
            CardBattleCanvas.playMode = 0;
            assertFalse(CardBattleCanvas.isFinalStage());
        } finally {
            CardBattleCanvas.playMode = mode;
            CardBattleCanvas.stage = stage;
        }
    }

    @Test
    public void e2ClearedStageUnlocksTheNextAndPays() throws Exception {
        CardBattleCanvas.coinBalances[0] = 2000;
        choose("争霸模式");
        // Key -3 moves the selector back to stage 0.
        for (int i = 0; i < 5 && CardBattleCanvas.stage != 0; i++) {
            press(-3);
        }
        int unlockedStage = (int) get("unlockedStage");
        int item6 = ((int[]) get("itemCounts"))[6];
        press(-5);
        waitFor(12, 5);
        // the first opponent's purse is all but spent: this round clears the stage
        CardBattleCanvas.coinBalances[1] = -1000;
        int coins = CardBattleCanvas.coinBalances[0];
        playToTheEnd();
        assertEquals(9, screen());
        assertEquals(unlockedStage + 1, get("unlockedStage"));
        assertEquals(item6 + 50, ((int[]) get("itemCounts"))[6]);
        PokerAi cardTable = (PokerAi) get("cardTable");
        // Clearing the stage pays 500 coins on top of the round's score, adds 50 of item 6 and
        // unlocks one more stage.
        assertEquals(coins + cardTable.scoreDeltas[0] + 500, CardBattleCanvas.coinBalances[0]);
        press(-5);
        // From screen 9, -5 leads to 59, and two more presses return to screen 2.
        assertEquals(59, screen());
        press(-5);
        press(-5);
        assertEquals(2, screen());
        press(-7);
    }

    @Test
    public void e3LostChallengeLandsOn79() throws Exception {
        waitFor(1, 5);
        choose("挑战模式");
        // In 挑战模式 the round played by playToTheEnd ends on screen 79, and -7 returns to the ring.
        playToTheEnd();
        assertEquals(79, screen());
        press(-7);
        assertEquals(1, screen());
    }

    static void tap(int x, int y) throws Exception {
        MainMidlet.gameCanvas.pointerPressed(x, y);
        Thread.sleep(300);
    }

    static int field(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    @Test
    public void f1TapsDoWhatTheirKeysDoOnce() throws Exception {
        waitFor(1, 5);
        String[] ring = ((String[]) get("titleOptions")).clone();
        // A tap 6 pixels to the right of the banner, on the button row, rotates the ring once: the
        // option that was third becomes the middle one.
        tap(field("bannerX") + field("bannerWidth") + 6, field("buttonY") + 1);
        assertEquals(ring[2], ((String[]) get("titleOptions"))[1]);
        // the landlord card makes the player lead, so any single card may be played
        CardBattleCanvas.itemsInUse[0] = true;
        choose("快速开始");
        // Focus 2 bids 3, and with the landlord card in use seat 0 becomes landlord, holding 20
        // cards.
        waitForMyTurn(2);
        PokerAi cardTable = (PokerAi) get("cardTable");
        assertEquals(0, cardTable.landlordSeat);
        int rowY = ((int[]) get("handRowY"))[0];
        // Taps 10 pixels into the 17th cell (index 16) of the player's hand row.
        tap(field("handRowX") + 16 * field("cellWidth") + 10, rowY + 10);
        assertTrue(cardTable.encodedHand[16] < 0);
        // The tap at this point plays the one chosen card, so 20 - 1 leaves 19.
        tap(151, 190);
        assertEquals(19, PokerAi.countCards(cardTable.hands[0]));
        pauseMenu(5);
        press(-6);
        choose("争霸模式");
        int coins = CardBattleCanvas.coinBalances[0];
        for (int i = 0; i < 5 && CardBattleCanvas.stage != 4; i++) {
            press(-4);
        }
        press(-5);
        game.paint(Image.createImage(240, 320).getGraphics());
        // Tapping the first list row opens screen 57 the way one -5 does, without the second -5
        // that buys, so the coins stay unchanged.
        tap(field("listX") + 5, field("listY") + 3);
        assertEquals(57, screen());
        assertEquals(coins, CardBattleCanvas.coinBalances[0]);
    }
}
