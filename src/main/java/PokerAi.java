/*
 * Deals and tracks a three-seat card game in which every hand is a 54-bit mask, and picks the
 * plays of the two computer seats. deal fills the hands and deck and may rig cards into a seat;
 * takeBottomCards then gives the leftover deck to landlordSeat. choosePlay decides whether seat 1
 * or 2 leads (playLead, playMinimal) or follows (tryPlayType), and records the play in
 * playedCards, playedCounts, cardsLeft and the static lastPlay and lastCount. Recognising plays
 * rests on normalizeRanks, which packs each rank's nibble to 1, 3, 7 or 15, and on findRunBits,
 * which slides run patterns over those nibbles; classifyHand turns a mask into a code that the
 * finders and canBeatLast compare. encodeHand and decodeHand convert seat 0's hand to and from one
 * byte per card, and updateScores settles totals and coin balances, reading and writing many
 * static CardBattleCanvas flags along the way.
 */
import java.util.Random;

/**
 * Card-game AI and hand bookkeeping for three seats. A hand is a bit mask:
 * bits 0-51 hold four suits per rank (rank index * 4 + suit), bit 52 is the
 * small joker and bit 53 the big joker.
 */
public final class PokerAi {

    /**
     * One card mask per seat, indexed 0-2. The finders search hands[who], and a successful play
     * subtracts the chosen mask. That subtraction clears exactly those bits because every chosen
     * mask is built from cards of the same hand.
     */
    public long[] hands;
    /**
     * Cards held by no seat. deal leaves three bits here after dealing 51, the rigging helpers
     * swap single cards with it, and takeBottomCards ORs it into the landlord's hand without
     * clearing it.
     */
    public long deck;

    /**
     * Seat 0's hand with one byte per card, written by encodeHand from the highest card down. The
     * suit sits in bits 0-2 (4 and 5 mark the two jokers) and the rank index plus one in bits 3-6.
     * Bit 7 is set on bytes that decodeHand gathers into playedCards[0].
     */
    public byte[] encodedHand;
    /**
     * Receives a copy of encodedHand in shuffleRevealOrder just before encodedHand is cleared;
     * reset zeroes it.
     */
    public byte[] prevEncodedHand;
    /**
     * A permutation of 0-19 written by shuffleRevealOrder; reset zeroes it.
     */
    public byte[] revealOrder;

    /**
     * Bid per seat. resetScores sets every entry to -1, randomizeBids fills seats 1 and 2, and
     * updateScores multiplies the landlord's entry into the round's points.
     */
    public byte[] seatBids;
    /**
     * Point change of each seat in the last settled round, written by updateScores and read again
     * by useTrick.
     */
    public int[] scoreDeltas;

    /**
     * Seat index of the landlord, -1 after reset. updateScores and getLandlordBid guard against
     * -1, but takeBottomCards and playLead index arrays with it directly, so it must hold 0-2
     * before they run.
     */
    public byte landlordSeat;
    /**
     * Rule set used by choosePlay and playLead. choosePlay also uses it as a seat index
     * (hands[strategy]), so it has to stay within 0-2.
     */
    public byte strategy;
    public long playedPile;

    /**
     * Static, so each new PokerAi sets all three seats back to 10 in its constructor.
     */
    public static int[] totalScores = new int[3];

    /**
     * Card count of each seat's current play, 0 after a pass; written by tryPlayType, playLead and
     * playMinimal.
     */
    public byte[] playedCounts;
    /**
     * Flag read by tryPlayType. A value of 1 routes single-card replies through findSingleAbove
     * with limit maxRank, and choosePlay sets it to 1 before each search.
     */
    private byte useMaxRank;
    public long[] playedCards;
    /**
     * Limit passed to findSingleAbove. Only the value 13 lets it break up pairs and bigger groups;
     * choosePlay resets it to 10 and raises it to 13 in chosen situations.
     */
    private byte maxRank;
    /**
     * Plays the same role as useMaxRank for pairs: a value of 1 sends tryPlayType to findPairUpTo
     * with pairMaxRank.
     */
    private byte usePairMaxRank;
    /**
     * Number of low rank indices in which findPairUpTo looks for exact pairs. A value of 13 makes
     * it search the whole hand, groups included.
     */
    private byte pairMaxRank;
    /**
     * Cards each seat still holds: 17 after reset and 20 for the landlord after takeBottomCards.
     * choosePlay subtracts the size of the play it just recorded.
     */
    public byte[] cardsLeft;
    public static boolean roundFlag = false;
    private int soloCount;
    private int seatOffset;
    /**
     * Seat 0's card count, sampled at the start of each choosePlay and read by tryPlayType and
     * playLead in their endgame rules.
     */
    private byte humanHandSize;
    /**
     * Advanced modulo 3 by each reset. The constructor's own reset moves it to 1 and the
     * constructor then sets 2, so the next reset yields 0.
     */
    public byte roundIndex;
    /**
     * Set to 1 after reset, plus 3 when the bonus item is active at deal; updateScores turns it
     * into a base score through scoreBase.
     */
    public byte multiplierLevel;
    /**
     * Incremented once per call to deal.
     */
    private static int dealCount;
    /**
     * Card count of the last recorded computer play. choosePlay sets it after each follow turn and
     * deal resets it to 0; cases 14 and 15 of tryPlayType choose a chain length from it.
     */
    public static int lastCount = 0;
    /**
     * Mask of the most recent play made through tryPlayType, playLead or playMinimal, with -1
     * after deal meaning none. The bomb and joker-pair rules in tryPlayType test it.
     */
    public static long lastPlay = -1L;
    /**
     * Per-seat count of tryPlayType calls that ended in a pass.
     */
    public static int[] failCounts = new int[3];
    /**
     * Per-seat count of plays found by tryPlayType or findLeadPlay. One lead can add to it several
     * times, because findLeadPlay counts each kind it finds even when playLead then drops that
     * result.
     */
    public static int[] successCounts = new int[3];
    public static byte springType = 0;
    static int roundCount = 0;
    public static long discardedMask;
    public static int bonusType;

    /**
     * Allocates every per-seat and per-card array before calling reset, which writes into them;
     * calling reset any earlier would hit null arrays.
     */
    public PokerAi() {
        int[] values = { 1, 2, 3, 4 };
        useMaxRank = 0;
        maxRank = 10;
        usePairMaxRank = 0;
        pairMaxRank = 10;
        hands = new long[3];
        playedCards = new long[3];
        encodedHand = new byte[20];
        prevEncodedHand = new byte[20];
        revealOrder = new byte[20];
        seatBids = new byte[3];
        scoreDeltas = new int[3];
        playedCounts = new byte[3];
        cardsLeft = new byte[3];
        totalScores[2] = 10;
        totalScores[1] = 10;
        totalScores[0] = 10;
        reset();
        roundIndex = 2;
    }

    /**
     * Prepares a new hand by clearing the seat hands, the table plays, the byte form and the
     * landlord, then sets 17 cards per seat and multiplier 1 and rotates roundIndex. It leaves
     * deck, seatBids and the scores alone; deal and resetScores handle those.
     */
    public final void reset() {
        landlordSeat = -1;
        playedCounts[0] = (playedCounts[1] = playedCounts[2] = 0);
        cardsLeft[0] = (cardsLeft[1] = cardsLeft[2] = 17);
        roundIndex = (byte) ((roundIndex + 1) % 3);
        multiplierLevel = 1;
        soloCount = (seatOffset = 0);
        for (byte b = 0; b < 3; b = (byte) (b + 1)) {
            hands[b] = 0L;
        }
        clearPlayed();
        clearEncoded();
        for (int i = 0; i < 20; i++) {
            prevEncodedHand[i] = (revealOrder[i] = 0);
        }
        long seed = (long) CardBattleCanvas.nextRandom() << 32 | CardBattleCanvas.nextRandom();
    }

    /**
     * Marks every seat as having no bid (-1) and clears the point changes. deal calls this last,
     * so bids from the previous hand do not survive a new deal.
     */
    private void resetScores() {
        for (byte b = 0; b < 3; b = (byte) (b + 1)) {
            seatBids[b] = -1;
            scoreDeltas[b] = 0;
        }
    }

    private void clearPlayed() {
        for (byte b = 0; b < 3; b = (byte) (b + 1)) {
            playedCards[b] = 0L;
        }
    }

    /**
     * A bonus flag raises multiplierLevel by 3 before dealing, and the flag is consumed.
     */
    public final void deal() {
        if (CardBattleCanvas.itemsInUse[3]) {
            multiplierLevel = (byte) (multiplierLevel + 3);
            CardBattleCanvas.itemsInUse[3] = false;
        }
        dealCount++;
        // all 54 cards start in the deck
        deck = 18014398509481983L;
        playedPile = 0L;
        lastCount = 0;
        lastPlay = -1L;
        int slot = 0;
        int round = 0;
        Random random;
        // nextInt() % 54 lies in -53..53, so Math.abs gives a card index from 0 to 53.
        int card = Math.abs((random = new Random()).nextInt() % 54);
        for (int step = 0; step < 54; step++) {
            // Redraws until the card is still in the deck, so each card is dealt at most once;
            // this takes more draws as the deck empties.
            while ((deck >> card & 1L) == 0L) {
                card = Math.abs(random.nextInt() % 54);
            }
            deck &= ~(1L << card);
            // Cards go round-robin to seats 0, 1 and 2, so each seat holds 17 when the loop stops.
            hands[slot] |= 1L << card;
            slot++;
            if (slot == 3) {
                slot = 0;
                // This stops after 17 rounds (51 cards), which leaves 3 cards in deck for
                // takeBottomCards to give to the landlord.
                if (++round > 16) {
                    break;
                }
            }
        }
        // Every rigging step below trades one card for another, so the 17/17/17/3 split made by
        // the loop above is kept. In playMode 2 with challenge type 2, seat 0 gets all four cards
        // of one rank through placeBomb.
        if (CardBattleCanvas.playMode == 2) {
            switch (CardBattleCanvas.challengeType) {
                case 2 -> {
                    placeBomb();
                    System.out.println("生成一个炸弹了");
                }
                default -> {
                }
            }
        }
        // In playMode 1, a run of grouped cards is arranged into one seat after the deal. With
        // count 3 the row count drops by 2, so triples span fewer ranks than pairs. The final
        // stage arranges into seat 1 without a roll; other stages need a winning roll.
        if (CardBattleCanvas.playMode == 1) {
            int targetSeat = CardBattleCanvas.randomInRange(0, 2);
            int count = CardBattleCanvas.randomInRange(2, 3);
            int rows = CardBattleCanvas.randomInRange(3, 5);
            if (CardBattleCanvas.isFinalStage()) targetSeat = 1;
            if (count == 3) rows -= 2;
            if (CardBattleCanvas.isFinalStage() || CardBattleCanvas.randomInRange(0, 5) > 2) {
                arrangeSequence(count, rows, targetSeat);
            }
            // In the second stage, seat 1 also receives all four suits of three consecutive ranks,
            // except where it already holds that rank as four of a kind.
            if (CardBattleCanvas.isSecondStage()) arrangeSequence(4, 3, 1);
        }
        // Item 1 gives seat 0 card 53, the big joker, and is then consumed.
        if (CardBattleCanvas.itemsInUse[1]) {
            giveCardToPlayer(53);
            CardBattleCanvas.itemsInUse[1] = false;
        }
        if (CardBattleCanvas.itemsInUse[2]) {
            placeBomb();
            CardBattleCanvas.itemsInUse[2] = false;
        }
        resetScores();
    }

