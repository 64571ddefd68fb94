import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 斗地主对局画布：出牌流程、一局结算以及牌桌各区域的绘制。

public final class CardBattleCanvas {

	public static boolean soundOn = false;
	private boolean busy = false;
	private static boolean started = false;
	private static int cellWidth;
	private int selectedHand;
	private PokerAi hand;
	private byte turnPlayer;
	private boolean cannotPlay;
	private boolean cannotPass;
	private int cardCursor;
	private String statusMessage;
	public static Font font;
	public static int screenId;
	private int animTick;
	private CardRenderer cardRenderer;
	private int[] handIndices;
	public static byte[] saveData2;
	private int balance = 0;
	public static int screenWidth;
	public static int screenHeight;
	private Image background;
	private Image cardBackImage;
	private Image cardImage2;
	private Image[] cardImages;
	static Image sharedImage;
	private static int bestScore;
	private int winCount;
	private int loseCount;
	public static String playerName;
	private int cameraX;
	public static byte gameType;
	private Image footerImage;
	private static Image imgPanelRight;
	private static Image countImage;
	private static Image digitImage;
	private static Image imgVignette;
	public static int stage;
	private static int animFrame;
	public static EffectSprite bombSprite;
	private static EffectSprite bossData;
	private static EffectSprite cancelItem;
	private static int animTick3;
	private static String animText;
	private static int animIndex;
	private static int idleCounter;
	private static int introCounter;
	private static int animType;
	public static int[] handCounts;
	private static boolean imagesLoaded;
	public static final String[] texts;
	private static String[][] dialogLines2;
	public static boolean[] itemFlags;
	public static int attackBonus;
	private static int dialogIndex;
	public static boolean settingOn;
	public static int savedValue;
	public static int messageTimer;
	public static boolean showFlag;
	public static int difficulty2;
	private static int comboTimer;
	private static int loseCount2;
	public static boolean alert;
	private int[] bulletDir;
	private int fadeDir;
	private int playerIndex;
	public static byte layoutMode;
	private static Vector actionQueue;
	private static PopupDialog cancelDialog;
	private boolean canScroll;
	public static byte layout;
	private int cardGap;
	private int[] cardWidths;
	private static int cardWidth;
	private static int cardHeight;
	static int tick;
	private static int[][] buttonColors;
	private static int[][] bestTable;
	static int dialogMode;

