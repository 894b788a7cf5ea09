/*
 * Wraps one MediaPlayer and turns its callbacks into numbered events for a single
 * PlaybackListener. play sets the source and then asks for state 0, whose prepareAsync leads to
 * onPrepared, which starts playback. start posts a main-thread tick that reports progress every
 * half second while the state stays playing. Completion, errors, reset and release all cancel the
 * tick. release also drops the player, so the next setDataSource creates a new one.
 */
package player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

/**
 * The app's one media player. States: -1 none, 0 preparing, 1 playing, 2 paused, 3 stopped,
 * 4 completed. setState asks for one: 0 prepares the source and plays it, 2 pauses, 3 stops.
 */
public class LogBuilder implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Half a second, in milliseconds, between progress events.
     */
    private static final long TICK = 500;
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static LogBuilder instance;
    /**
     * Posts the tick on the main thread, whatever thread started playback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlaybackListener listener;
    private boolean looping;
    private int state = -1;
    /** 1 a file, 2 a network stream. */
    private int type;

    /**
     * Reschedules itself only while state is 1, so after a pause or stop the chain ends at its
     * next run.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state == 1) {
                event(104);
                handler.postDelayed(this, TICK);
            }
        }
    };

    public static LogBuilder getInstance() {
        if (instance == null) {
            instance = new LogBuilder();
        }
        return instance;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public boolean isPlayerCreated() {
        return player != null;
    }

    public Object getPlayer() {
        return player;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    /**
     * Releases any earlier player first, so at most one exists; a looping flag set before creation
     * is applied here.
     */
    public void createPlayer() {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setLooping(looping);
    }

    /**
     * Remembered so that a player made later loops too; returns this for chaining.
     */
    public LogBuilder setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
        return this;
    }

    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /** A SurfaceView or a Surface to show the video on. */
    public void setPlaySurface(Object surface) {
        if (player == null) return;
        if (surface instanceof SurfaceView) {
            player.setDisplay(((SurfaceView) surface).getHolder());
        } else if (surface instanceof Surface) {
            player.setSurface((Surface) surface);
        }
    }

    /** The source: a url, or else a file path. */
    public void setDataSource(String url, String filePath) {
        if (player == null) {
            createPlayer();
        }
        // A null or empty url means a file: with url null and path /a.mp4, type becomes 1 and the
        // path is used.
        type = url == null || url.isEmpty() ? 1 : 2;
        try {
            player.setDataSource(type == 1 ? filePath : url);
        } catch (Exception e) {
            if (listener != null) listener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            // A source that failed is not prepared: with no player, setState does nothing.
            release();
        }
    }

    public void play(String url, String filePath) {
        setDataSource(url, filePath);
        setState(0);
    }

    public void setState(int newState) {
        if (player == null) return;
        switch (newState) {
            case 0:
                state = 0;
                // A network source reports buffering started (105) before preparing.
                if (type == 2) event(105);
                // prepareAsync returns at once; onPrepared later calls start.
                player.prepareAsync();
                break;
            case 2:
                pause();
                break;
            case 3:
                // stop is called only when playing or paused; from other states, only the state
                // and event change.
                if (state == 1 || state == 2) {
                    player.stop();
                }
                state = 3;
                event(103);
                break;
        }
    }

    public void start() {
        if (player == null) return;
        player.start();
        state = 1;
        event(100);
        // Removing first keeps a single tick chain even when start is called twice.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK);
    }

    public void pause() {
        if (player == null || state != 1) return;
        player.pause();
        state = 2;
        event(101);
    }

    public int getDuration() {
        // Gives 0 before playback has started, since state 0 or -1 means the player is not
        // prepared.
        return player == null || state < 1 ? 0 : player.getDuration();
    }

    /** @return false when nothing is playing or paused to seek in */
    public boolean seekTo(int time) {
        // Seeking is refused before playback starts and after a stop; a completed player (state 4)
        // can still seek.
        if (player == null || state < 1 || state == 3) {
            return false;
        }
        player.seekTo(time);
        return true;
    }

    public void reset() {
        handler.removeCallbacks(tick);
        if (player != null) {
            // reset keeps the player object for reuse, while release discards it.
            player.reset();
        }
        state = -1;
    }

    public void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        state = -1;
    }

    private void event(int event) {
        // Every event goes out with an empty message.
        if (listener != null) listener.onPlayerEvent(player, event, "");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A network source reports buffering ended (106) just before playback starts.
        if (type == 2) event(106);
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(tick);
        state = 4;
        event(102);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(tick);
        // With state -1, pause, getDuration and seekTo do nothing until the player is prepared
        // again.
        state = -1;
        if (listener != null) listener.onError(mp, what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) event(105);
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) event(106);
        // Buffering start and end become events 105 and 106; returning false leaves every info
        // unconsumed.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) listener.onBufferingUpdate(mp, percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) listener.onVideoSizeChanged(mp, width, height);
    }
}
