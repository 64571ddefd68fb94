/*
 * Runs the game in a loop of about 100 ms per frame, on a thread started by the constructor. Each
 * frame takes the input stored by the event callbacks, gives a tap to the game before the key,
 * ticks the game, then repaints and waits for the paint to finish. The callbacks and the loop
 * share the pending key and tap under the canvas lock. Each slot holds one value, so a later key
 * in the same frame replaces an earlier one.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: holds the one game object, runs its frame loop on its own thread and
 * hands it the keys and taps. A frame without a key passes 268435455 ("no key").
 */
public class GameCanvas extends Canvas implements Runnable {

    public CardBattleCanvas game;
    private int pendingKey = 268435455;
    private int tapX = -1;
    private int tapY;
    private boolean running = true;

    public GameCanvas() {
        // Full-screen mode is set first so that getWidth and getHeight report the size the game
        // lays itself out for.
        setFullScreenMode(true);
        game = new CardBattleCanvas(this, getWidth(), getHeight());
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            int key;
            int x;
            // The read and the reset happen together under the lock, so each key or tap reaches
            // exactly one frame.
            synchronized (this) {
                key = pendingKey;
                pendingKey = 268435455;
                x = tapX;
                tapX = -1;
            }
            if (x >= 0) {
                game.onPointerPressed(x, tapY);
            }
            game.handleKey(key);
            game.tick();
            repaint();
            serviceRepaints();
            // Sleeps for what is left of the 100 ms budget, but at least 10 ms, so even a slow
            // frame yields to the event thread.
            long rest = 100 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 10 ? rest : 10);
            } catch (InterruptedException e) {
            }
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        pendingKey = keyCode;
    }

    protected synchronized void pointerPressed(int x, int y) {
        tapX = x;
        tapY = y;
    }

    protected void paint(Graphics g) {
        game.paint(g);
    }

    public void quit() {
        // The loop exits after the frame in progress.
        running = false;
        MainMidlet.instance.notifyDestroyed();
    }
}
