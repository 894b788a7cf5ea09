package app.media;

import core.MediaManager;

/**
 * A capture by the system camera: the file the photo or video is written to.
 */
public class MediaCapture {
    public String imagePath;
    public String videoPath;

    public MediaManager getMediaManager() {
        return MediaManager.getInstance();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
