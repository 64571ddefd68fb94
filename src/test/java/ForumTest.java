import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

// 玩家互动：WapBrowser 对本机的 ForumServer，按游戏交给浏览器的映射键码操作
public class ForumTest {

    private static final int LEFT = 3, RIGHT = 4, DOWN = 2, FIRE = 5, STAR = 42;

    @Test(timeout = 30000)
    public void forum() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File jad = File.createTempFile("forum", ".jad");
        jad.deleteOnExit();
        Files.writeString(jad.toPath(), "MIDlet-1: Landlord, , MainMidlet\nMIDlet-Description: Landlord:STD\n"
                + "Forum-Url: http://127.0.0.1:" + port + "/bbs/lite/\n");
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "MainMidlet"});
        while (MainMidlet.display == null) {
            Thread.sleep(50);
        }
        CardBattleCanvas.font = Font.getDefaultFont();
        CardBattleCanvas.screenWidth = MainMidlet.gameCanvas.getWidth();
        CardBattleCanvas.screenHeight = MainMidlet.gameCanvas.getHeight();
        CardBattleCanvas.playerName = "tester";
        WapBrowser b = new WapBrowser(CardBattleCanvas.font, 0, -18, CardBattleCanvas.screenWidth,
                CardBattleCanvas.screenHeight + 18, "N7610", 1000);

        // 服务器未启动
        b.load("index.php?action=forum");
        waitPage(b, "加载失败！|[重新加载]|[返回游戏]|");
        assertEquals("0#", b.pageActions[1]);
        assertEquals("9#", b.pageActions[2]);

        ForumServer.main(new String[] {"" + port});
        b.handleKey(FIRE); // [重新加载]
        waitPage(b, "游戏论坛|[发新帖]|[返回游戏]|");

        b.handleKey(DOWN);
        b.handleKey(FIRE);
        post(b, "你好 世界", true);
        waitPage(b, "发表成功！|1楼 tester：你好 世界⑵|[回复]|[返回列表]|[返回游戏]|");
        b.handleKey(STAR); // 刷新回到论坛首页
        waitPage(b, "游戏论坛|tester：你好 世界⑵ (1)|[发新帖]|[返回游戏]|");

        b.handleKey(DOWN);
        b.handleKey(FIRE);
        String topic = "1楼 tester：你好 世界⑵|[回复]|[返回列表]|[返回游戏]|";
        waitPage(b, topic);
        b.handleKey(DOWN);
        b.handleKey(FIRE); // [回复]
        post(b, "第二帖", false);
        waitPage(b, "发表成功！|1楼 tester：你好 世界⑵|2楼 tester：第二帖|[回复]|[返回列表]|[返回游戏]|");
        b.handleKey(STAR);
        topic = "1楼 tester：你好 世界⑵|2楼 tester：第二帖|[回复]|[返回列表]|[返回游戏]|";
        waitPage(b, topic);

        b.handleKey(LEFT);
        waitPage(b, "游戏论坛|tester：你好 世界⑵ (1)|[发新帖]|[返回游戏]|");
        b.handleKey(RIGHT);
        waitPage(b, topic);
        b.handleKey(DOWN);
        b.handleKey(DOWN);
        b.handleKey(DOWN);
        b.handleKey(DOWN);
        b.handleKey(FIRE); // [返回游戏]
        assertEquals(4, b.state);

        // 不带长度的回应也读到底
        String item = "长".repeat(400);
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(("1#" + item + "\u0007").getBytes("UTF-8"));
            ex.close();
        });
        chunked.start();
        Field base = WapBrowser.class.getDeclaredField("baseUrl");
        base.setAccessible(true);
        base.set(b, "http://127.0.0.1:" + chunked.getAddress().getPort() + "/");
        b.load("page");
        waitPage(b, item + "|");
        chunked.stop(0);
    }

    // 在浏览器打开的输入框里写字，可选一个表情(第 2 个)，然后提交
    private static void post(WapBrowser b, String text, boolean emote) throws Exception {
        while (!(MainMidlet.display.getCurrent() instanceof TextBox)) {
            Thread.sleep(50); // setCurrent 是异步的
        }
        TextBox box = (TextBox) MainMidlet.display.getCurrent();
        box.setString(text);
        if (emote) {
            b.commandAction(new Command("表情", Command.ITEM, 1), box);
            paint(b); // 表情选择框
            b.handleKey(RIGHT);
            b.handleKey(FIRE);
            assertEquals(text + "⑵", box.getString());
            assertEquals(1, b.state); // 仍在论坛里
        }
        b.commandAction(new Command("提交", Command.BACK, 1), box);
    }

    // 游戏画布画浏览器时调用 paintPage
    private static void paint(WapBrowser b) {
        b.paintPage(Image.createImage(CardBattleCanvas.screenWidth, CardBattleCanvas.screenHeight).getGraphics());
    }

    private static void waitPage(WapBrowser b, String page) throws Exception {
        Field f = WapBrowser.class.getDeclaredField("pageLines");
        f.setAccessible(true);
        String shown = null;
        for (int i = 0; i < 100; i++) {
            StringBuilder s = new StringBuilder();
            String[][] lines = (String[][]) f.get(b);
            for (int j = 0; lines != null && j < lines.length; j++) {
                s.append(String.join("", lines[j])).append('|');
            }
            shown = s.toString();
            if (b.state == 1 && shown.equals(page)) {
                paint(b);
                return;
            }
            Thread.sleep(50);
        }
        assertEquals(page, shown);
    }
}