	// 处理一帧的出牌流程：电脑回合自动出牌，玩家回合按键选牌、出牌或使用道具。
	private void handleAction(int action) {
		// Once more than 20 ticks pass after the last line, each seat says one opening line in
		// turn until introCounter reaches 0.
		if (introCounter > 0 && animTick3 > 20) {
			animType = 1;
			animIndex = introCounter;
			animText = dialogLines2[handIndices[animIndex]][randomInRange(0, 2)];
			animTick3 = 0;
			introCounter--;
		}
		if (turnPlayer != 0) {
			idleCounter = 0;
			// For the computer seats selectedHand is a countdown: a play sets it to 10, each later
			// frame lowers it, and at 0 the turn passes on, about ten frames of pause.
			if (selectedHand == 0) {
				// While dialogIndex is 0 to 2, each frame only advances it, delaying the first
				// computer play by three frames.
				if (dialogIndex >= 0 && dialogIndex < 3) {
					dialogIndex++;
					selectedHand = 10;
					return;
				}
				hand.choosePlay(turnPlayer);
				if (hand.playedCards[turnPlayer] != 0L) {
					if (PokerAi.lastCount == 4 && containsFullNibble(hand.playedCards[turnPlayer])) {
						if (canScroll) {
							bombSprite.frame = 0;
							initStarField(0);
						}
						hand.bidLevel++;
					}
					if (PokerAi.lastCount == 2 && PokerAi.hasBothJokers(hand.playedCards[turnPlayer])) {
						if (canScroll) {
							bombSprite.frame = 0;
							initStarField(0);
						}
						hand.bidLevel++;
					}
					if (randomInRange(0, 2) == 1) {
						animText = dialogLines2[handIndices[turnPlayer]][randomInRange(3, 5)];
						animIndex = turnPlayer;
						animTick3 = 0;
						animType = 1;
					}
					if (!containsFullNibble(hand.playedCards[turnPlayer])) {
						playSound((byte) 2);
					} else {
						playSound((byte) 0);
					}
				} else {
					playSound((byte) 3);
					if (randomInRange(0, 2) == 1) {
						animType = 3;
						animIndex = turnPlayer;
						animTick3 = 0;
						animText = dialogLines2[handIndices[turnPlayer]][randomInRange(9, 11)];
					}
					byte slot = turnPlayer;
					bulletDir[slot] = 0;
				}
				selectedHand = 10;
				return;
			}
			selectedHand--;
			if (selectedHand == 0) {
				finishRound();
				return;
			}
		} else if (selectedHand == 0) {
			if (dialogIndex >= 0 && dialogIndex < 3) {
				dialogIndex++;
				selectedHand = 0;
				turnPlayer = 1;
				return;
			}
			// After 100 idle frames on the player's turn, one of the computer seats may say a
			// line.
			if (++idleCounter == 100) {
				idleCounter = 0;
				if (randomInRange(0, 1) == 1) {
					animIndex = randomInRange(1, 2);
					animText = dialogLines2[handIndices[animIndex]][randomInRange(6, 8)];
					animTick3 = 0;
					animType = 2;
				}
			}
			// The played mask is cleared every frame so a play is only built when the player
			// confirms.
			hand.playedCards[0] = 0L;
			switch (action) {
				default:
					break;
				case 1:
				case 50: /* '2' */
					// A raised card is stored as a negative value, so the high bit marks the
					// selection.
					if (hand.encodedHand[cardCursor] >= 0) {
						hand.encodedHand[cardCursor] = PokerAi.setHighBit(hand.encodedHand[cardCursor]);
						playSound((byte) 5);
						return;
					}
					break;
				case 2:
				case 56: /* '8' */
					if (hand.encodedHand[cardCursor] < 0) {
						hand.encodedHand[cardCursor] = PokerAi.clearHighBit(hand.encodedHand[cardCursor]);
						playSound((byte) 5);
						return;
					}
					break;
				case 3:
				case 52: /* '4' */
					playSound((byte) 4);
					// The cursor may move past either end here; drawCursor wraps it back into
					// range.
					cardCursor--;
					return;
				case 4:
				case 54: /* '6' */
					cardCursor++;
					playSound((byte) 4);
					return;
				case 5:
				case 53: /* '5' */
					hand.deal();
					if (hand.playedCards[0] != 0L) {
						if (hand.canBeatLast()) {
							// Raised slots are zeroed before compactCards, so the played cards
							// leave the 20-slot hand array before the bitmask is updated.
							for (int slot = 0; slot < 20; slot++) {
								if (hand.encodedHand[slot] < 0) {
									hand.encodedHand[slot] = 0;
								}
							}
							int[] cardsInPlay = new int[25];
							int count = 0;
							for (int bit = 0; bit < 54; bit++) {
								if ((hand.playedCards[0] >> bit & 1L) == 1L) {
									cardsInPlay[count] = bit;
									count++;
								}
							}
							// Bits 52 and 53 are the two jokers, so exactly these two cards form
							// the rocket, which raises the multiplier.
							if ((hand.playedCards[0] >> 52 & 3L) == 3L && PokerAi.countCards(hand.playedCards[0]) == 2) {
								hand.bidLevel++;
								if (canScroll) {
									bombSprite.frame = 0;
									initStarField(0);
								}
							}
							if (count == 4) {
								int sameRank = 0;
								for (int k = 0; k < 4; k++) {
									// Cards are numbered rank*4+suit, so bit/4 is the rank; four
									// equal ranks make a bomb, any other four-card play only shows
									// an effect.
									if (cardsInPlay[k] / 4 == cardsInPlay[0] / 4) {
										sameRank++;
									}
								}
								if (sameRank == 4) {
									hand.bidLevel++;
									if (canScroll) {
										bombSprite.frame = 0;
										initStarField(0);
									}
								} else if (canScroll) {
									initStarField(2);
									cancelItem.frame = 0;
								}
							}
							if (count > 4 && canScroll && canScroll) {
								bossData.frame = 0;
								initStarField(1);
							}
							hand.compactCards();
							// Subtracting the played mask clears exactly those bits only when
							// every played bit is also set in hands[0]; a bit missing from the
							// hand would borrow and corrupt higher cards.
							hand.hands[0] -= hand.playedCards[0];
							// selectedHand goes from 0 to 1, and the branch below counts it on to
							// 12 before the turn ends.
							selectedHand++;
							byte handCount = 0;
							byte playedCount = 0;
							// This recount runs only on the player's turn, so turnPlayer is 0 here
							// and the totals go to seat 0.
							for (byte bit = 0; bit < 54; bit++) {
								if ((hand.hands[turnPlayer] >> bit & 1L) > 0L) {
									handCount++;
								}
								if ((hand.playedCards[turnPlayer] >> bit & 1L) > 0L) {
									playedCount++;
								}
							}
							hand.cardsLeft[0] = handCount;
							hand.cardCounts[0] = playedCount;
							if (!containsFullNibble(hand.playedCards[0])) {
								playSound((byte) 2);
							} else {
								playSound((byte) 0);
							}
							if (dialogMode == 2) {
								switch (difficulty2) {
									case 0:
										if (loseCount2 == 0 && (hand.playedCards[0] >> comboTimer & 1L) > 0L) {
											hand.bidLevel++;
											break;
										}
										if (loseCount2 == 0) {
											hand.updateScores();
											setScreen(79);
											return;
										}
										break;
									case 2:
										if (loseCount2 == 0 && containsFullNibble(hand.playedCards[0])) {
											hand.bidLevel++;
											break;
										}
										if (loseCount2 == 0) {
											hand.updateScores();
											setScreen(79);
											return;
										}
										break;
									case 1:
									default:
										break;
								}
							}
							// The player's play becomes the one the next seats must beat.
							PokerAi.lastPlay = hand.playedCards[0];
							loseCount2++;
							PokerAi.lastCount = PokerAi.countCards(hand.playedCards[0]);
							PokerAi.successCounts[0]++;
							hand.extraBits |= hand.playedCards[0];
						} else {
							PokerAi.successCounts[0]++;
							cannotPlay = true;
							convertAllTiles();
							playSound((byte) 6);
							animTick = 0;
							hand.playedCards[0] = 0L;
							PokerAi.failCounts[0]++;
						}
					} else {
						// With the landlord seat at 0 and all 20 cards (17 plus the 3 bottom
						// cards) still held, the player is leading and may not pass.
						if (hand.turn == 0 && hand.cardsLeft[0] == 20) {
							cannotPass = true;
							animTick = 0;
							hand.playedCards[0] = 0L;
							return;
						}
						// Passing is refused when both other seats have passed, because the player
						// then owns the lead.
						if (hand.otherPlayersPassed()) {
							cannotPass = true;
							animTick = 0;
							hand.playedCards[0] = 0L;
							return;
						}
						playSound((byte) 3);
						setScreen(21);
					}
					// attackBonus counts down once per confirmed move; when it falls below 0 only
					// item 7 is switched off.
					if (itemFlags[7] || itemFlags[6]) {
						if (attackBonus >= 0) {
							attackBonus--;
						} else {
							itemFlags[7] = false;
						}
					}
					messageTimer = 0;
					return;
				case 6:
					setScreen(19);
					return;
				case 7:
					if (dialogMode == 1) {
						if (itemsDisabled()) {
							setTitle("\u8be5\u5173\u5361\u4e0d\u80fd\u4f7f\u7528\u9053\u5177\uff01");
							return;
						}
						setScreen(58);
						return;
					}
					if (balance == 0) {
						screenId = 86;
						changeState((byte) 7);
						actionQueue.addElement(cancelDialog);
						return;
					}
					setScreen(87);
					return;
				case 48:
					convertAllTiles();
					return;
			}
		} else {
			selectedHand++;
			// About eleven frames after the player's play, the round check runs and the counter
			// resets for the next player turn.
			if (selectedHand == 12) {
				finishRound();
				selectedHand = 0;
				return;
			}
		}
	}

