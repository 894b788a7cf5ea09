package player;

import android.media.MediaPlayer;

/**
 * Hears the player: onPlayerEvent gets 100 started, 101 paused, 102 completed, 103 stopped,
 * 104 a progress tick, 105/106 buffering started/ended.
 */
public interface PlaybackListener {

    void onPlayerEvent(MediaPlayer mediaPlayer, int event, String message);

    void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

    void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height);

    void onError(MediaPlayer mediaPlayer, int what, int extra);
}
