/*
 * Plays a video in MediaVideoPlayActivity, with ShadowMediaPlayer playing the registered file. The
 * test gives the file a 10000 ms duration and hands the TextureVideoView a surface by calling its
 * listener as the framework would. It then pauses, seeks, changes the fit and lets playback run
 * out. After each step it checks LogBuilder's state number and the play button's icon. icon reads
 * which drawable resource the button currently shows.
 */
package com.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.widget.ImageView;

import com.media.ui.activity.video.MediaVideoPlayActivity;
import com.media.ui.view.video.TextureVideoView;
import com.zsyf.pharmacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import player.LogBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static int icon(Activity activity) {
        // getCreatedFromResId returns the resource id the drawable was loaded from, so it can be
        // compared with R.drawable constants.
        return shadowOf(((ImageView) activity.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    /** J12: a file plays when its surface comes, pauses, seeks, changes its fit and ends. */
    @Test
    public void playsPausesSeeksAndEnds() throws Exception {
        String path = TestMediaStore.addVideo("Movies", "v.mp4", 10000);
        // ShadowMediaPlayer needs media info for a data source before it can prepare it;
        // MediaInfo(10000, 0) gives a 10000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity activity = Robolectric.buildActivity(MediaVideoPlayActivity.class,
                new Intent().putExtra("arg0", path)).setup().get();
        TextureVideoView view = (TextureVideoView) activity.findViewById(R.id.video_view);
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        // Calling the listener directly is what starts playback here. Without it the view would
        // never learn it has a surface.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 240);
        ShadowLooper.idleMainLooper();
        // State 1 goes together with the playing icon.
        assertEquals(1, LogBuilder.getInstance().getState());
        assertEquals(R.drawable.ic_state_playing, icon(activity));

        activity.findViewById(R.id.play).performClick();
        assertEquals(2, LogBuilder.getInstance().getState());
        assertEquals(R.drawable.ic_state_paused, icon(activity));
        // seekTo returns true when the seek is accepted; the looper is then idled so the seek
        // completes before the position is read.
        assertTrue(view.seekTo(6000));
        ShadowLooper.idleMainLooper();
        assertEquals(6000, ((android.media.MediaPlayer) LogBuilder.getInstance().getPlayer()).getCurrentPosition());

        // The video size is set by hand because the file holds no real frames, and the fit needs a
        // size to work from.
        view.setVideoSize(640, 480);
        activity.findViewById(R.id.size_fit).performClick();
        assertEquals(1, view.getPlaySizeType());

        activity.findViewById(R.id.play).performClick();
        // Playback resumes at 6000 of 10000 ms. Five seconds of looper time pass the remaining
        // 4000 ms, so the player completes and reaches state 4 with the paused icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(4, LogBuilder.getInstance().getState());
        assertEquals(R.drawable.ic_state_paused, icon(activity));
        activity.finish();
    }
}
