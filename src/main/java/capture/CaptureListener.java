package capture;

/**
 * Hears whether a photo was written to its path.
 */
public interface CaptureListener {

    void onCaptureResult(String path, boolean success);
}
