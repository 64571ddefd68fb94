import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

public final class WapBrowser extends Thread implements CommandListener {

    private byte[] responseBody;
    private int bodyLength;
    int state = 0; //0为开始加载，1为加载完成，2为加载中，4为退出，5为选择表情
    private String pageUrl;
    private PakResourceLoader resourceLoader;
    private String[][] pageLines;
    String[] pageActions;
    private String[] historyUrls = new String[10];
    private String[] historyBodies = new String[10];
    private int[] historySelection = new int[10];
    private int[] historyScroll = new int[10];
    private int historyCount;
    private int historyLast;
    private int menuIndex;
    private String baseUrl = MainMidlet.instance.getAppProperty("Forum-Url"); // 原为 http://10.0.0.172/bbs/lite/
    private int spId;
    private int forumId;
    private int previousState;
    private TextBox inputBox;
    private int retryCount = 0;
    private int selectedItem;
    private int scrollOffset;
    private static String[] menuLabels = {
        "4键:后 退", "6键:前 进", "2键:上 翻", "8键:下 翻", "*键:刷 新", "#键:官 网", "0键:回游戏"
    };
    private Image barImage;
    private Image emoteImage;
    private int originX;
    private int originY;
    private int viewWidth;
    private int viewHeight;
    private static Font font;
    private int lineHeight; //行高
    private int visibleLines;
    private byte[] previousBody;
    private int emoteColumn;
    private int emoteRow;
    private int charWidth;
    private int fontHeight;
    private boolean menuOpen;
    private boolean historyEnabled;