	// 把所有选中（抬起）的手牌放回。
	private void convertAllTiles() {
		for (int slot = 0; slot < 20; slot++) {
			if (hand.encodedHand[slot] < 0) {
				hand.encodedHand[slot] = PokerAi.clearHighBit(hand.encodedHand[slot]);
			}
		}
	}

	// 判断是否为四张同点的炸弹。
	public static boolean containsFullNibble(long cards) {
		if (PokerAi.countCards(cards) != 4) {
			return false;
		}
		for (int rank = 0; rank < 13; rank++) {
			// Each rank takes four adjacent bits, one per suit, so a full 0xF nibble means all
			// four suits of that rank. The loop stops at rank 12 and never reads the joker bits 52
			// and 53.
			if ((cards >> (rank << 2) & 0xfL) == 15L) {
				return true;
			}
		}
		return false;
	}

	// 当前出牌方手牌出完则结算本局并保存，否则轮到下一家。
	private void finishRound() {
		// A hand mask at zero means that seat has run out of cards and the round ends.
		if (hand.hands[turnPlayer] <= 0L) {
			if (dialogMode == 2 && difficulty2 == 1) {
				if (turnPlayer == 0 && (hand.playedCards[0] >> comboTimer & 1L) > 0L) {
					hand.bidLevel++;
				} else {
					setScreen(79);
					return;
				}
			}
			if (turnPlayer == hand.turn) {
				alert = true;
			} else {
				alert = false;
			}
			if (hand.turn == 0) {
				// Landlord on seat 0 and neither other seat ever played a card sets mode 1.
				if (PokerAi.successCounts[1] == 0 && PokerAi.successCounts[2] == 0) {
					PokerAi.mode = 1;
				}
			} else if (PokerAi.successCounts[hand.turn] == 1 && PokerAi.failCounts[0] == 0) {
				PokerAi.mode = 2;
			}
			if (PokerAi.mode != 0) {
				hand.bidLevel++;
			}
			hand.updateScores();
			if (dialogMode == 1 && canAdvanceStage()) {
				if (stage == 3 && layoutMode == 0) {
					layoutMode = 1;
				}
				applyBonus(playerIndex);
				fadeDir++;
			}
			try {
				// This blocks the calling thread for 1.5 seconds so the last play stays on screen
				// before the result screen.
				Thread.sleep(1500L);
			} catch (InterruptedException _ex) {
			}
			// In this mode scores are computed a second time; the round counts as won only if seat
			// 0 gained points and played at least once.
			if (dialogMode == 2) {
				hand.updateScores();
				if (hand.scoreDeltas[0] <= 0 || loseCount2 == 0) {
					setScreen(79);
				} else {
					setScreen(9);
				}
			} else {
				setScreen(9);
			}
			playSound((byte) 1);
			if (hand.scoreDeltas[0] > 0) {
				winCount++;
				if (hand.scoreDeltas[0] > bestScore) {
					bestScore = hand.scoreDeltas[0];
				}
			} else {
				loseCount++;
			}
			saveGame();
			return;
		}
		// Seats take turns in the order 0, 1, 2 and back to 0.
		turnPlayer++;
		turnPlayer %= 3;
	}

