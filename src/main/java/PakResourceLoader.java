/*
 * Looks up an image by entry name in a pack resource and returns null when the name is absent or
 * the pack can't be read.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

// 资源包读取。包格式(DataOutputStream 写)：int 条目数，然后每条 UTF 名称、int 长度、数据
public final class PakResourceLoader {

    private String path;

    public PakResourceLoader(String path) {
        this.path = path;
    }

    public final Image loadImage(String name) {
        try {
            // Each call reopens the pack and scans from its first entry.
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String entry = in.readUTF();
                // The data of every entry that doesn't match is still read in full, which is what
                // moves the stream on to the next header.
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                // The first entry with a matching name wins.
                if (entry.equals(name)) {
                    in.close();
                    return Image.createImage(data, 0, data.length);
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String bytesToString(byte[] data, int offset, int length) {
        try {
            return new String(data, offset, length, "UTF-8");
        } catch (Exception e) {
            // Returns null if UTF-8 is unsupported or the range lies outside data.
            return null;
        }
    }
}