    /**
     * Moves one card into seat 0 without changing any hand size. Seat 0 gives its lowest card to
     * whoever held the wanted one: seat 1, seat 2 or the deck. For example, if card 53 sits in
     * seat 2 and seat 0's lowest card is bit 0, the two bits trade places.
     */
    private void giveCardToPlayer(int card) {
        if ((hands[0] >> card & 1L) != 1L) {
            int holder = 1;
            int fromDeck = 0;
            // Only seats 1 and 2 are tested. holder becomes 2 when seat 1 lacks the card, and the
            // next test then routes the trade through the deck if seat 2 lacks it too.
            if ((hands[1] >> card & 1L) != 1L) {
                holder = 2;
            }
            // nobody holds the card: take it from the deck
            if ((hands[holder] >> card & 1L) != 1L) {
                fromDeck = 1;
            }
            int i;
            int giveAway = -1;
            // Seat 0's lowest card is the one handed over in exchange.
            for (i = 0; i < 54; i++) {
                if ((hands[0] >> i & 1L) == 1L) {
                    giveAway = i;
                    break;
                }
            }
            if (giveAway >= 0) {
                if (fromDeck != 0) {
                    hands[0] = hands[0] & ~(1L << giveAway);
                    deck = deck & ~(1L << card);
                    hands[0] |= 1L << card;
                    deck |= 1L << giveAway;
                } else {
                    hands[0] = hands[0] & ~(1L << giveAway);
                    hands[holder] = hands[holder] & ~(1L << card);
                    hands[0] |= 1L << card;
                    hands[holder] |= 1L << giveAway;
                }
            } else {
                System.out.println("not found king:" + card);
            }
        } else {
            System.out.println("--> " + card + " is have!");
        }
    }

    /**
     * Picks a rank index from 5 to 12 (the absolute value of a remainder mod 8, plus 5) and
     * requests its four suits, bits rank*4 to rank*4+3, with one giveCardToPlayer call each.
     */
    private void placeBomb() {
        int rank = Math.abs(CardBattleCanvas.nextRandom() % 8) + 5;
        giveCardToPlayer(rank << 2);
        giveCardToPlayer((rank << 2) + 1);
        giveCardToPlayer((rank << 2) + 2);
        giveCardToPlayer((rank << 2) + 3);
        System.out.println("(st * 4 + 0)==>" + (rank << 2));
    }

    /**
     * Gives targetSeat the first count suits of rowCount consecutive ranks starting at index
     * start-3, where start is 3-9, swapping each missing card in from another seat or from the
     * deck. A rank already held as the wanted group is left alone, and rows of -1 mean 3.
     */
    private void arrangeSequence(int count, int rows, int targetSeat) {
        int start = Math.abs(CardBattleCanvas.nextRandom() % 7) + 3;
        int i, r, c, pos, srcHand, srcCard;
        boolean needsSwap;
        int rowCount = rows;
        if (rows == -1) {
            rowCount = 3;
        }
        r = 0;
        while (r < rowCount) {
            c = 0;
            while (c < count) {
                // Bit of rank index start-3+r and suit c. For example, start 5, r 1 and c 2 give 4
                // + 2 + 8 = 14, which is rank index 3, suit 2.
                pos = (r << 2) + c + ((start - 3) << 2);
                needsSwap = false;
                srcHand = 0;
                boolean found = false;
                // smaller groups fall through to the checks for larger ones
                switch (count) {
                    case 2:
                        // isPairAt and the other rank tests take rank numbers (index + 3), so
                        // start + r addresses the same rank as pos.
                        if (isPairAt(hands[targetSeat], start + r)) {
                            found = true;
                            break;
                        }
                    case 3:
                        if (isTripleAt(hands[targetSeat], start + r)) {
                            found = true;
                            break;
                        }
                    case 4:
                        if (isBombAt(hands[targetSeat], start + r)) {
                            found = true;
                        }
                        break;
                    default:
                        break;
                }
                if (!found) {
                    // Only a card missing from targetSeat triggers a swap. srcHand stays 0 when
                    // neither other seat holds the card; needsSwap then trades with the deck
                    // instead.
                    if ((hands[targetSeat] >> pos & 1L) != 1L) {
                        if ((hands[(targetSeat + 1) % 3] >> pos & 1L) != 0L) srcHand = (targetSeat + 1) % 3;
                        else if ((hands[(targetSeat + 2) % 3] >> pos & 1L) != 0L) srcHand = (targetSeat + 2) % 3;
                        else needsSwap = true;
                        srcCard = -1;
                        for (i = 0; i < 54; i++) {
                            // The card given away is targetSeat's lowest whose rank index is below
                            // start-3 or above start-3+rowCount. Cards of the run being built, and
                            // of one rank above it, are therefore kept: with start 5 and 3 rows,
                            // indices 2 through 5 stay.
                            if ((hands[targetSeat] >> i & 1L) == 1L && (i / 4 < start - 3 || i / 4 > (start - 3) + rowCount)) {
                                srcCard = i;
                                break;
                            }
                        }
                        // If targetSeat holds nothing outside that band, the wanted card stays
                        // where it is.
                        if (srcCard >= 0) {
                            if (needsSwap) {
                                hands[targetSeat] = hands[targetSeat] & ~(1L << srcCard);
                                deck = deck & ~(1L << pos);
                                hands[targetSeat] |= 1L << pos;
                                deck |= 1L << srcCard;
                            } else {
                                hands[targetSeat] = hands[targetSeat] & ~(1L << srcCard);
                                hands[srcHand] = hands[srcHand] & ~(1L << pos);
                                hands[targetSeat] |= 1L << pos;
                                hands[srcHand] |= 1L << srcCard;
                            }
                        }
                    }
                }
                c++;
            }
            r++;
        }
    }

    /**
     * Walks from card 53 down to 0, so encodedHand lists seat 0's hand from the highest card. A
     * normal card becomes suit | (rank index + 1) << 3, so the card at bit 18 (index 4, suit 2)
     * encodes as 2 | 5 << 3 = 42. The jokers get rank fields 14 and 15 with suits 4 and 5.
     * clearEncoded runs first because the bytes are built with OR.
     */
    public final void encodeHand() {
        clearEncoded();
        int idx = 0;
        for (int card = 53; card >= 0; card--) {
            if ((hands[0] >> card & 1L) > 0L) {
                if (card == 52) {
                    encodedHand[idx] = (byte) (encodedHand[idx] | 0b1110100);
                    idx++;
                } else if (card == 53) {
                    encodedHand[idx] = (byte) (encodedHand[idx] | 125);
                    idx++;
                } else {
                    encodedHand[idx] = (byte) (encodedHand[idx] | card & 0x03);
                    encodedHand[idx] = (byte) (encodedHand[idx] | (card / 4 + 1) << 3);
                    idx++;
                }
            }
        }
    }

    /**
     * Rebuilds playedCards[0] from the bytes whose bit 7 is set, which makes them negative as Java
     * bytes. The & 0x0F after the sign-extending shift still recovers the rank field: the marked
     * form of 42 is -86, which gives field 5 and bit ((5 - 1) << 2) + 2 = 18.
     */
    public final void decodeHand() {
        playedCards[0] = 0L;
        for (int i = 0; i < 20; i++) {
            if (encodedHand[i] < 0) {
                if ((encodedHand[i] & 0x07) == 4) playedCards[0] = playedCards[0] | 0x10000000000000L;
                else if ((encodedHand[i] & 0x07) == 5) playedCards[0] = playedCards[0] | 0x20000000000000L;
                else playedCards[0] = playedCards[0] | 1L << (((encodedHand[i] >> 3 & 0x0F) - 1 << 2) + (encodedHand[i] & 0x03));
            }
        }
    }

