import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardBattleCanvas
{
	public static boolean globalFlag = false;
	private boolean localFlag = false;
	private static String[] textTable;
	private PokerAi hand;
	private byte stateCode;
	private int cardCursor;
	private int cardBitIndex;
	public static Font font;
	public static int screenId;
	private long frameCounter;
	private int returnScreen;
	private static Random random;
	private int[] handIndices;
	public static byte[] byteTable;
	public static int screenWidth;
	public static int screenHeight;
	private Image adImage;
	static Image sharedImage;
	private String[] labels;
	public static GameData gameData;
	private int ammo;
	public static String statusText;
	public static byte iconLayout2;
	private static Image bubbleLeft;
	private static Image bubbleRight;
	public static int stage;
	private static int animTick2;
	public static int[] handCounts;
	public static final String[] fixedTexts;
	private static Image frameTiles;
	private static Image imgSoftKeyBar;
	private static byte cursor;
	private static int[] itemCounts;
	public static boolean[] cardFlags;
	private static int dialogIndex;
	public static boolean gameOver2;
	private static String pendingMessage = null;
	public static int messageTimer;
	private String caption;
	public static int lastAction;
	private static boolean hasExtraReward;
	private static long lastCardMask;
	public static boolean gameOver3;
	public static int playerGold;
	public static boolean gameOver;
	public static byte iconLayout;
	public static byte difficulty3;
	public static byte viewMode;
	private static Vector actionQueue;
	private static QueuedAction cancelDialog;
	private boolean canScroll;
	public static byte layout;
	private int bossPhase;
	private int dragY;
	private boolean animating;
	static int effectType;
	private static int effectTimer;
	private int[] hitboxLeft;
	private int[] hitboxTop;
	private int hintDelay;
	private int hintTimer;
	private long cardBits;
	private int rankIndex;
	private int rankPoints;
	static int actionType;

	/**
	 * Returns the bit of the cardBitIndex-th set card in extraBits, counting from bit 0 upward; 0
	 * if fewer cards are set.
	 */
	private long getCardBitAscending()
	{
		int i = 0;
		for (int j = 0; j < 54; j++) {
			if ((hand.extraBits >> j & 1L) > 0L) {
				if (i == cardBitIndex) {
					return 1L << j;
				}

				i++;
			}
		}
		return 0L;
	}

	/**
	 * Returns the bit of the cardCursor-th set card in seat 0's hand, counting from bit 54
	 * downward; 0 if the cursor is past the last card.
	 */
	private long getCardBitDescending()
	{
		int i = 0;
		for (int j = 54; j >= 0; j--) {
			if ((hand.hands[0] >> j & 1L) > 0L) {
				if (cardCursor == i) {
					return 1L << j;
				}

				i++;
			}
		}
		return 0L;
	}

	/**
	 * Saves the current screen so the dialog can return to it, then queues the shared cancel
	 * action.
	 */
	private void enqueueEvent()
	{
		returnScreen = screenId;
		screenId = 69;
		playEffect((byte)5);
		actionQueue.addElement(cancelDialog);
	}

	private static boolean isFirstPlayerOut()
	{
		return handCounts[0] <= 0;
	}

	private boolean othersFinished()
	{
		return (hand.playedCards[1] <= 0L) && (hand.playedCards[2] <= 0L);
	}

	public final void transferCard(int toSeat, int fromSeat)
	{
		// Only seat three or seat one may move cards to another seat; every other case is limited
		// to seat 0 as the receiver.
		if ((!isSeatThree()) && (!isSeatOne()) && (toSeat != 0)) {
			return;
		}
		String[] arrayOfString = {
				"\u4f60", "\u4e0b\u5bb6", "\u4e0a\u5bb6"
		};
		long l1 = 0L;
		long l2 = 0L;
		long l3 = 0L;
		long l4 = 0L;
		long l5 = 0L;
		long l6 = 0L;
		long l7 = 0L;
		if (fromSeat != -1) {
			l6 = PokerAi.highestBit(hand.hands[fromSeat]);

			l7 = PokerAi.lowestBit(hand.hands[toSeat]);
		}

		for (int i = 0; i < 54; i++) {
			long l8 = 1L << i;

			if (((hand.hands[toSeat] >> i & 1L) > 0L) &&
					(l1 == 0L)) {
				l1 = l8;
			}

			if ((hand.hands[((toSeat + 1) % 3)] >> i & 1L) > 0L) {
				// Keeps the highest bit seen so far for the next seat; as bits only grow with i,
				// this ends as that seat's top card.
				l4 = l4 == 0L ? 1L << i : l8 > l4 ? l8 : l4;
			}

			if ((hand.hands[((toSeat + 2) % 3)] >> i & 1L) > 0L) {
				l5 = l5 == 0L ? 1L << i : l8 > l5 ? l8 : l5;
			}

			l2 = l4 > l2 ? l4 : l2;

			l3 = l5 > l3 ? l5 : l3;
		}

		long l8;
		int j;
		// On a tie the seat two places on is chosen.
		if (l2 > l3) {
			l8 = l2;
			j = 1;
		} else {
			l8 = l3;
			j = 2;
		}

		// With a source seat, the target gives its lowest card and takes the source's highest;
		// otherwise it swaps with whichever other seat holds the higher top card.
		if (fromSeat != -1) {
			// The mask is an int, so it sign-extends to a long: only bits 0-31 are cleared; bits
			// 32 and above of the seat's hand are kept unchanged.
			hand.hands[fromSeat] &= (l6 ^ 0xFFFFFFFF);

			hand.hands[fromSeat] |= l7;
			hand.hands[toSeat] |= l6;
			hand.hands[toSeat] &= (l7 ^ 0xFFFFFFFF);
			lastCardMask = l6;
			pendingMessage = new StringBuffer().append(arrayOfString[toSeat]).append("\u4ece").append(arrayOfString[fromSeat]).append("\u624b\u91cc\u5f97\u5230\u724c\uff1a").toString();
		} else {
			// Same int mask as above: cards at bit 32 and up are not cleared from the giving seat.
			hand.hands[j] &= (l8 ^ 0xFFFFFFFF);

			hand.hands[j] |= l1;
			hand.hands[toSeat] |= l8;
			hand.hands[toSeat] &= (l1 ^ 0xFFFFFFFF);
			lastCardMask = l8;
			pendingMessage = new StringBuffer().append(arrayOfString[toSeat]).append("\u4ece").append(arrayOfString[j]).append("\u624b\u91cc\u5f97\u5230\u724c\uff1a").toString();
		}

		// Re-encodes after the bit swaps so derived hand data matches the new masks.
		hand.encodeHand();
		if (toSeat != 0) {
			gameOver3 = true;
		}
		hasExtraReward = true;
		setTimer(60);
	}

	public static void showBanPopup(int whoUsed)
	{
		String str = "\u5218\u5907";
		if (isSeatTwo()) {
			str = "\u5b59\u6743";
		}
		if (isSeatThree()) {
			str = "\u66f9\u64cd";
		}
		if (isSeatOne()) {
			str = "\u5415\u5e03";
		}
		// The last hand count must be positive and stage 3 reached under action type 1 for this
		// name to replace the seat-based one.
		boolean bool = (actionType == 1) && (handCounts[(handCounts.length - 1)] > 0) && (stage == 3);

		if (bool) {
			str = "\u8463\u5353";
		}
		dialogIndex = 1;
		pendingMessage = new StringBuffer().append(str).append("\u4f7f\u7528\u4e86\u675f\u7f1a\u5361\uff0c\u6240\u6709\u4eba\u7981\u724c1\u6b21\uff01").toString();
		screenId = 60;
		gameOver2 = true;
	}

	private static boolean anyLocked()
	{
		for (int i = 0; i < 5; i++) {
			if (itemCounts[i] > 0) {
				return true;
			}
		}
		return false;
	}

	private void setTitle(String title)
	{
		caption = title;
		messageTimer = 30;
	}

	private void moveCursor(int direction)
	{
		switch (direction) {
			case 1:
			case 50:
				// Up wraps by adding 9, so the grid is treated as three rows of three; a cardFlags
				// length other than 9 gives uneven wrap.
				if ((cursor -= 3) < 0) {
					cursor += 9;
				}
				cursor %= cardFlags.length;
				break;
			case 2:
			case 56:
				cursor = ((byte)((cursor += 3) % cardFlags.length));
				break;
			case 3:
			case 52:
				if (cursor == 0) {
					cursor = ((byte)(cardFlags.length - 1));
					break;
				}
				if (cursor > 0) {
					cursor--;
				}
				break;
			case 4:
			case 54:
				if (cursor == cardFlags.length - 1) {
					cursor = 0;
					break;
				}
				if (cursor < cardFlags.length - 1) {
					cursor++;
				}
				break;
			default:
				break;
		}
		// This sentinel direction moves nothing and leaves the hint timers as they were.
		if (direction != 268435455) {
			hintDelay = 0;
			hintTimer = 20;
		}
	}

	private void refreshLayout()
	{
		if (stage <= 3) {
			if (actionType == 1) {
				// Under action type 1 the opponent index also shifts by difficulty3; later stages
				// pick higher indices.
				handIndices[1] = (4 + stage + difficulty3);
			} else {
				handIndices[1] = (4 + stage);
			}
			prepareRound();
			resetLayoutState();
			loadGameImages();
			resetRound();
		}
	}

	public static void drawClippedImage(Graphics g, Image img, int x, int y, int clipX, int clipY, int clipW, int clipH)
	{
		g.setClip(x, y, clipW, clipH);
		g.drawImage(img, x - clipX, y - clipY, 20);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public static void drawGradientPanel(Graphics g, int x, int y, int width, int height)
	{
		g.setColor(0);

		g.setClip(x + 3, y, width - 6, height);

		// one-pixel-wide vertical gradient strip, drawn across the panel width
		int[] top = GraphicsUtil.splitRgb(9515882);
		int[] bottom = GraphicsUtil.splitRgb(6425406);
		int[] gradient;
		// With height below 3 the gradient is null and the createRGBImage call below fails, so
		// callers need height of at least 3.
		if (height < 3) {
			gradient = null;
		} else {
			gradient = new int[height];
			gradient[0] = 9515882;
			gradient[gradient.length - 1] = 6425406;
			int steps = height - 2;
			int dRed = bottom[0] - top[0];
			int dGreen = bottom[1] - top[1];
			int dBlue = bottom[2] - top[2];
			for (int row = 1; row < gradient.length - 1; row++) {
				// Linear blend over height-2 steps; e.g. height 12 gives steps 10, so row 5 sits
				// halfway between the two end colours.
				int[] rgb = {top[0] + dRed * row / steps, top[1] + dGreen * row / steps, top[2] + dBlue * row / steps};
				gradient[row] = rgb.length == 3 && rgb[0] >= 0 && rgb[0] <= 255 && rgb[1] >= 0 && rgb[1] <= 255
						&& rgb[2] >= 0 && rgb[2] <= 255 ? rgb[0] << 16 | rgb[1] << 8 | rgb[2] : 1048575;
			}
		}
		Image localImage = Image.createRGBImage(gradient, 1, gradient.length, false);

		int i;
		for (i = 0; i < width; i++)
			g.drawImage(localImage, x + i, y, 20);
		// Border tiles are 18 pixels; the +1 covers a partial last tile, clipped by the inset clip
		// above.
		i = height / 18 + 1;
		int j = width / 18 + 1;

		int k;
		for (k = 0; k < j; k++) {
			if (k == 0) {
				GraphicsUtil.drawImageCell(g, frameTiles, x, y, 0, 18, 18);
				GraphicsUtil.drawImageCell(g, frameTiles, x + width - 18, y, 2, 18, 18);
			} else if (k == j - 1) {
				GraphicsUtil.drawImageCell(g, frameTiles, x, y + height - 18, 6, 18, 18);
				GraphicsUtil.drawImageCell(g, frameTiles, x + width - 18, y + height - 18, 8, 18, 18);
			} else {
				GraphicsUtil.drawImageCell(g, frameTiles, x + k * 18, y, 1, 18, 18);
				GraphicsUtil.drawImageCell(g, frameTiles, x + k * 18, y + height - 18, 7, 18, 18);
			}
		}

		for (k = 0; k < i; k++)
			if ((k != 0) && (k != i - 1)) {
				GraphicsUtil.drawImageCell(g, frameTiles, x, y + k * 18, 3, 18, 18);
				GraphicsUtil.drawImageCell(g, frameTiles, x + width - 18, y + k * 18, 5, 18, 18);
			}

		g.setClip(0, 0, screenWidth, screenHeight);
	}

	private static void drawFramePanel(Graphics g, int x, int y, int width, int height)
	{
		g.setColor(0);
		g.setClip(x + 1, y, width - 2, 20);

		// This frame is fixed at 20 pixels high, so its bottom row of 8-pixel tiles starts at
		// y+12.
		int i = width / 8 + 1;
		int j;
		for (j = 0; j < i; j++)
			if (j == 0) {
				GraphicsUtil.drawImageCell(g, imgSoftKeyBar, x, y, 0, 8, 8);
				GraphicsUtil.drawImageCell(g, imgSoftKeyBar, x + width - 8, y, 2, 8, 8);
			} else if (j == i - 1) {
				GraphicsUtil.drawImageCell(g, imgSoftKeyBar, x, y + 20 - 8, 6, 8, 8);
				GraphicsUtil.drawImageCell(g, imgSoftKeyBar, x + width - 8, y + 20 - 8, 8, 8, 8);
			} else {
				GraphicsUtil.drawImageCell(g, imgSoftKeyBar, x + j * 8, y, 1, 8, 8);
				GraphicsUtil.drawImageCell(g, imgSoftKeyBar, x + j * 8, y + 20 - 8, 7, 8, 8);
			}
		for (j = 0; j < 3; j++) {
			if ((j != 0) && (j != 2)) {
				GraphicsUtil.drawImageCell(g, imgSoftKeyBar, x, y + (j << 3), 3, 8, 8);
				GraphicsUtil.drawImageCell(g, imgSoftKeyBar, x + width - 8, y + (j << 3), 5, 8, 8);
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	private static void drawBackground(Graphics g)
	{
		g.setColor(12467123);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setColor(7806576);
		g.drawRect(1, 1, screenWidth - 3, screenHeight - 3);

		g.setColor(15759590);
		g.drawRect(2, 2, screenWidth - 5, screenHeight - 5);

		g.setColor(16776960);
	}

	private void drawInfoPanel(Graphics g)
	{
		drawGradientPanel(g, 0, 0, screenWidth, screenHeight);

		g.setColor(16777215);

		if (labels != null) {
			for (int i = 0; i < labels.length; i++) {
				g.drawString(labels[i], screenWidth / 2, 5 + i * (font.getHeight() + 2) - bossPhase, 17);
			}
		}

		int j;

		if (iconLayout2 == 2)
			j = 15;
		else {
			j = screenWidth - 15;
		}
		// Shifting the frame counter by one makes the icon bob one pixel every two frames.
		g.drawImage(adImage, j, screenHeight - 9 - ((int)(frameCounter >> 1) & 0x1), 20);
	}

	private void handleSelection(int key)
	{
		if (animating) {
			if (dragY == 0) {
				switch (key) {
					case 1:
					case 50:
						// Rows are 17 cards wide, so up and down move by 17 and stop at the edges
						// instead of wrapping.
						if (rankIndex - 17 >= 0) {
							rankIndex -= 17;
						}
						break;
					case 2:
					case 56:
						if (rankIndex + 17 < rankPoints) {
							rankIndex += 17;
						}
						break;
					case 3:
					case 52:
						rankIndex -= 1;
						if (rankIndex < 0) {
							rankIndex = (rankPoints - 1);
						}
						break;
					case 4:
					case 54:
						rankIndex += 1;
						if (rankIndex >= rankPoints) {
							rankIndex = 0;
						}
						break;
					case 5:
					case 6:
					case 53:
						// A hand is capped at 17 cards; adding is refused at that size.
						if (PokerAi.countCards(hand.hands[0]) >= 17) {
							return;
						}
						if (ammo > 0) {
							// Adding a card costs 10 points from seat 0's total score, charged
							// before the cardsLeft check below, so it is taken even when no card
							// is added.
							PokerAi.totalScores[0] -= 10;
							int i = 0;
							// Converts rankIndex, an index among available cards, into the bit
							// number of that card.
							for (int j = 0; j < 54; j++) {
								if ((cardBits >> j & 1L) == 1L) {
									if (i == rankIndex) {
										i = j;
										break;
									}

									i++;
								}
							}

							if (hand.cardsLeft[0] < 17) {
								hand.cardsLeft[0] += 1;
								hand.hands[0] |= 1L << i;
								hand.encodeHand();
								animating = false;
							}
							break;
						}
						setTimer(33);
						break;
					default:
						break;
				}
			} else {
				switch (key) {
					case 3:
					case 52:
						cardCursor -= 1;
						break;
					case 4:
					case 54:
						cardCursor += 1;
						break;
					case 5:
					case 6:
					case 53:
						// The last card cannot be removed, so the hand never becomes empty.
						if (PokerAi.countCards(hand.hands[0]) == 1) {
							return;
						}
						if (ammo > 0) {
							ammo -= 1;
							hand.cardsLeft[0] -= 1;
							int j = 0;

							for (int k = 54; k >= 0; k--) {
								if ((hand.hands[0] >> k & 1L) == 1L) {
									if (j == cardCursor) {
										j = k;
										break;
									}

									j++;
								}
							}

							hand.hands[0] &= ~(1L << j);
							hand.encodeHand();
							cardCursor = 0;
							animating = false;
							break;
						}
						setTimer(33);
						break;
					default:
						break;
				}
			}
			if (key == 7) {
				animating = false;
				return;
			}
		} else {
			switch (key) {
				case 1:
					dragY -= 1;
					if (dragY < 0) {
						dragY = 1;
						return;
					}
					break;
				case 2:
					dragY += 1;
					if (dragY > 1) {
						dragY = 0;
						return;
					}
					break;
				case 5:
				case 6:
				case 53:
					animating = true;
					if (dragY == 0)
					{
						// every card not held by any seat is available
						cardBits = 18014398509481983L;
						rankPoints = 0;
						for (int i = 0; i < 3; i++) {
							for (int j = 0; j < 54; j++) {
								if ((hand.hands[i] >> j & 1L) == 1L) {
									cardBits &= ~(1L << j);
									rankPoints += 1;
								}
							}
						}

						rankPoints = 54 - rankPoints;
						rankIndex = 0;
						return;
					}
					break;
				case 7:
					setTimer(14);
					break;
				default:
					break;
			}
		}
	}

	private void initStarField(int mode)
	{
		// Mode 0 and below always apply; higher modes start only while canScroll is set.
		if ((mode < 1) || (canScroll)) {
			effectType = mode;
			effectTimer = 0;
			animTick2 = 0;
			switch (mode) {
				case 0:
					hitboxLeft = new int[20];
					hitboxTop = new int[20];
					for (int i = 0; i < 20; i++) {
						// Positions keep a 40 by 50 margin so effects stay on screen; the screen
						// must exceed these sizes or the modulo fails.
						hitboxLeft[i] = (Math.abs(random.nextInt()) % (screenWidth - 40));
						hitboxTop[i] = (Math.abs(random.nextInt()) % (screenHeight - 50));
					}
					break;
				default:
					break;
			}
		}
	}

	private static void drawBubble(Graphics g, String text, int x, int y, int type)
	{
		// tailOffsets has six entries, but layout 4 and above return first, so only indices 0-3
		// are used.
		if (layout >= 4) {
			return;
		}

		g.setFont(font);

		if ((bubbleRight == null) || (bubbleLeft == null))
			return;
		int[] tailOffsets = {26, 18, 18, 18, 18, 18};
		int i;
		if (type == 1) {
			g.drawImage(bubbleLeft, x, y + 14, 0);
			i = x + tailOffsets[layout];
			g.drawImage(bubbleRight, i, y, 0);
		} else {
			drawRegionWithTransform(g, bubbleLeft, 0, 0, bubbleLeft.getWidth(), bubbleLeft.getHeight(), 2, x, y + 14);
			// The mirrored bubble places its tail from the right edge, twice the offset in from
			// the width.
			i = x + (bubbleLeft.getWidth() - (tailOffsets[layout] << 1));
			drawRegionWithTransform(g, bubbleRight, 0, 0, bubbleRight.getWidth(), bubbleRight.getHeight(), 2, i, y);
		}

		int j = x + 25;
		int k = y + 21;
		String[] arrayOfString = wrapText(text, bubbleLeft.getWidth() - 50);

		g.setColor(0);

		for (int m = 0; m < arrayOfString.length; m++) {
			g.drawString(arrayOfString[m], j, k + g.getFont().getHeight() * m, 0);
		}
	}

	private static void fillScreen(Graphics g, int color)
	{
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}
}
