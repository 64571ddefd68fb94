/*
 * Runs a three-seat landlord card game on a MIDP handset: one object keeps every screen's state,
 * turns key and pointer input into actions, draws each screen and saves progress. Taps are
 * converted into the key codes handleKey takes, and handleKey dispatches on screenId to per-screen
 * logic that updates state and moves on through gotoScreen, which loads or releases the images the
 * next screen needs. tick advances counters, computer bidding and the splash pages each frame.
 * paint draws by screenId, then the top Dialog of actionQueue, the timed caption and any forum
 * browser. Card rules live in PokerAi, reached through cardTable and its statics; hands are 54-bit
 * masks where bit / 4 is the rank, bit % 4 the suit, and bits 52 and 53 are the jokers. saveGame
 * and loadGame share one record layout in a record store, and settingsData is kept in a second
 * store.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The constructor assigns most of the static fields (screen size, font, price tables,
 * coinBalances), so every instance shares one set of them and a new instance resets them for all.
 */
public final class CardBattleCanvas {
	private static boolean initialized = false; // 静态初始化标志
	/**
	 * Public and static, so PokerAi can read it: true once a 锦囊 is used this round, which makes
	 * the round's coins count four times.
	 */
	public static boolean trickActive = false; // 本局已用锦囊
	/**
	 * Raised when the discount-card dialog is opened from the buy screen 57. The next back key on
	 * 57 then starts a stage round and lowers it again. It is not saved.
	 */
	private boolean gameOver = false; // 游戏结束标志
	/**
	 * Set by any successful coin payment and saved with the game. On the second mode-unlock
	 * payment it decides whether the current balance is kept, or is set to 2200 with bonus items
	 * added.
	 */
	private boolean freeCoinsGranted = false; // 免费金币是否已发放
	// ==================== 成员变量 ====================
	private static boolean busy2 = false;
	/**
	 * Titles for drawItemInfo, read at index item + 1.
	 */
	private static String[] beautyNames;// 卡牌名称
	/**
	 * Only its length is used, as the bound at which upgradeCursor wraps on screen 35.
	 */
	private static String[] upgradeMenuLabels; // 按钮文本
	private static String[] rankNames; // 牌型名称
	/**
	 * Horizontal step between cards drawn in a row. At 13 it is smaller than cardWidth (18), so
	 * each card is partly covered by the one drawn after it and only the last shows in full.
	 */
	private static int cellWidth; // 格子宽度
	/**
	 * rawKeyCodes and mappedKeyCodes are parallel tables used by mapKeyCode under layoutMode 2: a
	 * code equal to rawKeyCodes[i] becomes mappedKeyCodes[i]. Byte entries limit the raw codes to
	 * -128..127.
	 */
	private static byte[] rawKeyCodes;
	private static byte[] mappedKeyCodes;
	/**
	 * Counts the steps of the deal reveal, the AI's pause and the pause after the player's play.
	 */
	private int stepCounter; // 步数计数
	private PokerAi cardTable; // AI 逻辑
	/**
	 * Seat to move: 0 is the player, 1 and 2 are the computer seats. finishTurn advances it modulo
	 * 3, and after bidding it starts at the landlord's seat.
	 */
	private byte turnPlayer; // 当前阶段
	/**
	 * Set when the player's chosen cards cannot beat the last play. animTick is reset to 0 at the
	 * same moment.
	 */
	private boolean cannotPlay; // 不能出牌标志
	/**
	 * Set when the player may not pass, again with animTick reset to 0.
	 */
	private boolean cannotPass; // 不能过牌标志
	/**
	 * Index into encodedHand for the hand cursor on screens 14 and 89. Key handlers move it
	 * without bounds checks; drawCursor wraps it into 0..cardsLeft[0] - 1 when the hand is
	 * painted.
	 */
	private int cardCursor; // 选牌光标位置
	/**
	 * The card the cursor is on in the deck grid of screen 88.
	 */
	private int deckCursor; // 牌堆光标
	private String statusMessage; // 显示消息
	public static Font font; // 字体
	/**
	 * Number of the current screen; handleKey, onPointerPressed, tick and paint all switch on it.
	 * gotoScreen sets it together with that screen's image work, while the bare assignments in
	 * handleKey change screens without that work.
	 */
	public static int screenId; // 屏幕/场景ID
	/**
	 * Copy of the last screen number passed to gotoScreen. Screens 50 to 52 read it as the
	 * character to unlock.
	 */
	private int nextState; // 转场状态
	/**
	 * Counts frames in tick and is reset to 0 whenever the player's play or pass is refused.
	 */
	private int animTick; // 转场计时
	private int energy; // 体力值(游戏内)
	/**
	 * Frame count from tick. Bit 1 makes the corner arrows bob one pixel every two frames, and
	 * multiples of 30 advance the splash pages.
	 */
	private long frameCounter; // 帧计数器
	/**
	 * Highlighted row of the pause menu (screen 19), from 0 to menuItems.length - 1.
	 */
	private int choice; // 当前选择项
	public int coinCount; // 金币总数
	private GameCanvas canvas; // 画布引用
	/**
	 * Screen to go back to from help, the shops and the purchase dialogs. gotoScreen(2) sets it to
	 * -1.
	 */
	private int returnScreen; // 帮助返回的界面
	private static Random random; // 随机数生成器
	private Graphics cachedGraphics; // 图形上下文
	/**
	 * Tile sheet of cards, cut in cardWidth by cardHeight cells and drawn with drawCell(g, x, y,
	 * suit, rank). Regular cards use suits 0-3 and ranks 0-12. Both jokers use rank 13, with suit
	 * 1 for bit 52 and suit 0 for bit 53.
	 */
	private TileImage cardRenderer; // 图像方式渲染
	/**
	 * Character number for each seat, used to pick the portrait, the name-plate frame and
	 * speechLines. It has four slots for three seats; only quick start touches slot 3.
	 */
	private int[] seatCharacters; // 手牌索引信息
	/**
	 * bottomY and buttonH place the soft-key panel of the result screen, which starts at
	 * softKeyBarTop and is one font height plus 6 px tall.
	 */
	private int bottomY; // 底部Y坐标
	private int buttonH; // 按钮高度
	private PakResourceLoader playerModel;
	/**
	 * Pause menu rows. Taps and drawPauseMenu size every row from the width of item 0, and row 3
	 * has the sound on/off label appended.
	 */
	private String[] menuItems = { // 主菜单项
			"玩家互动", "道具商店", "继续游戏", "音效：", "游戏说明", "退出游戏" };
	/**
	 * titleOptionCells and titleOptions are parallel rings, set by initMainMenu and rotated
	 * together. Index 1 is the option under the arrows, and each cell string is the banner row
	 * drawn for its option.
	 */
	private String[] titleOptionCells = null;
	private String[] titleOptions = null;
	private String[] onOffLabels = { "关", "开" }; // 开关状态标签
	/**
	 * Settings kept in their own record store. Byte 0 is the sound switch (0 off, 1 on), read by
	 * playSound and the pause menu.
	 */
	public static byte[] settingsData; // 存档数据
	
	/**
	 * Number of round-multiplying items held. Screen 80 spends one, and a payment on screen 81 or
	 * 82 adds 20. Saved with the game.
	 */
	private int bagCount = 0; // 背包数量(游戏内)
	/**
	 * Charges for the hand-changing actions on screens 87 to 89. Each draw or discard spends one,
	 * and a payment on screen 86 adds 50. At zero, the right soft key opens that payment instead
	 * of screen 87.
	 */
	private int cheatCharges = 0;		// 余额/金币
	public static int screenWidth; // 屏幕宽度
	public static int screenHeight; // 屏幕高度

	// 图像资源
	private Image effectImage; // 特效图片
	private Image adImage; // 广告图片
	private Image adRightImage; // 广告右侧图
	private Image imgButton; // 按钮图片
	private Image backgroundImage;
	private Image background; // 背景图片
	/**
	 * Ten-glyph digit strip for the volume number on the title menu.
	 */
	private Image volumeDigitsImage; // "百"符号图片
	private Image cardBackImage; // 卡牌背面图
	/**
	 * Arrow drawn over the selected hand card. Its height also sets the row spacing of the deck
	 * grid on screen 88.
	 */
	private Image cursorArrowImage; // 卡牌图片2
	private Image effect1Image;// 特效1
	private Image effect2Image;// 特效2
	private Image effect3Image;// 特效3
	private Image passImage;
	private Image bgImage; // 背景图片
	private Image groundImage; // 地面图片
	private Image itemGridImage; // 发光效果图片
	private Image frameImage; // 边框图片
	private Image shopBackgroundImage; // NPC图片
	private Image coinIcon; // 金币图标
	/**
	 * Digit strip of 11 equal glyphs, used for the coin balance in the shop.
	 */
	private Image coinDigitsImage; // 边框图片
	private Image itemInUseImage; // 字体图片
	private Image[] portraitImages; // 牌面图片
	private Image imgShadow; // 阴影图片
	private Image callImage; // 箭头图片
	private Image lightImage; // 卡牌图片
	static Image payPromptImage; // 背景图2
	private Image takeCardImage; // 菜单背景图片
	private Image hideCardImage;
	/**
	 * Result-screen decorations, one row each: {cell, x, y, frame-offset index}. updateSlots
	 * advances column 3 every time the result screen is drawn.
	 */
	private static int[][] lightSlots;
	/**
	 * Frame offsets added to a cell's base frame. Entry 0 is never reached by the cycle in
	 * updateSlots.
	 */
	private static int[] lightFrameOffsets;

	private String[] aboutLines; // 主界面文本
	private String[] helpLines; // 帮助/说明文本

	/**
	 * Help page shown, from 0 to pageCount - 1.
	 */
	private int pageIndex; // 当前帮助页索引
	private int pageCount; // 帮助页总数
	/**
	 * Lines per help page, derived from the screen height. It is set together with pageCount when
	 * screen 4 opens.
	 */
	private int linesPerPage; // 每页显示行数
	
	/**
	 * Number of wrapped help lines; drawPagedText stops at this count on the last page.
	 */
	private int helpLineCount; // 出口索引
	public static MusicPlayer bgMusic; // 游戏BGM播放器
	private static MusicPlayer[] musicPlayers; // 多轨播放器数组
	private static int slotCount;
	private static int comboCount;
	private static int pressCount;
	private static int musicVolume; // 当前音量
	/**
	 * Cached height of the small system font, used by the caption box and the dialogs.
	 */
	private int fontHeight; // 当前字体高度
	// 回调图像
	private Image call1Image;
	private Image call2Image;
	/**
	 * Left and top of the bid icons. drawBidMenu writes them and pointer taps on screen 13 read
	 * them, so they hold the last frame's values, or 0 before the first draw.
	 */
	private int bidMenuX; // 游戏HUD坐标
	private int bidMenuY;

	/**
	 * Bid icon under the cursor on screen 13: icons 0 to 2 bid 1 to 3 points and icon 3 passes.
	 * resetRound starts it on 3.
	 */
	private int focusIndex; // 焦点/键盘高亮
	/**
	 * Largest single-round gain of seat 0, updated in finishTurn and saved.
	 */
	private static int bestScore; // 最高分记录
	private int winCount; // 统计：胜局数
	private int loseCount; // 统计：败局数
	private int bossHealth; // Boss当前血量
	private int bidLevel2; // 当前最高价
	private int multiplier; // 倍数
	private int difficulty; // 难度

	private String[] menuItems2; // 主菜单项数组
	private String[][] dialogLines; // 弹窗多行文本

	private static String[] achievementNames; // 成就名称表
	private static String[] bonusTexts; // 奖励文本表
	private static String[] guideTexts; // 引导文本表
	public static String playerName; // 玩家姓名
	private int blinkTimer; // 闪烁定时
	private int blinkFrame; // 闪烁图帧
	private int[] unlockedCharacters; // 玩家统计
	/**
	 * Gate on screen 27: modes 0 to 3 start only while it is above 0, otherwise screen 40 opens.
	 * Several back keys restore it from savedMenuIndex, and it is saved.
	 */
	private int bidLevel; // 抢牌倍数
	private int cursorArrowOffsetY; // 镜头X坐标
	private int blinkTime; // 闪烁时间
	/**
	 * When 2, the soft-key labels and corner arrows are mirrored, and mapKeyCode uses its lookup
	 * tables.
	 */
	public static byte layoutMode;
	private int textScrollY; // 移动间隔
	private int defaultTimer; // 默认定时
	/**
	 * True while saveGame writes; handleKey drops every key during that time.
	 */
	private boolean saveInProgress;// 脏标记
	private Image bossImage; // Boss帧图
	private Image footerImage; // 底部图片
	private static Image bannerImage; // 横幅/标题图
	private static Image menuArrowImage;
	private static Image backdrop; // 背景美术图
	private static Image[] barImages;
	private static Image finishImage; // 游戏结束图
	private static Image markerArrowImage;
	private static Image stageNameImage;// 左侧按钮面板
	private static Image characterNamesImage;// 右侧按钮面板
	private static Image[] cloudImages;// 云朵主图
	private static Image[] mapCloudImages;// 云朵副图
	private static Image countImage; // 计数图
	private static Image digitImage; // 数字字体图
	private static Image bubbleBodyImage; // 对白气泡图左
	private static Image bubbleTailImage; // 对白气泡图右
	private static Image factorLabelImage; // 晕影图
	/**
	 * Stage-map marker points, as [layout][stage]{x, y}. levelData[0].length is the number of
	 * stages the map cursor cycles through.
	 */
	private static int[][][] levelData;// 关卡坐标表
	/**
	 * x positions of the three title-menu clouds, moved left by 3, 2 and 1 px per draw.
	 */
	private static int[] menuCloudX; // 默认值表
	/**
	 * Stage-map clouds as {x, y, speed}; each draw subtracts speed from x.
	 */
	private static int[][] mapCloudPositions; // 牌阵网格

	/**
	 * Selected stage on the map: 0 to 3 for play and 4 for the shop list. The campaign reads
	 * coinBalances[stage + 1] as that stage's count.
	 */
	public static int stage; // 当前关索引
	private static int animFrame; // 当前音效编号
	/**
	 * Explosion sprite, drawn at the 20 positions in bombEffectX/Y when a bomb or the joker pair
	 * is played.
	 */
	public static SpriteSheet bombSprite; // 炸弹爆炸帧图
	private static SpriteSheet dragonSprite; // 闪光效果帧图
	private static SpriteSheet threeSprite; // 阴影帧图
	private static SpriteSheet extraSprite; // 主角帧图
	private static int tileRows; // 网格行/帧数
	/**
	 * Frames since the current speech started, counted up by tick. A portrait shows its talking
	 * frame while the count is under 20, and the next opening line waits until it passes 20.
	 */
	private static int speechTimer; // 帧宽/图块宽

	private static String speechText; // 当前显示的文字内容
	/**
	 * Seat whose portrait shows the talking frame.
	 */
	private static int speakerSeat; // 当前文字动画进度（文字索引）
	/**
	 * Frames the player has spent on their turn without playing. At 100 a computer seat may
	 * chatter, and the count restarts.
	 */
	private static int idleCounter; // 空闲计数器
	/**
	 * Opening lines still to be spoken. resetRound sets it to 2, so seat 2 speaks and then seat 1.
	 */
	private static int introCounter; // 入场帧计数
	/**
	 * Portrait frame used while speaking: 1 for opening lines and plays, 2 for idle chatter, 3 for
	 * passes.
	 */
	private static int animType;// 动画类型

	/**
	 * Index 0 is the player's coins. Indexes 1 to 5 are per-stage counts for the campaign: stage s
	 * reads s + 1, stage 3 reads 4 or 5 by finalStageOpponent, and a count of 0 or less marks the
	 * stage cleared. When the last entry is used up, the map shows the ending.
	 */
	public static int[] coinBalances;

	private static boolean imagesLoaded; // 图像资源是否已加载

	public static final String[] texts = {};
	/**
	 * Twelve lines per character: 0-2 are opening lines, 3-5 follow a play, 6-8 are idle chatter
	 * and 9-11 follow a pass.
	 */
	private static String[][] speechLines;

	/**
	 * frameTiles is a 3 × 3 sheet of 18 px border cells and smallFrameTiles the same with 8 px
	 * cells: cells 0-2 are the top, 3 and 5 the sides, 6-8 the bottom.
	 */
	private static Image frameTiles; // 牌桌面板图片
	private static Image smallFrameTiles;// 卡牌背景图

	/**
	 * Raised by gotoScreen and by handlers that load images; paint draws nothing while it is true.
	 * gotoScreen lowers it when it returns.
	 */
	private static boolean loading; // 是否正在加载
	public static int softKeyBarTop;// 底部Y坐标2（游戏内）
	/**
	 * Shop grid cursor, 0 to 8, row-major over three columns.
	 */
	private static byte itemCursor; // 庄家座位
	/**
	 * Stock of each of the nine items. Items 0 to 4 are used before a round (screen 55) and items
	 * 5 to 8 during play (screen 58).
	 */
	private static int[] itemCounts; // 道具剩余数量数组
	/**
	 * Items active in the current round, shown as marks in the shop grid. clearFlags empties it.
	 */
	public static boolean[] itemsInUse; // 牌旗标数组
	/**
	 * Items already used this round, which enforces the once-per-round rule of screen 58.
	 */
	private static boolean[] itemsUsedThisRound; // 选牌状态数组
	/**
	 * Turns remaining for item 6. Each use adds 2, resetRound sets it to -1, and each confirmed
	 * move counts it down.
	 */
	public static int silenceTurns; // 攻击加成
	/**
	 * Ban skip counter. resetRound sets -1 (no skipping) and showBanPopup sets 1; each skipped
	 * turn in handleAction counts it up until it reaches 3.
	 */
	private static int banSkipCount; // 弹窗，逻辑对话
	public static boolean banCardUsed; // 游戏结束2标志
	/**
	 * Text shown by drawMessageBox on screen 60.
	 */
	private static String pendingMessage; // 待显示消息
	/**
	 * Shop prices by item index: buyPrices normally, vipPrices after the discount card (half of
	 * buyPrices in the constructor), sellPrices when selling.
	 */
	private static int[] buyPrices; // 道具价格数组
	private static int[] vipPrices; // 道具范围/上限数组
	private static int[] sellPrices; // 道具半价数组
	/**
	 * Pre-game items used for the coming round, capped at 2. Reset when screen 55 is left.
	 */
	private static int preGameItemsUsed;
	private static String[] shopItemNames; // 技能名称
	private static String[] itemDescriptions; // 技能描述
	/**
	 * Frames left for the caption box. showMessage sets it to 30 and tick counts it down.
	 */
	public static int messageTimer;
	private String caption;
	public static int aiPassCount;
	/**
	 * When set, screen 60 also draws the cards in swappedCardMask under its message.
	 */
	private static boolean showSwappedCard; // 是否有额外奖励
	private static long swappedCardMask;// 上一帧时间戳
	/**
	 * Marks that a computer seat has received a card through transferCard this round. resetRound
	 * clears it.
	 */
	public static boolean aiSwapDone; // 游戏结束3标志
	private static String[] challengeHints; // 场景名称数组
	/**
	 * Challenge-mode task, an index into challengeHints. Task 0 needs challengeCard in the first
	 * play, task 1 needs it in the finishing play, and task 2 needs a bomb as the first play.
	 * Saved.
	 */
	public static int challengeType; // 难度
	/**
	 * Bit number of the card named in the challenge hint.
	 */
	private static int challengeCard; // 连击计时器（游戏内）
	/**
	 * Plays the player has made this round; the challenge checks look at the first one.
	 */
	private static int playerPlayCount;// 败局计数
	/**
	 * Seat due to bid next on screen 13. It starts random, or at 0 with item 0, and advances
	 * modulo 3.
	 */
	private int biddingSeat; // 牌Index（游戏内）
	/**
	 * Bids made so far this round.
	 */
	private int bidCount;

	/**
	 * Frames waited before a computer seat bids; the bid happens once the count passes 8.
	 */
	private int bidDelay;// 发牌计时器
	private boolean[] seatHasBid; // 按钮按下状态（游戏内）
	/**
	 * Bit mask of bid icons already taken; left and right on screen 13 skip icons whose bit is
	 * set.
	 */
	private int takenBids; // 牌掩码（游戏内）
	/**
	 * Set when every seat passed the bid; the result screen then shows a draw.
	 */
	private boolean roundDrawn; // 确认等待标志
	/**
	 * Whether the seat that emptied its hand was the landlord, set in finishTurn.
	 */
	public static boolean landlordWon; // 报错开关
	private int[] bulletX;// 敌机/子弹X坐标数组
	private int[] bulletY;// 敌机/子弹Y坐标数组
	private int[] bulletDir;// 敌机/子弹方向数组
	/**
	 * Bid marks as [layout][seat]{x, y}.
	 */
	private int[][][] bidMarkCoords;// 牌闪图循环坐标
	/**
	 * Music volume, 0 to 100 in steps of 10. Saved.
	 */
	public static byte volume; // 庄家座位
	/**
	 * Highest stage the campaign has opened. It advances on each stage clear and returns to 0
	 * after the ending.
	 */
	private int unlockedStage;// 淡出方向
	/**
	 * Stage whose reward pages are shown on screen 59.
	 */
	private int clearedStage; // 玩家Index（游戏内）
	/**
	 * rewardPageCount and rewardPage step through rewardTexts[clearedStage] on screen 59.
	 */
	private int rewardPageCount; // 帧Index（游戏内）
	private int rewardPage; // 帧数（游戏内）
	private String[][] rewardTexts; // 道具名称数组（游戏内）
	/**
	 * 0 or 1. It selects which of the two stage-3 counts (coinBalances[4] or [5]) and which
	 * opponent character that stage uses. It becomes 1 when stage 3 is cleared while it is 0, and
	 * it is saved.
	 */
	public static byte finalStageOpponent; // 难度
	private Pager endingPager; // 当前弹窗
	/**
	 * Computer strength taken from the stage: 0, 1, or 2 for stage 2 and above.
	 */
	public static byte aiLevel;
	/**
	 * Rows of the shop list on screen 62; handleKey matches the confirmed row by its text.
	 */
	private static String[] listItems;
	private static int listIndex;
	/**
	 * Stack of open dialogs. paint draws the last element and the dialog screens route keys to it;
	 * purchase flows push an offer, then push its result on top.
	 */
	private static java.util.Vector actionQueue; // 待处理的消息
	private static String coinPurchaseText;
	private static String unlockModeText;// SMS命令
	private static String trialOverText;// 副标题文本
	private static String cardPurchaseText;// 买牌文本
	private static String tipsBagPurchaseText;// 买银行文本
	private static String cheatCardPurchaseText;// 错误文本
	private static String notEnoughCoinsText;// 调试文本
	private static Dialog purchaseDialog; // 取消dialog
	private static Dialog sendResultDialog;// 确认dialog
	private boolean effectsEnabled;// 可滚动
	public static String assetPath;// 资源路径
	/**
	 * One byte per mode (0 to 2), each starting at 3. resetRound takes one from the current mode's
	 * byte each round. While autoMode is on, a mode with no plays left asks for the unlock
	 * payment.
	 */
	private static byte[] configBytes;// 配置字节
	/**
	 * While true, modes are limited by configBytes and confirm on screen 66 takes the unlock
	 * payment. The second payment turns it off.
	 */
	private static boolean autoMode;// 自动模式
	/**
	 * Unlock payments made so far; reaching 2 ends autoMode.
	 */
	private static byte configVersion;// 配置版本
	private static boolean confirmed;// 确认标志
	/**
	 * Index into every per-layout table. The constructor sets 0, and several tables (levelData,
	 * bidMarkCoords, portraitX, portraitY) have only a row 0, so any other value needs those
	 * tables extended.
	 */
	public static byte layout;// 布局类型
	private static String dataKey;// 数据解密密钥
	/**
	 * Upward offset of the about text in pixels. aboutScrollMax is set when screen 3 opens.
	 */
	private int aboutScroll;
	private int aboutScrollMax; // 难度计时器（游戏内）
	/**
	 * Row of deckCursor on screen 88, recomputed after every key.
	 */
	private int deckCursorRow; // Boss移动速度
	private int deckRows; // Boss伤害
	/**
	 * Cards per deck row on screen 88, computed when the deck opens.
	 */
	private int cardsPerRow; // 牌数（游戏内）
	private int touchX; // 拖动X坐标2
	private int touchY; // 拖动Y坐标2
	/**
	 * Width of the tap zones for the soft-key corners: 40 px.
	 */
	private static int softKeyWidth; // 全局随机种子
	/**
	 * Pause-menu rectangle, written by drawPauseMenu and read by taps.
	 */
	private int menuWidth; // 菜单宽度
	private int menuHeight; // 菜单高度
	private int menuX; // 菜单X坐标
	private int menuY; // 菜单Y坐标
	private Image vipButtonImage;
	private Image coinsButtonImage;
	private Image actionImage;// 动作图片
	
	/**
	 * x of the first hand card.
	 */
	private int handRowX; // 卡牌间距
	/**
	 * Top of the hand row for each layout; the second row sits cardHeight + 4 px above it.
	 */
	private int[] handRowY; // 卡牌宽度数组
	private static int cardWidth; // 卡牌宽度
	private static int cardHeight; // 卡牌高度
	private Image[] adImages; // 卡牌图片数组2
	private Image[] adTextImages; // 卡牌背面数组
	/**
	 * Splash page shown on screen 84, advanced by tick every 30 frames.
	 */
	private int adIndex;// 卡牌图片Index
	/**
	 * While non-null, every key goes to this browser. Once its state is 4, the next key releases
	 * it.
	 */
	private WapBrowser forumBrowser; // 弹窗
	private int saveVersion;// 存档版本
	/**
	 * Set when a discard would leave the hand with fewer than one card; drawBlocked is set when a
	 * draw would go past 16 cards. The back key on those screens clears them.
	 */
	private boolean discardRefused; // 拖动中标志
	private boolean drawBlocked;// 绘制被阻止
	private int dragX;// 拖动X坐标
	/**
	 * Choice between the two hand-changing actions on screen 87: 0 discards from the hand (screen
	 * 89), 1 takes a card from the unheld deck (screen 88).
	 */
	private int cheatChoice;// 拖动Y坐标
	/**
	 * True while handleSelection is picking a card.
	 */
	private boolean cardPickActive; // 动画中标志
	static int effectType;	// 本局加载关卡计数
	private static int effectTimer; // 特效计时器
	/**
	 * Twenty random explosion positions chosen by startEffect(0).
	 */
	private int[] bombEffectX; // 碰撞盒左边数组
	private int[] bombEffectY;// 碰撞盒上边数组
	private int[] dancerX; // 碰撞盒X坐标数组
	private int[] dancerY; // 碰撞盒Y坐标数组
	private int arrowRow;
	private String[] cheatOptions; // 卡牌提示文本
	private int comboMultiplier; // 连击次数
	private boolean dancerReverse; // 碰撞盒反向标志
	/**
	 * Shop-list box geometry from the last drawOptionList call, used for taps on screen 62.
	 */
	private int listX; // 重力
	private int listY;// 列表Y坐标
	private int listBoxWidth; // 盒子宽度
	private int listBoxHeight; // 盒子高度
	private int listTextHeight; // 弹跳计数
	/**
	 * Vertical scroll of the shop description in pixels (0 or negative), and hintTimer the pause
	 * in frames before it moves.
	 */
	private int hintScroll; // 提示延迟
	private int hintTimer; // 提示计时器
	/**
	 * Top-left corner and cell size of the shop grid from the last drawShop call, used for taps.
	 */
	private int cursorBaseX; // 光标基准X
	private int cursorBaseY; // 闪烁计时
	private int cellSize; // 格子大小
	private String[] hintLines; // 提示文本行
	private String[] keyHintLines; // 结束文本行
	/**
	 * Title-menu geometry from the last drawTitleMenu call, used for taps.
	 */
	private int leftArrowX; // 按钮1X坐标
	private int buttonY; // 按钮Y坐标
	private int bannerX; // 横幅X坐标
	private int bannerY; // 横幅Y坐标
	private int bannerRowHeight;
	private int bannerWidth;
	/**
	 * Portrait positions as [layout][seat].
	 */
	private static int[][] portraitX; // 按钮颜色表
	private static int[][] portraitY;// 存档最佳表
	/**
	 * Bits of the cards held by no seat, built when a pick starts in handleSelection.
	 */
	private long cardBits; // 当前出牌位掩码
	/**
	 * Position among the availableCount unheld cards.
	 */
	private int pickIndex; // 排名索引（游戏内）
	private int availableCount; // 排名分数（游戏内）
	/**
	 * Game mode: 0 is quick start, 1 the campaign with the stage map, 2 the challenge.
	 * handleUpgradeKey also cycles it through 3 and 4.
	 */
	static int playMode; // 入场总计时
    /**
     * Added to bonusPoints on each 10-point purchase on screens 33 and 34.
     */
    private int bonusStep;
    private int bonusPoints;
    private int upgradeCursor;
    private int savedMenuIndex;
	private static int effectAnimTick;

