package api;

/**
 * Receives the results of requests: onBack for a result or an error code, onBackProgress for
 * progress.
 */
public interface ApiContext {

    void onBack(int what, Object obj, String code, String message);

    void onBackProgress(int what, String code, String message, long progress, long max);
}
