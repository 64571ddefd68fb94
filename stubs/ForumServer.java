// Stand-in for the forum server behind http://10.0.0.172/bbs/lite/ (玩家互动), for runs on this machine.
// Answers WapBrowser pages "N#item\u0007item\u0007..." (an item may end in <link=ACTION>) in UTF-8 with a
// Content-Length, and keeps posted topics and replies in memory. Start: java ForumServer <port>
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ForumServer {

    // 每个主题是一串帖子，第一帖即主题
    private static ArrayList<ArrayList<String>> topics = new ArrayList<>();

    public static void main(String[] port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(port[0])), 0);
        server.createContext("/bbs/lite/", ForumServer::answer);
        server.start();
    }

    private static void answer(HttpExchange ex) throws IOException {
        HashMap<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String p : query.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) {
                    q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
                }
            }
        }
        String action = q.get("action");
        ArrayList<String> items = new ArrayList<>();
        if ("post".equals(action) || "reply".equals(action) || "topic".equals(action)) {
            int tid;
            if ("post".equals(action)) {
                tid = topics.size();
                topics.add(new ArrayList<>());
            } else {
                tid = Integer.parseInt(q.get("tid"));
            }
            ArrayList<String> posts = topics.get(tid);
            if (!"topic".equals(action)) {
                // 客户端把空格发成 '_'；本页带 5# 不进历史，刷新回到上一页
                posts.add(q.get("uid") + "：" + q.get("txt").replace('_', ' '));
                items.add("发表成功！<link=5#>");
            }
            for (int i = 0; i < posts.size(); i++) {
                items.add((i + 1) + "楼 " + posts.get(i));
            }
            items.add("[回复]<link=1#index.php?action=reply&tid=" + tid + ">");
            items.add("[返回列表]<link=index.php?action=forum>");
        } else {
            items.add("游戏论坛");
            for (int i = 0; i < topics.size(); i++) {
                items.add(topics.get(i).get(0) + " (" + topics.get(i).size() + ")<link=index.php?action=topic&tid=" + i + ">");
            }
            items.add("[发新帖]<link=1#index.php?action=post>");
        }
        items.add("[返回游戏]<link=9#>");
        StringBuilder page = new StringBuilder().append(items.size()).append('#');
        for (String item : items) {
            page.append(item).append('\u0007');
        }
        byte[] body = page.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
