/*
 * Entry point that publishes the MIDlet and shared UI objects through static fields, keeps the
 * part of the description after its first colon, and shows one GameCanvas. The canvas and Display
 * are created only on the first startApp, so a later resume reuses them. openUrl works through
 * instance, so it needs startApp to have run.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

    public static MainMidlet instance;
    public static GameCanvas gameCanvas;
    public static Display display;
    public static String appDescription;

    public MainMidlet() {

        getAppProperty("MIDlet-1");
    }

    public void startApp() {
        instance = this;

        Bootstrap.init();
        String midletDescription = instance.getAppProperty("MIDlet-Description");
        int i = midletDescription.indexOf(":");
        System.out.println("index=" + i);
        System.out.println("ss=" + midletDescription);
        // Example: "Game:Cards" gives "Cards"; with no colon, indexOf is -1 and the whole text is
        // kept.
        appDescription = midletDescription.substring(i + 1, midletDescription.length());
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas();

            display = Display.getDisplay(this);
            Display.getDisplay(this).setCurrent(gameCanvas);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // After this, openUrl can no longer reach the MIDlet.
        instance = null;
    }

    public static void openUrl(String url) {
        try {
            System.out.println(url);
            instance.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
