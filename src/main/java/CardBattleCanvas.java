import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardBattleCanvas {
	/**
	 * Static, so the flag is shared by every instance of this class rather than reset per canvas.
	 */
	private static boolean initialized = false; // 静态初始化标志
	/**
	 * Public and static, so any class can switch sound on or off; it starts false, so sound is off
	 * until something sets it.
	 */
	public static boolean soundOn = false; // 音效开关(默认关闭)
	private boolean gameOver = false; // 游戏结束标志
	private boolean freeCoinsGranted = false; // 免费金币是否已发放
	// ==================== 成员变量 ====================
	private static boolean busy2 = false;
	private static String[] beautyNames;// 卡牌名称
	private static String[] buttonTexts; // 按钮文本
	private static String[] rankNames; // 牌型名称
	private static int cellWidth; // 格子宽度
	private static byte[] saveData;
	private static byte[] codeValues;
	/**
	 * As an int bit mask this can mark at most 32 card positions, one bit each.
	 */
	private int selectedHand; // 当前手牌位掩码
	private PokerAi hand; // AI 逻辑
	private byte phase; // 当前阶段
	private boolean cannotPlay; // 不能出牌标志
	private boolean cannotPass; // 不能过牌标志
	private int cardCursor; // 选牌光标位置
	/**
	 * Also an int bit mask, so it shares the 32-position limit of the selected-hand mask.
	 */
	private int cardBitIndex; // 已出牌位掩码
	private String statusMessage; // 显示消息
	public static Font font; // 字体
	public static int screenId; // 屏幕/场景ID
	private int nextState; // 转场状态
	private int animTick; // 转场计时
	private int energy; // 体力值(游戏内)
	/**
	 * A long counter, so at one increment per frame it will not wrap in any realistic session,
	 * unlike an int.
	 */
	private long frameCounter; // 帧计数器
	private int choice; // 当前选择项
	public int coinCount; // 金币总数
	private GameCanvas canvas; // 画布引用
	private int returnScreen; // 帮助返回的界面
	private static Random random; // 随机数生成器
	private Graphics cachedGraphics; // 图形上下文
	private TileImage cardRenderer; // 图像方式渲染
	private int[] handIndices; // 手牌索引信息
	private int bottomY; // 底部Y坐标
	private int buttonH; // 按钮高度
	private PakResourceLoader playerModel;
	/**
	 * The position of each entry is its menu index, so reordering these strings changes which
	 * index each item answers to.
	 */
	private String[] menuItems = { // 主菜单项
			"玩家互动", "道具商店", "继续游戏", "音效：", "游戏说明", "退出游戏" };
	/**
	 * Starts null, so it must be filled before anything reads its length or elements.
	 */
	private String[] musicNames = null;
	/**
	 * Starts null, like the music name list, and needs the same filling before use.
	 */
	private String[] helpLines2 = null;
	/**
	 * Index 0 is "关" and index 1 is "开", so an on/off state turned into 0 or 1 picks its label
	 * directly; swapping the entries inverts every displayed state.
	 */
	private String[] onOffLabels = { "关", "开" }; // 开关状态标签
	/**
	 * Public and static, so this array is shared across all instances and open to writes from any
	 * class.
	 */
	public static byte[] saveData2; // 存档数据
	
	/**
	 * Starts at zero for each new instance, unlike the static fields, which keep their values
	 * across instances.
	 */
	private int bagCount = 0; // 背包数量(游戏内)
	/**
	 * Starts at zero for each new instance.
	 */
	private int balance = 0;		// 余额/金币
	public static int screenWidth; // 屏幕宽度
	public static int screenHeight; // 屏幕高度

	// 图像资源
	private Image effectImage; // 特效图片
	private Image adImage; // 广告图片
	private Image adRightImage; // 广告右侧图
	private Image imgButton; // 按钮图片
	private Image backgroundImage;
	private Image background; // 背景图片
	private Image hundredImage; // "百"符号图片
	private Image cardBackImage; // 卡牌背面图
	private Image cardImage2; // 卡牌图片2
	private Image effect1Image;// 特效1
	private Image effect2Image;// 特效2
	private Image effect3Image;// 特效3
	private Image effectSprite;
	private Image bgImage; // 背景图片
	private Image groundImage; // 地面图片
	private Image glowImage; // 发光效果图片
	private Image frameImage; // 边框图片
	private Image imgNpc; // NPC图片
	private Image coinIcon; // 金币图标
	private Image borderImage; // 边框图片
	private Image imgFont; // 字体图片
	private Image[] cardImages; // 牌面图片
	private Image imgShadow; // 阴影图片
	private Image arrowImage; // 箭头图片
	private Image cardImage; // 卡牌图片
	/**
	 * Package-private and static, so it is shared across instances and reachable from other
	 * classes in the same package.
	 */
	static Image background2; // 背景图2
	private Image imgMenuBg; // 菜单背景图片
	private Image imgCloud2;
	private static int[][] cardGrid;
	private static int[] cardOffsets;

	private String[] labels; // 主界面文本
	private String[] helpLines; // 帮助/说明文本

	private int pageIndex; // 当前帮助页索引
	private int pageCount; // 帮助页总数
	private int linesPerPage; // 每页显示行数
	
	private int exitIndex; // 出口索引
	public static MusicPlayer bgMusic; // 游戏BGM播放器
	private static MusicPlayer[] musicPlayers; // 多轨播放器数组
	private static int slotCount;
	private static int comboCount;
	private static int pressCount;
	private static int musicVolume; // 当前音量
	private int fontHeight; // 当前字体高度
	// 回调图像
	private Image call1Image;
	private Image call2Image;
	private int hudX; // 游戏HUD坐标
	private int hudY;

	private int focusIndex; // 焦点/键盘高亮
	private static int bestScore; // 最高分记录
	private int winCount; // 统计：胜局数
	private int loseCount; // 统计：败局数
	private int bossHealth; // Boss当前血量
	private int ammo; // 剩余弹药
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
	private int[] playerScores; // 玩家统计
	private int bidLevel; // 抢牌倍数
	private int cameraX; // 镜头X坐标
	private int blinkTime; // 闪烁时间
	public static byte modeFlag;
	private int moveSpeed; // 移动间隔
	private int defaultTimer; // 默认定时
	private boolean dirty;// 脏标记
	private Image bossImage; // Boss帧图
	private Image footerImage; // 底部图片
	private static Image bannerImage; // 横幅/标题图
	private static Image imgTileMask;
	private static Image backdrop; // 背景美术图
	private static Image[] barImages;
	private static Image finishImage; // 游戏结束图
	private static Image arrowImage2;
	private static Image imgPanelLeft;// 左侧按钮面板
	private static Image imgPanelRight;// 右侧按钮面板
	private static Image[] cloudImages;// 云朵主图
	private static Image[] cloudImages2;// 云朵副图
	private static Image countImage; // 计数图
	private static Image digitImage; // 数字字体图
	private static Image bubbleLeft; // 对白气泡图左
	private static Image bubbleRight; // 对白气泡图右
	private static Image imgVignette; // 晕影图
	private static int[][][] levelData;// 关卡坐标表
	private static int[] defaultValues; // 默认值表
	private static int[][] tileGrid; // 牌阵网格

	public static int stage; // 当前关索引
	private static int soundIndex; // 当前音效编号
	public static SpriteSheet bombSprite; // 炸弹爆炸帧图
	private static SpriteSheet flashSprite; // 闪光效果帧图
	private static SpriteSheet shadowSprite; // 阴影帧图
	private static SpriteSheet heroSprite; // 主角帧图
	private static int tileRows; // 网格行/帧数
	private static int frameWidth; // 帧宽/图块宽

	private static String animText; // 当前显示的文字内容
	private static int animIndex; // 当前文字动画进度（文字索引）
	private static int idleCounter; // 空闲计数器
	private static int introCounter; // 入场帧计数
	private static int animType;// 动画类型

	public static int[] rankCounts;

	private static boolean imagesLoaded; // 图像资源是否已加载

	/**
	 * Being static final, this reference must be assigned exactly once during class initialization
	 * and can never be repointed; only the array reference is fixed, so its elements stay writable
	 * by any caller.
	 */
	public static final String[] menuTitles;
	private static String[][] stringTables;

	private static Image panelImage; // 牌桌面板图片
	private static Image cardBackground;// 卡牌背景图

	private static boolean loading; // 是否正在加载
	public static int bottomY2;// 底部Y坐标2（游戏内）
	private static byte dealerSeat; // 庄家座位
	private static int[] itemCounts; // 道具剩余数量数组
	public static boolean[] cardFlags; // 牌旗标数组
	private static boolean[] cardSelected; // 选牌状态数组
	public static int attackBonus; // 攻击加成
	private static int dialogIndex; // 弹窗，逻辑对话
	public static boolean gameOver2; // 游戏结束2标志
	private static String pendingMessage; // 待显示消息
	private static int[] buyPrices; // 道具价格数组
	private static int[] cardRanges; // 道具范围/上限数组
	private static int[] cardHalfWeights; // 道具半价数组
	private static int cardTurn;
	private static String[] cardNames; // 技能名称
	private static String[] cardEffects; // 技能描述
	public static int messageTimer;
	private String caption;
	public static int lastAction;
	private static boolean hasExtraReward; // 是否有额外奖励
	private static long lastTickTime;// 上一帧时间戳
	public static boolean gameOver3; // 游戏结束3标志
	private static String[] sceneNames; // 场景名称数组
	public static int difficulty2; // 难度
	private static int comboTimer; // 连击计时器（游戏内）
	private static int loseCount2;// 败局计数
	private int cardIndex; // 牌Index（游戏内）
	private int bidValue;

	private int dealTimer;// 发牌计时器
	private boolean[] buttonDown; // 按钮按下状态（游戏内）
	private int cardMask; // 牌掩码（游戏内）
	private boolean confirmPending; // 确认等待标志
	public static boolean alert; // 报错开关
	private int[] bulletX;// 敌机/子弹X坐标数组
	private int[] bulletY;// 敌机/子弹Y坐标数组
	private int[] bulletDir;// 敌机/子弹方向数组
	private int[][][] flashCoords;// 牌闪图循环坐标
	public static byte dealer; // 庄家座位
	private int fadeDir;// 淡出方向
	private int playerIndex; // 玩家Index（游戏内）
	private int frameIndex; // 帧Index（游戏内）
	private int frameCount; // 帧数（游戏内）
	private String[][] inventoryLabels; // 道具名称数组（游戏内）
	public static byte difficulty3; // 难度
	private Pager activeDialog; // 当前弹窗
	public static byte cursor;
	private static String[] listItems;
	private static int listIndex;
	/**
	 * The imported Vector, written with its full name; being static, the queue is shared by every
	 * instance.
	 */
	private static java.util.Vector actionQueue; // 待处理的消息
	private static String pendingText;
	private static String smsCommand;// SMS命令
	private static String subtitleText;// 副标题文本
	private static String cardPurchaseText;// 买牌文本
	private static String bankPurchaseText;// 买银行文本
	private static String errorText;// 错误文本
	private static String debugText;// 调试文本
	private static Dialog cancelDialog; // 取消dialog
	private static Dialog confirmDialog;// 确认dialog
	private boolean canScroll;// 可滚动
	public static String assetPath;// 资源路径
	private static byte[] configBytes;// 配置字节
	private static boolean autoMode;// 自动模式
	private static byte configVersion;// 配置版本
	private static boolean confirmed;// 确认标志
	public static byte layout;// 布局类型
	private static String dataKey;// 数据解密密钥
	private int bossPhase;
	private int bossTimer; // 难度计时器（游戏内）
	private int bossSpeed; // Boss移动速度
	private int bossDamage; // Boss伤害
	private int cardCount; // 牌数（游戏内）
	private int dragX2; // 拖动X坐标2
	private int dragY2; // 拖动Y坐标2
	private static int globalSeed; // 全局随机种子
	private int menuWidth; // 菜单宽度
	private int menuHeight; // 菜单高度
	private int menuX; // 菜单X坐标
	private int menuY; // 菜单Y坐标
	private Image imgCloud;
	private Image imgRain;
	private Image actionImage;// 动作图片
	
	private int cardGap; // 卡牌间距
	private int[] cardWidths; // 卡牌宽度数组
	private static int cardWidth; // 卡牌宽度
	private static int cardHeight; // 卡牌高度
	private Image[] cardImages2; // 卡牌图片数组2
	private Image[] cardBacks; // 卡牌背面数组
	private int cardImageIndex;// 卡牌图片Index
	private WapBrowser dialog; // 弹窗
	private int saveVersion;// 存档版本
	private boolean dragging; // 拖动中标志
	private boolean drawBlocked;// 绘制被阻止
	private int dragX;// 拖动X坐标
	private int dragY;// 拖动Y坐标
	private boolean animating; // 动画中标志
	/**
	 * Static, so the count is shared across instances and keeps its value after an instance is
	 * discarded.
	 */
	static int totalLoads;	// 本局加载关卡计数
	private static int effectTimer; // 特效计时器
	private int[] hitboxLeft; // 碰撞盒左边数组
	private int[] hitboxTop;// 碰撞盒上边数组
	private int[] dancerX; // 碰撞盒X坐标数组
	private int[] dancerY; // 碰撞盒Y坐标数组
	private int arrowRow;
	private String[] cardHints; // 卡牌提示文本
	private int comboMultiplier; // 连击次数
	private boolean dancerReverse; // 碰撞盒反向标志
	private int gravity; // 重力
	private int listY;// 列表Y坐标
	private int boxWidth; // 盒子宽度
	private int boxHeight; // 盒子高度
	private int bounceCount; // 弹跳计数
	private int hintDelay; // 提示延迟
	private int hintTimer; // 提示计时器
	private int cursorBaseX; // 光标基准X
	private int blinkTicks; // 闪烁计时
	private int cellSize; // 格子大小
	private String[] hintLines; // 提示文本行
	private String[] endingLines; // 结束文本行
	private int button1X; // 按钮1X坐标
	private int buttonY; // 按钮Y坐标
	private int bannerX; // 横幅X坐标
	private int bannerY; // 横幅Y坐标
	private int musicRowHeight;
	private int button1Width;
	private static int[][] buttonColors; // 按钮颜色表
	private static int[][] bestTable;// 存档最佳表
	/**
	 * Held as a long, so this mask can mark up to 64 card positions, twice what the int masks
	 * allow.
	 */
	private long cardBits; // 当前出牌位掩码
	private int rankIndex; // 排名索引（游戏内）
	private int rankPoints; // 排名分数（游戏内）
	/**
	 * Static and package-visible, so other classes in the package can read or reset it.
	 */
	static int introTimer; // 入场总计时
	
}