    /**
     * Gives a strength that can be compared across hands: 15 for the big joker, 14 for the small
     * one, otherwise the highest occupied rank index from 12 down to 1. Index 0 is not examined,
     * so an empty hand, or one holding only index-0 cards, returns -1.
     */
    private static int highestRank(long hand) {
        if ((hand >> 53 & 1L) > 0L) {
            return 15;
        }
        if ((hand >> 52 & 1L) > 0L) {
            return 14;
        }
        for (int i = 13; i > 0; i--) {
            if ((hand >> (i << 2) & 15L) > 0L) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a one-bit mask of the highest card, scanning from bit 53 down to bit 1. Bit 0 is not
     * examined, so a hand holding only bit 0 gives -1, as an empty hand does.
     */
    public static long highestBit(long hand) {
        for (int i = 53; i > 0; i--) {
            if ((hand >> i & 1L) > 0L) {
                return (1L << i);
            }
        }
        return -1L;
    }

    /**
     * One-bit mask of the lowest card, or -1 for an empty hand.
     */
    public static long lowestBit(long hand) {
        for (int i = 0; i < 54; i++) {
            if ((hand >> i & 1L) > 0L) {
                return (1L << i);
            }
        }
        return -1L;
    }

    public static boolean hasSmallJoker(long hand) {
        if ((hand >> 52 & 1L) == 1L) {
            return true;
        }
        return false;
    }

    public static boolean hasBigJoker(long hand) {
        if ((hand >> 53 & 1L) == 1L) {
            return true;
        }
        return false;
    }

    /**
     * True when some rank 0-12 holds all four suits; jokers are not counted. Normalizing first
     * changes nothing here, since only a full nibble normalizes to 15.
     */
    public final boolean hasBomb(long hand) {
        long norm = normalizeRanks(hand);
        for (int i = 0; i < 13; i++) {
            if ((norm >> (i << 2) & 15L) == 15) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both joker bits 52 and 53 set, which is the pair that findRocket returns.
     */
    public static boolean hasBothJokers(long hand) {
        if ((hand >> 52 & 3L) == 3L) {
            return true;
        }
        return false;
    }

    /**
     * Seat 0 is the human; this runs for seats 1 and 2 only. If both other seats have nothing on
     * the table, this seat leads; otherwise it follows the most relevant play on the table.
     * useMaxRank and usePairMaxRank are set on every call so the finders limit themselves to
     * maxRank unless a branch raises it to 13.
     */
    public final void choosePlay(byte who) {
        useMaxRank = 1;
        maxRank = 10;
        usePairMaxRank = 1;
        pairMaxRank = 10;
        humanHandSize = countCards(this.hands[0]);
        // When both other seats have nothing on the table, the trick has come back to this seat,
        // so all three table plays are wiped before it leads.
        if (this.playedCards[(who + 2) % 3] == 0L && this.playedCards[(who + 1) % 3] == 0L) {
            clearPlayed();
            if (who == 1) {
                // Seat 1 leads its lowest single through playMinimal when seat 2 is down to one
                // card and seat 0 is landlord; otherwise it uses playLead.
                if (countCards(this.hands[2]) == 1 && landlordSeat == 0) {
                    playMinimal(who);
                } else {
                    playLead(who);
                }
            }
            if (who == 2) {
                countCards(playedCounts[0]);
                // Seat 2's mirror rule also requires that seat 0 is not down to one card.
                if (countCards(this.hands[1]) == 1 && humanHandSize != 1 && landlordSeat == 0) {
                    playMinimal(who);
                } else {
                    playLead(who);
                }
            }
        } else {
            // (who + 2) % 3 is the seat that acted just before who, so this is the default target:
            // seat 0 for seat 1, and seat 1 for seat 2.
            long toBeat = this.playedCards[(who + 2) % 3];
            if (who == 1) {
                // For seat 1, the human's play takes precedence and lifts both limits to 13. Seat
                // 2's play lifts them only when seat 1 or seat 2 is landlord.
                if (this.playedCards[0] != 0L) {
                    maxRank = 13;
                    pairMaxRank = 13;
                    toBeat = this.playedCards[0];
                } else if (this.playedCards[2] != 0L) {
                    if (landlordSeat == 2 || landlordSeat == 1) {
                        maxRank = 13;
                        pairMaxRank = 13;
                    }
                    toBeat = this.playedCards[2];
                }
                boolean ok = true;
                // ok decides whether to try beating toBeat at all. Under strategy 0 or 2, later
                // checks can overturn earlier ones, so their order matters; other strategy values
                // keep ok true.
                switch (strategy) {
                    case 0 -> {
                        // Strategy 0 passes over seat 2's play when seat 0 passed and that play
                        // exceeds the fixed threshold, has three or more cards, or has mask value
                        // 1 or 2. A play from seat 0, a last card in hand, or a two-card previous
                        // play with a hand of only pairs turns ok back on.
                        if (this.playedCards[0] == 0L && (this.playedCards[2] > 2147483648L || countCards(this.playedCards[2]) >= 3)) {
                            ok = false;
                        }
                        if (this.playedCards[0] == 0L && this.playedCards[2] != 0L && this.playedCards[2] < 3L) {
                            ok = false;
                        }
                        if (this.playedCards[0] > 0L) {
                            ok = true;
                        }
                        if (countCards(this.hands[1]) == 1) {
                            ok = true;
                        }
                        if (countCards(this.playedCards[1]) == 2 && isPairsOnly(this.hands[1])) {
                            ok = true;
                        }
                    }
                    case 2 -> {
                        // Strategy 2 tests seat 0's play against the same threshold and size, then
                        // lets seat 1 play anyway when its own previous play had fewer than three
                        // cards.
                        if (this.playedCards[0] != 0L && this.playedCards[0] > 2147483648L || countCards(this.playedCards[0]) >= 3) {
                            ok = false;
                        }
                        if (countCards(this.playedCards[1]) < 3) {
                            ok = true;
                        }
                    }
                    default -> {
                    }
                }
                if (ok) {
                    boolean playable = tryPlayType(who, classifyHand(toBeat));
                    // In playMode 1, unless item 4 is in use outside the final stage, the third
                    // and final stages may call game.transferCard while aiSwapDone is false. After
                    // seat 1 plays in the first stage, the ban popup may open and clear the
                    // human's and seat 2's plays, when some seat has five cards or fewer.
                    if (CardBattleCanvas.playMode == 1 && (!CardBattleCanvas.itemsInUse[4] || CardBattleCanvas.isFinalStage())) {
                        if (CardBattleCanvas.isThirdStage() || CardBattleCanvas.isFinalStage()) {
                            System.out.println("可以换牌");
                            if (!CardBattleCanvas.aiSwapDone) {
                                if (strategy != 1 && (highestBit(this.hands[1]) < 281474976710656L || countCards(this.hands[strategy]) <= 5)) {
                                    MainMidlet.gameCanvas.game.transferCard(1, strategy);
                                } else if (strategy == 1 && (CardBattleCanvas.randomInRange(0, 5) == 3 || countCards(this.hands[strategy]) <= 7)) {
                                    MainMidlet.gameCanvas.game.transferCard(1, 0);
                                }
                            }
                        }
                        if (CardBattleCanvas.isFirstStage() && playable) {
                            byte fewest = countCards(this.hands[0]);
                            for (int seat = 1; seat < 3; seat++) {
                                if (fewest > countCards(this.hands[seat])) {
                                    fewest = countCards(this.hands[seat]);
                                }
                            }
                            if (fewest <= 5 && !CardBattleCanvas.banCardUsed) {
                                this.playedCards[0] = 0L;
                                this.playedCards[2] = 0L;
                                CardBattleCanvas.showBanPopup(6);
                            }
                        }
                    }
                } else {
                    // On a pass, CardBattleCanvas.aiPassCount is counted and this seat's table play is emptied.
                    CardBattleCanvas.aiPassCount++;
                    this.playedCards[1] = 0L;
                }
                // Recorded after a pass too, in which case it is 0.
                lastCount = countCards(this.playedCards[1]);
            }
            if (who == 2) {
                // toBeat already defaults to seat 1's play, so this branch changes only the
                // limits, lifting them when seat 1 or 2 is landlord. Seat 0's play becomes the
                // target only when seat 1 passed.
                if (this.playedCards[1] != 0L) {
                    if (landlordSeat == 1 || landlordSeat == 2) {
                        maxRank = 13;
                        pairMaxRank = 13;
                        toBeat = this.playedCards[1];
                    }
                } else if (this.playedCards[0] != 0L) {
                    maxRank = 13;
                    pairMaxRank = 13;
                    toBeat = this.playedCards[0];
                }
                boolean ok = true;
                switch (strategy) {
                    case 0 -> {
                        if (this.playedCards[1] != 0L && this.playedCards[1] > 2147483648L || countCards(this.playedCards[1]) >= 3) {
                            ok = false;
                        }
                        // Seat 2 passes when seat 1 and seat 0 each hold one card and seat 1's
                        // play already ranks at or above the human's last card, as measured by
                        // highestRank.
                        if (countCards(this.hands[1]) == 1 && countCards(this.hands[0]) == 1 && highestRank(this.playedCards[1]) >= highestRank(this.hands[0])) {
                            ok = false;
                        }
                        // When the human's last card outranks seat 1's play, seat 2 tries to beat
                        // it. In playMode 1 it first calls game.transferCard, provided items 4 and
                        // 8 are off and no swap has been done.
                        if (countCards(this.hands[0]) == 1 && highestRank(this.playedCards[1]) < highestRank(this.hands[0])) {
                            if (!CardBattleCanvas.itemsInUse[4] && !CardBattleCanvas.itemsInUse[8] && CardBattleCanvas.playMode == 1 && !CardBattleCanvas.aiSwapDone) {
                                MainMidlet.gameCanvas.game.transferCard(2, strategy);
                            }
                            ok = true;
                        }
                        if (countCards(this.hands[0]) == 1 && this.playedCards[1] == 0L) {
                            ok = true;
                        }
                        if (countCards(this.playedCards[2]) == 1) {
                            ok = true;
                        }
                        if (countCards(this.playedCards[2]) == 2 && isPairsOnly(this.hands[2])) {
                            ok = true;
                        }
                    }
                    case 1 -> {
                        // Strategy 1 applies the same threshold and size test to seat 0's play,
                        // but any turn in which seat 0 passed or seat 1 played turns ok back on.
                        // The last test overrides all of them with a pass: the human is down to
                        // one card and its play ranks above seat 1's best card.
                        if (this.playedCards[0] != 0L && (this.playedCards[0] > 2147483648L || countCards(this.playedCards[0]) >= 3)) {
                            ok = false;
                        }
                        if (this.playedCards[0] == 0L || this.playedCards[1] != 0L) {
                            ok = true;
                        }
                        if (countCards(this.hands[1]) == 1 && this.hands[1] != 0L && highestRank(this.hands[0]) < highestRank(this.hands[1])) {
                            ok = true;
                        }
                        if (countCards(this.hands[0]) == 1 && highestRank(this.playedCards[0]) > highestRank(this.hands[1])) {
                            ok = false;
                        }
                    }
                    default -> {
                    }
                }
                // A non-negative CardBattleCanvas.silenceTurns makes this seat pass, regardless of ok.
                // tryPlayType also enforces this.
                if (ok && CardBattleCanvas.silenceTurns < 0 && !CardBattleCanvas.itemsInUse[7]) {
                    // Before trying, playMode 1 may call game.transferCard: under strategies other
                    // than 2 when seat strategy holds fewer than five cards, or on a random roll
                    // under strategy 2.
                    if (!CardBattleCanvas.itemsInUse[4] && CardBattleCanvas.playMode == 1 && !CardBattleCanvas.aiSwapDone) {
                        if (strategy != 2 && countCards(this.hands[strategy]) < 5) {
                            MainMidlet.gameCanvas.game.transferCard(2, strategy);
                        } else if (strategy == 2 && CardBattleCanvas.randomInRange(0, 5) == 3) {
                            MainMidlet.gameCanvas.game.transferCard(2, 0);
                        }
                    }
                    tryPlayType(who, classifyHand(toBeat));
                } else {
                    CardBattleCanvas.aiPassCount++;
                    this.playedCards[2] = 0L;
                }
                lastCount = countCards(this.playedCards[2]);
            }
        }
        // Decrements cardsLeft once per card of the play just recorded. A pass leaves
        // playedCards[who] at 0, so cardsLeft does not change.
        for (byte bit = 0; bit < 54; bit++) {
            if ((this.playedCards[who] >> bit & 1L) > 0L) {
                cardsLeft[who]--;
            }
        }
    }

    /**
     * Searches hands[who] for a play that beats code, the classifyHand value of the target, and
     * records it. The low nibble picks the finder, bits 4-7 plus 2 give the rank number the
     * finders compare against, and bits 8-11 give the chain length. For example, a pair at rank
     * index 4 has code (4 + 1) << 4 | 2 = 82, so the pair finder gets rank 7 and needs a pair
     * above index 4.
     */
    private boolean tryPlayType(byte who, int code) {
        long found = -1L;
        int type = code & 0xF;
        System.out.println("电脑" + who + "要出的牌类型==>" + type);
        switch (type) {
            case 1 -> {
                boolean bothJokers = hasBothJokers(hands[who]);
                // When the human is down to one card and seat 0 is landlord, seat 2 answers
                // singles with its highest card. Seat 1 does the same when it is landlord and seat
                // 2 is down to one card.
                if (humanHandSize == 1 && who == 2 && landlordSeat == 0) {
                    found = findHighestSingle(who, (code >> 4 & 0xF) + 2);
                } else if (landlordSeat == 1 && who == 1 && countCards(hands[2]) == 1) {
                    found = findHighestSingle(who, (code >> 4 & 0xF) + 2);
                } else if (useMaxRank == 1) {
                    found = findSingleAbove(who, (code >> 4 & 0xF) + 2, maxRank);
                } else {
                    found = findLowestSingle(who, (code >> 4 & 0xF) + 2);
                }
                // When two or fewer cards remain, the chosen card is a joker and both jokers are
                // held, the reply becomes the joker pair.
                if (countCards(hands[who]) <= 2 && (hasBigJoker(found) || hasSmallJoker(found)) && bothJokers) {
                    // both jokers
                    found = 13510798882111488L;
                }
            }
            case 2 -> {
                if (usePairMaxRank == 1) {
                    found = findPairUpTo(who, (code >> 4 & 0xF) + 2, pairMaxRank);
                } else {
                    found = findPair(who, (code >> 4 & 0xF) + 2);
                }
            }
            case 3 -> found = findTripleRank(who, (code >> 4 & 0xF) + 2);
            case 4 -> {
                int rank = (code >> 4 & 0xF) + 2;
                // Triple plus one card: the triple comes from findTripleRank and the added card is
                // the lowest lone card of what remains. If there is no lone card, the whole reply
                // is -1.
                found = (found = findTripleRank(who, rank)) != -1L && lowestLoneCard((hands[who] - found)) > 0L ? (found | lowestLoneCard((hands[who] - found))) : -1L;
            }
            case 5 -> {
                // Cases 5 to 10 fall back to the lowest four-of-a-kind, or else the joker pair,
                // when no matching combination exists.
                if ((found = findTripleWithPair(who, (code >> 4 & 0xF) + 2)) == -1L) {
                    found = findAnyBomb(who);
                }
            }
            case 6 -> {
                if ((found = findStraight(who, (code >> 4 & 0xF) + 2, code >> 8 & 0xF)) == -1L) {
                    found = findAnyBomb(who);
                }
            }
            case 7 -> {
                found = findPairChain(who, (code >> 4 & 0xF) + 2, code >> 8 & 0xF);
                if (found == -1) {
                    found = findAnyBomb(who);
                }
            }
            case 8 -> {
                found = findTripleChain(who, (code >> 4 & 0xF) + 2, code >> 8 & 0xF);
                if (found == -1) {
                    found = findAnyBomb(who);
                }
            }
            case 9 -> {
                found = findTriplesWithSingles(who, (code >> 4 & 0xF) + 2, 2);
                if (found == -1) {
                    found = findAnyBomb(who);
                }
            }
            case 10 -> {
                found = findTriplesWithPairs(who, (code >> 4 & 0xF) + 2, 2);
                if (found == -1) {
                    found = findAnyBomb(who);
                }
            }
            case 11 -> {
                // Four of a kind with extras has no bomb fallback; only a higher combination of
                // the same kind answers it.
                found = findQuadWithPair(who, (code >> 4 & 0xF) + 2);
            }
            case 12 -> {
                found = findQuadWithTwoSingles(who, (code >> 4 & 0xF) + 2);
            }
            case 13 -> {
                // A four-of-a-kind is answered by a higher one, or else by the joker pair.
                if ((found = findQuadBase(who, (code >> 4 & 0xF) + 2)) == -1) {
                    found = findRocket(who);
                }
            }
            case 14 -> {
                // lastCount selects how many triples to chain: 8 gives 2, 15 gives 3 and 20 gives
                // 4. Any other count leaves found at -1 before the bomb fallback.
                if (lastCount == 8) {
                    found = findTriplesWithPairs(who, (code >> 4 & 0xF) + 2, 2);
                }
                if (lastCount == 15) {
                    found = findTriplesWithPairs(who, (code >> 4 & 0xF) + 2, 3);
                }
                if (lastCount == 20) {
                    found = findTriplesWithPairs(who, (code >> 4 & 0xF) + 2, 4);
                }
                // Nothing answers a joker pair, so when that is the last play this case forces a
                // pass before any bomb fallback.
                if (hasBothJokers(lastPlay)) {
                    found = -1L;
                    break;
                }
                if (found == -1) {
                    found = findAnyBomb(who);
                }
            }
            case 15 -> {
                // The same scheme with single cards attached: a lastCount of 8 gives 2 triples, 12
                // gives 3 and 16 gives 4.
                if (lastCount == 8) {
                    found = findTriplesWithSingles(who, (code >> 4 & 0xF) + 2, 2);
                }
                if (lastCount == 12) {
                    found = findTriplesWithSingles(who, (code >> 4 & 0xF) + 2, 3);
                }
                if (lastCount == 16) {
                    found = findTriplesWithSingles(who, (code >> 4 & 0xF) + 2, 4);
                }
                if (hasBothJokers(lastPlay)) {
                    found = -1L;
                    break;
                }
                if (found == -1) {
                    found = findAnyBomb(who);
                }
            }
            default -> {
            }
        }

        boolean blocked = false;
        byte handCount = countCards(hands[who]);
        // If nothing was found, a random roll against CardBattleCanvas.aiLevel may block the bomb fallbacks
        // below.
        if (found == -1L && CardBattleCanvas.aiLevel < 2 && CardBattleCanvas.randomInRange(0, 2) > CardBattleCanvas.aiLevel) {
            blocked = true;
        }
        // The bomb rules below are skipped when the roll blocked them, when
        // CardBattleCanvas.containsFullNibble(lastPlay) holds, or when lastPlay is exactly the
        // joker pair.
        if (!blocked && !CardBattleCanvas.containsFullNibble(lastPlay)) {
            if ((lastPlay >> 52 & 0b11L) != 3L || countCards(lastPlay) != 2) {
                // A four-card hand made only of pairs plays the joker pair if it holds one,
                // replacing whatever was found.
                if (handCount == 4 && isPairsOnly(hands[who])) {
                    if (findRocket(who) != -1L) {
                        found = findRocket(who);
                    }
                } else if (CardBattleCanvas.containsFullNibble(lastPlay)) {
                    if (found < lastPlay) {
                        found = -1L;
                    }
                } else if (found == -1L && (countCards(hands[who]) <= 6 || isPureBombs(hands[who])) && !CardBattleCanvas.containsFullNibble(lastPlay) && !hasBothJokers(lastPlay)) {
                    if (who == landlordSeat) {
                        found = findAnyBomb(who);
                    } else {
                        byte other;
                        if ((other = countCards(hands[(who + 1) % 3])) <= 0) {
                            other = countCards(hands[(who + 2) % 3]);
                        }
                        if (other <= 5) {
                            found = findAnyBomb(who);
                        } else {
                            found = -1L;
                        }
                    }
                }
            }
        }
        // Three cards that include the joker pair play that pair, whatever was found above.
        if (handCount == 3 && findRocket(who) != -1L) {
            found = findRocket(who);
        }
        if (CardBattleCanvas.silenceTurns >= 0) {
            found = -1L;
        }
        if (found == -1L) {
            playedCounts[who] = 0;
            this.playedCards[who] = 0L;
            failCounts[who]++;
            return false;
        }
        lastPlay = found;
        successCounts[who]++;
        byte count = 0;
        for (byte bit = 0; bit < 54; bit++) {
            if ((found >> bit & 1L) > 0L) {
                count++;
            }
        }
        playedCounts[who] = count;
        this.playedCards[who] = found;
        // Subtraction clears exactly the played bits, because every mask chosen above is drawn
        // from hands[who].
        hands[who] -= found;
        return true;
    }

    /**
     * Returns the lowest four-of-a-kind whatever is on the table, else the joker pair, else -1.
     */
    private long findAnyBomb(byte who) {
        long found = -1L;
        // A four-of-a-kind is preferred; the joker pair is used only when there is none. Using
        // either resets CardBattleCanvas.effectType and the bomb sprite frame.
        if (findBombGroup(who) == -1L) {
            if (findRocket(who) != -1L) {
                found = findRocket(who);
            }
        } else {
            found = findBombGroup(who);
        }
        if (found != -1L) {
            CardBattleCanvas.effectType = 0;
            CardBattleCanvas.bombSprite.frame = 0;
            return found;
        }
        return -1L;
    }

    private long findRocket(byte who) {
        if (hasBothJokers(hands[who])) {
            // both jokers
            return 13510798882111488L;
        }
        return -1L;
    }

    /**
     * Lowest rank 0-12 whose four suits are all in the hand, returned as that full nibble; jokers
     * cannot qualify.
     */
    private long findBombGroup(byte who) {
        long hand = hands[who];
        for (int i = 0; i < 13; i++) {
            if ((hand >> (i << 2) & 15L) == 15L) {
                return 15L << (i << 2);
            }
        }
        return -1L;
    }

    /**
     * Runs when both other seats passed. After the loop, the chosen mask is removed from
     * hands[who] and recorded in playedCards and playedCounts.
     */
    private void playLead(byte who) {
        long found = 0L;
        int leadStyle = 0;
        // Tries lead types 8 down to 1 and plays the first that gives a positive mask. leadStyle can
        // only rise to 1 or 2 by the rules below, and it changes how singles and pairs are chosen.
        for (int kind = 7; kind >= 0; kind--) {
            // leadStyle is recomputed on each pass of the loop, although its inputs do not change
            // inside it. Under strategy 1 with the human down to one card, seat 2 gets style 2,
            // which leads the lowest single where a pair would otherwise be led.
            switch (strategy) {
                case 0:
                    if (humanHandSize == 1 && who == 2) {
                        leadStyle = 1;
                    }
                    break;
                case 1:
                    if (humanHandSize == 1) {
                        if (who == 1) {
                            leadStyle = 1;
                        }
                        if (who == 2) {
                            leadStyle = 2;
                        }
                    }
                    if (countCards(hands[2]) == 1 && who == 1) {
                        leadStyle = 1;
                    }
                    break;
                case 2:
                    if (humanHandSize == 1 && who == 2) {
                        leadStyle = 1;
                    }
                    if (countCards(hands[2]) == 1 && who == 1) {
                        leadStyle = 1;
                    }
                    break;
                default:
                    break;
            }
            // With two cards left, the seat switches to leading its highest single when it holds
            // the top rank: the landlord must match or beat both other seats, and any other seat
            // only the landlord. This reads hands[landlordSeat], so landlordSeat must already be
            // set.
            if (countCards(hands[who]) == 2) {
                long mine = hands[who];
                long next = hands[(who + 1) % 3];
                long after = hands[(who + 2) % 3];
                long landlord = hands[landlordSeat];
                boolean highest;
                if (landlordSeat == who) {
                    highest = (highestRank(mine) >= highestRank(next) && highestRank(mine) >= highestRank(after));
                } else {
                    highest = (highestRank(mine) >= highestRank(landlord));
                }
                if (highest) {
                    leadStyle = 1;
                }
            }
            found = findLeadPlay(who, kind + 1, leadStyle);
            if (countCards(hands[who]) == 4 && isPairsOnly(hands[who])) {
                if (hasBothJokers(hands[who])) {
                    found = findRocket(who);
                }
            } else if (countCards(hands[who]) <= 3 && hasBothJokers(hands[who])) {
                found = findRocket(who);
            }
            // A triple of rank 2 or 1 (indices 12 and 11 in isTripleAt's mapping) is not led while
            // two or more other cards would remain. Pairs of those ranks are held back too, unless
            // the hand is only pairs or has three cards or fewer.
            if ((isTripleAt(found, 2) || isTripleAt(found, 1)) && countCards(hands[who]) - countCards(found) >= 2) {
                found = -1L;
            }
            if (!isPairsOnly(hands[who]) && (isPairAt(found, 2) || isPairAt(found, 1)) && countCards(hands[who]) > 3) {
                found = -1L;
            }
            // If the whole hand forms one recognised play, it is led in full, overriding the
            // choices above.
            if (classifyHand(hands[who]) != -1) {
                found = hands[who];
            }
            long hand = hands[who];
            byte count = countCards(hand);
            int bombs = 0;
            int smallJoker = 0;
            int bigJoker = 0;
            if ((hand >> 52 & 1L) > 0L) {
                smallJoker = 1;
            }
            if ((hand >> 53 & 1L) > 0L) {
                bigJoker = 1;
            }
            for (int rank = 0; rank < 13; rank++) {
                if ((hand >> (rank << 2) & 15L) == 15L) {
                    bombs++;
                }
            }
            // hand is nothing but bombs and jokers
            if (count >= 4 && bombs != 0 && (bombs << 2) + smallJoker + bigJoker == count) {
                found = findAnyBomb(who);
            }
            if (found != -1L) {
                System.out.println("computer_FistHand——电脑出的牌型：" + (kind + 1));
            }
            // Only a positive mask ends the search; -1 moves on to the next kind down.
            if (found > 0L) {
                lastPlay = found;
                break;
            }
        }
        this.hands[who] -= found;
        this.playedCards[who] = found;
        byte count = 0;
        for (int bit = 0; bit < 54; bit++) {
            if ((found >> bit & 1L) > 0L) {
                count++;
            }
        }
        this.playedCounts[who] = count;
    }

    /**
     * True when every rank 0-12 is either empty or holds four suits. Jokers are ignored, and an
     * empty hand passes.
     */
    private static boolean isPureBombs(long hand) {
        for (int i = 0; i < 13; i++) {
            if ((hand >> (i << 2) & 15L) != 15L && (hand >> (i << 2) & 15L) != 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every rank 0-12 holds either no cards or exactly two. Jokers are ignored, and an
     * empty hand passes.
     */
    private boolean isPairsOnly(long hand) {
        long norm = normalizeRanks(hand);
        for (int i = 0; i < 13; i++) {
            int nib;
            if ((nib = (int) (norm >> (i << 2) & 15L)) != 0 && nib != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Leads the lowest single (findLeadPlay kind 1, style 0) and records it the way playLead does;
     * lastPlay changes only when the count is above zero.
     */
    private void playMinimal(byte who) {
        long play = findLeadPlay(who, 1, 0);
        this.hands[who] -= play;
        this.playedCards[who] = play;
        byte count = 0;
        for (int i = 0; i < 54; i++) {
            if ((play >> i & 1L) > 0L) {
                count++;
            }
        }
        this.playedCounts[who] = count;
        if (count > 0) {
            lastPlay = play;
        }
    }

    /**
     * Takes a rank number, not an index: 3 and up map to index rank - 3, while 1 and 2 map to
     * indices 11 and 12, so rank 1 reads bits 44-47. It is true only for exactly two suits, and
     * the six listed nibbles are every two-bit value.
     */
    private boolean isPairAt(long hand, int rank) {
        int original = rank;
        if (rank <= 2) {
            rank += 10;
        } else {
            rank -= 3;
        }
        int nib;
        if ((nib = (int) (hand >> (rank << 2) & 15L)) != 3 && nib != 5 && nib != 9 && nib != 6 && nib != 10 && nib != 12) {
            return false;
        }
        System.out.println("对" + original);
        return true;
    }

    /**
     * The same rank mapping as isPairAt; the listed nibbles are the four ways to hold exactly
     * three suits.
     */
    private static boolean isTripleAt(long hand, int rank) {
        if (rank <= 2) {
            rank += 10;
        } else {
            rank -= 3;
        }
        int nib;
        if ((nib = (int) (hand >> (rank << 2) & 15L)) != 7 && nib != 11 && nib != 13 && nib != 14) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same rank mapping as isPairAt; true when all four suits of that rank are held.
     */
    private static boolean isBombAt(long hand, int rank) {
        if (rank <= 2) {
            rank += 10;
        } else {
            rank -= 3;
        }
        if ((hand >> (rank << 2) & 15L) == 15) {
            return true;
        }
        return false;
    }

    /**
     * Finds a lead of one kind for who, with rank 2 meaning no lower bound (start bit 0). Kinds 1
     * to 8 are: single, pair, triple, pair chain, triple chain, triples with pairs, triples with
     * singles and straight. Style 1 makes the single the highest card, and style 2 turns a pair
     * lead into the lowest single.
     */
    private long findLeadPlay(byte who, int leadType, int style) {
        long found = -1L;
        System.out.println("电脑" + who + "要出的牌类型==>" + leadType);
        switch (leadType) {
            case 1:
                if (style == 1) {
                    System.out.println("111111");
                    found = findHighestSingle(who, 2);
                } else {
                    System.out.println("22222");
                    found = findLowestSingle(who, 2);
                }
                break;
            case 2:
                if (style == 2) {
                    found = findLowestSingle(who, 2);
                    break;
                }
                found = findPair(who, 2);
                break;
            case 3:
                found = findTripleRank(who, 2);
                break;
            case 4:
                // Chain kinds try the longest length first, so the longest available chain is led:
                // pair chains from 10 down to 3 pairs, triple chains from 5 to 3, triples with
                // extras from 3 to 1, and straights from 12 to 5.
                for (int length = 10; length >= 3; length--) {
                    found = findPairChain(who, 2, length);
                    if (countCards(found) < 6) {
                        found = -1L;
                    } else if (found != -1L) {
                        break;
                    }
                }
                break;
            case 5:
                for (int length = 5; length > 2 &&
                        (found = findTripleChain(who, 2, length)) == -1L; length--);
                break;
            case 6:
                for (int length = 3; length > 0 &&
                        (found = findTriplesWithPairs(who, 2, length)) == -1L; length--);
                break;
            case 7:
                for (int length = 3; length > 0 &&
                        (found = findTriplesWithSingles(who, 2, length)) == -1L; length--);
                break;
            case 8:
                for (int length = 12; length > 4; length--) {
                    System.out.println("i=" + length);
                    if ((found = findStraight(who, 2, length)) != -1L) {
                        break;
                    }
                }
                break;
            default:
                break;
        }

        if (found != -1L) {
            successCounts[who]++;
        }
        return found;
    }

    /**
     * This only searches when CardBattleCanvas.aiLevel is at least 2, or when a random roll falls at or below
     * it. Otherwise it returns -1 at once, so how often bombs are protected depends on
     * CardBattleCanvas.aiLevel. The result is the bit offset of the first rank that hand touches and that is a
     * full set of four in other.
     */
    private static int findBombShift(long hand, long other) {
        int i;
        if (CardBattleCanvas.aiLevel >= 2 || CardBattleCanvas.randomInRange(0, 2) <= CardBattleCanvas.aiLevel) {
            for (i = 0; i < 13; i++) {
                // The first rank touched by hand that other holds in full is reported as a bit
                // offset; for example, index 4 gives 16.
                if ((hand >> (i << 2) & 15L) > 0L && (other >> (i << 2) & 15L) == 15L) {
                    return i << 2;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Works in two passes. The first returns the lowest lone card anywhere, including a lone joker
     * in nibble 13, without consulting rank. Only if no rank holds a single card does the second
     * pass scan upward from bit (rank - 2) << 2.
     */
    private long findLowestSingle(byte who, int rank) {
        long remaining;
        long hand = remaining = this.hands[who];
        long single = -1L;
        search:
        for (int r = 0; r < 14; r++) {
            long nib;
            if ((nib = (hand >> (r << 2) & 15L)) == 1L || nib == 2L || nib == 4L || nib == 8L) {
                for (int suit = 0; suit < 4; suit++) {
                    if ((hand >> (r << 2) + suit & 1L) == 1L) {
                        single = (1L << (r << 2) + suit);
                        break search;
                    }
                }
            }
        }
        if (single != -1L) {
            return single;
        }
        // With rank 2 the scan starts at bit 0, while rank 7 would start at bit 20 (index 5). The
        // scan stops before the jokers at bit 52.
        for (int bit = rank - 2 << 2; bit < 52; bit++) {
            long set;
            if ((set = remaining >> bit & 1L) > 0L) {
                int shift;
                // When the card belongs to a four-of-a-kind (and findBombShift chose to look), the
                // whole rank is removed from remaining and the scan moves on. A bomb is therefore
                // not broken to play one card.
                if ((shift = findBombShift(set, remaining)) == -1) {
                    return 1L << bit;
                }
                remaining -= 15L << shift;
            }
        }
        return -1L;
    }

    /**
     * A lone card is one that is alone in its rank, the jokers' nibble included. The search starts
     * at bit (rank - 2) << 2, one rank above the target's index: replying to a single at index 4
     * (code 81) gives rank 7 and start bit 20, which is index 5.
     */
    private long findSingleAbove(byte who, int rank, byte limit) {
        if (rank - 2 == 14 && (this.hands[who] >> 53 & 1L) > 0L) {
            // big joker over the small joker, which shares its rank nibble
            return 9007199254740992L;
        }
        long loneCards = 0L;
        for (byte r = 0; r < 14; r++) {
            byte nib;
            if ((nib = (byte) (this.hands[who] >> (r << 2) & 15L)) == 1 || nib == 2 || nib == 4 || nib == 8) {
                loneCards += ((long) nib << (r << 2));
            }
        }
        for (int bit = rank - 2 << 2; bit < 54; bit++) {
            if ((loneCards >> bit & 1L) > 0L) {
                return 1L << bit;
            }
        }
        // Only a limit of 13 falls back to any card from the start bit, which may split a pair,
        // triple or bomb. Otherwise, having no lone card means -1.
        if (limit == 13) {
            for (int bit = rank - 2 << 2; bit < 54; bit++) {
                if ((this.hands[who] >> bit & 1L) > 0L) {
                    return 1L << bit;
                }
            }
        }
        return -1L;
    }

    private long findHighestSingle(byte who, int rank) {
        int lowest = rank - 2 << 2;
        // Scans downward from the highest bit so the strongest card from the start up is played. The
        // loop starts at bit 54, which no card uses, and stops at lowest.
        if (rank - 2 == 14 && (this.hands[who] >> 53 & 1L) > 0L) {
            // big joker
            return 9007199254740992L;
        }
        for (int bit = 54; bit >= lowest; bit--) {
            if ((this.hands[who] >> bit & 1L) > 0L) {
                return 1L << bit;
            }
        }
        return -1L;
    }

    private long findPair(byte who, int rank) {
        long norm = normalizeRanks(hands[who]);
        long minRank = 0;
        if (rank > 2) {
            // minRank is a pair pattern at the target's index, and a run compares greater only if
            // it sits at a higher index. For example, rank 7 gives 3 << 16, and a pair at index 4
            // ties with it, so that pair is not taken.
            minRank = 3L << (rank - 3 << 2);
        }
        // Each round takes the lowest remaining pair-or-better rank. Bomb ranks are stripped when
        // findBombShift reports them; otherwise the rank is taken if it is above minRank, and then
        // removed before the next search.
        for (long run = findRunBits(2, 1, norm); run > -1L; run = findRunBits(2, 1, norm)) {
            int shift;
            if ((shift = findBombShift(run, norm)) != -1) {
                norm -= 15L << shift;
            } else {
                if (run > minRank) {
                    int bit = 0;
                    while (true) {
                        if (bit < 52) {
                            // Ranks that are triples or bombs in norm are skipped, so a pair is
                            // not cut out of them. The first two suits held of the chosen rank are
                            // returned.
                            if ((run >> bit & 1L) > 0L && !isTripleAt(norm, bit / 4 + 3) && !isBombAt(norm, bit / 4 + 3)) {
                                int taken = 0;
                                long pair = 0;
                                for (int card = bit; card < bit + 4; card++) {
                                    if ((hands[who] >> card & 1L) > 0L) {
                                        taken++;
                                        pair |= 1L << card;
                                        if (taken == 2) return pair;
                                    }
                                }
                                break;
                            }
                            bit += 4;
                            continue;
                        }
                        break;
                    }
                }
                // Removing the run drops a pair's rank to 0 and leaves a triple's rank as a lone
                // card (7 - 3 = 4, normalized to 1), so the next findRunBits call moves to a
                // higher rank.
                norm = normalizeRanks(norm - run);
            }
        }
        return -1L;
    }

    /**
     * Works like findPair, but the pool of candidates depends on rankLimit, and with the whole
     * hand as source, ranks of three or more are not skipped.
     */
    private long findPairUpTo(byte who, int rank, byte rankLimit) {
        long pairBits = 0L;
        for (byte r = 0; r < rankLimit; r++) {
            byte nib;
            // Only the first rankLimit ranks (from index 0) are gathered into pairBits. A rankLimit of 13
            // instead searches the whole hand.
            if ((nib = (byte) (hands[who] >> (r << 2) & 15L)) == 3 || nib == 5 || nib == 6 || nib == 9 || nib == 10 || nib == 12) {
                pairBits += ((long) nib << (r << 2));
            }
        }
        long source;
        if (rankLimit == 13) {
            source = hands[who];
        } else {
            source = pairBits;
        }
        long norm = normalizeRanks(source);
        long minRank = 0L;
        if (rank > 2) {
            minRank = 3L << (rank - 3 << 2);
        }
        for (long run = findRunBits(2, 1, norm); run > -1L; run = findRunBits(2, 1, norm)) {
            int shift;
            if ((shift = findBombShift(run, norm)) != -1) {
                norm -= 15L << shift;
            } else {
                if (run > minRank) {
                    int bit = 0;
                    while (true) {
                        if (bit < 52) {
                            if ((run >> bit & 1L) > 0L) {
                                int taken = 0;
                                long pair = 0L;
                                for (int card = bit; card < bit + 4; card++) {
                                    if ((source >> card & 1L) > 0L) {
                                        taken++;
                                        pair |= 1L << card;
                                        if (taken == 2) return pair;
                                    }
                                }
                                break;
                            }
                            bit += 4;
                            continue;
                        }
                        break;
                    }
                }
                norm = normalizeRanks(norm - run);
            }
        }
        return -1L;
    }

    /**
     * Finds the lowest triple above the target with findPair's loop and the pattern 7. A
     * four-of-a-kind also matches that pattern; it is stripped when findBombShift reports it, and
     * otherwise three of its cards can be returned. The bomb check runs only for runs above
     * minRank.
     */
    private long findTripleRank(byte who, int rank) {
        long norm = normalizeRanks(this.hands[who]);
        long minRank = 0L;
        if (rank > 2) {
            minRank = 7L << (rank - 3 << 2);
        }
        for (long run = findRunBits(3, 1, norm); run > -1L; run = findRunBits(3, 1, norm)) {
            if (run > minRank) {
                int shift;
                if ((shift = findBombShift(run, norm)) != -1) {
                    norm -= 15L << shift;
                    continue;
                }
                int bit = 0;
                while (true) {
                    if (bit < 52) {
                        if ((run >> bit & 1L) > 0L) {
                            int taken = 0;
                            long triple = 0L;
                            for (int card = bit; card < bit + 4; card++) {
                                if ((hands[who] >> card & 1L) > 0L) {
                                    taken++;
                                    triple |= 1L << card;
                                    if (taken == 3) return triple;
                                }
                            }
                            break;
                        }
                        bit += 4;
                        continue;
                    }
                    break;
                }
            }
            // Subtracting the run zeroes a triple's nibble (7 - 7), so the search climbs one rank
            // at a time.
            norm = normalizeRanks(norm - run);
        }
        return -1L;
    }

    /**
     * Lowest card that is alone in its rank, searching indices 0-11 only, so index 12 and the
     * jokers are never picked; -1 when there is none.
     */
    private static long lowestLoneCard(long hand) {
        for (int i = 0; i < 12; i++) {
            long nib;
            if ((nib = (hand >> (i << 2) & 15L)) == 1L || nib == 2L || nib == 4L || nib == 8L) {
                for (int suit = 0; suit < 4; suit++) {
                    if ((hand >> (i << 2) + suit & 1L) == 1L) {
                        return 1L << (i << 2) + suit;
                    }
                }
            }
        }
        return -1L;
    }

    /**
     * Triple from findTripleRank plus two cards from the lowest rank of the remainder that holds
     * two or more; that rank can be one with three or four cards.
     */
    private long findTripleWithPair(byte who, int rank) {
        long combo;
        if ((combo = findTripleRank(who, rank)) == -1L) return -1L;
        long rest;
        long run = findRunBits(2, 1, normalizeRanks((rest = hands[who] - combo)));
        if (combo != -1L) {
            for (int bit = 0; bit < 54; bit += 4) {
                if ((run >> bit & 1L) > 0L) {
                    int taken = 0;
                    for (int card = bit; card < bit + 4; card++) {
                        if ((rest >> card & 1L) > 0L) {
                            taken++;
                            combo |= 1L << card;
                            if (taken == 2) return combo;
                        }
                    }
                }
            }
        }
        return -1L;
    }

    /**
     * Finds a straight of count ranks that beats the target. minRank is count single bits starting
     * at the target's index; for example, rank 3 with count 5 puts 1 in nibbles 0-4. The first run
     * above minRank decides the outcome: it is quality-checked and then returned, or rejected with
     * -1.
     */
    private long findStraight(byte who, int rank, int count) {
        long norm = normalizeRanks(hands[who]);
        long minRank = 0L;
        if (rank > 2) {
            for (int i = 0; i < count; i++) {
                minRank |= 1L << (rank - 3 + i << 2);
            }
        }
        for (long run = findRunBits(1, count, norm); run > -1L; run = findRunBits(1, count, norm)) {
            System.out.println("大");
            if (run > minRank) {
                int ranksTaken = 0;
                long picked = 0L;
                // Picks the lowest suit held in each rank of the run. The scan stops below bit 48,
                // so a run reaching index 12 cannot be completed here.
                for (int bit = 0; bit < 48; bit += 4) {
                    System.out.println("中");
                    if ((run >> bit & 15L) > 0L) {
                        for (int card = bit; card < bit + 4; card++) {
                            System.out.println("小");
                            if ((hands[who] >> card & 1L) > 0L) {
                                picked |= 1L << card;
                                break;
                            }
                        }
                        ranksTaken++;
                        if (ranksTaken == count) {
                            long hand = hands[who];
                            long selected = picked;
                            int[] positions = new int[countCards(selected)];
                            int filled = 0;
                            for (int card = 0; card < 52; card++) {
                                if ((selected >> card & 1L) > 0L) {
                                    positions[filled] = card;
                                    filled++;
                                }
                            }
                            long handNorm = normalizeRanks(hand);
                            int pairs = 0;
                            int triples = 0;
                            int bombs = 0;
                            int length = positions.length;
                            int idx = 0;
                            long result;
                            // reject runs that break up too many pairs, triples or any bomb; trim loose ends
                            while (true) {
                                if (idx >= positions.length) {
                                    result = selected;
                                    break;
                                }
                                int nib;
                                switch (nib = (int) (handNorm >> (positions[idx] / 4 << 2) & 15L)) {
                                    case 3:
                                        pairs++;
                                        break;
                                    case 7:
                                        triples++;
                                        break;
                                    case 15:
                                        bombs++;
                                        break;
                                    default:
                                        break;
                                }
                                if (bombs != 0) {
                                    result = -1L;
                                    break;
                                }
                                // length starts as the number of cards picked and shrinks with
                                // each trimmed end, so the threshold tightens as trimming
                                // proceeds. In a five-card run, two ranks that hold pairs or
                                // triples in the hand already reject it.
                                if (pairs + triples >= length / 2) {
                                    result = -1L;
                                    break;
                                }
                                // Only the first and last positions can be trimmed, only in runs
                                // of six or more, and only when that rank holds more than one
                                // card. The returned mask can therefore be shorter than count.
                                if (nib > 1 && (idx == 0 || idx == positions.length - 1) && length >= 6) {
                                    selected = selected & ~(1L << positions[idx]);
                                    length--;
                                }
                                idx++;
                            }
                            return result;
                        }
                    }
                }
                // Subtracting a run of single bits makes every touched nibble even (3 becomes 2, 7
                // becomes 6), clearing its low bit, so those ranks drop out of later findRunBits
                // searches.
                norm -= run;
                continue;
            }
            norm -= run;
        }
        return -1L;
    }

    /**
     * Finds the lowest chain of count consecutive pairs above the target, taking two suits from
     * each rank; minRank stacks count pair patterns from the target's index. A run touching a
     * four-of-a-kind loses that rank when findBombShift reports it. A run not above minRank loses
     * its lowest rank and the search continues.
     */
    private long findPairChain(byte who, int rank, int count) {
        long norm = normalizeRanks(hands[who]);
        long minRank = 0L;
        if (rank > 2) {
            for (int i = 0; i < count; i++) {
                minRank |= 3L << (rank - 3 + i << 2);
            }
        }
        for (long run = findRunBits(2, count, norm); run > -1L; run = findRunBits(2, count, norm)) {
            int shift;
            if ((shift = findBombShift(run, norm)) == -1) {
                if (run > minRank) {
                    int ranksTaken = 0;
                    long picked = 0L;
                    // As in findStraight, the scan stops below bit 48, so a chain through index 12
                    // is never completed.
                    for (int bit = 0; bit < 48; bit += 4) {
                        if ((run >> bit & 15L) > 0L) {
                            int taken = 0;
                            for (int card = bit; card < bit + 4; card++) {
                                if ((hands[who] >> card & 1L) > 0L) {
                                    taken++;
                                    picked |= 1L << card;
                                    if (taken == 2) break;
                                }
                            }
                            ranksTaken++;
                            if (ranksTaken == count) return picked;
                        }
                    }
                }
                for (int r = 0; r < 13; r++) {
                    if ((run >> (r << 2) & 15L) > 0L) {
                        norm &= ~(15L << (r << 2));
                        break;
                    }
                }
                norm = normalizeRanks(norm);
                continue;
            }
            norm -= 15L << shift;
        }
        return -1L;
    }

    /**
     * Its rank scan runs up to bit 52, so unlike the pair chain, index 12 can take part in a
     * triple chain.
     */
    private long findTripleChain(byte who, int rank, int count) {
        long norm = normalizeRanks(hands[who]);
        long minRank = 0L;
        if (rank > 2) {
            for (int i = 0; i < count; i++) {
                minRank |= 7L << (rank - 3 + i << 2);
            }
        }
        for (long run = findRunBits(3, count, norm); run > -1L; run = findRunBits(3, count, norm)) {
            int shift;
            if ((shift = findBombShift(run, norm)) == -1) {
                if (run > minRank) {
                    int ranksTaken = 0;
                    long picked = 0L;
                    // This works like findPairChain, but with three cards per rank; run bits
                    // are tested one per rank at the rank's low bit.
                    for (int bit = 0; bit < 52; bit += 4) {
                        if ((run >> bit & 1L) > 0L) {
                            int taken = 0;
                            for (int card = bit; card < bit + 4; card++) {
                                if ((hands[who] >> card & 1L) > 0L) {
                                    taken++;
                                    picked |= 1L << card;
                                    if (taken == 3) break;
                                }
                            }
                            ranksTaken++;
                            if (ranksTaken == count) return picked;
                        }
                    }
                }
                for (int bit = 0; bit < 54; bit++) {
                    if ((run >> bit & 1L) > 0L) {
                        norm &= ~(15L << bit);
                        break;
                    }
                }
                norm = normalizeRanks(norm);
                continue;
            }
            norm -= 15L << shift;
        }
        return -1L;
    }

    private long findTriplesWithSingles(byte who, int rank, int count) {
        long hand = hands[who];
        long picked;
        // First finds count consecutive triples, then adds count lone cards by repeated lowestLoneCard
        // calls on the original hand.
        if ((picked = findTripleChain(who, rank, count)) == -1L) {
            return -1L;
        }
        byte added = 0;
        for (byte i = 0; i < count; i++) {
            long single;
            // If the hand runs out of lone cards before count are found, the whole play is -1. For
            // count 2, the result is 6 triple cards plus 2 singles.
            if ((single = lowestLoneCard(hand)) == -1L) {
                return -1L;
            }
            hand -= single;
            picked += single;
            added++;
            if (added == count) {
                return picked;
            }
        }
        return -1L;
    }

    /**
     * Chains count triples and adds count pairs from the remainder, taken from ranks 0-10 that
     * hold exactly two cards; count 2 gives ten cards. Ranks with three cards, and indices 11 and
     * 12, never supply a pair.
     */
    private long findTriplesWithPairs(byte who, int rank, int count) {
        long picked;
        if ((picked = findTripleChain(who, rank, count)) == -1L) {
            return -1L;
        }
        long rest = hands[who] - picked;
        byte added = 0;
        long restNorm = normalizeRanks(rest);
        for (byte r = 0; r < 11; r++) {
            if ((restNorm >> (r << 2) & 15L) == 3L) {
                int card = r << 2;
                while (true) {
                    if (card < (r << 2) + 4) {
                        if ((rest >> card & 1L) > 0L) {
                            picked |= 1L << card;
                        }
                        card++;
                        continue;
                    }
                    break;
                }
                added++;
                if (added == count) return picked;
            }
        }
        return -1L;
    }

    /**
     * Lowest four-of-a-kind above the target, plus two cards from the lowest rank of the remainder
     * that holds two or more.
     */
    private long findQuadWithPair(byte who, int rank) {
        long quad;
        if ((quad = findQuadBase(who, rank)) == -1L) {
            return -1L;
        }
        long rest;
        long run = findRunBits(2, 1, normalizeRanks((rest = hands[who] - quad)));
        if (quad != -1L) {
            for (int bit = 0; bit < 54; bit += 4) {
                if ((run >> bit & 1L) > 0L) {
                    int taken = 0;
                    for (int card = bit; card < bit + 4; card++) {
                        if ((rest >> card & 1L) > 0L) {
                            taken++;
                            quad |= 1L << card;
                            if (taken == 2) return quad;
                        }
                    }
                }
            }
        }
        return -1L;
    }

    /**
     * A four-of-a-kind plus two distinct lone cards from the remainder; fewer than two lone cards
     * among indices 0-11 gives -1.
     */
    private long findQuadWithTwoSingles(byte who, int rank) {
        long quad;
        if ((quad = findQuadBase(who, rank)) == -1L) {
            return -1L;
        }
        long rest = hands[who] - quad;
        int added = 0;
        for (int i = 0; i < 2; i++) {
            long single = lowestLoneCard(rest);
            System.out.println("s=" + single);
            if (single > 0L) {
                quad |= single;
                // Clearing the first single makes the second lowestLoneCard call return a
                // different card.
                rest = rest & ~single;
                added++;
            }
        }
        if (added == 2) {
            return quad;
        }
        return -1L;
    }

    /**
     * Lowest four-of-a-kind strictly above the target's index. Subtracting each run zeroes its
     * nibble, so the loop moves up one rank at a time.
     */
    private long findQuadBase(byte who, int rank) {
        long norm = normalizeRanks(hands[who]);
        long minRank = 0L;
        if (rank > 2) {
            minRank = 15L << (rank - 3 << 2);
        }
        long run;
        for (;
        (run = findRunBits(4, 1, norm)) > -1L;
        norm = normalizeRanks(norm - run)) {
            if (run > minRank) {
                for (int bit = 0; bit < 54; bit += 4) {
                    if ((run >> bit & 1L) > 0L) {
                        return 15L << bit;
                    }
                }
            }
        }
        return -1L;
    }

    /**
     * Closes zero gaps in the first cardsLeft[0] bytes of encodedHand by pulling the next nonzero
     * byte down, keeping their order. For [A, 0, 0, B] with cardsLeft 4, position 1 takes B; at
     * position 2 nothing nonzero is left, and the method returns.
     */
    public final void compactCards() {
        for (int i = 0; i < cardsLeft[0]; i++) {
            if (encodedHand[i] == 0) {
                int next = i + 1;
                while (true) {
                    if (next < cardsLeft[0]) {
                        if (encodedHand[next] != 0) {
                            encodedHand[i] = encodedHand[next];
                            encodedHand[next] = 0;
                            break;
                        }
                        if (next == cardsLeft[0] - 1) return;
                        next++;
                        continue;
                    }
                    break;
                }
            }
        }
    }

    /**
     * True when seats 1 and 2 have nothing on the table, which is the condition for seat 0 to
     * lead.
     */
    public final boolean otherPlayersPassed() {
        return (playedCards[2] == 0L && playedCards[1] == 0L);
    }

    /**
     * Decides whether seat 0's selection in playedCards[0] may be played. The target is seat 2's
     * play if its mask is positive, else seat 1's. With nothing on the table, any recognised type
     * is allowed.
     */
    public final boolean canBeatLast() {
        if (playedCards[2] == 0L && playedCards[1] == 0L && classifyHand(playedCards[0]) < 0) {
            return false;
        }
        long target;
        if ((target = playedCards[2]) <= 0L) {
            target = playedCards[1];
        }
        long targetType = classifyHand(target);
        long ownType = classifyHand(playedCards[0]);
        if (classifyHand(playedCards[0]) == -1) {
            return false;
        }
        long own;
        // A four-card play accepted by CardBattleCanvas.containsFullNibble beats anything except
        // the joker pair and a four-card target that passes the same test with a higher mask.
        // Comparing raw masks works because higher ranks sit at higher bits.
        if (countCards((own = playedCards[0])) == 4 && CardBattleCanvas.containsFullNibble(own)) {
            switch (countCards(target)) {
                case 2:
                    if (hasBothJokers(target)) {
                        return false;
                    }
                    return true;
                case 4:
                    if (CardBattleCanvas.containsFullNibble(target)) {
                        if (own > target) {
                            return true;
                        }
                        return false;
                    }
                    return true;
                default:
                    return true;
            }
        }
        if ((ownType & 15L) == 14L) {
            System.out.println("双王的炸弹");
            return true;
        }
        if ((targetType & 15L) == 14L) {
            return false;
        }
        if (ownType == -1L) {
            return false;
        }
        if (targetType == -1L && ownType != -1L) {
            return true;
        }
        // Otherwise the type and chain length must match and the own rank field must be higher.
        // For example, a pair at index 5 (code 98) beats a pair at index 4 (code 82).
        if ((targetType & 15L) == (ownType & 15L) && (ownType >> 8 & 15L) == (targetType >> 8 & 15L) && (ownType >> 4 & 15L) > (targetType >> 4 & 15L)) {
            return true;
        }
        return false;
    }

    /** Returns (lowest rank + 1) << 4 | type, with the run length in bits 8-11 for sequences, or -1. */
    private int classifyHand(long hand) {
        long norm;
        // Classification works on card counts per rank after normalizeRanks, so suits never
        // matter; joker bits pass through unchanged.
        byte cardCount = countCards(norm = normalizeRanks(hand));
        byte[] candidates = new byte[8];
        for (byte b = 0; b < 8; b++) {
            candidates[b] = 0;
        }
        // Up to four cards are decided directly. Larger counts list candidate types, which are
        // tried in order with the first result other than -1 winning, so a five-card hand is
        // tested as triple plus pair before straight.
        switch (cardCount) {
            case 0:
                return -1;
            case 1:
                return encodeHandType(norm, 1);
            case 2: {
                // Two jokers return the bare type 14, with no rank field.
                if ((norm >> 52 & 0b11L) == 3L) {
                    return 14;
                }
                long run;
                if ((run = findRunBits(2, 1, norm)) == -1L) {
                    return -1;
                }
                return encodeHandType(run, 2);
            }
            case 3: {
                long run;
                if ((run = findRunBits(3, 1, norm)) == -1L) {
                    return -1;
                }
                return encodeHandType(run, 3);
            }
            case 4: {
                long triple;
                // A four-of-a-kind also matches the triple pattern, so the quad test that follows
                // turns it into type 13.
                if ((triple = findRunBits(3, 1, norm)) == -1L) {
                    return -1;
                }
                long quad;
                if ((quad = findRunBits(4, 1, norm)) == -1L) {
                    System.out.println("3带1");
                    return encodeHandType(triple, 4);
                }
                System.out.println("4个炸弹");
                return encodeHandType(quad, 13);
            }
            case 5:
                candidates[0] = 5;
                candidates[1] = 6;
                break;
            case 6:
                candidates[0] = 6;
                candidates[1] = 7;
                candidates[2] = 8;
                candidates[3] = 11;
                candidates[4] = 13;
                break;
            case 7:
                candidates[0] = 6;
                candidates[1] = 9;
                break;
            case 8:
                candidates[0] = 6;
                candidates[1] = 7;
                candidates[2] = 10;
                candidates[3] = 12;
                candidates[4] = 9;
                candidates[5] = 14;
                break;
            case 9:
                candidates[0] = 6;
                candidates[1] = 8;
                break;
            case 10:
                candidates[0] = 6;
                candidates[1] = 7;
                candidates[2] = 9;
                candidates[3] = 14;
                break;
            case 11:
                candidates[0] = 6;
                candidates[1] = 10;
                break;
            case 12:
                candidates[0] = 6;
                candidates[1] = 7;
                candidates[2] = 8;
                candidates[3] = 15;
                break;
            case 13:
                candidates[0] = 9;
                break;
            case 14:
                candidates[0] = 7;
                candidates[1] = 10;
                break;
            case 15:
                candidates[0] = 8;
                candidates[1] = 14;
                break;
            case 16:
                candidates[0] = 7;
                candidates[1] = 9;
                candidates[2] = 15;
                break;
            case 17:
                candidates[0] = 10;
                break;
            case 18:
                candidates[0] = 7;
                candidates[1] = 8;
                break;
            case 19:
                candidates[0] = 9;
                break;
            case 20:
                candidates[0] = 7;
                candidates[1] = 10;
                candidates[2] = 14;
                break;
            default:
                break;
        }
        for (byte b = 0; b < 8 && candidates[b] != 0; b++) {
            long cards = norm;
            int typeCode;
            switch (candidates[b]) {
                case 5:
                    if (classifyTripleWithPair(cards) > 0) {
                        System.out.println("你出的是3代2");
                    }
                    typeCode = classifyTripleWithPair(cards);
                    break;
                case 6:
                    if (classifyStraight(cards) > 0) {
                        System.out.println("你出的是5张或以上的顺子");
                    }
                    typeCode = classifyStraight(cards);
                    break;
                case 7:
                    if (classifyPairChain(cards) > 0) {
                        System.out.println("你出的是3个2连对");
                    }
                    typeCode = classifyPairChain(cards);
                    break;
                case 8:
                    if (classifyTripleChain(cards) > 0) {
                        System.out.println("你出的是2个3拖相同的");
                    }
                    typeCode = classifyTripleChain(cards);
                    break;
                case 9:
                    if (classifyTriplesWithSingles(cards, 2) > 0) {
                        System.out.println("飞机带2个单");
                    }
                    typeCode = classifyTriplesWithSingles(cards, 2);
                    break;
                case 10:
                    if (classifyAirplaneWithPairs(cards) > 0) {
                        System.out.println("开放10101010101010");
                    }
                    typeCode = classifyAirplaneWithPairs(cards);
                    break;
                case 11:
                    if (classifyQuadWithPair(cards) > 0) {
                        System.out.println("4个炸弹带1对");
                    }
                    typeCode = classifyQuadWithPair(cards);
                    break;
                case 12:
                    if (classifyQuadWithPairs(cards) > 0) {
                        System.out.println("开放121212121212121");
                    }
                    typeCode = classifyQuadWithPairs(cards);
                    break;
                case 13: {
                    if (classifyQuadWithTwoSingles(cards) > 0) {
                        System.out.println("4个炸弹带2个单牌");
                    }
                    System.out.println("me_111123(l1)" + classifyQuadWithTwoSingles(cards));
                    typeCode = classifyQuadWithTwoSingles(cards);
                    break;
                }
                case 14:
                    // Candidate 14 accepts only 10 or 15 cards, that is two or three triples with
                    // pairs; candidate 15 accepts only 12 or 16 cards.
                    typeCode = (countCards(cards) == 10) ? classifyTriplesWithPairs(cards, 2) : ((countCards(cards) == 15) ? classifyTriplesWithPairs(cards, 3) : -1);
                    break;
                case 15:
                    typeCode = (countCards(cards) == 12) ? classifyTriplesWithSingles(cards, 3) : ((countCards(cards) == 16) ? classifyTriplesWithSingles(cards, 4) : -1);
                    break;
                default:
                    typeCode = 1;
                    break;
            }
            if (typeCode != -1) {
                return typeCode;
            }
        }
        return -1;
    }

    /**
     * Only checks that a four-of-a-kind is present; the other cards are not inspected before type
     * 12 is returned.
     */
    private int classifyQuadWithTwoSingles(long hand) {
        long quad;
        if ((quad = findRunBits(4, 1, hand)) == -1L) {
            System.out.println("没有四张一样的牌");
            return -1;
        }
        return encodeHandType(quad, 12);
    }

    /**
     * Triple plus exactly one pair: after the triple is removed, subtracting one pair pattern must
     * leave zero, so a hand with a fourth distinct rank fails.
     */
    private int classifyTripleWithPair(long hand) {
        long triple;
        if ((triple = findRunBits(3, 1, hand)) == -1L) {
            return -1;
        }
        long restNorm = normalizeRanks(hand - triple);
        long pair;
        if ((pair = findRunBits(2, 1, restNorm)) == -1L) {
            return -1;
        }
        if (restNorm - pair == 0L) {
            return encodeHandType(triple, 5);
        }
        return -1;
    }

    /**
     * Tries run lengths from 12 down to 5, and the first length that finds a run decides. The run
     * must use every rank of the normalized hand, one card each, and stay clear of index 12. For
     * indices 0-4, one card each, the result is (0 + 1) << 4 | 6 | 5 << 8 = 0x516.
     */
    private static int classifyStraight(long hand) {
        long run;
        for (int i = 12; i >= 5; i--) {
            if ((run = findRunBits(1, i, hand)) != -1L) {
                if (hand - run == 0L && (run >> 48 & 15L) == 0L) {
                    return encodeHandType(run, 6) | i << 8;
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * Pair chains of 10 down to 3 pairs that cover the whole hand and stay clear of index 12. A
     * hand containing a four-of-a-kind returns -1.
     */
    private int classifyPairChain(long hand) {
        long run;
        if (hasBomb(hand)) {
            return -1;
        }
        for (int i = 10; i >= 3; i--) {
            if ((run = findRunBits(2, i, hand)) != -1L) {
                if (hand - run == 0L && (run >> 48 & 15L) == 0L) {
                    return encodeHandType(run, 7) | i << 8;
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * Triple chains of 6 down to 2 ranks that cover the whole hand. The card count must divide by
     * 3, and no rank may hold four cards.
     */
    private int classifyTripleChain(long hand) {
        if (!hasBomb(hand)) {
            if (countCards(hand) % 3 == 0) {
                long run;
                for (int i = 6; i >= 2; i--) {
                    if ((run = findRunBits(3, i, hand)) != -1L) {
                        if (hand - run == 0L) {
                            return encodeHandType(run, 8) | i << 8;
                        }
                        return -1;
                    }
                }
                return -1;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Removes count triples one at a time, lowest first (they need not be adjacent), then requires
     * exactly count remaining cards, each in a different rank among 0-12. The rank field comes
     * from the second triple found.
     */
    private int classifyTriplesWithSingles(long hand, int count) {
        if (hasBomb(hand)) {
            return -1;
        }
        long rest = hand;
        long startBits = 0;
        if (hasBomb(hand)) {
            return -1;
        }
        for (int i = 0; i < count; i++) {
            long triple;
            if ((triple = findRunBits(3, 1, rest)) == -1L) {
                return -1;
            }
            if (i == 1 && startBits == 0L) {
                startBits = triple;
                System.out.println("startData=" + startBits);
            }
            rest -= triple;
        }
        long restNorm;
        if (countCards((restNorm = normalizeRanks(rest))) != count) {
            return -1;
        }
        for (int i = 0; i < 13; i++) {
            if ((restNorm >> (i << 2) & 15L) > 1L) {
                return -1;
            }
        }
        if (countCards(restNorm) == 8) {
            return encodeHandType(startBits, 9);
        }
        return encodeHandType(startBits, 15);
    }

    /**
     * Removes count triples, lowest first, then tries to take count pairs from the normalized
     * remainder. The rank field comes from the second triple, and leftover cards are not checked.
     */
    private int classifyTriplesWithPairs(long hand, int count) {
        long startBits = 0L;
        for (int i = 0; i < count; i++) {
            long triple;
            if ((triple = findRunBits(3, 1, hand)) == -1L) {
                return -1;
            }
            if (i == 1 && startBits == 0L) {
                startBits = triple;
                System.out.println("startData=" + startBits);
            }
            hand -= triple;
        }
        long restNorm = normalizeRanks(hand);
        int pairs = 0;
        long pair;
        for (int i = 0; i < count; i++) {
            if ((pair = findRunBits(2, 1, restNorm)) != -1L) {
                restNorm -= pair;
                pairs++;
            }
            if (pairs != count) continue;
            return encodeHandType(startBits, 10);
        }
        return -1;
    }

    /**
     * Takes the longest triple run first, then requires exactly one pair per triple to use up the
     * rest. For three cards each of indices 0 and 1 plus pairs at indices 2 and 3, the run length
     * is 2, the two pairs empty the hand, and the result is 16 | 10 | 2 << 8 = 538.
     */
    private int classifyAirplaneWithPairs(long hand) {
        for (int i = 6; i >= 1; i--) {
            long run;
            if ((run = findRunBits(3, i, hand)) != -1L) {
                if (hand - run != 0L) {
                    long taken = run;
                    for (int j = i; j >= 1; j--) {
                        hand = normalizeRanks(hand - taken);
                        if ((taken = findRunBits(2, 1, hand)) == -1L) {
                            return -1;
                        }
                    }
                    if (hand - taken == 0L) {
                        return encodeHandType(run, 10) | i << 8;
                    }
                    return -1;
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * A four-of-a-kind plus exactly one pair and nothing else.
     */
    private int classifyQuadWithPair(long hand) {
        long quad;
        if ((quad = findRunBits(4, 1, hand)) == -1L) {
            return -1;
        }
        long restNorm = normalizeRanks(hand - quad);
        long pair;
        if ((pair = findRunBits(2, 1, restNorm)) == -1L) {
            return -1;
        }
        if (restNorm - pair == 0L) {
            return encodeHandType(quad, 11);
        }
        return -1;
    }

    /**
     * A four-of-a-kind plus exactly two pairs. The remainder is first rejected if
     * CardBattleCanvas.containsFullNibble accepts it.
     */
    private int classifyQuadWithPairs(long hand) {
        long quad;
        if ((quad = findRunBits(4, 1, hand)) != -1L) {
            if (hand - quad != 0L) {
                if (CardBattleCanvas.containsFullNibble(hand - quad)) {
                    return -1;
                }
                long taken = quad;
                for (byte b = 0; b < 2; b++) {
                    hand = normalizeRanks(hand - taken);
                    if ((taken = findRunBits(2, 1, hand)) == -1L) {
                        return -1;
                    }
                }
                if (hand - taken == 0L) {
                    return encodeHandType(quad, 12);
                }
                return -1;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Puts the lowest card's rank index plus one into bits 4-7 above the type. A joker-only mask
     * gets 14 or 15 there (224 and 240), which places jokers above every index. An empty mask
     * returns -1.
     */
    private static int encodeHandType(long hand, int type) {
        for (byte b = 0; b < 52; b++) {
            if ((hand >> b & 1L) > 0L) {
                return (b / 4 + 1) << 4 | type;
            }
        }
        if ((hand >> 52 & 1L) > 0L) {
            return 224 | type;
        }
        if ((hand >> 53 & 1L) > 0L) {
            return 240 | type;
        }
        return -1;
    }

    /** Finds the lowest run of {@code copies} consecutive ranks holding at least {@code length} bits each. */
    private static long findRunBits(int cardsPerRank, int rankCount, long hand) {
        // pattern is cardsPerRank low bits (3 for a pair, 7 for a triple), repeated in rankCount
        // adjacent nibbles and slid up one rank per step from index 0, so the lowest match wins.
        // The hand is expected to be normalized, with each rank's cards in its low bits; arguments
        // (2, 3) look for 0x333.
        long bits = 0L;
        byte pattern = 0;
        for (byte b = 0; b < cardsPerRank; b++) {
            pattern = (byte) (pattern << 1 | 0x1);
        }
        byte b;
        for (b = 0; b < rankCount; b++) {
            bits = (bits << 4) | pattern;
        }
        for (b = 0; b < 13; b++) {
            if ((bits & hand) == bits) {
                return bits;
            }
            bits <<= 4;
        }
        return -1L;
    }

    /**
     * Counts bits 0-53, so the -1 used for "none" counts as 54.
     */
    public static byte countCards(long hand) {
        byte count = 0;
        for (byte b = 0; b < 54; b++) {
            if ((hand >> b & 1L) > 0L) {
                count++;
            }
        }
        return count;
    }

    /** Packs each rank's cards into its low bits, so a nibble reads 1, 3, 7 or 15. */
    private static long normalizeRanks(long hand) {
        // Touches ranks 0-12 only; joker bits 52 and 53 are left as they are. For example, a rank
        // holding suits 1 and 3 (nibble 10) becomes 3.
        for (byte b = 0; b < 13; b++) {
            long mask = 0L;
            byte nib;
            switch (nib = (byte) (hand >> (b << 2) & 15L)) {
                case 1:
                case 2:
                case 4:
                case 8:
                    mask = 1L;
                    break;
                case 3:
                case 5:
                case 6:
                case 9:
                case 10:
                case 12:
                    mask = 3L;
                    break;
                case 7:
                case 11:
                case 13:
                case 14:
                    mask = 7L;
                    break;
                case 15:
                    mask = 15L;
                    break;
                default:
                    break;
            }
            hand = (hand & ~(15L << (b << 2))) | mask << (b << 2);
        }
        return hand;
    }

    /**
     * Clears bit 7, the mark that decodeHand and hasMarkedCard look for.
     */
    public static byte clearHighBit(byte value) {
        return (byte) (value & 0x7F);
    }

    /**
     * Sets the bit 7 mark that decodeHand and hasMarkedCard look for.
     */
    public static byte setHighBit(byte value) {
        return (byte) (value | 0x80);
    }

    /**
     * Saves encodedHand into prevEncodedHand and clears it, then fills revealOrder with 0-19.
     * First come the positions whose bit is set in one random int, in rising order, then the rest,
     * so each position lands exactly once. If bits 0 and 2 are set and bits 1 and 3-19 are clear,
     * the order starts 0, 2, 1, 3, 4.
     */
    public final void shuffleRevealOrder() {
        for (byte b = 0; b < 20; b++) {
            prevEncodedHand[b] = encodedHand[b];
            encodedHand[b] = 0;
        }
        int random = CardBattleCanvas.nextRandom();
        int i = 0;
        for (byte b = 0; b < 20; b++) {
            if ((random >> b & 0x01) > 0) {
                revealOrder[i] = b;
                i++;
            }
        }
        int inverted = ~random;
        for (byte b = 0; b < 20; b++) {
            if ((inverted >> b & 0x01) > 0) {
                revealOrder[i] = b;
                i++;
            }
        }
    }

    private void clearEncoded() {
        for (int i = 0; i < 20; i++) {
            encodedHand[i] = 0;
        }
    }

    /**
     * Gives the landlord the remaining deck cards and sets its count to 20, which matches only
     * when deck holds the three undealt cards; deck keeps its bits. For seat 0, the byte form is
     * rebuilt so the new cards appear in it.
     */
    public final void takeBottomCards() {
        hands[landlordSeat] |= deck;
        if (landlordSeat == 0) {
            encodeHand();
            cardsLeft[0] = 20;
        } else {
            cardsLeft[landlordSeat] = 20;
        }
    }

    /**
     * True when any byte of encodedHand carries the bit 7 mark.
     */
    public final boolean hasMarkedCard() {
        for (int i = 19; i >= 0; i--) {
            if (encodedHand[i] < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Low three bits: 0-3 for the suits, and 4 or 5 for the jokers as encodeHand writes them.
     */
    public static int getSuit(byte code) {
        return code & 0x07;
    }

    /**
     * Bits 3-6: the rank index plus one, which is 14 or 15 for the jokers.
     */
    public static int getRank(byte code) {
        return code >> 3 & 0x0F;
    }

    /**
     * Returns 0 before a landlord exists; otherwise that seat's stored bid, which stays -1 unless
     * it has been set since resetScores.
     */
    public final int getLandlordBid() {
        if (landlordSeat <= -1) {
            return 0;
        }
        return seatBids[landlordSeat];
    }

    public final void randomizeBids() {
        for (byte b = 1; b < 3; b++) {
            // Seats 1 and 2 get seatBids from CardBattleCanvas.randomInRange(1, 3); seat 0 keeps -1 from resetScores.
            seatBids[b] = (byte) CardBattleCanvas.randomInRange(1, 3);
        }
    }

    /**
     * The landlord gains factor * base and each other seat loses half of that, or the reverse when
     * CardBattleCanvas.landlordWon is false. For example, factor 2 at multiplierLevel 1 gives +4 and -2, -2.
     */
    public final void updateScores() {
        if (landlordSeat == -1) return;
        int landlordDelta = seatBids[landlordSeat] * scoreBase(multiplierLevel);
        // Integer division truncates toward zero, so bid 1 at level 1 gives +2 to the landlord and
        // -1 to each other seat.
        int farmerDelta = -(seatBids[landlordSeat]) * scoreBase(multiplierLevel) / 2;
        if (!CardBattleCanvas.landlordWon) {
            landlordDelta = -landlordDelta;
            farmerDelta = -farmerDelta;
        }
        totalScores[landlordSeat] += landlordDelta;
        scoreDeltas[landlordSeat] = landlordDelta;
        totalScores[(landlordSeat + 1) % 3] += farmerDelta;
        scoreDeltas[(landlordSeat + 1) % 3] = farmerDelta;
        totalScores[(landlordSeat + 2) % 3] += farmerDelta;
        scoreDeltas[(landlordSeat + 2) % 3] = farmerDelta;
        // Seat 0's coins receive its delta, multiplied by four (a shift by 2) when trickActive is
        // set.
        if (!CardBattleCanvas.trickActive) {
            CardBattleCanvas.coinBalances[0] += scoreDeltas[0];
        } else {
            CardBattleCanvas.coinBalances[0] += scoreDeltas[0] << 2;
        }
        if (CardBattleCanvas.playMode == 1) {
            if (!CardBattleCanvas.trickActive) {
                // In playMode 1, seat 1's delta is credited to the coin slot stage + 1 +
                // finalStageOpponent under the same fourfold rule, and the selection and flag
                // state is cleared.
                CardBattleCanvas.coinBalances[CardBattleCanvas.stage + 1 + CardBattleCanvas.finalStageOpponent] += scoreDeltas[1];
                CardBattleCanvas.clearSelections();
                CardBattleCanvas.clearFlags();
            } else {
                CardBattleCanvas.coinBalances[CardBattleCanvas.stage + 1 + CardBattleCanvas.finalStageOpponent] += scoreDeltas[1] << 2;
                CardBattleCanvas.clearSelections();
                CardBattleCanvas.clearFlags();
            }
        }
    }

    /** A 锦囊 raises the player's winnings of this round to four times, as updateScores credits them. */
    public final void useTrick() {
        // Reads scoreDeltas[0], so it must run after updateScores. It adds three more times the
        // delta on top of the one already credited there.
        CardBattleCanvas.coinBalances[0] += scoreDeltas[0] * 3;
    }

    /**
     * Returns 2 for levels up to 1, zero and negative levels included; above that, 2 << (level -
     * 1), which is 2 to the power of level. The bonus level 4 gives 16.
     */
    private static int scoreBase(int level) {
        if (level > 0 && level - 1 > 0) return (2 << level - 1);
        return 2;
    }
}
