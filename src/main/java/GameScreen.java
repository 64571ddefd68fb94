import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameScreen {
	public static boolean enabled = false;
	private boolean initialized = false;
	private static boolean busy2 = false;
	private static String[] messages;
	private static String[] labels;
	private static String[] captions;
	private static byte[] dataBytes;
	private int selectedHand;
	private Round hand;
	private byte secondsRemaining;
	public static Font font;
	public static int screenId;
	private int state;
	private int menuIndex;
	private int backState;
	private static Random random;
	private int[] items;
	private String[] menuItems = { "玩家互动", "道具商店", "继续游戏", "音效：", "游戏说明", "退出游戏" };
	private String[] optionValues = null;
	private String[] optionNames = null;
	public static byte[] saveData2;
	public static int screenW;
	public static int screenH;
	private Image adImage;
	private Image adrImage;
	private Image bgImage;
	private Image bgSideImage;
	private Image propListImage;
	private Image propInfoImage;
	private Image buyBgImage;
	private Image coinImage;
	private Image numberImage;
	private Image selectedImage;
	private Image[] propImages;
	private Image buffImage;
	static Image payImage;
	private Image takeCardImage;
	private Image hideCardImage;
	public static MusicPlayer bgMusic;
	private static Image arrowImage;
	public static int stage;
	public static GameData gameData;
	public static int[] stats;
	private static boolean imagesReady;
	public static final String[] texts;
	private static boolean loading;
	public static boolean[] cardFlags;
	public static int round;
	public static boolean finished;
	public static int ticks;
	private boolean confirmPending;
	public static boolean ready;
	public static byte volume;
	public static byte difficulty;
	private static String[] dialogTitles;
	private static Vector actionQueue;
	private static String pendingText;
	private static String smsCommand;
	private static String subtitleText;
	private static String cardPurchaseText;
	private static String tipsBagPurchaseText;
	private static String cheatCardPurchaseText;
	private static String noticeText;
	private static Dialog promptDialog;
	private static Dialog resultDialog;
	public static String assetPath;
	private static byte[] configBytes;
	private static boolean autoMode;
	private static byte configVersion;
	private int m_menuIdx;
	private Image[] adImages;
	private Image[] adTextImages;
	private int adIndex;
	private WapBrowser browser;
	static int gameMode;

	/**
	 * Every branch runs with loading set and it is cleared again on exit, so loading is only true
	 * while this call runs. screenId mirrors state so static code can read the current screen.
	 */
	private void changeState(int newState) {
		state = newState;
		screenId = newState;
		switch (newState) {
		case 1:
			initMainMenu();
			break;
		case 2:
			loading = true;
			releaseGameImages();
			resetSelection();
			resetRoles();
			backState = -1;
			break;
		case 9:
			loading = true;
			break;
		case 12:
			loading = true;
			releaseMenuImages();
			resetSelection();
			loadGameImages();
			break;
		case 14:
		case 60:
			loading = true;
			releaseMenuImages();
			loadGameImages();
			break;
		case 55:
		case 57:
		case 58:
		case 63:
		case 72:
			loading = true;
			pickRandomItems();
			releaseGameImages();
			if (buyBgImage == null) {
				buyBgImage = loadImage(assetPath + "/buyBg.png");
			}
			if (buffImage == null) {
				buffImage = loadImage(assetPath + "/buff.png");
			}
			if (propListImage == null) {
				propListImage = loadImage(assetPath + "/propList.png");
			}
			if (propInfoImage == null) {
				propInfoImage = loadImage(assetPath + "/propInfo.png");
			}
			if (arrowImage == null) {
				arrowImage = loadImage(assetPath + "/arrow.png");
			}
			if (numberImage == null) {
				numberImage = loadImage(assetPath + "/num1.png");
			}
			if (coinImage == null) {
				coinImage = loadImage(assetPath + "/bi.png");
			}
			if (selectedImage == null) {
				selectedImage = loadImage(assetPath + "/selected.png");
			}
			imagesReady = true;
			break;
		case 61:
			loading = true;
			releaseGameImages();
			resetSelection();
			break;

		case 83:
			loading = true;
			break;
		case 84:
			// Marked not ready until the ad and background images below are loaded. It is set true
			// even if some loads fail.
			imagesReady = false;
			this.adTextImages = null;
			this.adImages = null;
			this.adTextImages = new Image[4];
			this.adImages = new Image[4];
			this.adIndex = 0;
			int i = 0;
			for (; i < adTextImages.length; i++) {
				try {
					// Both arrays are sized 4 from the start. If ad<i>.png is missing, font<i>.png
					// for the same index is skipped too, and both slots stay null.
					System.out.println("(=" + "/ad" + i + ".png");
					this.adImages[i] = Image.createImage(assetPath + "/ad"
							+ i + ".png");
					this.adTextImages[i] = Image.createImage(assetPath + "/font" + i
							+ ".png");
				} catch (IOException exp) {
					System.out.println("找不到图片");
				}
			}
			try {
				this.bgImage = Image
						.createImage(assetPath + "/bg.png");
				this.bgSideImage = Image
						.createImage(assetPath + "/bgside.png");

			} catch (Exception exp) {
				exp.printStackTrace();
			}

			imagesReady = true;
			break;
		case 87:
			try {
				this.takeCardImage = Image.createImage(assetPath + "/takecard.png");
				this.hideCardImage = Image.createImage(assetPath + "/hidecard.png");
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			break;
		default:
			break;
		}
		loading = false;
	}

	public static boolean isFinalStage() {
		// The final stage needs mode 1, a positive second-to-last stats entry and stage 3.
		if ((gameMode == 1) && (stats[stats.length - 2] > 0) && (stage) == 3)
			return true;
		return false;

	}

	public static boolean isFirstStage() {
		if ((gameMode == 1) && (stage) == 0)
			return true;
		return false;

	}

	public static boolean isSecondStage() {
		if ((gameMode == 1) && (stage) == 1)
			return true;
		return false;

	}

	public static boolean isThirdStage() {
		if ((gameMode == 1) && (stage) == 2)
			return true;
		return false;

	}

	// 主页面按键
	private void handleMainMenuKey(int key) {
		// Keys 50, 56 and 53 are the ASCII digits 2, 8 and 5, used as up, down and select
		// alongside the direction codes.
		switch (key) {
		case 1:
		case 50:
			this.menuIndex--;
			// Wrapping from the top to the last item returns at once; wrapping down from the
			// bottom falls through to the same end.
			if (this.menuIndex < 0) {
				this.menuIndex = menuItems.length - 1;
				return;
			}
			break;
		case 2:
		case 56:
			this.menuIndex++;
			if (this.menuIndex >= menuItems.length) {
				this.menuIndex = 0;
			}
			break;
		case 5:
		case 6:
		case 53:
			switch (this.menuIndex) {
			case 0:
				this.browser = new WapBrowser(font, 0, -18, screenW,
						screenH + 18, "N7610", 1000);
				this.browser.load("index.php?action=forum");
				return;
			case 1:
				changeState(72);
				return;
			case 2:
				changeState(14);
				return;

			case 3:
				// 音乐开关
				if (saveData2[0] == 0) {
					saveData2[0] = 1;
					if (bgMusic != null) {
						bgMusic.play();
						return;
					}
					return;
				}
				saveData2[0] = 0;
				if (bgMusic != null) {
					bgMusic.stop();
					return;
				}
				return;
			case 4:
				// 游戏说明
				this.backState = 14;
				changeState(4);
				return;
			case 5:
				// 退出游戏
				changeState(20);
				return;
			default:
				return;
			}
		case 7:
			changeState(14);
			return;
		default:
			break;
		}
	}

	private void rotateLeft() {
		String s1 = optionNames[0];
		String nm = optionValues[0];
		for (int i2 = 0; i2 < optionNames.length - 1; i2++) {
			optionNames[i2] = optionNames[i2 + 1];
			optionValues[i2] = optionValues[i2 + 1];
		}
		optionNames[optionNames.length - 1] = s1;
		optionValues[optionValues.length - 1] = nm;
	}

	/**
	 * Moves the last entry to the front, shifting the others one place right, and keeps names and
	 * values paired. rotateLeft does the reverse.
	 */
	private void rotateRight() {
		String lastS = optionNames[optionNames.length - 1];
		String lastN = optionValues[optionValues.length - 1];

		for (int i2 = optionNames.length - 2; i2 >= 0; i2--) {
			optionNames[i2 + 1] = optionNames[i2];
			optionValues[i2 + 1] = optionValues[i2];

		}
		optionNames[0] = lastS;
		optionValues[0] = lastN;
	}

	// 给第 1、2 格随机放入互不相同的道具
	private void pickRandomItems() {

		// Fills slots 1 and 2 with values 0..3 not already in slots 0..2. A slot that already
		// holds a non-zero value is kept and skipped. Because 0 also means empty, 0 can never be
		// picked while any slot is still 0.
		int i2 = 1;
		while (i2 < 3) {
			int i3 = Math.abs(random.nextInt() % 4);
			int i1 = 0;
			for (int i4 = 0; i4 < 3; i4++) {
				if (this.items[i2] != 0) {
					i2++;
					i1 = 0;
					break;
				}
				if (this.items[i4] == i3) {
					i1 = 0;
					break;
				}
				i1 = 1;
			}
			if (i1 != 0) {
				this.items[i2] = i3;
				i2++;
			}
		}
		// In mode 1, slot 1 is replaced by a stage-based item, for example stage 2 and difficulty
		// 1 give item 7.
		if (gameMode == 1) {
			this.items[1] = 4 + stage + difficulty;
		}
	}

	private void clearItems() {
		this.propImages = null;
		for (int i2 = 0; i2 < this.items.length; i2++)
			this.items[i2] = 0;
	}

	private static boolean isConfigSet(int i1) {
		if (configBytes[i1] > 0)
			return true;
		return false;
	}

	/**
	 * pay.png is loaded before the dialog is built, so showDialogFor can read its height. If
	 * loading fails, the dialog is built without image space.
	 */
	private void showPayPrompt() {
		try {
			payImage = Image.createImage(assetPath + "/pay.png");
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		showDialogFor((byte) 1);
		actionQueue.addElement(promptDialog);
		// The prompt is queued and screen 66 is shown without going through changeState, so no
		// images are released or loaded.
		screenId = 66;
	}

	private void handleOption(int key) {

		switch (key) {
		case 1:
		case 50:
			rotateRight();
			return;
		case 2:
		case 56:
			rotateLeft();
			return;
		case 3:
		case 52:
			// The option at index 1 is the highlighted one; the rotations move the list under this
			// fixed slot.
			if ((optionNames[1].equals("音乐")) && (volume > 0)) {
				volume -= 10;
				bgMusic.setVolume(volume);
				if (volume == 0) {
					bgMusic.stop();
					return;
				}
			}
			break;
		case 4:
		case 54:
			if ((optionNames[1].equals("音乐")) && (volume < 100)) {
				// Volume moves in steps of 10 up to 100. Playback is started when volume rises
				// from 0 to 10, or when the MMAPI player reports REALIZED (200), meaning it is not
				// playing.
				if (((volume += 10) == 10) || (bgMusic.player.getState() == 200)) {
					bgMusic.play();
				}
				bgMusic.setVolume(volume);
				return;
			}
			break;
		case 5:
		case 6:
		case 53:

			if (optionNames[1].equals("更多游戏")) {
				MainMidlet.openUrl(Bootstrap.url);
			}
			if (optionNames[1].equals("快速开始")) {
				// In auto mode this option needs config byte 0 set, otherwise the pay prompt is
				// shown first.
				if (autoMode && !isConfigSet(0)) {
					showPayPrompt();
					return;
				}
				if (!autoMode && isFirstPlayerOut()) {
					enqueueEvent();
					return;
				}
				loading = true;
				gameMode = 0;
				clearItems();
				int i2 = 0;
				// After clearItems every slot is 0, so 0 always counts as taken. The three slots
				// therefore end up holding 1, 2 and 3 in random order.
				while (i2 < 3) {
					boolean z = false;
					int i4 = Math.abs(random.nextInt() % 4);
					for (int i5 = 0; i5 < 3; i5++) {
						if (this.items[i5] == i4) {
							z = true;
							break;
						}
					}
					if (!z) {
						this.items[i2] = i4;
						i2++;
					}
				}
				// Half the time one slot at random index 0..3 is cleared to 0.
				if (Math.abs(random.nextInt() % 2) == 1) {
					this.items[Math.abs(random.nextInt() % 4)] = 0;
				}
				loadGameImages();
				resetRound();
			}

			if (optionNames[1].equals("争霸模式")) {
				gameMode = 1;
				clearItems();
				this.changeState(2);
			}
			if (optionNames[1].equals("挑战模式")) {
				gameMode = 2;
				// gameMode is set to 2 before the payment checks, so it stays 2 even when the
				// prompt returns early.
				if (autoMode && !isConfigSet(2)) {
					showPayPrompt();
					return;
				}
				if (!autoMode && isFirstPlayerOut()) {
					enqueueEvent();
					return;
				}
				loading = true;
				clearItems();
				pickRandomItems();
				loadGameImages();
				resetRound();

			}

			if (optionNames[1].equals("音乐")) {

				// Going past 100 wraps to 0, which stops the music. For example, 100 becomes 110,
				// which becomes 0.
				if ((volume += 10) > 100) {
					volume = 0;
				}

				if ((volume == 10) || (bgMusic.player.getState() == 200)) {
					bgMusic.play();
				}
				if (volume == 0) {
					bgMusic.stop();
				}

				bgMusic.setVolume(volume);
			}
			if (optionNames[1].equals("玩家状态")) {
				if (adImage == null) {
					this.adImage = loadImage(assetPath + "/ad.png");
				}
				changeState(30);
			}
			if (optionNames[1].equals("帮助说明")) {
				this.backState = 1;
				if (adrImage == null) {
					this.adrImage = loadImage(assetPath + "/adr.png");
				}
				if (adImage == null) {
					this.adImage = loadImage(assetPath + "/ad.png");
				}
				changeState(4);
			}

			if (optionNames[1].equals("游戏关于")) {
				if (adrImage == null) {
					this.adrImage = loadImage(assetPath + "/adr.png");
				}
				if (adImage == null) {
					this.adImage = loadImage(assetPath + "/ad.png");
				}
				changeState(3);
				this.m_menuIdx = 0;
			}
			if (optionNames[1].equals("退出游戏")) {
				exitGame();
				return;
			}

			break;
		case 7:
			changeState(1);
			break;
		default:
			break;
		}
	}

	private boolean hasTripleAvailable() {
		for (byte i2 = 0; i2 < 3; i2++) {
			if (hand.scores[i2] == 3) {
				return true;
			}
		}
		return false;
	}

	private void pickLeadingPlayer() {
		byte b2 = -1;
		for (byte i3 = 0; i3 < 3; i3++) {
			// The highest score leads. The strict comparison keeps the lowest index on ties.
			if (hand.scores[i3] > b2) {
				b2 = hand.scores[i3];
				hand.leader = i3;
			}
		}
		// This flag forces player 0 to lead once and is then cleared.
		if (cardFlags[0]) {
			hand.leader = 0;
			cardFlags[0] = false;
		}
		hand.starter = hand.leader;
		// If the leader scored 0, the round goes to state 9 and waits for confirmation instead of
		// playing.
		if (hand.scores[hand.leader] == 0) {
			confirmPending = true;
			changeState(9);
			selectedHand = 0;
			return;
		}
		hand.current[hand.order[selectedHand]] = hand.target[hand.order[selectedHand]];
		changeState(7);
	}

	private static void showSendResult(boolean success, byte code) {

		resultDialog = null;
		String msg = "";
		switch (code) {
		case 0:
			msg = "发送成功\n获得金币9999";
			break;
		case 1:
			// Shows how many times it has been sent and how many remain out of 2. For example,
			// configVersion 1 gives "1次" and "还需1次".
			msg = "发送成功\n您已发送" + configVersion + "次，还需"
					+ (2 - configVersion) + "次";
			break;
		case 3:
			// When busy2 is set, this dialog shows the already-bought message whatever success is,
			// because resultDialog is no longer null below.
			if (busy2) {
				msg = "已购买！";
				resultDialog = new Dialog(msg, null, 0, 0, 128, 100);
				break;
			}
			msg = "发送成功\n获得打折卡";
			break;
		case 4:
			msg = "已购买！";
			break;
		case 6:
			msg = "发送成功\n获得锦囊20个";
			break;
		case 7:
			msg = "发送成功\n获得老千手50个";
			break;
		default:
			break;
		}

		// For codes without a case and success true, the dialog text is the empty message.
		if (resultDialog == null) {
			if (success)
				resultDialog = new Dialog(msg, null, 0, 0, 128, 100);
			else
				resultDialog = new Dialog("发送失败", null, 0, 0, 128, 100);
		}

		resultDialog.init();

		resultDialog.setScreenSize(screenW, screenH);
		resultDialog.cancelable = false;
		resultDialog.style = 2;

	}

	/**
	 * Only code 1 keeps payImage and sizes the dialog to fit it. The other handled codes clear it
	 * so no stale picture is drawn. Unknown codes leave promptDialog null.
	 */
	private static void showDialogFor(byte code) {
		promptDialog = null;
		switch (code) {
		case 0:
			payImage = null;
			promptDialog = new Dialog(dialogTitles[2], pendingText,
					0, 0, screenW, screenH);
			return;
		case 1:
			promptDialog = new Dialog("开启模式", smsCommand, 0, 0, screenW,
					screenH);
			if (payImage != null) {
				promptDialog.setImageHeight(payImage.getHeight());
				return;
			}
			break;
		case 2:
			payImage = null;
			promptDialog = new Dialog("温馨提示", subtitleText,
					0, 0, screenW, screenH);
			return;
		case 3:
			payImage = null;
			promptDialog = new Dialog("购买打折卡", cardPurchaseText,
					0, 0, screenW, screenH);
			return;
		case 5:
			payImage = null;
			promptDialog = new Dialog("温馨提示", noticeText,
					0, 0, screenW, screenH);
			return;
		case 6:
			payImage = null;
			promptDialog = new Dialog("购买锦囊", tipsBagPurchaseText,
					0, 0, screenW, screenH);
			return;
		case 7:
			payImage = null;
			promptDialog = new Dialog("购买老千手", cheatCardPurchaseText, 0,
					0, screenW, screenH);
			break;
		default:
			break;
		}

	}
}
