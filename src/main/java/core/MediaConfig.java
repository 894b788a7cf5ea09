package core;

/**
 * The picker's crop: whether picking an image crops it, the image to crop, the frame and the
 * system crop's sizes, and where its output went.
 */
public class MediaConfig {
    private boolean cropMode;
    private String sourcePath;
    private String outputPath;
    private int cropWidth = 1;
    private int cropHeight = 1;
    private int outputX = 600;
    private int outputY = 600;

    public MediaManager getMediaManager() {
        return MediaManager.getInstance();
    }

    /** The picker's maximum, as the host set it. */
    public int getMaxCount() {
        return MediaManager.getInstance().getPickerSettings().getMaxCount();
    }

    public boolean isCropMode() {
        return cropMode;
    }

    public void setCropMode(boolean cropMode) {
        this.cropMode = cropMode;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /** The crop frame's aspect. */
    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    /** The largest image decoded for cropping; 0 means the screen's size. */
    public int getMaxWidth() {
        return 0;
    }

    public int getMaxHeight() {
        return 0;
    }

    public int getAspectX() {
        return cropWidth;
    }

    public int getAspectY() {
        return cropHeight;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }
}
