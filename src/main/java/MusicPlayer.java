/*
 * Wraps one MMAPI player that loops a MIDI resource without end (loop count -1). Every call
 * swallows exceptions, so if creation failed the player stays null and play, stop and setVolume do
 * nothing.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 背景音乐：循环播放一个 MIDI 资源。没有声音的手机或模拟器上出错都吞掉，游戏照常。
 */
public final class MusicPlayer {

    public Player player;

    public MusicPlayer(String path) {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.realize();
            player.setLoopCount(-1);
        } catch (Exception e) {
        }
    }

    public final void play() {
        try {
            player.start();
        } catch (Exception e) {
        }
    }

    // 停下后回到 REALIZED(200)，菜单据此判断没在播放
    public final void stop() {
        try {
            player.stop();
            // deallocate frees the prefetched resources; a later start() acquires them again.
            player.deallocate();
        } catch (Exception e) {
        }
    }

    public final void setVolume(int level) {
        try {
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(level);
        } catch (Exception e) {
        }
    }
}
