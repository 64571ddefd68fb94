/*
 * Plays a frame animation once. The constructor loads the image and the frame rectangles and
 * leaves frame at the frame count, which means stopped. Setting frame to 0 starts the animation,
 * and each nextFrame advances it one step until the count is reached again.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 帧动画：png 按 .crd 切成帧。crd 为大端 short：帧数，然后每帧 x, y, w, h。
 */
public final class SpriteSheet {

    public int frame; // 置 0 开始播放，到帧数时停
    private Image image;
    private short[] rects = new short[0];

    public SpriteSheet(String png, String crd) {
        try {
            image = Image.createImage(png);
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(crd));
            // Each frame takes four shorts. If loading fails, rects stays empty, the count is 0
            // and paint never draws.
            rects = new short[in.readShort() * 4];
            for (int i = 0; i < rects.length; i++) {
                rects[i] = in.readShort();
            }
            in.close();
        } catch (Exception e) {
        }
        // Example: 3 frames give 12 shorts and frame 3, so nothing shows until frame is reset to
        // 0.
        frame = rects.length / 4;
    }

    // 左上角在 (x, y) 画当前帧，停着时不画
    public final void paint(Graphics g, int x, int y) {
        if (frame < rects.length / 4) {
            int i = frame * 4;
            g.drawRegion(image, rects[i], rects[i + 1], rects[i + 2], rects[i + 3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    // 下一帧，播完停在帧数上
    public final void nextFrame() {
        if (frame < rects.length / 4) {
            frame++;
        }
    }
}