	// 背景、三方头像、剩余张数以及底分与倍数。
	private void drawStatus(Graphics graphics) {
		if (background == null || cardBackImage == null) {
			return;
		}
		if (background != null) {
			graphics.drawImage(background, 0, 0, 20);
		}
		if (!imagesLoaded) {
			return;
		}
		for (int seat = 0; seat < 3; seat++) {
			if (animIndex == seat && animTick3 < 20) {
				// The face sheet holds four frames side by side; for 20 ticks after a line the
				// speaker shows frame animType, otherwise frame 0.
				drawClippedImage(graphics, cardImages[handIndices[seat]], buttonColors[layout][seat],
						bestTable[layout][seat], animType, cardImages[handIndices[seat]].getWidth() / 4,
						cardImages[handIndices[seat]].getHeight());
			} else {
				drawClippedImage(graphics, cardImages[handIndices[seat]], buttonColors[layout][seat],
						bestTable[layout][seat], 0, cardImages[handIndices[seat]].getWidth() / 4,
						cardImages[handIndices[seat]].getHeight());
			}
			// One row per layout: the count position for seat 1 (x, y) then seat 2 (x, y).
			int[][] offsets = { { 35, 67, screenWidth - cardImages[0].getWidth() / 4 - 5, 67 },
					{ 10, 57, screenWidth - cardImages[0].getWidth() / 4 - 5, 57 },
					{ 10, 57, screenWidth - cardImages[0].getWidth() / 4 - 5, 57 },
					{ 10, 57, screenWidth - cardImages[0].getWidth() / 4 - 5, 57 }, { 9, 48, 101, 48 }, { 9, 48, 101, 48 },
					{ 9, 48, 101, 48 } };
			if (seat == 1) {
				graphics.drawImage(cardBackImage, 5, 9, 20);
				// countImage holds ten digit glyphs in a strip, so one glyph is width / 10.
				drawNumberString(graphics, countImage,
						new StringBuffer().append(hand.cardsLeft[seat]).append("").toString(),
						offsets[layout][0], offsets[layout][1], countImage.getWidth() / 10, 0);
			} else if (seat == 2) {
				drawNumberString(graphics, countImage,
						new StringBuffer().append(hand.cardsLeft[seat]).append("").toString(),
						offsets[layout][2], offsets[layout][3], countImage.getWidth() / 10, 0);
			}
			int cardIndex = handIndices[seat];
			int panelX = cardImages[0].getWidth() / 4 - imgPanelRight.getWidth() >> 1;
			int panelY = -1 * imgPanelRight.getHeight() / 20;
			if (seat == 0) {
				panelY = cardImages[0].getHeight() - imgPanelRight.getHeight() / 18;
			}
			// The name panel sheet has nine frames stacked vertically, one per handIndices value.
			drawClippedImage(graphics, imgPanelRight, buttonColors[layout][seat] + panelX,
					bestTable[layout][seat] + panelY, cardIndex, imgPanelRight.getWidth(),
					imgPanelRight.getHeight() / 9);
		}
		int hudX = buttonColors[layout][1] + cardImages[0].getWidth() / 4;
		int hudY = bestTable[layout][1] + cardImages[0].getHeight() - 20;
		int hudW = buttonColors[layout][2] - buttonColors[layout][1] - cardImages[0].getWidth() / 4;
		if (layout == 2 || layout == 3) {
			hudY += 10;
		}
		if (layout >= 4) {
			hudY += 6;
		}
		drawFramePanel(graphics, hudX, hudY, hudW, 20);
		// Centers the two icons plus the factor and "×level" strings, each glyph being digitImage
		// width / 11, inside the frame between the seat 1 and seat 2 avatars.
		int countX = hudX + (hudW - ((imgVignette.getWidth() << 1) + (new StringBuffer().append("").append(hand.getFactor()).toString().length()+ new StringBuffer().append("\u00d7").append(hand.bidLevel).toString().length()) * (digitImage.getWidth() / 11))) / 2;
		countX += 3;
		hudY += 3;
		int digitY = (imgVignette.getHeight() / 2 - digitImage.getHeight()) / 2 + 1;
		// imgVignette has two halves stacked; half 1 precedes the base factor and half 0 the
		// multiplier.
		drawClippedImage(graphics, imgVignette, countX, hudY, 1, imgVignette.getWidth(), imgVignette.getHeight() / 2);
		int x6 = countX + (imgVignette.getWidth() + 1);
		drawNumberString(graphics, digitImage, new StringBuffer().append("").append(hand.getFactor()).toString(), x6, hudY + digitY,
				digitImage.getWidth() / 11, 0);
		int x7 = x6 + (new StringBuffer().append("").append(hand.getFactor()).toString().length() * (digitImage.getWidth() / 11) + 3);
		drawClippedImage(graphics, imgVignette, x7, hudY, 0, imgVignette.getWidth(), imgVignette.getHeight() / 2);
		int x8 = x7 + imgVignette.getWidth();
		drawNumberString(graphics, digitImage, new StringBuffer().append("\u00d7").append(hand.bidLevel).toString(), x8,
				hudY + digitY, digitImage.getWidth() / 11, 0);
	}