    /**
     * Turns a tap into the key codes handleKey takes, screen by screen, so taps and keys share one
     * path. Hit boxes use strict comparisons, so a tap on an edge pixel misses. Most boxes come
     * from geometry stored by the previous paint, and one tap can match several boxes and send
     * several keys.
     */
    public final void onPointerPressed(int xPos, int yPos)
    {
        // Stored in fields rather than passed on, because findClickedCard reads them. handleKey
        // zeroes them when it finishes without an early return.
        this.touchX = xPos;
        this.touchY = yPos;
        int idx;
        switch(screenId)
        {
        case 1:
            // leftArrowX, bannerX, bannerY, bannerRowHeight and buttonY are written by
            // drawTitleMenu. The left arrow sends 1, which rotates the option ring the same way
            // the up key does.
            if(this.touchX > this.leftArrowX && this.touchX < this.leftArrowX + menuArrowImage.getWidth() && this.touchY > this.buttonY && this.touchY < this.buttonY + menuArrowImage.getHeight())
                handleKey(1);
            // The second button is placed from bannerX, not leftArrowX, at one button width plus 5
            // px. It only lines up with the first button when leftArrowX equals bannerX.
            if(this.touchX > this.bannerX + this.bannerWidth + 5 && this.touchX < this.bannerX + this.bannerWidth + 5 + menuArrowImage.getWidth() && this.touchY > this.buttonY && this.touchY < this.buttonY + menuArrowImage.getHeight())
                handleKey(2);
            // The music toggle is the second row of the banner, from bannerRowHeight down to twice
            // that height below bannerY.
            if(this.touchX > this.bannerX && this.touchX < this.bannerX + bannerImage.getWidth() && this.touchY > this.bannerY + this.bannerRowHeight && this.touchY < this.bannerY + (this.bannerRowHeight << 1))
                handleKey(5);
            return;
        case 2:
            // The soft-key corners are softKeyWidth px wide and sit below softKeyBarTop. The left corner
            // sends 6 and the right corner sends 7, the same on every screen that checks them.
            if(this.touchX > screenWidth - softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(7);
            //fixed tap regions, each one selects a stage
            if(this.touchX > 23 && this.touchX < 74 && this.touchY > 173 && this.touchY < 222)
            {
                stage = 0;
                handleKey(5);
            }
            if(this.touchX > 171 && this.touchX < 232 && this.touchY > 194 && this.touchY < 247)
            {
                stage = 1;
                handleKey(5);
            }
            if(this.touchX > 163 && this.touchX < 215 && this.touchY > 59 && this.touchY < 109)
            {
                stage = 2;
                handleKey(5);
            }
            if(this.touchX > 30 && this.touchX < 63 && this.touchY > 59 && this.touchY < 94)
            {
                stage = 3;
                handleKey(5);
            }
            if(this.touchX > 107 && this.touchX < 160 && this.touchY > 139 && this.touchY < 176)
            {
                stage = 4;
                handleKey(5);
            }
            return;
        case 19:
            if(this.touchX < softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(6);
            if(this.touchX > screenWidth - softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(7);
            for(idx = 0; idx < menuItems.length; idx++)
            {
                // Each hit box is row idx alone: rows are font height * 11 / 10 apart, from menuY + 3.
                // The width is taken from the first item plus 10 px.
                if(this.touchX > this.menuX && this.touchX < this.menuX + font.stringWidth(menuItems[0]) + 10 && this.touchY > this.menuY + 3 + (font.getHeight() * 11 / 10) * idx && this.touchY < this.menuY + 3 + (font.getHeight() * 11 / 10) * (idx + 1))
                {
                    // The tapped row becomes the choice before confirm, so handlePauseMenuKey acts
                    // on that row.
                    choice = idx;
                    handleKey(5);
                }
            }
            return;
        // Prompt and dialog screens. The soft-key corners are tested first and return, so a tap
        // there never also counts as up or down.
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
            if(this.touchX < softKeyWidth && this.touchY > softKeyBarTop)
            {
                handleKey(6);
                return;
            }
            if(this.touchX > screenWidth - softKeyWidth && this.touchY > softKeyBarTop)
            {
                handleKey(7);
                return;
            }
            //upper half of the screen and lower half of the screen
            if(this.touchX > 0 && this.touchX < screenWidth && this.touchY > 0 && this.touchY < screenHeight / 2)
                handleKey(1);
            if(this.touchX > 0 && this.touchX < screenWidth && this.touchY > screenHeight / 2 && this.touchY < screenHeight)
                handleKey(2);
            return;
        case 13:
            for(idx = 0; idx < 4; idx++)
            {
                // Icon idx spans one image width plus 2 px, measured from bidMenuX.
                if(this.touchX > bidMenuX + idx * (call2Image.getWidth() + 2) && this.touchX < bidMenuX + (idx + 1) * (call2Image.getWidth() + 2) && this.touchY > bidMenuY - 3 && this.touchY < bidMenuY - 3 + call2Image.getHeight())
                {
                    // The icon is focused and confirmed in one tap, without the takenBids check
                    // that the left and right keys apply.
                    focusIndex = idx;
                    handleKey(5);
                }
            }
            return;
        case 62:
            if(this.touchX < softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(6);
            if(this.touchX > screenWidth - softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(7);
            for(idx = 0; idx < listItems.length; idx++)
            {
                // Rows are listTextHeight + 2 px apart, starting at listY. The column starts at
                // listX and is listBoxWidth wide.
                if(this.touchX > listX && this.touchX < listX + listBoxWidth && this.touchY > listY + idx * (listTextHeight + 2) && this.touchY < listY + (idx + 1) * (listTextHeight + 2))
                {
                    listIndex = idx;
                    handleKey(5);
                }
            }
            return;
        case 88:
        {
            if(this.touchX > screenWidth - softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(7);
            if(this.touchX < softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(6);
            // On screen 88, playedPile holds every card outside the three hands; it is set when
            // screen 87 opens the deck.
            byte takeCardNum = PokerAi.countCards(cardTable.playedPile);
            System.out.println(new StringBuffer().append("takeCardNum=").append(takeCardNum).toString());
            //cards are laid out in rows of 17
            for(int deckIndex = 0; deckIndex < takeCardNum; deckIndex++)
            {
                // Rows of 17 match drawDeckGrid at 240 px. With cardWidth 18 each column is 13 px,
                // so index 3 covers x 44 to 57. Each row's band is 33 px tall and sits below the
                // arrow height.
                if(deckIndex <= 16)
                {
                    if(this.touchX > 5 + (cardWidth - 5) * deckIndex && this.touchX < 5 + (cardWidth - 5) * (deckIndex + 1) && this.touchY > 15 + cursorArrowImage.getHeight() && this.touchY < 15 + cursorArrowImage.getHeight() + 33)
                    {
                        deckCursor = deckIndex;
                        handleKey(5);
                    }
                } else if(deckIndex > 16 && deckIndex <= 33)
                {
                    if(this.touchX > 5 + (cardWidth - 5) * (deckIndex - 17) && this.touchX < 5 + (cardWidth - 5) * (deckIndex - 17 + 1) && this.touchY > 15 + cursorArrowImage.getHeight() + cardHeight + cursorArrowImage.getHeight() + 5 && this.touchY < 15 + cursorArrowImage.getHeight() + 33 + cardHeight + cursorArrowImage.getHeight() + 5)
                    {
                        deckCursor = deckIndex;
                        handleKey(5);
                    }
                } else if(deckIndex > 33 && this.touchX > 5 + (cardWidth - 5) * (deckIndex - 34) && this.touchX < 5 + (cardWidth - 5) * (deckIndex - 34 + 1) && this.touchY > 15 + cursorArrowImage.getHeight() + (cardHeight + cursorArrowImage.getHeight() + 5 << 1) && this.touchY < 15 + cursorArrowImage.getHeight() + 33 + (cardHeight + cursorArrowImage.getHeight() + 5 << 1))
                {
                    deckCursor = deckIndex;
                    handleKey(5);
                }
            }
            return;
        }
        case 14:
        {
            if(this.touchX < softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(6);
            if(this.touchX > screenWidth - softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(7);
            // The play button at 150, 189, where drawTable draws actionImage.
            if(this.touchX > 150 && this.touchX < 150 + actionImage.getWidth() && this.touchY > 189 && this.touchY < 189 + actionImage.getHeight())
                handleKey(5);
            byte handCardCount = PokerAi.countCards(cardTable.hands[0]);
            boolean cardHit = false;
            // Up to 17 cards fit in one row; with more, the band above the main row holds the
            // rest.
            if(handCardCount > 17)
            {
                //cards past the 17th sit in a second row, drawn from the right edge
                if(this.touchY > handRowY[layout] - cardHeight - 4 && this.touchY < handRowY[layout])
                {
                    int secondRowCount = handCardCount - 17;
                    for(int posInRow = 0; posInRow < secondRowCount; posInRow++)
                    {
                        // drawPlayerHand starts this row secondRowCount * (cardWidth - 3) + 3 px left of the right
                        // edge and steps cellWidth per card; posInRow 0 is index 17.
                        int left = screenWidth - secondRowCount * (cardWidth - 3) - 3 + posInRow * cellWidth;
                        if(this.touchX > left && this.touchX < left + cellWidth)
                        {
                            cardCursor = 17 + posInRow;
                            cardHit = true;
                        }
                    }
                } else
                {
                    int tappedCard;
                    if((tappedCard = findClickedCard()) != -1)
                    {
                        cardCursor = tappedCard;
                        cardHit = true;
                    }
                }
            } else
            {
                int tappedCard;
                if((tappedCard = findClickedCard()) != -1)
                {
                    cardCursor = tappedCard;
                    cardHit = true;
                }
            }
            if(cardHit)
            {
                // A raised card (negative entry) gets down, which lowers it, and any other card
                // gets up, so a tap toggles the card.
                if(cardTable.encodedHand[cardCursor] < 0)
                    this.handleKey(2);
                else
                    this.handleKey(1);
            }
            return;
        }
        case 87:
            if(this.touchX < softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(6);
            if(this.touchX > screenWidth - softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(7);
            // Each image is centred horizontally, and the two are separated by a 10 px gap. The
            // upper one is row 0 and the lower one row 1.
            if(this.touchX > (screenWidth - takeCardImage.getWidth()) / 2 && this.touchX < (screenWidth - takeCardImage.getWidth()) / 2 + takeCardImage.getWidth() && this.touchY > (screenHeight - (takeCardImage.getHeight() << 1) - 10) / 2 && this.touchY < (screenHeight - (takeCardImage.getHeight() << 1) - 10) / 2 + takeCardImage.getHeight())
            {
                arrowRow = 0;
                handleKey(5);
            }
            if(this.touchX > (screenWidth - takeCardImage.getWidth()) / 2 && this.touchX < (screenWidth - takeCardImage.getWidth()) / 2 + takeCardImage.getWidth() && this.touchY > (screenHeight + 10) / 2 && this.touchY < (screenHeight + 10) / 2 + takeCardImage.getHeight())
            {
                arrowRow = 1;
                handleKey(5);
            }
            return;
        case 89:
        {
            // Same hit rules as screen 14, but a hit on a card confirms the discard at once
            // instead of toggling it.
            byte handCardCount = PokerAi.countCards(cardTable.hands[0]);
            if(handCardCount > 17)
            {
                if(this.touchY > handRowY[layout] - cardHeight - 4 && this.touchY < handRowY[layout])
                {
                    int secondRowCount = handCardCount - 17;
                    for(int posInRow = 0; posInRow < secondRowCount; posInRow++)
                    {
                        int left = screenWidth - secondRowCount * (cardWidth - 3) - 3 + posInRow * cellWidth;
                        if(this.touchX > left && this.touchX < left + cellWidth)
                        {
                            cardCursor = 17 + posInRow;
                            handleKey(5);
                        }
                    }
                } else
                {
                    int tappedCard;
                    if((tappedCard = findClickedCard()) != -1)
                    {
                        cardCursor = tappedCard;
                        handleKey(5);
                    }
                }
            } else
            {
                int tappedCard;
                if((tappedCard = findClickedCard()) != -1)
                {
                    cardCursor = tappedCard;
                    handleKey(5);
                }
            }
            if(this.touchX < softKeyWidth && this.touchY > softKeyBarTop)
                this.handleKey(6);
            if(this.touchX > screenWidth - softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(7);
            return;
        }
        case 55:
        case 57:
        case 58:
        case 63:
        case 72:
            if(this.touchX < softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(6);
            if(this.touchX > screenWidth - softKeyWidth && this.touchY > softKeyBarTop)
                handleKey(7);
            // The left image sends 42 (Canvas.KEY_STAR) and the right one 35 (KEY_POUND), the
            // codes the shop screens handle for the discount-card and coin dialogs.
            if(this.touchX > 5 && this.touchX < 5 + vipButtonImage.getWidth() && this.touchY > (screenHeight - vipButtonImage.getHeight()) / 2 && this.touchY < (screenHeight - vipButtonImage.getHeight()) / 2 + vipButtonImage.getHeight())
                handleKey(42);
            // The right image is placed 5 px in from the right edge. Its vertical band uses
            // vipButtonImage's height, so both side buttons share one band.
            if(this.touchX > screenWidth - 5 - coinsButtonImage.getWidth() && this.touchX < screenWidth - 5 - coinsButtonImage.getWidth() + coinsButtonImage.getWidth() && this.touchY > (screenHeight - vipButtonImage.getHeight()) / 2 && this.touchY < (screenHeight - vipButtonImage.getHeight()) / 2 + vipButtonImage.getHeight())
                handleKey(35);
            //3x3 grid of cells
            int i;
            for(i = 0; i < 3; i++)
            {
                for(int j = 0; j < 3; j++)
                {
                    // Cells are cellSize square, starting at cursorBaseX and cursorBaseY. cursor2 =
                    // i * 3 + j, giving 0..8. The break only leaves the inner loop.
                    if(this.touchX > cursorBaseX + cellSize * j && this.touchX < cursorBaseX + cellSize * (j + 1) && this.touchY > cursorBaseY + cellSize * i && this.touchY < cursorBaseY + cellSize * (i + 1))
                    {
                        itemCursor = (byte) (i * 3 + j);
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
    
 

    /**
     * Returns the encodedHand index of the first-row card under the stored tap, or -1. The strip
     * at position i is taken as encodedHand[i], which matches the drawn card only while the held
     * cards fill the leading slots; a strip over an empty slot gives -1.
     */
    private int findClickedCard()
    {
        int visibleCount = PokerAi.countCards(cardTable.hands[0]);
        if(visibleCount > 17)
            visibleCount = 17;
        // The row starts at handRowX and every card shows cellWidth px except the last, which shows
        // its full cardWidth. With handRowX 7, cellWidth 13, cardWidth 18 and 17 cards,
        // lastCardRight is 233, and the last card covers x 215..233.
        int lastCardRight = handRowX + (visibleCount - 1) * cellWidth + cardWidth;
        // The band starts 4 px above the row so that raised cards, which drawTileRow lifts by 5
        // px, are included.
        if(touchY > handRowY[layout] - 4 && touchY < handRowY[layout] + cardHeight)
        {
            //the last card is shown whole, the others overlap
            if(touchX > lastCardRight - cardWidth && touchX < lastCardRight)
            {
                return visibleCount - 1;
            }
            if(touchX > handRowX && touchX < lastCardRight)
            {
                for(int i = 0; i < visibleCount; i++)
                {
                    if(touchX > handRowX + i * cellWidth && touchX < handRowX + (i + 1) * cellWidth)
                    {
                        if(i < cardTable.encodedHand.length)
                        {
                            if(cardTable.encodedHand[i] != 0)
                                return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Entry point for every key code, including those made from taps. Codes pass through
     * mapKeyCode and Math.abs, so the soft keys arrive as 6 and 7. Codes 1 to 5 are handled
     * together with number keys 2, 8, 4, 6 and 5 as up, down, left, right and confirm. Cases leave
     * through break dispatch; screens 71 and 90 use a plain break and reach the soft-key switch
     * after the inner one.
     */
    public final void handleKey(int keyCode) {
        // Keys that arrive during a save are dropped, not queued.
        if (saveInProgress) {
            return;
        }
        // abs folds any code that mapKeyCode leaves negative into the positive range. For example,
        // an unmapped -5 is read as 5, the confirm key.
        int key = Math.abs(mapKeyCode(keyCode));
        if (forumBrowser != null) {
            // A browser in any state other than 4 takes the key; in state 4 the key only releases
            // it.
            if (forumBrowser.state != 4) {
                forumBrowser.handleKey(key);
                return;
            }
            forumBrowser.pageActions = null;
            forumBrowser = null;
            return;
        }
        if (forumBrowser != null) {
            if (forumBrowser.state != 4) {
                forumBrowser.handleKey(key);
                return;
            }
            forumBrowser.pageActions = null;
            forumBrowser = null;
            return;
        }
        dispatch: {
            screenSwitch: switch (screenId) {
                case 1:
                    handleTitleMenuKey(key);
                    break dispatch;
                case 2:
                    handleLevelKey(key);
                    break dispatch;
                case 3:
                    // Keys 1/50 and 2/56 scroll by one text line plus 2 pixels of spacing. The
                    // scroll is limited only before the step, so the offset can end up to one line
                    // past 0 or past aboutScrollMax.
                    switch (key) {
                        case 1:
                        case Canvas.KEY_NUM2:
                            if (aboutScroll > 0) {
                                aboutScroll -= font.getHeight() + 2;
                            }
                            break;
                        case 2:
                        case Canvas.KEY_NUM8:
                            if (aboutScroll < aboutScrollMax) {
                                aboutScroll += font.getHeight() + 2;
                            }
                            break;
                        case 7:
                            {
                                font.getHeight();
                                aboutLines = null;
                                gotoScreen(1);
                                break;
                            }
                        default:
                            break;
                    }
                    break dispatch;
                case 4:
                    handleHelpKey(key);
                    break dispatch;
                // Any key once the landlord is known. The landlord takes the bottom cards.
                // Challenge mode then shows a random task on screen 60, set directly so
                // gotoScreen's loading is skipped; other modes go to play.
                case 7:
                    cardTable.takeBottomCards();
                    if (playMode == 2) {
                        challengeType = randomInRange(0, challengeHints.length - 1);
                        String hint = challengeHints[challengeType];
                        // Tasks other than 2 name a card: the first XXX is replaced with a random
                        // card from the player's hand, which also sets challengeCard. replaceText
                        // needs the placeholder to be present.
                        if (challengeType != 2) {
                            hint = replaceText(hint, "XXX", pickChallengeCardName());
                        }
                        pendingMessage = hint;
                        screenId = 60;
                    } else {
                        gotoScreen(14);
                    }
                    // Play begins with the landlord's seat, with the turn counter cleared.
                    turnPlayer = cardTable.landlordSeat;
                    stepCounter = 0;
                    break dispatch;
                case 9:
                    handleResultKey(key);
                    break dispatch;
                case 11:
                    // References are dropped before the owner canvas quits.
                    cardTable = null;
                    cachedGraphics = null;
                    canvas.quit();
                    break dispatch;
                case 12:
                    // Each key reveals one dealt card; see advanceDealAnimation.
                    advanceDealAnimation();
                    break dispatch;
                case 13:
                    // After three choices, input is ignored unless biddingSeat has wrapped back to
                    // 0. With the modulo-3 step below, that happens after every third choice.
                    if (biddingSeat != 0 && bidCount >= 3) {
                        return;
                    }
                    switch (key) {
                        // Left and right skip icons whose bit is set in takenBids. When no free
                        // icon lies in that direction, focusIndex stays where it is; the wrap
                        // tests below only act on a value that is already out of range.
                        case 3:
                        case Canvas.KEY_NUM4:
                            // move to the nearest free seat on the left
                            for (int seat = focusIndex - 1; seat >= 0; seat--) {
                                if ((takenBids >> seat & 1) == 0) {
                                    focusIndex = seat;
                                    break;
                                }
                            }
                            if (focusIndex < 0) {
                                focusIndex = 3;
                            }
                            playSound((byte) 4);
                            break;
                        case 4:
                        case Canvas.KEY_NUM6:
                            // move to the nearest free seat on the right
                            for (int seat = focusIndex + 1; seat < 4; seat++) {
                                if ((takenBids >> seat & 1) == 0) {
                                    focusIndex = seat;
                                    break;
                                }
                            }
                            if (focusIndex > 3) {
                                focusIndex = 0;
                            }
                            playSound((byte) 4);
                            break;
                        // Icons 0 to 2 bid 1 to 3 and icon 3 passes with 0. The value is stored
                        // for seat 0, the icon's bit is marked as taken, and the bidding turn
                        // moves to the next seat.
                        case 5:
                        case Canvas.KEY_NUM5:
                            if (focusIndex == 0) {
                                cardTable.seatBids[0] = 1;
                            } else if (focusIndex == 1) {
                                cardTable.seatBids[0] = 2;
                            } else if (focusIndex == 2) {
                                cardTable.seatBids[0] = 3;
                            } else if (focusIndex == 3) {
                                cardTable.seatBids[0] = 0;
                            }
                            takenBids |= 1 << focusIndex;
                            seatHasBid[biddingSeat] = true;
                            bidCount++;
                            biddingSeat = (biddingSeat + 1) % 3;
                            playSound((byte) 5);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 14:
                    handleAction(key);
                    break dispatch;
                case 19:
                    handlePauseMenuKey(key);
                    break dispatch;
                case 20:
                    switch (key) {
                        case 6:
                            // Restarting costs 40 coins with no balance check, so coinBalances[0] can go
                            // negative. The reset state is saved afterwards.
                            coinBalances[0] -= 40;
                            resetDeal();
                            if (playMode == 1) {
                                gotoScreen(2);
                            } else {
                                gotoScreen(1);
                            }
                            clearItemAndTrickFlags();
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
                        case Canvas.KEY_NUM5:
                            {
                                // Confirming the pass clears this seat's bulletDir entry and moves
                                // stepCounter from 0 to 1. handleAction's next frames then count
                                // it on to 12 and end the turn.
                                screenId = 14;
                                bulletDir[turnPlayer] = 0;
                                stepCounter++;
                                break;
                            }
                        // Back returns to play without passing.
                        case 7:
                            screenId = 14;
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 22:
                    // Any key fills the computer bids and opens the bidding screen.
                    cardTable.randomizeBids();
                    gotoScreen(13);
                    break dispatch;
                case 23:
                    switch (key) {
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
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
                // Confirm needs at least 10 points in totalScores[0]; it spends 10, adds bonusStep
                // to bonusPoints and opens screen 28. Without the points, the return skips the
                // touch reset at the end of handleKey.
                case 33:
                    switch (key) {
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
                            if (PokerAi.totalScores[0] > 9) {
                                PokerAi.totalScores[0] -= 10;
                                bonusPoints += bonusStep;
                                gotoScreen(28);
                                break;
                            }
                            return;
                        case 7:
                            bidLevel = savedMenuIndex;
                            gotoScreen(14);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                // Like screen 33, but both confirm and back lead to the upgrade menu 35.
                case 34:
                    switch (key) {
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
                            if (PokerAi.totalScores[0] > 9) {
                                PokerAi.totalScores[0] -= 10;
                                bonusPoints += bonusStep;
                                gotoScreen(35);
                                break;
                            }
                            return;
                        case 7:
                            bidLevel = savedMenuIndex;
                            gotoScreen(35);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 35:
                    switch (key) {
                        // The upgrade menu wraps in both directions over upgradeMenuLabels. Entries
                        // 0 to 2 open screens 34, 36 and 37.
                        case 1:
                            upgradeCursor--;
                            if (upgradeCursor < 0) {
                                upgradeCursor = upgradeMenuLabels.length - 1;
                            }
                            break;
                        case 2:
                            upgradeCursor++;
                            if (upgradeCursor > upgradeMenuLabels.length - 1) {
                                upgradeCursor = 0;
                            }
                            break;
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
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
                // Screens 36 and 37 sell a bonus for 10 points: PokerAi.bonusType becomes 6 or 7,
                // then the upgrade menu opens again.
                case 36:
                    switch (key) {
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
                            if (PokerAi.totalScores[0] > 9) {
                                PokerAi.totalScores[0] -= 10;
                                PokerAi.bonusType = 6;
                                gotoScreen(35);
                                break;
                            }
                            return;
                        case 7:
                            bidLevel = savedMenuIndex;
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
                        case Canvas.KEY_NUM5:
                            if (PokerAi.totalScores[0] > 9) {
                                PokerAi.totalScores[0] -= 10;
                                PokerAi.bonusType = 7;
                                gotoScreen(35);
                                break;
                            }
                            return;
                        case 7:
                            bidLevel = savedMenuIndex;
                            gotoScreen(35);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                // Confirm unlocks the character numbered nextState (1 to 3), seats it for the
                // player and opens screen 27; any other value does nothing. Back returns to the
                // map and restores bidLevel.
                case 50:
                case 51:
                case 52:
                    switch (key) {
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
                            if (nextState == 1) {
                                unlockedCharacters[1] = 1;
                                seatCharacters[0] = nextState;
                                gotoScreen(27);
                            }
                            if (nextState == 2) {
                                unlockedCharacters[2] = 1;
                                seatCharacters[0] = nextState;
                                gotoScreen(27);
                            }
                            if (nextState == 3) {
                                unlockedCharacters[3] = 1;
                                seatCharacters[0] = nextState;
                                gotoScreen(27);
                            }
                            break;
                        case 7:
                            gotoScreen(2);
                            bidLevel = savedMenuIndex;
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                // Pre-game prompt: confirm opens the item screen 55, and back starts the round
                // without items.
                case 54:
                    switch (key) {
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
                            gotoScreen(55);
                            break;
                        case 7:
                            startStageRound();
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 55:
                    // The cursor moves on every key, so confirm and back also restart the
                    // description scroll.
                    moveItemCursor(key);
                    switch (key) {
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
                            // Items 0 to 4 are pre-game items. An item with stock that is not yet
                            // active gets activated, at most two per round; otherwise the message
                            // says why it was refused.
                            if (itemCursor < 5) {
                                if (itemCounts[itemCursor] > 0 && !itemsInUse[itemCursor]) {
                                    if (preGameItemsUsed < 2) {
                                        itemsInUse[itemCursor] = true;
                                        itemCounts[itemCursor]--;
                                        showMessage(new StringBuffer().append("\u4f7f\u7528").append(shopItemNames[itemCursor]).toString());
                                        preGameItemsUsed++;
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
                            // Items 5 to 8 cannot be used here; if one is in stock, the message
                            // points to using it during play.
                            if (itemCounts[itemCursor] > 0) {
                                showMessage("\u8be5\u9053\u5177\u8bf7\u5728\u6e38\u620f\u4e2d\u4f7f\u7528");
                                break;
                            }
                            showMessage("\u60a8\u6ca1\u6709\u8be5\u9053\u5177");
                            break;
                        case 7:
                            // Leaving saves the stock change and clears the pre-game count before
                            // the round starts.
                            saveGame();
                            preGameItemsUsed = 0;
                            startStageRound();
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 56:
                    // Confirm opens the buy screen. Back starts the round, going through the
                    // pre-game screen when any item 0 to 4 is held.
                    switch (key) {
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
                            gotoScreen(57);
                            break;
                        case 7:
                            if (hasPreGameItems()) {
                                gotoScreen(54);
                                break;
                            }
                            startStageRound();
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
                        case Canvas.KEY_NUM5:
                            // VIP buyers pay vipPrices, everyone else buyPrices. Both indexes
                            // use the same cursor, so the arrays must line up with shopItemNames and
                            // itemCounts.
                            if (busy2) {
                                if (coinBalances[0] >= vipPrices[itemCursor]) {
                                    coinBalances[0] -= vipPrices[itemCursor];
                                    itemCounts[itemCursor]++;
                                    showMessage(new StringBuffer().append("\u8d2d\u4e70\u4e86").append(shopItemNames[itemCursor]).toString());
                                    break;
                                }
                                // With too few coins, the coin offer opens on screen 69 and
                                // returnScreen keeps 57. The return skips the touch reset.
                                showNotEnoughMoney();
                                return;
                            }
                            if (coinBalances[0] >= buyPrices[itemCursor]) {
                                coinBalances[0] -= buyPrices[itemCursor];
                                itemCounts[itemCursor]++;
                                showMessage(new StringBuffer().append("\u8d2d\u4e70\u4e86").append(shopItemNames[itemCursor]).toString());
                                break;
                            }
                            showNotEnoughMoney();
                            break;
                        case 7:
                            // Back saves first. With gameOver set, a round is started before the
                            // checks below, which may then route again. The map's shop entry
                            // (stage 4) goes back to the map; otherwise the round starts, through
                            // the pre-game screen when items 0 to 4 are held.
                            saveGame();
                            if (gameOver) {
                                startStageRound();
                                gameOver = false;
                            }
                            if (stage == 4) {
                                gotoScreen(2);
                                break;
                            }
                            if (hasPreGameItems()) {
                                gotoScreen(54);
                                break;
                            }
                            startStageRound();
                            break;
                        // Keys 35 and 42 open the coin and VIP purchase dialogs directly from the
                        // item shop. returnScreen 57 brings the player back here, and the VIP path
                        // sets gameOver so leaving the shop returns to the game.
                        case Canvas.KEY_POUND:
                            screenId = 77;
                            preparePurchaseDialog((byte) 0);
                            actionQueue.addElement(purchaseDialog);
                            returnScreen = 57;
                            break;
                        case Canvas.KEY_STAR:
                            screenId = 75;
                            preparePurchaseDialog((byte) 3);
                            actionQueue.addElement(purchaseDialog);
                            returnScreen = 57;
                            gameOver = true;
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
                        case Canvas.KEY_NUM5:
                            // Item 6 needs the lead: hasLeadTurn must find no current play from
                            // either computer seat.
                            if (itemCursor == 6 && !hasLeadTurn()) {
                                showMessage("\u8bf7\u5728\u7edd\u5bf9\u51fa\u724c\u6743\u65f6\u4f7f\u7528\uff01");
                                return;
                            }
                            // Each in-game item can be used once per round. The flags are set
                            // below and cleared through hideMessage when the screen is left.
                            if (itemsUsedThisRound[itemCursor]) {
                                showMessage("\u6bcf\u5c40\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21");
                                return;
                            }
                            // Only items 5 to 8 act here. Item 5 leaves for the map at once and is
                            // not marked as used. Items 7 and 8 open their own screens (12 through
                            // resetRound, 60 through transferCard), so leaveScreen stops
                            // gotoScreen(14) from replacing them.
                            if (itemCursor > 4 && itemCounts[itemCursor] > 0) {
                                int leaveScreen = 1;
                                switch (itemCursor) {
                                    case 5:
                                        gotoScreen(2);
                                        itemCounts[itemCursor]--;
                                        return;
                                    case 6:
                                        itemsInUse[6] = true;
                                        // Item 6 marks itself active and adds two turns of
                                        // silence, counted down in handleAction.
                                        silenceTurns += 2;
                                        showMessage(new StringBuffer().append("\u4f7f\u7528+").append(shopItemNames[itemCursor]).toString());
                                        break;
                                    case 7:
                                        resetRound();
                                        leaveScreen = 0;
                                        showMessage(new StringBuffer().append("\u4f7f\u7528").append(shopItemNames[itemCursor]).toString());
                                        break;
                                    case 8:
                                        itemsInUse[8] = true;
                                        transferCard(0, -1);
                                        leaveScreen = 0;
                                        break;
                                    default:
                                        break;
                                }
                                // The item is marked before its stock drops, so a second use this
                                // round is refused even while stock remains.
                                itemsUsedThisRound[itemCursor] = true;
                                itemCounts[itemCursor]--;
                                if (leaveScreen != 0) {
                                    gotoScreen(14);
                                }
                                break;
                            }
                            // Items 0 to 4 with stock are for use before play only.
                            if (itemCounts[itemCursor] > 0) {
                                showMessage("\u8be5\u9053\u5177\u8bf7\u5728\u6e38\u620f\u524d\u4f7f\u7528");
                                break;
                            }
                            showMessage("\u60a8\u6ca1\u6709\u8be5\u9053\u5177");
                            break;
                        case 7:
                            saveGame();
                            // The caption is hidden before play resumes.
                            hideMessage();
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
                        case Canvas.KEY_NUM5:
                            // Confirming pages forward. On the last page, level 3 checks coinBalances[5]
                            // (level + 2) and ends the game at zero or below. The state is saved
                            // on every confirm, including page turns.
                            if (rewardPage < rewardPageCount - 1) {
                                rewardPage++;
                            } else if (stage == 3) {
                                if (coinBalances[stage + 1 + 1] <= 0) {
                                    showEnding();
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
                        case Canvas.KEY_NUM5:
                            gotoScreen(14);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 61:
                    // Without a pager, the caption says it cannot be shown and no save happens.
                    if (endingPager == null) {
                        showMessage("\u65e0\u6cd5\u663e\u793a");
                        break dispatch;
                    }
                    // The pager takes keys until it returns false. Then the stage counts in
                    // coinBalances[1..5] are refilled and unlockedStage goes back to 0, so the
                    // campaign restarts; the player's coins at index 0 stay. Every key here saves.
                    if (!endingPager.handleKey(key)) {
                        endingPager = null;
                        gotoScreen(1);
                        coinBalances[1] = 3999;
                        coinBalances[2] = 4999;
                        coinBalances[3] = 5999;
                        coinBalances[4] = 500;
                        coinBalances[5] = 6000;
                        unlockedStage = 0;
                    }
                    saveGame();
                    break dispatch;
                case 62:
                    switch (key) {
                        case 1:
                        case Canvas.KEY_NUM2:
                            // Up and down wrap over the list.
                            if (listIndex > 0) {
                                listIndex--;
                                break;
                            }
                            listIndex = listItems.length - 1;
                            break;
                        case 2:
                        case Canvas.KEY_NUM8:
                            if (listIndex < listItems.length - 1) {
                                listIndex++;
                                break;
                            }
                            listIndex = 0;
                            break;
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
                            // Rows are matched by their text, so these literals must equal the
                            // listItems strings. A row that matches none falls through to the
                            // discount-card dialog on screen 68.
                            if (listItems[listIndex].equals("\u8d2d\u4e70\u9526\u56ca")) {
                                screenId = 81;
                                preparePurchaseDialog((byte) 6);
                                actionQueue.addElement(purchaseDialog);
                                break;
                            }
                            if (listItems[listIndex].equals("\u8d2d\u4e70\u91d1\u5e01")) {
                                // Coin purchase from the list: the dialog sits on screen 64, set
                                // directly, with returnScreen 2.
                                screenId = 64;
                                preparePurchaseDialog((byte) 0);
                                actionQueue.addElement(purchaseDialog);
                                returnScreen = 2;
                                break;
                            }
                            if (listItems[listIndex].equals("\u8d2d\u4e70\u9053\u5177")) {
                                // gotoScreen runs first and returnScreen is set after it, so the
                                // shop's back key returns to the map.
                                gotoScreen(57);
                                returnScreen = 2;
                                break;
                            }
                            if (listItems[listIndex].equals("\u5356\u51fa\u9053\u5177")) {
                                gotoScreen(63);
                                returnScreen = 2;
                                break;
                            }
                            screenId = 68;
                            preparePurchaseDialog((byte) 3);
                            actionQueue.addElement(purchaseDialog);
                            returnScreen = 2;
                            break;
                        case 7:
                            screenId = 2;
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
                            // Selling needs stock and adds sellPrices, indexed like the buy
                            // tables. Keys 5 and 6 confirm here, but 53 does not.
                            if (itemCounts[itemCursor] > 0) {
                                itemCounts[itemCursor]--;
                                coinBalances[0] += sellPrices[itemCursor];
                                showMessage(new StringBuffer().append("\u91d1\u5e01+").append(sellPrices[itemCursor]).toString());
                                break;
                            }
                            showMessage("\u6ca1\u6709\u8be5\u9053\u5177\uff01");
                            break;
                        case 7:
                            gotoScreen(returnScreen);
                            saveGame();
                            break;
                        case Canvas.KEY_POUND:
                            // The coin and discount dialogs open from the sell screen just as they
                            // do from screen 57, but returnScreen is left unchanged.
                            screenId = 77;
                            preparePurchaseDialog((byte) 0);
                            actionQueue.addElement(purchaseDialog);
                            break;
                        case Canvas.KEY_STAR:
                            screenId = 75;
                            preparePurchaseDialog((byte) 3);
                            actionQueue.addElement(purchaseDialog);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 64:
                    // Coin purchase dialog. Style 0 is the offer: confirm (5 or 6) pays, back (7)
                    // closes every dialog, and other keys go to the dialog. Style 2 is the result:
                    // any key other than 268435455 pops it and uncovers the offer.
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        actionQueue.removeAllElements();
                                        // Back returns to the map in campaign mode (screenId set
                                        // directly) and to the title otherwise.
                                        if (playMode == 1) {
                                            screenId = 2;
                                            break;
                                        }
                                        gotoScreen(1);
                                        break;
                                    }
                                    ((Dialog) actionQueue.lastElement()).handleKey(key);
                                    break;
                                }
                                // Billing.pay decides success. On success, 9999 coins are credited
                                // and freeCoinsGranted is set before the result dialog and the
                                // save, so the coins stay even if those later calls throw.
                                if (Billing.pay(0)) {
                                    try {
                                        freeCoinsGranted = true;
                                        coinBalances[0] += 9999;
                                        showPurchaseResult(true, (byte) 0);
                                        actionQueue.addElement(sendResultDialog);
                                        saveGame();
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                showPurchaseResult(false, (byte) 0);
                                actionQueue.addElement(sendResultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    actionQueue.removeElement(actionQueue.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 66:
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        actionQueue.removeAllElements();
                                        gotoScreen(1);
                                        break;
                                    }
                                    ((Dialog) actionQueue.lastElement()).handleKey(key);
                                    break;
                                }
                                // Only while autoMode is on does confirm take a payment. Each
                                // success adds one to configVersion, and the second ends autoMode.
                                // With autoMode off, confirm just closes the dialogs and returns
                                // to returnScreen.
                                if (autoMode) {
                                    if (Billing.pay(0)) {
                                        // the gift is granted after the second payment
                                        if (++configVersion == 2) {
                                            autoMode = false;
                                            // Assigning coinBalances[0] to itself leaves the balance
                                            // unchanged, so a player who already bought coins
                                            // keeps that balance. Anyone else has the balance set
                                            // outright to 2200, not added to, and receives five
                                            // each of items 6 and 8.
                                            if (freeCoinsGranted) {
                                                coinBalances[0] = coinBalances[0];
                                            } else {
                                                coinBalances[0] = 2200;
                                                itemCounts[6] += 5;
                                                itemCounts[8] += 5;
                                            }
                                        }
                                        // The result uses code 1, which shows how many payments
                                        // remain.
                                        showPurchaseResult(true, (byte) 1);
                                        actionQueue.addElement(sendResultDialog);
                                        saveGame();
                                        break;
                                    }
                                    showPurchaseResult(false, (byte) 0);
                                    actionQueue.addElement(sendResultDialog);
                                    break;
                                }
                                actionQueue.removeAllElements();
                                screenId = returnScreen;
                                break;
                            case 2:
                                if (key != 268435455) {
                                    // Once autoMode has ended, dismissing the result closes
                                    // everything and returns to the title. Before that, only the
                                    // result is popped, so the offer can be paid again.
                                    if (!autoMode) {
                                        actionQueue.removeAllElements();
                                        gotoScreen(1);
                                        break;
                                    }
                                    actionQueue.removeElement(actionQueue.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 67:
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                // Screen 67: confirm goes to the title; other keys go to the
                                // dialog.
                                if (key != 6 && key != 5) {
                                    ((Dialog) actionQueue.lastElement()).handleKey(key);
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
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        actionQueue.removeAllElements();
                                        gotoScreen(2);
                                        break;
                                    }
                                    ((Dialog) actionQueue.lastElement()).handleKey(key);
                                    break;
                                }
                                // Discount card. A successful payment sets busy2, so later
                                // purchases use vipPrices, and saves the game. If busy2 is already
                                // set, no payment is taken and the result dialog reports the
                                // earlier purchase.
                                if (!busy2) {
                                    if (Billing.pay(0)) {
                                        try {
                                            busy2 = true;
                                            showPurchaseResult(true, (byte) 3);
                                            actionQueue.addElement(sendResultDialog);
                                            saveGame();
                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                    showPurchaseResult(false, (byte) 3);
                                    actionQueue.addElement(sendResultDialog);
                                    return;
                                }
                                showPurchaseResult(true, (byte) 3);
                                actionQueue.addElement(sendResultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    actionQueue.removeElement(actionQueue.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 69:
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                // Low-coin notice: confirm replaces it with the coin offer on
                                // screen 64, and back closes it and returns to returnScreen. Other
                                // keys are ignored.
                                if (key == 6 || key == 5) {
                                    actionQueue.removeAllElements();
                                    screenId = 64;
                                    preparePurchaseDialog((byte) 0);
                                    actionQueue.addElement(purchaseDialog);
                                }
                                if (key == 7) {
                                    actionQueue.removeAllElements();
                                    screenId = returnScreen;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 71:
                    // The left soft key opens Billing.link. Both soft keys then run closeMoreGames
                    // and leave the inner switch with a plain break, reaching the soft-key switch
                    // below; any other key reaches it as well through break screenSwitch.
                    switch (key) {
                        case 6:
                            MainMidlet.openUrl(Billing.link);
                            break;
                        case 7:
                            break;
                        default:
                            break screenSwitch;
                    }
                    closeMoreGames();
                    break;
                case 72:
                    // In-game shop. Buying follows screen 57's rules, but too few coins only shows
                    // a caption, back resumes play, and the # and * dialogs are screens 78 and 76.
                    moveItemCursor(key);
                    switch (key) {
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
                            if (busy2) {
                                if (coinBalances[0] >= vipPrices[itemCursor]) {
                                    coinBalances[0] -= vipPrices[itemCursor];
                                    itemCounts[itemCursor]++;
                                    showMessage(new StringBuffer().append("\u8d2d\u4e70\u4e86").append(shopItemNames[itemCursor]).toString());
                                    break;
                                }
                                showNotEnoughMoney();
                                return;
                            }
                            if (coinBalances[0] >= buyPrices[itemCursor]) {
                                coinBalances[0] -= buyPrices[itemCursor];
                                itemCounts[itemCursor]++;
                                showMessage(new StringBuffer().append("\u8d2d\u4e70\u4e86").append(shopItemNames[itemCursor]).toString());
                                break;
                            }
                            showMessage("\u4f59\u989d\u4e0d\u8db3...");
                            break;
                        case 7:
                            saveGame();
                            gotoScreen(14);
                            break;
                        case Canvas.KEY_POUND:
                            screenId = 78;
                            preparePurchaseDialog((byte) 0);
                            actionQueue.addElement(purchaseDialog);
                            break;
                        case Canvas.KEY_STAR:
                            screenId = 76;
                            preparePurchaseDialog((byte) 3);
                            actionQueue.addElement(purchaseDialog);
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 73:
                    // Screens 73, 77 and 78 repeat the coin flow of screen 64; only the screen
                    // that back returns to differs.
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        actionQueue.removeAllElements();
                                        screenId = 2;
                                        break;
                                    }
                                    ((Dialog) actionQueue.lastElement()).handleKey(key);
                                    break;
                                }
                                if (Billing.pay(0)) {
                                    try {
                                        freeCoinsGranted = true;
                                        coinBalances[0] += 9999;
                                        showPurchaseResult(true, (byte) 0);
                                        actionQueue.addElement(sendResultDialog);
                                        saveGame();
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                showPurchaseResult(false, (byte) 0);
                                actionQueue.addElement(sendResultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    actionQueue.removeElement(actionQueue.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 75:
                    // The discount-card flow of screen 68, opened from screen 57; back returns
                    // there.
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        actionQueue.removeAllElements();
                                        gotoScreen(57);
                                        break;
                                    }
                                    ((Dialog) actionQueue.lastElement()).handleKey(key);
                                    break;
                                }
                                if (!busy2) {
                                    if (Billing.pay(0)) {
                                        try {
                                            busy2 = true;
                                            showPurchaseResult(true, (byte) 3);
                                            actionQueue.addElement(sendResultDialog);
                                            saveGame();
                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                    showPurchaseResult(false, (byte) 3);
                                    actionQueue.addElement(sendResultDialog);
                                    return;
                                }
                                showPurchaseResult(true, (byte) 3);
                                actionQueue.addElement(sendResultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    actionQueue.removeElement(actionQueue.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 76:
                    // The same discount-card flow, opened from the in-game shop 72.
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        actionQueue.removeAllElements();
                                        gotoScreen(72);
                                        break;
                                    }
                                    ((Dialog) actionQueue.lastElement()).handleKey(key);
                                    break;
                                }
                                if (!busy2) {
                                    if (Billing.pay(0)) {
                                        try {
                                            busy2 = true;
                                            showPurchaseResult(true, (byte) 3);
                                            actionQueue.addElement(sendResultDialog);
                                            saveGame();
                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                    showPurchaseResult(false, (byte) 3);
                                    actionQueue.addElement(sendResultDialog);
                                    return;
                                }
                                showPurchaseResult(true, (byte) 3);
                                actionQueue.addElement(sendResultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    actionQueue.removeElement(actionQueue.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 77:
                    // Coin flow opened from the buy screen; back returns to 57.
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        actionQueue.removeAllElements();
                                        screenId = 57;
                                        break;
                                    }
                                    ((Dialog) actionQueue.lastElement()).handleKey(key);
                                    break;
                                }
                                if (Billing.pay(0)) {
                                    try {
                                        freeCoinsGranted = true;
                                        coinBalances[0] += 9999;
                                        showPurchaseResult(true, (byte) 0);
                                        actionQueue.addElement(sendResultDialog);
                                        saveGame();
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                showPurchaseResult(false, (byte) 0);
                                actionQueue.addElement(sendResultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    actionQueue.removeElement(actionQueue.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 78:
                    // Coin flow opened from the in-game shop; back returns to 72.
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        actionQueue.removeAllElements();
                                        screenId = 72;
                                        break;
                                    }
                                    ((Dialog) actionQueue.lastElement()).handleKey(key);
                                    break;
                                }
                                if (Billing.pay(0)) {
                                    try {
                                        freeCoinsGranted = true;
                                        coinBalances[0] += 9999;
                                        showPurchaseResult(true, (byte) 0);
                                        actionQueue.addElement(sendResultDialog);
                                        saveGame();
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                showPurchaseResult(false, (byte) 0);
                                actionQueue.addElement(sendResultDialog);
                                break;
                            case 2:
                                if (key != 268435455) {
                                    actionQueue.removeElement(actionQueue.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 79:
                    // Lost challenge: confirm needs a positive balance, then saves and deals
                    // again; back returns to the title.
                    switch (key) {
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
                            System.out.println(new StringBuffer().append("money[0]=").append(coinBalances[0]).toString());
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
                    // Offer of the round-multiplying item after a win. With none held, the
                    // purchase opens on screen 82. Otherwise one is spent, trickActive is set,
                    // cardTable.useTrick runs, and the result screen 83 is shown.
                    switch (key) {
                        case 5:
                        case 6:
                            if (bagCount == 0) {
                                screenId = 82;
                                preparePurchaseDialog((byte) 6);
                                actionQueue.addElement(purchaseDialog);
                                break;
                            }
                            bagCount--;
                            trickActive = true;
                            cardTable.useTrick();
                            saveGame();
                            gotoScreen(83);
                            break;
                        case 7:
                            // Declining moves on: to the shop in campaign mode, to a new deal
                            // otherwise.
                            if (playMode == 1) {
                                gotoScreen(57);
                            } else {
                                resetRound();
                            }
                            trickActive = false;
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                case 81:
                    // Payment for 20 of the item, opened from the shop list. Success saves and
                    // returns without the touch reset.
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        actionQueue.removeAllElements();
                                        gotoScreen(2);
                                        break;
                                    }
                                    ((Dialog) actionQueue.lastElement()).handleKey(key);
                                    break;
                                }
                                if (Billing.pay(0)) {
                                    bagCount += 20;
                                    try {
                                        showPurchaseResult(true, (byte) 6);
                                        actionQueue.addElement(sendResultDialog);
                                        saveGame();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                showPurchaseResult(false, (byte) 6);
                                actionQueue.addElement(sendResultDialog);
                                return;
                            case 2:
                                if (key != 268435455) {
                                    actionQueue.removeElement(actionQueue.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 82:
                    // The same payment, opened from screen 80; back returns to that offer.
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        actionQueue.removeAllElements();
                                        screenId = 80;
                                        break;
                                    }
                                    ((Dialog) actionQueue.lastElement()).handleKey(key);
                                    break;
                                }
                                if (Billing.pay(0)) {
                                    bagCount += 20;
                                    try {
                                        showPurchaseResult(true, (byte) 6);
                                        actionQueue.addElement(sendResultDialog);
                                        saveGame();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                showPurchaseResult(false, (byte) 6);
                                actionQueue.addElement(sendResultDialog);
                                return;
                            case 2:
                                if (key != 268435455) {
                                    actionQueue.removeElement(actionQueue.lastElement());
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
                    // Payment for 50 cheat charges, opened from play; back resumes play.
                    if (actionQueue.size() > 0) {
                        switch (((Dialog) actionQueue.lastElement()).style) {
                            case 0:
                                if (key != 6 && key != 5) {
                                    if (key == 7) {
                                        actionQueue.removeAllElements();
                                        gotoScreen(14);
                                        break;
                                    }
                                    ((Dialog) actionQueue.lastElement()).handleKey(key);
                                    break;
                                }
                                if (Billing.pay(0)) {
                                    cheatCharges += 50;
                                    try {
                                        showPurchaseResult(true, (byte) 7);
                                        actionQueue.addElement(sendResultDialog);
                                        saveGame();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                showPurchaseResult(false, (byte) 7);
                                actionQueue.addElement(sendResultDialog);
                                return;
                            case 2:
                                if (key != 268435455) {
                                    actionQueue.removeElement(actionQueue.lastElement());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break dispatch;
                case 87:
                    switch (key) {
                        // Up and down wrap the choice over cheatOptions.
                        case 1:
                            cheatChoice--;
                            if (cheatChoice < 0) {
                                cheatChoice = cheatOptions.length - 1;
                            }
                            break;
                        case 2:
                            cheatChoice++;
                            if (cheatChoice > cheatOptions.length - 1) {
                                cheatChoice = 0;
                            }
                            break;
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
                            switch (cheatChoice) {
                                case 0:
                                    // Option 0 opens the discard screen 89; option 1 opens the
                                    // deck of unheld cards on screen 88.
                                    screenId = 89;
                                    break;
                                case 1:
                                    {
                                        deckCursor = 0;
                                        screenId = 88;
                                        // cards not held by any of the three hands
                                        cardTable.playedPile = 18014398509481983L - cardTable.hands[0] - cardTable.hands[1] - cardTable.hands[2];
                                        byte cardsLeft = PokerAi.countCards(cardTable.playedPile);
                                        // Same wrap rule as drawDeckGrid: at 240 px with cardWidth
                                        // 18, this gives (240 - 20) / 13 + 1 = 17.
                                        cardsPerRow = (screenWidth - 20) / (cardWidth - 5) + 1;
                                        System.out.println(new StringBuffer().append("cardWidth=").append(cardWidth).toString());
                                        System.out.println(new StringBuffer().append("CardposRow_CardNum=").append(cardsPerRow)
                                                .toString());
                                        // Rows round up: 20 cards in rows of 17 make 2 rows.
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
                        byte cardsLeft = PokerAi.countCards(cardTable.playedPile);
                        switch (key) {
                            case 1:
                            case Canvas.KEY_NUM2:
                                // Up moves one row only from the second row onward.
                                if (deckCursor >= cardsPerRow) {
                                    deckCursor -= cardsPerRow;
                                }
                                if (deckCursor < 0) {
                                    deckCursor = 0;
                                }
                                break;
                            case 2:
                            case Canvas.KEY_NUM8:
                                // Down moves one row only while a card exists that far on. For
                                // example, with 17 cards and 8 per row, only cursors below 9 move
                                // down, so the cursor stays on the last card, 16, at most.
                                if (deckCursor < cardsLeft - cardsPerRow) {
                                    deckCursor += cardsPerRow;
                                }
                                // This uses deckCursorRow from the previous key, since deckCursorRow is
                                // updated only after the switch, and it pulls the cursor back to
                                // the last card when that row start overshoots the deck.
                                if (deckCursorRow * cardsPerRow + deckCursorRow > cardsLeft) {
                                    deckCursor = cardsLeft - 1;
                                }
                                break;
                            case 3:
                            case Canvas.KEY_NUM4:
                                // Left wraps from the first card to the last. With an empty deck,
                                // cardsLeft - 1 is -1, which the next test resets to 0 while
                                // stepping deckCursorRow back.
                                if (deckCursor > 0) {
                                    deckCursor--;
                                } else {
                                    deckCursor = cardsLeft - 1;
                                }
                                if (deckCursor < 0) {
                                    deckCursorRow--;
                                    deckCursor = 0;
                                }
                                break;
                            case 4:
                            case Canvas.KEY_NUM6:
                                // Right wraps from the last card to the first.
                                if (deckCursor < cardsLeft - 1) {
                                    deckCursor++;
                                    break;
                                }
                                deckCursor = 0;
                                break;
                            case 5:
                            case 6:
                            case Canvas.KEY_NUM5:
                                {
                                    // Drawing is refused with 17 or more cards in hand. Otherwise
                                    // one charge is spent and the deckCursor-th unheld card moves
                                    // from playedPile into hands[0]; adding the bit acts as a
                                    // union because that card is not in the hand.
                                    if (PokerAi.countCards(cardTable.hands[0]) > 16) {
                                        drawBlocked = true;
                                        return;
                                    }
                                    cheatCharges--;
                                    long card = selectedDeckCard();
                                    cardTable.hands[0] += card;
                                    cardTable.playedPile -= card;
                                    cardTable.cardsLeft[0]++;
                                    cardTable.encodeHand();
                                    screenId = 14;
                                    break;
                                }
                            case 7:
                                gotoScreen(14);
                                drawBlocked = false;
                                break;
                            default:
                                break;
                        }
                        deckCursorRow = deckCursor / cardsPerRow;
                        break dispatch;
                    }
                case 89:
                    switch (key) {
                        // Left and right move without bounds checks here; drawCursor wraps the
                        // cursor on the next paint.
                        case 3:
                        case Canvas.KEY_NUM4:
                            cardCursor--;
                            break;
                        case 4:
                        case Canvas.KEY_NUM6:
                            cardCursor++;
                            break;
                        case 5:
                        case 6:
                        case Canvas.KEY_NUM5:
                            {
                                // A discard needs two or more cards in hand. The cardCursor-th
                                // card, counted from the top bit, leaves hands[0], joins
                                // PokerAi.discardedMask and costs a charge.
                                long card = selectedHandCard();
                                if (PokerAi.countCards(cardTable.hands[0]) < 2) {
                                    discardRefused = true;
                                    return;
                                }
                                cardTable.hands[0] -= card;
                                cardTable.encodeHand();
                                PokerAi.discardedMask = PokerAi.discardedMask | card;
                                cardTable.cardsLeft[0]--;
                                cardTable.encodeHand();
                                cheatCharges--;
                                screenId = 14;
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
            // Soft keys for screens 71 and 90. Left turns the music on at volume 30, and right
            // sets the volume to 0. Both open the splash pages (84) when layout is 2 or less and
            // the title otherwise, and both create the music player.
            switch (key) {
                case 6:
                    if (layout <= 2) {
                        gotoScreen(84);
                    } else {
                        gotoScreen(1);
                    }
                    finishSplash();
                    bgMusic.play();
                    volume = 30;
                    bgMusic.setVolume(volume);
                    break;
                case 7:
                    if (layout <= 2) {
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
        // Taps leave their point in touchX and touchY; clearing it here keeps findClickedCard from
        // seeing an old tap. Early returns above skip this.
        touchX = 0;
        touchY = 0;
    }

	/**
	 * Returns the bit of the deckCursor-th set card in playedPile, counting from bit 0 upward; 0
	 * if fewer cards are set.
	 */
	private long selectedDeckCard()
	{
		int i = 0;
		for (int j = 0; j < 54; j++) {
			if ((cardTable.playedPile >> j & 1L) > 0L) {
				if (i == deckCursor) {
					return 1L << j;
				}

				i++;
			}
		}
		return 0L;
	}

	/**
	 * Bit of the cardCursor-th card of hands[0], counting down from bit 54, so cursor 0 is the
	 * highest card. Returns 0 when the hand has fewer cards.
	 */
	private long selectedHandCard()
	{
		int i = 0;
		for (int j = 54; j >= 0; j--) {
			if ((cardTable.hands[0] >> j & 1L) > 0L) {
				if (cardCursor == i) {
					return 1L << j;
				}

				i++;
			}
		}
		return 0L;
	}

	/**
	 * returnScreen keeps the current screen so the low-coin notice can return to it.
	 */
	private void showNotEnoughMoney()
	{
		returnScreen = screenId;
		screenId = 69;
		preparePurchaseDialog((byte)5);
		actionQueue.addElement(purchaseDialog);
	}

	/**
	 * Play is refused only at a balance of 0 or less.
	 */
	private static boolean lacksEntryFee()
	{
		return coinBalances[0] <= 0;
	}

	/**
	 * True when neither computer seat has a current play, which is when item 6 may be used.
	 */
	private boolean hasLeadTurn()
	{
		return (cardTable.playedCards[1] <= 0L) && (cardTable.playedCards[2] <= 0L);
	}

	/**
	 * Gives toSeat the highest card of another seat and hands back toSeat's lowest card. Unless
	 * isThirdStage or isFinalStage holds, only seat 0 may receive. With fromSeat -1, the giver is
	 * whichever neighbour holds the higher top card; otherwise fromSeat gives its highest card,
	 * found through PokerAi.highestBit and lowestBit. The gained card goes into swappedCardMask
	 * and is shown on screen 60. Example: toSeat 0, seat 1 tops at bit 53, seat 2 at bit 50; seat
	 * 0 gets bit 53.
	 */
	public final void transferCard(int toSeat, int fromSeat)
	{
		if ((!isThirdStage()) && (!isFinalStage()) && (toSeat != 0)) {
			return;
		}
		String[] seatNames = {
				"\u4f60", "\u4e0b\u5bb6", "\u4e0a\u5bb6"
		};
		long targetLowestCard = 0L;
		long nextSeatBest = 0L;
		long afterSeatBest = 0L;
		long nextSeatTop = 0L;
		long afterSeatTop = 0L;
		long sourceHighest = 0L;
		long targetLowest = 0L;
		if (fromSeat != -1) {
			sourceHighest = PokerAi.highestBit(cardTable.hands[fromSeat]);

			targetLowest = PokerAi.lowestBit(cardTable.hands[toSeat]);
		}

		// Bits are scanned upward, so the first set bit of toSeat's hand is its lowest card, and
		// each later set bit of a neighbour replaces that neighbour's top. After bit 53 the tops
		// are the highest cards, and the Best copies end equal to them.
		for (int i = 0; i < 54; i++) {
			long positionBit = 1L << i;

			if (((cardTable.hands[toSeat] >> i & 1L) > 0L) &&
					(targetLowestCard == 0L)) {
				targetLowestCard = positionBit;
			}

			if ((cardTable.hands[((toSeat + 1) % 3)] >> i & 1L) > 0L) {
				nextSeatTop = nextSeatTop == 0L ? 1L << i : positionBit > nextSeatTop ? positionBit : nextSeatTop;
			}

			if ((cardTable.hands[((toSeat + 2) % 3)] >> i & 1L) > 0L) {
				afterSeatTop = afterSeatTop == 0L ? 1L << i : positionBit > afterSeatTop ? positionBit : afterSeatTop;
			}

			nextSeatBest = nextSeatTop > nextSeatBest ? nextSeatTop : nextSeatBest;

			afterSeatBest = afterSeatTop > afterSeatBest ? afterSeatTop : afterSeatBest;
		}

		long takenCard;
		int giverSeat;
		// Equal tops only happen when both are 0, which picks the seat two after toSeat.
		if (nextSeatBest > afterSeatBest) {
			takenCard = nextSeatBest;
			giverSeat = (toSeat + 1) % 3;
		} else {
			takenCard = afterSeatBest;
			giverSeat = (toSeat + 2) % 3;
		}

		if (fromSeat != -1) {
			// 0xFFFFFFFF is the int -1, widened to a long of all ones, so the XOR gives the
			// complement and &= removes just that card.
			cardTable.hands[fromSeat] &= (sourceHighest ^ 0xFFFFFFFF);

			cardTable.hands[fromSeat] |= targetLowest;
			cardTable.hands[toSeat] |= sourceHighest;
			cardTable.hands[toSeat] &= (targetLowest ^ 0xFFFFFFFF);
			swappedCardMask = sourceHighest;
			pendingMessage = new StringBuffer().append(seatNames[toSeat]).append("\u4ece").append(seatNames[fromSeat]).append("\u624b\u91cc\u5f97\u5230\u724c\uff1a").toString();
		} else {
			cardTable.hands[giverSeat] &= (takenCard ^ 0xFFFFFFFF);

			cardTable.hands[giverSeat] |= targetLowestCard;
			cardTable.hands[toSeat] |= takenCard;
			cardTable.hands[toSeat] &= (targetLowestCard ^ 0xFFFFFFFF);
			swappedCardMask = takenCard;
			pendingMessage = new StringBuffer().append(seatNames[toSeat]).append("\u4ece").append(seatNames[giverSeat]).append("\u624b\u91cc\u5f97\u5230\u724c\uff1a").toString();
		}

		cardTable.encodeHand();
		// When a computer seat receives, the swap is marked as done for this round.
		if (toSeat != 0) {
			aiSwapDone = true;
		}
		showSwappedCard = true;
		gotoScreen(60);
	}

	/**
	 * Announces the ban card. The name depends on the campaign stage; each later test overrides
	 * the earlier ones, so the stage-3 test on the last coinBalances entry wins. banSkipCount 1
	 * lets handleAction skip two turns (1 to 2 to 3) before play resumes.
	 */
	public static void showBanPopup(int whoUsed)
	{
		String str = "\u5218\u5907";
		if (isSecondStage()) {
			str = "\u5b59\u6743";
		}
		if (isThirdStage()) {
			str = "\u66f9\u64cd";
		}
		if (isFinalStage()) {
			str = "\u5415\u5e03";
		}
		if ((playMode == 1) && (coinBalances[(coinBalances.length - 1)] > 0) && (stage == 3)) {
			str = "\u8463\u5353";
		}
		banSkipCount = 1;
		pendingMessage = new StringBuffer().append(str).append("\u4f7f\u7528\u4e86\u675f\u7f1a\u5361\uff0c\u6240\u6709\u4eba\u7981\u724c1\u6b21\uff01").toString();
		screenId = 60;
		banCardUsed = true;
	}

	/**
	 * True when any pre-game item (0 to 4) is in stock.
	 */
	private static boolean hasPreGameItems()
	{
		for (int i = 0; i < 5; i++) {
			if (itemCounts[i] > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * paint draws the caption while tick counts messageTimer down over 30 frames.
	 */
	private void showMessage(String title)
	{
		caption = title;
		messageTimer = 30;
	}

	/**
	 * Moves the shop cursor on a grid of three columns. Left and right wrap across the whole list,
	 * and down wraps by modulo: from 7, down gives 10 % 9 = 1. Any real key restarts the
	 * description scroll with a 20-frame pause; 268435455 does not.
	 */
	private void moveItemCursor(int direction)
	{
		switch (direction) {
			case 1:
			case Canvas.KEY_NUM2:
				// Up wraps by adding 9, so the grid is treated as three rows of three; a itemsInUse
				// length other than 9 gives uneven wrap.
				if ((itemCursor -= 3) < 0) {
					itemCursor += 9;
				}
				itemCursor %= itemsInUse.length;
				break;
			case 2:
			case Canvas.KEY_NUM8:
				itemCursor = ((byte)((itemCursor += 3) % itemsInUse.length));
				break;
			case 3:
			case Canvas.KEY_NUM4:
				if (itemCursor == 0) {
					itemCursor = ((byte)(itemsInUse.length - 1));
					break;
				}
				if (itemCursor > 0) {
					itemCursor--;
				}
				break;
			case 4:
			case Canvas.KEY_NUM6:
				if (itemCursor == itemsInUse.length - 1) {
					itemCursor = 0;
					break;
				}
				if (itemCursor < itemsInUse.length - 1) {
					itemCursor++;
				}
				break;
			default:
				break;
		}
		if (direction != 268435455) {
			hintScroll = 0;
			hintTimer = 20;
		}
	}

	/**
	 * Starts a campaign round on stages 0 to 3; stage 4 does nothing here. clearCharacters zeroes
	 * the seats and drops the portraits. pickRandomOpponents refills seats 1 and 2, with seat 1 as
	 * the stage opponent in campaign mode. The images load before resetRound deals.
	 */
	private void startStageRound()
	{
		if (stage <= 3) {
			if (playMode == 1) {
				seatCharacters[1] = (4 + stage + finalStageOpponent);
			} else {
				seatCharacters[1] = (4 + stage);
			}
			clearCharacters();
			pickRandomOpponents();
			loadGameImages();
			resetRound();
		}
	}

	/**
	 * Draws the clipW by clipH region at (clipX, clipY) of img at (x, y), by clipping and
	 * offsetting the whole image. The clip is then reset to the full screen, not to the caller's
	 * clip.
	 */
	public static void drawClippedImage(Graphics g, Image img, int x, int y, int clipX, int clipY, int clipW, int clipH)
	{
		g.setClip(x, y, clipW, clipH);
		g.drawImage(img, x - clipX, y - clipY, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Fills the rectangle with a vertical colour ramp and frames it with 18 px cells of
	 * frameTiles. The ramp is one column of height pixels drawn width times. Both the ramp and the
	 * frame are clipped 3 px in from each side.
	 */
	public static void drawGradientPanel(Graphics g, int x, int y, int width, int height)
	{
		g.setColor(0);

		g.setClip(x + 3, y, width - 6, height);

		// one-pixel-wide vertical gradient strip, drawn across the panel width
		int[] top = GraphicsUtil.toRgb(9515882);
		int[] bottom = GraphicsUtil.toRgb(6425406);
		int[] gradient;
		// Below 3 px the ramp is null and createRGBImage cannot build from it, so callers pass
		// heights of 3 or more.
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
				// Linear steps between the two end colours over height - 2 rows: with height 20,
				// row 9 is 9/18 of the way, half way.
				int[] rgb = {top[0] + dRed * row / steps, top[1] + dGreen * row / steps, top[2] + dBlue * row / steps};
				gradient[row] = rgb.length == 3 && rgb[0] >= 0 && rgb[0] <= 255 && rgb[1] >= 0 && rgb[1] <= 255
						&& rgb[2] >= 0 && rgb[2] <= 255 ? rgb[0] << 16 | rgb[1] << 8 | rgb[2] : 1048575;
			}
		}
		Image localImage = Image.createRGBImage(gradient, 1, gradient.length, false);

		int i;
		for (i = 0; i < width; i++)
			g.drawImage(localImage, x + i, y, Graphics.TOP | Graphics.LEFT);
		// Cell counts round up: a 240 px panel has 240 / 18 + 1 = 14 columns. Column 0 gets the
		// top corners, the last column the bottom corners, and the columns between get top and
		// bottom edges.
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

		// Side cells go on every row except the first and the last.
		for (k = 0; k < i; k++)
			if ((k != 0) && (k != i - 1)) {
				GraphicsUtil.drawImageCell(g, frameTiles, x, y + k * 18, 3, 18, 18);
				GraphicsUtil.drawImageCell(g, frameTiles, x + width - 18, y + k * 18, 5, 18, 18);
			}

		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Frame of 8 px cells from smallFrameTiles, always 20 px tall whatever height is passed. Three
	 * rows of cells cover the 20 px, the middle row at y + 8.
	 */
	private static void drawFramePanel(Graphics g, int x, int y, int width, int height)
	{
		g.setColor(0);
		g.setClip(x + 1, y, width - 2, 20);

		int i = width / 8 + 1;
		int j;
		for (j = 0; j < i; j++)
			if (j == 0) {
				GraphicsUtil.drawImageCell(g, smallFrameTiles, x, y, 0, 8, 8);
				GraphicsUtil.drawImageCell(g, smallFrameTiles, x + width - 8, y, 2, 8, 8);
			} else if (j == i - 1) {
				GraphicsUtil.drawImageCell(g, smallFrameTiles, x, y + 20 - 8, 6, 8, 8);
				GraphicsUtil.drawImageCell(g, smallFrameTiles, x + width - 8, y + 20 - 8, 8, 8, 8);
			} else {
				GraphicsUtil.drawImageCell(g, smallFrameTiles, x + j * 8, y, 1, 8, 8);
				GraphicsUtil.drawImageCell(g, smallFrameTiles, x + j * 8, y + 20 - 8, 7, 8, 8);
			}
		for (j = 0; j < 3; j++) {
			if ((j != 0) && (j != 2)) {
				GraphicsUtil.drawImageCell(g, smallFrameTiles, x, y + (j << 3), 3, 8, 8);
				GraphicsUtil.drawImageCell(g, smallFrameTiles, x + width - 8, y + (j << 3), 5, 8, 8);
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Fills the screen, draws two inset borders, and leaves the colour at 0xFFFF00 for the
	 * caller's text.
	 */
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

	/**
	 * About screen. The wrapped text is drawn shifted up by aboutScroll. The arrow in the lower
	 * corner (on the left when layoutMode is 2) bobs one pixel every two frames.
	 */
	private void drawInfoPanel(Graphics g)
	{
		drawGradientPanel(g, 0, 0, screenWidth, screenHeight);

		g.setColor(16777215);

		if (aboutLines != null) {
			for (int i = 0; i < aboutLines.length; i++) {
				g.drawString(aboutLines[i], screenWidth / 2, 5 + i * (font.getHeight() + 2) - aboutScroll, Graphics.TOP | Graphics.HCENTER);
			}
		}

		int j;

		if (layoutMode == 2)
			j = 15;
		else {
			j = screenWidth - 15;
		}
		g.drawImage(adImage, j, screenHeight - 9 - ((int)(frameCounter >> 1) & 0x1), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Card-pick state machine. Before a pick, up and down toggle cheatChoice between 0 and 1, and
	 * confirm starts picking. With 0, the player takes an unheld card from a list 17 wide
	 * (pickIndex); with 1, a card leaves the hand at cardCursor. Without charges, either confirm
	 * opens screen 33.
	 */
	private void handleSelection(int key)
	{
		if (cardPickActive) {
			if (cheatChoice == 0) {
				switch (key) {
					case 1:
					case Canvas.KEY_NUM2:
						if (pickIndex - 17 >= 0) {
							pickIndex -= 17;
						}
						break;
					case 2:
					case Canvas.KEY_NUM8:
						if (pickIndex + 17 < availableCount) {
							pickIndex += 17;
						}
						break;
					case 3:
					case Canvas.KEY_NUM4:
						pickIndex -= 1;
						if (pickIndex < 0) {
							pickIndex = (availableCount - 1);
						}
						break;
					case 4:
					case Canvas.KEY_NUM6:
						pickIndex += 1;
						if (pickIndex >= availableCount) {
							pickIndex = 0;
						}
						break;
					case 5:
					case 6:
					case Canvas.KEY_NUM5:
						// A hand of 17 is full. With charges, 10 is taken from totalScores[0] and
						// the card at pickIndex joins hands[0]; the charge count is not lowered in
						// this branch.
						if (PokerAi.countCards(cardTable.hands[0]) >= 17) {
							return;
						}
						if (cheatCharges > 0) {
							PokerAi.totalScores[0] -= 10;
							int i = 0;
							// Converts pickIndex, an index among available cards, into the bit
							// number of that card.
							for (int j = 0; j < 54; j++) {
								if ((cardBits >> j & 1L) == 1L) {
									if (i == pickIndex) {
										i = j;
										break;
									}

									i++;
								}
							}

							// cardsLeft caps the hand at 17. When the hand is full nothing changes
							// and picking continues.
							if (cardTable.cardsLeft[0] < 17) {
								cardTable.cardsLeft[0] += 1;
								cardTable.hands[0] |= 1L << i;
								cardTable.encodeHand();
								cardPickActive = false;
							}
							break;
						}
						gotoScreen(33);
						break;
					default:
						break;
				}
			} else {
				switch (key) {
					case 3:
					case Canvas.KEY_NUM4:
						cardCursor -= 1;
						if (cardCursor < 0) {
							cardCursor = cardTable.cardsLeft[0] - 1;
						}
						break;
					case 4:
					case Canvas.KEY_NUM6:
						cardCursor += 1;
						if (cardCursor >= cardTable.cardsLeft[0]) {
							cardCursor = 0;
						}
						break;
					case 5:
					case 6:
					case Canvas.KEY_NUM5:
						if (PokerAi.countCards(cardTable.hands[0]) == 1) {
							return;
						}
						if (cheatCharges > 0) {
							cheatCharges -= 1;
							cardTable.cardsLeft[0] -= 1;
							int j = 0;

							// Counting down from bit 54, as selectedHandCard does, turns
							// cardCursor into a bit number.
							for (int k = 54; k >= 0; k--) {
								if ((cardTable.hands[0] >> k & 1L) == 1L) {
									if (j == cardCursor) {
										j = k;
										break;
									}

									j++;
								}
							}

							cardTable.hands[0] &= ~(1L << j);
							cardTable.encodeHand();
							cardCursor = 0;
							cardPickActive = false;
							break;
						}
						gotoScreen(33);
						break;
					default:
						break;
				}
			}
			// Back ends picking, after the mode's own handling of the key.
			if (key == 7) {
				cardPickActive = false;
				return;
			}
		} else {
			switch (key) {
				case 1:
					cheatChoice -= 1;
					if (cheatChoice < 0) {
						cheatChoice = 1;
						return;
					}
					break;
				case 2:
					cheatChoice += 1;
					if (cheatChoice > 1) {
						cheatChoice = 0;
						return;
					}
					break;
				case 5:
				case 6:
				case Canvas.KEY_NUM5:
					cardPickActive = true;
					if (cheatChoice == 0)
					{
						// every card not held by any seat is available
						cardBits = 18014398509481983L;
						availableCount = 0;
						for (int i = 0; i < 3; i++) {
							for (int j = 0; j < 54; j++) {
								if ((cardTable.hands[i] >> j & 1L) == 1L) {
									cardBits &= ~(1L << j);
									availableCount += 1;
								}
							}
						}

						// The loop counted held cards, so the rest are available: three hands of
						// 17 leave 3.
						availableCount = 54 - availableCount;
						pickIndex = 0;
						return;
					}
					break;
				case 7:
					gotoScreen(14);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Starts an effect; mode 0 also places 20 explosions. Each position is |nextInt| modulo the
	 * screen size less a margin, so on a 240 × 320 screen x falls in 0..199 and y in 0..269.
	 */
	private void startEffect(int mode)
	{
		// Mode 0 and below always apply; higher modes start only while effectsEnabled is set.
		if ((mode < 1) || (effectsEnabled)) {
			effectType = mode;
			effectTimer = 0;
			effectAnimTick = 0;
			switch (mode) {
				case 0:
					bombEffectX = new int[20];
					bombEffectY = new int[20];
					for (int i = 0; i < 20; i++) {
						bombEffectX[i] = (Math.abs(random.nextInt()) % (screenWidth - 40));
						bombEffectY[i] = (Math.abs(random.nextInt()) % (screenHeight - 50));
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Speech bubble, with the body drawn 14 px below the tail. Type 1 draws both images as they
	 * are; any other type mirrors both and moves the tail to the far side. Text wraps to the body
	 * width minus 50 and starts 25 px in and 21 px down. The return for layout 4 and above also
	 * keeps tailOffsets[layout] within its six entries.
	 */
	private static void drawBubble(Graphics g, String text, int x, int y, int type)
	{
		if (layout >= 4) {
			return;
		}

		g.setFont(font);

		if ((bubbleTailImage == null) || (bubbleBodyImage == null))
			return;
		int[] tailOffsets = {26, 18, 18, 18, 18, 18};
		int i;
		if (type == 1) {
			g.drawImage(bubbleBodyImage, x, y + 14, 0);
			i = x + tailOffsets[layout];
			g.drawImage(bubbleTailImage, i, y, 0);
		} else {
			drawRegionWithTransform(g, bubbleBodyImage, 0, 0, bubbleBodyImage.getWidth(), bubbleBodyImage.getHeight(), Sprite.TRANS_MIRROR, x, y + 14);
			i = x + (bubbleBodyImage.getWidth() - (tailOffsets[layout] << 1));
			drawRegionWithTransform(g, bubbleTailImage, 0, 0, bubbleTailImage.getWidth(), bubbleTailImage.getHeight(), Sprite.TRANS_MIRROR, i, y);
		}

		int textX = x + 25;
		int textY = y + 21;
		String[] bubbleLines = wrapText(text, bubbleBodyImage.getWidth() - 50);

		g.setColor(0);

		for (int m = 0; m < bubbleLines.length; m++) {
			g.drawString(bubbleLines[m], textX, textY + g.getFont().getHeight() * m, 0);
		}
	}

	private static void fillScreen(Graphics g, int color)
	{
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

    /**
     * Centres a panel sized to the widest item plus 20 px and to one line per item plus 20, and
     * keeps the geometry for taps. The selected item's colour is 61245 × (animFrame mod 8),
     * cycling through eight values.
     */
    private void drawOptionList(Graphics graphics) {
        int maxWidth = 0;
        int count = listItems.length;
        int lineHeight = graphics.getFont().getHeight() + 2;
        this.listTextHeight = graphics.getFont().getHeight();
        for (int index = 0; index < listItems.length; ++index) {
            if (graphics.getFont().stringWidth(listItems[index]) > maxWidth) {
                maxWidth = graphics.getFont().stringWidth(listItems[index]);
            }
        }
        int top = (screenHeight - count * lineHeight) / 2;
        int left = (screenWidth - maxWidth - 20) / 2;
        this.listBoxWidth = maxWidth + 20;
        this.listBoxHeight = count * lineHeight + 20;
        drawGradientPanel(graphics, left, top, this.listBoxWidth, this.listBoxHeight);
        int color = 61245 * (animFrame % 8);
        for (int index = 0; index < listItems.length; ++index) {
            this.listY = top + 10;
            this.listX = left + 10;
            if (index == listIndex) {
                graphics.setColor(color);
            } else {
                graphics.setColor(16777215);
            }
            graphics.drawString(listItems[index], this.listX, this.listY + index * lineHeight, 0);
        }
    }

    /**
     * Centres the wrapped pending message vertically on a full-width panel. When showSwappedCard is
     * set, it also draws the cards marked in swappedCardMask below the text.
     */
    private void drawMessageBox(Graphics graphics) {
        // Lines wrap one wide glyph narrower than the screen.
        String[] string = wrapText(pendingMessage, screenWidth - graphics.getFont().stringWidth("\u5bbd"));
        int textOffset = (screenHeight - string.length * graphics.getFont().getHeight()) / 2 - 5;
        int height = string.length * graphics.getFont().getHeight() + 10;
        int y = 0;
        // Challenge mode pushes the text 10 px down and makes the panel 20 px taller.
        if (playMode == 2) {
            y = 10;
            textOffset -= 10;
            height += 20;
        }
        drawGradientPanel(graphics, 0, textOffset, screenWidth, height);
        graphics.setColor(16777215);
        for (int index = 0; index < string.length; ++index) {
            int x = (screenWidth - graphics.getFont().stringWidth(string[index])) / 2;
            graphics.drawString(string[index], x, textOffset + 5 + y + index * graphics.getFont().getHeight(), 0);
        }
        if (showSwappedCard) {
            int rowY = textOffset + string.length * graphics.getFont().getHeight() + 5;
            long bits = swappedCardMask;
            // Shift binds more loosely than minus, so this is (screenWidth - cardWidth) / 2: 111
            // for 240 and 18.
            int colX = screenWidth - cardWidth >> 1;
            if (this.cardRenderer != null) {
                // one bit per card; bits 52 and 53 are the two jokers
                for (int card = 0; card < 54; ++card) {
                    if ((bits >> card & 1L) <= 0L) continue;
                    // Suit is bit % 4 and rank is bit / 4; the jokers get rank 13 with the same
                    // suits used by the other drawing code.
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
                    this.cardRenderer.drawCell(graphics, colX, rowY, suit, rank);
                    colX += cellWidth;
                }
            }
        }
    }

    /**
     * Returns false when slot equals any of the first three entries of cardTable.seatBids, and true
     * otherwise.
     */
    private boolean isSlotFree(int slot) {
        boolean free = true;
        for (int index = 0; index < 3; ++index) {
            if (this.cardTable.seatBids[index] != slot) continue;
            free = false;
            break;
        }
        return free;
    }

    /**
     * Draws the item shop: backdrop, 3 × 3 grid with marks, the description frame with scrolling
     * text, the cursor arrow and the coin balance. It stores cursorBaseX, cursorBaseY and
     * cellSize, so taps follow the grid as last drawn.
     */
    private void drawShop(Graphics graphics) {
        if (!imagesLoaded || shopBackgroundImage == null || imgShadow == null) return;
        graphics.setColor(10376494);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.shopBackgroundImage, 0, 0, 0);
        int frameHeight = this.frameImage.getHeight();
        int frameWidth = this.frameImage.getWidth();
        int glowWidth = this.itemGridImage.getWidth();
        int glowHeight = this.itemGridImage.getHeight();
        int glowX = screenWidth - glowWidth >> 1;
        // (softKeyBarTop - frameHeight - glowHeight) / 2 centres the grid in the space above the
        // description frame, which sits 3 px above the soft-key bar.
        int glowY = softKeyBarTop - frameHeight - glowHeight >> 1;
        int frameX = screenWidth - frameWidth >> 1;
        int frameY = softKeyBarTop - frameHeight - 3;
        graphics.drawImage(this.itemGridImage, glowX, glowY, 0);
        int cellOffX = 11;
        int cellOffY = 12;
        // Layouts 0 to 3 use these cell offsets. Layouts 4 and 5 use 8 and 30, and layouts 6 and
        // up divide the grid width by three.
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
        this.cursorBaseX = glowX + cellOffX;
        this.cursorBaseY = glowY + cellOffY;
        this.cellSize = cellStep;
        // The sell screen draws no marks.
        if (screenId != 63) {
            for (int index = 0; index < itemsInUse.length; ++index) {
                int cellX = glowX + cellOffX + index % 3 * cellStep;
                int cellY = glowY + cellOffY + index / 3 * cellStep;
                if (itemsInUse[index]) {
                    graphics.drawImage(this.itemInUseImage, cellX, cellY, 0);
                }
                // In play (screen 58), items 0 to 4 and items out of stock are shaded. Before play
                // (screen 55), items 5 and up and items out of stock are shaded.
                if (screenId == 58 && (index < 5 || itemCounts[index] <= 0)) {
                    graphics.drawImage(this.imgShadow, cellX + 1, cellY + 1, 0);
                }
                if (screenId != 55 || index < 5 && itemCounts[index] > 0) continue;
                graphics.drawImage(this.imgShadow, cellX + 1, cellY + 1, 0);
            }
        }
        graphics.drawImage(this.frameImage, frameX, frameY, 0);
        // Price source priority: the buy price by default, then vipPrices when busy2 is set.
        // Screen 63 wins over both.
        int price = buyPrices[itemCursor];
        if (busy2) {
            price = vipPrices[itemCursor];
        }
        if (screenId == 63) {
            price = sellPrices[itemCursor];
        }
        String text = new StringBuffer().append(shopItemNames[itemCursor]).append("(\u5171\u6709").append(itemCounts[itemCursor]).append("\u4e2a)\n").append(price).append("\u91d1\u5e01/\u4e2a\uff0c").toString();
        // Only the buy and sell screens (57, 63, 72) show the price line.
        if (screenId != 57) {
            if (screenId != 63) {
                if (screenId != 72) {
                    text = new StringBuffer().append(shopItemNames[itemCursor]).append("(\u5171\u6709").append(itemCounts[itemCursor]).append("\u4e2a)\n").toString();
                }
            }
        }
        // keyHintLines wraps the key hint on its own to count how many trailing lines to draw in
        // red. This relies on the hint wrapping the same way at the end of the full text.
        this.hintLines = CardBattleCanvas.wrapText(new StringBuffer().append(text).append(itemDescriptions[itemCursor]).append("\n*\u952e\u8d2d\u4e70\u6253\u6298\u5361 #\u952e\u8d2d\u4e70\u91d1\u5e01").toString(), frameWidth - 16);
        this.keyHintLines = CardBattleCanvas.wrapText("*\u952e\u8d2d\u4e70\u6253\u6298\u5361 #\u952e\u8d2d\u4e70\u91d1\u5e01", frameWidth - 16);
        int firstRed = this.hintLines.length - this.keyHintLines.length;
        int lineHeight = graphics.getFont().getHeight();
        graphics.setColor(0);
        graphics.setClip(frameX, frameY, frameWidth, frameHeight);
        for (int line = 0; line < this.hintLines.length; ++line) {
            if (line >= firstRed) {
                graphics.setColor(16711680);
            }
            graphics.drawString(this.hintLines[line], frameX + 8, frameY + 8 + line * lineHeight + this.hintScroll, 0);
        }
        // scroll the description when it does not fit, pausing at each full line
        if (frameHeight - this.hintScroll - lineHeight - 8 < this.hintLines.length * lineHeight) {
            if (this.hintTimer == 0) {
                --this.hintScroll;
            }
            if (this.hintTimer > 0) {
                --this.hintTimer;
            } else if ((this.hintScroll + 8) % lineHeight == 0) {
                this.hintTimer = 20;
            }
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int selX = glowX + cellOffX + itemCursor % 3 * cellStep;
        int selY = glowY + cellOffY + itemCursor / 3 * cellStep;
        // The arrow sits at the cell's right edge and bobs 0 to 4 px.
        graphics.drawImage(markerArrowImage, selX + cellStep - 7, selY + 2 - animFrame % 5, 0);
        graphics.drawImage(this.coinIcon, 0, 2, 0);
        CardBattleCanvas.drawNumberString(graphics, this.coinDigitsImage, new StringBuffer().append("").append(coinBalances[0]).toString(), this.coinIcon.getWidth() + 4, 2, this.coinDigitsImage.getWidth() / 11, 1);
    }

    private void drawDialog(Graphics graphics, String text) {
        // Draws the text in a panel that runs from 60 pixels above softKeyBarTop to the bottom of the
        // screen. One prompt line is highlighted in yellow.
        String[] lines = CardBattleCanvas.wrapText(text, screenWidth - font.stringWidth("\u5bbd"));
        int top = softKeyBarTop - 60;
        int height = 60 + (screenHeight - softKeyBarTop);
        drawGradientPanel(graphics, 0, top, screenWidth, height);
        for (int index = 0; index < lines.length; ++index) {
            int x = (screenWidth - graphics.getFont().stringWidth(lines[index])) / 2;
            int y = softKeyBarTop - 30;
            if (lines[index].equals("\u662f\u5426\u4f7f\u7528\u9053\u5177\uff1f")) {
                graphics.setColor(16776960);
            } else {
                graphics.setColor(16777215);
            }
            if (layout == 5) {
                graphics.drawString(lines[index], x, y + this.fontHeight * index - 10, 0);
            } else {
                graphics.drawString(lines[index], x, y + this.fontHeight * index, 0);
            }
            graphics.setColor(16777215);
        }
    }

    /**
     * layoutMode 2 swaps the labels to follow the mirrored keys; a null label is skipped.
     */
    private static void drawSoftKeys(Graphics graphics, String left, String right) {
        if (layoutMode == 2) {
            String temp = left;
            left = right;
            right = temp;
        }
        if (left != null) {
            graphics.drawString(left, 5, screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right != null) {
            graphics.drawString(right, screenWidth - 5, screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Coloured variant. It leaves the clip on the bottom strip, and paint resets the clip at the
     * start of the next frame.
     */
    private static void drawSoftKeys(Graphics graphics, String left, String right, int color) {
        if (layoutMode == 2) {
            String temp = left;
            left = right;
            right = temp;
        }
        graphics.setColor(color);
        graphics.setClip(6, screenHeight - font.getHeight() - 3, screenWidth, screenHeight - font.getHeight() - 3);
        graphics.drawString(left, 6, screenHeight - font.getHeight() - 3, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(right, screenWidth - 6, screenHeight - font.getHeight() - 3, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Sizes the menu from item 0's width plus 30 px, so item 0 has to be the widest, with rows
     * 11/10 of a font height apart. With font height 16, the rows are 17 px apart and the height
     * is 16 × 6 + 1 × 5 + 6 = 107. The rectangle is kept for taps.
     */
    private void drawPauseMenu(Graphics graphics) {
        this.menuWidth = font.stringWidth(this.menuItems[0]) + 10;
        this.menuHeight = font.getHeight() * this.menuItems.length + font.getHeight() / 10 * (this.menuItems.length - 1) + 6;
        this.menuX = screenWidth - this.menuWidth >> 1;
        this.menuY = screenHeight - this.menuHeight >> 1;
        this.menuX -= 10;
        this.menuWidth += 20;
        drawGradientPanel(graphics, this.menuX, this.menuY, this.menuWidth, this.menuHeight);
        for (int index = 0; index < this.menuItems.length; ++index) {
            String item = this.menuItems[index];
            if (index == 3) {
                // The sound item appends the on/off label chosen by settingsData[0], so that byte
                // must be 0 or 1.
                item = new StringBuffer().append(item).append(this.onOffLabels[CardBattleCanvas.settingsData[0]]).toString();
            }
            if (index == this.choice) {
                GraphicsUtil.drawOutlinedText(graphics, item, this.menuX + 15, this.menuY + 3 + font.getHeight() * 11 / 10 * index, 16711829, 16777215);
                continue;
            }
            graphics.setColor(16777215);
            graphics.drawString(item, this.menuX + 15, this.menuY + 3 + font.getHeight() * 11 / 10 * index, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Title menu. The banner sheet has nine rows, one per option, and titleOptionCells says which
     * row each option uses. Layout 0 shows three rows (previous, selected, next); other layouts
     * show only the selected one, titleOptions[1]. The geometry read by taps is stored as well.
     */
    private void drawTitleMenu(Graphics graphics) {
        if (!imagesLoaded || bannerImage == null || menuArrowImage == null) return;
        int rows = 3;
        if (layout > 0) {
            rows = 1;
        }
        this.bannerRowHeight = bannerImage.getHeight() / 9;
        this.bannerWidth = bannerImage.getWidth();
        this.bannerX = (screenWidth - bannerImage.getWidth()) / 2;
        // The rows end 5 px above the bottom edge.
        this.bannerY = screenHeight - this.bannerRowHeight * rows - 5;
        this.leftArrowX = this.bannerX - menuArrowImage.getWidth() - 5;
        // The arrows are centred on the middle row, or on the single row when only one is shown.
        this.buttonY = this.bannerY + this.bannerRowHeight + (this.bannerRowHeight - menuArrowImage.getHeight()) / 2;
        if (rows == 1) {
            this.buttonY = this.bannerY + (this.bannerRowHeight - menuArrowImage.getHeight()) / 2;
        }
        if (backgroundImage != null) {
            graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (cloudImages[0] != null && cloudImages[1] != null && cloudImages[2] != null) {
            // clouds drift left at different speeds and wrap around
            menuCloudX[0] -= 3;
            menuCloudX[1] -= 2;
            menuCloudX[2]--;
            if (menuCloudX[0] < -cloudImages[0].getWidth()) {
                menuCloudX[0] = screenWidth;
            }
            if (menuCloudX[1] < -cloudImages[1].getWidth()) {
                menuCloudX[1] = screenWidth;
            }
            if (menuCloudX[2] < -cloudImages[2].getWidth()) {
                menuCloudX[2] = screenWidth;
            }
            graphics.drawImage(cloudImages[2], menuCloudX[2], this.bannerY, 0);
            graphics.drawImage(cloudImages[1], menuCloudX[1], this.bannerY + this.bannerRowHeight, 0);
            graphics.drawImage(cloudImages[0], menuCloudX[0], this.bannerY + (this.bannerRowHeight << 1), 0);
        }
        // The arrows move outward 0 to 4 px with animFrame.
        graphics.drawImage(menuArrowImage, this.leftArrowX - animFrame % 5, this.buttonY, 0);
        CardBattleCanvas.drawRegionWithTransform(graphics, menuArrowImage, 0, 0, menuArrowImage.getWidth(), menuArrowImage.getHeight(), Sprite.TRANS_MIRROR, this.bannerX + this.bannerWidth + 5 + animFrame % 5, this.buttonY);
        int digitWidth = volumeDigitsImage.getWidth() / 10;
        int digitHeight = volumeDigitsImage.getHeight();
        // Three digit cells at the banner's right edge, enough for 100.
        int digitsX = this.bannerX + this.bannerWidth - digitWidth * 3;
        // findMusicIndex gives 100 when the option is absent; musicY is used only when the index
        // is below rows.
        int musicY = this.bannerY + this.findMusicIndex() * this.bannerRowHeight + (this.bannerRowHeight - digitHeight) / 2;
        if (rows == 1) {
            // Each titleOptionCells entry must parse as an integer. It selects the banner cell to show.
            CardBattleCanvas.drawClippedImage(graphics, bannerImage, this.bannerX, this.bannerY, Integer.parseInt(this.titleOptionCells[1]), this.bannerWidth, this.bannerRowHeight);
            int labelY = this.bannerY + (this.bannerRowHeight - digitHeight) / 2;
            if (this.titleOptions[1].equals("\u97f3\u4e50")) {
                CardBattleCanvas.drawNumberString(graphics, volumeDigitsImage, new StringBuffer().append(volume).append("").toString(), digitsX, labelY, digitWidth, 0);
            }
        } else {
            for (int row = 0; row < rows; ++row) {
                CardBattleCanvas.drawClippedImage(graphics, bannerImage, this.bannerX, this.bannerY + row * this.bannerRowHeight, Integer.parseInt(this.titleOptionCells[row]), this.bannerWidth, this.bannerRowHeight);
            }
            if (this.findMusicIndex() < rows) {
                CardBattleCanvas.drawNumberString(graphics, volumeDigitsImage, new StringBuffer().append(volume).append("").toString(), digitsX, musicY, digitWidth, 0);
            }
        }
    }

    /**
     * Returns the first titleOptions row whose text matches the fixed label, or 100 when none does.
     */
    private int findMusicIndex() {
        for (int index = 0; index < this.titleOptions.length; ++index) {
            if (!this.titleOptions[index].equals("\u97f3\u4e50")) continue;
            return index;
        }
        return 100;
    }

    /**
     * Cuts cell index from a sheet of image width / cellW columns, filled row by row. A 100 px
     * sheet with 25 px cells has 4 columns, so index 5 is column 1 of row 1.
     */
    private static void drawClippedImage(Graphics graphics, Image image, int x, int y, int index, int cellW, int cellH) {
        graphics.setClip(x, y, cellW, cellH);
        int columns = image.getWidth() / cellW;
        graphics.drawImage(image, x - index % columns * cellW, y - index / columns * cellH, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawPagedText(Graphics graphics) {
        CardBattleCanvas.drawGradientPanel(graphics, 0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        if (this.helpLines != null) {
            int lineStart;
            // Shows up to linesPerPage lines starting at pageIndex * linesPerPage, and stops early
            // at helpLineCount.
            for (int line = 0; line < this.linesPerPage && (lineStart = this.pageIndex * this.linesPerPage) + line < this.helpLineCount; ++line) {
                int textWidth = graphics.getFont().stringWidth(this.helpLines[lineStart + line]);
                // Centred within the width less 5 px.
                int x = (screenWidth - 5 - textWidth) / 2;
                graphics.drawString(this.helpLines[lineStart + line], x, 5 + font.getHeight() * 11 / 10 * line, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The mirrored arrow at the top left shows that a previous page exists, and the plain one
        // at the top right that a next page exists.
        if (this.pageIndex != 0) {
            CardBattleCanvas.drawRegionWithTransform(graphics, this.adRightImage, 0, 0, this.adRightImage.getWidth(), this.adRightImage.getHeight(), Sprite.TRANS_MIRROR, 0, 0);
        }
        if (this.pageIndex != this.pageCount - 1) {
            graphics.drawImage(this.adRightImage, screenWidth - this.adRightImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        }
        int arrowX = screenWidth - 15;
        if (layoutMode == 2) {
            arrowX = 15;
        }
        graphics.drawImage(this.adImage, arrowX, screenHeight - 9 - ((int)(this.frameCounter >> 1) & 1), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Help keys: up or left goes back a page and down or right goes forward, kept within 0 to
     * pageCount - 1. Back drops the wrapped lines and returns to returnScreen.
     */
    private void handleHelpKey(int key) {
        switch (key) {
            case 1: 
            case 3: 
            case Canvas.KEY_NUM2: 
            case Canvas.KEY_NUM4: {
                --this.pageIndex;
                if (this.pageIndex >= 0) break;
                this.pageIndex = 0;
                return;
            }
            case 2: 
            case 4: 
            case Canvas.KEY_NUM6: 
            case Canvas.KEY_NUM8: {
                ++this.pageIndex;
                if (this.pageIndex < this.pageCount) break;
                this.pageIndex = this.pageCount - 1;
                break;
            }
            case 7: {
                this.helpLines = null;
                this.gotoScreen(this.returnScreen);
            }
        }
    }

    /**
     * Each call restores one entry of encodedHand from prevEncodedHand through revealOrder. After
     * 20 calls, for stepCounter 0 to 19, the next call switches to screen 13 and resets the
     * counter.
     */
    private void advanceDealAnimation() {
        if (this.stepCounter <= 19) {
            this.cardTable.encodedHand[this.cardTable.revealOrder[this.stepCounter]] = this.cardTable.prevEncodedHand[this.cardTable.revealOrder[this.stepCounter]];
            ++this.stepCounter;
        } else {
            this.gotoScreen(13);
            this.stepCounter = 0;
        }
    }

    /**
     * Draws |nextInt % (max + 1)|, which lies in 0..max, until the value is at least min; max must
     * be 0 or more. randomInRange(9, 11) keeps 3 of every 12 values drawn.
     */
    public static int randomInRange(int min, int max) {
        int value = 0;
        while ((value = Math.abs(random.nextInt() % (max + 1))) < min || value > max) {
        }
        return value;
    }

	// 处理一帧的出牌流程：电脑回合自动出牌，玩家回合按键选牌、出牌或使用道具。
	private void handleAction(int action) {
		if (introCounter > 0 && speechTimer > 20) {
			animType = 1;
			speakerSeat = introCounter;
			speechText = speechLines[seatCharacters[speakerSeat]][randomInRange(0, 2)];
			speechTimer = 0;
			introCounter--;
		}
		if (turnPlayer != 0) {
			idleCounter = 0;
			// For the computer seats stepCounter is a countdown: a play sets it to 10, each later
			// frame lowers it, and at 0 the turn passes on, about ten frames of pause.
			if (stepCounter == 0) {
				// While banSkipCount is 0 to 2, each frame only advances it, delaying the first
				// computer play by three frames.
				if (banSkipCount >= 0 && banSkipCount < 3) {
					banSkipCount++;
					stepCounter = 10;
					return;
				}
				// choosePlay sets the seat's playedCards; 0 means a pass.
				cardTable.choosePlay(turnPlayer);
				if (cardTable.playedCards[turnPlayer] != 0L) {
					// A four-card full rank or the joker pair is a bomb: it raises multiplierLevel
					// and, with effects on, starts the explosion.
					if (PokerAi.lastCount == 4 && containsFullNibble(cardTable.playedCards[turnPlayer])) {
						if (effectsEnabled) {
							bombSprite.frame = 0;
							startEffect(0);
						}
						cardTable.multiplierLevel++;
					}
					if (PokerAi.lastCount == 2 && PokerAi.hasBothJokers(cardTable.playedCards[turnPlayer])) {
						if (effectsEnabled) {
							bombSprite.frame = 0;
							startEffect(0);
						}
						cardTable.multiplierLevel++;
					}
					// One chance in three of saying a line from 3 to 5.
					if (randomInRange(0, 2) == 1) {
						speechText = speechLines[seatCharacters[turnPlayer]][randomInRange(3, 5)];
						speakerSeat = turnPlayer;
						speechTimer = 0;
						animType = 1;
					}
					// Bombs play sound 0 and other plays sound 2; passes play sound 3.
					if (!containsFullNibble(cardTable.playedCards[turnPlayer])) {
						playSound((byte) 2);
					} else {
						playSound((byte) 0);
					}
				} else {
					playSound((byte) 3);
					if (randomInRange(0, 2) == 1) {
						animType = 3;
						speakerSeat = turnPlayer;
						speechTimer = 0;
						speechText = speechLines[seatCharacters[turnPlayer]][randomInRange(9, 11)];
					}
					bulletDir[turnPlayer] = 0;
				}
				stepCounter = 10;
				return;
			}
			stepCounter--;
			if (stepCounter == 0) {
				finishTurn();
				return;
			}
		} else if (stepCounter == 0) {
			// While a ban runs, the player's turn passes straight to seat 1 without a play.
			if (banSkipCount >= 0 && banSkipCount < 3) {
				banSkipCount++;
				stepCounter = 0;
				turnPlayer = 1;
				return;
			}
			// After every 100 idle frames, a computer seat has an even chance to chatter.
			if (++idleCounter == 100) {
				idleCounter = 0;
				if (randomInRange(0, 1) == 1) {
					speakerSeat = randomInRange(1, 2);
					speechText = speechLines[seatCharacters[speakerSeat]][randomInRange(6, 8)];
					speechTimer = 0;
					animType = 2;
				}
			}
			// The player's play is cleared each frame; decodeHand rebuilds it from the raised
			// cards on confirm.
			cardTable.playedCards[0] = 0L;
			switch (action) {
				default:
					break;
				case 1:
				case Canvas.KEY_NUM2: /* '2' */
					// Raised cards are the negative entries: setHighBit raises a card and
					// clearHighBit lowers it. Up on a raised card or down on a lowered one does
					// nothing.
					if (cardTable.encodedHand[cardCursor] >= 0) {
						cardTable.encodedHand[cardCursor] = PokerAi.setHighBit(cardTable.encodedHand[cardCursor]);
						playSound((byte) 5);
						return;
					}
					break;
				case 2:
				case Canvas.KEY_NUM8: /* '8' */
					if (cardTable.encodedHand[cardCursor] < 0) {
						cardTable.encodedHand[cardCursor] = PokerAi.clearHighBit(cardTable.encodedHand[cardCursor]);
						playSound((byte) 5);
						return;
					}
					break;
				case 3:
				case Canvas.KEY_NUM4: /* '4' */
					playSound((byte) 4);
					// The cursor moves unchecked; drawCursor wraps it.
					cardCursor--;
					return;
				case 4:
				case Canvas.KEY_NUM6: /* '6' */
					cardCursor++;
					playSound((byte) 4);
					return;
				case 5:
				case Canvas.KEY_NUM5: /* '5' */
					cardTable.decodeHand();
					if (cardTable.playedCards[0] != 0L) {
						if (cardTable.canBeatLast()) {
							// Raised slots are cleared, which takes the played cards out of the
							// encoded hand.
							for (int slot = 0; slot < 20; slot++) {
								if (cardTable.encodedHand[slot] < 0) {
									cardTable.encodedHand[slot] = 0;
								}
							}
							// Bit numbers of the play; only the first four are compared below.
							int[] cardsInPlay = new int[25];
							int count = 0;
							for (int bit = 0; bit < 54; bit++) {
								if ((cardTable.playedCards[0] >> bit & 1L) == 1L) {
									cardsInPlay[count] = bit;
									count++;
								}
							}
							// Both joker bits with exactly two cards is the joker pair.
							if ((cardTable.playedCards[0] >> 52 & 3L) == 3L && PokerAi.countCards(cardTable.playedCards[0]) == 2) {
								cardTable.multiplierLevel++;
								if (effectsEnabled) {
									bombSprite.frame = 0;
									startEffect(0);
								}
							}
							// Four cards of one rank (the same bit / 4) is a bomb; any other
							// four-card play starts threeSprite.
							if (count == 4) {
								int sameRank = 0;
								for (int k = 0; k < 4; k++) {
									if (cardsInPlay[k] / 4 == cardsInPlay[0] / 4) {
										sameRank++;
									}
								}
								if (sameRank == 4) {
									cardTable.multiplierLevel++;
									if (effectsEnabled) {
										bombSprite.frame = 0;
										startEffect(0);
									}
								} else if (effectsEnabled) {
									startEffect(2);
									threeSprite.frame = 0;
								}
							}
							if (count > 4 && effectsEnabled && effectsEnabled) {
								dragonSprite.frame = 0;
								startEffect(1);
							}
							cardTable.compactCards();
							// Subtraction removes the play from the hand, since every played bit
							// is held.
							cardTable.hands[0] -= cardTable.playedCards[0];
							// stepCounter goes from 0 to 1, and the branch below counts it on to
							// 12 before the turn ends.
							stepCounter++;
							byte handCount = 0;
							byte playedCount = 0;
							// turnPlayer is 0 here, so these recount the player's hand and play.
							for (byte bit = 0; bit < 54; bit++) {
								if ((cardTable.hands[turnPlayer] >> bit & 1L) > 0L) {
									handCount++;
								}
								if ((cardTable.playedCards[turnPlayer] >> bit & 1L) > 0L) {
									playedCount++;
								}
							}
							cardTable.cardsLeft[0] = handCount;
							cardTable.playedCounts[0] = playedCount;
							if (!containsFullNibble(cardTable.playedCards[0])) {
								playSound((byte) 2);
							} else {
								playSound((byte) 0);
							}
							// Challenge tasks 0 and 2 are judged on the first play. Meeting the
							// task raises multiplierLevel; missing it scores the round and opens
							// the retry screen 79. Task 1 is judged in finishTurn.
							if (playMode == 2) {
								switch (challengeType) {
									case 0:
										if (playerPlayCount == 0 && (cardTable.playedCards[0] >> challengeCard & 1L) > 0L) {
											cardTable.multiplierLevel++;
											break;
										}
										if (playerPlayCount == 0) {
											cardTable.updateScores();
											gotoScreen(79);
											return;
										}
										break;
									case 2:
										if (playerPlayCount == 0 && containsFullNibble(cardTable.playedCards[0])) {
											cardTable.multiplierLevel++;
											break;
										}
										if (playerPlayCount == 0) {
											cardTable.updateScores();
											gotoScreen(79);
											return;
										}
										break;
									case 1:
									default:
										break;
								}
							}
							// lastPlay and lastCount hold the play the next seat must beat, and
							// playedPile collects every card played.
							PokerAi.lastPlay = cardTable.playedCards[0];
							playerPlayCount++;
							PokerAi.lastCount = PokerAi.countCards(cardTable.playedCards[0]);
							PokerAi.successCounts[0]++;
							cardTable.playedPile |= cardTable.playedCards[0];
						} else {
							// A refused play counts in both successCounts and failCounts; it also
							// lowers the cards and sets cannotPlay.
							PokerAi.successCounts[0]++;
							cannotPlay = true;
							lowerAllCards();
							playSound((byte) 6);
							animTick = 0;
							cardTable.playedCards[0] = 0L;
							PokerAi.failCounts[0]++;
						}
					} else {
						// Passing is refused for a landlord who still holds all 20 cards, and when
						// otherPlayersPassed reports true. Otherwise the pass waits for
						// confirmation on screen 21.
						if (cardTable.landlordSeat == 0 && cardTable.cardsLeft[0] == 20) {
							cannotPass = true;
							animTick = 0;
							cardTable.playedCards[0] = 0L;
							return;
						}
						if (cardTable.otherPlayersPassed()) {
							cannotPass = true;
							animTick = 0;
							cardTable.playedCards[0] = 0L;
							return;
						}
						playSound((byte) 3);
						gotoScreen(21);
					}
					// silenceTurns counts down once per confirmed move; when it falls below 0 only
					// item 7 is switched off.
					if (itemsInUse[7] || itemsInUse[6]) {
						if (silenceTurns >= 0) {
							silenceTurns--;
						} else {
							itemsInUse[7] = false;
						}
					}
					messageTimer = 0;
					return;
				case 6:
					gotoScreen(19);
					return;
				case 7:
					// Right soft key: in campaign mode it opens the item screen unless the stage
					// bans items. In other modes it opens the cheat screen 87, or its payment on
					// screen 86 when no charges are left.
					if (playMode == 1) {
						if (itemsDisabled()) {
							showMessage("\u8be5\u5173\u5361\u4e0d\u80fd\u4f7f\u7528\u9053\u5177\uff01");
							return;
						}
						gotoScreen(58);
						return;
					}
					if (cheatCharges == 0) {
						screenId = 86;
						preparePurchaseDialog((byte) 7);
						actionQueue.addElement(purchaseDialog);
						return;
					}
					gotoScreen(87);
					return;
				case Canvas.KEY_NUM0:
					lowerAllCards();
					return;
			}
		} else {
			// After the player's play this counts from 1 to 12, a pause of 11 frames, and then the
			// turn ends.
			stepCounter++;
			if (stepCounter == 12) {
				finishTurn();
				stepCounter = 0;
				return;
			}
		}
	}

	// 把所有选中（抬起）的手牌放回。
	private void lowerAllCards() {
		for (int slot = 0; slot < 20; slot++) {
			if (cardTable.encodedHand[slot] < 0) {
				cardTable.encodedHand[slot] = PokerAi.clearHighBit(cardTable.encodedHand[slot]);
			}
		}
	}

	// 判断是否为四张同点的炸弹。
	public static boolean containsFullNibble(long cards) {
		if (PokerAi.countCards(cards) != 4) {
			return false;
		}
		// Rank r holds bits 4r to 4r + 3, so a nibble of 15 means all four suits; rank 5, for
		// example, is bits 20 to 23. The jokers at bits 52 and 53 fall outside ranks 0 to 12.
		for (int rank = 0; rank < 13; rank++) {
			if ((cards >> (rank << 2) & 0xfL) == 15L) {
				return true;
			}
		}
		return false;
	}

	// 当前出牌方手牌出完则结算本局并保存，否则轮到下一家。
	private void finishTurn() {
		// An empty hand ends the round; otherwise the turn passes to the next seat.
		if (cardTable.hands[turnPlayer] <= 0L) {
			// Challenge task 1 needs the player to finish with challengeCard in the last play; any
			// other finish is a loss.
			if (playMode == 2 && challengeType == 1) {
				if (turnPlayer == 0 && (cardTable.playedCards[0] >> challengeCard & 1L) > 0L) {
					cardTable.multiplierLevel++;
				} else {
					gotoScreen(79);
					return;
				}
			}
			if (turnPlayer == cardTable.landlordSeat) {
				landlordWon = true;
			} else {
				landlordWon = false;
			}
			// Spring: either the player, as landlord, wins before either other seat has a
			// successful play (type 1), or a computer landlord made one successful play and the
			// player never failed (type 2). Either type raises multiplierLevel before scoring.
			if (cardTable.landlordSeat == 0) {
				if (PokerAi.successCounts[1] == 0 && PokerAi.successCounts[2] == 0) {
					PokerAi.springType = 1;
				}
			} else if (PokerAi.successCounts[cardTable.landlordSeat] == 1 && PokerAi.failCounts[0] == 0) {
				PokerAi.springType = 2;
			}
			if (PokerAi.springType != 0) {
				cardTable.multiplierLevel++;
			}
			cardTable.updateScores();
			// A campaign stage cleared by this round grants its reward here; finalStageOpponent
			// moves to 1 on the first clear of stage 3.
			if (playMode == 1 && canAdvanceStage()) {
				if (stage == 3 && finalStageOpponent == 0) {
					finalStageOpponent = 1;
				}
				applyBonus(clearedStage);
				unlockedStage++;
			}
			// Blocks the calling thread for 1.5 seconds before the result screen.
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException _ex) {
			}
			// In this mode the round counts as won only if seat 0 gained points and played at least
			// once.
			if (playMode == 2) {
				if (cardTable.scoreDeltas[0] <= 0 || playerPlayCount == 0) {
					gotoScreen(79);
				} else {
					gotoScreen(9);
				}
			} else {
				gotoScreen(9);
			}
			playSound((byte) 1);
			// The statistics and bestScore follow seat 0's score change.
			if (cardTable.scoreDeltas[0] > 0) {
				winCount++;
				if (cardTable.scoreDeltas[0] > bestScore) {
					bestScore = cardTable.scoreDeltas[0];
				}
			} else {
				loseCount++;
			}
			saveGame();
			return;
		}
		turnPlayer++;
		turnPlayer %= 3;
	}

	// 背景、三方头像、剩余张数以及底分与倍数。
	private void drawStatus(Graphics graphics) {
		if (background == null || cardBackImage == null) {
			return;
		}
		if (background != null) {
			graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		if (!imagesLoaded) {
			return;
		}
		for (int seat = 0; seat < 3; seat++) {
			// The speaking seat shows frame animType for 20 frames and the others show frame 0;
			// portraits are four frames wide.
			if (speakerSeat == seat && speechTimer < 20) {
				drawClippedImage(graphics, portraitImages[seatCharacters[seat]], portraitX[layout][seat],
						portraitY[layout][seat], animType, portraitImages[seatCharacters[seat]].getWidth() / 4,
						portraitImages[seatCharacters[seat]].getHeight());
			} else {
				drawClippedImage(graphics, portraitImages[seatCharacters[seat]], portraitX[layout][seat],
						portraitY[layout][seat], 0, portraitImages[seatCharacters[seat]].getWidth() / 4,
						portraitImages[seatCharacters[seat]].getHeight());
			}
			// Per layout: x and y of seat 1's card count, then x and y of seat 2's.
			int[][] offsets = { { 35, 67, screenWidth - portraitImages[0].getWidth() / 4 - 5, 67 },
					{ 10, 57, screenWidth - portraitImages[0].getWidth() / 4 - 5, 57 },
					{ 10, 57, screenWidth - portraitImages[0].getWidth() / 4 - 5, 57 },
					{ 10, 57, screenWidth - portraitImages[0].getWidth() / 4 - 5, 57 }, { 9, 48, 101, 48 }, { 9, 48, 101, 48 },
					{ 9, 48, 101, 48 } };
			if (seat == 1) {
				// Seat 1's card count sits next to a card back; seat 2's has none.
				graphics.drawImage(cardBackImage, 5, 9, Graphics.TOP | Graphics.LEFT);
				drawNumberString(graphics, countImage,
						new StringBuffer().append(cardTable.cardsLeft[seat]).append("").toString(),
						offsets[layout][0], offsets[layout][1], countImage.getWidth() / 10, 0);
			} else if (seat == 2) {
				drawNumberString(graphics, countImage,
						new StringBuffer().append(cardTable.cardsLeft[seat]).append("").toString(),
						offsets[layout][2], offsets[layout][3], countImage.getWidth() / 10, 0);
			}
			int characterId = seatCharacters[seat];
			// (portrait frame width - plate width) / 2 centres the name plate on the portrait.
			int panelX = portraitImages[0].getWidth() / 4 - characterNamesImage.getWidth() >> 1;
			// Seats 1 and 2 have the plate slightly above the portrait; seat 0 has it at the
			// bottom.
			int panelY = -1 * characterNamesImage.getHeight() / 20;
			if (seat == 0) {
				panelY = portraitImages[0].getHeight() - characterNamesImage.getHeight() / 18;
			}
			// The name panel sheet has nine frames stacked vertically, one per seatCharacters value.
			drawClippedImage(graphics, characterNamesImage, portraitX[layout][seat] + panelX,
					portraitY[layout][seat] + panelY, characterId, characterNamesImage.getWidth(),
					characterNamesImage.getHeight() / 9);
		}
		// The multiplier panel spans the gap between the portraits of seats 1 and 2.
		int multiplierX = portraitX[layout][1] + portraitImages[0].getWidth() / 4;
		int multiplierY = portraitY[layout][1] + portraitImages[0].getHeight() - 20;
		int multiplierW = portraitX[layout][2] - portraitX[layout][1] - portraitImages[0].getWidth() / 4;
		if (layout == 2 || layout == 3) {
			multiplierY += 10;
		}
		if (layout >= 4) {
			multiplierY += 6;
		}
		drawFramePanel(graphics, multiplierX, multiplierY, multiplierW, 20);
		// Centres the two label halves plus the digits of the base bid and of the × multiplier,
		// each glyph digitImage width / 11 wide. Bid 3 with multiplier 2 is three glyphs: 3, ×, 2.
		int countX = multiplierX + (multiplierW - ((factorLabelImage.getWidth() << 1) + (new StringBuffer().append("").append(cardTable.getLandlordBid()).toString().length()+ new StringBuffer().append("\u00d7").append(cardTable.multiplierLevel).toString().length()) * (digitImage.getWidth() / 11))) / 2;
		countX += 3;
		multiplierY += 3;
		int digitY = (factorLabelImage.getHeight() / 2 - digitImage.getHeight()) / 2 + 1;
		// factorLabelImage has two halves stacked; half 1 precedes the base factor and half 0 the
		// multiplier.
		drawClippedImage(graphics, factorLabelImage, countX, multiplierY, 1, factorLabelImage.getWidth(), factorLabelImage.getHeight() / 2);
		int x6 = countX + (factorLabelImage.getWidth() + 1);
		drawNumberString(graphics, digitImage, new StringBuffer().append("").append(cardTable.getLandlordBid()).toString(), x6, multiplierY + digitY,
				digitImage.getWidth() / 11, 0);
		int x7 = x6 + (new StringBuffer().append("").append(cardTable.getLandlordBid()).toString().length() * (digitImage.getWidth() / 11) + 3);
		drawClippedImage(graphics, factorLabelImage, x7, multiplierY, 0, factorLabelImage.getWidth(), factorLabelImage.getHeight() / 2);
		int x8 = x7 + factorLabelImage.getWidth();
		drawNumberString(graphics, digitImage, new StringBuffer().append("\u00d7").append(cardTable.multiplierLevel).toString(), x8,
				multiplierY + digitY, digitImage.getWidth() / 11, 0);
	}

	// 按 deck 位图在顶部绘制一排牌。
	private void drawBottomCards(Graphics graphics) {
		if (cardRenderer == null) {
			return;
		}
		int[][] sizes;
		// Per layout: the start x and y of the bottom cards.
		int x = (sizes = new int[][] { { 91, 15 }, { 65, 11 }, { 65, 11 }, { 65, 11 }, { 46, 11 }, { 46, 11 },
				{ 46, 11 } })[layout][0];
		int y = sizes[layout][1];
		int step = cardWidth + 2;
		for (int bit = 0; bit < 54; bit++) {
			if ((cardTable.deck >> bit & 1L) > 0L) {
				if (bit == 52) {
					cardRenderer.drawCell(graphics, x, y, 1, 13);
					x += step;
				} else if (bit == 53) {
					cardRenderer.drawCell(graphics, x, y, 0, 13);
					x += step;
				} else {
					cardRenderer.drawCell(graphics, x, y, bit & 3, bit / 4);
					x += step;
				}
			}
		}
	}

	// 手牌选牌箭头；光标越界时循环到另一端，超过 17 张的部分在第二行。
	private void drawCursor(Graphics graphics) {
		int[] baseY = { 228, 161, 150, 150, 113, 105, 111 };
		// Wrapping happens here, at paint time, so handlers may leave cardCursor out of range
		// until the next paint.
		if (cardCursor >= cardTable.cardsLeft[0]) {
			cardCursor = 0;
		}
		if (cardCursor < 0) {
			cardCursor = cardTable.cardsLeft[0] - 1;
		}
		int x = cardCursor * cellWidth - cursorArrowImage.getWidth() / 3;
		if (layout >= 4) {
			x += 4;
		}
		int y = baseY[layout];
		if (cardCursor > 16) {
			// Second-row cards, index 17 and up, are placed from the right edge, as drawPlayerHand
			// places them.
			x = screenWidth - (cardTable.cardsLeft[0] - 17) * (cardWidth - 3) + (cardCursor - 17) * cellWidth
					- cursorArrowImage.getWidth() / 2;
			y -= cardHeight + 4;
		}
		graphics.drawImage(cursorArrowImage, x, y - 3 - cursorArrowOffsetY - animFrame % 5 - cursorArrowImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	// 本方手牌：超过 17 张时多出的牌画在上方第二行。
	private void drawPlayerHand(Graphics graphics) {
		int rowY = handRowY[layout];
		int count = 0;
		int splitAt = 0;
		// splitAt ends at the last slot counted while 17 cards had been seen, just before the
		// 18th: with 20 cards in slots 0 to 19 it is 16.
		for (int i = 0; i < 20; i++) {
			if (cardTable.encodedHand[i] != 0) {
				count++;
			}
			if (count == 17) {
				splitAt = i;
			}
		}
		if (count > 17) {
			drawTileRow(graphics, 0, splitAt + 1, handRowX, rowY);
			// The second row is right-aligned: at 240 px with 3 extra cards it starts at 240 - 3 ×
			// 15 - 3 = 192, and it sits cardHeight + 4 px higher.
			drawTileRow(graphics, splitAt + 1, 20, screenWidth - (count - 17) * (cardWidth - 3) - 3,
					rowY - cardHeight - 4);
			return;
		}
		drawTileRow(graphics, 0, 20, handRowX, rowY);
	}

	// 本方已出过的牌，排满一行后换行。
	private void drawDeckGrid(Graphics graphics) {
		int y = 5 + cursorArrowImage.getHeight() + 5;
		int col = 0;
		for (int bit = 0; bit < 54; bit++) {
			if ((cardTable.playedPile >> bit & 1L) > 0L) {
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
				// A row ends once the next column would pass screenWidth - 20: at 240 px with 13
				// px columns, that is after 17 cards (17 × 13 = 221).
				if ((col * (cardWidth - 5) > screenWidth - 20 ? 1 : 0) != 0) {
					y += cardHeight + cursorArrowImage.getHeight() + 5;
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
			if (cardTable.encodedHand[idx] == 0) {
				continue;
			}
			// Suits 0 to 3 are normal cards, drawn at getRank - 1. Suits 4 and 5 are the jokers,
			// drawn as rank 13 with tile suits 1 and 0.
			if (PokerAi.getSuit(cardTable.encodedHand[idx]) < 4) {
				if (cardTable.encodedHand[idx] < 0) {
					cardRenderer.drawCell(graphics, x, y - 5, PokerAi.getSuit(cardTable.encodedHand[idx]),
							PokerAi.getRank(cardTable.encodedHand[idx]) - 1);
				} else {
					cardRenderer.drawCell(graphics, x, y, PokerAi.getSuit(cardTable.encodedHand[idx]),
							PokerAi.getRank(cardTable.encodedHand[idx]) - 1);
				}
				x += cellWidth;
			} else {
				switch (PokerAi.getSuit(cardTable.encodedHand[idx])) {
					case 4:
						if (cardTable.encodedHand[idx] < 0) {
							cardRenderer.drawCell(graphics, x, y - 5, 1, 13);
						} else {
							cardRenderer.drawCell(graphics, x, y, 1, 13);
						}
						x += cellWidth;
						break;
					case 5:
						if (cardTable.encodedHand[idx] < 0) {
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
		byte secondCount = cardTable.playedCounts[1];
		switch (row) {
			case 0: {
				x = screenWidth / 2 - cellWidth * (cardTable.playedCounts[0] >> 1);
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
				x = screenWidth - 10 - cellWidth * cardTable.playedCounts[2];
				y = 80;
				if (screenWidth == 128) {
					y = 60;
				}
				if (layout == 2 || layout == 3) {
					y = 74;
				}
				if (5 + secondCount * cellWidth > x) {
					y += cardHeight;
				}
				break;
		}
		if (cardTable.playedCards[row] != 0L) {
			for (int bit = 0; bit < 54; bit++) {
				if ((cardTable.playedCards[row] >> bit & 1L) > 0L) {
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
		// Seat 0 is drawn last, on top of the others.
		drawRow(1, graphics);
		drawRow(2, graphics);
		drawRow(0, graphics);
	}

	// 底部状态文字与页脚图片。
	private void drawMessage(Graphics graphics) {
		if (layout >= 6) {
			return;
		}
		// Per-layout y of the status text. Layouts 6 and up returned above, which keeps the index
		// within range.
		int[] ys = { 288, 197, 186, 183, 141, 130 };
		graphics.getFont().getHeight();
		graphics.setColor(0xffffff);
		graphics.drawString(statusMessage, (screenWidth - font.stringWidth(statusMessage) >> 1) + 15, ys[layout],
				Graphics.TOP | Graphics.LEFT);
		// The footer image is shown outside campaign mode: bottom-left for layouts 3 and 5,
		// bottom-right otherwise.
		if (playMode != 1) {
			if (layout == 5 || layout == 3) {
				graphics.drawImage(footerImage, 0, screenHeight - footerImage.getHeight(), 0);
			} else {
				graphics.drawImage(footerImage, screenWidth - footerImage.getWidth(),
						screenHeight - footerImage.getHeight(), 0);
			}
		}
	}

    private void drawBidMenu(Graphics g)
    {
        int y[] =
        {
            screenHeight / 2 - 20, 94, 85, 85, 85, 85, 60
        };
        // The four call icons are centred as a block four icon-widths wide, and the 2-pixel gaps
        // are left out of the centring. bidMenuY comes from the table indexed by layout, so layout
        // must be between 0 and 6.
        bidMenuX = screenWidth / 2 - (call2Image.getWidth() << 2) / 2;
        bidMenuY = y[layout];
        g.setColor(0xffff00);
        // The focus box steps 26 px while the icons step icon width + 2, so the two line up for 24
        // px icons.
        g.drawRoundRect((bidMenuX - 1) + focusIndex * 26, bidMenuY - 4, 25, 25, 6, 6);
        for(int i = 0; i < 4; i++)
            g.drawImage(call2Image, (bidMenuX + i * (call2Image.getWidth() + 2)), bidMenuY - 3, 0);

        for(int i = 0; i < 4; i++)
        {
            g.setClip(bidMenuX + 3 + call2Image.getWidth() * i, bidMenuY, call2Image.getWidth(), call2Image.getHeight());
            g.drawImage(call1Image, bidMenuX + i * 3, bidMenuY + 2, 0);
        }

        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Marks each seat that has bid with a frame from a four-frame vertical strip of callImage;
     * bids 1 to 3 use frames 0 to 2.
     */
    private void drawSeatBids(Graphics g)
    {
        for(int i = 0; i < 3; i++)
            if(seatHasBid[i])
            {
                int frame = cardTable.seatBids[i] - 1;
                // a factor of zero shows the last frame
                if(frame < 0)
                    frame = 3;
                drawClippedImage(g, callImage, bidMarkCoords[layout][i][0], bidMarkCoords[layout][i][1], frame, callImage.getWidth(), callImage.getHeight() / 4);
            }

    }

    /**
     * Item dialog: the title, then the description with the current score and, for three titles, a
     * status line taken from PokerAi.roundCount or cheatCharges. On small screens the text scrolls
     * by textScrollY.
     */
    private void drawItemDialog(Graphics g, String title, String description)
    {
        drawBackground(g);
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
            status = "\u8001\u5343\u624B\u8FD8\u5269:" + cheatCharges + "\u4E2A";
        g.drawString("\u3010  " + title + "  \u3011", screenWidth >> 1, 20, Graphics.BASELINE | Graphics.HCENTER);
        if(screenHeight == 160)
            lineH = font.getHeight();
        // On screens under 160 px the text scrolls 2 px per frame and restarts at 100 once it
        // passes -(height + 60). On 204 px screens it restarts at 150, except for one title that
        // stays still.
        if(screenHeight < 160)
        {
            lineH = font.getHeight();
            textScrollY -= 2;
            if(textScrollY < -screenHeight - 60)
                textScrollY = 100;
            g.setClip(0, 25, screenWidth, screenHeight - 40);
        } else
        if(screenHeight == 204)
        {
            lineH = font.getHeight() + 3;
            textScrollY -= 2;
            if(textScrollY < -screenHeight)
                textScrollY = 150;
            if(title.equals("\u6362\u53D6\u8001\u5343\u624B"))
                textScrollY = 0;
        } else
        {
            textScrollY = 0;
        }
        String lines[] = wrapText(description + "\n\u60A8\u73B0\u5728\u7684\u79EF\u5206\u4E3A:" + PokerAi.totalScores[0] + "\n" + status, screenWidth - 25);
        g.setColor(0xa175e8);
        g.setClip(0, 25, screenWidth, screenHeight - 45);
        g.fillRect(5, 25, screenWidth - 10, lineH * (lines.length + 1) - 5);
        g.setColor(0xffff00);
        for(int i = 0; i < lines.length; i++)
            g.drawString(lines[i], screenWidth >> 1, 30 + i * lineH + textScrollY, Graphics.TOP | Graphics.HCENTER);

        drawSoftKeys(g, "\u662f", "\u5426", 0xffff00);
    }

    /**
     * Guide dialog for an item that can be bought. On screens 128 px wide the text scrolls 2 px
     * per frame and restarts at 95.
     */
    private void drawItemInfo(Graphics g, int item)
    {
        drawBackground(g);
        int lineH = 25;
        g.drawString("\u3010  " + beautyNames[item + 1] + "  \u3011", screenWidth >> 1, 20, Graphics.BASELINE | Graphics.HCENTER);
        String lines[] = wrapText(guideTexts[item] + "\n\u4E00\u6B21\u8D2D\u4E70\u6C38\u4E45\u62E5\u6709" + "\n" + "2\u5143\u8D2D\u4E70\u4E0D\u542B\u4FE1\u606F\u8D39", screenWidth - 25);
        if(screenWidth == 128)
        {
            lineH = 20;
            textScrollY -= 2;
            if(textScrollY < -screenHeight - 50)
                textScrollY = 95;
            g.setClip(0, 25, screenWidth, screenHeight - 45);
        } else
        {
            textScrollY = 0;
        }
        g.setColor(0xa175e8);
        g.fillRect(5, 25, screenWidth - 10, lineH * (lines.length + 1) - 5);
        g.setColor(0xffff00);
        for(int i = 0; i < lines.length; i++)
            g.drawString(lines[i], screenWidth >> 1, 30 + i * lineH + textScrollY, Graphics.TOP | Graphics.HCENTER);

        drawSoftKeys(g, "\u662f", "\u5426", 0xffff00);
    }

    private void drawScoreDialog(Graphics g, String title)
    {
        drawBackground(g);
        g.drawString("\u3010   " + title + "  \u3011", screenWidth >> 1, 20, Graphics.BASELINE | Graphics.HCENTER);
        // lives offered grow with the current score
        int lives = 0;
        if(PokerAi.totalScores[0] < 300)
            lives = 10;
        else
        if(PokerAi.totalScores[0] >= 300 && PokerAi.totalScores[0] < 600)
            lives = 20;
        else
        if(PokerAi.totalScores[0] >= 600 && PokerAi.totalScores[0] < 1000)
            lives = 30;
        else
        if(PokerAi.totalScores[0] >= 1000 && PokerAi.totalScores[0] < 1500)
            lives = 40;
        else
        if(PokerAi.totalScores[0] >= 1500)
            lives = 50;
        int row = 0;
        int bottomMargin = 30;
        int lineH = 25;
        int shift = 0;
        if(screenHeight < 140)
            shift = 6;
        g.setColor(0xa175e8);
        g.fillRect(5, 25 - shift, screenWidth - 10, (screenHeight - 25 - font.getHeight()) + shift);
        g.setColor(0xb588fd);
        g.fillRect(7, 27 - shift, screenWidth - 14, 5 + (font.getHeight() << 1) - shift);
        g.setColor(0xffff00);
        g.drawString("2\u5143\u8D2D\u4E70" + lives + "\u6761\u547D", screenWidth >> 1, (25 + font.getHeight()) - shift, Graphics.BASELINE | Graphics.HCENTER);
        g.drawString("\u4E0D\u542B\u4FE1\u606F\u8D39", screenWidth >> 1, (27 + (font.getHeight() << 1)) - (shift << 1), Graphics.BASELINE | Graphics.HCENTER);
        // lives / 10 - 1 picks bonusTexts 0 to 4: a score of 700 gives 30 lives and text 2.
        String lines[] = wrapText(bonusTexts[lives / 10 - 1] + "\n\u60A8\u73B0\u5728\u5F97\u5206\u4E3A\uFF1A" + PokerAi.totalScores[0], screenWidth - font.getHeight());
        if(screenHeight == 160)
            bottomMargin = font.getHeight();
        if(screenHeight < 160)
        {
            bottomMargin = font.getHeight();
            lineH = font.getHeight();
            textScrollY--;
            if(textScrollY < -screenHeight + 60 + (shift << 1))
                textScrollY = 95 - (shift << 1);
            g.setClip(0, (32 + (font.getHeight() << 1)) - (shift << 1), screenWidth, (screenHeight - 32 - font.getHeight() * 3) + (shift << 1));
        } else
        {
            textScrollY = 0;
        }
        if(screenWidth == 240)
            bottomMargin = 100;
        if(screenHeight == 116)
            bottomMargin = 0;
        g.setColor(0x3f3f3f);
        // Lines are drawn bottom-up from bottomMargin, so the last line sits lowest.
        for(int i = lines.length - 1; i >= 0; i--)
        {
            row++;
            g.drawString(lines[i], screenWidth >> 1, (screenHeight - bottomMargin - row * lineH) + textScrollY, Graphics.TOP | Graphics.HCENTER);
        }

        drawSoftKeys(g, "\u662F", "\u5426", 0xffff00);
    }

    private void drawResultScreen(Graphics g)
    {
        drawStatus(g);
        drawAllRows(g);
        int cnt = 0;
        // The panel holds the title, three score rows and a spring line.
        drawGradientPanel(g, (screenWidth >> 1) - 60, 10, 120, (font.getHeight() << 2) + font.getHeight() * 11 / 10 * 3 + 6);
        String results = null;
        // The round counts as a landlord win when the player whose turn it is when play ends is
        // the landlord. roundDrawn overrides this and shows a draw.
        if(turnPlayer == cardTable.landlordSeat)
            results = "\u5730\u4E3B\u80DC\u5229";
        else
            results = "\u5730\u4E3B\u5931\u8D25";
        if(roundDrawn)
            results = "\u6D41\u5C40";
        g.setColor(0xffff00);
        g.drawString(results, screenWidth - font.stringWidth(results) >> 1, 13, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawLine((screenWidth >> 1) - 50, 13 + font.getHeight() + 1, (screenWidth >> 1) + 50, 13 + font.getHeight() + 1);
        cnt = 13 + font.getHeight() * 11 / 10;
        int mark = 1;
        // With trickActive set, every score shown is multiplied by 4, as PokerAi credits it.
        if(trickActive)
            mark = 4;
        results = "\u672C\u5BB6 " + cardTable.scoreDeltas[0] * mark + "\u91D1\u5E01";
        g.drawString(results, screenWidth - font.stringWidth(results) >> 1, cnt, Graphics.TOP | Graphics.LEFT);
        cnt += font.getHeight() * 11 / 10;
        results = "\u4E0B\u5BB6 " + cardTable.scoreDeltas[1] * mark + "\u91D1\u5E01";
        g.drawString(results, screenWidth - font.stringWidth(results) >> 1, cnt, Graphics.TOP | Graphics.LEFT);
        cnt += font.getHeight() * 11 / 10;
        results = "\u4E0A\u5BB6 " + cardTable.scoreDeltas[2] * mark + "\u91D1\u5E01";
        g.drawString(results, screenWidth - font.stringWidth(results) >> 1, cnt, Graphics.TOP | Graphics.LEFT);
        cnt += font.getHeight() * 11 / 10;
        if(PokerAi.springType == 1)
            results = "\u6625\u5929";
        if(PokerAi.springType == 2)
            results = "\u53CD\u6625";
        if(PokerAi.springType == 1 || PokerAi.springType == 2)
            g.drawString(results, screenWidth - font.stringWidth(results) >> 1, cnt, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffff00);
        font.getHeight();
        drawGradientPanel(g, 0, bottomY, screenWidth, buttonH);
        drawSoftKeys(g, "\u7EE7\u7EED", "\u9000\u51FA", 0xffffff);
        if(lightImage != null)
        {
            // Each draw advances the decoration frames.
            updateSlots();
            // Each lightSlots entry holds {cell, x, y, offset index}. Entries with a cell of 4 or
            // more are drawn only when PokerAi.mode is not 0, and cells below 4 only when it is 0.
            for(int i = 0; i < lightSlots.length; i++)
            {
                // The cell number is multiplied by 4 to get the base frame. The offset from
                // lightFrameOffsets then picks among the frames of that cell in a sheet of 4 × 7 cells.
                int slotX = lightSlots[i][0] << 2;
                int oy = lightSlots[i][1];
                int py = lightSlots[i][2];
                if(lightSlots[i][3] > 0)
                    if(PokerAi.springType != 0)
                    {
                        if(lightSlots[i][0] >= 4)
                        {
                            GraphicsUtil.drawImageCell(g, lightImage, oy, py, slotX + lightFrameOffsets[lightSlots[i][3]], lightImage.getWidth() / 4, lightImage.getHeight() / 7);
                        }
                    } else
                    if(lightSlots[i][0] < 4)
                    {
                        GraphicsUtil.drawImageCell(g, lightImage, oy, py, slotX + lightFrameOffsets[lightSlots[i][3]], lightImage.getWidth() / 4, lightImage.getHeight() / 7);
                    }
            }

        }
    }

    /**
     * Result keys that grant the campaign reward on confirm or back: a cleared stage moves on to
     * the reward pages on screen 59. Otherwise confirm needs coins, saves, and continues to the
     * shop or to a new deal; back releases the table images and leaves the table.
     */
    private void handleResultKeyWithReward(int key)
    {
        switch(key)
        {
        case 6:
        case Canvas.KEY_NUM5:
        case 5:
            // In mode 1, a cleared stage takes priority: the reward is granted, unlockedStage advances,
            // and screen 59 is shown instead of continuing.
            if(playMode == 1 && canAdvanceStage())
            {
                if(stage == 3 && finalStageOpponent == 0)
                    finalStageOpponent = 1;
                applyBonus(clearedStage);
                unlockedStage++;
                gotoScreen(59);
                return;
            }
            if(lacksEntryFee())
            {
                showNotEnoughMoney();
                return;
            }
            saveGame();
            // In campaign mode with no coins, the shop comes before the next round.
            if(playMode == 1 && !canContinue())
                gotoScreen(57);
            else
                resetRound();
            trickActive = false;
            return;

        case Canvas.KEY_NUM0:
        case 2:
            return;

        case 7:
            if(playMode == 1 && canAdvanceStage())
            {
                if(stage == 3 && finalStageOpponent == 0)
                    finalStageOpponent = 1;
                applyBonus(clearedStage);
                unlockedStage++;
                gotoScreen(59);
                return;
            }
            releaseImages();
            // The back key returns to screen 2 or 1, depending on the mode label stored in
            // titleOptions[1]. titleOptions must therefore be filled before this point.
            if(titleOptions[1].equals("\u4E89\u9738\u6A21\u5F0F"))
                gotoScreen(2);
            else
                gotoScreen(1);
            return;
        }
    }

    /**
     * Result keys. A cleared campaign stage only opens the reward pages here, since finishTurn
     * already granted the reward. A win offers the round-multiplying item on screen 80 before the
     * next round. A loss goes to the shop in campaign mode, or deals again otherwise.
     */
    private void handleResultKey(int key)
    {
        switch(key)
        {
        case 6:
        case Canvas.KEY_NUM5:
        case 5:
            if(playMode == 1 && canAdvanceStage())
            {
                gotoScreen(59);
                return;
            }
            if(lacksEntryFee())
            {
                showNotEnoughMoney();
                return;
            }
            saveGame();
            if(cardTable.scoreDeltas[0] > 0)
            {
                screenId = 80;
                return;
            }
            if(playMode == 1)
                gotoScreen(57);
            else
                resetRound();
            return;

        case Canvas.KEY_NUM0:
        case 2:
            return;

        case 7:
            if(playMode == 1 && canAdvanceStage())
            {
                gotoScreen(59);
                return;
            }
            releaseImages();
            if(titleOptions[1].equals("\u4E89\u9738\u6A21\u5F0F"))
                gotoScreen(2);
            else
                gotoScreen(1);
            return;
        }
    }

    /**
     * Stage rewards, matching rewardTexts; stage 1, for example, adds 50 each of items 8 and 1 and
     * 700 coins. Stage 3 and above add nothing.
     */
    private static void applyBonus(int stageIndex)
    {
        switch(stageIndex)
        {
        case 0:
            itemCounts[6] += 50;
            coinBalances[0] += 500;
            return;

        case 1:
            itemCounts[8] += 50;
            itemCounts[1] += 50;
            coinBalances[0] += 700;
            return;

        case 2:
            itemCounts[7] += 50;
            itemCounts[0] += 50;
            itemCounts[3] += 50;
            coinBalances[0] += 1000;
            return;
        }
    }

    /**
     * The ending pager is created after the switch to screen 61.
     */
    private void showEnding()
    {
        gotoScreen(61);
        endingPager = null;
        endingPager = new Pager();
    }

    private boolean canAdvanceStage()
    {
        // This reads coinBalances[stage + 1], so stage must stay below coinBalances.length - 1. A
        // count of zero or less means the stage is cleared, and the reward screen state is primed
        // here.
        if(coinBalances[stage + 1] <= 0)
        {
            clearedStage = stage;
            // rewardPageCount starts at the label count for this stage and rewardPage at zero, ready
            // for the reward pages to step through.
            rewardPageCount = rewardTexts[stage].length;
            rewardPage = 0;
            return true;
        }
        return false;
    }

    public static void clearFlags()
    {
        // The loop bound comes from itemsUsedThisRound but it clears itemsInUse, so itemsInUse must be at
        // least as long as itemsUsedThisRound.
        for(int i = 0; i < itemsUsedThisRound.length; i++)
            itemsInUse[i] = false;

    }

    public static void clearSelections()
    {
        // Likewise, the loop bound comes from itemsInUse while it writes itemsUsedThisRound, so the two
        // arrays need matching lengths.
        for(int i = 0; i < itemsInUse.length; i++)
            itemsUsedThisRound[i] = false;

    }

    /**
     * Starts a round. It clears the ban, spring, bidding and per-round item state, then resets and
     * deals through cardTable and shuffles the reveal order. Finally it opens the deal screen 12,
     * spends one play of the current mode and saves.
     */
    private void resetRound()
    {
        banCardUsed = false;
        banSkipCount = -1;
        for(int i = 0; i < bulletDir.length; i++)
            bulletDir[i] = bulletX.length;

        for(int i = 0; i < PokerAi.failCounts.length; i++)
        {
            PokerAi.failCounts[i] = 0;
            PokerAi.successCounts[i] = 0;
        }

        PokerAi.springType = 0;
        roundDrawn = false;
        focusIndex = 3;
        playerPlayCount = 0;
        takenBids = 0;
        biddingSeat = randomInRange(0, 2);
        bidCount = 0;
        bidDelay = 0;
        for(int i = 5; i < itemsUsedThisRound.length; i++)
            itemsUsedThisRound[i] = false;

        silenceTurns = -1;
        aiSwapDone = false;
        if(countImage == null)
            countImage = loadImage(assetPath + "/num.png");
        cardTable.reset();
        stepCounter = 0;
        turnPlayer = 0;
        cardTable.deal();
        cardTable.encodeHand();
        cardTable.shuffleRevealOrder();
        if(itemsInUse[0])
            biddingSeat = 0;
        for(int i = 0; i < seatHasBid.length; i++)
            seatHasBid[i] = false;

        gotoScreen(12);
        animFrame = 0;
        introCounter = 2;
        configBytes[playMode]--;
        saveGame();
    }

    private void drawStageMap(Graphics g)
    {
        if(!imagesLoaded || backdrop == null)
            return;
        g.drawImage(backdrop, 0, 0, 0);
        g.drawImage(markerArrowImage, levelData[layout][stage][0], levelData[layout][stage][1] - animFrame % 5, Graphics.BOTTOM | Graphics.LEFT);
        int bar = stage;
        int skip = 0;
        if(stage == 4)
            bar = 6;
        if(stage == 3 && coinBalances[2] > 0)
            bar = 5;
        int barX = (screenWidth - barImages[bar].getWidth()) / 2;
        int barY = (screenHeight - barImages[bar].getHeight());
        // the bar moves to the top when the marker would be hidden under it
        if(levelData[layout][stage][1] > screenHeight - barImages[bar].getHeight() - 30)
            barY = 0;
        else
        if(stage == 3)
            if(unlockedStage < 3)
                bar = 5;
            else
                bar = stage + finalStageOpponent;
        g.drawImage(barImages[bar], barX, barY, Graphics.TOP | Graphics.LEFT);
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
            if(coinBalances[stage + 1] <= 0)
                skip++;
        }
        // Stage 3 checks one slot further on when slot 4 is already empty, so the finish mark
        // depends on the later count. Stage 4 never reaches this, which keeps the index inside
        // coinBalances.
        if(stage < 4 && coinBalances[stage + 1 + skip] <= 0)
            g.drawImage(finishImage, barX + markOffsets[layout][0], barY + markOffsets[layout][1], 0);
        if(stage < 4)
        {
            boolean showCount = true;
            int count = coinBalances[stage + 1];
            // For stage 3, difficulty3 picks between coinBalances[4] and coinBalances[5], matching the
            // icon frame chosen below.
            if(stage == 3)
                count = coinBalances[stage + 1 + finalStageOpponent];
            if(stage == 3 && unlockedStage < 3)
                showCount = false;
            if(showCount)
            {
                if(count < 0)
                    count = 0;
                int iconFrame = stage;
                if(stage == 3)
                    iconFrame += finalStageOpponent;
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
                drawClippedImage(g, stageNameImage, barX + iconOffsets[layout][0], barY + iconOffsets[layout][1], iconFrame, stageNameImage.getWidth() / 5, stageNameImage.getHeight());
                drawNumberString(g, countImage, count + "", barX + countOffsets[layout][0], barY + countOffsets[layout][1], countImage.getWidth() / 10, 0);
            }
        }
        if(mapCloudImages[0] != null)
        {
            g.drawImage(mapCloudImages[0], mapCloudPositions[0][0] -= mapCloudPositions[0][2], mapCloudPositions[0][1], 0);
            g.drawImage(mapCloudImages[1], mapCloudPositions[1][0] -= mapCloudPositions[1][2], mapCloudPositions[1][1], 0);
            g.drawImage(mapCloudImages[1], mapCloudPositions[2][0] -= mapCloudPositions[2][2], mapCloudPositions[2][1], 0);
            g.drawImage(mapCloudImages[2], mapCloudPositions[3][0] -= mapCloudPositions[3][2], mapCloudPositions[3][1], 0);
            g.drawImage(mapCloudImages[2], mapCloudPositions[4][0] -= mapCloudPositions[4][2], mapCloudPositions[4][1], 0);
        }
        for(int i = 0; i < 5; i++)
            if(mapCloudPositions[i][0] < -50)
                mapCloudPositions[i][0] = screenWidth;

    }

    private void handleUpgradeKey(int key)
    {
        switch(key)
        {
        case 1:
            if(--playMode < 0)
                playMode = 4;
            return;

        case 2:
            if(++playMode > 4)
                playMode = 0;
            return;

        case 5:
        case 6:
        case Canvas.KEY_NUM5:
            if(bidLevel <= 0 && playMode < 2)
            {
                gotoScreen(40);
                return;
            }
            if(playMode == 2)
            {
                if(bidLevel <= 0)
                    gotoScreen(40);
                else
                    resetRound();
                return;
            }
            if(playMode == 3)
            {
                if(bidLevel <= 0)
                    gotoScreen(40);
                else
                    resetRound();
                return;
            }
            if(playMode == 4)
            {
                gotoScreen(35);
                return;
            }
            if(playMode == 0 || playMode == 1)
                resetRound();
            return;

        case 7:
            gotoScreen(2);
            return;
        }

    }

   private void handleLevelKey(int key) {
      switch(key) {
      case 1:
      case 3:
      case Canvas.KEY_NUM2:
      case Canvas.KEY_NUM4:
         if(stage == 0) {
           stage = levelData[0].length - 1;
         } else {
           stage--;
         }
         break;
      case 2:
      case 4:
      case Canvas.KEY_NUM6:
      case Canvas.KEY_NUM8:
         if(stage == levelData[0].length - 1) {
           stage = 0;
         } else {
           stage++;
         }
         break;
      case 5:
      case 6:
      case Canvas.KEY_NUM5:
         clearFlags();

         if(coinBalances[coinBalances.length - 1] <= 0 && stage != 4) {
            showEnding();
         } else if(stage == 4) {
            screenId = 62;
         } else if(autoMode && !isConfigSet(1)) {
            showPayPrompt();
         } else if(!autoMode && lacksEntryFee()) {
           showNotEnoughMoney();
         } else {
            int playLevel = unlockedStage;
            int handIndex = stage == 3?stage + 1 + finalStageOpponent:stage + 1;
            // unlockedStage holds the highest unlocked level here; a level above it, or one whose count
            // is zero, is refused with a message.
            if(stage <= playLevel && coinBalances[handIndex] > 0) {

               if(canContinue()) {
                  startStageRound();
               } else {
                  gotoScreen(57);
                  returnScreen = 2;
               }

               if(stage < 2) {
                  aiLevel = (byte) stage;
               } else {
                  aiLevel = 2;
               }
            } else {
               System.out.println("money[handIndex]==>" + coinBalances[stage + 1]);
               System.out.println("playLevel==>" + playLevel);
               if(stage > playLevel) {
                  showMessage("\u5173\u5361\u672a\u5f00\u542f\uff01");
               } else {
                  showMessage("\u8bf7\u9009\u62e9\u5176\u4ed6\u5173\u5361\uff01");
               }
            }
         }
         break;
      case 7:
         clearStageMapImages();
         gotoScreen(1);
      }

   }

   public static String[] wrapText(String text, int maxWidth) {
      int startIdx = 0;
      int endIdx = 0;
      int lineWidth = 0;
      Vector lines = new Vector();
      String paddedText = new StringBuffer().append(text).append('\n').toString();

      for(int i = 0; i < paddedText.length(); ++i) {
         lineWidth += font.charWidth(paddedText.charAt(i));
         // The character that reaches maxWidth ends the line and starts the next one, so it is
         // counted in the following line.
         if(lineWidth >= maxWidth || paddedText.charAt(i) == '\n') {
            endIdx = i;
            if(screenId == 4) {
               // On screen 4 one more character is dropped from the end of each line; an empty
               // line stays empty.
               lines.addElement(new String(paddedText.substring(startIdx, Math.max(startIdx, endIdx - 1))));
            } else {
               lines.addElement(new String(paddedText.substring(startIdx, endIdx)));
            }

            startIdx = i;
            if(paddedText.charAt(i) == '\n') {
               ++startIdx;
            }

            lineWidth = startIdx == i ? font.charWidth(paddedText.charAt(i)) : 0;
         }
      }

      String[] wrappedLines = new String[lines.size()];

      for(int i = 0; i < lines.size(); ++i) {
         wrappedLines[i] = (String)lines.elementAt(i);
      }

      return wrappedLines;
   }

   // Draws a region of the image with a transform; the source y offset is always 0.
   // N7610 and X800 devices use the Nokia DirectGraphics API instead of drawRegion.
   public static void drawRegionWithTransform(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY) {
      int top = 0;
      if(image != null && width - srcX <= image.getWidth() && height - top <= image.getHeight()) {
         if(MainMidlet.appDescription.equals("N7610") || MainMidlet.appDescription.equals("X800")) {
            DirectGraphics d = DirectUtils.getDirectGraphics(graphics);
            switch(transform) {
            case Sprite.TRANS_MIRROR_ROT180:
               d.drawImage(image, destX - srcX, destY - (image.getHeight() - height - top), Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);
               break;
            case Sprite.TRANS_MIRROR:
               d.drawImage(image, destX - (image.getWidth() - width - srcX), destY - top, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
               break;
            case Sprite.TRANS_ROT180:
               d.drawImage(image, destX - (image.getWidth() - width - srcX), destY - (image.getHeight() - height - top), Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_180);
               break;
            case Sprite.TRANS_MIRROR_ROT270:
            default:
               d.drawImage(image, destX - srcX, destY - top, Graphics.TOP | Graphics.LEFT, 0);
               break;
            case Sprite.TRANS_ROT90:
               d.drawImage(image, destX - (image.getHeight() - height - top), destY - srcX, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_270);
               break;
            case Sprite.TRANS_ROT270:
               d.drawImage(image, destX - top, destY - (image.getWidth() - width - srcX), Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_90);
            }
         } else {
            graphics.drawRegion(image, srcX, top, width, height, transform, destX, destY, 0);
         }
      }

      graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Writes the whole game state as one record; saveInProgress stays true while the write is in progress
    * and is cleared afterwards even if the write fails.
    */
   private void saveGame() {
      saveInProgress = true;

      try {
         ByteArrayOutputStream e = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(e);
         out.writeInt(cheatCharges);
         out.writeInt(bagCount);
         out.writeInt(multiplier);
         out.writeInt(difficulty);
         out.writeInt(bestScore);
         out.writeInt(winCount);
         out.writeInt(loseCount);
         out.writeInt(cheatCharges);
         out.writeInt(bidLevel);
         out.writeInt(saveVersion);
         out.writeBoolean(busy2);
         out.writeBoolean(freeCoinsGranted);

         int rms2;
         for(rms2 = 0; rms2 < 4; ++rms2) {
            out.writeInt(unlockedCharacters[rms2]);
         }

         for(rms2 = 0; rms2 < PokerAi.totalScores.length; ++rms2) {
            out.writeInt(PokerAi.totalScores[rms2]);
         }

         out.writeUTF(playerName);

         for(rms2 = 0; rms2 < coinBalances.length; ++rms2) {
            out.writeInt(coinBalances[rms2]);
         }

         for(rms2 = 0; rms2 < itemCounts.length; ++rms2) {
            out.writeInt(itemCounts[rms2]);
         }

         out.writeInt(challengeType);
         out.writeInt(unlockedStage);
         out.writeByte(volume);
         out.writeByte(finalStageOpponent);
         out.writeByte(configVersion);
         out.write(configBytes);
         out.writeBoolean(confirmed);
         out.writeBoolean(autoMode);
         RecordStore rms1;
         if((rms1 = RecordStore.openRecordStore("Landlord_abc", true)).getNumRecords() > 0) {
            rms1.setRecord(1, e.toByteArray(), 0, e.toByteArray().length);
         } else {
            rms1.addRecord(e.toByteArray(), 0, e.toByteArray().length);
         }

         out.close();
         e.close();
         rms1.closeRecordStore();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      saveInProgress = false;
   }

   private void loadGame(byte[] bytes) {
      try {
         ByteArrayInputStream e = new ByteArrayInputStream(bytes);
         DataInputStream in = new DataInputStream(e);
         cheatCharges = in.readInt();
         bagCount = in.readInt();
         multiplier = in.readInt();
         difficulty = in.readInt();
         bestScore = in.readInt();
         winCount = in.readInt();
         loseCount = in.readInt();
         cheatCharges = in.readInt();
         bidLevel = in.readInt();
         saveVersion = in.readInt();
         busy2 = in.readBoolean();
         freeCoinsGranted = in.readBoolean();

         int i;
         for(i = 0; i < 4; ++i) {
            unlockedCharacters[i] = in.readInt();
         }

         for(i = 0; i < PokerAi.totalScores.length; ++i) {
            PokerAi.totalScores[i] = in.readInt();
         }

         playerName = in.readUTF();

         for(i = 0; i < coinBalances.length; ++i) {
            coinBalances[i] = in.readInt();
         }

         for(i = 0; i < itemCounts.length; ++i) {
            itemCounts[i] = in.readInt();
         }

         challengeType = in.readInt();
         unlockedStage = in.readInt();
         volume = in.readByte();
         finalStageOpponent = in.readByte();
         configVersion = in.readByte();
         in.read(configBytes);
         confirmed = in.readBoolean();
         autoMode = in.readBoolean();
         in.close();
         e.close();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Stops and releases the music player, writes settingsData to its own store, saves the game, then
    * quits the canvas.
    */
   private void exitGame() {
      if(bgMusic != null) {
         bgMusic.stop();
         MusicPlayer music;
         if((music = bgMusic).player != null) {
            try {
               if(music.player.getState() == Player.STARTED) {
                  music.player.stop();
               }
               music.player.deallocate();
               music.player.close();
            } catch (Exception ex) {
               ;
            }
         }
      }

      RecordStore e = null;
      try {
         (e = RecordStore.openRecordStore("Landlord_new", true)).setRecord(1, settingsData, 0, settingsData.length);
      } catch (Exception ex) {
         ;
      }
      try {
         e.closeRecordStore();
      } catch (Exception ex) {
         ;
      }

      saveGame();
      canvas.quit();
   }

   /**
    * With layoutMode 2 the raw key code is looked up by absolute value in rawKeyCodes and the matching
    * entry of mappedKeyCodes is returned; otherwise codes -6/-21 become 6 and -7/-22 become 7.
    * Unmatched codes come back unchanged.
    */
   private static int mapKeyCode(int value) {
      int i;
      if(layoutMode == 2) {
         value = Math.abs(value);

         for(i = 0; i < rawKeyCodes.length; ++i) {
            if(value == rawKeyCodes[i]) {
               return mappedKeyCodes[i];
            }
         }
      } else {
         switch(value) {
         case -22:
         case -7:
            return 7;
         case -21:
         case -6:
            return 6;
         }
      }

      return value;
   }

   private void clearShopImages() {
      imagesLoaded = false;
      itemGridImage = null;
      frameImage = null;
      shopBackgroundImage = null;
      markerArrowImage = null;
      coinDigitsImage = null;
      coinIcon = null;
      itemInUseImage = null;
      imgShadow = null;
   }

   private void loadGameImages() {
      releaseMenuImages();
      if(lightImage == null) {
         lightImage = loadImage(new StringBuffer().append(assetPath).append("/light.png").toString());
      }

      if(characterNamesImage == null) {
         characterNamesImage = loadImage(new StringBuffer().append(assetPath).append("/name_all.png").toString());
      }

      if(footerImage == null) {
         footerImage = loadImage(new StringBuffer().append(assetPath).append("/hand.png").toString());
      }

      if(cardBackImage == null) {
         cardBackImage = loadImage(new StringBuffer().append(assetPath).append("/cardBack.png").toString());
      }

      if(adImage == null) {
         adImage = loadImage(new StringBuffer().append(assetPath).append("/ad.png").toString());
      }

      if(adRightImage == null) {
         adRightImage = loadImage(new StringBuffer().append(assetPath).append("/adr.png").toString());
      }

      if(cardRenderer == null) {
         cardRenderer = new TileImage(loadImage(new StringBuffer().append(assetPath).append("/card.png").toString()), cardWidth, cardHeight);
      }

      if(call1Image == null) {
         call1Image = loadImage(new StringBuffer().append(assetPath).append("/call1.png").toString());
      }

      if(call2Image == null) {
         call2Image = loadImage(new StringBuffer().append(assetPath).append("/call2.png").toString());
      }

      if(bossImage == null) {
         bossImage = loadImage(new StringBuffer().append(assetPath).append("/boss.png").toString());
      }

      if(cursorArrowImage == null) {
         cursorArrowImage = loadImage(new StringBuffer().append(assetPath).append("/adu.png").toString());
      }

      if(effect1Image == null) {
         effect1Image = loadImage(new StringBuffer().append(assetPath).append("/et1.png").toString());
      }

      if(effect2Image == null) {
         effect2Image = loadImage(new StringBuffer().append(assetPath).append("/et2.png").toString());
      }

      if(effect3Image == null) {
         effect3Image = loadImage(new StringBuffer().append(assetPath).append("/et3.png").toString());
      }

      int i;
      int tempWidth;
      // Each slot i is filled only if some entry of seatCharacters equals i; slots with no match stay
      // null.
      if(portraitImages == null) {
         portraitImages = new Image[9];

         for(i = 0; i < portraitImages.length; ++i) {
            for(tempWidth = 0; tempWidth < seatCharacters.length; ++tempWidth) {
               if(i == seatCharacters[tempWidth]) {
                  portraitImages[i] = loadImage(new StringBuffer().append(assetPath).append("/").append(seatCharacters[tempWidth]).append("a.png").toString());
               }
            }
         }
      }

      background = null;
      if(playMode == 1) {
         background = loadImage(new StringBuffer().append(assetPath).append("/bg1.png").toString());
      } else {
         background = loadImage(new StringBuffer().append(assetPath).append("/bg2.png").toString());
      }

      if(bubbleBodyImage == null) {
         if(MainMidlet.appDescription.equals("S700")) {
            bubbleBodyImage = loadImage(new StringBuffer().append(assetPath).append("/speek3.png").toString());
         } else {
            bubbleBodyImage = loadImage(new StringBuffer().append(assetPath).append("/speek1.png").toString());
         }
      }

      if(bubbleTailImage == null) {
         bubbleTailImage = loadImage(new StringBuffer().append(assetPath).append("/speek2.png").toString());
      }

      if(menuArrowImage == null) {
         menuArrowImage = loadImage(new StringBuffer().append(assetPath).append("/point.png").toString());
      }

      if(digitImage == null) {
         digitImage = loadImage(new StringBuffer().append(assetPath).append("/num2.png").toString());
      }

      if(factorLabelImage == null) {
         factorLabelImage = loadImage(new StringBuffer().append(assetPath).append("/on.png").toString());
      }

      if(callImage == null) {
         callImage = loadImage(new StringBuffer().append(assetPath).append("/call.png").toString());
      }

      if(passImage == null) {
         passImage = loadImage(new StringBuffer().append(assetPath).append("/pass.png").toString());
      }

      if(layout < 4) {
         bombSprite = new SpriteSheet("/bomb.png", "/bomb.crd");
      }

      if(layout <= 1) {
         effectsEnabled = true;
         dragonSprite = new SpriteSheet("/dragon.png", "/dragon.crd");
         threeSprite = new SpriteSheet("/three.png", "/three.crd");
      } else {
         effectsEnabled = false;
      }

      System.gc();
      imagesLoaded = true;
   }

   private void clearTableImages() {
      extraSprite = null;
      dragonSprite = null;
      groundImage = null;

      // adImages and adTextImages must be non-null here; their slots are emptied but the arrays
      // are kept.
      for (int i = 0; i < adImages.length; i++) {
         adImages[i] = null;
      }

      for (int i = 0; i < adTextImages.length; i++) {
         adTextImages[i] = null;
      }
   }

   private void releaseImages() {
      imagesLoaded = false;
      characterNamesImage = null;
      bubbleBodyImage = null;
      bubbleTailImage = null;
      cardBackImage = null;
      background = null;
      cardRenderer = null;
      call1Image = null;
      call2Image = null;
      bossImage = null;
      cursorArrowImage = null;
      effect1Image = null;
      effect2Image = null;
      effect3Image = null;
      markerArrowImage = null;
      itemInUseImage = null;
      imgShadow = null;
      digitImage = null;
      factorLabelImage = null;
      callImage = null;
      passImage = null;
      lightImage = null;
      portraitImages = null;
      bombSprite = null;
      dragonSprite = null;
      threeSprite = null;
   }

   private void releaseMenuImages() {
      imagesLoaded = false;
      backgroundImage = null;
      bannerImage = null;
      cloudImages = null;
      volumeDigitsImage = null;
      System.gc();
   }

   private void loadMenuImages() {
      if(cloudImages == null) {
         cloudImages = new Image[3];
         cloudImages[0] = loadImage(new StringBuffer().append(assetPath).append("/cloud1.png").toString());
         cloudImages[1] = loadImage(new StringBuffer().append(assetPath).append("/cloud2.png").toString());
         cloudImages[2] = loadImage(new StringBuffer().append(assetPath).append("/cloud3.png").toString());
      }

      if(backgroundImage == null) {
         backgroundImage = loadImage(new StringBuffer().append(assetPath).append("/m.png").toString());
      }

      if(bannerImage == null) {
         bannerImage = loadImage(new StringBuffer().append(assetPath).append("/menuTXT.png").toString());
      }

      if(menuArrowImage == null) {
         menuArrowImage = loadImage(new StringBuffer().append(assetPath).append("/point.png").toString());
      }

      if(frameTiles == null) {
         frameTiles = loadImage(new StringBuffer().append(assetPath).append("/kk.png").toString());
      }

      if(smallFrameTiles == null) {
         smallFrameTiles = loadImage(new StringBuffer().append(assetPath).append("/kk1.png").toString());
      }

      if(volumeDigitsImage == null) {
         volumeDigitsImage = loadImage(new StringBuffer().append(assetPath).append("/100.png").toString());
      }

      imagesLoaded = true;
   }

   private static void loadStageMapImages() {
      if(countImage == null) {
         countImage = loadImage(new StringBuffer().append(assetPath).append("/num.png").toString());
      }

      if(backdrop == null) {
         backdrop = loadImage(new StringBuffer().append(assetPath).append("/select.png").toString());
      }

      if(markerArrowImage == null) {
         markerArrowImage = loadImage(new StringBuffer().append(assetPath).append("/arrow.png").toString());
      }

      if(stageNameImage == null) {
         stageNameImage = loadImage(new StringBuffer().append(assetPath).append("/name.png").toString());
      }

      if(mapCloudImages == null) {
         mapCloudImages = new Image[3];
         mapCloudImages[0] = loadImage(new StringBuffer().append(assetPath).append("/yun1.png").toString());
         mapCloudImages[1] = loadImage(new StringBuffer().append(assetPath).append("/yun2.png").toString());
         mapCloudImages[2] = loadImage(new StringBuffer().append(assetPath).append("/yun3.png").toString());
      }

      int i;
      if(barImages == null) {
         barImages = new Image[7];

         for(i = 0; i < barImages.length; ++i) {
            barImages[i] = loadImage(new StringBuffer().append(assetPath).append("/bar").append(i + 1).append(".png").toString());
         }
      }

      if(finishImage == null) {
         finishImage = loadImage(new StringBuffer().append(assetPath).append("/finish.png").toString());
      }

      imagesLoaded = true;
   }

   private static void clearStageMapImages() {
      imagesLoaded = false;
      stageNameImage = null;
      barImages = null;
      backdrop = null;
      mapCloudImages = null;
      finishImage = null;
   }

   // Draws each character as a glyph cut from a horizontal strip starting at '0'.
   private static void drawNumberString(Graphics graphics, Image image, String text, int x, int y, int digitWidth, int spacing) {
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();

      for(int nn = 0; nn < text.length(); ++nn) {
         int mm = text.substring(nn, nn + 1).hashCode();
         int i = nn * (digitWidth + spacing) + x;
         int j = y;
         switch(mm) {
         case 45:
         case 47:
         case 58:
         case 215:
            // '-', '/', ':' and the multiplication sign share the glyph after '9'
            mm = 58;
         default:
            mm -= 48;
            graphics.setClip(i, j, digitWidth, image.getHeight());
            graphics.drawImage(image, i - mm * digitWidth, j, Graphics.TOP | Graphics.LEFT);
         }
      }

      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   // Picks a random card still held in the first hand and returns its name.
   private String pickChallengeCardName() {
      String[] colors = new String[]{"\u65b9\u5757", "\u8349\u82b1", "\u7ea2\u6843", "\u9ed1\u6843"};
      // The name is built only for a card present in hands[0]; the index is also kept in
      // challengeCard.
      int i = randomInRange(0, 53);

      if((cardTable.hands[0] >> i & 1L) > 0L) {

         if (i == 52) {
            challengeCard = i;
            return "\u5c0f\u738b";
         }

         if (i == 53) {
            challengeCard = i;
            return "\u5927\u738b";
         }

         int j;
         if((j = i / 4) <= 10)
            j += 3;
         else
            j -= 10;

         challengeCard = i;
         String rankLabel = new StringBuffer().append("").append(j).toString();
         switch (j) {
         case 1:
            rankLabel = "A";
            break;
         case 11:
            rankLabel = "J";
            break;
         case 12:
            rankLabel = "Q";
            break;
         case 13:
            rankLabel = "K";
         }

         return colors[i % 4] + rankLabel;
      } else
         return pickChallengeCardName();
   }

   private static String replaceText(String source, String substring1, String substring2) {
      int charIndx = source.indexOf(substring1);
      return new StringBuffer().append(source.substring(0, charIndx)).append(substring2).append(source.substring(charIndx + substring1.length(), source.length())).toString();
   }

	private void gotoScreen(int newState) {
		nextState = newState;
		screenId = newState;
		switch (newState) {
		case 1:
			initMainMenu();
			break;
		case 2:
			loading = true;
			releaseImages();
			resetSelection();
			resetRoles();
			loadStageMapImages();
			returnScreen = -1;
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
			pickRandomOpponents();
			releaseImages();
			if (shopBackgroundImage == null) {
				shopBackgroundImage = loadImage(assetPath + "/buyBg.png");
			}
			if (imgShadow == null) {
				imgShadow = loadImage(assetPath + "/buff.png");
			}
			if (itemGridImage == null) {
				itemGridImage = loadImage(assetPath + "/propList.png");
			}
			if (frameImage == null) {
				frameImage = loadImage(assetPath + "/propInfo.png");
			}
			if (markerArrowImage == null) {
				markerArrowImage = loadImage(assetPath + "/arrow.png");
			}
			if (coinDigitsImage == null) {
				coinDigitsImage = loadImage(assetPath + "/num1.png");
			}
			if (coinIcon == null) {
				coinIcon = loadImage(assetPath + "/bi.png");
			}
			if (itemInUseImage == null) {
				itemInUseImage = loadImage(assetPath + "/selected.png");
			}
			imagesLoaded = true;
			break;
		case 61:
			loading = true;
			releaseImages();
			resetSelection();
			break;

		case 3:
			aboutLines = wrapText(ABOUT_TEXT, screenWidth - 10);
			aboutScrollMax = aboutLines.length * (font.getHeight() + 2) - screenHeight + 20;
			break;
		case 4:
			helpLines = wrapText(HELP_TEXT, screenWidth - 20);
			helpLineCount = helpLines.length;
			linesPerPage = (screenHeight - 20) / (font.getHeight() * 11 / 10);
			pageCount = (helpLineCount + linesPerPage - 1) / linesPerPage;
			pageIndex = 0;
			break;
		case 83:
			loading = true;
			break;
		case 84:
			imagesLoaded = false;
			this.adTextImages = null;
			this.adImages = null;
			this.adTextImages = new Image[4];
			this.adImages = new Image[4];
			this.adIndex = 0;
			int i = 0;
			for (; i < adTextImages.length; i++) {
				try {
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
				this.groundImage = Image
						.createImage(assetPath + "/bgside.png");

			} catch (Exception exp) {
				exp.printStackTrace();
			}

			imagesLoaded = true;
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
		if ((playMode == 1) && (coinBalances[coinBalances.length - 2] > 0) && (stage) == 3)
			return true;
		return false;

	}

	public static boolean isFirstStage() {
		if ((playMode == 1) && (stage) == 0)
			return true;
		return false;

	}

	public static boolean isSecondStage() {
		if ((playMode == 1) && (stage) == 1)
			return true;
		return false;

	}

	public static boolean isThirdStage() {
		if ((playMode == 1) && (stage) == 2)
			return true;
		return false;

	}

	// 主页面按键
	private void handlePauseMenuKey(int key) {
		switch (key) {
		case 1:
		case Canvas.KEY_NUM2:
			this.choice--;
			if (this.choice < 0) {
				this.choice = menuItems.length - 1;
				return;
			}
			break;
		case 2:
		case Canvas.KEY_NUM8:
			this.choice++;
			if (this.choice >= menuItems.length) {
				this.choice = 0;
			}
			break;
		case 5:
		case 6:
		case Canvas.KEY_NUM5:
			switch (this.choice) {
			case 0:
				this.forumBrowser = new WapBrowser(font, 0, -18, screenWidth,
						screenHeight + 18, "N7610", 1000);
				this.forumBrowser.load("index.php?action=forum");
				return;
			case 1:
				gotoScreen(72);
				return;
			case 2:
				gotoScreen(14);
				return;

			case 3:
				// 音乐开关
				if (settingsData[0] == 0) {
					settingsData[0] = 1;
					if (bgMusic != null) {
						bgMusic.play();
						return;
					}
					return;
				}
				settingsData[0] = 0;
				if (bgMusic != null) {
					bgMusic.stop();
					return;
				}
				return;
			case 4:
				// 游戏说明
				this.returnScreen = 14;
				gotoScreen(4);
				return;
			case 5:
				// 退出游戏
				gotoScreen(20);
				return;
			default:
				return;
			}
		case 7:
			gotoScreen(14);
			return;
		default:
			break;
		}
	}

	private void rotateLeft() {
		String firstOption = titleOptions[0];
		String firstCell = titleOptionCells[0];
		for (int i2 = 0; i2 < titleOptions.length - 1; i2++) {
			titleOptions[i2] = titleOptions[i2 + 1];
			titleOptionCells[i2] = titleOptionCells[i2 + 1];
		}
		titleOptions[titleOptions.length - 1] = firstOption;
		titleOptionCells[titleOptionCells.length - 1] = firstCell;
	}

	private void rotateRight() {
		String lastOption = titleOptions[titleOptions.length - 1];
		String lastCell = titleOptionCells[titleOptionCells.length - 1];

		for (int i2 = titleOptions.length - 2; i2 >= 0; i2--) {
			titleOptions[i2 + 1] = titleOptions[i2];
			titleOptionCells[i2 + 1] = titleOptionCells[i2];

		}
		titleOptions[0] = lastOption;
		titleOptionCells[0] = lastCell;
	}

	// 给第 1、2 格随机放入互不相同的道具
	private void pickRandomOpponents() {

		int freeSlot = 1;
		while (freeSlot < 3) {
			int candidateCharacter = Math.abs(random.nextInt() % 4);
			int isFree = 0;
			for (int otherSlot = 0; otherSlot < 3; otherSlot++) {
				if (this.seatCharacters[freeSlot] != 0) {
					freeSlot++;
					isFree = 0;
					break;
				}
				if (this.seatCharacters[otherSlot] == candidateCharacter) {
					isFree = 0;
					break;
				}
				isFree = 1;
			}
			if (isFree != 0) {
				this.seatCharacters[freeSlot] = candidateCharacter;
				freeSlot++;
			}
		}
		if (playMode == 1) {
			this.seatCharacters[1] = 4 + stage + finalStageOpponent;
		}
	}

	private void clearCharacters() {
		this.portraitImages = null;
		for (int i2 = 0; i2 < this.seatCharacters.length; i2++)
			this.seatCharacters[i2] = 0;
	}

	private static boolean isConfigSet(int i1) {
		if (configBytes[i1] > 0)
			return true;
		return false;
	}

	/**
	 * pay.png is loaded before the dialog is built, so preparePurchaseDialog can read its height. If
	 * loading fails, the dialog is built without image space.
	 */
	private void showPayPrompt() {
		try {
			payPromptImage = Image.createImage(assetPath + "/pay.png");
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		preparePurchaseDialog((byte) 1);
		actionQueue.addElement(purchaseDialog);
		screenId = 66;
	}

	private void handleTitleMenuKey(int key) {

		switch (key) {
		case 1:
		case Canvas.KEY_NUM2:
			rotateRight();
			return;
		case 2:
		case Canvas.KEY_NUM8:
			rotateLeft();
			return;
		case 3:
		case Canvas.KEY_NUM4:
			if ((titleOptions[1].equals("音乐")) && (volume > 0)) {
				volume -= 10;
				bgMusic.setVolume(volume);
				if (volume == 0) {
					bgMusic.stop();
					return;
				}
			}
			break;
		case 4:
		case Canvas.KEY_NUM6:
			if ((titleOptions[1].equals("音乐")) && (volume < 100)) {
				if (((volume += 10) == 10) || (bgMusic.player.getState() == Player.REALIZED)) {
					bgMusic.play();
				}
				bgMusic.setVolume(volume);
				return;
			}
			break;
		case 5:
		case 6:
		case Canvas.KEY_NUM5:

			if (titleOptions[1].equals("更多游戏")) {
				MainMidlet.openUrl(Bootstrap.url);
			}
			if (titleOptions[1].equals("快速开始")) {
				if (autoMode && !isConfigSet(0)) {
					showPayPrompt();
					return;
				}
				if (!autoMode && lacksEntryFee()) {
					showNotEnoughMoney();
					return;
				}
				loading = true;
				playMode = 0;
				clearCharacters();
				int filledCount = 0;
				// After clearCharacters every slot is 0, so 0 always counts as taken. The three slots
				// therefore end up holding 1, 2 and 3 in random order.
				while (filledCount < 3) {
					boolean alreadyChosen = false;
					int drawnCharacter = Math.abs(random.nextInt() % 4);
					for (int filledSlot = 0; filledSlot < 3; filledSlot++) {
						if (this.seatCharacters[filledSlot] == drawnCharacter) {
							alreadyChosen = true;
							break;
						}
					}
					if (!alreadyChosen) {
						this.seatCharacters[filledCount] = drawnCharacter;
						filledCount++;
					}
				}
				if (Math.abs(random.nextInt() % 2) == 1) {
					this.seatCharacters[Math.abs(random.nextInt() % 4)] = 0;
				}
				loadGameImages();
				resetRound();
			}

			if (titleOptions[1].equals("争霸模式")) {
				playMode = 1;
				clearCharacters();
				this.gotoScreen(2);
			}
			if (titleOptions[1].equals("挑战模式")) {
				playMode = 2;
				// playMode is set to 2 before the payment checks, so it stays 2 even when the
				// prompt returns early.
				if (autoMode && !isConfigSet(2)) {
					showPayPrompt();
					return;
				}
				if (!autoMode && lacksEntryFee()) {
					showNotEnoughMoney();
					return;
				}
				loading = true;
				clearCharacters();
				pickRandomOpponents();
				loadGameImages();
				resetRound();

			}

			if (titleOptions[1].equals("音乐")) {

				if ((volume += 10) > 100) {
					volume = 0;
				}

				if ((volume == 10) || (bgMusic.player.getState() == Player.REALIZED)) {
					bgMusic.play();
				}
				if (volume == 0) {
					bgMusic.stop();
				}

				bgMusic.setVolume(volume);
			}
			if (titleOptions[1].equals("玩家状态")) {
				if (adImage == null) {
					this.adImage = loadImage(assetPath + "/ad.png");
				}
				gotoScreen(30);
			}
			if (titleOptions[1].equals("帮助说明")) {
				this.returnScreen = 1;
				if (adRightImage == null) {
					this.adRightImage = loadImage(assetPath + "/adr.png");
				}
				if (adImage == null) {
					this.adImage = loadImage(assetPath + "/ad.png");
				}
				gotoScreen(4);
			}

			if (titleOptions[1].equals("游戏关于")) {
				if (adRightImage == null) {
					this.adRightImage = loadImage(assetPath + "/adr.png");
				}
				if (adImage == null) {
					this.adImage = loadImage(assetPath + "/ad.png");
				}
				gotoScreen(3);
				this.aboutScroll = 0;
			}
			if (titleOptions[1].equals("退出游戏")) {
				exitGame();
				return;
			}

			break;
		case 7:
			gotoScreen(1);
			break;
		default:
			break;
		}
	}

	private boolean anyoneBidThree() {
		for (byte i2 = 0; i2 < 3; i2++) {
			if (cardTable.seatBids[i2] == 3) {
				return true;
			}
		}
		return false;
	}

	private void pickLeadingPlayer() {
		byte highestBid = -1;
		for (byte bidder = 0; bidder < 3; bidder++) {
			if (cardTable.seatBids[bidder] > highestBid) {
				highestBid = cardTable.seatBids[bidder];
				cardTable.landlordSeat = bidder;
			}
		}
		if (itemsInUse[0]) {
			cardTable.landlordSeat = 0;
			itemsInUse[0] = false;
		}
		cardTable.strategy = cardTable.landlordSeat;
		if (cardTable.seatBids[cardTable.landlordSeat] == 0) {
			roundDrawn = true;
			gotoScreen(9);
			stepCounter = 0;
			return;
		}
		cardTable.encodedHand[cardTable.revealOrder[stepCounter]] = cardTable.prevEncodedHand[cardTable.revealOrder[stepCounter]];
		gotoScreen(7);
	}

	private static void showPurchaseResult(boolean success, byte code) {

		sendResultDialog = null;
		String msg = "";
		switch (code) {
		case 0:
			msg = "发送成功\n获得金币9999";
			break;
		case 1:
			msg = "发送成功\n您已发送" + configVersion + "次，还需"
					+ (2 - configVersion) + "次";
			break;
		case 3:
			// When busy2 is set, this dialog shows the already-bought message whatever success is,
			// because sendResultDialog is no longer null below.
			if (busy2) {
				msg = "已购买！";
				sendResultDialog = new Dialog(msg, null, 0, 0, 128, 100);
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

		if (sendResultDialog == null) {
			if (success)
				sendResultDialog = new Dialog(msg, null, 0, 0, 128, 100);
			else
				sendResultDialog = new Dialog("发送失败", null, 0, 0, 128, 100);
		}

		sendResultDialog.init();

		sendResultDialog.centerOn(screenWidth, screenHeight);
		sendResultDialog.cancelable = false;
		sendResultDialog.style = 2;

	}

	/**
	 * Only code 1 keeps payPromptImage and sizes the dialog to fit it. The other handled codes clear it
	 * so no stale picture is drawn. Unknown codes leave purchaseDialog null.
	 */
	private static void preparePurchaseDialog(byte code) {
		purchaseDialog = null;
		switch (code) {
		case 0:
			payPromptImage = null;
			purchaseDialog = new Dialog(listItems[2], coinPurchaseText,
					0, 0, screenWidth, screenHeight);
			return;
		case 1:
			purchaseDialog = new Dialog("开启模式", unlockModeText, 0, 0, screenWidth,
					screenHeight);
			if (payPromptImage != null) {
				purchaseDialog.setImageHeight(payPromptImage.getHeight());
				return;
			}
			break;
		case 2:
			payPromptImage = null;
			purchaseDialog = new Dialog("温馨提示", trialOverText,
					0, 0, screenWidth, screenHeight);
			return;
		case 3:
			payPromptImage = null;
			purchaseDialog = new Dialog("购买打折卡", cardPurchaseText,
					0, 0, screenWidth, screenHeight);
			return;
		case 5:
			payPromptImage = null;
			purchaseDialog = new Dialog("温馨提示", notEnoughCoinsText,
					0, 0, screenWidth, screenHeight);
			return;
		case 6:
			payPromptImage = null;
			purchaseDialog = new Dialog("购买锦囊", tipsBagPurchaseText,
					0, 0, screenWidth, screenHeight);
			return;
		case 7:
			payPromptImage = null;
			purchaseDialog = new Dialog("购买老千手", cheatCardPurchaseText, 0,
					0, screenWidth, screenHeight);
			break;
		default:
			break;
		}

	}

    static int nextRandom() {
        return random.nextInt();
    }

    /** Loads an image from the resources; null when it is missing or unreadable. */
    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    /** A short tone per effect id, silent while the sound switch settingsData[0] is off. */
    private static void playSound(byte id) {
        if (settingsData[0] == 0) {
            return;
        }
        try {
            Manager.playTone(60 + id * 2, 100, 80);
        } catch (Exception e) {
        }
    }

    private void resetSelection() {
        stepCounter = 0;
        cardCursor = 0;
    }

    private void resetRoles() {
        turnPlayer = 0;
        cardTable.landlordSeat = -1;
    }

    private void resetDeal() {
        cardTable.reset();
    }

    private void clearItemAndTrickFlags() {
        clearFlags();
        clearSelections();
        trickActive = false;
    }

    private void resetScores() {
        for (int i = 0; i < 3; i++) {
            cardTable.scoreDeltas[i] = 0;
        }
    }

    private void hideMessage() {
        messageTimer = 0;
    }

    private void closeMoreGames() {
    }

    private void handleBonusKey(int key) {
    }

    /** The music is made ready once the start screen is left. */
    private void finishSplash() {
        if (bgMusic == null) {
            bgMusic = new MusicPlayer("/bg.mid");
        }
    }

    /** Screen 83: the 锦囊 result; a confirm or back key goes on as screen 80's back key does. */
    private void handleTrickKey(int key) {
        if (key == 5 || key == 6 || key == 7 || key == Canvas.KEY_NUM5) {
            trickActive = false;
            if (playMode == 1) {
                gotoScreen(57);
            } else {
                resetRound();
            }
        }
    }

    private static boolean itemsDisabled() {
        return isFinalStage();
    }

    /** Steps each result-screen decoration to its next frame offset. */
    private static void updateSlots() {
        for (int i = 0; i < lightSlots.length; i++) {
            lightSlots[i][3] = lightSlots[i][3] % (lightFrameOffsets.length - 1) + 1;
        }
    }

    private boolean canContinue() {
        return !lacksEntryFee();
    }

    /** Loads the title art and fills the ring of nine options with their banner rows. */
    private void initMainMenu() {
        loadMenuImages();
        titleOptions = new String[] {"更多游戏", "快速开始", "争霸模式", "挑战模式", "音乐", "玩家状态", "帮助说明", "游戏关于", "退出游戏"};
        titleOptionCells = new String[] {"8", "0", "1", "2", "3", "4", "5", "6", "7"};
    }

    private static final String ABOUT_TEXT = "斗地主\n版本 1.0\n三人斗地主，与两位电脑对手同桌。\n快速开始、争霸模式、挑战模式，\n道具商店与玩家互动。";
    // Help lines end in "\r\n", the "\r" being what wrapText drops on screen 4, and each fits the page;
    // the last ends in "\r" alone, since wrapText adds its "\n".
    private static final String HELP_TEXT = "【规则】一副54张牌，三人各17张，\r\n留3张底牌。\r\n叫分最高者为地主，得到底牌，先出牌。"
            + "\r\n出牌须大过上家，炸弹与王炸可压任何牌。\r\n先出完牌的一方获胜。\r\n【按键】左右键选牌，上键抽出牌，"
            + "\r\n下键收回，确定键出牌；\r\n不抽牌按确定键为不出。\r\n左软键菜单，右软键道具或老千手。\r";
    private static final String ENDING_TEXT = "恭喜！\n刘备、孙权、曹操、吕布、董卓都已被您击败，\n您已成为斗地主霸主！";

    /** The set-up: screen, layout, tables and the saved game, then screen 90. */
    CardBattleCanvas(GameCanvas owner, int width, int height) {
        canvas = owner;
        screenWidth = width;
        screenHeight = height;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        // The description's device (S700) has a 240×320 screen: layout 0, the only one the tables hold.
        layout = 0;
        assetPath = "";
        random = new Random();
        cardTable = new PokerAi();
        cardWidth = 18;
        cardHeight = 38;
        cellWidth = 13;
        handRowX = 7;
        handRowY = new int[] {262, 166, 150, 150, 113, 105, 111};
        softKeyWidth = 40;
        softKeyBarTop = height - fontHeight - 6;
        bottomY = softKeyBarTop;
        buttonH = fontHeight + 6;
        seatCharacters = new int[4];
        unlockedCharacters = new int[4];
        coinBalances = new int[] {1000, 3999, 4999, 5999, 500, 6000};
        itemCounts = new int[9];
        itemsInUse = new boolean[9];
        itemsUsedThisRound = new boolean[9];
        seatHasBid = new boolean[3];
        bulletX = new int[3];
        bulletDir = new int[3];
        configBytes = new byte[] {3, 3, 3};
        autoMode = true;
        settingsData = new byte[] {1};
        playerName = "Player";
        statusMessage = "";
        actionQueue = new Vector();
        buyPrices = new int[] {300, 300, 500, 200, 200, 100, 300, 200, 300};
        vipPrices = new int[] {150, 150, 250, 100, 100, 50, 150, 100, 150};
        sellPrices = new int[] {150, 150, 250, 100, 100, 50, 150, 100, 150};
        shopItemNames = new String[] {"地主卡", "大王卡", "炸弹卡", "加倍卡", "护身符", "免战牌", "禁言卡", "重发卡", "换牌卡"};
        itemDescriptions = new String[] {"开局必做地主", "开局得到大王", "开局得到一个炸弹", "本局倍数加3", "对手不能换你的牌",
                "离开本关，回到地图", "对手连续两轮不出牌", "重新发牌", "用最小的牌换对手最大的牌"};
        listItems = new String[] {"购买道具", "卖出道具", "购买金币", "购买锦囊", "购买打折卡"};
        cheatOptions = new String[] {"藏牌", "摸牌"};
        // the play button and the shop's side buttons that the taps look for
        actionImage = loadImage("/play.png");
        vipButtonImage = loadImage("/vip.png");
        coinsButtonImage = loadImage("/coins.png");
        challengeHints = new String[] {"挑战：第一手牌要带上XXX", "挑战：最后一手牌出XXX并赢下本局", "挑战：第一手牌出炸弹"};
        rewardTexts = new String[][] {{"击败刘备！", "获得500金币、禁言卡50张"}, {"击败孙权！", "获得700金币、换牌卡50张、大王卡50张"},
                {"击败曹操！", "获得1000金币、重发卡50张、地主卡50张、加倍卡50张"}, {"击败吕布！"}};
        speechLines = new String[9][12];
        for (int i = 0; i < 9; i++) {
            speechLines[i] = new String[] {"来吧！", "请多指教", "看我的", "接招", "走你", "好牌",
                    "快点出牌", "别磨蹭", "该你了", "不要", "过", "要不起"};
        }
        levelData = new int[][][] {{{40, 80}, {180, 110}, {60, 190}, {170, 240}, {110, 150}}};
        mapCloudPositions = new int[][] {{0, 20, 1}, {120, 60, 2}, {60, 110, 1}, {200, 150, 2}, {20, 200, 1}};
        menuCloudX = new int[] {0, 80, 160};
        bidMarkCoords = new int[][][] {{{40, 120}, {200, 120}, {120, 250}}};
        portraitX = new int[][] {{0, 0, width - 60}};
        portraitY = new int[][] {{0, 20, 20}};
        lightSlots = new int[][] {{0, 20, 60, 1}, {4, 180, 60, 1}};
        lightFrameOffsets = new int[] {0, 0, 1, 2, 3};
        coinPurchaseText = "发送一条短信获得9999金币";
        unlockModeText = "发送两条短信开启全部模式";
        trialOverText = "试玩次数已用完";
        cardPurchaseText = "发送一条短信购买打折卡，道具半价";
        tipsBagPurchaseText = "发送一条短信获得锦囊20个";
        cheatCardPurchaseText = "发送一条短信获得老千手50个";
        notEnoughCoinsText = "金币不足，是否购买金币？";
        try {
            RecordStore store = RecordStore.openRecordStore("Landlord_abc", true);
            if (store.getNumRecords() > 0) {
                loadGame(store.getRecord(1));
            }
            store.closeRecordStore();
            store = RecordStore.openRecordStore("Landlord_new", true);
            if (store.getNumRecords() > 0) {
                settingsData = store.getRecord(1);
            } else {
                store.addRecord(settingsData, 0, settingsData.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        screenId = 90;
    }

    /** One frame of the loop: the counters, the bidding of the AI seats and the first-launch pages. */
    final void tick() {
        frameCounter++;
        animFrame++;
        animTick++;
        speechTimer++;
        if (messageTimer > 0) {
            messageTimer--;
        }
        SpriteSheet[] effects = {bombSprite, dragonSprite, threeSprite};
        for (int i = 0; i < effects.length; i++) {
            if (effects[i] != null) {
                effects[i].nextFrame();
            }
        }
        if (screenId == 13) {
            if (seatHasBid[0] && seatHasBid[1] && seatHasBid[2] || anyoneBidThree()) {
                pickLeadingPlayer();
            } else if (biddingSeat != 0 && ++bidDelay > 8) {
                if (cardTable.seatBids[1] < 0) {
                    cardTable.randomizeBids();
                }
                seatHasBid[biddingSeat] = true;
                bidCount++;
                biddingSeat = (biddingSeat + 1) % 3;
                bidDelay = 0;
            }
        } else if (screenId == 84 && frameCounter % 30 == 0 && ++adIndex >= adImages.length) {
            gotoScreen(1);
        }
    }

    /** The per-screen draw; open dialogs and the forum browser are drawn over the screen. */
    final void paint(Graphics g) {
        g.setFont(font);
        g.setClip(0, 0, screenWidth, screenHeight);
        if (loading) {
            return;
        }
        switch (screenId) {
            case 1:
                drawTitleMenu(g);
                break;
            case 2:
                drawStageMap(g);
                break;
            case 3:
                drawInfoPanel(g);
                break;
            case 4:
                drawPagedText(g);
                break;
            case 84:
                drawBackground(g);
                if (adImages[adIndex] != null) {
                    g.drawImage(adImages[adIndex], screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                }
                break;
            case 55:
            case 57:
            case 58:
            case 63:
            case 72:
                drawShop(g);
                g.drawImage(vipButtonImage, 5, (screenHeight - vipButtonImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(coinsButtonImage, screenWidth - 5 - coinsButtonImage.getWidth(), (screenHeight - vipButtonImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                break;
            case 62:
                drawStageMap(g);
                drawOptionList(g);
                break;
            case 90:
                drawBackground(g);
                g.drawString("是否开启音乐？", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                drawSoftKeys(g, "是", "否");
                break;
            case 30:
                drawInfoLines(g, new String[] {"玩家：" + playerName, "金币：" + coinBalances[0], "积分：" + PokerAi.totalScores[0],
                        "锦囊：" + bagCount, "老千手：" + cheatCharges, "打折卡：" + (busy2 ? "已购买" : "无")});
                break;
            case 59:
                drawInfoLines(g, new String[] {rewardTexts[clearedStage][rewardPage]});
                break;
            case 61:
                endingPager.paint(g, ENDING_TEXT, screenWidth, screenHeight);
                break;
            case 7:
            case 9:
            case 12:
            case 13:
            case 14:
            case 19:
            case 20:
            case 21:
            case 60:
            case 79:
            case 80:
            case 82:
            case 83:
            case 86:
            case 87:
            case 88:
            case 89:
                drawTable(g);
                break;
            default:
                drawBackground(g);
                break;
        }
        if (!actionQueue.isEmpty()) {
            ((Dialog) actionQueue.lastElement()).paint(g);
        }
        if (messageTimer > 0 && caption != null) {
            drawGradientPanel(g, 10, screenHeight / 2 - fontHeight, screenWidth - 20, fontHeight * 2);
            g.setColor(0xffffff);
            g.drawString(caption, screenWidth / 2, screenHeight / 2 - fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (forumBrowser != null && forumBrowser.state != 4) {
            forumBrowser.paintPage(g);
        }
    }

    /** The table and whatever a round screen shows over it. */
    private void drawTable(Graphics g) {
        drawStatus(g);
        drawAllRows(g);
        drawPlayerHand(g);
        drawBottomCards(g);
        drawMessage(g);
        if (bombSprite != null && bombEffectX != null) {
            for (int i = 0; i < bombEffectX.length; i++) {
                bombSprite.paint(g, bombEffectX[i], bombEffectY[i]);
            }
        }
        if (dragonSprite != null) {
            dragonSprite.paint(g, 0, screenHeight / 3);
        }
        if (threeSprite != null) {
            threeSprite.paint(g, screenWidth / 2 - 20, screenHeight / 3);
        }
        switch (screenId) {
            case 9:
            case 83:
                drawResultScreen(g);
                break;
            case 13:
                drawBidMenu(g);
                drawSeatBids(g);
                break;
            case 14:
                g.drawImage(actionImage, 150, 189, Graphics.TOP | Graphics.LEFT);
                drawCursor(g);
                drawSoftKeys(g, "菜单", playMode == 1 ? "道具" : "老千手");
                break;
            case 19:
                drawPauseMenu(g);
                break;
            case 60:
                drawMessageBox(g);
                break;
            case 20:
                drawDialog(g, "退出本局将扣除40金币，确定退出吗？");
                drawSoftKeys(g, "是", "否");
                break;
            case 21:
                drawDialog(g, "确定不出牌吗？");
                drawSoftKeys(g, "是", "否");
                break;
            case 79:
                drawDialog(g, "本局失败，是否再来一局？");
                drawSoftKeys(g, "是", "否");
                break;
            case 80:
                drawDialog(g, "是否使用锦囊？本局赢得的金币变为4倍\n锦囊还剩" + bagCount + "个");
                drawSoftKeys(g, "是", "否");
                break;
            case 87:
                int x = (screenWidth - takeCardImage.getWidth()) / 2;
                g.drawImage(hideCardImage, x, (screenHeight - (takeCardImage.getHeight() << 1) - 10) / 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(takeCardImage, x, (screenHeight + 10) / 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffff00);
                g.drawRect(x - 2, cheatChoice == 0 ? (screenHeight - (takeCardImage.getHeight() << 1) - 10) / 2 - 2 : (screenHeight + 10) / 2 - 2,
                        takeCardImage.getWidth() + 3, takeCardImage.getHeight() + 3);
                drawSoftKeys(g, "确定", "返回");
                break;
            case 88:
                drawDeckGrid(g);
                break;
            case 89:
                drawCursor(g);
                drawSoftKeys(g, "弃牌", "返回");
                break;
            default:
                break;
        }
    }

    /** A full-screen panel of centred lines with a back key: the status and reward pages. */
    private void drawInfoLines(Graphics g, String[] lines) {
        drawGradientPanel(g, 0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], screenWidth / 2, 20 + i * (fontHeight + 4), Graphics.TOP | Graphics.HCENTER);
        }
        drawSoftKeys(g, screenId == 59 ? "确定" : null, screenId == 59 ? null : "返回");
    }
}