    private int itemAtLine(int index) { //index为行数，返回该行所在的条目序号
        int total = 0;
        for (int i = 0; i < pageLines.length; i++) {
            total += pageLines[i].length;
            if (total >= index) {
                return i;
            }
        }
        return total;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c.getLabel().equals("返回")) {
            if (state == 5) {
                state = previousState;
            }
        }
        if (c.getLabel().equals("提交")) {

            String postUrl = pageActions[selectedItem].substring(2,
                    pageActions[selectedItem].length());
            String typed = inputBox.getString();
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < typed.length(); i++) {
                char ch = typed.charAt(i);
                if ("&#=%+".indexOf(ch) >= 0) {
                    text.append('%').append(Integer.toHexString(ch));
                } else {
                    text.append(ch);
                }
            }
            load(postUrl + "&txt=" + text);
        } else if (c.getLabel().equals("表情")) {
            emoteRow = 0;
            emoteColumn = 0;
            previousState = state;
            state = 5;
        }
        MainMidlet.display.setCurrent(MainMidlet.gameCanvas);
    }

    private void goForward() {
        int i = historyCount - 1;
        i++;
        if (i <= historyLast) {
            historyCount++;
            parsePage(historyBodies[i]);
            selectedItem = historySelection[i];
            scrollOffset = historyScroll[i];
        }
    }

    private void selectNext() {
        if (pageLines == null) {
            return;
        }
        if (selectedItem < pageLines.length - 1) {
            selectedItem++;
            if (selectedItem - itemAtLine(scrollOffset + visibleLines) >= 0) {
                scrollOffset += pageLines[selectedItem].length;
            }
            if (historyCount > 0) {
                historySelection[historyCount - 1] = selectedItem;
                historyScroll[historyCount - 1] = scrollOffset;
            }
        }
    }

    private void selectPrev() {
        if (pageLines == null) {
            return;
        }
        if (selectedItem > 0) {
            selectedItem--;
            if (selectedItem <= itemAtLine(scrollOffset) + 1) {
                scrollOffset -= pageLines[selectedItem].length;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
            if (historyCount > 0) {
                historySelection[historyCount - 1] = selectedItem;
                historyScroll[historyCount - 1] = scrollOffset;
            }
        }
    }

    public final synchronized void paintPage(Graphics g) {

        // 背景填充
        g.setColor(0xffffff);
        g.fillRect(originX, originY, viewWidth, viewHeight);
        int lineNo = 0;
        int lineCount = 0;
        int selectedLastRow = -1;
        int selectedFirstRow = -1;
        if (pageLines != null) {
            for (int i = 0; i < pageLines.length; i++) {
                for (int j = 0; j < pageLines[i].length; j++) {
                    if (lineNo >= scrollOffset) {
                        if (i == selectedItem) {
                            if (j == 0) {
                                selectedFirstRow = lineCount;
                            }
                            if (j == pageLines[i].length - 1) {
                                selectedLastRow = lineCount;
                            }
                            if (pageActions[i] != null) {
                                g.setColor(0xdb3f3a);

                                g.fillRect(0 + originX, 2 + originY + (lineCount) * lineHeight - 1, viewWidth, this.lineHeight);
                                g.setColor(0xffffff);
                            } else {
                                g.setColor(0);
                            }
                        } else {
                            if (pageActions[i] == null) {
                                g.setColor(0);
                            } else {
                                g.setColor(0x0000ff);
                            }
                        }
                        if (pageLines[i][j] != null) {
                            String line = pageLines[i][j];
                            int x = 5 + originX;
                            int y = 4 + originY + (lineCount) * lineHeight;
                            int pos = 0;
                            for (int k = 0; k < line.length(); k++) {
                                int index;
                                if ((index = "⑴⑵⑶⑷⑸⑹⑺⑻⑼⑽⑾⑿⒀⒁⒂⒃⒄⒅⒆⒇㈠㈡㈢㈣㈤".indexOf(line.charAt(k) + "")) != -1) {
                                    CardBattleCanvas.drawRegionWithTransform(g, emoteImage, index * 20, 0, 20, 20, Sprite.TRANS_NONE, x + pos + (this.charWidth - 20) / 2, y + (this.fontHeight - 20) / 2);
                                } else {
                                    g.drawChar(line.charAt(k), x + pos, y, 0);
                                }
                                pos += font.charWidth(line.charAt(k));
                            }
                        }
                        lineCount++;
                        if (lineCount >= visibleLines) {
                            break;
                        }

                        if (j == pageLines[i].length - 1) {
                            g.setColor(0xcccccc);
                            g.drawLine(originX + 2, 2 + originY + lineCount * lineHeight - 1, originX + viewWidth - 4, 2 + originY + lineCount * lineHeight - 1);
                        }
                    }
                    
                    lineNo++;
                }

                if (lineCount >= visibleLines) {
                    break;
                }
            }
            if (selectedFirstRow >= 0) {
                if (pageActions[selectedItem] == null) {
                    g.setColor(0);
                    g.drawRect(1 + originX, 2 + originY + selectedFirstRow * lineHeight, viewWidth - 3, (selectedLastRow - selectedFirstRow + 1) * lineHeight);
                } else {
                    g.setColor(0);
                    if (selectedLastRow < selectedFirstRow) {
                        selectedLastRow = selectedFirstRow + pageLines[selectedItem].length;
                    }
                    g.drawRect(originX, 2 + originY + selectedFirstRow * lineHeight - 2, viewWidth - 1, (selectedLastRow - selectedFirstRow + 1) * lineHeight + 2);
                    g.setColor(0xffffff);
                    g.drawRect(1 + originX, 2 + originY + selectedFirstRow * lineHeight - 1, viewWidth - 3, (selectedLastRow - selectedFirstRow + 1) * lineHeight);
                }
            }
        }

        if (state == 2) {
            g.setColor(0);
            g.fillRect(originX, originY + viewHeight - lineHeight - 4, viewWidth, lineHeight + 4);
            g.setColor(0xffff00);
            g.drawString("加载中...", originX + 10, originY + viewHeight - lineHeight - 2, 0);
        }
        g.setClip(originX, originY - 18, viewWidth, viewHeight + 36);

        CardBattleCanvas.drawRegionWithTransform(g, barImage, 0, 0, 118, 18, Sprite.TRANS_NONE, originX, originY - 18);
        for (int i = 0; i < (viewWidth - 118) / 40 + 1; i++) {
            CardBattleCanvas.drawRegionWithTransform(g, barImage, 118, 0, 40, 18, Sprite.TRANS_NONE, originX + 118 + i * 40, originY - 18);
        }
        for (int i = 0; i < CardBattleCanvas.screenWidth / 40; i++) {
            CardBattleCanvas.drawRegionWithTransform(g, barImage, 236, 0, 40, 18, Sprite.TRANS_NONE, originX + i * 40, originY + viewHeight);
        }

        g.setClip(0, 0, CardBattleCanvas.screenWidth, CardBattleCanvas.screenHeight);

        if (CardBattleCanvas.layout == 5 || CardBattleCanvas.layout == 3) {
            System.out.println("V3");
            CardBattleCanvas.drawRegionWithTransform(g, barImage, 208, 0, 27, 18, Sprite.TRANS_NONE, CardBattleCanvas.screenWidth - 27, originY + viewHeight);
            CardBattleCanvas.drawRegionWithTransform(g, barImage, 279, 0, 27, 18, Sprite.TRANS_NONE, originX, originY + viewHeight);
        } else {
            System.out.println("Nokia");
            CardBattleCanvas.drawRegionWithTransform(g, barImage, 208, 0, 27, 18, Sprite.TRANS_NONE, originX, originY + viewHeight);
            CardBattleCanvas.drawRegionWithTransform(g, barImage, 279, 0, 27, 18, Sprite.TRANS_NONE, CardBattleCanvas.screenWidth - 27, originY + viewHeight);
        }

        if (menuOpen) {
            int menuHeight = (font.getHeight() + 4) * 7;
            int menuWidth = font.charWidth('宽') * 6;
            g.setColor(0);
            g.drawRect(originX + viewWidth - menuWidth, originY + viewHeight - menuHeight, menuWidth - 1, menuHeight - 1);
            g.drawRect(originX + viewWidth - menuWidth - 1, originY + viewHeight - menuHeight - 1, menuWidth + 1, menuHeight + 1);
            g.setColor(0xffffff);
            g.fillRect(originX + viewWidth - menuWidth + 1, originY + viewHeight - menuHeight + 1, menuWidth - 2, menuHeight - 2);
            g.setColor(0);
            for (int i = 0; i < 7; i++) {
                if (menuIndex == i) {
                    g.setColor(0xdb3f3a);
                    g.fillRect(originX + viewWidth - menuWidth + 2, originY + viewHeight - menuHeight + (i) * (font.getHeight() + 4) + 1, menuWidth - 4, font.getHeight() + 2);

                }
                g.setColor(0);
                g.drawString(menuLabels[i], originX + viewWidth - menuWidth + 5, originY + viewHeight - menuHeight + (i) * (font.getHeight() + 4) + 2, 0);
            }
        }
        if (state == 5) {
            g.setColor(0);
            g.fillRect(originX, originY + viewHeight - 80 - 4 - fontHeight - 4, viewWidth, 44);
            g.setColor(0xffffff);
            g.fillRect(originX + 2, originY + viewHeight - 80 - 2 - fontHeight - 4, viewWidth - 4, 44);
            g.setColor(0);
            g.drawString("选择表情：", originX + 5, originY + viewHeight - 80 - 4 - fontHeight - 2, 0);

            g.setColor(0);
            g.fillRect(originX, originY + viewHeight - 80 - 4, viewWidth, 84);
            g.setColor(0xffffff);
            g.fillRect(originX + 2, originY + viewHeight - 80 - 2, viewWidth - 4, 84);

            CardBattleCanvas.drawRegionWithTransform(g, emoteImage, 0, 0, 100, 20, Sprite.TRANS_NONE, originX + (viewWidth - 100) / 2, originY + viewHeight - 80);
            CardBattleCanvas.drawRegionWithTransform(g, emoteImage, 100, 0, 100, 20, Sprite.TRANS_NONE, originX + (viewWidth - 100) / 2, originY + viewHeight - 60);
            CardBattleCanvas.drawRegionWithTransform(g, emoteImage, 200, 0, 100, 20, Sprite.TRANS_NONE, originX + (viewWidth - 100) / 2, originY + viewHeight - 40);
            CardBattleCanvas.drawRegionWithTransform(g, emoteImage, 300, 0, 100, 20, Sprite.TRANS_NONE, originX + (viewWidth - 100) / 2, originY + viewHeight - 20);

            g.setColor(0);
            g.drawRect(originX + (viewWidth - 100) / 2 + emoteColumn * 20 - 1, originY + viewHeight - 80 + emoteRow * 20 - 1, 20, 20);

        }
    }

    public final void load(String relativeUrl) {
        if (resourceLoader == null) {
            resourceLoader = new PakResourceLoader("/gnet.pak");
            barImage = resourceLoader.loadImage("/gbar.png");
            emoteImage = resourceLoader.loadImage("/emo.png");
        }
        menuOpen = false;
        pageUrl = baseUrl + encodeUrl(relativeUrl);
        startFetch();
    }

    private void resetHistory() {
        for (int i = 0; i < 10; i++) {
            historyUrls[i] = null;
            historyBodies[i] = null;
        }
        historyCount = 0;
        historyLast = 0;
    }

    private void reload() {
        if (historyCount > 0) {
            historyCount--;
            pageUrl = historyUrls[historyCount];
            startFetch();
        }
    }

    private void exitForum() {

        resetHistory();
        resourceLoader = null;
        barImage = null;
        emoteImage = null;
        System.gc();
        state = 4;

    }

    private void startFetch() {
        state = 0;
        new Thread(this).start();
    }

    public final void run() {
        try {
            System.out.println("URL=" + pageUrl);
            fetch(pageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void handleKey(int keyCode) {
        if (state == 5) {
            if (keyCode == Canvas.KEY_NUM5 || keyCode == 5 || keyCode == 6) {
                state = previousState;
                MainMidlet.display.setCurrent(inputBox);
                inputBox.insert("⑴⑵⑶⑷⑸⑹⑺⑻⑼⑽⑾⑿⒀⒁⒂⒃⒄⒅⒆⒇㈠㈡㈢㈣㈤".charAt(emoteRow * 5 + emoteColumn) + "", inputBox.getString().length());
                return;
            }
            if (keyCode == 2 || keyCode == Canvas.KEY_NUM8) {
                emoteRow++;
            }
            if (keyCode == 1 || keyCode == Canvas.KEY_NUM2) {
                emoteRow--;
            }
            if (keyCode == 3 || keyCode == Canvas.KEY_NUM4) {
                emoteColumn--;
            }
            if (keyCode == 4 || keyCode == Canvas.KEY_NUM6) {
                emoteColumn++;
            }

            if (emoteColumn >= 5) {
                emoteColumn = 0;
            }
            if (emoteColumn < 0) {
                emoteColumn = 4;
            }
            if (emoteRow >= 4) {
                emoteRow = 0;
            }
            if (emoteRow < 0) {
                emoteRow = 3;
            }
            return;

        }

        if (keyCode == 7) {
            if (state == 2) {
                state = 4;
            } else {
                menuOpen = !menuOpen;
            }
        }

        if (!menuOpen) {
            if (keyCode == 5 || keyCode == Canvas.KEY_NUM5 || keyCode == 6) {
                if (pageActions != null && pageActions[selectedItem] != null) {
                    String actionCode = pageActions[selectedItem].substring(0, 2);
                    if (actionCode.equals("0#")) {
                        startFetch();
                    } else if (actionCode.equals("1#")) {

                        inputBox = new TextBox("请输入内容", "", 48, TextField.ANY);
                        Command backCommand = new Command("返回", Command.OK, 1);
                        Command emoteCommand = new Command("表情", Command.ITEM, 1);
                        Command submitCommand = new Command("提交", Command.BACK, 1);
                        inputBox.addCommand(backCommand);
                        inputBox.addCommand(emoteCommand);
                        inputBox.addCommand(submitCommand);
                        inputBox.setCommandListener(this);
                        MainMidlet.display.setCurrent(inputBox);

                    } else if (actionCode.equals("9#")) {
                        exitForum();
                    } else if (actionCode.equals("8#")) {
                        goBackInHistory();
                    } else if (actionCode.equals("7#")) {
                        MainMidlet.openUrl(pageActions[selectedItem].substring(2, pageActions[selectedItem].length()));
                    } else if (actionCode.equals("6#")) {
                        pageActions[selectedItem].substring(2, pageActions[selectedItem].length());
                        pageActions[selectedItem] = null;

                    } else {
                        load(pageActions[selectedItem]);
                    }
                }
            }
            if (keyCode == 2 || keyCode == Canvas.KEY_NUM8) {
                selectNext();
            }
            if (keyCode == 1 || keyCode == Canvas.KEY_NUM2) {
                selectPrev();
            }
            if (keyCode == 3 || keyCode == Canvas.KEY_NUM4) {
                goBackInHistory();
            }
            if (keyCode == 4 || keyCode == Canvas.KEY_NUM6) {
                goForward();
            }
            if (keyCode == Canvas.KEY_NUM0) {
                exitForum();
            }
            if (keyCode == Canvas.KEY_STAR) {
                reload();
            }
            if (keyCode == Canvas.KEY_POUND) {
                MainMidlet.openUrl("http://wap.portal.example");
            }

        } else {
            if (keyCode == 2 || keyCode == Canvas.KEY_NUM8) {
                menuIndex++;
            }
            if (keyCode == 1 || keyCode == Canvas.KEY_NUM2) {
                menuIndex--;
            }
            if (menuIndex < 0) {
                menuIndex = 6;
            }
            if (menuIndex > 6) {
                menuIndex = 0;
            }
            if (keyCode == 5 || keyCode == Canvas.KEY_NUM5) {
                menuOpen = false;
                switch (menuIndex) {
                    case 0: {
                        goBackInHistory();
                        break;
                    }
                    case 1: {
                        goForward();
                        break;
                    }

                    case 2: {
                        selectPrev();
                        break;
                    }
                    case 3: {
                        selectNext();
                        break;
                    }

                    case 4: {
                        reload();
                        break;
                    }

                    case 5: {
                        MainMidlet.openUrl("http://wap.portal.example");
                        break;
                    }
                    case 6: {

                        exitForum();
                        break;
                    }
                }
            }
        }
    }

    private void goBackInHistory() {
        int i = historyCount - 1;
        if (i > 0) {
            i--;
            historyCount--;
            parsePage(historyBodies[i]);
            selectedItem = historySelection[i];
            scrollOffset = historyScroll[i];
        }
    }

    private void parsePage(String body) {
        selectedItem = 0;
        scrollOffset = 0;
        historyEnabled = true;
        int pos = body.indexOf("#");
        int itemCount = Integer.parseInt(body.substring(0, pos));
        if (itemCount < 0 || itemCount > body.length() - pos - 1) {
            throw new IllegalArgumentException("element count: " + itemCount);
        }
        pageLines = new String[itemCount][1];
        String strLine = null;
        pageActions = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            pos = (body = body.substring(pos + 1, body.length())).indexOf("\u0007");
            strLine = body.substring(0, pos);
            pageLines[i] = CardBattleCanvas.wrapText(strLine, viewWidth - 20);
            int p;
            if ((p = strLine.indexOf("<link=")) > 0) {

                pageActions[i] = strLine.substring(p + 6, strLine.length() - 1);
                pageLines[i] = CardBattleCanvas.wrapText(strLine.substring(0, p), viewWidth - 15);
                if (pageActions[i].equals("5#")) {
                    historyEnabled = false;
                }
            }
        }
    }

    private synchronized void onResponse(boolean success) {
        if (success) {

            String body = PakResourceLoader.bytesToString(responseBody, 0, bodyLength);
            parsePage(body);
            retryCount = 0;
            if (historyEnabled) {
                if (historyCount <= 9) {
                    historyUrls[historyCount] = pageUrl;
                    historyBodies[historyCount] = body;
                    historyCount++;
                    historyLast = historyCount - 1;
                } else {
                    for (int i = 0; i < 9; i++) {
                        historyUrls[i] = historyUrls[i + 1];
                        historyBodies[i] = historyBodies[i + 1];
                        historySelection[i] = historySelection[i + 1];
                        historyScroll[i] = historyScroll[i + 1];
                    }

                    historyUrls[historyCount - 1] = pageUrl;
                    historyBodies[historyCount - 1] = body;
                }
            }

        } else {

            retryCount++;

            if (retryCount == 1) {
                pageLines = new String[2][1];
                pageActions = new String[2];
                pageLines[0][0] = "正在加载...";
                pageLines[1][0] = "[返回游戏]";
                pageActions[1] = "9#";

                selectedItem = 0;
                scrollOffset = 0;
                startFetch();
                return;
            } else {
                pageLines = new String[3][1];
                pageActions = new String[3];
                pageLines[0][0] = "加载失败！";
                pageLines[1][0] = "[重新加载]";
                pageLines[2][0] = "[返回游戏]";
                pageActions[1] = "0#";
                pageActions[2] = "9#";

                selectedItem = 1;
                scrollOffset = 0;
            }
        }
        this.state = 1;
    }

    private static String encodeUrl(String url) {
        char[] chars = new char[url.length()];
        url.getChars(0, url.length(), chars, 0);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < chars.length && chars[i] != 0; i++) {
            char c = chars[i];
            if (c < 128) {
                if (c == ' ') {
                    buf.append("_");
                } else {
                    buf.append(chars[i]);
                }
            } else if (c < 2048) {
                buf.append("%").append(Integer.toHexString(192 | ((c >> 6) & 31)));
                buf.append("%").append(Integer.toHexString(128 | (c & 63)));
            } else if (c < 65536) {
                buf.append("%").append(Integer.toHexString(224 | ((c >> 12) & 15)));
                buf.append("%").append(Integer.toHexString(128 | ((c >> 6) & 63)));
                buf.append("%").append(Integer.toHexString(128 | (c & 63)));
            } else if (c < 2097152) {
                buf.append("%").append(Integer.toHexString(248 | ((c >> 18) & 7)));
                buf.append("%").append(Integer.toHexString(128 | ((c >> 12) & 63)));
                buf.append("%").append(Integer.toHexString(128 | ((c >> 6) & 63)));
                buf.append("%").append(Integer.toHexString(128 | (c & 63)));
            }
        }
        return buf.toString();
    }

    private void fetch(String url) throws IOException {
        HttpConnection c;
        InputStream is;
        if (responseBody != null) {
            previousBody = new byte[responseBody.length];
            System.arraycopy(responseBody, 0, previousBody, 0, previousBody.length);
        }
        state = 2;
        String target;
        if (url.indexOf("?") > 0) {
            target = url + "&fid=" + forumId + "&spid=" + spId + "&uid=" + CardBattleCanvas.playerName;
        } else {
            target = url + "?fid=" + forumId + "&spid=" + spId + "&uid=" + CardBattleCanvas.playerName;
        }
        c = null;
        is = null;
        try {

            System.out.println("url================" + target);
            c = (HttpConnection) Connector.open(target, Connector.READ_WRITE);
            c.setRequestProperty("Connection", "Close");
            c.setRequestProperty("X-Online-Host", "wap.portal.example:88");
            is = c.openInputStream();
            int len = (int) c.getLength();
            if (len == -1) {
                len = 1024;
            }
            responseBody = new byte[len];
            int read = 0;
            int j = 0;
            bodyLength = 0;

            while ((read = is.read()) != -1) {
                if (c.getResponseCode() != HttpConnection.HTTP_OK) {

                    is.close();
                    c.close();

                    responseBody = null;
                    System.gc();
                    onResponse(false);
                    return;
                }
                bodyLength++;
                responseBody[j] = (byte) read;
                j++;
                if (j >= len) {
                    if (c.getLength() != -1) {
                        break;
                    }
                    // no length given: the buffer grows until the stream ends
                    byte[] grown = new byte[len << 1];
                    System.arraycopy(responseBody, 0, grown, 0, j);
                    responseBody = grown;
                    len = grown.length;
                }
            }
            onResponse(true);
        } catch (Exception e) {
            onResponse(false);
            e.printStackTrace();
        } finally {
            if (is != null) {
                is.close();
            }
            if (c != null) {
                c.close();
            }

            System.gc();
        }
    }

    public WapBrowser(Font font, int x, int y, int w, int h, String title, int kind) {

        this.font = font;
        this.originX = 0;
        this.originY = -18;
        this.viewWidth = w;
        this.viewHeight = h;
        originY += 18;
        viewHeight -= 36;

        forumId = 59;
        spId = 1000;
        lineHeight = font.getHeight() + 4;
        visibleLines = this.viewHeight / lineHeight;
        menuIndex = 0;
        selectedItem = 0;
        resetHistory();
        charWidth = this.font.charWidth('宽');
        fontHeight = this.font.getHeight();
    }
}