	// 按 deck 位图在顶部绘制一排牌。
	private void drawHand(Graphics graphics) {
		if (cardRenderer == null) {
			return;
		}
		int[][] sizes;
		int x = (sizes = new int[][] { { 91, 15 }, { 65, 11 }, { 65, 11 }, { 65, 11 }, { 46, 11 }, { 46, 11 },
				{ 46, 11 } })[layout][0];
		int y = sizes[layout][1];
		int step = cardWidth + 2;
		for (int bit = 0; bit < 54; bit++) {
			if ((hand.deck >> bit & 1L) > 0L) {
				if (bit == 52) {
					cardRenderer.drawCell(graphics, x, y, 1, 13);
					x += step;
				} else if (bit == 53) {
					cardRenderer.drawCell(graphics, x, y, 0, 13);
					x += step;
				} else {
					// Bit & 3 is the suit and bit / 4 the rank; jokers go to column 13 with suit 1
					// for bit 52 and 0 for bit 53.
					cardRenderer.drawCell(graphics, x, y, bit & 3, bit / 4);
					x += step;
				}
			}
		}
	}

	// 手牌选牌箭头；光标越界时循环到另一端，超过 17 张的部分在第二行。
	private void drawCursor(Graphics graphics) {
		int[] baseY = { 228, 161, 150, 150, 113, 105, 111 };
		// x is computed before the cursor is wrapped, so on a wrapping frame the arrow is drawn at
		// the old position.
		int x = cardCursor * cellWidth - cardImage2.getWidth() / 3;
		if (layout >= 4) {
			x += 4;
		}
		int y = baseY[layout];
		if (cardCursor >= hand.cardsLeft[0]) {
			cardCursor = 0;
		}
		if (cardCursor < 0) {
			cardCursor = hand.cardsLeft[0] - 1;
		}
		// Cursor positions 17 and up belong to the second row, which is right-aligned and raised
		// by one card height plus 4.
		if (cardCursor > 16) {
			x = screenWidth - (hand.cardsLeft[0] - 17) * (cardWidth - 3) + (cardCursor - 17) * cellWidth
					- cardImage2.getWidth() / 2;
			y -= cardHeight + 4;
		}
		// animFrame % 5 makes the arrow bob by up to four pixels.
		int drawY = y - 3 - cameraX - animFrame % 5 - cardImage2.getHeight();
		graphics.drawImage(cardImage2, x, drawY, 20);
	}

