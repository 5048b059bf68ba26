/*
 * Wraps a MIDP media Player for one in-memory MP3 chunk, keeps its own copy of the player's
 * lifecycle state and passes end-of-media on to an outer PlayerListener. The main constructor
 * creates the player from the chunk, prefetches it and applies the starting volume; start and
 * close then move the state. On end of media the player closes itself before notifying the outer
 * listener.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener, PlayerHandle {
    private Player player;
    private int bitrate = 0;
    public int size = 0;
    private long startTime = 0L;
    /**
     * Estimated play time computed in init from size and bitrate.
     */
    public long durationMs;

    private int state = 0;
    private PlayerListener listener = null;

    private VolumeControl volumeControl = null;

    public SoundPlayer(PlayerListener listener, AudioChunk audioChunk, int bitrate, int volume) throws MediaException, IOException {
        this.bitrate = bitrate;
        this.size = audioChunk.length;
        // Only the first length bytes of the chunk's array are played.
        this.player = Manager.createPlayer(new ByteArrayInputStream(audioChunk.data, 0, this.size), "audio/mpeg");
        this.init(listener, volume);
    }

    /**
     * Wraps an existing Player without prefetching or registering as its listener; state stays 0
     * until start is called.
     */
    public SoundPlayer(Player player) {
        this.player = player;
    }

    public final boolean isSamePlayer(PlayerHandle playerHandle)
    {
        // Compares the underlying Player by identity; the argument must be a SoundPlayer or the
        // cast fails.
        return ((SoundPlayer)playerHandle).player == this.player;
    }

    public final int getSize() {
        return this.size;
    }

    public final void close() {
        this.player.close();
        this.state = Player.CLOSED;
    }

    public final void start() throws MediaException {
        this.player.start();
        this.startTime = System.currentTimeMillis();
        this.state = Player.STARTED;
    }

    private void init(PlayerListener listener, int volume) throws MediaException {
        this.listener = listener;
        // Bytes times 8 over bits per second, scaled to milliseconds: 16000 bytes at 128000 gives
        // 1000 ms. The long factor keeps the product from overflowing int, and a zero bitrate
        // throws ArithmeticException.
        this.durationMs = 8000L * this.size / this.bitrate;
        this.player.addPlayerListener(this);
        this.player.prefetch();
        this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
        if (this.volumeControl != null) {
            this.volumeControl.setLevel(volume);
            System.err.println("set volume: " + this.volumeControl.getLevel());
        }

        this.state = Player.PREFETCHED;
    }

    public final void setVolume(int value)
    {
        // Volume changes are applied only while started and only if the player offered a
        // VolumeControl.
        if (this.state == Player.STARTED)
            if (this.volumeControl != null)
                this.volumeControl.setLevel(value);
    }

    public final void playerUpdate(Player player, String event, Object data) {
        // The player is closed before the outer listener is told.
        if (END_OF_MEDIA.equals(event)) {
            this.close();
            this.listener.playerUpdate(player, event, data);
        }
    }
}