	// 本方手牌：超过 17 张时多出的牌画在上方第二行。
	private void drawPile(Graphics graphics) {
		int rowY = cardWidths[layout];
		int count = 0;
		int splitAt = 0;
		for (int i = 0; i < 20; i++) {
			if (hand.encodedHand[i] != 0) {
				count++;
			}
			// count stays 17 through any empty slots, so splitAt ends as the last index before the
			// 18th card and the second row starts after it.
			if (count == 17) {
				splitAt = i;
			}
		}
		if (count > 17) {
			drawTileRow(graphics, 0, splitAt + 1, cardGap, rowY);
			// Example: 20 cards and cardWidth 20 give the upper row's x as screenWidth minus 3*17
			// minus 3, right-aligned.
			drawTileRow(graphics, splitAt + 1, 20, screenWidth - (count - 17) * (cardWidth - 3) - 3,
					rowY - cardHeight - 4);
			return;
		}
		drawTileRow(graphics, 0, 20, cardGap, rowY);
	}

	// 本方已出过的牌，排满一行后换行。
	private void drawDiscards(Graphics graphics) {
		int y = 5 + cardImage2.getHeight() + 5;
		int col = 0;
		for (int bit = 0; bit < 54; bit++) {
			if ((hand.extraBits >> bit & 1L) > 0L) {
				int suit = bit % 4;
				int rank = bit / 4;
				if (bit == 52) {
					suit = 1;
					rank = 13;
				}
				if (bit == 53) {
					suit = 0;
					rank = 13;
				}
				cardRenderer.drawCell(graphics, 5 + (cardWidth - 5) * col, y, suit, rank);
				col++;
				// When the next card would pass screenWidth - 20, discards continue on a new line
				// below.
				if ((col * (cardWidth - 5) > screenWidth - 20 ? 1 : 0) != 0) {
					y += cardHeight + cardImage2.getHeight() + 5;
					col = 0;
				}
			}
		}
	}

	// 绘制 encodedHand[from..to) 中的牌，选中（负值）的牌上移 5 像素。
	private void drawTileRow(Graphics graphics, int from, int to, int x, int y) {
		if (cardRenderer == null) {
			return;
		}
		for (int idx = from; idx < to; idx++) {
			if (hand.encodedHand[idx] == 0) {
				continue;
			}
			// Suits 0 to 3 are normal cards drawn at rank minus one; 4 and 5 are the two jokers in
			// renderer column 13.
			if (PokerAi.getSuit(hand.encodedHand[idx]) < 4) {
				if (hand.encodedHand[idx] < 0) {
					cardRenderer.drawCell(graphics, x, y - 5, PokerAi.getSuit(hand.encodedHand[idx]),
							PokerAi.getRank(hand.encodedHand[idx]) - 1);
				} else {
					cardRenderer.drawCell(graphics, x, y, PokerAi.getSuit(hand.encodedHand[idx]),
							PokerAi.getRank(hand.encodedHand[idx]) - 1);
				}
				x += cellWidth;
			} else {
				switch (PokerAi.getSuit(hand.encodedHand[idx])) {
					case 4:
						if (hand.encodedHand[idx] < 0) {
							cardRenderer.drawCell(graphics, x, y - 5, 1, 13);
						} else {
							cardRenderer.drawCell(graphics, x, y, 1, 13);
						}
						x += cellWidth;
						break;
					case 5:
						if (hand.encodedHand[idx] < 0) {
							cardRenderer.drawCell(graphics, x, y - 5, 0, 13);
						} else {
							cardRenderer.drawCell(graphics, x, y, 0, 13);
						}
						x += cellWidth;
						break;
					default:
						break;
				}
			}
		}
	}

	// 某座位本轮打出的牌。
	private void drawRow(int row, Graphics graphics) {
		int x = 0;
		byte y = 0;
		byte secondCount = PokerAi.countCards(hand.cardCounts[1]);
		switch (row) {
			case 0: {
				// Seat 0's play is centered: with screenWidth 176, cellWidth 10 and 5 cards, x =
				// 88 - 10*2 = 68.
				x = screenWidth / 2 - cellWidth * (hand.cardCounts[0] >> 1);
				int yOffset = 60;
				if (screenWidth == 176) {
					yOffset = 90;
				}
				if (screenWidth == 240) {
					yOffset = 127;
				}
				if (screenHeight <= 160) {
					yOffset = 65;
				}
				// y is a byte, so offsets must stay at 127 or below or they wrap negative.
				y = (byte) yOffset;
				break;
			}
			case 1:
				x = 5;
				y = 80;
				if (screenWidth == 128) {
					y = 60;
				}
				if (layout == 2) {
					y = 74;
				}
				break;
			case 2:
				// Seat 2's play is right-aligned 10 pixels from the edge.
				x = screenWidth - 10 - cellWidth * hand.cardCounts[2];
				y = 80;
				if (screenWidth == 128) {
					y = 60;
				}
				if (layout == 2 || layout == 3) {
					y = 74;
				}
				// If seat 1's row would reach seat 2's start, seat 2's row drops one card height
				// to avoid overlap.
				if (5 + secondCount * cellWidth > x) {
					y += cardHeight;
				}
				break;
		}
		if (hand.playedCards[row] != 0L) {
			for (int bit = 0; bit < 54; bit++) {
				if ((hand.playedCards[row] >> bit & 1L) > 0L) {
					if (bit == 52) {
						cardRenderer.drawCell(graphics, x, y, 1, 13);
						x += cellWidth;
					} else if (bit == 53) {
						cardRenderer.drawCell(graphics, x, y, 0, 13);
						x += cellWidth;
					} else {
						cardRenderer.drawCell(graphics, x, y, bit & 3, bit / 4);
						x += cellWidth;
					}
				}
			}
		}
	}

	// 三个座位本轮打出的牌。
	private void drawAllRows(Graphics graphics) {
		if (cardRenderer == null) {
			return;
		}
		drawRow(1, graphics);
		drawRow(2, graphics);
		// Seat 0 is drawn last so its cards lie on top.
		drawRow(0, graphics);
	}

	// 底部状态文字与页脚图片。
	private void drawMessage(Graphics graphics) {
		// ys covers layouts 0 to 5 only, so higher layouts return before indexing it.
		if (layout >= 6) {
			return;
		}
		int[] ys = { 288, 197, 186, 183, 141, 130 };
		graphics.getFont().getHeight();
		graphics.setColor(0xffffff);
		graphics.drawString(statusMessage, (screenWidth - font.stringWidth(statusMessage) >> 1) + 15, ys[layout],
				20);
		if (dialogMode != 1) {
			if (layout == 5 || layout == 3) {
				graphics.drawImage(footerImage, 0, screenHeight - footerImage.getHeight(), 0);
			} else {
				graphics.drawImage(footerImage, screenWidth - footerImage.getWidth(),
						screenHeight - footerImage.getHeight(), 0);
			}
		}
	}
}
